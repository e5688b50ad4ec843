package com.telveza.ads.ad.mediation;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The example that plays the ad SDK's part for each mediation adapter: it runs
 * MediationAdaptersTest (under Robolectric, since the adapters use Android classes), whose runs
 * print what each listener heard, then says whether every adapter answered as expected.
 * The same runs come from {@code mvn -q test -Dtest=MediationAdaptersTest}.
 */
public final class MediationExample {

    private MediationExample() {
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(MediationAdaptersTest.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getMessage());
        }
        System.out.println(result.getRunCount() + " runs, " + result.getFailureCount() + " failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
