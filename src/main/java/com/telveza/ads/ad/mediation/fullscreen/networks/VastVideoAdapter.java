/*
 * Fetches VAST markup in the background and shows it in a full-screen video activity. preloadAd
 * starts a PreloadTask on the shared executor, and when the task finishes it either stores the
 * markup and reports loaded or reports the failure. Only the task currently held in preloadTask
 * may change state, so after a newer preloadAd or a destroy, results from older tasks are ignored.
 * showAd opens the portrait or landscape activity with the stored markup.
 */
package com.telveza.ads.ad.mediation.fullscreen.networks;

import com.telveza.ads.ad.AdMarkupFetcher;
import com.telveza.ads.activities.FullScreenActivity;
import com.telveza.ads.activities.video.VideoLandscapeActivity;
import com.telveza.ads.activities.video.VideoPortraitActivity;
import com.telveza.ads.ad.mediation.AdCallback;
import com.telveza.ads.ad.mediation.AdControl;
import com.telveza.ads.ad.mediation.BaseNetworkAdapter;
import com.telveza.ads.utils.AdLog;
import com.telveza.ads.utils.BackgroundTask;
import com.telveza.ads.utils.TaskExecutor;

public class VastVideoAdapter extends BaseNetworkAdapter {

    private static final String TAG = VastVideoAdapter.class.getSimpleName();

    private String adMarkup;
    private PreloadTask preloadTask;

    @Override
    public void preloadAd() {
        AdLog.debug(TAG, "preloadAd()");
        // Replacing the field leaves any earlier task running, and the identity checks later drop
        // that task's result.
        preloadTask = new PreloadTask();
        TaskExecutor.getInstance().execute(preloadTask);
    }

    @Override
    public void showAd() {
        AdLog.debug(TAG, "showAd");
        // With no markup yet, because the preload is still pending, has failed or was never
        // started, showAd reports a load failure.
        if (adMarkup == null) {
            notifyLoadFailed("no ad");
        } else {
            ((AdControl) getCallback()).notifyReward(false);
            // Only a height strictly greater than the width picks portrait. For example, width 320
            // and height 480 gives portrait, while 480 by 320 or a square size gives landscape.
            FullScreenActivity.show(getContext(),
                    getRequest().getParameters().getSize().getHeight() > getRequest().getParameters().getSize().getWidth()
                            ? VideoPortraitActivity.class : VideoLandscapeActivity.class,
                    getRequest(), "vast", adMarkup);
        }
    }

    @Override
    public void destroy(AdCallback callback) {
        AdLog.debug(TAG, "destroy");
        super.destroy(callback);
        if (preloadTask != null) {
            preloadTask.cancel();
            // Nulling the field means a result that still arrives fails the preloadTask == this
            // check and is ignored.
            preloadTask = null;
        }
    }

    private class PreloadTask extends BackgroundTask {

        @Override
        protected Object doInBackground() throws Throwable {
            return loadMarkup();
        }

        @Override
        protected void onCompleted(Object result) {
            // fetch returns the markup as a String, so the cast matches what doInBackground
            // returned.
            onMarkupLoaded((String) result);
        }

        protected String loadMarkup() throws Exception {
            AdLog.debug(TAG, "doInBackground");
            return AdMarkupFetcher.fetch(getRequest().getNetwork(), getRequest().getParameters(), "vast", getContext());
        }

        protected void onMarkupLoaded(String result) {
            AdLog.info(TAG, "onCompleted() result -> " + result);
            // ignore results of tasks that were replaced or cancelled
            if (preloadTask == this) {
                adMarkup = result;
                notifyLoaded();
            }
        }

        @Override
        protected void onFailed(Throwable error) {
            AdLog.debug(TAG, "onFailed");
            // This uses the same guard as onMarkupLoaded, so failures from a replaced or cancelled
            // task are not reported.
            if (preloadTask == this) {
                notifyLoadFailed("Ad loading failed: " + error.getMessage());
            }
        }
    }
}
