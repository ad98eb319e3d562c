/*
 * Robolectric tests of the app's small model and storage classes: a view that draws a bitmap
 * rotated, a list of strings in a SQL database, a preferences wrapper and three parcelable
 * records. The rotation test draws into bitmaps with native graphics and reads pixels, advancing
 * the main looper so the turn animates. Each parcelable is written into a Parcel and read back
 * through its CREATOR.
 */
package com.jalveza.vidfliptrimmmer.dataclass;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataclassTest {
    /**
     * The test application context; the database and the preferences in these tests are made on
     * it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Draws the view; the colour at a point dx, dy from its centre. */
    private static int colourAt(RotateImageView view, int dx, int dy) {
        // The canvas is 40 by 40, so the view's centre is pixel 20, 20, and dx, dy are offsets
        // from there.
        Bitmap screen = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen.getPixel(20 + dx, 20 + dy);
    }

    @Test
    public void rotateImageViewTurnsTheShortWayAt360DegreesASecond() {
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // The top half is red and the bottom half blue, so with no rotation the point 5 px above
        // the centre is red.
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 20; x++) {
                picture.setPixel(x, y, Color.RED);
            }
        }
        RotateImageView view = new RotateImageView(context);
        view.setBitmap(picture);
        // The view is laid out at 40 by 40, the same size as the canvas in colourAt.
        view.layout(0, 0, 40, 40);
        assertEquals(Color.RED, colourAt(view, 0, -5));

        // 450 reads back as 90, one full turn less.
        view.setDegree(450);
        assertEquals(90, view.getDegree());
        // At 360 degrees a second a 90 degree turn takes 250 ms, so after 300 ms it is done, and
        // the red half, once at the top, is right of the centre.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Color.RED, colourAt(view, 5, 0));
        assertEquals(Color.BLUE, colourAt(view, -5, 0));

        // From 90 to 0 the short way is back 90 degrees: half way, at 45, red is up and right.
        view.setDegree(0);
        // 125 ms at 360 degrees a second is 45 degrees of the 90. Points 4 px along each diagonal
        // then fall well inside red and blue.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(125));
        assertEquals(Color.RED, colourAt(view, 4, -4));
        assertEquals(Color.BLUE, colourAt(view, -4, 4));

        view.setBitmap(null);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void savedStringsAreAddedListedAndDeleted() {
        // getfavdata is expected in insertion order with duplicates kept. deleteOne("one") is
        // expected to remove both rows with that text.
        SQLDatabaseClass db = new SQLDatabaseClass(context);
        db.addFavBio("one");
        db.addFavBio("two");
        db.addFavBio("one");
        assertEquals(Arrays.asList("one", "two", "one"), db.getfavdata());
        db.deleteOne("one");
        assertEquals(Collections.singletonList("two"), db.getfavdata());
        db.deleteall();
        assertTrue(db.getfavdata().isEmpty());
    }

    @Test
    public void preferencesKeepTheFlagColourAndPosition() {
        SharePrefernceClass prefs = new SharePrefernceClass(context);
        // A fresh store is expected to give false and rgb(244, 0, 0).
        assertFalse(prefs.getBoolValue());
        assertEquals(Color.rgb(244, 0, 0), prefs.getcolorvalue());
        prefs.editBoolValue(true);
        // A second instance reads true, so the flag is written to storage, not only held in the
        // object.
        assertTrue(new SharePrefernceClass(context).getBoolValue());

        // After each edit, value holds the colour that was stored before it: the default after the
        // first edit, BLUE after the second.
        prefs.editcolor(Color.BLUE);
        assertEquals(Color.rgb(244, 0, 0), prefs.value);
        prefs.editcolor(Color.GREEN);
        assertEquals(Color.BLUE, prefs.value);
        assertEquals(Color.GREEN, new SharePrefernceClass(context).getcolorvalue());

        // editColorPostion likewise leaves the previous position in value: 0 before any edit, then
        // 3.
        prefs.editColorPostion(3);
        assertEquals(0, prefs.value);
        prefs.editColorPostion(5);
        assertEquals(3, prefs.value);
    }

    /**
     * The rewind to position 0 is needed because writing leaves the position at the end, where the
     * creator would find no data.
     */
    private static <T extends Parcelable> T throughParcel(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void modelsComeBackFromAParcel() {
        SaveVideo saved = throughParcel(new SaveVideo(4, "a.mp4", "2 MB", "today", "00:05", "/v/a.mp4", true), SaveVideo.CREATOR);
        // The selected flag goes in true but comes back false, so it is not carried through the
        // parcel, while the other six fields are.
        assertEquals(Arrays.asList(4, "a.mp4", "2 MB", "today", "00:05", "/v/a.mp4", false), Arrays.asList(saved.getId(),
                saved.getFilename(), saved.getSize(), saved.getDate(), saved.getDuration(), saved.getPath(), saved.isIsselected()));

        VideoFileModel model = throughParcel(new VideoFileModel(7, "b", "3 MB", "May 1", "01:00", "/v/b.mp4", true), VideoFileModel.CREATOR);
        assertEquals(Arrays.asList(7, "b", "3 MB", "May 1", "01:00", "/v/b.mp4", false), Arrays.asList(model.getId(),
                model.getFilename(), model.getSize(), model.getDate(), model.getDuration(), model.getPath(), model.isIsselected()));

        // getfirstpic is expected to be the first media path, and getfirstpipath the cover path
        // passed to the constructor.
        AlbumsData album = new AlbumsData("Camera", "/v/cover.mp4");
        album.setAlbumPhotos(new ArrayList<>(Arrays.asList(new AlbumMediaData("/v/first.mp4"), new AlbumMediaData("/v/second.mp4"))));
        album.setisselect(true);
        AlbumsData copy = throughParcel(album, AlbumsData.CREATOR);
        assertEquals("Camera", copy.getname());
        assertEquals(2, copy.getAlbumPhotos().size());
        assertEquals("/v/first.mp4", copy.getfirstpic());
        assertEquals("/v/cover.mp4", copy.getfirstpipath());
        assertTrue(copy.getisselect());
        // A null cover with no photos still round-trips, and the photo list comes back empty, not
        // null.
        AlbumsData empty = throughParcel(new AlbumsData("All Videos", null), AlbumsData.CREATOR);
        assertEquals("All Videos", empty.getname());
        assertTrue(empty.getAlbumPhotos().isEmpty());
    }
}
