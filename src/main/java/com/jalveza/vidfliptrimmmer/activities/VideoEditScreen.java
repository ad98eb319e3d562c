/*
 * Lets the user rotate or flip a video passed in by path, then exports the result as an MP4 with
 * mobile-ffmpeg and opens it in a preview screen. onCreate reads the intent extras, builds the
 * export progress dialog, wires the buttons and sets up the tab pager. The save button opens a
 * name dialog that checks the name, builds the output path and calls mergeVideos. mergeVideos runs
 * the command from rotateCommand, which reads the static currentdegree, fliphorizontal and
 * flipvertical fields that RotateFrag shares. The fields outputfilepath, filename,
 * ffmpegExecutionId and progress are written during export and read later by the cancel handler
 * and the async callbacks, so the export steps must set them first.
 */
package com.jalveza.vidfliptrimmmer.activities;

import static com.jalveza.vidfliptrimmmer.fragment.RotateFrag.currentdegree;
import static com.jalveza.vidfliptrimmmer.fragment.RotateFrag.fliphorizontal;
import static com.jalveza.vidfliptrimmmer.fragment.RotateFrag.flipvertical;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.jalveza.vidfliptrimmmer.R;
import com.jalveza.vidfliptrimmmer.dataclass.CmdList;
import com.jalveza.vidfliptrimmmer.fragment.RotateFrag;

import java.io.File;
import java.io.IOException;

public class VideoEditScreen extends AppCompatActivity {

