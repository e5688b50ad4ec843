/*
 * Hosts the cubic equation screen: a text field filled through the keyboard helper, a solve
 * button, a MathJax view for the worked solution, a plot and a share row. Pressing solve marks the
 * cubic tutorial as shown and configures MathJax line breaking. It then hands the input, the view,
 * the keyboard helper and the inherited evaluator to CubicEquationsSolver, draws the plot and
 * reveals the share row. Share sends the solver's last solution, so the row stays hidden until a
 * solve has run. A banner is created with each view and destroyed along with the previous view or
 * the fragment.
 */
package solver.equation.calculator.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.telveza.ads.views.BannerView;

import io.github.kexanie.library.MathView;

import solver.equation.calculator.R;
import solver.equation.calculator.helpers.KeyboardHelper;
import solver.equation.calculator.helpers.MainActivityHelper;
import solver.equation.calculator.helpers.PlotHelper;
import solver.equation.calculator.solvers.CubicEquationsSolver;
import solver.equation.calculator.utils.BannerUtils;
import solver.equation.calculator.utils.EventsUtils;
import solver.equation.calculator.utils.SharedPreferencesFile;

public class CubicEquationsFragment extends BaseFragment implements View.OnClickListener {

    private CubicEquationsSolver cubicSolver;
    private PlotHelper plotHelper;
    private KeyboardHelper helper;
    private BannerView bannerView;
    private BannerUtils bannerUtils;

    private EditText inputValue;
    private Button buttonSolve;


    private XYPlot plot;
    private MathView mathView;
    private LinearLayout layoutShare;

    /**
     * Unlike ChoiceFragment's version, this does not check getView(), so it may only run while the
     * view exists, as it does from onViewCreated.
     */
    private View findViewById(int id) {
        return getView().findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cubic_equations, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Reports that the screen opened, using the current and previous fragment names kept in
        // EventsUtils.
        EventsUtils.sendEventOpenTo(EventsUtils.currentFragment, EventsUtils.prevFragment, "button");

        plot = (XYPlot) findViewById(R.id.plot);

        plotHelper = new PlotHelper();
        inputValue = (EditText) findViewById(R.id.input);
        inputValue.setInputType(InputType.TYPE_CLASS_TEXT);

        buttonSolve = (Button) findViewById(R.id.button_solve);

        inputValue.setTextIsSelectable(true);

        // A rebuilt view gets a new banner, so the old view's banner is destroyed first.
        if (bannerUtils != null) bannerUtils.destroyBanner(bannerView);
        bannerView = (BannerView) findViewById(R.id.banner);

        TextView shareButton = (TextView) findViewById(R.id.button_share);
        shareButton.setOnClickListener(this);
        layoutShare = (LinearLayout) findViewById(R.id.layout_share);
        // Hidden until a solve runs, because sharing needs a solution.
        layoutShare.setVisibility(View.GONE);

        bannerUtils = new BannerUtils();
        bannerUtils.initBanner(getActivity(), bannerView);

        mathView = (MathView) findViewById(R.id.quadratic_equations_mathview);

        cubicSolver = new CubicEquationsSolver();

        buttonSolve.setOnClickListener(this);
        helper = new KeyboardHelper(getActivity());
        // Until the cubic tutorial has been shown, the keyboard is set up with the solve button
        // and the "cubic" tag; after that the plain setup is used. The flag is set on the first
        // press of solve.
        if (!SharedPreferencesFile.isShowedTrainCubic()){
            helper.initKeyboard(getActivity(), buttonSolve, "cubic");
        } else helper.initKeyboard();
        helper.keyboardOnClick(inputValue);
        inputValue.setCursorVisible(true);

        // Tapping the field installs the custom keyboard again and hides any system soft keyboard
        // the tap raised, so only the custom one stays open.
        inputValue.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              helper.initKeyboard();

                                              InputMethodManager imm = (InputMethodManager) getContext()
                                                      .getSystemService(Context.INPUT_METHOD_SERVICE);
                                              imm.hideSoftInputFromWindow(inputValue.getWindowToken(), 0);
                                              helper.keyboardOnClick(inputValue);
                                              inputValue.setCursorVisible(true);
                                          }
                                      }
        );
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bannerUtils.destroyBanner(bannerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_share:
                // getSolution returns whatever the last solve left behind.
                MainActivityHelper.sendSolutionToShare(cubicSolver.getSolution(), getContext());
                break;

            case R.id.button_solve:
                Log.e("DDSDSD", "button_solve");
                // Set before solving, so the tutorial setup in initViews is skipped next time even
                // if solving throws.
                SharedPreferencesFile.setShowedTrainCubic(true);
                try {
                    EventsUtils.sendEventButton(CubicEquationsFragment.class.getSimpleName(), "ButtonSolve");
                    // Applied before solve, so the solution rendered into mathView uses left
                    // alignment, automatic line breaks and these TeX macros.
                    mathView.config("MathJax.Hub.Config({\n" +
                            " displayAlign: \"left\",\n" +
                            "  CommonHTML: { linebreaks: { automatic: true } },\n" +
                            "  \"HTML-CSS\": { linebreaks: { automatic: true } },\n" +
                            "         SVG: { linebreaks: { automatic: true } },\n" +
                            "TeX: { \n" +
                            "    Macros: { \n" +
                            "      goodbreak: '\\\\mmlToken{mo}[linebreak=\"goodbreak\"]{}', \n" +
                            "      badbreak: ['\\\\mmlToken{mo}[linebreak=\"badbreak\"]{#1}',1], \n" +
                            "      nobreak: ['\\\\mmlToken{mo}[linebreak=\"nobreak\"]{#1}',1], \n" +
                            "      invisibletimes: ['\\\\mmlToken{mo}{\\u2062}'] \n" +
                            "    } \n" +
                            "  }\n" +
                            "});");
                    // If this throws, the plot and share steps below are skipped, and the share
                    // row keeps its earlier visibility.
                    cubicSolver.solve(getContext(), inputValue, mathView, helper, evaluator);
                    plotHelper.setPlot(plot);
                    layoutShare.setVisibility(View.VISIBLE);

                    helper.hideKeyboard();

                } catch (Exception e) {
                    // Failures are only printed, and the keyboard stays open.
                    e.printStackTrace();
                }
                break;

            default:
                // Any other view routed here only closes the keyboard.
                helper.hideKeyboard();
                break;

        }

    }

    @Override
    public void onSaveInstanceState(Bundle state) {

    }
}
