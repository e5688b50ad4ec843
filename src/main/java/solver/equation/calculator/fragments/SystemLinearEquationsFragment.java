/*
 * Lets the user enter a linear system of up to four equations in a 4×4 grid of coefficient fields
 * plus one right-hand-side field per equation, then solves it. Taps on any field go to a
 * KeyboardHelper instead of the system keyboard. On Solve, getA and getB turn each visible field's
 * text into a number with the evaluator. The matrix and vector then go to SystemEquationsSolver by
 * Gauss or Cramer, chosen by the method spinner. The fields share state: countsEquations, set by
 * the count spinner; isNull, an error flag; and previousI/previousJ/previousB, which track the
 * field whose cursor is shown. The count spinner's listener is installed only by init(), which
 * runs when a method is selected, so until then countsEquations stays -1.
 */
package solver.equation.calculator.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.Gravity;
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
import android.widget.Toast;

import com.telveza.ads.views.BannerView;

import io.github.kexanie.library.MathView;

import solver.equation.calculator.R;
import solver.equation.calculator.activities.MainActivity;
import solver.equation.calculator.helpers.KeyboardHelper;
import solver.equation.calculator.helpers.MainActivityHelper;
import solver.equation.calculator.solvers.SystemEquationsSolver;
import solver.equation.calculator.utils.BannerUtils;
import solver.equation.calculator.utils.EventsUtils;

public class SystemLinearEquationsFragment extends BaseFragment {

	/**
	 * All three id tables are row-major (index = row * 4 + column), so index 6 is the second
	 * equation's third coefficient. The fill loops in initViews depend on this order.
	 */
	private final int[] variablesIds = {R.id.input_one_x1, R.id.input_one_x2, R.id.input_one_x3, R.id.input_one_x4, R.id.input_two_x1,
			R.id.input_two_x2, R.id.input_two_x3, R.id.input_two_x4, R.id.input_three_x1, R.id.input_three_x2, R.id.input_three_x3,
			R.id.input_three_x4, R.id.input_four_x1, R.id.input_four_x2, R.id.input_four_x3, R.id.input_four_x4};
	private final int[] variablesLayoutsIds = {R.id.layout_one_x1, R.id.layout_one_x2, R.id.layout_one_x3, R.id.layout_one_x4,
			R.id.layout_two_x1, R.id.layout_two_x2, R.id.layout_two_x3, R.id.layout_two_x4, R.id.layout_three_x1, R.id.layout_three_x2,
			R.id.layout_three_x3, R.id.layout_three_x4, R.id.layout_four_x1, R.id.layout_four_x2, R.id.layout_four_x3, R.id.layout_four_x4};
	private final int[] variablesTextsIds = {R.id.text_one_x1, R.id.text_one_x2, R.id.text_one_x3, R.id.text_one_x4, R.id.text_two_x1,
			R.id.text_two_x2, R.id.text_two_x3, R.id.text_two_x4, R.id.text_three_x1, R.id.text_three_x2, R.id.text_three_x3, R.id.text_three_x4,
			R.id.text_four_x1, R.id.text_four_x2, R.id.text_four_x3, R.id.text_four_x4};
	private LinearLayout[] equations = new LinearLayout[4];
	private LinearLayout[][] layoutsVariables = new LinearLayout[4][4];
	private EditText[][] extractEditTexts = new EditText[4][4];
	private SystemEquationsSolver systemSolver = new SystemEquationsSolver();
	private TextView[][] textsVariables = new TextView[4][4];
	private KeyboardHelper helper;
	private EditText[] variablesB = new EditText[4];
	/**
	 * These hold the indices of the coefficient or b field that shows its cursor, with -1 meaning
	 * none. Each click handler hides the previous cursor before showing its own, so at most one is
	 * visible.
	 */
	private int previousI = -1, previousJ = -1, previousB = -1;
	/**
	 * Stays -1 until the count spinner reports a selection. getA treats any value of 0 or less as
	 * "no system" and sets isNull.
	 */
	private int countsEquations = -1;

