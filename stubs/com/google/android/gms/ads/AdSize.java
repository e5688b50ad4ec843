/* Stand-in for Google Mobile Ads' AdSize (the SDK is not available here): a banner size in dp;
 * nothing is drawn here, so it is not kept. */
package com.google.android.gms.ads;

public class AdSize {
    public AdSize(int width, int height) {}
}
