/* Stand-in for Vungle's AdConfig (the SDK is not available here): play options; none are read. */
package com.vungle.warren;

public class AdConfig {}
