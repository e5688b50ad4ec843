/* Stand-in for the ad SDK's ExternalAnalyticsManager (not available here): there is no analytics
 * service, so each event is logged and kept in memory, where tests can read it with
 * getSentEvents(). */
package com.telveza.ads;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExternalAnalyticsManager {
    private static final String TAG = "ExternalAnalytics";

    /** One sent event: its name and either the string value or (a copy of) the map sent. */
    public static final class SentEvent {
        public final String name;
        /** The value of the (String, String) form; null for the map form. */
        public final String value;
        /** A copy of the map of the (String, Map) form; null for the string form. */
        public final Map<String, String> params;

        SentEvent(String name, String value, Map<String, String> params) {
            this.name = name;
            this.value = value;
            this.params = params == null ? null
                    : Collections.unmodifiableMap(new HashMap<String, String>(params));
        }

        @Override
        public String toString() {
            return name + " " + (params != null ? params : value);
        }
    }

    private static final List<SentEvent> SENT = new ArrayList<SentEvent>();

    public static void sendOnlyAppMetricsEvent(String name, String value) {
        record(new SentEvent(name, value, null));
    }

    public static void sendOnlyAppMetricsEvent(String name, Map<String, String> params) {
        record(new SentEvent(name, null, params == null ? new HashMap<String, String>() : params));
    }

    private static void record(SentEvent event) {
        synchronized (SENT) {
            SENT.add(event);
        }
        Log.i(TAG, "sendOnlyAppMetricsEvent " + event);
    }

    /** Every event sent since the last clear, oldest first (a copy). */
    public static List<SentEvent> getSentEvents() {
        synchronized (SENT) {
            return new ArrayList<SentEvent>(SENT);
        }
    }

    public static void clearSentEvents() {
        synchronized (SENT) {
            SENT.clear();
        }
    }
}
