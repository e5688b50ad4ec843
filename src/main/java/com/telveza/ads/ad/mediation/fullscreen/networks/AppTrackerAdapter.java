/*
 * Adapts the AppTracker SDK's "video" module to the mediation flow and acts as its module
 * listener. configure passes the age range and gender from the request parameters, registers the
 * adapter and starts a session. preloadAd caches the module, and showAd plays it when it is ready.
 * The listener handles "video" events only, using loadRequested to tell load failures from show
 * failures and clickPending to count one click per configure.
 */
package com.telveza.ads.ad.mediation.fullscreen.networks;

import android.content.Context;

import com.AnalyticsUtils;
import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.telveza.ads.ad.AdParameters;
import com.telveza.ads.ad.mediation.AdCallback;
import com.telveza.ads.ad.mediation.AdRequest;
import com.telveza.ads.ad.mediation.BaseNetworkAdapter;

public class AppTrackerAdapter extends BaseNetworkAdapter implements AppModuleListener {

    private boolean loadRequested;
    private boolean clickPending;

    @Override
    public void configure(Context context, AdRequest adRequest, AdCallback callback) {
        super.configure(context, adRequest, callback);

        // Reset on each configure, so only the first video click after it is tracked.
        clickPending = true;

        // Each matching check calls setAgeRange in turn. For example, age 30 matches only the
        // 26-35 check, age 50 gives "45+", and ages below 13 set no range.
        int age = getRequest().getParameters().getAge();

        if (age >= 13 && age <= 27) {
            AppTracker.setAgeRange("13-17");
        }
        if (age >= 18 && age <= 25) {
            AppTracker.setAgeRange("18-25");
        }
        if (age >= 26 && age <= 35) {
            AppTracker.setAgeRange("26-35");
        }
        if (age >= 36 && age <= 45) {
            AppTracker.setAgeRange("36-45");
        }
        if (age > 45) {
            AppTracker.setAgeRange("45+");
        }

        AdParameters.Gender gender = getRequest().getParameters().getGender();

        // A gender other than these two leaves the SDK gender unset.
        if (gender == AdParameters.Gender.FEMALE) {
            AppTracker.setGender("Female");
        }
        if (gender == AdParameters.Gender.MALE) {
            AppTracker.setGender("Male");
        }

        AppTracker.setModuleListener(this);
        // The session starts with network key 0 after the adapter is registered for module events.
        AppTracker.startSession(context, adRequest.getNetwork().getKey(0));
    }

    @Override
    public void preloadAd() {
        loadRequested = true;
        AppTracker.loadModuleToCache(getContext(), "video");
        // The request is tracked after caching of the video module has started.
        trackRequest();
    }

    @Override
    public void showAd() {
        loadRequested = false;
        // If the video is not ready at show time, a load failure is reported rather than a show
        // failure.
        if (AppTracker.isAdReady("video")) {
            AppTracker.loadModule(getContext(), "video");
        } else {
            notifyLoadFailed("check listener");
        }
    }

    @Override
    public void destroy(AdCallback callback) {
        super.destroy(callback);
        // The base class is destroyed before the SDK module.
        AppTracker.destroyModule();
    }

    @Override
    public void onModuleCached(String moduleType) {
        // Only the "video" module counts; events for any other module type are ignored here and in
        // the handlers below.
        if (moduleType.equals("video")) {
            notifyLoaded();
        }
    }

    @Override
    public void onModuleClosed(String moduleType, boolean userClosed) {
    }

    @Override
    public void onModuleLoaded(String moduleType) {
        if (moduleType.equals("video")) {
            notifyShown();
        }
    }

    @Override
    public void onModuleClicked(String moduleType) {
        if (moduleType.equals("video")) {
            // The flag is cleared after the first click, so repeated clicks are not sent again
            // until the next configure.
            if (clickPending) {
                AnalyticsUtils.forceSendClick(getRequest(), getContext(), "vast");
            }
            clickPending = false;
        }
    }

    @Override
    public void onModuleFailed(String moduleType, String error, boolean isCache) {
        if (moduleType.equals("video")) {
            // loadRequested is true after preloadAd and false after showAd, and that decides which
            // failure is reported.
            if (loadRequested) {
                notifyLoadFailed(error);
            } else {
                notifyShowFailed();
            }
        }
    }

}