	private Spinner spinnerCountEquations, spinnerMethods;
	private String spinnerValue;
	private String prevSpinnerValue;
	private LinearLayout layoutNumberEquations, layoutShare;
	private MainActivity mMainActivity;
	private MathView mathViewOutput;
	/**
	 * Reset to false at the start of each Solve. getA and getB only ever set it to true: on a zero
	 * divisor, an evaluation failure or a missing count. When it is true, no solver runs and a
	 * toast is shown instead.
	 */
	private boolean isNull = false;
	private int prevCountsEquations;
	private BannerUtils bannerUtils = new BannerUtils();
	private BannerView bannerView;


	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_system_linear_equations, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		helper = new KeyboardHelper(getActivity());
		initViews(view);
	}

	private void initViews(final View view) {
		EventsUtils.sendEventOpenTo(EventsUtils.currentFragment, EventsUtils.prevFragment, "button");
		mathViewOutput = view.findViewById(R.id.system_equations_mathview);
		spinnerMethods = view.findViewById(R.id.spinner_methods);
		spinnerCountEquations = view.findViewById(R.id.spin_count_equations);
		layoutNumberEquations = view.findViewById(R.id.layout_number_equatins);

		// getColor(int, Theme) exists only from API 23. Older devices use the deprecated
		// one-argument form, and both paths tint the spinner backgrounds black.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			spinnerMethods.getBackground().setColorFilter(this.getResources().getColor(android.R.color.black, null), PorterDuff.Mode.SRC_ATOP);
			spinnerCountEquations.getBackground().setColorFilter(this.getResources().getColor(android.R.color.black, null), PorterDuff.Mode.SRC_ATOP);
		} else {
			spinnerMethods.getBackground().setColorFilter(this.getResources().getColor(android.R.color.black), PorterDuff.Mode.SRC_ATOP);
			spinnerCountEquations.getBackground().setColorFilter(this.getResources().getColor(android.R.color.black), PorterDuff.Mode.SRC_ATOP);
		}

		equations[0] = view.findViewById(R.id.equation_one);
		equations[1] = view.findViewById(R.id.equation_two);
		equations[2] = view.findViewById(R.id.equation_three);
		equations[3] = view.findViewById(R.id.equation_four);

		// A rebuilt view gets a new banner, so the old view's banner is destroyed first.
		bannerUtils.destroyBanner(bannerView);
		bannerView = view.findViewById(R.id.banner);
		bannerUtils.initBanner(getActivity(), bannerView);

		variablesB[0] = view.findViewById(R.id.input_b1);
		variablesB[1] = view.findViewById(R.id.input_b2);
		variablesB[2] = view.findViewById(R.id.input_b3);
		variablesB[3] = view.findViewById(R.id.input_b4);

		for (EditText e : variablesB) {
			e.setLongClickable(false);
		}

		layoutShare = view.findViewById(R.id.layout_share);
		layoutShare.setVisibility(View.GONE);

		TextView buttonShare = view.findViewById(R.id.button_share);
		buttonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivityHelper.sendSolutionToShare(systemSolver.getSolution(), getContext());
			}
		});

		// count walks 0..15 through variablesIds while i and j run row by row, matching the
		// table's row-major order.
		int count = 0;
		for (int i = 0; i < extractEditTexts.length; i++) {
			for (int j = 0; j < extractEditTexts[i].length; j++) {
				extractEditTexts[i][j] = view.findViewById(variablesIds[count]);
				count++;
				// Input comes from the helper keyboard, so the fields are made non-selectable,
				// long-press is blocked and the cursor is shown only by hand.
				extractEditTexts[i][j].setTextIsSelectable(false);
				extractEditTexts[i][j].setInputType(InputType.TYPE_CLASS_TEXT);
				extractEditTexts[i][j].setCursorVisible(false);
				extractEditTexts[i][j].setLongClickable(false);
				final int finalI = i;
				final int finalJ = j;
				extractEditTexts[i][j].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (previousI != -1 && previousJ != -1) {
							extractEditTexts[previousI][previousJ].setCursorVisible(false);
						}
						// The cursor of a previously tapped b field is hidden too, so only one
						// cursor shows across both groups of fields.
						if (variablesB != null && previousB != -1 && variablesB.length > 0) {
							variablesB[previousB].setCursorVisible(false);
						}
						previousI = finalI;
						previousJ = finalJ;
						helper.initKeyboardSystems();
						// The system soft keyboard is hidden first, then this field is handed to
						// helper.keyboardOnClick.
						InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						helper.keyboardOnClick(extractEditTexts[finalI][finalJ]);
						extractEditTexts[finalI][finalJ].setCursorVisible(true);
					}
				});
			}
		}
		count = 0;
		for (int i = 0; i < layoutsVariables.length; i++) {
			for (int j = 0; j < layoutsVariables[i].length; j++) {
				layoutsVariables[i][j] = view.findViewById(variablesLayoutsIds[count]);
				count++;
			}
		}
		count = 0;
		for (int i = 0; i < textsVariables.length; i++) {
			for (int j = 0; j < textsVariables[i].length; j++) {
				textsVariables[i][j] = view.findViewById(variablesTextsIds[count]);
				count++;
			}
		}
		// After a view rebuild no b field is marked as focused.
		previousB = -1;
		for (int i = 0; i < variablesB.length; i++) {
			variablesB[i].setTextIsSelectable(false);
			variablesB[i].setInputType(InputType.TYPE_CLASS_TEXT);
			variablesB[i].setCursorVisible(false);
			final int finalI = i;
			variablesB[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (previousB != -1) {
						variablesB[previousB].setCursorVisible(false);
					}
					if (previousI != -1 && previousJ != -1) {
						extractEditTexts[previousI][previousJ].setCursorVisible(false);
					}
					previousB = finalI;
					helper.initKeyboardSystems();
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					helper.keyboardOnClick(variablesB[finalI]);
					variablesB[finalI].setCursorVisible(true);
				}
			});
		}
		ArrayAdapter<CharSequence> adapterSpinner = ArrayAdapter.createFromResource(getActivity(), R.array.methods, R.layout.item_spinner);
		adapterSpinner.setDropDownViewResource(R.layout.item_spinner_dropdown);
		spinnerMethods.setAdapter(adapterSpinner);
		spinnerMethods.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Every method selection calls init(). init() sets the count spinner back to
				// position 2 and installs its listener again, so changing method also resets the
				// chosen count.
				prevSpinnerValue = spinnerValue;
				spinnerValue = spinnerMethods.getItemAtPosition(i).toString();
				EventsUtils.sendEventSelector(SystemLinearEquationsFragment.class.getSimpleName(), "SolveMethods", spinnerValue, prevSpinnerValue);
				init();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		ArrayAdapter<CharSequence> adapterSpinnerEquations = ArrayAdapter.createFromResource(getActivity(), R.array.numbers, R.layout.item_spinner);
		adapterSpinnerEquations.setDropDownViewResource(R.layout.item_spinner_dropdown);
		spinnerCountEquations.setAdapter(adapterSpinnerEquations);
		spinnerCountEquations.setGravity(Gravity.CENTER);
		View buttonSolve = view.findViewById(R.id.button_solve);
		buttonSolve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The MathJax setup is applied before each solve. It aligns displayed math to the
				// left, turns on automatic line breaks for CommonHTML, HTML-CSS and SVG output,
				// and defines TeX macros that mark good, bad or no break points.
				mathViewOutput.config(
						"MathJax.Hub.Config({\n" +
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
								"});"
				);
				// This must be reset before getA and getB, since they can set it but never clear
				// it.
				isNull = false;
				EventsUtils.sendEventButton(SystemLinearEquationsFragment.class.getSimpleName(), "ButtonSolve");
				double[][] vA = getA();
				double[] vb = getB();
				if (!isNull) {
					// The method is picked by comparing the spinner's displayed text with the
					// Gauss and Cramer string resources. A label that matches neither runs no
					// solver, yet still hides the keyboard and shows the share row.
					if (spinnerMethods.getItemAtPosition(spinnerMethods.getSelectedItemPosition()).toString().equals(getString(R.string.title_gauss_method))) {
						// The activity is told which method ran before solving. Only the Gauss
						// solver also receives countsEquations.
						mMainActivity.setGauss(true);
						systemSolver.solveGauss(getContext(), vA, vb, mathViewOutput, countsEquations, evaluator);
					} else if (spinnerMethods.getItemAtPosition(spinnerMethods.getSelectedItemPosition()).toString().equals(getString(R.string.title_cramer_method))) {
						mMainActivity.setGauss(false);
						systemSolver.solveCramer(getContext(), vA, vb, mathViewOutput, evaluator);
					}

					helper.hideKeyboard();
					layoutShare.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(getContext(), getString(R.string.text_no_solution), Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * Builds a countsEquations × countsEquations matrix from the top-left block of the grid. An
	 * empty cell becomes 0.0. A cell that fails to evaluate keeps its default 0.0, sets isNull and
	 * shows a toast, and the loop carries on with the remaining cells.
	 */
	private double[][] getA() {
		double[][] vA;
		if (countsEquations > 0) {
			vA = new double[countsEquations][countsEquations];
			for (int i = 0; i < countsEquations; i++) {
				for (int j = 0; j < countsEquations; j++) {
					// A division by zero makes the cell 0 and refuses the whole solve.
					if (isDivisionByZero(extractEditTexts[i][j].getText().toString())) {
						vA[i][j] = 0.0;
						isNull = true;
						continue;
					}
					if (extractEditTexts[i][j].getText().toString().isEmpty()) {
						vA[i][j] = 0.0;
						continue;
					}

					String variable = extractEditTexts[i][j].getText().toString();
					// Text is cut just before a second dot, so "1.2.3" gives index 3 and becomes
					// "1.2". A result of 0 means fewer than two dots, because a second dot can
					// never be at index 0.
					int dotIndex = getSecondDotIndex(variable);
					if (dotIndex != 0) {
						variable = variable.substring(0, dotIndex);
					}
					// When no value stands right before a "/" or "*", the first "/" gets a leading
					// 1, so "/4" becomes "1/4" before evaluation while "2/3" stays.
					if (variable.contains("/") && !variable.matches("(.*\\w+(?=[*/]).*)")) {
						variable = variable.replaceFirst("/", "1/");
					}
					try {
						// The evaluator turns the expression string, such as "1/4", into a double.
						vA[i][j] = evaluator.evaluate(variable).evalDouble();
					} catch (Exception e) {
						e.printStackTrace();
						isNull = true;
						Toast.makeText(getActivity(), getString(R.string.text_incorrect_system_type), Toast.LENGTH_LONG).show();
					}
				}
			}
		} else {
			// With no count chosen there is no matrix, and the solve is refused through isNull.
			vA = null;
			isNull = true;
		}

		return vA;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The banner is destroyed together with the fragment, and is also replaced whenever the
		// view is rebuilt in initViews.
		bannerUtils.destroyBanner(bannerView);
	}

	/**
	 * Applies the same rules as getA to the first countsEquations right-hand-side fields: a zero
	 * divisor or an evaluation failure sets isNull, and an empty field becomes 0.0.
	 */
	private double[] getB() {
		double[] vb = new double[countsEquations];
		for (int i = 0; i < countsEquations; i++) {
			if (isDivisionByZero(variablesB[i].getText().toString())) {
				vb[i] = 0.0;
				isNull = true;
				continue;
			}
			if (variablesB[i].getText().toString().isEmpty()) {
				vb[i] = 0.0;
				continue;
			}

			String variable = variablesB[i].getText().toString();
			int dotIndex = getSecondDotIndex(variable);
			if (dotIndex != 0) {
				variable = variable.substring(0, dotIndex);
			}
			if (variable.contains("/") && !variable.matches("(.*\\w+(?=[*/]).*)")) {
				variable = variable.replaceFirst("/", "1/");
			}
			try {
				vb[i] = evaluator.evaluate(variable).evalDouble();
			} catch (Exception e) {
				e.printStackTrace();
				isNull = true;
				Toast.makeText(getActivity(), getString(R.string.text_incorrect_system_type), Toast.LENGTH_LONG).show();
			}
		}
		return vb;
	}

	/**
	 * Trace of "3.1.4": at i = 1 count becomes 1; at i = 3 count becomes 2 and position becomes 3;
	 * at i = 4 the loop stops, so the result is 3. With fewer than two dots it returns 0.
	 */
	private int getSecondDotIndex(String text) {
		int count = 0;
		int position = 0;
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (count >= 2) {
				break;
			}
			if (chars[i] == '.') {
				count++;
			}
			if (count == 2) {
				position = i;
			}
		}
		return position;
	}

	/** A literal zero divisor: "/0", "/0.0" or "/(0)"; "/0.5" is a value. */
	private boolean isDivisionByZero(String text) {
		// The lookahead (?![.\d]) stops a run of zeros from counting when a digit or a further dot
		// follows. For "/0.5", both "/0" and "/0." are followed by a dot or a digit, so the match
		// fails. For "/10", the "1" is not a zero, so it fails as well.
		return text.matches(".*/0+(\\.0*)?(?![.\\d]).*") || text.contains("/(0)");
	}

	private void init() {
		// Each selection replaces the previous listener and recomputes which rows and columns are
		// shown.
		spinnerCountEquations.setSelection(2);
		spinnerCountEquations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				prevCountsEquations = countsEquations;
				// The spinner label is parsed as an int. For "3", rows 0–2 are shown and row 3 is
				// hidden. In each shown row, columns 0–2 are shown, column 2's label has "+"
				// swapped for "=", and columns 0–1 get "=" swapped back to "+". This lets a count
				// switch back and forth without doubling the signs.
				countsEquations = Integer.parseInt(spinnerCountEquations.getItemAtPosition(i).toString());
				EventsUtils.sendEventSelector(SystemLinearEquationsFragment.class.getSimpleName(), "CountOfEquations", String.valueOf(countsEquations), String.valueOf(prevCountsEquations));
				for (int j = 0; j < equations.length; j++) {
					if (j < countsEquations) {
						equations[j].setVisibility(View.VISIBLE);
					} else {
						equations[j].setVisibility(View.GONE);
					}
				}
				for (int j = 0; j < countsEquations; j++) {
					// Only shown rows are visited here, since a hidden row hides all its columns
					// along with it.
					for (int k = 0; k < 4; k++) {
						if (k < countsEquations) {
							layoutsVariables[j][k].setVisibility(View.VISIBLE);
							if (k == countsEquations - 1) {
								textsVariables[j][k].setText(textsVariables[j][k].getText().toString().replace("+", "="));
								continue;
							}
							textsVariables[j][k].setText(textsVariables[j][k].getText().toString().replace("=", "+"));
						} else {
							layoutsVariables[j][k].setVisibility(View.GONE);
						}
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (mMainActivity == null) {
			mMainActivity = (MainActivity) activity;
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (mMainActivity == null) {
			mMainActivity = (MainActivity) context;
		}
	}

}
