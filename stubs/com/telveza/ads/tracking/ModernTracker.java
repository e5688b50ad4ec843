/* Stand-in for the ad SDK's ModernTracker (not available here): there is no tracking server, so
 * each event is logged and kept in memory, where tests can read it with getSentEvents(). */
package com.telveza.ads.tracking;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModernTracker {
    private static final String TAG = "ModernTracker";

    public enum TrackEvent { CONVERSION }

    /** One sent event: its type and a copy of its parameters (empty when null was sent). */
    public static final class SentEvent {
        public final TrackEvent event;
        public final Map<String, String> params;

        SentEvent(TrackEvent event, Map<String, String> params) {
            this.event = event;
            this.params = Collections.unmodifiableMap(params == null
                    ? new HashMap<String, String>() : new HashMap<String, String>(params));
        }

        @Override
        public String toString() {
            return event + " " + params;
        }
    }

    private static final List<SentEvent> SENT = new ArrayList<SentEvent>();

    public static void sendEvent(Context context, TrackEvent event, Map<String, String> params) {
        SentEvent sent = new SentEvent(event, params);
        synchronized (SENT) {
            SENT.add(sent);
        }
        Log.i(TAG, "sendEvent " + sent);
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
