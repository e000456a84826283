// Stand-in for Google Play services' com.google.android.gms.tasks API (Google Play services can't
// run here): only the members the app calls.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Makes tasks.
 */
public final class Tasks {
    private Tasks() {
    }

    /**
     * A task completed with what the callable returns or throws; the callable runs on the main
     * looper.
     */
    public static <TResult> Task<TResult> call(final Callable<TResult> callable) {
        final Task<TResult> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                task.complete(callable.call(), null);
            } catch (Exception e) {
                task.complete(null, e);
            }
        });
        return task;
    }
}
