/* Stand-in for Google Mobile Ads' AdView (the SDK is not available here): a banner view that
 * answers a load as the network would, a moment later on the main Looper, and draws nothing.
 * Fill rule: an ad unit id that is null, empty or "no-fill" gets no fill (onAdFailedToLoad(3), 3
 * being AdMob's no-fill code); any other id fills (onAdLoaded). Nothing is told after destroy. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize size) {}

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    /**
     * Loads with no size or unit id set; Google's AdView throws IllegalStateException then.
     */
    public void loadAd(AdRequest request) {
        final boolean fill = !TextUtils.isEmpty(adUnitId) && !"no-fill".equals(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(3);
                }
            }
        });
    }

    public void destroy() { destroyed = true; }
}
