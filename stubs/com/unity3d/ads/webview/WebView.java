/* Stand-in for Unity Ads' WebView (the SDK is not available here): a plain android WebView; the
 * adapter only calls its inherited static setWebContentsDebuggingEnabled. */
package com.unity3d.ads.webview;

import android.content.Context;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) { super(context); }
}
