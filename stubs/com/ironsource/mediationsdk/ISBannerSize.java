/* Stand-in for ironSource's ISBannerSize (the SDK is not available here); d is the size the
 * adapter asks for. Nothing is drawn here, so sizes carry nothing. */
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static ISBannerSize d = new ISBannerSize();
}
