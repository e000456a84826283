/*
 * Sends errors to the log at error level with their stack trace, and plain messages at debug
 * level, all under one tag. Several alias methods all end in these two calls. It also shows a
 * one-button error dialog and a two-button confirmation dialog.
 */
package app.logging;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

/**
 * Writes errors and debug lines to the log, and shows error and confirmation dialogs.
 */
public final class ErrorLogger {
    private static final String TAG = "Listening";

    public static void log(Throwable error) {
        // String.valueOf turns a null message into the text "null"; the throwable itself must not
        // be null.
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logException(Throwable error) {
        log(error);
    }

    public static void exception(Throwable error) {
        log(error);
    }

    public static void logError(Throwable error) {
        log(error);
    }

    public static void d(String message) {
        log(message);
    }

    public static void debug(String message) {
        log(message);
    }

    /**
     * Error level without a throwable, so no stack trace is logged.
     */
    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void showError(Context context, String title, String message) {
        // Logged as "title: message" before the dialog is shown; OK only dismisses it.
        error(title + ": " + message);
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showConfirmDialog(Context context, String title, String message, final Runnable ok, final Runnable cancel) {
        // Not cancelable, so back or an outside tap cannot close it; it closes only through a
        // button, which runs one of the two runnables. Both must be non-null, as each is run
        // without a check.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> ok.run())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> cancel.run())
                .show();
    }
}
