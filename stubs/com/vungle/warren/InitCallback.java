/* Stand-in for Vungle's InitCallback (the SDK is not available here). */
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();
    void onError(Throwable cause);
    void onAutoCacheAdAvailable(String placementId);
}
