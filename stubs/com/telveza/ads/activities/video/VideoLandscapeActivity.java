/* Stand-in for the ad SDK's VideoLandscapeActivity (not available here): see FullScreenActivity. */
package com.telveza.ads.activities.video;

public class VideoLandscapeActivity extends com.telveza.ads.activities.FullScreenActivity {}
