/*
 * Drives the single-screen trim editor under Robolectric with native graphics. Each test makes a
 * real clip through DeviceHost, starts the activity with the clip's path and probed length as
 * extras, then works its views as a user would. The helpers supply what the runner never does by
 * itself: they hand the TextureView a surface, send touch gestures to the trim bar and read back
 * the colours it draws. All of them read the editor field set by open, so open must run first. The
 * tests cover handle dragging, the thumbnail strip, preview shape and transforms, ranged playback,
 * export with its name checks, cancelling an export, the back prompt and a clip of zero length.
 */
package com.jalveza.vidfliptrimmmer.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.jalveza.vidfliptrimmmer.R;
import com.jalveza.vidfliptrimmmer.host.DeviceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/**
 * Native graphics mode makes draw calls produce real pixels, which timelineAt depends on when it
 * samples the trim bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEditScreen1Test {
    private File storage;
    private VideoEditScreen1 editor;

    @Before
    public void setUp() throws IOException {
        // Every clip a test makes goes into this directory from DeviceHost.
        storage = DeviceHost.setUp();
    }

    private VideoEditScreen1 open(File video) throws IOException {
        Intent intent = new Intent()
                .putExtra("videopath", video.getPath())
                .putExtra("duration", String.valueOf(DeviceHost.probe(video)[0]));
        // setup() drives the activity through create, start and resume, so its views are laid out
        // before the test touches them.
        editor = Robolectric.buildActivity(VideoEditScreen1.class, intent).setup().get();
        return editor;
    }

    /** The TextureView gets its surface, as it does on the device once it is shown. */
    private void giveSurface() {
        TextureView view = editor.findViewById(R.id.tv_rotate);
        // The listener is called directly because no real surface is ever made here; idling
        // afterwards runs whatever work the editor posted in reply, such as preparing its player.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), view.getWidth(), view.getHeight());
        shadowOf(getMainLooper()).idle();
    }

    private void drag(float fromX, float toX) {
        View bar = editor.findViewById(R.id.videoviewplayer);
        long now = SystemClock.uptimeMillis();
        // One down, one move and one up, 10 ms apart at y 10, so the bar must handle the whole
        // jump in a single move event.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    /** The x on the trim bar of a fraction of the video: the track runs between the 12 px handles. */
    private float x(float fraction) {
        // For a 224 px bar, x(0) is 12, x(0.25) is 12 + 200 × 0.25 = 62 and x(1) is 212.
        return 12 + (editor.findViewById(R.id.videoviewplayer).getWidth() - 24) * fraction;
    }

    /** The colour the trim bar draws half way down at x. */
    private int timelineAt(float x) {
        View bar = editor.findViewById(R.id.videoviewplayer);
        // The bitmap is the bar's own size, so any x inside the bar after rounding is a valid
        // pixel column.
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        return drawn.getPixel(Math.round(x), bar.getHeight() / 2);
    }

    private String text(int id) {
        return ((android.widget.TextView) editor.findViewById(id)).getText().toString();
    }

    private Dialog saveAs(String name) {
        // Returns the name dialog itself so callers can check whether it stayed open after a
        // rejected name.
        editor.findViewById(R.id.done).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.outputfilename)).setText(name);
        dialog.findViewById(R.id.export).performClick();
        return dialog;
    }

    @Test
    public void draggingTheHandlesSetsTheTrimRange() throws IOException {
        open(DeviceHost.makeVideo(storage, "clip.mp4", 4, 64, 48));
        giveSurface();
        assertEquals("00:00:04", text(R.id.tv_end));
        // Starting 6 px before the track grabs the middle of the 12 px left handle; a quarter of
        // 4000 ms gives 1000.
        drag(x(0) - 6, x(0.25f));
        // Likewise 6 px past the track grabs the right handle; three quarters of 4000 ms gives
        // 3000.
        drag(x(1) + 6, x(0.75f));
        assertEquals(1000, editor.trim[0]);
        assertEquals(3000, editor.trim[1]);
        assertEquals("00:00:01", text(R.id.tv_start));
        assertEquals("00:00:03", text(R.id.tv_end));

        // Pulling the start past the end stops it 400 ms short of the 3000 ms end, so the bar
        // keeps that gap between its handles.
        drag(x(0.25f) - 6, x(1));
        assertEquals(3000 - 400, editor.trim[0]);
    }

    @Test
    public void theStripShowsFramesFromAcrossTheVideo() throws Exception {
        File video = DeviceHost.makeVideo(storage, "clip.mp4", 4, 64, 48);
        // For a 4000 ms clip the interval is 500 ms, so frames are registered at 500, 1000 up to
        // 4000 ms.
        long interval = DeviceHost.probe(video)[0] / 8;
        Bitmap frame = DeviceHost.firstFrame(video);
        for (int index = 1; index <= 8; index++) {
            // The retriever keys frames by microseconds, hence the × 1000; every time gets the
            // same bitmap, so only the loading is checked, not the picture.
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), interval * index * 1000, frame);
        }
        open(video);
        for (int id : new int[]{R.id.image_one, R.id.image_eight}) {
            // Thumbnails load in the background, so the test idles until the first and last slots
            // have a drawable, for up to 10 s.
            DeviceHost.idleUntil(() -> ((ImageView) editor.findViewById(id)).getDrawable() != null, 10_000);
        }
    }

    /** The shape, width over height, of the picture that the preview shows of a video of this size. */
    private float previewShape(int width, int height) throws IOException {
        // The listener runs for each new shadow player and sets the fields it reports as the
        // video's size, which the editor reads to size its preview.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", width);
            ReflectionHelpers.setField(shadow, "videoHeight", height);
        });
        open(DeviceHost.makeVideo(storage, width + "x" + height + ".mp4", 1, width, height));
        giveSurface();
        TextureView view = editor.findViewById(R.id.tv_rotate);
        float[] scale = new float[9];
        view.getTransform(null).getValues(scale);
        // With a 200 × 200 view whose matrix scales x by 1 and y by 0.75, this gives 200 / 150 ≈
        // 1.33, the shape of a 64 × 48 clip.
        return scale[Matrix.MSCALE_X] * view.getWidth() / (scale[Matrix.MSCALE_Y] * view.getHeight());
    }

    @Test
    public void thePreviewKeepsTheVideosShape() throws IOException {
        assertEquals(64 / 48f, previewShape(64, 48), 0.02);
        assertEquals(1f, previewShape(48, 48), 0.02);
    }

    @Test
    public void losingTheSurfaceReleasesThePlayerAndANewOneMakesAnother() throws IOException {
        open(DeviceHost.makeVideo(storage, "clip.mp4", 1, 64, 48));
        giveSurface();
        MediaPlayer player = editor.mp;
        TextureView view = editor.findViewById(R.id.tv_rotate);
        // Returning true tells the TextureView to release the SurfaceTexture itself; the editor
        // must also release its player, which the END state shows.
        assertTrue(view.getSurfaceTextureListener().onSurfaceTextureDestroyed(new SurfaceTexture(false)));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // A fresh surface must give the editor a new player that can start, since the old one can
        // no longer be used.
        giveSurface();
        editor.findViewById(R.id.iv_playpause).performClick();
        assertTrue(editor.mp.isPlaying());
    }

    @Test
    public void rotateAndFlipTurnAndMirrorThePreview() throws IOException {
        open(DeviceHost.makeVideo(storage, "clip.mp4", 1, 64, 48));
        View preview = editor.findViewById(R.id.tv_rotate);
        // Right adds 90 and each left takes 90 away, so the view ends at -90 while currentdegree
        // wraps into 0 to 359 as 270.
        editor.findViewById(R.id.rightrotate).performClick();
        assertEquals(90f, preview.getRotation(), 0);
        editor.findViewById(R.id.leftrotate).performClick();
        editor.findViewById(R.id.leftrotate).performClick();
        assertEquals(-90f, preview.getRotation(), 0);
        assertEquals(270, editor.currentdegree);
        // Each flip button toggles the sign of its scale, so a second horizontal flip brings
        // scaleX back to 1.
        editor.findViewById(R.id.fliphorizontal).performClick();
        editor.findViewById(R.id.flipvertical).performClick();
        assertEquals(-1f, preview.getScaleX(), 0);
        assertEquals(-1f, preview.getScaleY(), 0);
        editor.findViewById(R.id.fliphorizontal).performClick();
        assertEquals(1f, preview.getScaleX(), 0);
    }

    @Test
    public void playPlaysFromTheRangeStartAndPausesAtItsEnd() throws IOException {
        open(DeviceHost.makeVideo(storage, "clip.mp4", 4, 64, 48));
        // Before any surface exists, playing fails and the editor shows a toast.
        editor.findViewById(R.id.iv_playpause).performClick();
        assertEquals("Failed to play video.", ShadowToast.getTextOfLatestToast());

        giveSurface();
        // The range becomes 1000 to 2000 ms of the 4000 ms clip.
        drag(x(0) - 6, x(0.25f));
        drag(x(1) + 6, x(0.5f));
        editor.findViewById(R.id.iv_playpause).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(editor.mp.isPlaying());
        // Playback must start from the range start, within 100 ms.
        assertEquals(1000, editor.mp.getCurrentPosition(), 100);
        // After 700 ms the position is near 1700, inside the range, and the bar draws its white
        // marker at that point.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(editor.mp.isPlaying());
        float marker = x(editor.mp.getCurrentPosition() / 4000f);
        assertEquals(Color.WHITE, timelineAt(marker));
        // 600 ms more brings the total past 1300 ms from a 1000 ms start, so playback has reached
        // the 2000 ms end and paused; the marker is gone from that spot.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(editor.mp.isPlaying());
        assertEquals(Color.TRANSPARENT, timelineAt(marker));
        assertTrue(editor.mp.getCurrentPosition() >= 2000);

        // The first tap starts again and the second pauses, so the button toggles.
        editor.findViewById(R.id.iv_playpause).performClick();
        editor.findViewById(R.id.iv_playpause).performClick();
        assertFalse(editor.mp.isPlaying());
    }

    @Test
    public void saveExportsTheTrimmedTurnedVideoAndPreviewsIt() throws Exception {
        open(DeviceHost.makeVideo(storage, "clip.mp4", 3, 64, 48));
        giveSurface();
        // The start moves to 1000 ms of the 3000 ms clip, leaving 2000 ms to export, then the
        // picture turns right.
        drag(x(0) - 6, x(1 / 3f));
        editor.findViewById(R.id.rightrotate).performClick();

        // An empty name is refused with a toast and the dialog stays open for another try.
        Dialog empty = saveAs("");
        assertEquals("Please enter file name", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isShowing());
        // A file already at the storing location with the same name must also be refused.
        new File(VideoEditScreen1.getStoringLocation(editor), "taken.mp4").createNewFile();
        Dialog taken = saveAs("taken");
        assertEquals("File name is already exists.", ShadowToast.getTextOfLatestToast());
        assertTrue(taken.isShowing());

        // A valid name closes the name dialog and opens the progress dialog; the preview activity
        // starting, within 60 s, marks the end of the export.
        Dialog name = saveAs("out");
        assertFalse(name.isShowing());
        assertTrue(editor.dialog.isShowing());
        DeviceHost.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 60_000);

        File out = new File(VideoEditScreen1.getStoringLocation(editor), "out.mp4");
        int[] facts = DeviceHost.probe(out);
        // The output lasts the 2000 ms range, within 150 ms, and the right turn swaps the 64 × 48
        // frame to 48 wide and 64 high.
        assertEquals(2000, facts[0], 150);
        assertEquals(48, facts[1]);
        assertEquals(64, facts[2]);
        // The progress text takes a form such as "42 %".
        assertTrue(editor.progresstext.getText().toString().matches("\\d+ %"));
        assertFalse(editor.dialog.isShowing());
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(out.getPath(), preview.getStringExtra("UriString"));
        assertFalse(preview.getBooleanExtra("isMyCreation", true));
        // Exactly one media store row with the output path shows the file was registered.
        try (Cursor row = editor.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + " = ?", new String[]{out.getPath()}, null)) {
            assertEquals(1, row.getCount());
        }
    }

    @Test
    public void cancellingTheExportStopsFfmpegAndDeletesThePartialFile() throws Exception {
        // A 60 s clip keeps ffmpeg busy long enough for the test to cancel while the output file
        // is still being written.
        open(DeviceHost.makeVideo(storage, "long.mp4", 60, 64, 48));
        saveAs("partial");
        File out = new File(VideoEditScreen1.getStoringLocation(editor), "partial.mp4");
        DeviceHost.idleUntil(out::exists, 30_000);
        // Cancelling must delete the partial file at once.
        editor.dialog.findViewById(R.id.cancledialog).performClick();
        assertFalse(out.exists());
        // The real sleep gives the background encoder time to stop, and idling runs any callbacks
        // it posted, so the file must not reappear and no preview must start.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(out.exists());
        assertFalse(editor.dialog.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void backAsksAndThenReturnsToThePicker() throws IOException {
        open(DeviceHost.makeVideo(storage, "clip.mp4", 1, 64, 48));
        // Back only asks; the positive button then opens the picker and finishes the editor.
        editor.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(VideoselctionActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aVideoWithoutALengthClosesTheEditor() throws IOException {
        // An empty file with a length of "0" must make the editor show a toast and close straight
        // away.
        File broken = new File(storage, "broken.mp4");
        broken.createNewFile();
        editor = Robolectric.buildActivity(VideoEditScreen1.class,
                new Intent().putExtra("videopath", broken.getPath()).putExtra("duration", "0")).setup().get();
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }
}
