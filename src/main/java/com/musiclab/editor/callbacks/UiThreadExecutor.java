package com.musiclab.editor.callbacks;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs runnables on the main looper after their delay, each under its id.
 */
public final class UiThreadExecutor {
    private UiThreadExecutor() {
    }

    public static void runTask(String id, Runnable task, long delay) {
        new Handler(Looper.getMainLooper()).postAtTime(task, id, SystemClock.uptimeMillis() + delay);
    }
}
