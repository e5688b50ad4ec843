/* Stand-in for MoPub's MoPubView (the SDK is not available here): a banner view that answers a
 * load as the network would, a moment later on the main Looper, and draws nothing; it never
 * refreshes by itself.
 * Fill rule: an ad unit id that is null, empty or "no-fill" gets no fill
 * (onBannerFailed(NO_FILL)); any other id fills (onBannerLoaded). Nothing is told after destroy. */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);
        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
        void onBannerClicked(MoPubView banner);
        void onBannerExpanded(MoPubView banner);
        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener listener;
    private boolean destroyed;

    public MoPubView(Context context) { super(context); }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAutorefreshEnabled(boolean enabled) {}

    public void setBannerAdListener(BannerAdListener listener) { this.listener = listener; }

    public void loadAd() {
        final boolean fill = !TextUtils.isEmpty(adUnitId) && !"no-fill".equals(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (fill) {
                    listener.onBannerLoaded(MoPubView.this);
                } else {
                    listener.onBannerFailed(MoPubView.this, MoPubErrorCode.NO_FILL);
                }
            }
        });
    }

    public void destroy() { destroyed = true; }
}
