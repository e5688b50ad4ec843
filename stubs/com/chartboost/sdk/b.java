/* Stand-in for Chartboost's delegate (the SDK is not available here; the names are the ones the
 * adapter overrides): u(location) shown, q(location) cached, c(location, error) failed,
 * t(location) clicked. Each does nothing unless overridden. */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public class b {
    public void u(String location) {}
    public void q(String location) {}
    public void c(String location, CBError.CBImpressionError error) {}
    public void t(String location) {}
}
