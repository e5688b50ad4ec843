/* Stand-in for Facebook Audience Network's AdView (the SDK is not available here): a banner view
 * that answers a load as the network would, a moment later on the main Looper, and draws nothing.
 * Fill rule: a placement id that is null, empty or "no-fill" gets no fill (onError with AdError
 * "No fill"); any other id fills (onAdLoaded). Nothing is told after destroy. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd() {
        final boolean fill = !TextUtils.isEmpty(placementId) && !"no-fill".equals(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoaded(AdView.this);
                } else {
                    listener.onError(AdView.this, new AdError());
                }
            }
        });
    }

    public void destroy() { destroyed = true; }
}
