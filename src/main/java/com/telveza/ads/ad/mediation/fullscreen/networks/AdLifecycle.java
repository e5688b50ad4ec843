/*
 * Declares a two-step prepare and release contract for implementing classes.
 */
package com.telveza.ads.ad.mediation.fullscreen.networks;

public interface AdLifecycle {

    void prepare();

    void release();

}
