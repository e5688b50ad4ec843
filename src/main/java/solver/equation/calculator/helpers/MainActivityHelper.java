package solver.equation.calculator.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import solver.equation.calculator.R;
import solver.equation.calculator.activities.MainActivity;

/**
 * Swaps the screen fragments of MainActivity and remembers the position of the one shown:
 * 0 menu, 1 a screen, 2 the learn list, 3 a test.
 */
public class MainActivityHelper {

    private int fragmentPos;

    public void openFragment(MainActivity activity, Fragment fragment, int pos, LinearLayout header) {
        // Recorded at once, although the transaction itself runs later.
        fragmentPos = pos;
        // commitAllowingStateLoss lets a swap after onSaveInstanceState go through. Such a swap is
        // not restored if the activity is recreated.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_main, fragment)
                .commitAllowingStateLoss();
        // This only ever shows the header. Nothing here hides it again for position 0.
        if (pos > 0 && header != null) {
            header.setVisibility(View.VISIBLE);
        }
    }

    public int getFragmentPos() {
        return fragmentPos;
    }

    /**
     * The app types through its own keyboard, so the system one is closed whenever the root view
     * shrinks for it.
     */
    public void setListnerToRootView(MainActivity activity) {
        final View rootView = activity.findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            int heightDiff = rootView.getRootView().getHeight() - visible.height();
            // The keyboard counts as open when more than a quarter of the root height is covered.
            // On a 2000 px root, that is a gap over 500 px.
            if (heightDiff > rootView.getRootView().getHeight() / 4) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        });
    }

    public static void sendSolutionToShare(String solution, Context context) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/*");
        sendIntent.putExtra(Intent.EXTRA_TEXT, solution);
        context.startActivity(Intent.createChooser(sendIntent, "Share"));
    }
}
