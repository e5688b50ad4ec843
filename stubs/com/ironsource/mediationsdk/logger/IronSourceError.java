/* Stand-in for ironSource's IronSourceError (the SDK is not available here): a load failure; its
 * details are not read here. */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {}
