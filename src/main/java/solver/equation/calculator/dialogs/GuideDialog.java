/*
 * Builds and shows a five-step guide dialog of screenshots and captions, picking Russian or
 * English screenshots by the locale passed in. showInfoDialog stores that locale in a static field
 * before calling getView, which reads it, so the order of those two steps matters. getView
 * inflates the layout, fills it, logs an open event and wires the OK button. Only that button both
 * dismisses the dialog and records the persisted flag in SharedPreferencesFile.
 */
package solver.equation.calculator.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import solver.equation.calculator.R;
import solver.equation.calculator.activities.MainActivity;
import solver.equation.calculator.utils.EventsUtils;
import solver.equation.calculator.utils.SharedPreferencesFile;

public class GuideDialog {

    /**
     * Reassigned on each show; the OK listener dismisses whichever dialog was created last.
     */
    private static AlertDialog alert;
    /**
     * Locale handed to the latest showInfoDialog call; getView compares it with "ru".
     */
    private static String locale;
    private static LinearLayout layoutGuide;

    /**
     * locale must be non-null, because getView calls equals on it.
     */
    public static void showInfoDialog(Activity activity, String locale){
        GuideDialog.locale = locale;
        // getView runs while the builder is being set up, so the locale field has to be assigned
        // on the line above first.
        alert = new AlertDialog.Builder(activity, R.style.Base_Theme_AppCompat_Dialog_Alert).setView(getView(activity)).create();
        // A transparent rounded drawable replaces the window's default background, so the inflated
        // layout supplies the visible background.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(25);
        shape.setColor(Color.TRANSPARENT);
        alert.getWindow().setBackgroundDrawable(shape);
        alert.show();
    }

    private static View getView(Activity activity){
        View v = View.inflate(activity, R.layout.guide_user_dialog, null);

        layoutGuide = v.findViewById(R.id.layout_dialog_guide);
        // Fixes the guide at nine tenths of the screen height using integer math. For example,
        // 2000 px gives 2000*9/10 = 1800 px.
        layoutGuide.getLayoutParams().height = MainActivity.screenHeight*9/10;

        TextView textGuideOne = v.findViewById(R.id.text_guide_one);
        TextView textGuideTwo = v.findViewById(R.id.text_guide_two);
        TextView textGuideThree = v.findViewById(R.id.text_guide_three);
        TextView textGuideFour = v.findViewById(R.id.text_guide_four);
        TextView textGuideFive = v.findViewById(R.id.text_guide_five);

        ImageView guideOneIcon = v.findViewById(R.id.icon_guide_one);
        ImageView guideTwoIcon = v.findViewById(R.id.icon_guide_two);
        ImageView guideThreeIcon = v.findViewById(R.id.icon_guide_three);
        ImageView guideFourIcon = v.findViewById(R.id.icon_guide_four);
        ImageView guideFiveIcon = v.findViewById(R.id.icon_guide_five);

        // Only an exact "ru" picks the Russian screenshots. Any other value, such as "en" or
        // "ru_RU", falls to the English set.
        if(locale.equals("ru")){
            guideOneIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.screen_guide_one));
            guideTwoIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.screen_guide_two));
            guideThreeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.screen_guide_three));
            guideFourIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.screen_guide_four));
            guideFiveIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.screen_guide_five));
        } else {
            guideOneIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.screen_guide_eng_one));
            guideTwoIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.screen_guide_eng_two));
            guideThreeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.screen_guide_eng_three));
            guideFourIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.screen_guide_eng_four));
            guideFiveIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.screen_guide_eng_five));
        }

        // Captions come from string resources, which follow the device's resource locale, not the
        // locale argument.
        textGuideOne.setText(R.string.text_guide_one);
        textGuideTwo.setText(R.string.text_guide_two);
        textGuideThree.setText(R.string.text_guide_three);
        textGuideFour.setText(R.string.text_guide_four);
        textGuideFive.setText(R.string.text_guide_five);

        // Logs the dialog opening against the current and previous fragment names held in
        // EventsUtils.
        EventsUtils.sendEventOpenTo(EventsUtils.currentFragment, EventsUtils.prevFragment, "button");

        v.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventsUtils.sendEventButton(EventsUtils.currentFragment, "Button OK");
                EventsUtils.sendEventOpenFrom(EventsUtils.currentFragment, EventsUtils.prevFragment, "button");
                alert.dismiss();
                // Only this button sets the flag. Closing the dialog any other way leaves it
                // unset.
                SharedPreferencesFile.setIfnoDialogShowed(true);
            }
        });

        return v;
    }
}
