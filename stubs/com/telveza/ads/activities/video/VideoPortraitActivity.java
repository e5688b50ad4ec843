/* Stand-in for the ad SDK's VideoPortraitActivity (not available here): see FullScreenActivity. */
package com.telveza.ads.activities.video;

public class VideoPortraitActivity extends com.telveza.ads.activities.FullScreenActivity {}
