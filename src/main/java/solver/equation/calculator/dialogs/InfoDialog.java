/*
 * Shows a theory dialog for linear or quadratic equations: a plain text block plus a MathView that
 * renders TeX through MathJax. showInfoDialog inflates the layout and stores its progress bar,
 * content container and MathView in static fields. It configures MathJax and only then calls
 * getView, which reads those fields. getView picks the strings by isLinear, hides the content
 * behind the progress bar until a delayed runnable reveals it, logs an open event and wires the
 * close and share buttons.
 */
package solver.equation.calculator.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.github.kexanie.library.MathView;

import solver.equation.calculator.R;
import solver.equation.calculator.activities.MainActivity;
import solver.equation.calculator.utils.EventsUtils;

public class InfoDialog {

    /**
     * Holds the latest dialog; the close listener dismisses this one.
     */
    private static AlertDialog alert;
    /**
     * Content container that stays transparent until the delayed reveal.
     */
    private static LinearLayout layoutInfoView;
    /**
     * Progress bar shown while the math renders, then hidden by the delayed runnable.
     */
    private static ProgressBar progress;
    /**
     * Assigned before getView is called, since getView sets its text.
     */
    private static MathView mathView;

    public static void showInfoDialog(Activity activity, boolean isLinear){
        View view = View.inflate(activity, R.layout.new_info_dialog, null);
        LinearLayout layoutLinearInfo = view.findViewById(R.id.layout_dialog_info);
        progress = view.findViewById(R.id.progressDialog);
        // Caps the dialog at eight tenths of the screen height with integer division. For example,
        // 2000 px gives 1600 px.
        layoutLinearInfo.getLayoutParams().height = (MainActivity.screenHeight*8/10);
        layoutInfoView = view.findViewById(R.id.layout_info_view);
        mathView = view.findViewById(R.id.infoView);

        // The MathJax configuration has to be set before getView passes text to the view. It
        // enables $…$ and \(…\) inline math, wraps lines automatically at 95% of the container,
        // and defines the break and invisible-times macros.
        mathView.config("MathJax.Hub.Config({\n" +
                "displayAlign: \"left\",\n" +
                "tex2jax: {\n" +
                "         inlineMath: [['$','$'], ['\\\\(','\\\\)']]\n" +
                "    },  CommonHTML: { linebreaks: { automatic: true, width: \"95% container\" } },\n" +
                "  \"HTML-CSS\": { linebreaks: { automatic: true, width: \"95% container\" } },\n" +
                "         SVG: { linebreaks: { automatic: true, width: \"95% container\" } },\n" +
                "TeX: { \n" +
                "    Macros: { \n" +
                "      goodbreak: '\\\\mmlToken{mo}[linebreak=\"goodbreak\"]{}', \n" +
                "      badbreak: ['\\\\mmlToken{mo}[linebreak=\"badbreak\"]{#1}',1], \n" +
                "      nobreak: ['\\\\mmlToken{mo}[linebreak=\"nobreak\"]{#1}',], \n" +
                "      invisibletimes: ['\\\\mmlToken{mo}{\\u2062}'] \n" +
                "    } \n" +
                "  }\n" +
                "});");

        // getView reads the static fields assigned above, so it must not run before them.
        alert = new AlertDialog.Builder(activity, R.style.MyDialogStyle).setView(getView(view, isLinear)).create();
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(25);
        shape.setColor(Color.TRANSPARENT);
        alert.getWindow().setBackgroundDrawable(shape);
        alert.show();
    }

    private static View getView(View v, boolean isLinear){
        // Hides the content, but not the progress bar, until the delayed runnable sets alpha back
        // to 1.
        layoutInfoView.setAlpha(0);

        TextView info = v.findViewById(R.id.text_info_dialog);

        // true selects the linear-equation text and math; false selects the quadratic ones.
        if(isLinear){
            info.setText(v.getResources().getString(R.string.text_lin_eq_info));
            mathView.setText(v.getResources().getString(R.string.text_lin_eq_info_math));
        } else {
            info.setText(v.getResources().getString(R.string.text_quad_eq_info));
            mathView.setText(v.getResources().getString(R.string.text_quad_eq_info_math));
        }

        // A fixed 4000 ms delay, not a render callback, reveals the content; slower rendering can
        // still appear unfinished, and the runnable fires even after the dialog is dismissed. It
        // keeps this dialog's views, as a later call replaces the static fields.
        final ProgressBar dialogProgress = progress;
        final LinearLayout dialogInfoView = layoutInfoView;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                dialogProgress.setVisibility(View.GONE);
                dialogInfoView.setAlpha(1);
            }
        }, 4000);

        EventsUtils.sendEventOpenTo(EventsUtils.currentFragment, EventsUtils.prevFragment, "button");

        // Logs the button press and the close event before dismissing.
        v.findViewById(R.id.button_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventsUtils.sendEventButton(EventsUtils.currentFragment, "Button OK");
                EventsUtils.sendEventOpenFrom(EventsUtils.currentFragment, EventsUtils.prevFragment, "button");
                alert.dismiss();
            }
        });

        // Sends plain text through the system chooser titled "Share". isLinear decides between the
        // linear and quadratic share strings.
        v.findViewById(R.id.button_share_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventsUtils.sendEventButton(EventsUtils.currentFragment, "Button Share");
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/*");

                // The lambda-free inner class can use isLinear only because the parameter is never
                // reassigned, which makes it effectively final.
                String textShare = isLinear ? view.getContext().getString(R.string.text_theory_linear_share) : view.getContext().getString(R.string.text_theory_quad_share);

                sendIntent.putExtra(Intent.EXTRA_TEXT, textShare);
                view.getContext().startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        });

        return v;
    }
}
