/* Stand-in for ironSource's IronSourceBannerLayout (the SDK is not available here): the banner
 * view; IronSource loads it and tells its listener. */
package com.ironsource.mediationsdk;

import android.content.Context;
import android.widget.FrameLayout;

public class IronSourceBannerLayout extends FrameLayout {
    com.ironsource.mediationsdk.d.b listener;
    boolean destroyed;

    public IronSourceBannerLayout(Context context) { super(context); }

    public void setBannerListener(com.ironsource.mediationsdk.d.b listener) { this.listener = listener; }
}
