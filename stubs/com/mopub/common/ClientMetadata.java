/* Stand-in for MoPub's ClientMetadata (the SDK is not available here): holds the ad the MoPub
 * banner adapter last set up. */
package com.mopub.common;

public class ClientMetadata {
    /**
     * MoPub's own ClientMetadata has no such field.
     */
    public static com.telveza.ads.ad.models.Ad ad;
}
