/*
 * Shows one question of a lesson and checks the learner's answer. If all four answer strings of
 * the TestModel are non-empty, the question is multiple choice: the answers are shuffled into four
 * WebViews and a radio button records the pick. Otherwise the learner types an answer, and both
 * the input and the stored answer go through the evaluator's Factor before they are compared as
 * strings. One button alternates roles: while isChecked is false it validates and calls checkTest,
 * which sets isChecked. The next press tells the TestFragment to move on and calls nextTest, which
 * redraws the answers and the question text that updateMathView builds from text segments and
 * MathView formulas.
 */
package solver.equation.calculator.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telveza.ads.views.BannerView;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import solver.equation.calculator.R;
import solver.equation.calculator.helpers.KeyboardHelper;
import solver.equation.calculator.models.TestModel;
import solver.equation.calculator.utils.BannerUtils;
import solver.equation.calculator.utils.Calculations;
import solver.equation.calculator.utils.EventsUtils;

/**
 * The parent TestFragment supplies the test, math formatting for answers and formulas, and
 * database updates. listenerActivity and evaluator are used here but are not declared in this
 * class.
 */
public class LearnTestFragment extends BaseFragment implements View.OnClickListener {
    /**
     * prevTest is set to the test just answered when the next button is pressed. setAnswers and
     * updateMathView skip their redraw while the current test equals it.
     */
    private TestModel test, prevTest;
    /**
     * Reset by nextTest. Elapsed seconds from here are rounded down to a multiple of five before
     * they are sent as an event.
     */
    private long testStartTime;
    /**
     * After shuffleAnswers this holds the four answers, and index i is shown in answer view i + 1.
     * Any empty entry switches the question to typed-answer mode through isAllAnswers.
     */
    private List<String> answersList;
    private TextView textCorrectly;
    private EditText inputValue;
    private View view;
    /**
     * Built once in initView and handed to every MathView that updateMathView creates.
     */
    private String config;
    private WebView textAnswerOne, textAnswerTwo, textAnswerThree, textAnswerFour;
    /**
     * False while the button should check the answer, and true once checkTest has finished a check
     * so that the next press advances.
     */
    private boolean isChecked;
    private TestFragment testFragment;
    private TextView textCorrectAnswer;
    private RelativeLayout answerOneLayout, answerTwoLayout, answerThreeLayout, answerFourLayout;
    private AppCompatRadioButton answerOne, answerTwo, answerThree, answerFour;
    /**
     * The 1-based position of the correct answer after shuffling, set by setAnswers and used to
     * highlight that row after a wrong pick.
     */
    private int correctAnswerPosition;
    /**
     * The test whose answers are currently drawn, compared by reference so that a repeated
     * setAnswers for the same object does not reshuffle.
     */
    private TestModel answersTest;
    /**
     * In multiple-choice mode this is answer one as stored. In typed mode nextTest replaces it
     * with the Factor form of answer one, so that it matches the normalised input.
     */
    private String correctAnswer;
    /**
     * Holds 1 to 4 for the last pick and 0 before any pick. nextTest does not reset it, but it
     * does uncheck the radios, which isOneChecked tests before a check.
     */
    private int numberClicked;
    private LinearLayout firstTestLayout, secondTestLayout;
    private LinearLayout contentLayout;
    private KeyboardHelper helper;
    private BannerUtils bannerUtils;
    private BannerView bannerView;
    /**
     * Set in initView. setTest does nothing until it is true, because nextTest needs the views and
     * the keyboard helper.
     */
    private boolean isInited;

    /**
     * Stores the test id in the arguments so that a fragment recreated through the no-argument
     * constructor can look the test up again in onCreate.
     */
    public LearnTestFragment(TestModel test, TestFragment fragment) {
        answersList = new ArrayList<>();
        this.test = test;
        testFragment = fragment;
        isInited = false;
        Bundle args = new Bundle();
        args.putInt("testId", test.getId());
        setArguments(args);
    }

