/*
 * Shows a theory dialog for the Gauss method or for quadratic equations: two text views plus a
 * MathView that renders TeX through MathJax. showInfoDialog inflates the layout, stores its
 * progress bar, content container and MathView in static fields and configures MathJax. It then
 * calls getView, which reads those fields. getView fills the texts by isGauss, hides the content
 * until a 4000 ms runnable reveals it, logs an open event and wires the close and share buttons.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.github.kexanie.library.MathView;

import solver.equation.calculator.R;
import solver.equation.calculator.activities.MainActivity;
import solver.equation.calculator.utils.EventsUtils;

public class SystemsTheoryDialog {

    /**
     * The latest dialog; the close listener dismisses this one.
     */
    private static AlertDialog alert;
    private static ProgressBar progress;
    /**
     * A RelativeLayout holding the rendered content; it stays transparent until the reveal runs.
     */
    private static RelativeLayout layoutInfoView;
    private static MathView mathView;

    public static void showInfoDialog(Activity activity, boolean isGauss){
        View view = View.inflate(activity, R.layout.systems_theory_dialog, null);
        LinearLayout layoutLinearInfo = view.findViewById(R.id.layout_dialog_info);
        progress = view.findViewById(R.id.progressDialog);
        // Eight tenths of the screen height with integer math. For example, 1920 px gives 1536 px.
        layoutLinearInfo.getLayoutParams().height = (MainActivity.screenHeight*8/10);
        layoutInfoView = view.findViewById(R.id.layout_info_view);
        mathView = view.findViewById(R.id.infoView);

        // Configured before getView sets the text. Lines wrap at the full 100% width, and the same
        // inline delimiters and break macros are defined.
        mathView.config("MathJax.Hub.Config({\n" +
                "displayAlign: \"left\",\n" +
                "tex2jax: {\n" +
                "         inlineMath: [['$','$'], ['\\\\(','\\\\)']]\n" +
                "    },  CommonHTML: { linebreaks: { automatic: true, width: \"100%\" } },\n" +
                "  \"HTML-CSS\": { linebreaks: { automatic: true, width: \"100%\" } },\n" +
                "         SVG: { linebreaks: { automatic: true, width: \"100%\" } },\n" +
                "TeX: { \n" +
                "    Macros: { \n" +
                "      goodbreak: '\\\\mmlToken{mo}[linebreak=\"goodbreak\"]{}', \n" +
                "      badbreak: ['\\\\mmlToken{mo}[linebreak=\"badbreak\"]{#1}',1], \n" +
                "      nobreak: ['\\\\mmlToken{mo}[linebreak=\"nobreak\"]{#1}',], \n" +
                "      invisibletimes: ['\\\\mmlToken{mo}{\\u2062}'] \n" +
                "    } \n" +
                "  }\n" +
                "});");

        // getView depends on the static fields assigned above, so this call has to come after
        // them.
        alert = new AlertDialog.Builder(activity, R.style.MyDialogStyle).setView(getView(view, isGauss)).create();
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(25);
        shape.setColor(Color.TRANSPARENT);
        alert.getWindow().setBackgroundDrawable(shape);
        alert.show();
    }

    private static View getView(View v, boolean isGauss){
        // Hides the content while the progress bar shows.
        layoutInfoView.setAlpha(0);

        TextView info = v.findViewById(R.id.text_info_dialog);
        TextView infoTwo = v.findViewById(R.id.text_two_info_dialog);

        // Only the Gauss branch fills the second text view.
        if(isGauss){
            info.setText(v.getResources().getString(R.string.text_gauss_info));
            mathView.setText(v.getResources().getString(R.string.text_gauss_info_math));
            infoTwo.setText(v.getResources().getString(R.string.text_gauss_info_two));
        } else {
            info.setText(v.getResources().getString(R.string.text_quad_eq_info));
            mathView.setText(v.getResources().getString(R.string.text_quad_eq_info_math));
        }

        Handler handler = new Handler();
        // When it fires, 4000 ms after getView, it reads the static progress and layoutInfoView
        // fields, hides the bar and makes the content opaque.
        handler.postDelayed(new Runnable() {
            public void run() {
                progress.setVisibility(View.GONE);
                layoutInfoView.setAlpha(1);
            }
        }, 4000);

        EventsUtils.sendEventOpenTo(EventsUtils.currentFragment, EventsUtils.prevFragment, "button");

        // Logs the press and the close event, then dismisses.
        v.findViewById(R.id.button_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventsUtils.sendEventButton(EventsUtils.currentFragment, "Button OK");
                EventsUtils.sendEventOpenFrom(EventsUtils.currentFragment, EventsUtils.prevFragment, "button");
                alert.dismiss();
            }
        });

        // Shares text through a chooser titled "Share". isGauss picks between the two share
        // strings.
        v.findViewById(R.id.button_share_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventsUtils.sendEventButton(EventsUtils.currentFragment, "Button Share");
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/*");

                String textShare = isGauss ? view.getContext().getString(R.string.text_theory_linear_share) : view.getContext().getString(R.string.text_theory_quad_share);

                sendIntent.putExtra(Intent.EXTRA_TEXT, textShare);
                view.getContext().startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        });

        return v;
    }
}
