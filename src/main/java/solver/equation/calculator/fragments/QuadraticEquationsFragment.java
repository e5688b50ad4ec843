/*
 * Runs the quadratic-equation screen. The user types an equation on the app keyboard and picks a
 * solving method in a spinner whose choice is stored in static spinnerValue. Solve passes the
 * input, the MathView, the keyboard helper and the inherited evaluator to
 * QuadraticEquationsSolver, then draws the plot and reveals the share row. Share sends the
 * solver's last solution. initViews runs from onViewCreated and binds every view, so all view
 * fields are set once it returns.
 */
package solver.equation.calculator.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.telveza.ads.views.BannerView;

import io.github.kexanie.library.MathView;

import solver.equation.calculator.R;
import solver.equation.calculator.helpers.KeyboardHelper;
import solver.equation.calculator.helpers.MainActivityHelper;
import solver.equation.calculator.helpers.PlotHelper;
import solver.equation.calculator.solvers.QuadraticEquationsSolver;
import solver.equation.calculator.utils.BannerUtils;
import solver.equation.calculator.utils.EventsUtils;

public class QuadraticEquationsFragment extends BaseFragment implements View.OnClickListener {
    private KeyboardHelper helper;
    private MathView mathView;

    private Spinner spinner;
    private EditText inputValue;
    private PlotHelper plotHelper;
    private QuadraticEquationsSolver solver;

    private XYPlot plot;

    private BannerUtils bannerUtils;
    private BannerView bannerView;

    /**
     * Public and static, so the chosen method outlives this instance and is read through the class
     * rather than through a fragment.
     */
    public static String spinnerValue;
    /**
     * Holds the selection before the latest one. Because spinnerValue is static, the first
     * selection in a new instance reports the last value from an earlier instance.
     */
    private String prevSpinnerValue;

    private LinearLayout layoutShare;

    public QuadraticEquationsFragment() { }

    @Override
    public void onSaveInstanceState(Bundle state) { }

    /**
     * getView() is null before onCreateView returns, so this works from onViewCreated on.
     */
    private View findViewById(int id) { return getView().findViewById(id); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quadratic_equations, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        EventsUtils.sendEventOpenTo(EventsUtils.currentFragment, EventsUtils.prevFragment, "button");

        plot = (XYPlot) findViewById(R.id.plot);
        plotHelper = new PlotHelper();

        inputValue = (EditText) findViewById(R.id.input);
        inputValue.setInputType(InputType.TYPE_CLASS_TEXT);
        inputValue.setTextIsSelectable(true);

        bannerView = (BannerView) findViewById(R.id.banner);

        ((TextView) findViewById(R.id.button_share)).setOnClickListener(this);
        layoutShare = (LinearLayout) findViewById(R.id.layout_share);
        layoutShare.setVisibility(View.GONE);

        bannerUtils = new BannerUtils();
        bannerUtils.initBanner(getActivity(), bannerView);

        mathView = (MathView) findViewById(R.id.quadratic_equations_mathview);
        spinner = (Spinner) findViewById(R.id.spinner);
        // getColor(int, Theme) exists from API 23 (M). Older devices use the one-argument form.
        // SRC_ATOP tints the spinner background black while keeping its shape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            spinner.getBackground().setColorFilter(getResources().getColor(android.R.color.black, null), PorterDuff.Mode.SRC_ATOP);
        } else {
            spinner.getBackground().setColorFilter(getResources().getColor(android.R.color.black), PorterDuff.Mode.SRC_ATOP);
        }

        solver = new QuadraticEquationsSolver();

        // Spinner entries come from the R.array.values resource; selecting one changes only
        // spinnerValue here.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.values, R.layout.item_spinner);

        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // prev must be read before the overwrite. Choosing "A" then "B" sends "B" with "A"
                // as the previous value.
                prevSpinnerValue = spinnerValue;
                spinnerValue = spinner.getItemAtPosition(position).toString();
                // A Spinner normally reports its initial selection after layout, so one event can
                // fire without a user tap.
                EventsUtils.sendEventSelector(QuadraticEquationsFragment.class.getSimpleName(), "SolveMethods", spinnerValue, prevSpinnerValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        findViewById(R.id.button_solve).setOnClickListener(this);

        helper = new KeyboardHelper(getActivity());
        // Unlike the linear and quartic screens, there is no first-run variant with the solve
        // button here.
        helper.initKeyboard();
        helper.keyboardOnClick(inputValue);
        inputValue.setCursorVisible(true);

        inputValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.initKeyboard();
                // Hides the system soft keyboard a tap may open, leaving only the app keyboard
                // bound on the next line.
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
        bannerUtils.destroyBanner(bannerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_solve:
                try{
                    // Sent before solving, so a tap is counted even when the solve then throws.
                    EventsUtils.sendEventButton(QuadraticEquationsFragment.class.getSimpleName(), "ButtonSolve");
                    solver.solve(inputValue, mathView, helper, evaluator);
                    plotHelper.setPlot(plot);

                    layoutShare.setVisibility(View.VISIBLE);
                    helper.hideKeyboard();

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case R.id.button_share:
                // Uses whatever the last solve produced; the share row becomes visible only after
                // a solve without an exception.
                MainActivityHelper.sendSolutionToShare(solver.getSolution(), getContext());
                break;

            default:
                // Any other view routed here only hides the keyboard.
                helper.hideKeyboard();
                break;
        }

    }
}
