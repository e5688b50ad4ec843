/* Stand-in for the ad SDK's BackgroundTask (not available here): a unit of work run by
 * TaskExecutor; its result goes to onCompleted, its exception to onFailed, and neither is called
 * once the task is cancelled. */
package com.telveza.ads.utils;

public abstract class BackgroundTask {
    private volatile boolean cancelled;

    protected abstract Object doInBackground() throws Throwable;

    protected abstract void onCompleted(Object result);

    protected abstract void onFailed(Throwable error);

    public void cancel() {
        cancelled = true;
    }

    /** Called by TaskExecutor on the main thread. */
    void run() {
        if (cancelled) {
            return;
        }
        Object result;
        try {
            result = doInBackground();
        } catch (Throwable error) {
            if (!cancelled) {
                onFailed(error);
            }
            return;
        }
        if (!cancelled) {
            onCompleted(result);
        }
    }
}
