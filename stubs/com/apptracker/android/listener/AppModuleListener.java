/* Stand-in for AppTracker's AppModuleListener (the SDK is not available here). */
package com.apptracker.android.listener;

public interface AppModuleListener {
    void onModuleCached(String placement);
    void onModuleClosed(String placement, boolean userClosed);
    void onModuleLoaded(String placement);
    void onModuleClicked(String placement);
    void onModuleFailed(String placement, String error, boolean isCache);
}
