package solver.equation.calculator;

import android.app.Application;

/**
 * Application class; MainActivity reports its resume and pause here so the app knows whether it
 * is in the foreground.
 */
public class EquationSolverApplication extends Application {

    /**
     * Written only by activityResumed and activityPaused; false until the first resume.
     */
    private static boolean activityVisible;

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
