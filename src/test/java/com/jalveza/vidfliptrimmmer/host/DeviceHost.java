package com.jalveza.vidfliptrimmmer.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * What the device gives the app, for the start and the tests: shared storage in a temp folder
 * (so getStoringLocation finds its media folder there), the media-store stand-in, small real
 * videos made with ffmpeg and entered in the media store as the system's scanner would, and what
 * Robolectric's MediaMetadataRetriever and MediaPlayer shadows need to know of them.
 */
public final class DeviceHost {
    private DeviceHost() {
    }

    private static File storage;

    /**
     * Lays out empty shared storage in a temp folder, with DCIM/Camera, and registers the media
     * store. The folder stays the same for the whole run, as a device's does (FileProvider keeps
     * the roots it has found).
     */
    public static File setUp() throws IOException {
        if (storage == null) {
            storage = new File(Files.createTempDirectory("device").toFile(), "storage/emulated/0");
        } else {
            try (Stream<Path> files = Files.walk(storage.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        new File(storage, "DCIM/Camera").mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        ShadowEnvironment.addExternalDir(storage.toString());
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        DataSource.setFileDescriptorTransform((fd, offset) -> pathOf(fd));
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
     * Tells the MediaMetadataRetriever and MediaPlayer shadows the length, size, rotation and
     * first frame of a video file, under its path (an open file stands for its path) and under
     * any content Uris that stand for it.
     */
    public static void describe(File video, Uri... uris) throws IOException {
        int[] facts = probe(video);
        Bitmap frame = firstFrame(video);
        describe(DataSource.toDataSource(video.getPath()), facts, frame);
        for (Uri uri : uris) {
            describe(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), facts, frame);
        }
    }

    /** A video's first frame, as ffmpeg decodes it. */
    public static Bitmap firstFrame(File video) throws IOException {
        File png = File.createTempFile("frame", ".png");
        run("ffmpeg", "-v", "error", "-y", "-i", video.getPath(), "-frames:v", "1", png.getPath());
        Bitmap frame = BitmapFactory.decodeFile(png.getPath());
        png.delete();
        return frame;
    }

    private static void describe(DataSource source, int[] facts, Bitmap frame) {
        // -1: any frame, as a thumbnail asks for.
        ShadowMediaMetadataRetriever.addFrame(source, -1, frame);
        ShadowMediaMetadataRetriever.addFrame(source, 0, frame);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(facts[0]));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(facts[1]));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(facts[2]));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(facts[0], 0));
    }

    private static String pathOf(FileDescriptor fd) {
        try {
            Field number = FileDescriptor.class.getDeclaredField("fd");
            number.setAccessible(true);
            return Files.readSymbolicLink(Path.of("/proc/self/fd/" + number.getInt(fd))).toString();
        } catch (ReflectiveOperationException | IOException e) {
            return fd.toString();
        }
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
