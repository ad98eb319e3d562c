/*
 * Lists the device's videos from the media store, grouped by folder, and opens the one the user
 * picks in VideoEditScreen1 with its path and duration; a picked video can also come from the
 * system content picker. onCreate scans the store once through getImageBuckets, which fills both
 * the static buckets list and the allimages field. That field backs the "All Videos" entry, while
 * any other spinner choice queries the store again by folder name in getImagesByBucket, and
 * onItemSelected hands the new list to the adapter. A camera button captures a photo into a new
 * media store row, and the result is saved again as a JPEG whose path goes into the static
 * selectedimage list. A banner ad, sized to the container's width, loads once layout has run.
 */
package com.jalveza.vidfliptrimmmer.activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jalveza.vidfliptrimmmer.R;
import com.jalveza.vidfliptrimmmer.adapter.AlbumMediaAdapter;
import com.jalveza.vidfliptrimmmer.adapter.AlbumSpinnerAdapter;
import com.jalveza.vidfliptrimmmer.adapter.AlbumsSpinner;
import com.jalveza.vidfliptrimmmer.dataclass.AlbumsData;
import com.jalveza.vidfliptrimmmer.dataclass.VideoFileModel;
import com.jalveza.vidfliptrimmmer.permission.PermissionFragment;
import com.jalveza.vidfliptrimmmer.utils.RealPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoselctionActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Replaced by each getImageBuckets call; its order is the spinner order, and index 0 is "All
     * Videos" whenever the media store query returned a cursor.
     */
    public static ArrayList<AlbumsData> buckets;
    AlbumsSpinner albumsSpinner;
    RecyclerView albummediarecycle;
    int pos;
    /**
     * Last position reported by the spinner, used as an index into buckets, so the spinner adapter
     * and buckets must stay in the same order.
     */
    int spinnerposition;
    /**
     * Cache of every non-empty video found by getImageBuckets, newest first; that method appends
     * without clearing, and getImagesByBucket copies it for "All Videos".
     */
    ArrayList<VideoFileModel> allimages = new ArrayList<>();

    AlbumMediaAdapter imageAdapter;
    /**
     * Static, so it outlives this screen; saveImg appends one absolute JPEG path per saved camera
     * photo.
     */
    public static ArrayList<String> selectedimage = new ArrayList<>();
    /**
     * Media store row created before the camera starts; it is read back when request code 10
     * returns, since the result intent is not used to locate the photo.
     */
    private Uri mCapturedImageURI;
    public static boolean iscalled = false;

    /**
     * Marks results from the browse picker; the camera uses the literal code 10 instead.
     */
    private static final int READ_REQUEST_CODE = 101;

    /**
     * The ad view to show the ad.
     */
    private AdView adView;

    /**
     * The container view to hold the AdView.
     */
    private FrameLayout adContainerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_video_selction);
        // Restores the row Uri so a camera result delivered to a recreated screen can still find
        // the photo.
        if (savedInstanceState != null) {
            mCapturedImageURI = savedInstanceState.getParcelable("capturedImageUri");
        }


        albummediarecycle = findViewById(R.id.albummediaselect);

        adContainerView = findViewById(R.id.ad_view_container);
        // Posting defers loadBanner until after layout, so getAdSize can read the container's real
        // width instead of zero.
        adContainerView.post(this::loadBanner);


        FrameLayout camera = findViewById(R.id.camera);
        FrameLayout back = findViewById(R.id.back);
        FrameLayout browse = findViewById(R.id.browse);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        albummediarecycle.setNestedScrollingEnabled(false);
        albummediarecycle.setLayoutManager(layoutManager);


        albumsSpinner = new AlbumsSpinner(this);
        albumsSpinner.setSelectedTextView(findViewById(R.id.spinner));
        albumsSpinner.setOnItemSelectedListener(this);


        // Must run before either adapter is built: it fills buckets and allimages, and the code
        // below reads buckets.get(0) and relies on allimages for "All Videos".
        buckets = (ArrayList<AlbumsData>) getImageBuckets();


        AlbumSpinnerAdapter imageSpinnerAdapter = new AlbumSpinnerAdapter(this, R.layout.spinner_value_layout,
                buckets);
        albumsSpinner.setSelection(this, 0);
        final View rootView = findViewById(R.id.toolbar);

        albumsSpinner.setPopupAnchorView(rootView);
        albumsSpinner.setAdapter(imageSpinnerAdapter);

        try {
            // Index 0 is normally "All Videos", so the first list shown is a copy of the cached
            // scan; if this throws, imageAdapter stays null and that null is set on the
            // RecyclerView.
            imageAdapter = new AlbumMediaAdapter(this, getImagesByBucket(buckets.get(0).getname()));
        } catch (IOException e) {
            e.printStackTrace();
        }

        albummediarecycle.setAdapter(imageAdapter);


        // Opens the system content picker for a single video/mp4 item; the choice comes back
        // through onActivityResult under READ_REQUEST_CODE.
        browse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("video/mp4");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select videos"), READ_REQUEST_CODE);
            }
        });


        camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {

                    // Asks for camera and both storage permissions through a dialog fragment; only
                    // onSuccess starts the capture, and a failure is just logged.
                    new PermissionFragment().CheckForPermission(new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                            , "Please grant read and write external storage permission."
                            , "Grant All the Permission Inside Your App setting."
                            , new PermissionFragment.OnPermissionresult() {
                                @Override
                                public void onSuccess() throws IOException {

                                    try {

                                        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        ContentValues values = new ContentValues();
                                        values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
                                        // Inserting the row first gives the camera a Uri to write
                                        // into via EXTRA_OUTPUT; the field keeps it for the
                                        // result.
                                        mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                                        // The code 10 here must match the first branch of
                                        // onActivityResult.
                                        startActivityForResult(captureIntent, 10);
                                    } catch (Exception es) {
                                        // Any failure while inserting the row or starting the
                                        // camera only shows a toast; no capture is started.
                                        Toast.makeText(VideoselctionActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();

                                    }

                                }

                                @Override
                                public void onFail() {
                                    Log.e("MainActivityXXX", "inside of Fail button2");
                                }
                            }).show(getFragmentManager(), "dialogfragment");
                } catch (Exception e) {

                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so this button also opens
                // MainActivity.
                onBackPressed();
            }
        });

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        spinnerposition = i;
        try {
            // For "All Videos" this copies the cache; for any other folder it runs a new media
            // store query on the main thread. An IOException leaves the current list unchanged.
            imageAdapter.updateVideosList(getImagesByBucket(buckets.get(spinnerposition).getname()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    //----------------------- get back when user select image from camera app ---------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10) {
            if (resultCode == VideoselctionActivity.RESULT_OK) {
                // Loads the photo at the path RealPath returns for the stored row Uri, decoded to
                // a Bitmap so saveImg can write it again as a JPEG.
                String imageUrl = RealPath.getPathFromUri(mCapturedImageURI, VideoselctionActivity.this);
                Glide.with(VideoselctionActivity.this).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                        saveImg(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
            }
        } else if (requestCode == READ_REQUEST_CODE && resultCode == VideoselctionActivity.RESULT_OK) {
            String selected_video_uri = null;
            Intent I = new Intent(VideoselctionActivity.this, VideoEditScreen1.class);
            // Expects the picker to return a content Uri in the data intent whenever the result is
            // OK.
            Uri uri = data.getData();
            selected_video_uri = RealPath.getPathFromUri(uri, this);
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(this, uri);
            // Duration in milliseconds as a string, passed on unparsed; it can be null when the
            // file carries no duration.
            String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                // release is declared to throw IOException here; the duration has already been
                // read, so a failure only logs.
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The editor receives the resolved path and the raw duration string under these two
            // keys.
            I.putExtra("videopath", selected_video_uri);
            I.putExtra("duration", time);
            startActivity(I);
        }
    }

    /**
     * Writes the bitmap as a full-quality JPEG named by the current time in milliseconds under
     * DCIM/Camera. The folder is not created here, so if it is missing the stream fails, the
     * IOException is logged and nothing is added to selectedimage.
     */
    public void saveImg(Bitmap final_bitmap) {


        try {
            File folderToSaveImageTo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            File savedPhotoFile = new File(folderToSaveImageTo, System.currentTimeMillis() + ".jpg");
            // try-with-resources closes the stream even if compressing fails.
            try (FileOutputStream fos = new FileOutputStream(savedPhotoFile)) {
                final_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
            String filePath = savedPhotoFile.getAbsolutePath();
            // Reached only after the file was written and closed, so each listed path points to a
            // complete file.
            selectedimage.add(filePath);

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for the camera's result, which may reach a recreated screen.
        outState.putParcelable("capturedImageUri", mCapturedImageURI);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reattaches the same adapter on every resume; the list is not rescanned here.
        albummediarecycle.setAdapter(imageAdapter);
    }

    @Override
    public void onBackPressed() {

        // Back always opens MainActivity and finishes this screen instead of returning to whatever
        // launched it.
        startActivity(new Intent(VideoselctionActivity.this, MainActivity.class));
        finish();

    }


    /**
     * Builds one entry per distinct folder ID plus a leading "All Videos" entry, and as it goes
     * appends a VideoFileModel for each non-empty file to allimages. Each model's size and
     * duration come from the media store when available, from the file itself when not.
     */
    public List<AlbumsData> getImageBuckets() {

        // Resets the static list, while allimages keeps whatever an earlier call added.
        buckets = new ArrayList<>();

        List<String> bucketNames = new ArrayList<>();

        Uri allVideosuri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media._ID};

        // Newest first by DATE_TAKEN, so allimages and each folder's cover path (its first row)
        // follow that order.
        Cursor cursor = getContentResolver().query(allVideosuri, projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");

        if (cursor != null) {
            // Counts only the files kept below, so model ids run 0, 1, 2 without gaps; for rows of
            // lengths 0, 500 and 800 bytes the last two get ids 0 and 1.
            int i = -1;

            while (cursor.moveToNext()) {

                String bucketName = cursor.getString(cursor.getColumnIndex(projection[0]));
                Log.e("TAG", "getImageBuckets:bucket path: " + bucketName);
                String bucketId = cursor.getString(cursor.getColumnIndex(projection[1]));
                String path = cursor.getString(cursor.getColumnIndex(projection[2]));
                String name = cursor.getString(cursor.getColumnIndex(projection[3]));
                long duration = cursor.getLong(cursor.getColumnIndex(projection[4]));
                String file_name = cursor.getString(cursor.getColumnIndex(projection[5]));
                String size = cursor.getString(cursor.getColumnIndex(projection[6]));
                String date = cursor.getString(cursor.getColumnIndex(projection[7]));
                String id = cursor.getString(cursor.getColumnIndex(projection[8]));
                Date date1;
                long finalDuration;
                File file = new File(path);
                // A missing file also has length 0, so only files that exist and hold data are
                // listed.
                if (file.length() != 0) {
                    i++;

                    try {
                        long timestamp = file.lastModified();
                        date1 = new Date(timestamp);
                        // Falls back to reading the file itself only when the media store gave a
                        // zero duration and null size and date. If only some of these are missing,
                        // the else branch runs, and a null size is read from the file.
                        if (duration == 0 && (size == null && date == null)) {

                            // No usable metadata in the media store, read size and duration from the file itself
                            try {
                                String size1 = android.text.format.Formatter.formatShortFileSize(this, file.length()).toUpperCase();
                                String formatted_date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date1);
                                finalDuration = getDuration(this, file.getAbsolutePath());
                                String formattedTime = timeConversion(finalDuration);

                                VideoFileModel model = new VideoFileModel(i, name, size1, formatted_date, formattedTime, path, false);
                                allimages.add(model);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }


                        } else {

                            // Uses the store's byte count when present, or the file's length when
                            // the store returns null; a non-numeric value throws
                            // NumberFormatException, caught below, and that video is dropped
                            // without a message.
                            String size1 = android.text.format.Formatter.formatShortFileSize(this, size == null ? file.length() : Long.parseLong(size)).
                                    toUpperCase();

                            // The shown date is the file's lastModified time; the store's
                            // DATE_MODIFIED column only steers the choice of branch above.
                            String formatted_date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date1);
                            // Store duration in milliseconds, e.g. 65000 becomes "01:05".
                            String formattedTime = timeConversion(duration);
                            VideoFileModel model = new VideoFileModel(i, name, size1, formatted_date, formattedTime,
                                    path, false);
                            allimages.add(model);

                        }
                    } catch (NumberFormatException e) {

                    }

                }
                // Folders are keyed by bucket ID, and the first row seen for each, the newest,
                // supplies the cover path; this check uses exists, so a folder can appear even
                // when its files were all skipped as empty.
                if (file.exists() && !bucketNames.contains(bucketId) && bucketName != null) {
                    buckets.add(new AlbumsData(bucketName, path));

                    bucketNames.add(bucketId);

                }

            }
            // Closed only after the loop; the "All Videos" entry is added just when a cursor came
            // back.
            cursor.close();


            // Adds the "All Videos" entry at index 0, ahead of every per-folder bucket, so the
            // spinner's first position always means the full list. Its cover path comes from the
            // first kept video, and is null when no video passed the non-empty file check.
            buckets.add(0, new AlbumsData("All Videos", allimages.isEmpty() ? null : allimages.get(0).getPath()));
        }

        // Returns the same static list it filled; onCreate assigns it back to buckets.
        return buckets;

    }

    /**
     * Returns a fresh list for one folder display name, or a copy of the cached scan for "All
     * Videos". Models are built with the same metadata fallbacks as getImageBuckets.
     */
    public ArrayList<VideoFileModel> getImagesByBucket(String bucketName) throws IOException {

        Uri allVideosuri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media.DATA};

        ArrayList<VideoFileModel> allimages = new ArrayList<>();

        if (bucketName == null) {

            // A null name becomes empty, so the query below matches only rows whose display name
            // is the empty string.
            bucketName = "";
        }

        if (bucketName != null && bucketName.equals("All Videos")) {

            // The list is new, but it holds the same model objects as the cache.
            allimages.addAll(this.allimages);
        } else {

            // A null projection returns all columns, which the loop needs for title, size,
            // duration and dates; the display name is bound as an argument, so any characters in
            // it are matched literally.
            Cursor cursor = getContentResolver().query(allVideosuri, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " =?", new String[]{bucketName}, MediaStore.Video.Media.DATE_TAKEN + " DESC");

            if (cursor != null) {
                int i = -1;
                while (cursor.moveToNext()) {
                    // Counts every row, skipped ones included, so ids can have gaps here; if the
                    // second of three rows is missing on disk, the ids are 0 and 2.
                    i++;

                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    String file_name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                    String date = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    long finalDuration;
                    File videofile = new File(path);
                    long timestamp = videofile.lastModified();
                    Date date1 = new Date(timestamp);

                    // Only existence is checked, so zero-length files that getImageBuckets skips
                    // do appear in a folder view.
                    if (videofile.exists()) {
                        try {
                            if (duration == 0 && (size == null && date == null)) {
                                String size1 = android.text.format.Formatter.formatShortFileSize(this, videofile.length()).toUpperCase();
                                String formatted_date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date1);
                                finalDuration = getDuration(this, videofile.getAbsolutePath());
                                String formattedTime = timeConversion(finalDuration);

                                VideoFileModel model = new VideoFileModel(i, name, size1, formatted_date, formattedTime,
                                        path, false);
                                allimages.add(model);
                            } else {
                                String size1 = android.text.format.Formatter.formatShortFileSize(this, size == null ? videofile.length() : Long.parseLong(size))
                                        .toUpperCase();

                                String formatted_date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date1);
                                String formattedTime = timeConversion(duration);

                                VideoFileModel model = new VideoFileModel(i, name, size1, formatted_date, formattedTime,
                                        path, false);
                                allimages.add(model);
                            }
                        } catch (NumberFormatException | IOException e) {

                        }
                    }


                }
                cursor.close();

            }


        }
        return allimages;


    }

    /**
     * Formats milliseconds as MM:SS, or HH:MM:SS once an hour is reached; e.g. 3725000 gives hours
     * 1, minutes 2, seconds 5, shown as "01:02:05".
     */
    public String timeConversion(long duration) {

        final int MILLIS_TO_SEC = 1000;
        final int MILLIS_TO_MINS = 1000 * 60;
        final int MILLIS_TO_HRS = 1000 * 60 * 60;

        String output = "";
        // Narrowing to int wraps values above Integer.MAX_VALUE milliseconds, about 24.8 days,
        // into negative numbers.
        int millis = (int) duration;

        int seconds = (int) (millis / MILLIS_TO_SEC) % 60;
        int minutes = (int) ((millis / MILLIS_TO_MINS) % 60);
        // Hours are not reduced modulo 24, so a 25-hour value shows as "25:00:00".
        int hours = (int) ((millis / MILLIS_TO_HRS));

        if (hours > 0) {
            output = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            output = String.format("%02d:%02d", minutes, seconds);
        }

        return output;
    }

    /**
     * Opens and prepares a MediaPlayer synchronously on the file path to read its length in
     * milliseconds; MediaPlayer reports -1 when no duration is available, which timeConversion
     * shows as "00:00".
     */
    public static long getDuration(Context context, String path) throws IOException {

        final MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(path);
        mp.prepare();

        long duration = mp.getDuration();
        // Released right after reading, since each call creates its own player.
        mp.release();
        return duration;
    }

//--------------------------------------------for banner ad------------------------------------------------//
    /**
     * Determine the adaptive ad size from the ad container view's width.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        // Screen metrics supply the pixel density and a fallback width.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to density-independent units, which the adaptive size call expects; e.g.
        // 1080 px at density 2.625 gives 411.
        int adWidth = (int) (adWidthPixels / density);

        // Get Adaptive ad size and return for setting on the ad view.

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                VideoselctionActivity.this, adWidth);
    }


    /**
     * Builds a new AdView each call, clearing the container first so only one banner is ever
     * attached.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_selection));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // Size is read after the view is added and, through the posted call, after layout, so the
        // container width is normally known.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }


    //--------------------------------------------end for banner ad---------------------------------------------//
}
