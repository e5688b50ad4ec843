/* Stand-in for the ad SDK's AdWebView (not available here): the WebView HTML banners render in,
 * with the adapter's touch listener attached. The boolean is an SDK option this stand-in ignores. */
package com.telveza.ads.utils.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

public class AdWebView extends WebView {
    private String appPackage;

    public AdWebView(Context context, View.OnTouchListener touchListener, boolean flag) {
        super(context);
        setOnTouchListener(touchListener);
    }

    /** The advertised app's package; kept, not used here. */
    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }
}
