/*
 * Robolectric tests of the video frame strip, which is given a video Uri, loads frames while
 * getLoadingState is true and draws them side by side. The videos are fake: only the metadata
 * retriever shadow knows them, with a 1 s length and one solid-coloured frame every 200 ms. Each
 * test lays the strip out 100 by 20, so five 20 px squares fit, waits for loading to end, then
 * draws the strip and reads the centre of each square.
 */
package com.jaygoo.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.jalveza.vidfliptrimmmer.host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTimeLineViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A 1 s video whose frames, as the strip of five 20 px squares asks for them, are solid colours. */
    private Uri video(String name, int... colours) {
        // No file exists at this Uri; the shadow answers for it through its DataSource.
        Uri uri = Uri.parse("file:///videos/" + name);
        DataSource source = DataSource.toDataSource(context, uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        for (int i = 0; i < colours.length; i++) {
            Bitmap frame = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colours[i]);
            // Frame i is registered at i times 200,000 microseconds, scaled to 20 by 20. Five
            // colours cover 0 to 0.8 s, one for each fifth of the 1000 ms video.
            ShadowMediaMetadataRetriever.addScaledFrame(source, i * 200_000L, 20, 20, frame);
        }
        return uri;
    }

    private void loaded(VideoTimeLineView view) throws InterruptedException {
        // This polls for up to 10 s, idling the main looper, until loading ends. The final idle
        // runs whatever was posted after that.
        DeviceHost.idleUntil(() -> !view.getLoadingState(), 10_000);
        shadowOf(getMainLooper()).idle();
    }

    /** The colour drawn in the middle of each of the five squares. */
    private int[] drawn(VideoTimeLineView view) {
        Bitmap screen = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        int[] colours = new int[5];
        for (int i = 0; i < 5; i++) {
            // Square i is read at its centre, x = i*20+10 and y = 10; for example, square 2 is
            // read at 50, 10.
            colours[i] = screen.getPixel(i * 20 + 10, 10);
        }
        return colours;
    }

    @Test
    public void drawsAFrameForEachSquareThatFitsLeftToRight() throws Exception {
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN};
        VideoTimeLineView view = new VideoTimeLineView(context, null);
        view.setVideo(video("one.mp4", colours));
        view.layout(0, 0, 100, 20);
        loaded(view);
        assertArrayEquals(colours, drawn(view));
    }

    /**
     * first is all red, while second alternates, so showing the wrong video's frames or putting
     * them in the wrong order fails the comparison.
     */
    private final int[] first = {Color.RED, Color.RED, Color.RED, Color.RED, Color.RED};
    private final int[] second = {Color.BLUE, Color.GREEN, Color.BLUE, Color.GREEN, Color.BLUE};

    /** A strip in multiple mode, laid out with the first video selected, its frames loading. */
    private VideoTimeLineView twoVideoStrip() {
        VideoTimeLineView view = new VideoTimeLineView(context, null);
        // Multiple mode is switched on before any video is set; setVideo then takes the index of
        // the video's slot.
        view.isMultiplevideos();
        view.setVideo(video("first.mp4", first), 0);
        view.layout(0, 0, 100, 20);
        return view;
    }

    @Test
    public void multipleModeKeepsAStripForEachVideo() throws Exception {
        VideoTimeLineView view = twoVideoStrip();
        loaded(view);
        view.setVideo(video("second.mp4", second), 1);
        loaded(view);
        assertArrayEquals(second, drawn(view));

        // Moving the selection back to slot 0 is expected to draw its kept frames at once, with no
        // new load.
        view.setCurrentPathPosition(0);
        assertArrayEquals(first, drawn(view));
        // clearList is expected to blank the shown strip, so all five centres read 0. Slot 1 is
        // still expected to keep its frames afterwards.
        view.clearList();
        assertArrayEquals(new int[5], drawn(view));
        view.setCurrentPathPosition(1);
        assertArrayEquals(second, drawn(view));
    }

    @Test
    public void framesGoToTheVideoTheyWereTakenFromWhenTheSelectionMoves() throws Exception {
        VideoTimeLineView view = twoVideoStrip();
        // This waits without running the main looper, so anything the first load posted is still
        // queued when the selection moves to slot 1. Those frames are expected to stay with slot
        // 0.
        while (view.getLoadingState()) {
            Thread.sleep(10);
        }
        view.setCurrentPathPosition(1);
        shadowOf(getMainLooper()).idle();
        view.setVideo(video("second.mp4", second), 1);
        loaded(view);
        assertArrayEquals(second, drawn(view));
        view.setCurrentPathPosition(0);
        assertArrayEquals(first, drawn(view));
    }

    @Test
    public void aStripLaidOutWithoutAVideoStopsLoadingAndLeavesTheAppRunning() throws Exception {
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Every exception that escapes a thread during the test is recorded here, so a crash in
        // loading work is caught rather than lost. The previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            VideoTimeLineView view = new VideoTimeLineView(context, null);
            // With no video set, the strip is expected to end loading, draw nothing and throw
            // nowhere.
            view.layout(0, 0, 100, 20);
            loaded(view);
            assertArrayEquals(new int[5], drawn(view));
            assertTrue(uncaught.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
