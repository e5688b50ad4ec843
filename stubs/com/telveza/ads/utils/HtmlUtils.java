/* Stand-in for the ad SDK's HtmlUtils (not available here): wraps ad markup in a page with no
 * margins. */
package com.telveza.ads.utils;

public class HtmlUtils {
    public static String wrap(String markup) {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"></head>"
                + "<body style=\"margin:0;padding:0\">" + markup + "</body></html>";
    }
}
