/*
 * Robolectric tests of the app's main menu and its navigation. They check the rate-us dialog by
 * launch count, the splash, locked and unlocked topics, spending coins and the app wall, the back
 * path through the learning screens, and the repeating backspace key. Launches go through
 * AppStart, and SharedPreferencesFile carries the lock, coin and rate-us state that the screens
 * read. Which screen is current is judged by the fragment in the main container.
 */
package solver.equation.calculator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import solver.equation.calculator.activities.AppwallActivity;
import solver.equation.calculator.activities.MainActivity;
import solver.equation.calculator.fragments.ChoiceFragment;
import solver.equation.calculator.fragments.LearnToSolveFragment;
import solver.equation.calculator.fragments.LinearEquationsFragment;
import solver.equation.calculator.fragments.LinearLearnFragment;
import solver.equation.calculator.fragments.QuadraticEquationsFragment;
import solver.equation.calculator.fragments.TestFragment;
import solver.equation.calculator.utils.SharedPreferencesFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuNavigationTest {

    private static Fragment screen(Activity activity) {
        // Returns whichever fragment is currently in the main container, or null if there is none.
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container_main);
    }

    /**
     * Returns the same activity so a call can be chained, as in the backspace test.
     */
    private static Activity tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppStart.idle(1);
        return activity;
    }

    /** Launches the app n times, as n starts of the process' activity, and returns the last. */
    private static Activity launches(int n) throws Exception {
        // Stays null when n is 0. The launch count carries on between calls in one test, so
        // launches(2) followed by launches(1) makes the third launch.
        Activity activity = null;
        for (int i = 0; i < n; i++) activity = AppStart.launch().get();
        return activity;
    }

    @Test
    public void rateUsShowsOnEveryThirdLaunchUntilRated() throws Exception {
        Activity activity = launches(2);
        // By the second launch the splash fragment is no longer in the content view.
        assertNull("splash removes itself", ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentById(android.R.id.content));
        assertNull("launches 1 and 2 show no rate-us", ShadowDialog.getLatestDialog());

        launches(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("launch 3 shows it", dialog.isShowing());
        // Closing the dialog does not count as rated, so it comes back on launch 6.
        dialog.findViewById(R.id.btn_close_dialog).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SharedPreferencesFile.isRateUs());

        activity = launches(3);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue("launch 6 shows it again", dialog.isShowing());
        // Rating opens the store page and stores the rated flag.
        dialog.findViewById(R.id.btn_rate_us).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SharedPreferencesFile.isRateUs());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=solver.equation.calculator", store.getDataString());

        launches(3);
        // The latest dialog is still the one from launch 6, so launches 7 to 9 created none.
        assertSame("once rated, launch 9 shows none", dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backDuringTheSplashLeavesQuietly() throws Exception {
        launches(2);
        // Launch 3 would show rate-us; the user backs out before the menu fade-in and the splash end.
        ActivityController<MainActivity> third = Robolectric.buildActivity(MainActivity.class).setup();
        AppStart.idle(1);
        third.get().onBackPressed();
        assertTrue(third.get().isFinishing());
        third.pause().stop().destroy();
        // The long idle after destroy lets any delayed step run, and still no dialog may appear.
        AppStart.idle(9);
        assertNull("no rate-us after the app closed", ShadowDialog.getLatestDialog());
    }

    @Test
    public void menuRowsOpenScreensAndBackReturns() throws Exception {
        Activity activity = AppStart.launch().get();
        TextView title = activity.findViewById(R.id.title_main);

        tap(activity, R.id.linear_equations);
        assertTrue(screen(activity) instanceof LinearEquationsFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_info).getVisibility());
        assertEquals(activity.getString(R.string.title_linear_equations), title.getText().toString());

        assertEquals("the screen opens the keyboard", View.VISIBLE, activity.findViewById(R.id.keyboard).getVisibility());
        // The first back only hides the keyboard, and the second one leaves the screen.
        tap(activity, R.id.icon_back);
        assertEquals("back hides the keyboard first", View.GONE, activity.findViewById(R.id.keyboard).getVisibility());
        assertTrue(screen(activity) instanceof LinearEquationsFragment);
        tap(activity, R.id.icon_back);
        assertTrue(screen(activity) instanceof ChoiceFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.header).getVisibility());

        // Quadratic is locked by default, so the row shows a toast and stays on the menu.
        tap(activity, R.id.quadratic_equations);
        assertTrue("locked quadratic stays on the menu", screen(activity) instanceof ChoiceFragment);
        assertEquals(activity.getString(R.string.toast_not_video), ShadowToast.getTextOfLatestToast());

        SharedPreferencesFile.setLockQuadraticEquations(false);
        tap(activity, R.id.quadratic_equations);
        assertTrue(screen(activity) instanceof QuadraticEquationsFragment);
        assertEquals(activity.getString(R.string.title_quadratic_equations), title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_info).getVisibility());
    }

    @Test
    public void coinsUnlockATopicOrOpenTheAppWall() throws Exception {
        Activity activity = AppStart.launch().get();
        SharedPreferencesFile.setCoinCount(100);

        // With 100 coins the cubic unlock costs 80 and leaves 20. The row's icon turns into an
        // arrow and its price badge is hidden.
        tap(activity, R.id.cubic_equations);
        assertEquals(20, SharedPreferencesFile.getCoinCount());
        assertFalse(SharedPreferencesFile.isLockCubicEquations());
        assertEquals(R.drawable.ic_arrow_right, shadowOf(((ImageView) activity.findViewById(R.id.icon_cubic_equations))
                .getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.money_cubic_equations).getVisibility());
        assertTrue("bought, not yet opened", screen(activity) instanceof ChoiceFragment);

        // 20 coins are not enough for this topic, so nothing is spent and the app wall is started
        // instead.
        tap(activity, R.id.system_linear_equations);
        assertEquals("20 coins buy nothing", 20, SharedPreferencesFile.getCoinCount());
        assertTrue(SharedPreferencesFile.isLockSystemsLinearEquations());
        Intent wall = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppwallActivity.class.getName(), wall.getComponent().getClassName());
        // The started intent is fed into a real app-wall activity to check that it opens with its
        // title.
        Activity appwall = Robolectric.buildActivity(AppwallActivity.class, wall).setup().get();
        assertEquals(activity.getString(R.string.title_appwall),
                ((TextView) appwall.findViewById(R.id.appwall_title)).getText().toString());
    }

    @Test
    public void backWalksTheLearnChainToTheMenuAndLeaves() throws Exception {
        Activity activity = AppStart.launch().get();
        tap(activity, R.id.learn_to_solve);
        RecyclerView topics = activity.findViewById(R.id.recycler_view);
        // Adapter position 1 of the topics list opens the linear learning screen, and lesson 0's
        // start button opens a test.
        topics.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppStart.idle(1);
        assertTrue(screen(activity) instanceof LinearLearnFragment);
        RecyclerView lessons = activity.findViewById(R.id.recycler_view_tests);
        lessons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_start_test).performClick();
        AppStart.idle(1);
        assertTrue(screen(activity) instanceof TestFragment);

        activity.onBackPressed();
        AppStart.idle(1);
        assertTrue(screen(activity) instanceof LinearLearnFragment);
        tap(activity, R.id.icon_back);
        assertTrue(screen(activity) instanceof LearnToSolveFragment);
        // A hardware back key, sent as DOWN then UP, takes the same path as onBackPressed.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppStart.idle(1);
        assertTrue(screen(activity) instanceof ChoiceFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.header).getVisibility());
        // On the menu, back finishes the activity.
        activity.onBackPressed();
        assertTrue("back on the menu leaves", activity.isFinishing());
    }

    @Test
    public void backspacePressCancelledByTheSystemStopsDeleting() throws Exception {
        Activity activity = tap(AppStart.launch().get(), R.id.linear_equations);
        LinearSolverTest.type(activity, "2x+1=5");
        View backspace = activity.findViewById(R.id.button_backspace);
        long now = android.os.SystemClock.uptimeMillis();
        backspace.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A press that the system cancels must not start deleting. The clock is then moved on in
        // steps, both real and on the looper, so a repeat would have had time to fire.
        backspace.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_CANCEL, 1, 1, 0));
        for (int i = 0; i < 4; i++) {
            Thread.sleep(200); // the repeat also waits on the wall clock
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
        assertEquals("2x+1=5", ((TextView) activity.findViewById(R.id.input)).getText().toString());
    }
}
