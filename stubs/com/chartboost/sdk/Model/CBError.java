/* Stand-in for Chartboost's CBError (the SDK is not available here): the only impression error
 * the stand-in reports is NO_AD_FOUND. */
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError { NO_AD_FOUND }
}
