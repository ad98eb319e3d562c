/*
 * Lets the user trim a video, rotate it in quarter turns and flip it, previews those choices live,
 * then exports them with FFmpeg. onCreate resolves the duration and builds the views. The timeline
 * delegate keeps the trim window in `trim[]` (milliseconds). The TextureView's surface callback
 * creates the MediaPlayer, and rotation and flips are shown as view transforms. The done button
 * asks for a file name, and createCommand turns the same state (`trim`, `currentdegree`, the flip
 * flags) into FFmpeg arguments, runs them asynchronously with a progress dialog, and on success
 * indexes the file and opens the preview screen.
 */
package com.jalveza.vidfliptrimmmer.activities;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jaygoo.widget.RangeSeekBar;
import com.jalveza.vidfliptrimmmer.CustomView.VideoTimelinePlayView;
import com.jalveza.vidfliptrimmmer.R;
import com.jalveza.vidfliptrimmmer.fragment.RotateFrag;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


public class VideoEditScreen1 extends AppCompatActivity implements TextureView.SurfaceTextureListener {
    /**
     * Path from the "videopath" extra; it feeds the player, thumbnails, timeline, metadata reads
     * and the FFmpeg input argument.
     */
    String videopath;
    /**
     * Null until onSurfaceTextureAvailable creates it and again after onSurfaceTextureDestroyed
     * releases it; pauseAnyTime and the play button check for null first.
     */
    MediaPlayer mp;
    Surface surface1;
    RangeSeekBar startindicatore, endincatore;
    private InterstitialAd mInterstitialAd;
    FrameLayout done;
    ImageView iv_playpause, iv;
    VideoTimelinePlayView videoTimelinePlayView;
    Toolbar toolbar;
    RelativeLayout leftroate, rightrotate, hori_flip, ver_flip;
    TextView tv_start, tv_end;
    long duration;
    private ImageView[] imageViews;
    String outputfolderpath;
    TextureView tv_rotate;
    /**
     * trim[0] is the selection start and trim[1] the selection end, both in milliseconds; they
     * drive the seek on play, the stop point in setWatcher and the -ss/-t export arguments.
     */
    long[] trim = new long[2];
    /**
     * Length of the current selection in milliseconds, recomputed by both timeline handle
     * callbacks.
     */
    long value;
    String TAG="adsLog";
    double currentpos=0;
    String duration_start = "00:00:00", duration_end;
    /**
     * Toggled by the flip buttons; each one is mirrored onto the preview's scale and read again
     * when the export filter is chosen.
     */
    boolean fliphorizontal = false, flipvertical = false;
    Handler mHandler = new Handler();
    /**
     * A single Runnable instance, so that removeCallbacks(mRunnable) can cancel the pending
     * playback poll.
     */
    Runnable mRunnable = this::setWatcher;
    /**
     * These animation fields are written by setDegree whenever the normalized angle changes.
     */
    private int lastStartAngle;
    private int startAngle;
    private long animationStartMillis;
    private long animationEndMillis;
    private boolean clockwise;
    int updatedAngle = 0;
    /**
     * currentangle is the last normalized angle kept by setDegree; currentdegree is the value
     * createCommand reads, always 0, 90, 180 or 270 because it starts at 0 and only moves in ±90
     * steps through setDegree.
     */
    int currentdegree = 0, currentangle = 0;
    int originalVideoWidth, originalvideoHeight, finalVideoWidth, finalVideoHeight, surfaceVideoWidth, surfaceVideoHeight;
    /**
     * Id returned by FFmpeg.executeAsync, kept so the progress dialog's cancel button can stop
     * that run.
     */
    long ffmpegExecutionId;
    /**
     * Output path of the running export, read by the cancel button to delete a partial file.
     */
    String outputfilepath;
    /**
     * Progress dialog and its views, assigned by createExecutionDialog before the statistics
     * callback starts writing progress into them.
     */
    Dialog dialog;
    SeekBar seekBar;
    TextView progresstext;
    String filename;

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground, which also removes the 100 ms
        // position poll.
        pauseAnyTime();
    }

    /**
     * Picks the first external media directory whose path contains the primary shared-storage
     * media prefix, or builds that path from the package name if none matches. It then appends the
     * app folder name from resources, creates the folder if needed and returns its absolute path,
     * which becomes the directory for all exports.
     */
    public static String getStoringLocation(Context contexts) {
        File dir, storageLoc;
        File[] files = contexts.getExternalMediaDirs();
        dir = new File("/storage/emulated/0/Android/media/" + contexts.getPackageName() + "/");
        for (File f : files) {
            if (f.getAbsolutePath().contains("/storage/emulated/0/Android/media/")) {
                dir = f;
                break;
            }
        }
        storageLoc = new File(dir.getAbsolutePath() + "/" + contexts.getResources().getString(R.string.app_foldername));
        if (!storageLoc.exists()) {
            storageLoc.mkdirs();
        }
        // mkdirs is tried a second time only if the folder still does not exist after the first
        // attempt.
        if (!storageLoc.exists()) {
            storageLoc.mkdirs();
        }
        return storageLoc.getAbsolutePath();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the screen directly: playback is paused and a confirmation dialog
        // decides.
        pauseAnyTime();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure to go back?");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Confirming returns to the selection screen and finishes this one, so a
                        // later visit starts with fresh state.
                        Intent intent = new Intent(VideoEditScreen1.this, VideoselctionActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

        builder.setNegativeButton(
                "CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog alert11 = builder.create();
        // Button colours are set in the show listener because AlertDialog.getButton only returns
        // the buttons once the dialog is showing.
        alert11.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert11.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#0b1c52"));
                alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#0b1c52"));
            }
        });
        alert11.show();
    }

    /**
     * Called once from onCreate; mInterstitialAd holds the loaded ad, or null if loading failed.
     */
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.interstitial_save), adRequest, new InterstitialAdLoadCallback() {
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
     * Shows the loaded ad if there is one. Once shown, the reference is cleared, and since loading
     * happens only in onCreate, any later call on this screen just logs that no ad is ready.
     */
    void showInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(VideoEditScreen1.this);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the duration must be known before createTrimmer sets ranges and
        // thumbnail times, and init must find the views before setToolbar, createTrimmer and
        // Listners use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit_screen1);
        loadInterstitialAd();
        // The duration extra must be a parseable number or missing. A missing or non-positive value
        // falls back to reading the file's metadata, and if that also fails the screen closes.
        videopath = getIntent().getStringExtra("videopath");
        String durationExtra = getIntent().getStringExtra("duration");
        // Long.parseLong throws NumberFormatException on a non-numeric extra; only a null extra
        // becomes 0.
        duration = durationExtra == null ? 0 : Long.parseLong(durationExtra);
        Log.e("TAG", "onCreate: "+duration );
        if (duration<=0){
            duration=getVideoDurationFromPath(videopath);
            if(duration<=0){
                Toast.makeText(VideoEditScreen1.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        Log.e("TAG", "onCreate:aft: "+duration );
        // The output folder is resolved up front so the export dialog can check for existing names
        // in it.
        outputfolderpath = getStoringLocation(VideoEditScreen1.this);
        trim[0] = 0;
        // The selection starts as the whole clip, for example 0 to 10000 ms for a 10 second video.
        trim[1] = (int) duration;
        init();
        setToolbar();
        createTrimmer();
        Listners();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        tv_rotate = findViewById(R.id.tv_rotate);
        // Registering the listener is what eventually calls onSurfaceTextureAvailable, where the
        // player is created.
        tv_rotate.setSurfaceTextureListener(this);
        iv_playpause = findViewById(R.id.iv_playpause);
        startindicatore = findViewById(R.id.sb_range_3);
        endincatore = findViewById(R.id.sb_range_4);
        videoTimelinePlayView = findViewById(R.id.videoviewplayer);
        leftroate = findViewById(R.id.leftrotate);
        rightrotate = findViewById(R.id.rightrotate);
        hori_flip = findViewById(R.id.fliphorizontal);
        ver_flip = findViewById(R.id.flipvertical);
        done = findViewById(R.id.done);
        iv = findViewById(R.id.iv);
        tv_start = findViewById(R.id.tv_start);
        tv_end = findViewById(R.id.tv_end);
        // The two range bars are disabled so they only display the timeline handles' positions and
        // cannot be dragged.
        startindicatore.setEnabled(false);
        endincatore.setEnabled(false);
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow goes through the same confirmation dialog as the back
                // key.
                onBackPressed();
            }
        });
    }

    /**
     * Binds the eight thumbnail slots and loads their frames. It configures the range bars over
     * 0..duration ms and sets the start and end labels. It also installs the timeline delegate
     * that keeps trim[] and the labels in sync with the handles.
     */
    private void createTrimmer() {
        imageViews = new ImageView[]{
                findViewById(R.id.image_one),
                findViewById(R.id.image_two),
                findViewById(R.id.image_three),
                findViewById(R.id.image_four),
                findViewById(R.id.image_five),
                findViewById(R.id.image_six),
                findViewById(R.id.image_seven),
                findViewById(R.id.image_eight)
        };
        setDataInView();
        videoTimelinePlayView.setColor(Color.parseColor("#f6587e"));
        videoTimelinePlayView.setMinProgressDiff(0.1f);
        videoTimelinePlayView.setVideoPath(videopath);
        startindicatore.setRange(0f, duration);
        endincatore.setRange(0f, duration);
        endincatore.setProgress(0f, duration);
        startindicatore.setIndicatorText(MainActivity.getTimeForTrackFormat(0, true), "");
        endincatore.setIndicatorText("", MainActivity.getTimeForTrackFormat(duration, true));
        duration_start = MainActivity.getTimeForTrackFormat(0, true);
        // The end label is the right handle fraction times the duration, rounded up to a whole
        // millisecond.
        duration_end = MainActivity.getTimeForTrackFormat((long) Math.ceil(videoTimelinePlayView.getRightProgress() * duration), true);
        tv_start.setText(duration_start);
        tv_end.setText(duration_end);
        videoTimelinePlayView.setDelegate(new VideoTimelinePlayView.VideoTimelineViewDelegate() {
            @Override
            public void onLeftProgressChanged(float progress) {
                // Playback is paused first so the poll does not keep running against a window that
                // is changing.
                pauseAnyTime();
                currentpos= (long) Math.ceil(videoTimelinePlayView.getLeftProgress() * duration);
                trim[0] = (long) currentpos;
                seekTo(currentpos);
                startindicatore.setProgress((long) Math.ceil(videoTimelinePlayView.getLeftProgress() * duration));
                duration_start = MainActivity.getTimeForTrackFormat((long) Math.ceil(videoTimelinePlayView.getLeftProgress() * duration), true);
                startindicatore.setIndicatorText(MainActivity.getTimeForTrackFormat((long) Math.ceil(videoTimelinePlayView.getLeftProgress() * duration), true), "");
                // Selection length is the absolute difference of the two rounded handle times, for
                // example |2500 − 8000| = 5500 ms.
                value = Math.abs((long) Math.ceil(videoTimelinePlayView.getLeftProgress() * duration) - (long) Math.ceil(videoTimelinePlayView.getRightProgress() * duration));
                tv_start.setText(duration_start);
            }

            @Override
            public void onRightProgressChanged(float progress) {
                pauseAnyTime();
                long i = (long) Math.ceil(videoTimelinePlayView.getRightProgress() * duration);
                trim[1] = i;
                endincatore.setProgress(0f, (long) Math.ceil(videoTimelinePlayView.getRightProgress() * duration));
                Log.d("Value", " Right::" + progress + "  ::" + MainActivity.getTimeForTrackFormat((long) Math.ceil(videoTimelinePlayView.getRightProgress() * duration), true));
                duration_end = MainActivity.getTimeForTrackFormat((long) Math.ceil(videoTimelinePlayView.getRightProgress() * duration), true);
                endincatore.setIndicatorText("", MainActivity.getTimeForTrackFormat((long) Math.ceil(videoTimelinePlayView.getRightProgress() * duration), true));
                value = Math.abs((long) Math.ceil(videoTimelinePlayView.getLeftProgress() * duration) - (long) Math.ceil(videoTimelinePlayView.getRightProgress() * duration));
                tv_end.setText(duration_end);
            }

            @Override
            public void onPlayProgressChanged(float progress) {

            }

            @Override
            public void didStartDragging() {

            }

            @Override
            public void didStopDragging() {

            }
        });

    }

    /**
     * The position is truncated to whole milliseconds. On API 26 and above, SEEK_CLOSEST lands on
     * the requested frame rather than a nearby sync frame; older versions use the default seek.
     */
    private void seekTo(double position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mp.seekTo((int) position, MediaPlayer.SEEK_CLOSEST);
        } else {
            mp.seekTo((int) position);
        }
    }

    /**
     * Any failure while loading thumbnails is printed and ignored, so the screen still opens.
     */
    private void setDataInView() {
        try {

            loadThumbnails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadThumbnails() {
        try {

            // Spreads the eight frames evenly by integer division. A 16000 ms clip gives a 2000 ms
            // interval and frames at 2000, 4000, … 16000 ms.
            long interval = duration / imageViews.length;
            int index = 1;
            for (ImageView thumbnail : imageViews) {
                // Glide's frame() takes microseconds, hence the factor of 1000 on the millisecond
                // time.
                RequestOptions options = new RequestOptions().frame(interval * index * 1000L);
                Glide.with(this)
                        .load(videopath)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade(300))
                        .into(thumbnail);
                // The index advances only while below the duration; for a clip under 8 ms the
                // interval is already 0, so every frame request is at time 0.
                if (index < duration)
                    index = index + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void Listners() {
        // Each flip button toggles its flag and then reapplies the preview scale from that flag,
        // so the preview and the export filter stay in step.
        hori_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fliphorizontal) {
                    fliphorizontal = false;

                } else {
                    fliphorizontal = true;

                }
                setFlipHorizontal();
            }
        });

        ver_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flipvertical) {
                    flipvertical = false;

                } else {
                    flipvertical = true;
                }
                setFlipVertical();
            }
        });

        leftroate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftRotation();
            }
        });

        rightrotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightRotation();
            }
        });

        // Toggles between playVideo and pauseVideo; before the surface has produced a player it
        // only shows a toast.
        iv_playpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mp != null) {
                        if (mp.isPlaying()) {
                            pauseVideo();
                        } else {
                            playVideo();
                        }
                    } else {
                        Toast.makeText(VideoEditScreen1.this, "Failed to play video.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The Dialog here is a local name prompt, distinct from the progress dialog field
                // that createExecutionDialog fills in.
                pauseAnyTime();
                Dialog dialog = new Dialog(VideoEditScreen1.this);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentView(R.layout.settingdialog);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                EditText outputfilename = dialog.findViewById(R.id.outputfilename);
                TextView export = dialog.findViewById(R.id.export);
                TextView cancel = dialog.findViewById(R.id.cancel);

                export.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an empty name is rejected; the text is used as typed, with ".mp4"
                        // appended inside the output folder, for example "clip" becomes
                        // <folder>/clip.mp4.
                        if (!outputfilename.getText().toString().isEmpty()) {
                            String outputfilepath = outputfolderpath + "/" + outputfilename.getText().toString() + ".mp4";
                            File outFile = new File(outputfilepath);
                            // An existing file blocks the export so FFmpeg is never pointed at a
                            // file that is already there.
                            if (outFile.exists()) {
                                Toast.makeText(VideoEditScreen1.this, "File name is already exists.", Toast.LENGTH_SHORT).show();
                            } else {
                                dialog.dismiss();

                                createCommand(outputfilepath);
                            }
                        } else {
                            Toast.makeText(VideoEditScreen1.this, "Please enter file name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });


    }

    /**
     * Chooses a video filter that reproduces the preview's rotation and flips, builds the argument
     * list, and runs FFmpeg asynchronously. Its result callback and statistics callback drive the
     * progress dialog. The progress dialog is created first so its views exist before any callback
     * arrives.
     */
    private void createCommand(String opPath) {
        outputfilepath = opPath;
        createExecutionDialog();
        String filter = " -vf transpose=2,vflip,hflip ";

        // transpose=1 turns the frame 90° clockwise and transpose=2 turns it 90°
        // counter-clockwise, matching the preview's positive and negative view rotations. With a
        // quarter turn, a flip is written on the other axis after the transpose, because flipping
        // before a quarter turn equals flipping the other axis after it.
        if (currentdegree == 90) {
            if (fliphorizontal && !flipvertical) {
                filter = " -vf transpose=1,vflip ";

            } else if (flipvertical && !fliphorizontal) {
                filter = " -vf transpose=1,hflip ";

            } else if (fliphorizontal && flipvertical) {
                filter = " -vf transpose=1,vflip,hflip ";
            } else {
                filter = " -vf transpose=1 ";

            }
        } else if (currentdegree == 180) {
            if (fliphorizontal && !flipvertical) {

                filter = " -vf transpose=1,transpose=1,hflip ";

            } else if (flipvertical && !fliphorizontal) {
                filter = " -vf transpose=1,transpose=1,vflip ";

            } else if (fliphorizontal && flipvertical) {
                filter = " -vf transpose=1,transpose=1,hflip,vflip ";

            } else {
                // A half turn with no flips equals flipping both axes, which is what vflip,hflip
                // applies.
                filter = " -vf vflip,hflip ";
            }
        } else if (currentdegree == 270) {
            if (fliphorizontal && !flipvertical) {
                filter = " -vf transpose=2,vflip ";

            } else if (flipvertical && !fliphorizontal) {
                filter = " -vf transpose=2,hflip ";

            } else if (fliphorizontal && flipvertical) {
                filter = " -vf transpose=2,vflip,hflip ";
            } else {
                filter = " -vf transpose=2 ";

            }
        } else if (currentdegree == 0) {
            if (fliphorizontal && !flipvertical) {
                filter = " -vf hflip ";
            } else if (flipvertical && !fliphorizontal) {

                filter = " -vf vflip ";

            } else if (fliphorizontal && flipvertical) {

                filter = " -vf vflip,hflip ";
            } else {
                // With no rotation and no flips, no -vf is added, so the export only trims and
                // re-encodes audio.
                filter = "";

            }
        } else if (currentdegree == -90) {
            if (fliphorizontal && !flipvertical) {

                filter = " -vf transpose=2,vflip ";

            } else if (flipvertical && !fliphorizontal) {
                filter = " -vf transpose=2,hflip ";

            } else if (fliphorizontal && flipvertical) {
                filter = " -vf transpose=2,vflip,hflip ";
            } else {
                filter = " -vf transpose=2 ";
            }
        } else {
            filter = null;
        }


        // paths are passed as single arguments so quotes in names cannot alter the command
        List<String> arguments = new ArrayList<>(Arrays.asList(parseArguments(" -ss "+trim[0]+"ms -t "+(trim[1]-trim[0])+"ms -i")));
        // With trim 2500..8000 the leading part parses to -ss 2500ms -t 5500ms -i. Because -ss
        // comes before -i, it seeks the input before decoding.
        arguments.add(videopath);
        // The video stream's rotate tag is set to 0 because the filter has already turned the
        // pixels. An empty filter string adds no extra arguments here.
        arguments.addAll(Arrays.asList(parseArguments(" -acodec aac -b:a 128k -metadata:s:v:0  rotate=0 "+filter)));
        arguments.add(opPath);

        // Statistics are reset so the progress bar for this run starts from zero rather than from
        // an earlier export.
        Config.resetStatistics();
        String[] inputArray = arguments.toArray(new String[0]);
        Log.e("TAG", "createCommand:called: ");
        Log.e("TAG", "createCommand: " + Arrays.asList(inputArray));
        ffmpegExecutionId = FFmpeg.executeAsync(inputArray, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    // On success the file is handed to the media scanner and also inserted into
                    // MediaStore, so galleries can list it.
                    scanGallary(opPath);
                    addVideo(new File(opPath), new File(opPath).getName());
                    // The short delay runs the screen change after the callback returns.
                    // RotateFrag's static flip flags are cleared there, then the progress dialog
                    // closes and the preview screen opens with the output path.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RotateFrag.flipvertical = false;
                            RotateFrag.fliphorizontal = false;
                            dialog.dismiss();
                            Intent intent = new Intent(VideoEditScreen1.this, VideoPreviewActivity.class);
                            intent.putExtra("UriString", opPath);
                            intent.putExtra("isMyCreation", false);
                            startActivity(intent);
                            showInterstitialAd();
                        }
                    }, 200);
                    Log.d("Successfull", "...");
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    // A cancelled run only closes the dialog; the cancel button has already
                    // deleted any partial file.
                    dialog.dismiss();
                    Log.d("Successfull", "...");
                } else {
                    dialog.dismiss();
                    Toast.makeText(VideoEditScreen1.this, "Something went wrong.", Toast.LENGTH_SHORT).show();

                }
            }

        });
        Config.resetStatistics();

        try {
            Config.enableStatisticsCallback(new StatisticsCallback() {
                @Override
                public void apply(Statistics newStatistics) {

                    // Percentage is the encoded time over the selection length, for example 2750
                    // ms of 5500 ms gives 50.
                    int prg = getProgressPercentage(newStatistics.getTime(), (float) (trim[1] - trim[0]));


                    // Posting to the bar applies the update on the UI thread.
                    seekBar.post(new Runnable() {
                        @Override
                        public void run() {
                            seekBar.setProgress(prg);

                            progresstext.setText(seekBar.getProgress() + " %");
                        }
                    });
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Inserts a MediaStore video row with title, MIME type and absolute file path. Any insert
     * failure is printed and otherwise ignored.
     */
    public void addVideo(File videoFile, String displayName) {

        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Video.Media.TITLE, displayName);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());

        try {
            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {

        // The surface size is kept for the sizing step that runs once the player is prepared.
        surfaceVideoWidth = width;
        surfaceVideoHeight = height;
        surface1 = new Surface(surface);
        try {
            // A new player is built for each new surface, bound to it, and prepared
            // asynchronously. The prepared listener then finishes setup.
            mp = new MediaPlayer();

            mp.setDataSource(videopath);
            mp.setSurface(surface1);
            mp.prepareAsync();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The video's own pixel size is read here because it is only available once
                    // the player is prepared.
                    originalVideoWidth = mp.getVideoWidth();
                    originalvideoHeight = mp.getVideoHeight();
                    // Starting and then pausing leaves the player paused at its first position, so
                    // a frame can show before the user presses play.
                    mp.start();
                    mp.pause();
                    createVideoAccordingtoSize();
                }
            });

            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // At the end the player no longer plays, so pauseVideo is called as it is to
                    // show the play icon and stop the watcher.
                    pauseVideo();
                    videoTimelinePlayView.showProgress(false);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to create video player.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {

    }

    /**
     * Releases the player and its Surface; returning true lets the view release the
     * SurfaceTexture. A new surface makes a new player in onSurfaceTextureAvailable.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        if (mp != null) {
            // The pending poll is removed before release so setWatcher never calls
            // getCurrentPosition on a released player.
            mHandler.removeCallbacks(mRunnable);
            mp.release();
            mp = null;
            surface1.release();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

    }

    /**
     * Reads the file's rotation tag and computes a display size from the video and surface sizes.
     * It then passes that size to adjustAspectRatio, where only its width-to-height ratio affects
     * the on-screen result.
     */
    private void createVideoAccordingtoSize() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videopath);
        int rotation = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            String rotations = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // METADATA_KEY_VIDEO_ROTATION is a string such as "0" or "90"; it selects the
            // swapped-axis branch for 90 and 270.
            rotation = Integer.valueOf(rotations);
        }
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (rotation != 90 && rotation != 270) {
            if (originalVideoWidth >= originalvideoHeight) {
                if (originalVideoWidth >= surfaceVideoWidth) {
                    finalVideoWidth = surfaceVideoWidth;
                    finalVideoHeight = (int) ((float) surfaceVideoHeight / ((float) originalVideoWidth / (float) originalvideoHeight));
                } else {
                    finalVideoWidth = surfaceVideoWidth;
                    finalVideoHeight = (int) ((float) originalvideoHeight * ((float) surfaceVideoWidth / (float) originalVideoWidth));
                }
            } else {
                if (originalvideoHeight >= surfaceVideoWidth) {
                    finalVideoWidth = (int) ((float) surfaceVideoWidth / ((float) originalvideoHeight / (float) originalVideoWidth));
                    finalVideoHeight = surfaceVideoWidth;
                } else {
                    finalVideoWidth = (int) ((float) originalVideoWidth * ((float) surfaceVideoWidth / (float) originalvideoHeight));
                    finalVideoHeight = surfaceVideoHeight;
                }
            }
        } else {
            if (originalVideoWidth >= originalvideoHeight) {
                if (originalVideoWidth >= surfaceVideoWidth) {
                    finalVideoHeight = surfaceVideoWidth;
                    finalVideoWidth = (int) ((float) surfaceVideoWidth / ((float) originalVideoWidth / (float) originalvideoHeight));
                } else {
                    finalVideoHeight = surfaceVideoWidth;
                    finalVideoWidth = (int) ((float) surfaceVideoWidth / ((float) originalVideoWidth / (float) originalvideoHeight));

                }
            } else {
                if (originalvideoHeight >= surfaceVideoWidth) {
                    finalVideoWidth = surfaceVideoWidth;
                    finalVideoHeight = (int) ((float) surfaceVideoWidth / ((float) originalvideoHeight / (float) originalVideoWidth));
                } else {
                    finalVideoWidth = (int) ((float) originalVideoWidth * ((float) surfaceVideoWidth / (float) originalvideoHeight));
                    finalVideoHeight = surfaceVideoWidth;
                }
            }
        }

        // This block overrides the sizes worked out above, keeping the video's own shape. For
        // example, with a 1080x1920 surface and a 1920x1080 video, it gives a final height of 1920
        // and a final width of 1920*1920/1080 = 3413.
        if (originalVideoWidth == originalvideoHeight) {
            // A square video is fitted to the surface's shorter side, for example 1080x1080 on a
            // 1080x1920 surface.
            if (surfaceVideoWidth > surfaceVideoHeight) {
                finalVideoWidth = surfaceVideoHeight;
                finalVideoHeight = surfaceVideoHeight;
            } else {
                finalVideoWidth = surfaceVideoWidth;
                finalVideoHeight = surfaceVideoWidth;
            }
        } else {
            finalVideoHeight = surfaceVideoHeight;
            finalVideoWidth = (int) ((float) surfaceVideoHeight * ((float) originalVideoWidth / (float) originalvideoHeight));

        }

        Log.e("TAG", "createVideoAccordingtoSize:w: " + finalVideoWidth);
        Log.e("TAG", "createVideoAccordingtoSize:h: " + finalVideoHeight);

        adjustAspectRatio(tv_rotate, finalVideoWidth, finalVideoHeight);
    }

    /**
     * Fits the video's aspect ratio inside the view and centres it with a scale-and-translate
     * matrix. Because setScale replaces the matrix contents, the result depends only on the view
     * size and the ratio videoHeight / videoWidth.
     */
    public void adjustAspectRatio(TextureView textureView, int videoWidth, int videoHeight) {
        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        double aspectRatio = (double) videoHeight / videoWidth;
        int newWidth, newHeight;
        int x, y;
        // Example: view 1080x1920 and video 1920x1080 give a ratio of 0.5625 and a height of 607
        // for the full width. Since 1920 > 607, the width is kept at 1080, the height becomes 607
        // and y = (1920 − 607) / 2 = 656.
        if (viewHeight > (int) (viewWidth * aspectRatio)) {
            // limited by narrow width; restrict height
            newWidth = viewWidth;
            newHeight = (int) (viewWidth * aspectRatio);
        } else {
            // limited by short height; restrict width
            newHeight = viewHeight;
            newWidth = (int) (viewHeight / aspectRatio);
        }
        x = (viewWidth - newWidth) / 2;
        y = (viewHeight - newHeight) / 2;
        Matrix transform = new Matrix();
        textureView.getTransform(transform);
        transform.setScale((float) newWidth / viewWidth, (float) newHeight / viewHeight);
        transform.postTranslate(x, y);
        textureView.setTransform(transform);
    }

    /**
     * Null-safe pause used by lifecycle, dialog and timeline paths; it does nothing if the player
     * is absent or already paused.
     */
    private void pauseAnyTime() {
        if (mp != null) {
            if (mp.isPlaying()) {
                pauseVideo();
            }
        }
    }

    private void playVideo() {
        // Playback always restarts at the selection start, so pausing and playing again does not
        // resume mid-selection.
        mp.seekTo((int) trim[0]);
        mp.start();
        iv_playpause.setImageResource(R.drawable.ic_pause_button);
        videoTimelinePlayView.showProgress(true);
        // Starts the 100 ms polling loop that moves the timeline cursor and stops at trim[1].
        setWatcher();
    }

    private void pauseVideo() {
        videoTimelinePlayView.showProgress(false);
        mp.pause();
        iv_playpause.setImageResource(R.drawable.ic_play_button);
        // Removing the Runnable ends the polling loop, so a finished or paused video is not
        // polled.
        mHandler.removeCallbacks(mRunnable);
    }

    private void setWatcher() {
        // Once the player reaches the selection end (for example 8000 ms or later when trim[1] =
        // 8000), playback pauses. Otherwise the cursor moves and the next check is scheduled in
        // 100 ms.
        if (mp.getCurrentPosition() >= trim[1]) {
            pauseVideo();
        } else {
            try {
                videoTimelinePlayView.currentProgress(mp.getCurrentPosition());
            } catch (Exception l) {

            }
            mHandler.postDelayed(mRunnable, 100);
        }
    }

    /**
     * A negative X scale mirrors the preview left to right. It combines with the view rotation the
     * same way the export filters combine flip and transpose.
     */
    private void setFlipHorizontal() {
        if (fliphorizontal) {
            tv_rotate.setScaleX(-1);
        } else {
            tv_rotate.setScaleX(1);
        }
    }

    private void setFlipVertical() {
        if (flipvertical) {
            tv_rotate.setScaleY(-1);
        } else {
            tv_rotate.setScaleY(1);
        }
    }

    private void leftRotation() {
        // setDegree(currentangle) returns currentangle unchanged. Subtracting 90 can go negative:
        // from 0, the view rotates to −90 while currentdegree is normalized to 270.
        updatedAngle = setDegree(currentangle);
        updatedAngle = updatedAngle - 90;
        currentdegree = setDegree(updatedAngle);
        tv_rotate.setRotation(updatedAngle);
    }

    private void rightRotation() {
        updatedAngle = setDegree(currentangle);
        // Turning right from 270 gives a view rotation of 360 (the same appearance as 0), and
        // currentdegree wraps to 0.
        updatedAngle = updatedAngle + 90;
        currentdegree = setDegree(updatedAngle);
        tv_rotate.setRotation(updatedAngle);
    }

    /**
     * Normalizes any angle into 0..359, for example −90 becomes (−90 % 360) + 360 = 270, and
     * stores it in currentangle. When the value changes, it also records animation timing.
     */
    private int setDegree(int angle) {
        if (angle >= 0) {
            angle = angle % 360;
        } else {
            angle = (angle % 360) + 360;
        }

        if (angle != currentangle) {
            currentangle = angle;
            lastStartAngle = startAngle;
            // Initialize animation
            animationStartMillis = AnimationUtils.currentAnimationTimeMillis();
            // Set the angle increment direction and animation duration
            int diff = (currentangle - startAngle);
            if (diff < 0) {
                diff += 360;
            }
            if (diff > 180) {
                diff -= 360;
            }
            clockwise = (diff >= 0);
            animationEndMillis = animationStartMillis
                    + (Math.abs(diff) * 1000 / 360);
        }
        return currentangle;
    }

    /**
     * Splits a command string on spaces that lie outside single or double quotes. Runs of spaces
     * produce no empty arguments, for example " -vf transpose=1,vflip " gives "-vf" and
     * "transpose=1,vflip".
     */
    public String[] parseArguments(String command) {
        List<String> commandArguments = new ArrayList<String>();
        StringBuilder nextArgument = new StringBuilder();
        boolean singleQuoteStarted = false;
        boolean doubleQuoteStarted = false;

        for (int i = 0; i < command.length(); i++) {
            Character previousChar = null;
            if (i > 0) {
                previousChar = command.charAt(i - 1);
            }

            final char currentChar = command.charAt(i);
            if (currentChar == ' ') {
                if (singleQuoteStarted || doubleQuoteStarted) {
                    nextArgument.append(currentChar);
                } else if (nextArgument.length() > 0) {
                    commandArguments.add(nextArgument.toString());
                    nextArgument = new StringBuilder();
                }
            } else if (currentChar == '\'' && (previousChar == null || previousChar != '\\')) {
                if (singleQuoteStarted) {
                    singleQuoteStarted = false;
                } else if (doubleQuoteStarted) {
                    nextArgument.append(currentChar);
                } else {
                    singleQuoteStarted = true;
                }
            } else if (currentChar == '\"' && (previousChar == null || previousChar != '\\')) {
                if (doubleQuoteStarted) {
                    doubleQuoteStarted = false;
                } else if (singleQuoteStarted) {
                    nextArgument.append(currentChar);
                } else {
                    doubleQuoteStarted = true;
                }
            } else {
                nextArgument.append(currentChar);
            }
        }

        // The last argument has no trailing space to end it, so it is added after the loop.
        if (nextArgument.length() > 0) {
            commandArguments.add(nextArgument.toString());
        }
        return commandArguments.toArray(new String[]{});
    }

    public void createExecutionDialog() {
        // Builds and shows the export progress dialog. Back presses and outside touches cannot
        // close it, so its cancel button is the only way out while FFmpeg runs.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progressdailoglayout);
        seekBar = dialog.findViewById(R.id.exportprogress);
        // mutate() gives this bar its own thumb drawable, so hiding it with alpha 0 does not
        // change other bars that share the resource.
        seekBar.getThumb().mutate().setAlpha(0);
        progresstext = dialog.findViewById(R.id.progresstext);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout cancel = dialog.findViewById(R.id.cancledialog);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                File file = new File(outputfilepath);
                // Cancelling stops the run by its stored id and resets the progress display. Any
                // partial output is deleted and rescanned so the media index drops it.
                FFmpeg.cancel(ffmpegExecutionId);
                progresstext.setText("");
                seekBar.setProgress(0);
                Config.resetStatistics();
                if (file.exists()) {
                    file.delete();
                    MediaScannerConnection.scanFile(VideoEditScreen1.this, new String[]{file.getAbsolutePath()} /* Path of the file to be scanned */,
                            null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                }
            }
        });
        dialog.show();
    }

    /**
     * Asks the media scanner to index the finished file; any exception is printed and ignored.
     */
    public void scanGallary(String path) {
        try {
            MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the duration metadata in milliseconds, or −1 if the value is missing or not an
     * integer. Exceptions from opening the file are rethrown unwrapped to the caller.
     */
    public int getVideoDurationFromPath(String _videoPath) {
        try {

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            retriever.setDataSource(_videoPath);

            int millSecond = -1;

            try {

                millSecond = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            } catch (Exception e) {

                e.printStackTrace();

            }

            retriever.release();

            return millSecond;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased at runtime, so the original Throwable is thrown
        // as-is while the compiler treats the call as unchecked.
        throw (T) thrown;
    }

    /**
     * Converts encoded time to a whole percentage capped at 100, for example 2750 × 100 / 5500 =
     * 50. A zero total with positive progress gives infinity, which the cap turns into 100.
     */
    public int getProgressPercentage(int currentDuration, float totalDuration) {
        float percentage = currentDuration * 100 / totalDuration;
        int prg;
        if (percentage >= 100) {
            prg = 100;
        } else {
            prg = (int) percentage;
        }
        return prg;
    }


}
