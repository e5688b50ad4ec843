/* Stand-in for Facebook Audience Network's Ad (the SDK is not available here): any ad object; the
 * AdView is one. */
package com.facebook.ads;

public interface Ad {}
