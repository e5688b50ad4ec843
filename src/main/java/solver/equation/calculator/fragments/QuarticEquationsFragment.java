/*
 * Runs the quartic-equation screen, which follows the linear screen's pattern: typed input on the
 * app keyboard, a solve button and a share row. On solve it first sets a MathJax configuration on
 * the result view. It then calls QuatricEquationsSolver with the context, input, MathView and
 * keyboard helper, draws the plot and shows the share row. Share sends the solver's last solution.
 */
package solver.equation.calculator.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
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
import solver.equation.calculator.solvers.QuatricEquationsSolver;
import solver.equation.calculator.utils.BannerUtils;
import solver.equation.calculator.utils.EventsUtils;
import solver.equation.calculator.utils.SharedPreferencesFile;

public class QuarticEquationsFragment extends BaseFragment implements View.OnClickListener {
    private KeyboardHelper helper;
    private MathView mathView;

    private EditText inputValue;
    private PlotHelper plotHelper;
    /**
     * Kept as a field because the first-run keyboard setup receives the button.
     */
    private Button buttonSolve;
    private QuatricEquationsSolver solver;

    private XYPlot plot;

    private BannerUtils bannerUtils;
    private BannerView bannerView;

    private LinearLayout layoutShare;

    public QuarticEquationsFragment() { }

    @Override
    public void onSaveInstanceState(Bundle state) { }

    /**
     * getView() is null before onCreateView returns; initViews runs from onViewCreated, where it
     * is set.
     */
    private View findViewById(int id) { return getView().findViewById(id); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quatric_equations, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    private void initViews(){
        EventsUtils.sendEventOpenTo(EventsUtils.currentFragment, EventsUtils.prevFragment, "button");
        plot = (XYPlot) findViewById(R.id.plot);
        plotHelper = new PlotHelper();

        inputValue = (EditText) findViewById(R.id.input);
        inputValue.setInputType(InputType.TYPE_CLASS_TEXT);
        buttonSolve = (Button) findViewById(R.id.button_solve);
        inputValue.setTextIsSelectable(true);

        bannerView = (BannerView) findViewById(R.id.banner);

        ((TextView) findViewById(R.id.button_share)).setOnClickListener(this);
        layoutShare = (LinearLayout) findViewById(R.id.layout_share);
        // Hidden until a solve succeeds, so share is offered only after a solution exists.
        layoutShare.setVisibility(View.GONE);

        bannerUtils = new BannerUtils();
        bannerUtils.initBanner(getActivity(), bannerView);

        // Bound to the view with id quadratic_equations_mathview inside the quartic layout.
        mathView = (MathView) findViewById(R.id.quadratic_equations_mathview);
        solver = new QuatricEquationsSolver();

        buttonSolve.setOnClickListener(this);
        helper = new KeyboardHelper(getActivity());

        // While isShowedTrainCubic() is false, the keyboard gets the solve button and the
        // "quartic" tag; otherwise it gets the plain setup. Nothing in this class changes that
        // flag.
        if(!SharedPreferencesFile.isShowedTrainCubic()){
            helper.initKeyboard(getActivity(), buttonSolve, "quartic");
        } else {
            helper.initKeyboard();
        }

        helper.keyboardOnClick(inputValue);
        inputValue.setCursorVisible(true);

        inputValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.initKeyboard();

                // Hides the system soft keyboard so that only the app keyboard, rebound next,
                // takes input.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputValue.getWindowToken(), 0);

                helper.keyboardOnClick(inputValue);
                inputValue.setCursorVisible(true);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner created in initViews.
        bannerUtils.destroyBanner(bannerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_solve:
                try{
                    // Sent before solving, so a tap is counted even if the solve fails.
                    EventsUtils.sendEventButton(QuarticEquationsFragment.class.getSimpleName(), "ButtonSolve");

                    // Applied on every solve, before the solver writes to the view. It sets left
                    // alignment, automatic line breaks and break-control macros, but unlike the
                    // theory screen it sets no width limit or $ inline delimiters.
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

                    // Unlike the linear and quadratic solvers, this one takes a Context and no
                    // evaluator.
                    solver.solve(getContext(), inputValue, mathView, helper);
                    plotHelper.setPlot(plot);
                    layoutShare.setVisibility(View.VISIBLE);
                    helper.hideKeyboard();

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case R.id.button_share:
                MainActivityHelper.sendSolutionToShare(solver.getSolution(), getContext());
                break;

            default:
                // Any other view routed to this listener only hides the keyboard.
                helper.hideKeyboard();
                break;
        }
    }
}
