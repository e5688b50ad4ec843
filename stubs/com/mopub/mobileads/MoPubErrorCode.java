/* Stand-in for MoPub's MoPubErrorCode (the SDK is not available here): the only code the stand-in
 * MoPubView reports is NO_FILL. */
package com.mopub.mobileads;

public enum MoPubErrorCode { NO_FILL }
