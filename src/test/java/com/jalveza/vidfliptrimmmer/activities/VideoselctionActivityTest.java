/*
 * Robolectric tests of the video picker screen. Before each test, DeviceHost builds fresh shared
 * storage and a media store holding two ffmpeg-made videos: clip.mp4 in DCIM/Camera, dated a
 * minute back, and movie.mp4 in Movies. Each test drives the started activity through clicks and
 * checks what it lays out, which intents it starts and what it puts in its static lists. The main
 * looper is advanced by hand, so rows and results only appear after a test idles it.
 */
package com.jalveza.vidfliptrimmmer.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalveza.vidfliptrimmmer.R;
import com.jalveza.vidfliptrimmmer.host.DeviceHost;
import com.jalveza.vidfliptrimmmer.utils.RealPath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoselctionActivityTest {
    /**
     * storage is the temp shared-storage root that DeviceHost returns; clip and movie are remade
     * in every setUp.
     */
    private File storage, clip, movie;
    /**
     * This is the media-store Uri returned when movie is inserted. Its last path segment is the
     * row id that the document Uris below are built from.
     */
    private Uri movieUri;
    private VideoselctionActivity picker;

    @Before
    public void setUp() throws IOException {
        storage = DeviceHost.setUp();
        // selectedimage is static and outlives each activity, so a path from an earlier test would
        // still be in it; the camera test waits for this list to become non-empty.
        VideoselctionActivity.selectedimage.clear();
        clip = DeviceHost.makeVideo(new File(storage, "DCIM/Camera"), "clip.mp4", 2, 64, 48);
        movie = DeviceHost.makeVideo(new File(storage, "Movies"), "movie.mp4", 3, 64, 48);
        // Backdating clip by a minute gives the two files distinct modification times, so
        // newest-first order puts movie at row 0 and clip at row 1.
        clip.setLastModified(System.currentTimeMillis() - 60_000);
        // Both rows are entered before the activity is built, so its first query of the store sees
        // them.
        DeviceHost.scan(clip);
        movieUri = DeviceHost.scan(movie);
        // setup() runs create, start and resume, so the activity's views exist when the tests look
        // them up.
        picker = Robolectric.buildActivity(VideoselctionActivity.class).setup().get();
    }

    /** The list as the screen lays it out on its next frame. */
    private RecyclerView list() {
        // Running 50 ms of main-looper time lets pending layout and posted work finish, so the
        // rows have view holders when they are looked up.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return picker.findViewById(R.id.albummediaselect);
    }

    /**
     * If the row at this position is not laid out, findViewHolderForAdapterPosition returns null
     * and this throws NullPointerException.
     */
    private String text(int row, int id) {
        return ((TextView) list().findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsAllVideosNewestFirstWithTheirDetails() {
        assertEquals("All Videos", ((TextView) picker.findViewById(R.id.spinner)).getText().toString());
        assertEquals(2, list().getAdapter().getItemCount());
        // Titles are the file names without their extension, as DeviceHost.scan stores them.
        assertEquals("movie", text(0, R.id.videoname));
        assertEquals("clip", text(1, R.id.videoname));
        // movie was made 3 seconds long, so its length shows as 00:03.
        assertEquals("00:03", text(0, R.id.video_duration));
        // The size is expected to be the platform's short file-size string for the file's byte
        // length, upper-cased.
        assertEquals(android.text.format.Formatter.formatShortFileSize(picker, movie.length()).toUpperCase(), text(0, R.id.videosize));
        // The date format is not pinned; the test only checks that some date text is shown.
        assertTrue(text(0, R.id.modifieddate).length() > 0);
    }

    @Test
    public void anEmptyDeviceOpensThePickerWithBrowseAndCamera() {
        // The first activity has already queried the full store, so every video row is deleted and
        // a second activity is built to see the empty state.
        picker.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
        picker = Robolectric.buildActivity(VideoselctionActivity.class).setup().get();
        assertEquals("All Videos", ((TextView) picker.findViewById(R.id.spinner)).getText().toString());
        assertEquals(0, list().getAdapter().getItemCount());

        picker.findViewById(R.id.browse).performClick();
        // Browse starts a chooser for a result; the GET_CONTENT intent is the chooser's wrapped
        // EXTRA_INTENT.
        Intent get = shadowOf(picker).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        // The permissions are granted to the application before the camera click, and the test
        // then expects the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        picker.findViewById(R.id.camera).performClick();
        // Idling lets any work posted by the click run before the started intent is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(picker).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void choosingAnAlbumShowsOnlyItsVideos() {
        picker.findViewById(R.id.spinner).performClick();
        // The spinner click opens a ListPopupWindow of albums; the application shadow hands back
        // the latest one.
        ListPopupWindow albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        assertTrue(albums.isShowing());
        // A count of 3 fits All Videos plus the two folders the videos sit in.
        assertEquals(3, albums.getListView().getAdapter().getCount());
        // This test does not fix the order of the two folder albums, so it reads the static
        // buckets list. If entry 1 is Camera it clicks position 1; otherwise it clicks 2.
        int camera = VideoselctionActivity.buckets.get(1).getname().equals("Camera") ? 1 : 2;
        albums.performItemClick(camera);
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.spinner)).getText().toString());
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("clip", text(0, R.id.videoname));
    }

    @Test
    public void tappingAVideoOpensTheTrimEditor() throws IOException {
        // Row 1 is clip. Tapping its mainView should start the editor directly, not for a result.
        list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mainView).performClick();
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(VideoEditScreen1.class.getName(), edit.getComponent().getClassName());
        assertEquals(clip.getPath(), edit.getStringExtra("videopath"));
        // The duration extra is the ffprobe length in milliseconds, as a string.
        assertEquals(String.valueOf(DeviceHost.probe(clip)[0]), edit.getStringExtra("duration"));

        // A file whose length the retriever can't read still goes to the editor, which then tries
        // itself and closes when it can't either.
        ShadowMediaMetadataRetriever.reset();
        // After the reset the retriever shadow has no metadata for movie, so the picker is
        // expected to send no duration extra.
        list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mainView).performClick();
        Intent noLength = shadowOf(picker).getNextStartedActivity();
        assertEquals(movie.getPath(), noLength.getStringExtra("videopath"));
        assertNull(noLength.getStringExtra("duration"));
        VideoEditScreen1 editor = Robolectric.buildActivity(VideoEditScreen1.class, noLength).setup().get();
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void browseSendsTheChosenFileToTheTrimEditor() throws IOException {
        picker.findViewById(R.id.browse).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("video/mp4", get.getType());

        // This is a documents-provider Uri shaped like the system picker's: the video type and the
        // media-store row id, with the colon escaped as %3A.
        Uri document = Uri.parse("content://com.android.providers.media.documents/document/video%3A" + movieUri.getLastPathSegment());
        // The shadows must also know movie under this Uri, or its length could not be read through
        // it.
        DeviceHost.describe(movie, document);
        // This delivers the result as though the user had picked the file. The picker is expected
        // to turn it back into the file path and open the editor.
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(document));
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(VideoEditScreen1.class.getName(), edit.getComponent().getClassName());
        assertEquals(movie.getPath(), edit.getStringExtra("videopath"));
        assertEquals(String.valueOf(DeviceHost.probe(movie)[0]), edit.getStringExtra("duration"));
    }

    @Test
    public void realPathResolvesEachFormOfUri() {
        // The row id of movie; each document Uri below names it after a type prefix.
        String id = movieUri.getLastPathSegment();
        assertEquals(movie.getPath(), RealPath.getPathFromUri(Uri.fromFile(movie), picker));
        assertEquals(movie.getPath(), RealPath.getPathFromUri(movieUri, picker));
        assertEquals(movie.getPath(), RealPath.getPathFromUri(
                Uri.parse("content://com.android.providers.media.documents/document/video%3A" + id), picker));
        // The same id under the image type is expected to give null, since the store holds no
        // image row.
        assertNull(RealPath.getPathFromUri(
                Uri.parse("content://com.android.providers.media.documents/document/image%3A" + id), picker));
        // An external-storage document id is a volume, a colon, then a relative path. Primary is
        // expected to map to the storage root, so primary:Movies/movie.mp4 gives
        // storage/Movies/movie.mp4.
        assertEquals(new File(storage, "Movies/movie.mp4").getPath(), RealPath.getPathFromUri(
                Uri.parse("content://com.android.externalstorage.documents/document/primary%3AMovies%2Fmovie.mp4"), picker));
    }

    @Test
    public void cameraPhotoIsSavedAsANewJpegInDcimCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        picker.findViewById(R.id.camera).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Request code 10 is the code the picker is expected to use for capture.
        assertEquals(10, capture.requestCode);

        // A camera app would write to the EXTRA_OUTPUT Uri, so the test writes a 64 by 48 blue
        // JPEG there itself.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (OutputStream out = picker.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The save may finish off the main thread, so this polls for up to 10 s, idling the
        // looper, until a path appears.
        DeviceHost.idleUntil(() -> !VideoselctionActivity.selectedimage.isEmpty(), 10_000);

        File saved = new File(VideoselctionActivity.selectedimage.get(0));
        assertEquals(new File(storage, "DCIM/Camera"), saved.getParentFile());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image size. 64 by 48 matches the written photo, which
        // shows that the saved file is that image.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        assertEquals(64, size.outWidth);
        assertEquals(48, size.outHeight);
    }

    @Test
    public void backReturnsHome() {
        picker.findViewById(R.id.back).performClick();
        // Back is expected to start MainActivity and to finish the picker.
        assertEquals(MainActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }
}