    /**
     * Position of the tab last reported to the tab listener; setUpViewPager uses its starting
     * value 0 to open the first page.
     */
    int index = 0;
    private InterstitialAd mInterstitialAd;
    /**
     * Requested once from onCreate; the loaded ad is kept in mInterstitialAd, and a failed load
     * leaves it null so showInterstitialAd skips showing anything.
     */
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitial_save), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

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
    /**
     * Called only after a successful export; with no ad loaded it just logs.
     */
    void showInterstitialAd() {

        if (mInterstitialAd != null) {
            mInterstitialAd.show(VideoEditScreen.this);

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
// Make sure to set your reference to null so you don't
// show it a second time.
                    mInterstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        } else {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");
        }

    }
    String TAG ="adsLog" ;
    ViewPager viewPager;
    PageAdapter pageadapter;
    TabLayout tabLayout;
    Dialog dialog;
    SeekBar seekBar;
    FrameLayout save,back;
    String videopath;
    View childunselect,childselect;

    TextView progresstext;
    /**
     * Fraction of the export done, scaled by 100 in the statistics callback; the cancel handler
     * resets it to 0.
     */
    float progress;
    /**
     * Execution id returned by FFmpeg.executeAsync, kept so the cancel handler can stop that same
     * run.
     */
    long ffmpegExecutionId;
    String outputfilepath;
    String filename;
    /**
     * Built once when the activity is created, with a trailing slash; createMp4File and isexist
     * both take this folder, so the existence check and the created path always point to the same
     * place.
     */
    String outputfolderpath= Environment.getExternalStorageDirectory() + "/Pictures/"+ "Smart Video Rotate And Flip"+"/";
    long duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit_screen);

        viewPager = findViewById(R.id.typesviewpager);
        tabLayout = findViewById(R.id.typestablayout);

        loadInterstitialAd();
        save = findViewById(R.id.done);
        back = findViewById(R.id.back);
        videopath =getIntent().getStringExtra("videopath");
        // Long.parseLong throws NumberFormatException when the extra is missing or not numeric, so
        // the caller must always pass the duration as a decimal string.
        duration=Long.parseLong(getIntent().getStringExtra("duration"));

        dialog = new Dialog(VideoEditScreen.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progressdailoglayout);

        seekBar = dialog.findViewById(R.id.exportprogress);
        // Hides the thumb so the SeekBar works as a plain progress bar; mutate keeps the alpha
        // change from reaching other views that share the same drawable state.
        seekBar.getThumb().mutate().setAlpha(0);
        progresstext = dialog.findViewById(R.id.progresstext);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The progress dialog can't be closed by back or outside touches, so the cancel row is the
        // only way out of a running export.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout cancledialog = dialog.findViewById(R.id.cancledialog);
        // The progress dialog is shown only by mergeVideos, which runs after outputfilepath is
        // set, so the path here is never null when the user taps it.
        cancledialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                File outputfile = new File(outputfilepath);
                FFmpeg.cancel(ffmpegExecutionId);
                progresstext.setText("");
                progress = 0;
                seekBar.setProgress(0);
                Config.resetStatistics();
                // A partial output file is deleted, and the media scan of its path lets the media
                // store drop any entry it had for it.
                if (outputfile.exists()) {
                    outputfile.delete();
                    MediaScannerConnection.scanFile(VideoEditScreen.this, new String[] { outputfile.getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) { }
                    });

                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local dialog shadows the progress dialog field; everything in this listener
                // refers to the name dialog.
                Dialog dialog = new Dialog(VideoEditScreen.this);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentView(R.layout.settingdialog);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                EditText outputfilename = dialog.findViewById(R.id.outputfilename);
                TextView
                        export = dialog.findViewById(R.id.export),cancel = dialog.findViewById(R.id.cancel);


                export.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The order is: empty name gives a toast, then a name whose .mp4 already
                        // exists in the output folder gives another toast, and only then does
                        // export start. For example, "clip" is rejected while ".../Smart Video
                        // Rotate And Flip/clip.mp4" exists.
                        if (!outputfilename.getText().toString().equals("")){
                            if (isexist(outputfilename.getText().toString(),outputfolderpath)){
                                Toast.makeText(VideoEditScreen.this, "File is already exist", Toast.LENGTH_SHORT).show();
                            }else{
                                // The name dialog closes before the export starts, so only the
                                // progress dialog stays on screen.
                                dialog.cancel();
                                try {
                                    filename = outputfilename.getText().toString();
                                    File outputfile = createMp4File(outputfilename.getText().toString(),outputfolderpath);
                                    // outputfilepath must be set before mergeVideos, because
                                    // rotateCommand puts it at the end of the command and the
                                    // success callback reads it.
                                    outputfilepath = outputfile.getAbsolutePath();
                                    mergeVideos();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }


                        }
                        else{
                            Toast.makeText(VideoEditScreen.this, "Please enter file name", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });


        setUpViewPager();
    }

    /**
     * Only two tab views are inflated, childselect and childunselect, and both tabs share them:
     * the listener moves the selected view onto the tab being selected and the unselected view
     * onto the tab being left, then swaps their icon and title. This only works with exactly two
     * tabs.
     */
    private void setUpViewPager() {


        TabLayout tablayout = findViewById(R.id.typestablayout);
        pageadapter = new VideoEditScreen.PageAdapter(getSupportFragmentManager(), VideoEditScreen.this);
        viewPager.setAdapter(pageadapter);
        // With a limit of 2, both pages stay alive while the user switches between them.
        viewPager.setOffscreenPageLimit(2);

        tablayout.setupWithViewPager(viewPager);

        childselect = getLayoutInflater().inflate(R.layout.tabview, null);
        childunselect = getLayoutInflater().inflate(R.layout.tabview, null);

        LinearLayout linearLayout1 = childselect.findViewById(R.id.tabviewcontainer);
        LinearLayout linearLayout2 = childunselect.findViewById(R.id.tabviewcontainer);
        TextView title = childselect.findViewById(R.id.selectedtabtitle);
        ImageView icon = childselect.findViewById(R.id.selectedicon);

        TextView
                unselectedtitle = childunselect.findViewById(R.id.selectedtabtitle);
        // The unselected view starts out as the Trim tab. The selected view keeps its title and
        // icon from the layout until the listener first changes them.
        unselectedtitle.setText("Trim");
        unselectedtitle.setTextColor(getColor(R.color.unselectedtabtext));
        title.setTextColor(getColor(R.color.selectedtabtext));


        ImageView
                unselectedicon = childunselect.findViewById(R.id.selectedicon);
        unselectedicon.setImageResource(R.drawable.ic_trim_unselect);
        linearLayout1.setBackground(getResources().getDrawable(R.drawable.tabselectview));
        linearLayout2.setBackground(getResources().getDrawable(R.drawable.tabunselectview));


        // The custom views have to be set after setupWithViewPager, which creates the tabs that
        // getTabAt returns.
        tablayout.getTabAt(1).setCustomView(childunselect);
        tablayout.getTabAt(0).setCustomView(childselect);


        viewPager.setCurrentItem(index, true);

        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                index = tab.getPosition();
                switch (index) {


                    case 0:
                        tab.setCustomView(childselect);
                        icon.setImageResource(R.drawable.ic_rotate_select);
                        title.setText("Rotate");

                        break;
                    case 1:
                        tab.setCustomView(childselect);
                        icon.setImageResource(R.drawable.ic_trim_select);
                        title.setText("Trim");
                        break;


                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                index = tab.getPosition();
                switch (index) {

                    case 0:
                        tab.setCustomView(childunselect);
                        unselectedicon.setImageResource(R.drawable.ic_rotate_unselect);
                        unselectedtitle.setText("Rotate");
                        break;
                    case 1:
                        tab.setCustomView(childunselect);
                        unselectedicon.setImageResource(R.drawable.ic_trim_unselect);
                        unselectedtitle.setText("Trim");
                        break;


                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Only makes the folder, with any missing parents, and returns the path name.mp4 inside it;
     * the file itself is created later by ffmpeg. For example, "clip" gives "<external
     * storage>/Pictures/Smart Video Rotate And Flip/clip.mp4".
     */
    private File createMp4File(String fileName, String folderPath) throws IOException {


        File DirPath = new File(folderPath);
        if (!DirPath.exists()) {
            DirPath.mkdirs();
        }

        Log.d("DirectoryPath", "  folderpath::" + DirPath.getAbsolutePath());

        fileName=fileName+".mp4";
        File file = new File(DirPath.getAbsolutePath(), fileName);
        return file;

    }

    /**
     * Adds the same ".mp4" suffix as createMp4File, so "clip" is checked as clip.mp4 in the given
     * folder.
     */
    public boolean isexist(String filename,String folderName){

        File folderPath = new File(folderName);
        File DirPath = new File(folderPath.getAbsolutePath());

        filename=filename+".mp4";
        File f = new File(DirPath,filename);
        if (f.exists()){
            return true;
        }
        return false;
    }


    /**
     * Builds the arguments in order: overwrite flag, the input, AAC audio at 128k, video rotation
     * metadata cleared, an optional -vf filter chain, best video quality, and the output path last. The
     * filter is picked from currentdegree and the two flip flags. For example, 90 with only
     * fliphorizontal set gives "-vf transpose=1,vflip".
     */
    public String[] rotateCommand() {
        CmdList cmd = new CmdList();



        cmd.append("-y");
        cmd.append("-i").append(videopath);
        cmd.append("-acodec").append("aac");
        cmd.append("-b:a").append("128k");
        // Setting the stream's rotate tag to 0 makes players show the frames as the filters
        // produced them, with no extra turn from metadata.
        cmd.append("-metadata:s:v:0").append("rotate=" + 0);

        if (currentdegree == 90) {
            Log.d("UpdateAngle", "angle::90");
            if (fliphorizontal && !flipvertical)
                cmd.append("-vf").append("transpose=1,vflip");
            else if (flipvertical && !fliphorizontal)
                cmd.append("-vf").append("transpose=1,hflip");
            else if (fliphorizontal && flipvertical)
                cmd.append("-vf").append("transpose=1,vflip,hflip");
            else
                cmd.append("-vf").append("transpose=1");


        } else if (currentdegree == 180) {
            if (fliphorizontal && !flipvertical)
                cmd.append("-vf").append("transpose=2,transpose=1,vflip");
            else if (flipvertical && !fliphorizontal)
                cmd.append("-vf").append("transpose=2,transpose=1,hflip");
            else if (fliphorizontal && flipvertical)
                cmd.append("-vf").append("transpose=2,transpose=2,hflip,vflip");
            else
                cmd.append("-vf").append("vflip,hflip");

        } else if (currentdegree== 270) {
            if (fliphorizontal && !flipvertical)
                cmd.append("-vf").append("transpose=2,vflip");
            else if (flipvertical && !fliphorizontal)
                cmd.append("-vf").append("transpose=2,hflip");
            else if (fliphorizontal && flipvertical)
                cmd.append("-vf").append("transpose=2,vflip,hflip");
            else
                cmd.append("-vf").append("transpose=2");
        } else if (currentdegree == 0) {

            // At 0 degrees with neither flip set, no -vf is added, so the frames are not filtered.
            Log.d("Rotate","::0");
                if (fliphorizontal && !flipvertical) {
                    Log.d("Rotate","::h flip 0");
                    cmd.append("-vf").append("hflip");
                }
                else if (flipvertical && !fliphorizontal) {
                    Log.d("Rotate","::v flip 0");
                    cmd.append("-vf").append("vflip");
                }
                else if (fliphorizontal && flipvertical){
                    cmd.append("-vf").append("vflip,hflip");

                }




        }

        // For -q:v, the lowest value asks for the highest video quality.
        cmd.append("-q:v").append(1);
        cmd.append(outputfilepath);

        // Copies the CmdList into the String array that FFmpeg.executeAsync takes, keeping the
        // order in which the arguments were appended.
        String command[] = new String[cmd.size()];
        for (int i = 0; i < cmd.size(); i++) {
            command[i] = cmd.get(i);
        }

        return command;

    }


    /**
     * Resets and shows the progress dialog, starts the ffmpeg run without blocking, then installs
     * the statistics callback that drives the progress bar.
     */
    public void mergeVideos() throws IOException {

        seekBar.setMax(100);
        seekBar.setProgress(0);
        dialog.show();


        // The id is stored in the field right away so the cancel row can pass it to FFmpeg.cancel
        // while the run is going.
        ffmpegExecutionId = FFmpeg.executeAsync(rotateCommand(), new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    // The new file is registered in the media store before the preview opens, so
                    // it shows up in media queries.
                    addVideo(new File(outputfilepath),filename);

                    // The 200 ms post runs the UI work later on the handler's looper. Only the
                    // flip flags are cleared; currentdegree in RotateFrag keeps its value for the
                    // next export.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fliphorizontal=false;
                            flipvertical=false;
                            dialog.dismiss();
                            Intent intent = new Intent(VideoEditScreen.this, VideoPreviewActivity.class);
                            intent.putExtra("UriString",outputfilepath);
                            // isMyCreation is false because this screen just produced the file
                            // rather than opening it from a saved list.
                            intent.putExtra("isMyCreation",false);
                            startActivity(intent);
                            showInterstitialAd();
                        }
                    },200);


                    Log.d("Successfull","...");
                }
                else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    dialog.dismiss();
                    Log.d("Successfull","...");
                } else {
                    dialog.dismiss();
                    Toast.makeText(VideoEditScreen.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Clears statistics left over from an earlier run before the new callback starts
        // reporting.
        Config.resetStatistics();
        try {
            Config.enableStatisticsCallback(new StatisticsCallback() {
                @Override
                public void apply(Statistics newStatistics) {
                    {
                        progress = (float) newStatistics.getTime() / duration;
                        // A progress of 0.42 gives 42, and the posted runnable then shows "42 %".
                        float finaltime = progress * 100;
                        Log.d("Progress","::"+(int)finaltime);

                        // Statistics arrive off the main thread, so the SeekBar and text are
                        // updated through post.
                        seekBar.post(new Runnable()
                        {
                            public void run()
                            {
                                Log.d("Progress","::"+(int)finaltime);
                                seekBar.setProgress((int)finaltime);
                                progresstext.setText(String.valueOf(seekBar.getProgress())+" %");
                            }
                        });

                    }
                }
            });
        }catch (Exception e){

        }



    }

    /**
     * The row holds title, MIME type and the absolute file path in DATA; the returned Uri is null
     * if the insert fails, and mergeVideos does not use it.
     */
    public Uri addVideo(File videoFile,String Videoname) {
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Video.Media.TITLE, Videoname);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());

        return getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Inner class so getItem can reach videopath and pass the activity to RotateFrag.
     */
    public class PageAdapter extends FragmentPagerAdapter {
        Context context;

        public PageAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new RotateFrag(VideoEditScreen.this,videopath);


            }
            return new Fragment();
        }

        @Override
        public int getCount() {
            // Must match the two tabs that setUpViewPager gives custom views; getTabAt(1) relies
            // on this count.
            return 2;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager rebuild its pages whenever the adapter is notified of
            // a change.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {

                case 0:
                    return "Rotate";
                case 1:
                    return "Trim";

            }
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks first; OK goes to VideoselctionActivity and finishes this screen, while
        // CANCEL only closes the prompt.
        AlertDialog.Builder bulider = new AlertDialog.Builder(this);
        bulider.setMessage("Are you sure to go back?");
        bulider.setCancelable(true);

        bulider.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(VideoEditScreen.this, VideoselctionActivity.class);
                        startActivity(intent);
                        finish();

                    }
                });

        bulider.setNegativeButton("CANCEL",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });


        final AlertDialog alert = bulider.create();

        // The buttons are recolored in onShow because AlertDialog.getButton returns them only
        // after the dialog has been shown.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#0b1c52"));
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#0b1c52"));


            }
        });

        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 109, RESULT_OK does nothing, and RESULT_CANCELED goes to MainActivity
        // and closes this screen; other request codes are ignored.
        if (requestCode==109 && resultCode==RESULT_OK) {


        }else if (requestCode==109 && resultCode==RESULT_CANCELED) {

            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
    }
}
