/* Stand-in for Facebook Audience Network's AdError (the SDK is not available here). The only error
 * the stand-in AdView reports is no fill. */
package com.facebook.ads;

public class AdError {
    public String getErrorMessage() { return "No fill"; }
}
