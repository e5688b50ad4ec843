/* Stand-in for the ad SDK's BannerView (not available here): an empty FrameLayout that can be
 * inflated from XML. There is no ad server, so loadAd never fills: the failure is posted to the
 * main Looper and told to the listener set by then (onAdLoadFailed). After destroy() nothing is
 * told. */
package com.telveza.ads.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.telveza.ads.ad.AdParameters;

public class BannerView extends FrameLayout {

    public interface Listener {
        void onAdLoaded();

        void onAdLoadFailed();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private boolean loadingOnBackground;
    private boolean destroyed;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAd(final AdParameters parameters) {
        destroyed = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                Log.i("BannerView", "loadAd " + (parameters == null ? null : parameters.getPlacementKey()) + ": no fill");
                if (listener != null) {
                    listener.onAdLoadFailed();
                }
            }
        });
    }

    public void setLoadingOnBackground(boolean loadingOnBackground) {
        this.loadingOnBackground = loadingOnBackground;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
