/*
 * Runs each adapter through its public calls under Robolectric and compares the exact ordered
 * event names against one shared listener. There are three drivers. banner covers init, load,
 * getView and destroy; interstitial covers init, load and show; fullScreen covers configure,
 * preloadAd and showAd. showBeforeLoaded skips loading to test the guard path. Ads that open an
 * activity are checked through the next intent the test activity started.
 */
package com.telveza.ads.ad.mediation;

import android.app.Activity;
import android.view.View;

import com.telveza.ads.activities.interstitial.InterstitialPortraitActivity;
import com.telveza.ads.activities.video.VideoLandscapeActivity;
import com.telveza.ads.ad.AdParameters;
import com.telveza.ads.ad.AdSize;
import com.telveza.ads.ad.mediation.banner.AdmobBannerAdapter;
import com.telveza.ads.ad.mediation.banner.FacebookBannerAdapter;
import com.telveza.ads.ad.mediation.banner.HtmlBannerAdapter;
import com.telveza.ads.ad.mediation.banner.IronSourceBannerAdapter;
import com.telveza.ads.ad.mediation.banner.MoPubBannerAdapter;
import com.telveza.ads.ad.mediation.fullscreen.networks.AdColonyInterstitialAdapter;
import com.telveza.ads.ad.mediation.fullscreen.networks.AdMobInterstitialAdapter;
import com.telveza.ads.ad.mediation.fullscreen.networks.AdMobRewardedAdapter;
import com.telveza.ads.ad.mediation.fullscreen.networks.AppTrackerAdapter;
import com.telveza.ads.ad.mediation.fullscreen.networks.ChartboostAdapter;
import com.telveza.ads.ad.mediation.fullscreen.networks.VastVideoAdapter;
import com.telveza.ads.ad.mediation.fullscreen.networks.VungleAdapter;
import com.telveza.ads.ad.mediation.interstitial.InterstitialAdapter;
import com.telveza.ads.ad.mediation.interstitial.UnityInterstitialAdapter;
import com.telveza.ads.ad.mediation.interstitial.VungleInterstitialAdapter;
import com.telveza.ads.ad.models.Ad;
import com.telveza.ads.utils.web.AdWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the ad SDK's part for each mediation adapter: create it, init/configure it with a config
 * holding the keys and size it reads, load, then getView (banners) or show (full screen), then
 * destroy, and check (and print) what the listener heard, in order. The network stand-ins fill
 * any id but "no-fill" (see each stand-in's header); their answers come on the main Looper, hence
 * idle().
 */
@RunWith(RobolectricTestRunner.class)
public class MediationAdaptersTest {

    /** The SDK's listener: it hears the adapters' events and, as the SDK's does, is the AdControl. */
    static class Heard implements MediationListener, AdCallback, AdControl {
        /**
         * Filled in call order, so the assertions check both which callbacks fired and in what
         * sequence; JUnit builds a new test instance, and with it a new Heard, for each test
         * method.
         */
        final List<String> events = new ArrayList<String>();

        @Override public void onAdReceiveFailed(BaseBannerAdapter adapter) { events.add("receiveFailed"); }
        @Override public void onAdShow(BaseBannerAdapter adapter) { events.add("show"); }
        /**
         * Generic events arrive as their raw text, so failure reasons appear word for word in the
         * expected lists.
         */
        @Override public void onAdEvent(Object adapter, String event) { events.add(event); }
        /**
         * Recorded as reward true or reward false, the strings the rewarded, HTML and video tests
         * expect.
         */
        @Override public void notifyReward(boolean rewarded) { events.add("reward " + rewarded); }
    }

    @Rule public final TestName name = new TestName();
    /**
     * Taken through setup, which is create, start and resume, so adapters get a live activity to
     * attach views to and to start ads from.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Heard heard = new Heard();

    private static AdParameters params(int width, int height) {
        // Only the size varies between tests; params(480, 320) is the case where the ad is wider
        // than it is tall.
        return new AdParameters("r_game", new AdSize(width, height), 30, AdParameters.Gender.FEMALE);
    }

    private static void idle() {
        // Runs the tasks already due on the main Looper without moving the clock forward, so
        // posted callbacks fire.
        shadowOf(getMainLooper()).idle();
    }

    private void assertHeard(String... expected) {
        // Printed before asserting, so the actual sequence appears in the output even when the
        // comparison fails.
        System.out.println(name.getMethodName() + " heard " + heard.events);
        assertEquals(Arrays.asList(expected), heard.events);
    }

    private View banner(BaseBannerAdapter adapter, String... keys) {
        adapter.init(activity, new MediationConfig(new Ad(keys), params(320, 50)), heard);
        adapter.load();
        idle();
        // The view is read after loading but before destroy, so the test sees the view the adapter
        // built.
        View view = adapter.getView();
        adapter.destroy(heard);
        return view;
    }

    private void interstitial(BaseInterstitialAdapter adapter, int width, int height, String... keys) {
        adapter.init(activity, new MediationConfig(new Ad(keys), params(width, height)), heard);
        adapter.load();
        idle();
        // Idle after load and again after show, because both answers come through the main Looper.
        adapter.show();
        idle();
        adapter.destroy(heard);
    }

    private void fullScreen(BaseNetworkAdapter adapter, int width, int height, String... keys) {
        adapter.configure(activity, new AdRequest(new Ad(keys), params(width, height)), heard);
        adapter.preloadAd();
        idle();
        adapter.showAd();
        idle();
        adapter.destroy(heard);
    }

    /**
     * No preloadAd call, so showAd runs with nothing loaded; each test asserts which event, if
     * any, the adapter reports.
     */
    private void showBeforeLoaded(BaseNetworkAdapter adapter, String... keys) {
        adapter.configure(activity, new AdRequest(new Ad(keys), params(320, 480)), heard);
        adapter.showAd();
        idle();
    }

    private String startedActivity() {
        // getNextStartedActivity takes the recorded intent off the queue, so this is called once;
        // tests that expect no start check for null directly.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    // Banners

    @Test public void admobBanner() {
        assertTrue(banner(new AdmobBannerAdapter(), "ca-app-pub-1/banner") instanceof com.google.android.gms.ads.AdView);
        assertHeard("loadStarted", "loaded");
    }

    @Test public void admobBannerNoFill() {
        banner(new AdmobBannerAdapter(), "no-fill");
        // A failed banner load comes through onAdReceiveFailed, so it shows as receiveFailed
        // rather than as an event string.
        assertHeard("loadStarted", "receiveFailed");
    }

    @Test public void facebookBanner() {
        assertTrue(banner(new FacebookBannerAdapter(), "fb-placement") instanceof com.facebook.ads.AdView);
        assertHeard("loaded");
    }

    @Test public void facebookRectangle() {
        // A second class with the same simple name in a subpackage, so the full name is written
        // out; it uses configure and loadAd instead of init and load.
        com.telveza.ads.ad.mediation.banner.facebook.FacebookBannerAdapter adapter =
                new com.telveza.ads.ad.mediation.banner.facebook.FacebookBannerAdapter();
        adapter.configure(activity, new AdRequest(new Ad("fb-rectangle"), params(300, 250)), heard);
        adapter.loadAd();
        idle();
        assertTrue(adapter.getView() instanceof com.facebook.ads.AdView);
        adapter.destroy(heard);
        // After destroy the adapter no longer returns its view.
        assertNull(adapter.getView());
        assertHeard("loaded");
    }

    @Test public void htmlBanner() {
        assertTrue(banner(new HtmlBannerAdapter(), "app-key") instanceof AdWebView);
        // This adapter reports a filled banner through onAdShow, not through a loaded event.
        assertHeard("show");
    }

    @Test public void htmlBannerNoFill() {
        banner(new HtmlBannerAdapter(), "no-fill");
        assertHeard("receiveFailed");
    }

    @Test public void ironSourceBanner() {
        assertTrue(banner(new IronSourceBannerAdapter(), "is-app-key") instanceof com.ironsource.mediationsdk.IronSourceBannerLayout);
        assertHeard("loaded");
    }

    @Test public void moPubBanner() {
        assertTrue(banner(new MoPubBannerAdapter(), "mopub-unit") instanceof com.mopub.mobileads.MoPubView);
        assertHeard("loadStarted", "loaded");
    }

    // Interstitials (init/load/show)

    @Test public void htmlInterstitial() {
        interstitial(new InterstitialAdapter(), 320, 480, "app-key");
        // A 320x480 size leads to the portrait interstitial activity.
        assertEquals(InterstitialPortraitActivity.class.getName(), startedActivity());
        assertHeard("loaded", "reward false");
    }

    @Test public void htmlInterstitialNoFill() {
        interstitial(new InterstitialAdapter(), 320, 480, "no-fill");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertHeard("loadFailed: No fill");
    }

    @Test public void htmlInterstitialShowBeforeLoaded() {
        InterstitialAdapter adapter = new InterstitialAdapter();
        adapter.init(activity, new MediationConfig(new Ad("app-key"), params(320, 480)), heard);
        adapter.show();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Empty expected list: show without a load must start nothing and notify nothing.
        assertHeard();
    }

    @Test public void unityInterstitial() {
        interstitial(new UnityInterstitialAdapter(), 320, 480, "unity-game");
        assertHeard("loaded", "shown");
    }

    @Test public void vungleInterstitial() {
        interstitial(new VungleInterstitialAdapter(), 320, 480, "vungle-app", "vungle-interstitial");
        assertHeard("loadStarted", "loaded", "shown");
    }

    // Full screen (configure/preloadAd/showAd)

    @Test public void adColony() {
        // Keys are positional; the no-fill cases swap the second key, except chartboostNoFill,
        // which swaps the first.
        fullScreen(new AdColonyInterstitialAdapter(), 320, 480, "colony-app", "colony-zone");
        assertHeard("loaded", "shown");
    }

    @Test public void adColonyNoFill() {
        fullScreen(new AdColonyInterstitialAdapter(), 320, 480, "colony-app", "no-fill");
        // After a failed load the later showAd still runs and reports showFailed, so both events
        // are expected.
        assertHeard("loadFailed: onRequestNotFilled", "showFailed");
    }

    @Test public void adColonyShowBeforeLoaded() {
        showBeforeLoaded(new AdColonyInterstitialAdapter(), "colony-app", "colony-zone");
        // Without a preload these adapters answer with showFailed, while AppTracker and VastVideo
        // report a loadFailed text instead.
        assertHeard("showFailed");
    }

    @Test public void admobInterstitial() {
        fullScreen(new AdMobInterstitialAdapter(), 320, 480, "ca-app-pub-1/interstitial");
        assertHeard("loaded", "shown");
    }

    @Test public void admobInterstitialNoFill() {
        fullScreen(new AdMobInterstitialAdapter(), 320, 480, "no-fill");
        // The failure text carries the code from the failed load and is matched exactly.
        assertHeard("loadFailed: Admob load error code: 3");
    }

    @Test public void admobRewarded() {
        fullScreen(new AdMobRewardedAdapter(), 320, 480, "ca-app-pub-1/rewarded");
        assertHeard("loaded", "shown", "reward true");
    }

    @Test public void appTracker() {
        fullScreen(new AppTrackerAdapter(), 320, 480, "apptracker-key");
        assertHeard("loaded", "shown");
    }

    @Test public void appTrackerShowBeforeLoaded() {
        showBeforeLoaded(new AppTrackerAdapter(), "apptracker-key");
        assertHeard("loadFailed: check listener");
    }

    @Test public void chartboost() {
        fullScreen(new ChartboostAdapter(), 320, 480, "cb-app", "cb-signature");
        assertHeard("loaded", "shown");
    }

    @Test public void chartboostNoFill() {
        fullScreen(new ChartboostAdapter(), 320, 480, "no-fill", "cb-signature");
        assertHeard("loadFailed: NO_AD_FOUND", "showFailed");
    }

    @Test public void chartboostShowBeforeLoaded() {
        showBeforeLoaded(new ChartboostAdapter(), "cb-app", "cb-signature");
        assertHeard("showFailed");
    }

    @Test public void vastVideo() {
        // 480x320, wider than tall, leads to the landscape video activity.
        fullScreen(new VastVideoAdapter(), 480, 320, "vast-key");
        assertEquals(VideoLandscapeActivity.class.getName(), startedActivity());
        assertHeard("loaded", "reward false");
    }

    @Test public void vastVideoShowBeforeLoaded() {
        showBeforeLoaded(new VastVideoAdapter(), "vast-key");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertHeard("loadFailed: no ad");
    }

    @Test public void vungle() {
        fullScreen(new VungleAdapter(), 320, 480, "vungle-app", "vungle-video");
        assertHeard("loaded", "shown");
    }

    @Test public void vungleNoFill() {
        fullScreen(new VungleAdapter(), 320, 480, "vungle-app", "no-fill");
        // The failure text here is an exception's toString, class name included.
        assertHeard("loadFailed: java.lang.Exception: No fill");
    }
}
