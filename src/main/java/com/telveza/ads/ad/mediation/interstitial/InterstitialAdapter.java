/*
 * Loads interstitial markup in the background and shows it in a full-screen activity. load runs an
 * AdLoadTask, which builds the markup through AdMarkupLoader, keeps it and reports loaded, or
 * reports a load failure with the exception message. show acts only once markup is held. It tells
 * the listener that no reward applies, opens the portrait or landscape activity with the markup,
 * and drops the task so the next load fetches fresh markup. destroy cancels any pending task.
 */
package com.telveza.ads.ad.mediation.interstitial;

import com.telveza.ads.activities.FullScreenActivity;
import com.telveza.ads.activities.interstitial.InterstitialLandscapeActivity;
import com.telveza.ads.activities.interstitial.InterstitialPortraitActivity;
import com.telveza.ads.ad.AdMarkupLoader;
import com.telveza.ads.ad.AdParameters;
import com.telveza.ads.ad.mediation.AdControl;
import com.telveza.ads.ad.mediation.BaseInterstitialAdapter;
import com.telveza.ads.ad.mediation.MediationListener;
import com.telveza.ads.ad.models.Ad;
import com.telveza.ads.utils.BackgroundTask;
import com.telveza.ads.utils.D;
import com.telveza.ads.utils.TaskExecutor;

public class InterstitialAdapter extends BaseInterstitialAdapter {

    private final static String logTag = InterstitialAdapter.class.getSimpleName();

    /**
     * Holds the loaded markup between load and show. Null means no load has started, or the last
     * result was shown or failed.
     */
    private AdLoadTask loadTask;

    @Override
    public void load() {
        D.debug(logTag, "preloadAd");
        // An existing task is kept, so a repeated load hands the same task object to the executor
        // again.
        if (loadTask == null) {
            loadTask = new AdLoadTask(getAd(), getConfig().getParameters());
            // Off here, so failures go to notifyLoadFailed with the exception message.
            loadTask.setFallbackOnFail(false);
        }

        TaskExecutor.getInstance().execute(loadTask);
    }

    @Override
    public void show() {
        D.debug(logTag, "showAd");
        // A call before the markup has arrived, or after a failure, does nothing.
        if (loadTask != null && loadTask.getResult() != null) {

            ((AdControl) getListener()).notifyReward(false);
            // Orientation follows the configured size: taller than wide opens the portrait
            // activity, otherwise landscape. A square 300x300 size therefore opens landscape.
            FullScreenActivity.show(getContext(), getConfig().getParameters().getSize().getHeight() > getConfig().getParameters().getSize().getWidth() ? InterstitialPortraitActivity.class : InterstitialLandscapeActivity.class, getConfig(), "interstitial", loadTask.getResult());

            // Clearing the task means each loaded markup is shown once; showing again needs
            // another load.
            loadTask = null;
        }
    }

    @Override
    public void destroy(MediationListener listener) {
        D.debug(logTag, "destroy");
        super.destroy(listener);
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
    }

    private class AdLoadTask extends BackgroundTask {

        private final Ad ad;
        private final AdParameters adParams;
        private String result;
        // When set, a failed load is reported as a plain failure instead of a load error with a message
        private boolean fallbackOnFail = false;

        AdLoadTask(Ad ad, AdParameters adParams) {
            this.ad = ad;
            this.adParams = adParams;
        }

        @Override
        protected Object doInBackground() throws Throwable {
            return buildMarkup();
        }

        @Override
        protected void onCompleted(Object result) {
            onResult((String) result);
        }

        protected String buildMarkup() throws Exception {
            return AdMarkupLoader.load(ad, adParams, "interstitial", getContext());
        }

        @Override
        protected void onFailed(Throwable e) {
            D.log(logTag, "onFailed" + ad);
            // Cleared so the next load builds a new task.
            loadTask = null;
            if (fallbackOnFail) {
                notifyFailed();
            } else {
                notifyLoadFailed(e.getMessage());
            }
        }

        protected void onResult(String result) {
            D.log(logTag, "onCompleted" + ad + " " + result + " " + this);
            // Stored before notifyLoaded, so a show called from inside the loaded callback finds
            // the markup.
            this.result = result;
            notifyLoaded();
        }

        String getResult() {
            return result;
        }

        public void setFallbackOnFail(boolean fallbackOnFail) {
            this.fallbackOnFail = fallbackOnFail;
        }
    }
}
