/* Stand-in for Google Mobile Ads' MobileAds (the SDK is not available here): hands out the one
 * shared RewardedVideoAd, which answers as the network would, a moment later on the main Looper,
 * and draws nothing. show() of a loaded video tells opened, started, completed, rewarded (an item
 * is always given) and closed; show() of a video not loaded does nothing.
 * Fill rule: an ad unit id that is null, empty or "no-fill" gets no fill
 * (onRewardedVideoAdFailedToLoad(3), 3 being AdMob's no-fill code); any other id fills. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    private static final RewardedVideoAd REWARDED = new Rewarded();

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return REWARDED;
    }

    private static class Rewarded implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            final boolean fill = !TextUtils.isEmpty(adUnitId) && !"no-fill".equals(adUnitId);
            post(new Runnable() {
                @Override
                public void run() {
                    loaded = fill;
                    if (listener == null) {
                        return;
                    }
                    if (fill) {
                        listener.onRewardedVideoAdLoaded();
                    } else {
                        listener.onRewardedVideoAdFailedToLoad(3);
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(new RewardItem() {});
                    listener.onRewardedVideoAdClosed();
                }
            });
        }

        private static void post(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
