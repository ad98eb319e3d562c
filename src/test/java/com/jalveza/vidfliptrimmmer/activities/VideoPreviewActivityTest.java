/*
 * Checks the preview screen reached after an export, which is started with a file path under
 * UriString and an isMyCreation flag. The setup makes one 1 s 64 × 48 clip. The tests check that
 * the VideoView loads that path and that the play button toggles it. They also check how the flag
 * steers going back: false opens MyCreation, while true only finishes.
 */
package com.jalveza.vidfliptrimmmer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.jalveza.vidfliptrimmmer.R;
import com.jalveza.vidfliptrimmmer.host.DeviceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {
    private File video;

    @Before
    public void setUp() throws IOException {
        video = DeviceHost.makeVideo(DeviceHost.setUp(), "clip.mp4", 1, 64, 48);
    }

    private VideoPreviewActivity open(boolean isMyCreation) {
        Intent intent = new Intent().putExtra("UriString", video.getPath()).putExtra("isMyCreation", isMyCreation);
        return Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheFileAndPausesOnTheSecondTap() {
        VideoPreviewActivity preview = open(true);
        VideoView player = preview.findViewById(R.id.videoview);
        // The VideoView must be given the path from the intent unchanged.
        assertEquals(video.getPath(), shadowOf(player).getVideoPath());
        preview.findViewById(R.id.playpause).performClick();
        assertTrue(player.isPlaying());
        preview.findViewById(R.id.playpause).performClick();
        assertFalse(player.isPlaying());
    }

    @Test
    public void backAfterAnExportOpensMyCreation() {
        VideoPreviewActivity preview = open(false);
        // After an export the flag is false, so back must open MyCreation and close this screen.
        preview.findViewById(R.id.back).performClick();
        assertEquals(MyCreation.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void backFromMyCreationReturnsToIt() {
        VideoPreviewActivity preview = open(true);
        // Coming from MyCreation, back only finishes, starting nothing new.
        preview.onBackPressed();
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertTrue(preview.isFinishing());
    }
}
