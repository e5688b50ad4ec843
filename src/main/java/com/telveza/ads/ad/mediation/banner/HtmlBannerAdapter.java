/*
 * Shows a banner built from HTML markup in an AdWebView. init creates the web view, sized from the
 * configured dp width and height, and reports the first touch as a click. load starts a background
 * task, at most one at a time, that fetches the markup through AdMarkupLoader. On success the task
 * loads the wrapped markup into the view and tells the listener the ad is shown; on failure it
 * tells the listener the ad was not received. destroy drops the context, listener and config,
 * releases the view and cancels any pending task.
 */
package com.telveza.ads.ad.mediation.banner;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.AnalyticsUtils;
import com.telveza.ads.ad.AdMarkupLoader;
import com.telveza.ads.ad.mediation.BaseBannerAdapter;
import com.telveza.ads.ad.mediation.MediationConfig;
import com.telveza.ads.ad.mediation.MediationListener;
import com.telveza.ads.utils.BackgroundTask;
import com.telveza.ads.utils.D;
import com.telveza.ads.utils.DisplayUtils;
import com.telveza.ads.utils.HtmlUtils;
import com.telveza.ads.utils.TaskExecutor;
import com.telveza.ads.utils.web.AdWebView;

public class HtmlBannerAdapter extends BaseBannerAdapter {

    private static final String logTag = HtmlBannerAdapter.class.getSimpleName();

    private AdWebView adView;
    /**
     * Non-null only while a fetch is in flight. Both completion paths reset it, so a later load
     * can start a new task.
     */
    private HtmlLoadTask loadTask;
    /**
     * Reset to false in each init, so each init allows exactly one click report, however many
     * times the banner is touched.
     */
    private boolean clicked;

    @Override
    public void init(final Context context, MediationConfig config, MediationListener listener) {
        D.log(logTag, "configureAdView");
        super.init(context, config, listener);

        clicked = false;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Reports only the first touch on the banner as a click
        adView = new AdWebView(context, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!clicked) {
                        AnalyticsUtils.forceSendClick(getConfig(), context, "mma");
                        clicked = true;
                    }
                }
                // Returning false leaves the touch unconsumed, so the web view still handles it as
                // a normal tap or scroll.
                return false;
            }

        }, true);
        adView.setAppPackage(getAd().appPackage);
        adView.setMinimumHeight(DisplayUtils.dpToPx(50, context));
        // applyDimension turns the configured dp size into pixels for the current density. At
        // density 2.0, a 320x50 size gives 640x100 pixels.
        adView.setLayoutParams(new ViewGroup.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.getParameters().getSize().getWidth(), metrics), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.getParameters().getSize().getHeight(), metrics)));
    }

    @Override
    public void load() {
        D.log(logTag, "showAd - mLoadTask is null -> " + (loadTask == null));
        // A load that arrives while a task is pending is ignored instead of starting a second
        // fetch.
        if (loadTask == null) {
            TaskExecutor.getInstance().execute(loadTask = new HtmlLoadTask());
        }
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void destroy(MediationListener listener) {
        D.log(logTag, "destroy");
        // The adapter drops its references to the context, listener and config here. The
        // completion handlers below read config only behind a null check.
        context = null;
        this.listener = null;
        config = null;
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
    }

    private class HtmlLoadTask extends BackgroundTask {
        @Override
        protected Object doInBackground() throws Throwable {
            return buildMarkup();
        }

        @Override
        protected void onCompleted(Object result) {
            onResult((String) result);
        }

        protected String buildMarkup() throws Exception {
            // The markup variant depends on the placement key. A key equal to "r_game" requests
            // "mma", and any other key requests "rectangle".
            return AdMarkupLoader.load(getAd(), config.getParameters(), config.getParameters().getPlacementKey().equals("r_game")? "mma" : "rectangle", context);
        }

        @Override
        protected void onFailed(Throwable e) {
            D.log(logTag, e);
            // Cleared before the listener is told, so a load triggered from that callback starts a
            // new task.
            loadTask = null;
            if (config != null && config.getAd() != null) {
                D.log(logTag, "onFailed" + config.getAd());
            }
            listener.onAdReceiveFailed(HtmlBannerAdapter.this);
        }

        protected void onResult(String result) {
            D.log(logTag, "onCompleted");
            loadTask = null;
            if (config != null && config.getAd() != null) {
                D.log(logTag, "onCompleted" + config.getAd());
            }
            setLoading(false);
            // The markup is wrapped by HtmlUtils.wrap and loaded with a local base URL, so any
            // relative URLs in it resolve against that address.
            adView.loadDataWithBaseURL("http://127.0.0.1", HtmlUtils.wrap(result), "text/html", "utf-8", null);
            // Success is reported as onAdShow, not as a loaded notification, right after the
            // markup is handed to the view.
            listener.onAdShow(HtmlBannerAdapter.this);
        }

    }
}
