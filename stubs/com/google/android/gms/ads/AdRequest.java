/* Stand-in for Google Mobile Ads' AdRequest (the SDK is not available here): carries nothing. */
package com.google.android.gms.ads;

public class AdRequest {}
