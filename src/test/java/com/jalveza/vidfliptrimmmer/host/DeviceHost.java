package com.jalveza.vidfliptrimmmer.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the device gives the app, for the start and the tests: shared storage in a temp folder
 * (so getStoringLocation finds its media folder there), the media-store stand-in, small real
 * videos made with ffmpeg and entered in the media store as the system's scanner would, and what
 * Robolectric's MediaMetadataRetriever and MediaPlayer shadows need to know of them.
 */
public final class DeviceHost {
    private DeviceHost() {
    }

    /** Lays out shared storage in a temp folder, with DCIM/Camera, and registers the media store. */
    public static File setUp() throws IOException {
        File storage = new File(Files.createTempDirectory("device").toFile(), "storage/emulated/0");
        new File(storage, "DCIM/Camera").mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        ShadowEnvironment.addExternalDir(storage.toString());
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        return storage;
    }

    /** Makes a clip of testsrc video and a sine tone with ffmpeg, and describes it to the shadows. */
    public static File makeVideo(File folder, String name, double seconds, int width, int height) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=" + width + "x" + height + ":rate=10",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest", "-pix_fmt", "yuv420p", file.getPath());
        describe(file);
        return file;
    }

    /** Enters a video in the media store with its title, type and length, as the system's scanner would. */
    public static Uri scan(File video) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, video.getPath());
        values.put(MediaStore.Video.Media.TITLE, video.getName().replaceFirst("\\.[^.]*$", ""));
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DURATION, probe(video)[0]);
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Tells the MediaMetadataRetriever and MediaPlayer shadows the length, size and rotation of a
     * video file, under its path and under any content Uris that stand for it.
     */
    public static void describe(File video, Uri... uris) throws IOException {
        int[] facts = probe(video);
        describe(DataSource.toDataSource(video.getPath()), facts);
        for (Uri uri : uris) {
            describe(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), facts);
        }
    }

    private static void describe(DataSource source, int[] facts) {
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(facts[0]));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(facts[1]));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(facts[2]));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(facts[0], 0));
    }

    /** The length in milliseconds, width and height of a video, as ffprobe reads them. */
    public static int[] probe(File video) throws IOException {
        String[] out = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height:format=duration",
                "-of", "default=noprint_wrappers=1", video.getPath()).split("\\s+");
        int[] facts = new int[3];
        for (String line : out) {
            String[] pair = line.split("=");
            switch (pair[0]) {
                case "duration": facts[0] = (int) Math.round(Double.parseDouble(pair[1]) * 1000); break;
                case "width": facts[1] = Integer.parseInt(pair[1]); break;
                case "height": facts[2] = Integer.parseInt(pair[1]); break;
                default:
            }
        }
        return facts;
    }

    /** Lets time pass on the main looper, as on the device, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    private static String run(String... command) throws IOException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().close();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
                throw new IOException(String.join(" ", command) + ": " + out);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return out;
    }
}
