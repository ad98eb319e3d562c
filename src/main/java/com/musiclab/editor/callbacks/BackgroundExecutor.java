/*
 * Each task gets an executor: the shared pool for an empty serial, or a single-thread executor
 * made once per serial name. Each scheduled task stays in TASKS until it finishes or cancelAll
 * removes it. All access to that list and the map holds the class lock.
 */
package com.musiclab.editor.callbacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on background threads after their delay. Tasks that share a non-empty serial run
 * one after another on a thread of their own; cancelAll stops the tasks of an id that are still
 * waiting or, if asked, running.
 */
public final class BackgroundExecutor {
    private static final ThreadFactory DAEMONS = runnable -> {
        Thread thread = new Thread(runnable, "BackgroundExecutor");
        // Daemon threads do not keep the process alive on their own.
        thread.setDaemon(true);
        return thread;
    };
    private static final ScheduledExecutorService POOL =
            Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors(), DAEMONS);
    private static final Map<String, ScheduledExecutorService> SERIALS = new HashMap<>();
    private static final List<Task> TASKS = new ArrayList<>();

    private BackgroundExecutor() {
    }

    public static synchronized void execute(Task task) {
        ScheduledExecutorService executor = task.serial.isEmpty() ? POOL
                : SERIALS.computeIfAbsent(task.serial, serial -> Executors.newSingleThreadScheduledExecutor(DAEMONS));
        TASKS.add(task);
        // Scheduling inside the lock means that even a zero-delay task must wait for execute to
        // return before run can take the lock to remove it, so future is always set by then.
        task.future = executor.schedule(task::run, task.delay, TimeUnit.MILLISECONDS);
    }

    public static synchronized void cancelAll(String id, boolean mayInterruptIfRunning) {
        for (Iterator<Task> it = TASKS.iterator(); it.hasNext(); ) {
            Task task = it.next();
            // Task ids must be non-null; a null id passed in matches nothing.
            if (task.id.equals(id)) {
                task.future.cancel(mayInterruptIfRunning);
                // A cancelled task is dropped here, since its run may never come to remove it.
                it.remove();
            }
        }
    }

    public abstract static class Task {
        private final String id;
        private final long delay;
        private final String serial;
        private Future<?> future;

        public Task(String id, long delay, String serial) {
            this.id = id;
            this.delay = delay;
            this.serial = serial;
        }

        public abstract void execute();

        private void run() {
            try {
                execute();
            } finally {
                // Runs even when execute throws, so a failing task still leaves TASKS.
                synchronized (BackgroundExecutor.class) {
                    TASKS.remove(this);
                }
            }
        }
    }
}
