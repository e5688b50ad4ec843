/* Stand-in for the ad SDK's Ad model (not available here): one ad network entry as the SDK's
 * server would send it, i.e. the network's keys (app id, ad unit, placement... in the order each
 * adapter reads them) and the advertised app's package. */
package com.telveza.ads.ad.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Ad {
    public String appPackage;

    private final List<String> keys;

    public Ad(String... keys) {
        this.keys = new ArrayList<String>(Arrays.asList(keys));
    }

    /** The key at index, or null when there are fewer keys. */
    public String getKey(int index) {
        return index < keys.size() ? keys.get(index) : null;
    }

    public List<String> getKeys() {
        return keys;
    }

    @Override
    public String toString() {
        return "Ad" + keys;
    }
}
