/*
 * Screen for solving a trigonometric equation entered on a custom keyboard. When the views exist,
 * it wires the input field, the keyboard helper, the ad banner and the buttons. Pressing Solve
 * configures MathJax on the MathView, then hands the input field and the view to the solver,
 * redraws the plot and reveals the share row. Pressing Share sends the text from that same
 * solver's getSolution.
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
import solver.equation.calculator.solvers.TrigonometricEquationsSolver;
import solver.equation.calculator.utils.BannerUtils;
import solver.equation.calculator.utils.EventsUtils;

public class TrigonometricEquationsFragment extends BaseFragment implements View.OnClickListener {

    private KeyboardHelper helper;
    private EditText inputValue;
    private MathView mathView;
    private XYPlot plot;
    private PlotHelper plotHelper;
    private Button buttonSolve;
    private LinearLayout layoutShare;
    private BannerView bannerView;
    private BannerUtils bannerUtils;
    /**
     * One instance per view setup, so Share sends whatever the last Solve left in it.
     */
    private TrigonometricEquationsSolver solver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_triginometric_equations, container, false);
    }

    /**
     * The body is empty and does not call super, so nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews comes after super so that getView, used by the local findViewById, already
        // returns the inflated layout.
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews(){

        EventsUtils.sendEventOpenTo(EventsUtils.currentFragment,EventsUtils.prevFragment,"button");
        plot = (XYPlot) findViewById(R.id.plot);
        plotHelper = new PlotHelper();
        inputValue = (EditText) findViewById(R.id.input);
        inputValue.setInputType(InputType.TYPE_CLASS_TEXT);
        buttonSolve = (Button) findViewById(R.id.button_solve);
        inputValue.setTextIsSelectable(true);
        bannerView = (BannerView) findViewById(R.id.banner);
        TextView buttonShare = (TextView) findViewById(R.id.button_share);
        buttonShare.setOnClickListener(this);
        layoutShare = (LinearLayout) findViewById(R.id.layout_share);
        // The share row stays hidden until a Solve press gets past solve and the plot call.
        layoutShare.setVisibility(View.GONE);
        bannerUtils = new BannerUtils();
        bannerUtils.initBanner(getActivity(),bannerView);
        mathView =  (MathView) findViewById(R.id.trigonometric_equations_mathview);
        solver = new TrigonometricEquationsSolver();
        buttonSolve.setOnClickListener(this);
        helper = new KeyboardHelper(getActivity());
        helper.initKeyboardTrigonometric();
        helper.keyboardOnClick(inputValue);
        inputValue.setCursorVisible(true);
        // A tap re-initialises the trigonometric keyboard, hides the system soft keyboard and
        // attaches the custom keyboard again, so only the custom one appears.
        inputValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.initKeyboardTrigonometric();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputValue.getWindowToken(), 0);
                helper.keyboardOnClick(inputValue);
                inputValue.setCursorVisible(true);
            }
        });

    }

    /**
     * Looks up views in the fragment's own layout; it works only once onCreateView has returned.
     */
    private View findViewById(int id){
        return getView().findViewById(id);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner is released after super.onDestroy; bannerUtils and bannerView are set only in
        // initViews.
        bannerUtils.destroyBanner(bannerView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_solve:
                try {
                    EventsUtils.sendEventButton(TrigonometricEquationsFragment.class.getSimpleName(),"ButtonSolve");
                    // MathJax is configured again before each solve: left-aligned display,
                    // automatic line breaking in all three output modes, and TeX macros for break
                    // hints and invisible times.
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
                    // The solver reads the equation from the input field and writes its result
                    // into mathView.
                    solver.solve(getContext(),inputValue,mathView, helper);
                    plotHelper.setPlot(plot);
                    layoutShare.setVisibility(View.VISIBLE);
                    helper.hideKeyboard();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.button_share:
                MainActivityHelper.sendSolutionToShare(solver.getSolution(), getContext());
                break;
            default:
                // A click from any other view registered with this listener just hides the custom
                // keyboard.
                helper.hideKeyboard();
        }
    }
}
