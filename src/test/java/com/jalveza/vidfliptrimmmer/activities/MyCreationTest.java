/*
 * Robolectric tests for MyCreation, the list of exported videos. They write small videos with
 * spaced modification times into the export folder, open the screen, and act through row views,
 * the toolbar and the confirm dialog. Selection state lives in static fields of MyVideosAdapter,
 * so each test clears it first. The list is read after a short idle so pending layout has run.
 */
package com.jalveza.vidfliptrimmmer.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveza.vidfliptrimmmer.R;
import com.jalveza.vidfliptrimmmer.adapter.MyVideosAdapter;
import com.jalveza.vidfliptrimmmer.host.DeviceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.io.InputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;
    private MyCreation creation;

    @Before
    public void setUp() throws IOException {
        DeviceHost.setUp();
        // These statics outlive one activity, so a selection left by an earlier test would change
        // the title and toolbar here.
        MyVideosAdapter.isSelectionMode = false;
        MyVideosAdapter.isSelectAll = false;
        MyVideosAdapter.isDeselectAll = false;
        MyVideosAdapter.itemsfordelte.clear();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // MyCreation lists the videos found in this folder.
        folder = new File(VideoEditScreen1.getStoringLocation(app));
    }

    /** Exports named oldest first. */
    private File[] exports(String... names) throws IOException {
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = DeviceHost.makeVideo(folder, names[i], 1, 64, 48);
            // Example: for three names the first is dated three minutes ago, the second two and
            // the third one, so the last name is the newest.
            files[i].setLastModified(System.currentTimeMillis() - (names.length - i) * 60_000L);
        }
        return files;
    }

    private void open() {
        creation = Robolectric.buildActivity(MyCreation.class, new Intent().putExtra("fromMain", "yes")).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    /** The list as the screen lays it out on its next frame. */
    private RecyclerView list() {
        // Advancing the clock 50 ms lets the layout pass run before rows are looked up.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return creation.findViewById(R.id.savedvideo);
    }

    private View row(int position) {
        // Null until the row has been laid out, so list() runs first.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int position) {
        return ((TextView) row(position).findViewById(R.id.filename)).getText().toString();
    }

    private String title() {
        return ((TextView) creation.findViewById(R.id.titletext)).getText().toString();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** A finger held on the row past the long-press time, then lifted. */
    private void longPress(int position) {
        View row = row(position).findViewById(R.id.mainview);
        long now = SystemClock.uptimeMillis();
        // A real touch stream is used so the view's own long-press timer fires, unlike
        // performLongClick.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Holds past the system long-press timeout, with 200 ms to spare.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        long up = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, up, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(getMainLooper()).idle();
    }

    private boolean shown(int id) {
        return creation.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsTheExportsNewestFirstWithThumbnails() throws Exception {
        exports("first.mp4", "second.mp4", "third.mp4");
        open();
        assertEquals(3, list().getAdapter().getItemCount());
        // Newest first: the last file written, third.mp4, is on top.
        assertEquals("third.mp4", name(0));
        assertEquals("first.mp4", name(2));
        assertTrue(shown(R.id.recyclelayout));
        assertFalse(shown(R.id.emptyview));
        ImageView thumbnail = row(0).findViewById(R.id.videothumnail);
        // The thumbnail appears later, so the test waits up to ten seconds for a drawable.
        DeviceHost.idleUntil(() -> thumbnail.getDrawable() != null, 10_000);
    }

    @Test
    public void withOnlyAnEmptyFileTheEmptyViewOffersToCreate() throws IOException {
        File empty = new File(folder, "empty.mp4");
        empty.createNewFile();
        open();
        // A zero-byte file is deleted when the list is built, leaving nothing to show.
        assertFalse(empty.exists());
        assertTrue(shown(R.id.emptyview));
        assertFalse(shown(R.id.recyclelayout));
        creation.findViewById(R.id.createbutton).performClick();
        assertEquals(VideoselctionActivity.class.getName(), shadowOf(creation).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingARowOpensItsPreview() throws IOException {
        File[] files = exports("clip.mp4");
        open();
        row(0).findViewById(R.id.mainview).performClick();
        Intent preview = shadowOf(creation).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(files[0].getPath(), preview.getStringExtra("UriString"));
        // With isMyCreation true, back in the preview returns to this list instead of opening it
        // anew.
        assertTrue(preview.getBooleanExtra("isMyCreation", false));
    }

    @Test
    public void aRowSharesItsFileThroughTheFileProvider() throws IOException {
        File[] files = exports("clip.mp4");
        open();
        row(0).findViewById(R.id.sharevideo).performClick();
        Intent share = shadowOf(creation).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri uses the app's FileProvider authority and reads back the whole file.
        assertEquals("com.jalveza.vidfliptrimmmer.provider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals(files[0].length(), in.readAllBytes().length);
        }
    }

    @Test
    public void aRowDeletesItsFileOnceConfirmed() throws IOException {
        File[] files = exports("keep.mp4", "drop.mp4");
        open();
        // Row 0 holds drop.mp4, the newer file, so only that one is deleted.
        row(0).findViewById(R.id.deletevideo).performClick();
        confirm();
        assertFalse(files[1].exists());
        assertTrue(files[0].exists());
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("keep.mp4", name(0));
    }

    @Test
    public void selectionModeTogglesRowsAndEndsWithTheLastOne() throws IOException {
        exports("a.mp4", "b.mp4", "c.mp4");
        open();
        longPress(0);
        assertTrue(shown(R.id.delete) && shown(R.id.share) && shown(R.id.selectall));
        // The long press enters selection mode with the pressed row already selected.
        assertEquals("1 selected files", title());
        assertTrue(((CheckBox) row(0).findViewById(R.id.select_check)).isChecked());

        row(1).findViewById(R.id.mainview).performClick();
        assertEquals("2 selected files", title());
        row(0).findViewById(R.id.mainview).performClick();
        assertEquals("1 selected files", title());
        row(1).findViewById(R.id.mainview).performClick();
        // Deselecting the last selected row ends selection mode and restores the title.
        assertEquals("My Creation", title());
        assertFalse(MyVideosAdapter.isSelectionMode);
        assertFalse(shown(R.id.delete));

        // performLongClick enters selection mode just as the touch stream does.
        row(2).findViewById(R.id.mainview).performLongClick();
        CheckBox all = creation.findViewById(R.id.selectall);
        all.performClick();
        // list() idles the looper so the screen's response to select all has run before the title
        // is read.
        list();
        assertEquals("3 selected files", title());
        all.performClick();
        list();
        // A second press deselects all and ends selection mode.
        assertEquals("My Creation", title());
        assertFalse(shown(R.id.selectall));
    }

    @Test
    public void deletingTheSelectionRemovesEachSelectedFile() throws IOException {
        File[] files = exports("a.mp4", "b.mp4", "c.mp4");
        open();
        row(0).findViewById(R.id.mainview).performLongClick();
        // Newest first, row 0 is c.mp4 and row 2 is a.mp4, so b.mp4 is the file kept.
        row(2).findViewById(R.id.mainview).performClick();
        creation.findViewById(R.id.delete).performClick();
        confirm();
        assertFalse(files[2].exists());
        assertFalse(files[0].exists());
        assertTrue(files[1].exists());
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("My Creation", title());
        assertFalse(shown(R.id.delete));
    }

    @Test
    public void sharingTheSelectionSendsEveryFileAndResetsOnReturn() throws IOException {
        exports("a.mp4", "b.mp4");
        open();
        row(0).findViewById(R.id.mainview).performLongClick();
        row(1).findViewById(R.id.mainview).performClick();
        creation.findViewById(R.id.share).performClick();
        Intent share = shadowOf(creation).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("video/*", share.getType());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Each selected file becomes one FileProvider Uri in the stream list.
        assertEquals(2, uris.size());
        assertEquals("com.jalveza.vidfliptrimmmer.provider", uris.get(0).getAuthority());

        // Pausing and resuming, as on return from the share sheet, clears the selection.
        creation.onPause();
        creation.onResume();
        assertTrue(MyVideosAdapter.itemsfordelte.isEmpty());
        assertFalse(shown(R.id.share));
        assertEquals("My Creation", title());
    }

    @Test
    public void backLeavesSelectionModeFirstThenGoesHome() throws IOException {
        exports("a.mp4");
        open();
        row(0).findViewById(R.id.mainview).performLongClick();
        // Back while selecting only leaves selection mode; the screen stays open.
        creation.onBackPressed();
        assertFalse(MyVideosAdapter.isSelectionMode);
        assertFalse(shown(R.id.delete));
        assertEquals("My Creation", title());
        assertFalse(creation.isFinishing());

        creation.findViewById(R.id.back).performClick();
        // The back button then opens the home screen and finishes this one.
        assertEquals(MainActivity.class.getName(), shadowOf(creation).getNextStartedActivity().getComponent().getClassName());
        assertTrue(creation.isFinishing());
    }
}
