/*
 * Shows an update prompt that cannot be cancelled by the back button or by touching outside, so
 * its two buttons are the only way to close it. The update button opens a fixed web address with
 * ACTION_VIEW and then dismisses. The other button only dismisses.
 */
package solver.equation.calculator.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import solver.equation.calculator.R;

public class UpdateDialog {

    private static AlertDialog alert;

    public static void showDialog(Context c){
        alert = new AlertDialog.Builder(c, R.style.Base_Theme_AppCompat_Dialog_Alert).setView(getView(c)).create();
        GradientDrawable shape = new GradientDrawable();
        // Opaque white rounded background, unlike the transparent backgrounds of the theory
        // dialogs.
        shape.setColor(Color.WHITE);
        shape.setCornerRadius(25);
        alert.getWindow().setBackgroundDrawable(shape);
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private static View getView(Context context){
        View v = View.inflate(context, R.layout.update_dialog, null);

        TextView updateButton = v.findViewById(R.id.button_update);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startActivity runs before dismiss, so if it throws, the dialog stays open.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://redirect.appmetrica.yandex.com/serve/YOUR_TRACKING_ID")));
                alert.dismiss();
            }
        });

        TextView closeButton = v.findViewById(R.id.button_no);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        return v;
    }
}
