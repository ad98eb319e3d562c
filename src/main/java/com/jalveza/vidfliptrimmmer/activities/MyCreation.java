/*
 * Shows the video files saved in the app's storage directory as a vertical list, newest first, and
 * lets the user delete or share them. The list is built only after the read-storage permission is
 * granted: getListFiles fills videoFileModels, and that list goes into MyVideosAdapter. The static
 * delete, share, selectall and titletext views and the adapter's static itemsfordelte list carry
 * the multi-select state between the adapter, the click handlers, onBackPressed and onResume.
 * After each delete, share or cancel, the selection flags are reset and getListAfterDeleteFiles
 * reloads the directory. A banner ad is always requested, while the interstitial ad is loaded and
 * shown only when the launching intent's "fromMain" extra is "yes".
 */
package com.jalveza.vidfliptrimmmer.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalveza.vidfliptrimmmer.R;
import com.jalveza.vidfliptrimmmer.adapter.MyVideosAdapter;
import com.jalveza.vidfliptrimmmer.dataclass.SaveVideo;
import com.jalveza.vidfliptrimmmer.interfaces.OnVideoClick;
import com.jalveza.vidfliptrimmmer.permission.PermissionFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class MyCreation extends AppCompatActivity {


    public static CheckBox selectall;
    MyVideosAdapter savedVideoAdapter;
    RecyclerView myvideosrecycle;
    /**
     * Rebuilt in place by each reload, which clears it first; the same instance is handed to the
     * adapter.
     */
    ArrayList<SaveVideo> videoFileModels = new ArrayList<>();
    /**
     * Hidden outside selection mode; they are shown when selectall is checked and hidden again
     * after a delete, a share or a back press.
     */
    public static FrameLayout delete, share;
    LinearLayout recyclelayout;
    public static RelativeLayout emptyview, mainlayout;
    File mainpath;
    FrameLayout back;
    TextView create_now;
    /**
     * Static so that the static updateTextValue can set the selection count on it.
     */
    public static TextView titletext;
    /**
     * Set when the share chooser is launched, so that onResume can clear the selection once the
     * user comes back.
     */
    boolean isshare = false;

    InterstitialAd mInterstitialAd;

    private AdView adView;
    private FrameLayout adContainerView;

    /**
     * Holds the "fromMain" extra, or "no" when the intent has no extras; it gates both loading and
     * showing the interstitial.
     */
    String message;
    String TAG = "adsLog";

    /**
     * Builds a fresh AdView on each call and clears the container first, so the container never
     * holds more than one banner.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_my_creation));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Converts the container width from pixels to dp for an anchored adaptive banner. For example,
     * 1080 px at density 2.75 gives 392 dp after truncation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The px-per-dp factor used as the divisor below.
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        // The container reports width 0 before layout, so the full screen width is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Loads asynchronously; mInterstitialAd is set only when the load succeeds and is nulled when
     * it fails, so showInterstitialAd sees null until the ad is ready.
     */
    void loadInterstitialAd() {
        if (message != null && message.equalsIgnoreCase("yes")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getString(R.string.interstitial_my_creation), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    mInterstitialAd = interstitialAd;
                    Log.i(TAG, "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    Log.i(TAG, loadAdError.getMessage());
                    mInterstitialAd = null;
                }
            });
        }
    }

    /**
     * Shows the preloaded ad when one is ready and only logs otherwise. Because
     * onAdShowedFullScreenContent clears the reference, each loaded ad is shown at most once.
     */
    public void showInterstitialAd() {
        if (message != null && message.equalsIgnoreCase("yes")) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            } else {
                Log.d(TAG, "The interstitial ad wasn't ready yet.");
            }


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreayion);
        myvideosrecycle = findViewById(R.id.savedvideo);

        // getExtras returns null when the intent has no extras, so the resulting
        // NullPointerException is caught and the interstitial stays disabled.
        try {
            Bundle extras = getIntent().getExtras();
            message = extras.getString("fromMain");
        } catch (NullPointerException e) {
            message = "no";
        }

        adContainerView = findViewById(R.id.ad_view_container);
        // Posting defers the banner load until after the layout pass, so getAdSize can read the
        // container's real width.
        adContainerView.post(() -> {
            loadBanner();
        });

        loadInterstitialAd();

        myvideosrecycle = findViewById(R.id.savedvideo);
        delete = findViewById(R.id.delete);
        share = findViewById(R.id.share);
        recyclelayout = findViewById(R.id.recyclelayout);
        mainlayout = findViewById(R.id.mainview);
        back = findViewById(R.id.back);
        create_now = findViewById(R.id.createbutton);
        titletext = findViewById(R.id.titletext);

        selectall = findViewById(R.id.selectall);
        emptyview = findViewById(R.id.emptyview);
        // The directory whose files become the list; both reload methods read from it.
        mainpath = new File(VideoEditScreen1.getStoringLocation(MyCreation.this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyCreation.this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        myvideosrecycle.setLayoutManager(linearLayoutManager);


        create_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyCreation.this, VideoselctionActivity.class);
                startActivity(i);
            }
        });

        // Checking selects every item in the adapter and reveals the delete and share actions.
        // Unchecking leaves selection mode, deselects all items and hides the actions together
        // with the checkbox itself.
        selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectall.isChecked()) {
                    savedVideoAdapter.SelectAll();
                    if(delete.getVisibility() == View.GONE){
                        delete.setVisibility(View.VISIBLE);
                        share.setVisibility(View.VISIBLE);
                    }
                } else {
                    savedVideoAdapter.isSelectionMode = false;
                    savedVideoAdapter.DeSelectAll();
                    share.setVisibility(View.GONE);
                    selectall.setVisibility(View.GONE);
                    delete.setVisibility(View.GONE);
                }
            }
        });
        // The adapter is created only in onSuccess, so every handler below that touches
        // savedVideoAdapter depends on the permission having been granted first.
        new PermissionFragment().CheckForPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, "Please grant read and write external storage permission.", "Grant All the Permission Inside Your App setting.", new PermissionFragment.OnPermissionresult() {
            @Override
            public void onSuccess() throws IOException {
                getListFiles();
                savedVideoAdapter = new MyVideosAdapter(MyCreation.this, videoFileModels);
                myvideosrecycle.setAdapter(savedVideoAdapter);
                // Called by the adapter when a single item's delete is requested; it asks for
                // confirmation before deleting.
                savedVideoAdapter.onItemClickListener(new OnVideoClick() {
                    @Override
                    public void removeitem(SaveVideo object) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyCreation.this);
                        builder.setMessage("Are you sure to delete this video?");
                        builder.setCancelable(true);
                        builder.setPositiveButton(
                                "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The file is deleted first, then the media scanner is
                                        // asked to rescan its path so the media store can drop the
                                        // entry; the scan callback deletes the path again if it
                                        // still exists.
                                        File filename = new File(object.getPath());
                                        filename.delete();
                                        MediaScannerConnection.scanFile(MyCreation.this, new String[]{filename.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {
                                                File newff = new File(path);
                                                if (newff.exists()) {
                                                    newff.delete();
                                                }
                                            }
                                        });
                                        // Reloads the directory into the adapter, then clears all
                                        // three selection flags so the list leaves selection mode.
                                        upadteview();
                                        savedVideoAdapter.isSelectionMode = false;
                                        savedVideoAdapter.isDeselectAll = false;
                                        savedVideoAdapter.isSelectAll = false;
                                        dialog.cancel();
                                    }
                                });

                        builder.setNegativeButton(
                                "CANCEL",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert11 = builder.create();

                        // The button colours are applied in onShow because the dialog's buttons
                        // exist once it is shown.
                        alert11.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                alert11.getButton(AlertDialog.BUTTON_NEGATIVE)
                                        .setTextColor(Color.parseColor("#0b1c52"));
                                alert11.getButton(AlertDialog.BUTTON_POSITIVE)
                                        .setTextColor(Color.parseColor("#0b1c52"));
                            }
                        });
                        alert11.show();


                    }
                });
            }

            @Override
            public void onFail() {
                Log.e("MainActivityXXX", "inside of Fail button2");
            }
        }).show(getFragmentManager(), "dialogfragment");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               onBackPressed();

            }
        });
        // Bulk delete of every entry in the adapter's itemsfordelte, after a confirmation dialog.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MyCreation.this);
                builder.setMessage("Are you sure to delete this video?");
                builder.setCancelable(true);
                builder.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The actions and the checkbox are hidden before the files are
                                // removed, ending selection mode in the UI.
                                delete.setVisibility(View.GONE);
                                share.setVisibility(View.GONE);
                                selectall.setVisibility(View.GONE);
                                int i = 0;
                                // Deletes each selected path that still exists and asks the media
                                // scanner to rescan it; paths that are already gone are skipped.
                                do {
                                    File filename = new File(savedVideoAdapter.itemsfordelte.get(i).getPath());

                                    if (filename.exists()) {
                                        filename.delete();
                                        MediaScannerConnection.scanFile(MyCreation.this, new String[]{filename.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {
                                                File newff = new File(path);
                                                if (newff.exists()) {
                                                    newff.delete();
                                                }
                                            }
                                        });
                                    }
                                    i++;
                                } while (i < savedVideoAdapter.itemsfordelte.size());

                                // The selection and its flags are cleared before the reload, so
                                // the rebuilt list carries no stale selection and updateTextValue
                                // falls back to "My Creation".
                                savedVideoAdapter.itemsfordelte.clear();
                                savedVideoAdapter.isSelectionMode = false;
                                savedVideoAdapter.isSelectAll = false;
                                savedVideoAdapter.isDeselectAll = false;

                                getListAfterDeleteFiles();
                                updateTextValue();
                                savedVideoAdapter.updateVideosList(videoFileModels);


                                if(savedVideoAdapter.itemsfordelte.size() >= 0){
                                    getListAfterDeleteFiles();
                                    savedVideoAdapter.updateVideosList(videoFileModels);
                                } else {
                                    Toast.makeText(MyCreation.this, "Please Select An Item First", Toast.LENGTH_SHORT).show();
                                }


                                dialog.cancel();
                            }
                        });

                builder.setNegativeButton(
                        "CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder.create();
                // Only the buttons or the back key close this dialog; a tap outside it does not.
                alert11.setCanceledOnTouchOutside(false);
                alert11.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alert11.getButton(AlertDialog.BUTTON_NEGATIVE)
                                .setTextColor(Color.parseColor("#0b1c52"));
                        alert11.getButton(AlertDialog.BUTTON_POSITIVE)
                                .setTextColor(Color.parseColor("#0b1c52"));
                    }
                });
                alert11.show();


            }
        });
        // Shares every selected file as a content URI in one ACTION_SEND_MULTIPLE intent; the
        // read-permission flag lets the receiving app open those URIs.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isshare = true;
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ArrayList<Uri> files = new ArrayList<Uri>();
                for (int i = 0; i < savedVideoAdapter.itemsfordelte.size(); i++) {
                    String path = savedVideoAdapter.itemsfordelte.get(i).getPath();
                    File file = new File(path);

                    // FileProvider.getUriForFile throws IllegalArgumentException if the file lies
                    // outside the paths configured for this authority.
                    final String AUTHORITY = getApplicationContext().getPackageName()+".provider";
                    Uri contentUri = FileProvider.getUriForFile(MyCreation.this, AUTHORITY, file);

                    files.add(contentUri);
                }
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                startActivity(shareIntent);


            }
        });

    }

    /**
     * Lists the storage directory, sorts it newest first and turns each non-empty file into a
     * SaveVideo with a running position. Zero-length files are deleted rather than listed. For
     * example, with files A (0 bytes), B and C, A is deleted, B gets position 0 and C gets
     * position 1.
     */
    public void getListFiles() {
        videoFileModels.clear();

        File parentDir = new File(mainpath.getAbsolutePath());

        File[] files = parentDir.listFiles();
        if (files != null) {
            // Sorts in descending order: a file modified at 2000 compared with one modified at
            // 1000 returns -1, so the newer file comes first; equal times return 0.
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    if (f1.lastModified() > f2.lastModified())
                        return -1;
                    else if (f1.lastModified() < f2.lastModified())
                        return 1;
                    else
                        return 0;
                }
            });
        }

        // This first visibility pass uses the raw file count; the check at the end overrides it,
        // using the model count instead.
        if (parentDir.exists()) {
            if (files != null) {
                if (files.length == 0) {
                    emptyview.setVisibility(View.VISIBLE);
                    recyclelayout.setVisibility(View.GONE);
                } else {
                    emptyview.setVisibility(View.GONE);
                    recyclelayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            emptyview.setVisibility(View.VISIBLE);
            recyclelayout.setVisibility(View.GONE);
        }

        // Starts at -1 and is incremented just before each add, so the first listed file gets 0
        // and skipped or deleted files use no position.
        int position = -1;
        if (files != null) {
            for (File f : files) {
                if (f.length() != 0) {
                    // Below Android Q every non-empty file is listed; from Q onward a file must
                    // also be writable to appear.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        position++;
                        Date lastModDate = new Date(f.lastModified());
                        // Size text such as "12 MB" is upper-cased; the date passed is
                        // Date.toString.
                        videoFileModels.add(new SaveVideo(position, f.getName(), Formatter.formatShortFileSize(this, f.length()).toUpperCase(), lastModDate.toString(), "0", f.getAbsolutePath(), false));
                        Log.e("filesize", "..." + Formatter.formatShortFileSize(this, f.length()).toUpperCase());
                    } else {
                        if (f.canWrite()) {
                            position++;
                            Date lastModDate = new Date(f.lastModified());
                            videoFileModels.add(new SaveVideo(position, f.getName(), Formatter.formatShortFileSize(this, f.length()).toUpperCase(), lastModDate.toString(), "0", f.getAbsolutePath(), false));
                            Log.e("filesize", "..." + Formatter.formatShortFileSize(this, f.length()).toUpperCase());
                        }

                    }

                } else {
                    // Zero-length files are removed from disk here, not just left out of the list.
                    f.delete();
                }
            }
        }


        // The final visibility follows the models actually added, so a directory that holds only
        // empty or unwritable files still shows the empty view.
        if (videoFileModels.size() == 0) {
            emptyview.setVisibility(View.VISIBLE);
            recyclelayout.setVisibility(View.GONE);
        } else {
            emptyview.setVisibility(View.GONE);
            recyclelayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Repeats the steps of getListFiles; it is the reload used after deletes, after sharing and
     * when selection mode is left.
     */
    public void getListAfterDeleteFiles() {
        videoFileModels.clear();
        File parentDir = new File(mainpath.getAbsolutePath());

        File[] files = parentDir.listFiles();

        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    if (f1.lastModified() > f2.lastModified())
                        return -1;
                    else if (f1.lastModified() < f2.lastModified())
                        return 1;
                    else
                        return 0;
                }
            });
        }
        if (parentDir.exists()) {
            if (files != null) {
                if (files.length == 0) {
                    emptyview.setVisibility(View.VISIBLE);
                    recyclelayout.setVisibility(View.GONE);
                } else {
                    emptyview.setVisibility(View.GONE);
                    recyclelayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            emptyview.setVisibility(View.VISIBLE);
            recyclelayout.setVisibility(View.GONE);
        }

        int position = -1;
        if (files != null) {
            for (File f : files) {
                if (f.length() != 0) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        position++;
                        Date lastModDate = new Date(f.lastModified());



                        videoFileModels.add(new SaveVideo(position, f.getName(), Formatter.formatShortFileSize(this, f.length()).toUpperCase(), lastModDate.toString(), "0", f.getAbsolutePath(), false));
                        Log.e("filesize", "..." + Formatter.formatShortFileSize(this, f.length()).toUpperCase());
                    } else {
                        if (f.canWrite()) {
                            position++;
                            Date lastModDate = new Date(f.lastModified());
                            videoFileModels.add(new SaveVideo(position, f.getName(), Formatter.formatShortFileSize(this, f.length()).toUpperCase(), lastModDate.toString(), "0", f.getAbsolutePath(), false));
                            Log.e("filesize", "..." + Formatter.formatShortFileSize(this, f.length()).toUpperCase());
                        }
                    }
                } else {
                    f.delete();
                }


            }
        }


        if (videoFileModels.size() == 0) {
            emptyview.setVisibility(View.VISIBLE);
            recyclelayout.setVisibility(View.GONE);
        } else {
            emptyview.setVisibility(View.GONE);
            recyclelayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The extra clear is harmless, because getListAfterDeleteFiles clears the list itself before
     * pushing it to the adapter.
     */
    public void upadteview() {
        videoFileModels.clear();
        getListAfterDeleteFiles();
        savedVideoAdapter.updateVideosList(videoFileModels);
    }

    /**
     * The first back press in selection mode only clears the selection and reloads the list; a
     * back press outside selection mode opens MainActivity, shows any ready interstitial and
     * finishes this activity.
     */
    public void onBackPressed() {
        if (savedVideoAdapter.isSelectionMode) {
            savedVideoAdapter.isSelectionMode = false;
            savedVideoAdapter.isSelectAll = false;
            savedVideoAdapter.isDeselectAll = false;
            savedVideoAdapter.itemsfordelte.clear();
            getListAfterDeleteFiles();
            savedVideoAdapter.updateVideosList(videoFileModels);
            updateTextValue();
            // The actions are hidden and selectall is unchecked only if the delete action is
            // currently visible.
            if (delete.getVisibility() == View.VISIBLE) {
                delete.setVisibility(View.GONE);
                selectall.setChecked(false);
                selectall.setVisibility(View.GONE);
                share.setVisibility(View.GONE);
            }
        }else{
            // MainActivity is started before the interstitial is shown, and finish() runs last.
            Intent i = new Intent(MyCreation.this,MainActivity.class);
            startActivity(i);
            showInterstitialAd();
            finish();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only on the first resume after the share chooser was launched; it clears the
        // selection, reloads the list and resets the title.
        if (isshare) {
            isshare = false;
            delete.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            savedVideoAdapter.isSelectAll = false;
            savedVideoAdapter.itemsfordelte.clear();
            selectall.setChecked(false);
            selectall.setVisibility(View.GONE);
            savedVideoAdapter.isSelectionMode = false;
            getListAfterDeleteFiles();
            savedVideoAdapter.updateVideosList(videoFileModels);
            updateTextValue();
        }

    }

    /**
     * Reads the adapter's static itemsfordelte, so it can be called without an instance. For
     * example, 3 selected items give "3 selected files" and 0 items give "My Creation".
     */
    public static void updateTextValue() {
        if (MyVideosAdapter.itemsfordelte.size() == 0) {
            titletext.setText("My Creation");
        } else {
            titletext.setText(MyVideosAdapter.itemsfordelte.size() + " selected files");
        }
    }


    /**
     * Only passes the result to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

}
