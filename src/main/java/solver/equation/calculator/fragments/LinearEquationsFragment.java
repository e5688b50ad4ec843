/*
 * Runs the linear-equation screen, where the user types an equation on the app's own keyboard and
 * taps solve. onViewCreated calls initViews, which binds the views and prepares the solver, plot
 * helper, banner and keyboard; the fragment handles clicks on the solve and share buttons itself.
 * A successful solve passes the input, the MathView, the keyboard helper and the inherited
 * evaluator to LinearEquationsSolver, then draws the plot and shows the share row. Share sends
 * whatever getSolution() returns from the last solve.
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
import solver.equation.calculator.solvers.LinearEquationsSolver;
import solver.equation.calculator.utils.BannerUtils;
import solver.equation.calculator.utils.EventsUtils;
import solver.equation.calculator.utils.SharedPreferencesFile;

public class LinearEquationsFragment extends BaseFragment implements View.OnClickListener {

    private KeyboardHelper helper;
    private MathView mathView;

    private EditText inputValue;
    private PlotHelper plotHelper;
    private LinearEquationsSolver solver;

    private XYPlot plot;

    private BannerUtils bannerUtils;
    private BannerView bannerView;

    private Button buttonSolve;

    private LinearLayout layoutShare;

    public LinearEquationsFragment() { }

    @Override
    public void onSaveInstanceState(Bundle state) { }

    /**
     * getView() returns null until onCreateView has returned a view, so this helper is only usable
     * from onViewCreated onward, which is where initViews runs.
     */
    private View findViewById(int id) {return getView().findViewById(id); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_linear_equations, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews(){
        EventsUtils.sendEventOpenTo(EventsUtils.currentFragment, EventsUtils.prevFragment, "button");

        plot = (XYPlot) findViewById(R.id.plot);

        inputValue = (EditText) findViewById(R.id.input);
        // Plain text input class; keyboardOnClick below attaches the app's keyboard helper to the
        // field.
        inputValue.setInputType(InputType.TYPE_CLASS_TEXT);
        inputValue.setTextIsSelectable(true);

        ((TextView) findViewById(R.id.button_share)).setOnClickListener(this);
        layoutShare = (LinearLayout) findViewById(R.id.layout_share);
        // Hidden until a solve succeeds, so share is not offered before there is a solution.
        layoutShare.setVisibility(View.GONE);

        mathView = (MathView) findViewById(R.id.linear_equations_mathview);

        solver = new LinearEquationsSolver();

        bannerView = (BannerView) findViewById(R.id.banner);
        bannerUtils = new BannerUtils();
        bannerUtils.initBanner(getActivity(), bannerView);

        buttonSolve = (Button) findViewById(R.id.button_solve);
        buttonSolve.setOnClickListener(this);

        helper = new KeyboardHelper(getActivity());

        plotHelper = new PlotHelper();

        // The flag is set the first time solve is tapped in onClick. Until then the keyboard gets
        // the solve button and the "linear" tag; after that it gets the plain setup.
        if(!SharedPreferencesFile.isShowedTrainLinear()){
            helper.initKeyboard(getActivity(), buttonSolve, "linear");
        } else {
            helper.initKeyboard();
        }

        helper.keyboardOnClick(inputValue);
        inputValue.setCursorVisible(true);

        inputValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this screen moves the cursor back to a visible position before the keyboard
                // is rebuilt.
                inputValue.moveCursorToVisibleOffset();

                helper.initKeyboard();

                // Hides the system soft keyboard that a tap on an EditText can bring up, so only
                // the app keyboard bound next stays on screen.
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
        // Releases the banner that initViews set up; bannerUtils is assigned only there.
        bannerUtils.destroyBanner(bannerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_solve:
                try {
                    // Set before solving, so the plain keyboard is used from then on even if this
                    // solve throws.
                    SharedPreferencesFile.setShowedTrainLinear(true);
                    solver.solve(inputValue, mathView, helper, evaluator);
                    plotHelper.setPlot(plot);
                    layoutShare.setVisibility(View.VISIBLE);
                    helper.hideKeyboard();

                    // Sent only after every step above succeeds; a failed solve records no event.
                    EventsUtils.sendEventButton(LinearEquationsFragment.class.getSimpleName(), "ButtonSolve");
                } catch (Exception e){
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