    /**
     * Used by the system when it recreates the fragment; onCreate then finds the test again from
     * the arguments and the lesson from the parent fragment.
     */
    public LearnTestFragment() {
        answersList = new ArrayList<>();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // test is null only after the no-argument constructor. In that case the parent must be a
        // TestFragment that can resolve the stored id.
        if (test == null) {
            testFragment = (TestFragment) getParentFragment();
            test = testFragment.getTest(getArguments().getInt("testId"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_learn_test, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView must run before nextTest, since nextTest uses the views, the helper and the
        // layouts that initView looks up.
        initView(view);
        nextTest();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {
        isInited = true;
        // The MathJax configuration is passed unchanged to MathView.config for each formula view.
        this.config = "MathJax.Hub.Config({\n" +
                "preferredFont: \"TeX\",\n" +
                "undefinedFamily: \"serif\",\n" +
                "displayAlign: \"left\",\n" +
                "tex2jax: {\n" +
                "         inlineMath: [['$','$'], ['\\\\(','\\\\)']]\n" +
                "    },  CommonHTML: { linebreaks: { automatic: true } },\n" +
                "  \"HTML-CSS\": { linebreaks: { automatic: true } },\n" +
                "         SVG: { linebreaks: { automatic: true } },\n" +
                "TeX: { \n" +
                "    Macros: { \n" +
                "      goodbreak: '\\\\mmlToken{mo}[linebreak=\"goodbreak\"]{}', \n" +
                "      badbreak: ['\\\\mmlToken{mo}[linebreak=\"badbreak\"]{#1}',1], \n" +
                "      nobreak: ['\\\\mmlToken{mo}[linebreak=\"nobreak\"]{#1}',], \n" +
                "      invisibletimes: ['\\\\mmlToken{mo}{\\u2062}'] \n" +
                "    } \n" +
                "  }\n" +
                "});";
        this.view = view;
        helper = new KeyboardHelper(getActivity());
        textCorrectly = (TextView) view.findViewById(R.id.second_test_correctly);
        firstTestLayout = (LinearLayout) view.findViewById(R.id.fist_type_test_layout);
        secondTestLayout = (LinearLayout) view.findViewById(R.id.second_type_test_layout);
        inputValue = (EditText) view.findViewById(R.id.input_answer_value);
        textAnswerOne = (WebView) view.findViewById(R.id.text_answer_first);
        // JavaScript must be enabled because the page that getJS builds renders the answer with
        // scripts.
        textAnswerOne.getSettings().setJavaScriptEnabled(true);
        textAnswerOne.setBackgroundColor(Color.TRANSPARENT);
        textAnswerTwo = (WebView) view.findViewById(R.id.text_answer_second);
        textAnswerTwo.getSettings().setJavaScriptEnabled(true);
        textAnswerTwo.setBackgroundColor(Color.TRANSPARENT);
        textAnswerThree = (WebView) view.findViewById(R.id.text_answer_third);
        textAnswerThree.getSettings().setJavaScriptEnabled(true);
        textAnswerThree.setBackgroundColor(Color.TRANSPARENT);
        textAnswerFour = (WebView) view.findViewById(R.id.text_answer_fourth);
        textAnswerFour.getSettings().setJavaScriptEnabled(true);
        textAnswerFour.setBackgroundColor(Color.TRANSPARENT);
        inputValue.setInputType(InputType.TYPE_CLASS_TEXT);
        inputValue.setTextIsSelectable(true);
        textCorrectAnswer = (TextView) view.findViewById(R.id.second_test_correct_answer);
        answerOneLayout = (RelativeLayout) view.findViewById(R.id.answer_one);
        answerTwoLayout = (RelativeLayout) view.findViewById(R.id.answer_two);
        answerThreeLayout = (RelativeLayout) view.findViewById(R.id.answer_three);
        answerFourLayout = (RelativeLayout) view.findViewById(R.id.answer_four);
        answerOne = (AppCompatRadioButton) view.findViewById(R.id.checked_answer_first);
        answerTwo = (AppCompatRadioButton) view.findViewById(R.id.checked_answer_second);
        answerThree = (AppCompatRadioButton) view.findViewById(R.id.checked_answer_third);
        answerFour = (AppCompatRadioButton) view.findViewById(R.id.checked_answer_fourth);
        // The WebView takes the touch itself, so this listener turns a down or up event into
        // performClick, which reaches onClick and selects answer one. A tap produces both events,
        // so onClick runs twice with the same number and the selection stays the same. Returning
        // false leaves the touch to the WebView.
        textAnswerOne.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == android.view.MotionEvent.ACTION_DOWN ||
                        action == android.view.MotionEvent.ACTION_UP)
                    textAnswerOne.performClick();
                return false;
            }
        });
        textAnswerTwo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == android.view.MotionEvent.ACTION_DOWN ||
                        action == android.view.MotionEvent.ACTION_UP)
                    textAnswerTwo.performClick();
                return false;
            }
        });
        textAnswerThree.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == android.view.MotionEvent.ACTION_DOWN ||
                        action == android.view.MotionEvent.ACTION_UP)
                    textAnswerThree.performClick();
                return false;
            }
        });
        textAnswerFour.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == android.view.MotionEvent.ACTION_DOWN ||
                        action == android.view.MotionEvent.ACTION_UP)
                    textAnswerFour.performClick();
                return false;
            }
        });
        // Both the WebView and the surrounding row of each answer report to onClick, which maps
        // either one to the same choice number.
        textAnswerOne.setOnClickListener(this);
        textAnswerTwo.setOnClickListener(this);
        textAnswerThree.setOnClickListener(this);
        textAnswerFour.setOnClickListener(this);
        answerOneLayout.setOnClickListener(this);
        answerTwoLayout.setOnClickListener(this);
        answerThreeLayout.setOnClickListener(this);
        answerFourLayout.setOnClickListener(this);
        // A tap on the input shows the helper's keyboard, hides the system soft keyboard for that
        // window and restores the focused background and cursor.
        inputValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.initKeyboard();
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputValue.getWindowToken(), 0);
                inputValue.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_edittext_focus));
                inputValue.setCursorVisible(true);
            }
        });
        final TextView textButton = (TextView) view.findViewById(R.id.button_next);
        CardView buttonNext = (CardView) view.findViewById(R.id.button_check_next);

        // The button's action depends on isChecked. Before a check it validates and checks the
        // answer; after a check it records timing, advances, and resets the label.
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.hideKeyboard();
                if (!isChecked) {
                    // This toast shows only in typed mode with empty input. In multiple-choice
                    // mode isAllAnswers is true, so the input text is ignored here.
                    if (inputValue.getText().toString().isEmpty() && !isAllAnswers()) {
                        Toast.makeText(getActivity(), R.string.input_answer, Toast.LENGTH_LONG).show();
                    } else {
                        // In multiple-choice mode with no radio checked, the learner is asked to
                        // pick one. In typed mode with some input, checkTest runs directly.
                        if (!isOneChecked() && isAllAnswers()) {
                            Toast.makeText(getActivity(), R.string.text_check_answer, Toast.LENGTH_LONG).show();
                        } else {
                            checkTest();
                            EventsUtils.sendEventButton(EventsUtils.currentFragment, "ButtonCheckTest");
                            // checkTest can return early after showing a toast, which leaves
                            // isChecked false. The label changes to "next" only after a finished
                            // check.
                            if (isChecked)
                                textButton.setText(getContext().getResources().getString(R.string.text_next));
                        }
                    }
                } else {
                    // Recording the answered test lets setAnswers and updateMathView redraw only
                    // when a different test arrives.
                    prevTest = test;
                    long endTime = System.currentTimeMillis();
                    // For example, 23 seconds gives 23 - 23 % 5 = 20, so times are reported in
                    // steps of five seconds.
                    long time = (endTime - testStartTime) / 1000;
                    long timeResult = time - time % 5;
                    // For theory tests the time is sent here on leaving the question. For other
                    // tests checkTest sends it, and only on a correct answer.
                    if (test.getTestName().contains("_THEORY"))
                        EventsUtils.sendEventTestQuestion(test.getTestTheme(), test.getTestName(), test.getTestNumber(), String.valueOf(timeResult));
                    testFragment.nextTest();
                    nextTest();
                    EventsUtils.sendEventButton(EventsUtils.currentFragment, "ButtonNextTest");
                    textButton.setText(getContext().getResources().getString(R.string.text_check));
                }
            }
        });

        // The banner is initialised here and destroyed in onDestroy.
        bannerUtils = new BannerUtils();
        bannerView = (BannerView) view.findViewById(R.id.banner_view);
        bannerUtils.initBanner(listenerActivity, bannerView);
    }

    /**
     * Requires answersList to hold four entries, which shuffleAnswers provides when setAnswers
     * runs. Shuffling does not change the result, because all four entries are tested.
     */
    private boolean isAllAnswers() {
        return !answersList.get(0).isEmpty() &&
                !answersList.get(1).isEmpty() &&
                !answersList.get(2).isEmpty() &&
                !answersList.get(3).isEmpty();
    }

    /**
     * Loads the four answers in random order into the WebViews. It only does so for a new question
     * whose answers are not drawn yet, so a repeated call keeps the current order.
     */
    private void setAnswers() {
        String answerFirstText, answerSecondText, answerThirdText, answerFourthText;
        // Redraws only when the test differs from the one just answered, compared with equals. The
        // inner check compares by reference against the test already drawn.
        if (prevTest == null || !prevTest.equals(test)) {
            if (answersTest != test) {
                answersTest = test;
                shuffleAnswers();
                // An answer containing "x" or "/" is wrapped in "$$" delimiters around its
                // mathForm output. For example, "x+1" becomes "$$" + mathForm("x+1") + "$$", while
                // "5" goes through mathForm without delimiters.
                if (answersList.get(0).contains("x") || answersList.get(0).contains("/"))
                    answerFirstText = "$$" + testFragment.mathForm(answersList.get(0)) + "$$";
                else answerFirstText = "" + testFragment.mathForm(answersList.get(0));
                if (answersList.get(1).contains("x") || answersList.get(1).contains("/"))
                    answerSecondText = "$$" + testFragment.mathForm(answersList.get(1)) + "$$";
                else answerSecondText = "" + testFragment.mathForm(answersList.get(1));
                if (answersList.get(2).contains("x") || answersList.get(2).contains("/"))
                    answerThirdText = "$$" + testFragment.mathForm(answersList.get(2)) + "$$";
                else answerThirdText = "" + testFragment.mathForm(answersList.get(2));
                if (answersList.get(3).contains("x") || answersList.get(3).contains("/"))
                    answerFourthText = "$$" + testFragment.mathForm(answersList.get(3)) + "$$";
                else answerFourthText = "" + testFragment.mathForm(answersList.get(3));
                // The asset base URL lets the page load the stylesheet and scripts that getJS
                // links from the app's assets.
                textAnswerOne.loadDataWithBaseURL("file:///android_asset/",
                        getJS(answerFirstText),
                        "text/html",
                        "UTF-8",
                        null);
                textAnswerTwo.loadDataWithBaseURL("file:///android_asset/",
                        getJS(answerSecondText),
                        "text/html",
                        "UTF-8",
                        null);
                textAnswerThree.loadDataWithBaseURL("file:///android_asset/",
                        getJS(answerThirdText),
                        "text/html",
                        "UTF-8",
                        null);
                textAnswerFour.loadDataWithBaseURL("file:///android_asset/",
                        getJS(answerFourthText),
                        "text/html",
                        "UTF-8",
                        null);
                // Finds the shuffled slot that equals answer one, which nextTest set as
                // correctAnswer before this call. For example, a shuffled list [b, a, d, c] with a
                // correct gives position 2. If two slots are equal, the later one wins.
                for (int i = 0; i < answersList.size(); i++) {
                    if (answersList.get(i).equals(correctAnswer))
                        correctAnswerPosition = i + 1;
                }
            }
        }
    }

    /**
     * Builds a page that loads jqMath and jQuery from the assets. Its script passes the text to
     * M.parseMath and writes it into the body. The text is placed verbatim inside a single-quoted
     * JavaScript string, so quotes and backslashes in it are read as script syntax.
     */
    private String getJS(String text) {
        return "<html>" +
                "<head>" +
                "<link rel='stylesheet' href='file:///android_asset/jqmath-0.4.3.css'>" +
                "<script src='file:///android_asset/jquery-1.4.3.min.js'></script>" +
                "<script src='file:///android_asset/jqmath-etc-0.4.6.min.js'></script>" +
                "</head>" +
                "<body style='text-align:justify;'>" +
                "<script>var s = '" +
                text +
                "';" +
                "M.parseMath(s);" +
                "document.write(s);" +
                "</script>" +
                "</body>";
    }

    /**
     * Used only in multiple-choice mode, to require a pick before checking.
     */
    private boolean isOneChecked() {
        return answerOne.isChecked() ||
                answerTwo.isChecked() ||
                answerThree.isChecked() ||
                answerFour.isChecked();
    }

    /**
     * Uses the same equals guard as setAnswers. The first call finds the content layout, and later
     * calls clear the previous question's views before adding new ones.
     */
    private void updateMathView() {
        if ((prevTest == null || !prevTest.equals(test))) {
            if (contentLayout == null) {
                contentLayout = (LinearLayout) view.findViewById(R.id.content_layout_test);
            } else
                contentLayout.removeAllViews();

            String questionText = test.getQuestion();
            // Formulas are separated by ";;", and the question text has a marker where each
            // formula goes. String.split drops trailing empty pieces, so "Solve %%MATH_FORM%%"
            // gives one segment, "Solve ", followed by its formula.
            String[] formulas = test.getFormulas().split("(;;)");
            String formulasForms = test.getFormulas();
            String[] viewText = questionText.split("(%%MATH_FORM%%)");
            // Each segment becomes a plain TextView, and while unused formulas remain it is
            // followed by a MathView for the next formula.
            for (String aViewText : viewText) {
                TextView text = new TextView(view.getContext());
                text.setText(aViewText);
                contentLayout.addView(text);
                // Each text segment gets the next formula in its own MathView, and it is cut from
                // the front of formulasForms as it is used. For example, "a;;b" first becomes "b"
                // and then "". Once every formula is used, later segments get text alone.
                if (!formulasForms.isEmpty()) {
                    LinearLayout item = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.item_math_view, null);
                    final MathView latexDisplay = (MathView) item.findViewById(R.id.math_view);
                    latexDisplay.config(config);
                    String forms = "";
                    // The loop reads only the first remaining formula and then breaks. After it,
                    // formulas is rebuilt from the shortened remainder, so the next segment starts
                    // at the following formula.
                    if (!formulasForms.isEmpty()) {
                        for (String formula : formulas) {
                            if (!formula.isEmpty()) {
                                forms += "$$" + testFragment.mathViewForm(formula) + "$$";
                            }
                            // With more separators left, the formula and the two separator
                            // characters are cut from the front. For "a;;b" that is a substring
                            // from index 1 + 2 = 3, which leaves "b". The last formula is removed
                            // with replace because no separator follows it.
                            if (formulasForms.contains(";;"))
                                formulasForms = formulasForms.substring(formula.length() + 2);
                            else formulasForms = formulasForms.replace(formula, "");
                            break;
                        }
                        formulas = formulasForms.split("(;;)");
                    }
                    // An empty formula still adds a MathView, but with empty text.
                    latexDisplay.setText(forms);
                    contentLayout.addView(item);
                }
            }
        }
    }

    /**
     * Prepares the view for the current test: it resets the timer, hides the previous
     * correct-answer line, draws the answers, picks the mode, and rebuilds the question text.
     */
    private void nextTest() {
        testStartTime = System.currentTimeMillis();
        if (textCorrectAnswer != null)
            textCorrectAnswer.setVisibility(View.GONE);
        // Must be set before setAnswers, which searches the shuffled list for this value to find
        // correctAnswerPosition.
        correctAnswer = test.getAnswerOne();
        setAnswers();
        // Typed mode: the correct answer is normalised with the same Factor call that checkTest
        // applies to the input, so that the string comparison treats both sides alike.
        if (!isAllAnswers()) {
            firstTestLayout.setVisibility(View.GONE);
            secondTestLayout.setVisibility(View.VISIBLE);
            textCorrectly.setVisibility(View.GONE);
            inputValue.setText("");
            correctAnswer = evaluator.evaluate("Factor(" + test.getAnswerOne() + ")").toString();
            // The helper keyboard is shown and the system soft keyboard is hidden, so input comes
            // only from the helper. It is then bound to this field.
            helper.initKeyboard();
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputValue.getWindowToken(), 0);
            inputValue.setCursorVisible(true);
            inputValue.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_edittext_focus));
            helper.keyboardOnClick(inputValue);
            helper.setEducation(true);
        } else {
            // Multiple-choice mode clears the highlights, drawables and checked states left by the
            // previous check.
            firstTestLayout.setVisibility(View.VISIBLE);
            secondTestLayout.setVisibility(View.GONE);
            answerOneLayout.setBackgroundColor(Color.TRANSPARENT);
            answerTwoLayout.setBackgroundColor(Color.TRANSPARENT);
            answerThreeLayout.setBackgroundColor(Color.TRANSPARENT);
            answerFourLayout.setBackgroundColor(Color.TRANSPARENT);
            helper.hideKeyboard();
            answerOne.setButtonDrawable(listenerActivity.getResources().getDrawable(R.drawable.radio_button_color));
            answerTwo.setButtonDrawable(listenerActivity.getResources().getDrawable(R.drawable.radio_button_color));
            answerThree.setButtonDrawable(listenerActivity.getResources().getDrawable(R.drawable.radio_button_color));
            answerFour.setButtonDrawable(listenerActivity.getResources().getDrawable(R.drawable.radio_button_color));
            answerOne.setChecked(false);
            answerTwo.setChecked(false);
            answerThree.setChecked(false);
            answerFour.setChecked(false);
        }
        // The button will check again on the next press. The button handler, not this method,
        // resets its label.
        isChecked = false;
        updateMathView();
    }

    private void checkTest() {
        // Closes the helper keyboard before feedback is shown and switches the input to the
        // unfocused background.
        if (helper.isVisible()) {
            helper.hideKeyboard();
            inputValue.setBackground(view.getContext().getResources().getDrawable(R.drawable.rounded_edittext_nofocus));
        }
        // Theory tests update the database on every finished check, whether or not the answer is
        // right.
        if (test.getTestName().contains("_THEORY"))
            testFragment.updateDB();
        if (!isAllAnswers()) {
            // Removes equation syntax so that only the expression is evaluated. For example, "x=3"
            // becomes "3" and "2x-6=0" becomes "2x-6".
            String value = inputValue.getText().toString().replace("=0", "");
            value = value.replace("x=", "");
            value = value.replace("=", "");
            if (!value.isEmpty()) {
                // Unbalanced brackets show a toast and return before isChecked is set, so the
                // learner can edit and press again.
                if (new Calculations().isBracketClosed(value)) {
                    // Input containing "/0" is not evaluated and gets no feedback; the question
                    // stays unchecked.
                    if (!value.contains("/0")) {
                        value = evaluator.evaluate("Factor(" + value + ")").toString();
                        // Plain string equality after Factor, so two equivalent answers match only
                        // if Factor prints them the same way.
                        if (value.equals(correctAnswer)) {
                            test.setPassed(true);
                            long endTime = System.currentTimeMillis();
                            long time = (endTime - testStartTime) / 1000;
                            long timeResult = time - time % 5;
                            // Non-theory tests send their timing here, and only for a correct
                            // answer.
                            if (!test.getTestName().contains("_THEORY"))
                                EventsUtils.sendEventTestQuestion(test.getTestTheme(), test.getTestName(), test.getTestNumber(), String.valueOf(timeResult));
                            textCorrectly.setText(getContext().getResources().getString(R.string.text_correct));
                            textCorrectly.setVisibility(View.VISIBLE);
                            textCorrectly.setTextColor(Color.parseColor("#27AE60"));
                            inputValue.setBackground(view.getContext().getResources().getDrawable(R.drawable.rounded_edittext_correctly));
                            testFragment.updateDB();
                        } else {
                            textCorrectly.setText(getContext().getResources().getString(R.string.text_uncorrect));
                            textCorrectly.setVisibility(View.VISIBLE);
                            textCorrectly.setTextColor(Color.parseColor("#FF3434"));
                            textCorrectAnswer.setVisibility(View.VISIBLE);
                            // Shows the expected answer in "x=" form under the feedback text.
                            value = "x=" + correctAnswer;
                            textCorrectAnswer.setText(value);
                            inputValue.setBackground(view.getContext().getResources().getDrawable(R.drawable.rounded_edittext_nofocus));
                        }
                    } else return;
                } else {
                    String output = getContext().getResources().getString(R.string.brackets_not_closed).replace("~", " ");
                    Toast.makeText(getActivity(), output, Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                String output = getContext().getResources().getString(R.string.input_answer).replace("~", " ");
                Toast.makeText(getActivity(), output, Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            // Compares the picked slot's text with answer one. getCheckedAnswer gives "" when
            // nothing is picked, but the button handler requires a checked radio first.
            if (getCheckedAnswer().equals(correctAnswer)) {
                // A correct pick highlights only the selected row with the correct-answer
                // drawable.
                switch (numberClicked) {
                    case 1:
                        answerOneLayout.setBackgroundColor(Color.parseColor("#BDE6CE"));
                        answerOne.setButtonDrawable(listenerActivity.getResources().getDrawable(R.drawable.radio_button_color_correctly));
                        break;
                    case 2:
                        answerTwoLayout.setBackgroundColor(Color.parseColor("#BDE6CE"));
                        answerTwo.setButtonDrawable(listenerActivity.getResources().getDrawable(R.drawable.radio_button_color_correctly));
                        break;
                    case 3:
                        answerThreeLayout.setBackgroundColor(Color.parseColor("#BDE6CE"));
                        answerThree.setButtonDrawable(listenerActivity.getResources().getDrawable(R.drawable.radio_button_color_correctly));
                        break;
                    case 4:
                        answerFourLayout.setBackgroundColor(Color.parseColor("#BDE6CE"));
                        answerFour.setButtonDrawable(listenerActivity.getResources().getDrawable(R.drawable.radio_button_color_correctly));
                        break;
                }
                test.setPassed(true);
                long endTime = System.currentTimeMillis();
                long time = (endTime - testStartTime) / 1000;
                long timeResult = time - time % 5;
                if (!test.getTestName().contains("_THEORY"))
                    EventsUtils.sendEventTestQuestion(test.getTestTheme(), test.getTestName(), test.getTestNumber(), String.valueOf(timeResult));
                testFragment.updateDB();
            } else {
                String output;
                // A wrong pick marks the selected row with the incorrect drawable, then highlights
                // the row at correctAnswerPosition and spells out the correct answer below.
                switch (numberClicked) {
                    case 1:
                        answerOneLayout.setBackgroundColor(Color.TRANSPARENT);
                        answerOne.setButtonDrawable(listenerActivity.getResources().getDrawable(R.drawable.radio_button_color_uncorrectly));
                        break;
                    case 2:
                        answerTwoLayout.setBackgroundColor(Color.TRANSPARENT);
                        answerTwo.setButtonDrawable(listenerActivity.getResources().getDrawable(R.drawable.radio_button_color_uncorrectly));
                        break;
                    case 3:
                        answerThreeLayout.setBackgroundColor(Color.TRANSPARENT);
                        answerThree.setButtonDrawable(listenerActivity.getResources().getDrawable(R.drawable.radio_button_color_uncorrectly));
                        break;
                    case 4:
                        answerFourLayout.setBackgroundColor(Color.TRANSPARENT);
                        answerFour.setButtonDrawable(listenerActivity.getResources().getDrawable(R.drawable.radio_button_color_uncorrectly));
                        break;
                }
                switch (correctAnswerPosition) {
                    case 1:
                        answerOneLayout.setBackgroundColor(Color.parseColor("#BDE6CE"));
                        answerOne.setButtonDrawable(listenerActivity.getResources().getDrawable(R.drawable.radio_button_color_correctly));
                        break;
                    case 2:
                        answerTwoLayout.setBackgroundColor(Color.parseColor("#BDE6CE"));
                        answerTwo.setButtonDrawable(listenerActivity.getResources().getDrawable(R.drawable.radio_button_color_correctly));
                        break;
                    case 3:
                        answerThreeLayout.setBackgroundColor(Color.parseColor("#BDE6CE"));
                        answerThree.setButtonDrawable(listenerActivity.getResources().getDrawable(R.drawable.radio_button_color_correctly));
                        break;
                    case 4:
                        answerFourLayout.setBackgroundColor(Color.parseColor("#BDE6CE"));
                        answerFour.setButtonDrawable(listenerActivity.getResources().getDrawable(R.drawable.radio_button_color_correctly));
                        break;
                }
                output = getContext().getResources().getString(R.string.text_correct_answer_is) + " " + correctAnswer;
                textCorrectAnswer.setVisibility(View.VISIBLE);
                textCorrectAnswer.setText(output);
            }
        }
        // Not reached when validation only showed a toast, so the next press checks again.
        isChecked = true;
    }

    /**
     * Maps choice 1 to 4 to list indexes 0 to 3. Any other value, such as 0 before a pick, hides
     * the helper keyboard, resets the input background and returns an empty string.
     */
    private String getCheckedAnswer() {
        switch (numberClicked) {
            case 1:
                return answersList.get(0);
            case 2:
                return answersList.get(1);
            case 3:
                return answersList.get(2);
            case 4:
                return answersList.get(3);
        }
        helper.hideKeyboard();
        inputValue.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_edittext_nofocus));
        return "";
    }

    /**
     * The four radio buttons are separate views, so exclusivity is kept here by hand. A number
     * outside 1 to 4 leaves every button unchanged.
     */
    private void setChoice(int number) {
        switch (number) {
            case 1:
                answerOne.setChecked(true);
                answerTwo.setChecked(false);
                answerThree.setChecked(false);
                answerFour.setChecked(false);
                break;
            case 2:
                answerOne.setChecked(false);
                answerTwo.setChecked(true);
                answerThree.setChecked(false);
                answerFour.setChecked(false);
                break;
            case 3:
                answerOne.setChecked(false);
                answerTwo.setChecked(false);
                answerThree.setChecked(true);
                answerFour.setChecked(false);
                break;
            case 4:
                answerOne.setChecked(false);
                answerTwo.setChecked(false);
                answerThree.setChecked(false);
                answerFour.setChecked(true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Reverses setEducation(true) from nextTest and releases the banner set up in initView, so
        // both rely on initView having run.
        helper.setEducation(false);
        bannerUtils.destroyBanner(bannerView);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Each answer's WebView and its row share one case, so a tap on either records the same
        // choice number and updates the radio buttons.
        switch (view.getId()) {
            case R.id.text_answer_first:
            case R.id.answer_one:
                numberClicked = 1;
                setChoice(1);
                break;
            case R.id.text_answer_second:
            case R.id.answer_two:
                numberClicked = 2;
                setChoice(2);
                break;
            case R.id.text_answer_third:
            case R.id.answer_three:
                numberClicked = 3;
                setChoice(3);
                break;
            case R.id.text_answer_fourth:
            case R.id.answer_four:
                numberClicked = 4;
                setChoice(4);
                break;
        }
    }

    /**
     * Ignored until initView has run. Otherwise it also rewrites the stored id, so that a
     * recreated fragment reloads this test instead of the first one, and then redraws.
     */
    public void setTest(TestModel test) {
        if (isInited) {
            this.test = test;
            getArguments().putInt("testId", test.getId());
            nextTest();
        }
    }

    /**
     * Rebuilds the list from the test's four answers, empty ones included, and puts them in random
     * order. Answer one is always the correct one, so its new position must be found again after
     * each shuffle.
     */
    private void shuffleAnswers() {
        this.answersList.clear();
        answersList.add(test.getAnswerOne());
        answersList.add(test.getAnswerTwo());
        answersList.add(test.getAnswerThree());
        answersList.add(test.getAnswerFour());
        Collections.shuffle(answersList);
    }
}
