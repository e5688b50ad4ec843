/* Stand-in for the ad SDK's TaskExecutor (not available here). The SDK's tasks fetch ad markup from
 * its server; here the markup is built locally (AdMarkupLoader, AdMarkupFetcher) with no network,
 * so each task is simply posted to the main Looper and runs there after the caller returns, work
 * and completion together, in the order the tasks were given. */
package com.telveza.ads.utils;

import android.os.Handler;
import android.os.Looper;

public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(final BackgroundTask task) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }
}
