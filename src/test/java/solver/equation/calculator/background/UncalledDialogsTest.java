/*
 * Robolectric tests that call GuideDialog and UpdateDialog directly on a launched activity and
 * check what each shows and what its buttons do. showGuide opens the guide for one locale, lets
 * pending main-looper work run, and takes the latest dialog. It then checks five text and icon
 * pairs against parallel resource arrays and returns the dialog, so the test can press OK. The
 * update test opens the dialog twice: once to dismiss it with No, once to follow its link with
 * Update.
 */
package solver.equation.calculator.background;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import solver.equation.calculator.AppStart;
import solver.equation.calculator.R;
import solver.equation.calculator.dialogs.GuideDialog;
import solver.equation.calculator.dialogs.UpdateDialog;
import solver.equation.calculator.utils.SharedPreferencesFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GuideDialog and UpdateDialog: public calls the app never makes, called here on the started app. */
@RunWith(RobolectricTestRunner.class)
public class UncalledDialogsTest {

    /**
     * The five arrays are parallel: index i in each refers to the same guide step, so reordering
     * one breaks the loop in showGuide.
     */
    private static final int[] TEXTS = {R.id.text_guide_one, R.id.text_guide_two, R.id.text_guide_three,
            R.id.text_guide_four, R.id.text_guide_five};
    private static final int[] STRINGS = {R.string.text_guide_one, R.string.text_guide_two,
            R.string.text_guide_three, R.string.text_guide_four, R.string.text_guide_five};
    private static final int[] ICONS = {R.id.icon_guide_one, R.id.icon_guide_two, R.id.icon_guide_three,
            R.id.icon_guide_four, R.id.icon_guide_five};
    /**
     * RU holds the images expected for the "ru" locale and EN those for "en"; both use the same
     * icon views.
     */
    private static final int[] RU = {R.drawable.screen_guide_one, R.drawable.screen_guide_two,
            R.drawable.screen_guide_three, R.drawable.screen_guide_four, R.drawable.screen_guide_five};
    private static final int[] EN = {R.drawable.screen_guide_eng_one, R.drawable.screen_guide_eng_two,
            R.drawable.screen_guide_eng_three, R.drawable.screen_guide_eng_four, R.drawable.screen_guide_eng_five};

    private static Dialog showGuide(Activity activity, String locale, int[] images) {
        GuideDialog.showInfoDialog(activity, locale);
        // Lets posted work run so the dialog is showing before it is looked up.
        AppStart.idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (int i = 0; i < 5; i++) {
            assertEquals(activity.getString(STRINGS[i]), ((TextView) dialog.findViewById(TEXTS[i])).getText().toString());
            ImageView icon = dialog.findViewById(ICONS[i]);
            // The message carries the locale and index, so a failure names the mismatched image;
            // getCreatedFromResId gives the resource the drawable was loaded from.
            assertEquals(locale + " " + i, images[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        return dialog;
    }

    @Test
    public void guideShowsTheLocalesSetAndOkClosesItAndSetsItsFlag() throws Exception {
        Activity activity = AppStart.launch().get();
        // The guide flag starts unset on a fresh launch.
        assertFalse(SharedPreferencesFile.isIfnoDialogShowed());

        Dialog russian = showGuide(activity, "ru", RU);
        russian.findViewById(R.id.button_ok).performClick();
        AppStart.idle(1);
        assertFalse(russian.isShowing());
        // OK both dismisses the dialog and sets the flag.
        assertTrue(SharedPreferencesFile.isIfnoDialogShowed());

        // With the flag already set, the guide still opens, now with the English images.
        Dialog english = showGuide(activity, "en", EN);
        english.findViewById(R.id.button_ok).performClick();
        AppStart.idle(1);
        assertFalse(english.isShowing());
    }

    @Test
    public void updateOpensItsLinkAndNoClosesIt() throws Exception {
        Activity activity = AppStart.launch().get();

        UpdateDialog.showDialog(activity);
        AppStart.idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The update dialog is not cancelable, so only its buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.button_no).performClick();
        AppStart.idle(1);
        assertFalse(dialog.isShowing());
        // No closes the dialog without starting any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        UpdateDialog.showDialog(activity);
        AppStart.idle(1);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_update).performClick();
        AppStart.idle(1);
        assertFalse(dialog.isShowing());
        // Update closes the dialog and starts an ACTION_VIEW intent for the link asserted below.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://redirect.appmetrica.yandex.com/serve/YOUR_TRACKING_ID", opened.getDataString());
    }
}
