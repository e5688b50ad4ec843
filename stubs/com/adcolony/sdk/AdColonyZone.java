/* Stand-in for AdColony's AdColonyZone (the SDK is not available here): the zone a request was
 * made for; its details are not read here. */
package com.adcolony.sdk;

public class AdColonyZone {}
