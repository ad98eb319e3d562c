/*
 * Exercises the two-page rotate and trim screen under Robolectric with native graphics, judging
 * the turn and flip through the bitmap frame it shows rather than a player. Each test resets
 * RotateFrag's static turn and flip state, makes a clip in a Movies folder under the DeviceHost
 * storage, starts the screen and waits until the rotate page shows a bitmap. The buttons are
 * checked by where known pixels land in that frame. Exports are checked by probing the file
 * written to the screen's output folder, the preview it launches and its media store row. Further
 * tests cover the tab views, recreation, an unreadable file, cancelling an export and the back
 * prompt.
 */
package com.jalveza.vidfliptrimmmer.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalveza.vidfliptrimmmer.R;
import com.jalveza.vidfliptrimmmer.fragment.RotateFrag;
import com.jalveza.vidfliptrimmmer.host.DeviceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEditScreenTest {
    private File storage;
    private ActivityController<VideoEditScreen> controller;
    private VideoEditScreen screen;

    @Before
    public void setUp() throws IOException {
        storage = DeviceHost.setUp();
        // These are static fields, so they outlive each test's activity; resetting them makes
        // every test start upright and unflipped.
        RotateFrag.currentdegree = 0;
        RotateFrag.fliphorizontal = false;
        RotateFrag.flipvertical = false;
    }

    private void open(double seconds) throws Exception {
        File video = DeviceHost.makeVideo(new File(storage, "Movies"), "clip.mp4", seconds, 64, 48);
        Intent intent = new Intent().putExtra("videopath", video.getPath())
                .putExtra("duration", String.valueOf(DeviceHost.probe(video)[0]));
        controller = Robolectric.buildActivity(VideoEditScreen.class, intent).setup();
        screen = controller.get();
        // The frame is decoded in the background, so the test waits up to 10 s for a bitmap to
        // appear.
        DeviceHost.idleUntil(() -> frame() != null, 10_000);
    }

    private Bitmap frame() {
        ImageView view = screen.findViewById(R.id.imageview);
        // Returns null while the view is missing or its drawable is not yet a bitmap, which is
        // what the waits poll for.
        return view != null && view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private Dialog saveAs(String name) {
        screen.findViewById(R.id.done).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.outputfilename)).setText(name);
        dialog.findViewById(R.id.export).performClick();
        return dialog;
    }

    private File output(String name) {
        // The folder the screen exports into, under the test storage; the name gets an .mp4
        // suffix.
        return new File(storage, "Pictures/Smart Video Rotate And Flip/" + name + ".mp4");
    }

    @Test
    public void opensWithARotatePageAndAnEmptyTrimPage() throws Exception {
        open(1);
        ViewPager pager = screen.findViewById(R.id.typesviewpager);
        // There are two pages, and the trim page at index 1 exists even before it is shown.
        assertEquals(2, pager.getAdapter().getCount());
        assertNotNull(screen.pageadapter.getItem(1));
        pager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());

        // As after turning the device: the system makes the rotate page again by itself.
        screen = controller.recreate().get();
        // A recreated screen must load and show its frame again.
        DeviceHost.idleUntil(() -> frame() != null, 10_000);
    }

    @Test
    public void selectingATabSwapsTheTabViews() throws Exception {
        open(1);
        TabLayout tabs = screen.findViewById(R.id.typestablayout);
        // The selected tab gets the childselect view and the other tab childunselect, each with
        // the matching title, and selecting back swaps them.
        tabs.getTabAt(1).select();
        assertSame(screen.childselect, tabs.getTabAt(1).getCustomView());
        assertSame(screen.childunselect, tabs.getTabAt(0).getCustomView());
        assertEquals("Trim", ((TextView) screen.childselect.findViewById(R.id.selectedtabtitle)).getText().toString());
        assertEquals("Rotate", ((TextView) screen.childunselect.findViewById(R.id.selectedtabtitle)).getText().toString());

        tabs.getTabAt(0).select();
        assertSame(screen.childselect, tabs.getTabAt(0).getCustomView());
        assertEquals("Rotate", ((TextView) screen.childselect.findViewById(R.id.selectedtabtitle)).getText().toString());
    }

    @Test
    public void theFrameTurnsAndMirrorsWithTheButtons() throws Exception {
        open(1);
        // The 64 × 48 clip shows unturned, 64 wide.
        Bitmap original = frame(), shown = original;
        assertEquals(64, shown.getWidth());
        screen.findViewById(R.id.fliphorizontal).performClick();
        assertTrue(RotateFrag.fliphorizontal);
        // A horizontal flip of a 64 px wide frame moves column 0 to column 63.
        assertEquals(shown.getPixel(0, 10), frame().getPixel(63, 10));
        shown = frame();
        screen.findViewById(R.id.flipvertical).performClick();
        assertTrue(RotateFrag.flipvertical);
        // A vertical flip of a 48 px high frame moves row 0 to row 47.
        assertEquals(shown.getPixel(5, 0), frame().getPixel(5, 47));

        screen.findViewById(R.id.rightrotate).performClick();
        assertEquals(90, RotateFrag.currentdegree);
        // A quarter turn swaps the sides, so the frame becomes 48 wide.
        assertEquals(48, frame().getWidth());
        screen.findViewById(R.id.leftrotate).performClick();
        screen.findViewById(R.id.leftrotate).performClick();
        // Two lefts from 90 give 270, still turned on its side, so the frame is 64 high.
        assertEquals(270, RotateFrag.currentdegree);
        assertEquals(64, frame().getHeight());

        // A flip on the turned frame, then one more turn: upright again, flipped top to bottom.
        screen.findViewById(R.id.fliphorizontal).performClick();
        screen.findViewById(R.id.rightrotate).performClick();
        assertEquals(0, RotateFrag.currentdegree);
        assertEquals(64, frame().getWidth());
        // The pixel that sat at row 47 of the first frame is now at row 0.
        assertEquals(original.getPixel(5, 47), frame().getPixel(5, 0));
    }

    @Test
    public void aFileWithoutPicturesStillTurnsAndItsExportFailsVisibly() throws Exception {
        File broken = new File(storage, "broken.mp4");
        // Three bytes hold no pictures, so no frame can be shown.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        screen = Robolectric.buildActivity(VideoEditScreen.class,
                new Intent().putExtra("videopath", broken.getPath()).putExtra("duration", "1000")).setup().get();
        // The buttons must still update the shared turn and flip state without a frame.
        shadowOf(getMainLooper()).idle();
        screen.findViewById(R.id.rightrotate).performClick();
        screen.findViewById(R.id.fliphorizontal).performClick();
        assertEquals(90, RotateFrag.currentdegree);
        assertTrue(RotateFrag.fliphorizontal);

        saveAs("copy");
        // The export fails, closing the progress dialog with a toast and starting no preview.
        DeviceHost.idleUntil(() -> !screen.dialog.isShowing(), 30_000);
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void saveExportsTheTurnedVideoAndPreviewsIt() throws Exception {
        open(1);
        screen.findViewById(R.id.rightrotate).performClick();

        Dialog empty = saveAs("");
        assertEquals("Please enter file name", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isShowing());
        // The output folder may not exist yet, so it is made before the clashing file.
        output("taken").getParentFile().mkdirs();
        output("taken").createNewFile();
        Dialog taken = saveAs("taken");
        // This screen words its duplicate-name toast differently from the single-screen editor.
        assertEquals("File is already exist", ShadowToast.getTextOfLatestToast());
        assertTrue(taken.isShowing());

        saveAs("turned");
        // The end of the export is marked by the preview starting; the right turn gives 48 × 64,
        // and the progress text mirrors the seek bar's value.
        DeviceHost.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 60_000);
        int[] facts = DeviceHost.probe(output("turned"));
        assertEquals(48, facts[1]);
        assertEquals(64, facts[2]);
        assertTrue(screen.seekBar.getProgress() > 0);
        assertEquals(screen.seekBar.getProgress() + " %", screen.progresstext.getText().toString());
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(output("turned").getPath(), preview.getStringExtra("UriString"));
        assertFalse(preview.getBooleanExtra("isMyCreation", true));
        try (Cursor row = screen.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + " = ?", new String[]{output("turned").getPath()}, null)) {
            assertEquals(1, row.getCount());
        }
    }

    @Test
    public void leftWithAFlipExportsThePictureTheScreenShows() throws Exception {
        open(1);
        screen.findViewById(R.id.leftrotate).performClick();
        screen.findViewById(R.id.flipvertical).performClick();
        Bitmap shown = frame();
        // The name holds a space, so the export must cope with one in its path.
        saveAs("dog turned");
        DeviceHost.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 60_000);
        Bitmap exported = DeviceHost.firstFrame(output("dog turned"));
        assertEquals(shown.getWidth(), exported.getWidth());
        assertEquals(shown.getHeight(), exported.getHeight());
        // Both pictures have the same size either way, so the colour difference tells that the
        // export matches the shown frame rather than its 180-degree turn.
        assertTrue(difference(exported, shown, false) < difference(exported, shown, true));
    }

    /** How far apart two pictures' colours are, the second one turned by 180 degrees or not. */
    private static long difference(Bitmap a, Bitmap b, boolean turned) {
        // Walks over a's size for both pictures, so b must be at least as large.
        int w = a.getWidth(), h = a.getHeight();
        long sum = 0;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int p = a.getPixel(x, y), q = turned ? b.getPixel(w - 1 - x, h - 1 - y) : b.getPixel(x, y);
                // Alpha is left out; a pure red pixel against a pure blue one adds 255 + 0 + 255 =
                // 510.
                sum += Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                        + Math.abs(Color.blue(p) - Color.blue(q));
            }
        }
        return sum;
    }

    @Test
    public void cancellingTheExportStopsFfmpegAndDeletesThePartialFile() throws Exception {
        // A 60 s clip keeps the export running; once the partial file appears, cancelling must
        // delete it at once.
        open(60);
        saveAs("partial");
        DeviceHost.idleUntil(output("partial")::exists, 30_000);
        screen.dialog.findViewById(R.id.cancledialog).performClick();
        assertFalse(output("partial").exists());
        // The real sleep lets the background encoder stop, and idling runs any late callbacks; the
        // file must stay gone and no preview may start.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(output("partial").exists());
        assertFalse(screen.dialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void backAsksAndThenReturnsToThePicker() throws Exception {
        open(1);
        // The screen's own back button asks first; the positive button opens the picker and
        // finishes the screen.
        screen.findViewById(R.id.back).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(VideoselctionActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
