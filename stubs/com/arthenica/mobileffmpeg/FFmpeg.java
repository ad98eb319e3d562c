/*
 * Stand-in for mobile-ffmpeg's FFmpeg (its Android native libraries can't load on the JVM): runs
 * the ffmpeg program of the machine with the arguments unchanged, as a process with stdin closed.
 * executeAsync returns an id at once; each "time=" that ffmpeg prints reaches
 * Config's statistics callback, and the ExecuteCallback gets the return code on the main looper.
 * cancel(id) ends that process at once, so it writes no more, and it reports RETURN_CODE_CANCEL.
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final AtomicLong lastId = new AtomicLong(3000);
    private static final Map<Long, Process> running = new ConcurrentHashMap<>();
    private static final Map<Long, Boolean> cancelled = new ConcurrentHashMap<>();

    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long id = lastId.incrementAndGet();
        Handler main = new Handler(Looper.getMainLooper());
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        Process process;
        try {
            process = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            process.getOutputStream().close();
        } catch (IOException e) {
            main.post(() -> callback.apply(id, 1));
            return id;
        }
        running.put(id, process);
        Thread reader = new Thread(() -> {
            int code;
            try {
                readProgress(process);
                code = process.waitFor();
            } catch (IOException | InterruptedException e) {
                code = 1;
            }
            running.remove(id);
            int returnCode = cancelled.remove(id) != null ? Config.RETURN_CODE_CANCEL : code;
            main.post(() -> callback.apply(id, returnCode));
        }, "ffmpeg-" + id);
        reader.setDaemon(true);
        reader.start();
        return id;
    }

    public static void cancel(long executionId) {
        Process process = running.get(executionId);
        if (process != null) {
            cancelled.put(executionId, true);
            process.destroyForcibly();
            try {
                process.waitFor(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** ffmpeg ends each progress line with a carriage return, the others with a line feed. */
    private static void readProgress(Process process) throws IOException {
        Reader err = new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = err.read()) != -1) {
            if (c != '\r' && c != '\n') {
                line.append((char) c);
                continue;
            }
            Matcher m = TIME.matcher(line);
            StatisticsCallback callback = Config.statisticsCallback;
            if (m.find() && callback != null) {
                double seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                        + Double.parseDouble(m.group(3));
                callback.apply(new Statistics((int) Math.round(seconds * 1000)));
            }
            line.setLength(0);
        }
    }
}
