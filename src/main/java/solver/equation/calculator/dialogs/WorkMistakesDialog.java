/*
 * Shows an end-of-test dialog for a TestFragment that cannot be cancelled, so one of its two
 * buttons must be tapped. Building the view already stores the linear-theory-passed flag, before
 * either button is pressed. The finish button calls back on the fragment. The other button resets
 * the fragment's previous position to -1 and then starts the next test.
 */
package solver.equation.calculator.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import solver.equation.calculator.R;
import solver.equation.calculator.fragments.TestFragment;
import solver.equation.calculator.utils.SharedPreferencesFile;

public class WorkMistakesDialog {

    private static AlertDialog alert;

    public static void showDialog(Context c, TestFragment testFragment){
        alert = new AlertDialog.Builder(c, R.style.Base_Theme_AppCompat_Dialog_Alert).setView(getView(c, testFragment)).create();
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.WHITE);
        shape.setCornerRadius(25);
        alert.getWindow().setBackgroundDrawable(shape);
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private static View getView(Context context, TestFragment testFragment){
        View v = View.inflate(context, R.layout.mistakes_work_dialog, null);
        TextView finishButton = v.findViewById(R.id.button_finish_test);
        // This runs while the view is being built, so the flag is set as soon as the dialog is
        // shown, whichever button is pressed later.
        SharedPreferencesFile.setLinearTheoryPassed(true);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation happens before the dialog is dismissed.
                testFragment.back();
                alert.dismiss();
            }
        });

        TextView closeButton = v.findViewById(R.id.button_test);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is reset before startNextTest runs, so the next test starts with
                // the previous position set to -1.
                testFragment.setPrevPos(-1);
                testFragment.startNextTest();
                alert.dismiss();
            }
        });

        return v;
    }
}
