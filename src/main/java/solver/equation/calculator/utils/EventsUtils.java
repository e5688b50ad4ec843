package solver.equation.calculator.utils;

import com.telveza.ads.ExternalAnalyticsManager;

/**
 * Sends UI analytics events as small JSON strings built by concatenation. Values go in unescaped,
 * so a quote or backslash in any argument yields invalid JSON.
 */
public class EventsUtils {
    /**
     * Both fields are updated only by the two open events, so button and selector calls leave them
     * unchanged.
     */
    public static String currentFragment = "";
    public static String prevFragment = "";

    //1. UI.open.to passive
    // key - current class, value - back class
    public static void sendEventOpenTo(String currentClass, String backClass, String value) {
        // Example: ("Main", "Menu", "x") sends {"Main":{"Menu":"x"}}.
        ExternalAnalyticsManager.sendOnlyAppMetricsEvent("UI.open.to", "{\"" + currentClass + "\":{\"" + backClass + "\":\"" + value + "\"}}");
        currentFragment = currentClass;
        prevFragment = backClass;
    }

    //2. UI.open.from - coming back passively
    // key - back class, value - current class
    public static void sendEventOpenFrom(String backClass, String currentClass, String value) {
        // The key order is reversed from sendEventOpenTo, with the back class outermost, yet the
        // stored fields are assigned the same way.
        ExternalAnalyticsManager.sendOnlyAppMetricsEvent("UI.open.from", "{\"" + backClass + "\":{\"" + currentClass + "\":\"" + value + "\"}}");
        currentFragment = currentClass;
        prevFragment = backClass;
    }


    //3. UI.button - button click
    public static void sendEventButton(String nameButton, String value) {
        ExternalAnalyticsManager.sendOnlyAppMetricsEvent("UI.button", "{\"" + nameButton + "\":\"" + value + "\"}");
    }

    //4. UI.selector - user make active action
    public static void sendEventSelector(String category, String selectedName, String currentClass, String value) {
        // Nesting goes category, then selection, then class, then value.
        ExternalAnalyticsManager.sendOnlyAppMetricsEvent("UI.selector", "{\"" + category + "\":{\"" + selectedName + "\":{\"" + currentClass + "\":\"" + value + "\"}}}");
        // category ex.:  Linear equations, Linear inequations
        // selectedName ex.: Teory, Tests
        // currentClass ex.: Class of current activity
        // value ex.:  value of your decision (correct, incorrect)
    }

    //5. ie.test.question - send event after every question in test
    public static void sendEventTestQuestion(String testType, String question, String currentClass, String value) {
        // category ex.:  LCD, LCM
        // selectedName ex.: AAA-BBB-CCC...
        // currentClass ex.: Class of current activity
        // value ex.:  value of your decision (correct, incorrect)
        ExternalAnalyticsManager.sendOnlyAppMetricsEvent("ie.test.question", "{\"" + testType + "\":{\"" + question + "\":{\"" + currentClass + "\":\"" + value + "\"}}}");
    }


    //6. ie.test.complete - send event when test complete. Partial or full
    public static void sendEventTestComplete(String testTitle, String result) {
        ExternalAnalyticsManager.sendOnlyAppMetricsEvent("ie.test.complete", "{\"" + testTitle + "\":\"" + result + "\"}");
    }

}
