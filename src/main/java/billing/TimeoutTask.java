/*
 * Runnable for a deadline check on a future. When run, it cancels the future with interruption if
 * it is still pending, logs a warning and then invokes the optional callback. A future that has
 * already finished or been cancelled is left untouched, and the callback is skipped.
 */
package billing;

import java.util.concurrent.Future;

import logging.BillingLogger;

public final class TimeoutTask implements Runnable {
    public final Future future;
    public final Runnable timeoutCallback;

    public TimeoutTask(Future future, Runnable runnable) {
        this.future = future;
        this.timeoutCallback = runnable;
    }

    @Override
    public final void run() {
        Future future = this.future;
        Runnable runnable = this.timeoutCallback;
        if (!future.isDone() && !future.isCancelled()) {
            future.cancel(true);
            BillingLogger.logWarning("BillingClient", "Async task is taking too long, cancel it!");
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
