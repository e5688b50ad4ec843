/*
 * Shows one theory item of a test. The question is split at formula markers into text views, each
 * followed by a MathJax view while formulas remain. nextTest builds this content and starts a
 * timer. The Complete button sends the rounded time spent and then asks the parent TestFragment to
 * update and move on. setTest replaces the item in place once the view exists and keeps the
 * argument id in step with it.
 */
package solver.equation.calculator.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telveza.ads.views.BannerView;

import java.util.concurrent.TimeUnit;

import io.github.kexanie.library.MathView;

import solver.equation.calculator.R;
import solver.equation.calculator.models.TestModel;
import solver.equation.calculator.utils.BannerUtils;
import solver.equation.calculator.utils.EventsUtils;

/**
 * Takes arguments through its constructor and keeps the test's id in the fragment arguments, so a
 * fragment recreated by the system through the no-argument constructor finds its test and
 * testFragment again in onCreate.
 */
@SuppressLint("ValidFragment")
public class LinearLearnTheoryFragment extends BaseFragment {

    private TestFragment testFragment;

    private TestModel test;
    /**
     * Becomes true only after the first nextTest in onViewCreated, so a setTest call made earlier
     * is ignored.
     */
    private boolean isInited;

    private LinearLayout contentLayout;
    private View view;

    /**
     * Reset by every nextTest, so the duration sent covers only the item currently shown.
     */
    private long testStartTime;
    private long testFinishTime;

    private BannerUtils bannerUtils;
    private BannerView bannerView;

    public LinearLearnTheoryFragment(TestModel test, TestFragment testFragment) {
        this.test = test;
        this.testFragment = testFragment;
        isInited = false;
        Bundle args = new Bundle();
        args.putInt("testId", test.getId());
        setArguments(args);
    }

    /**
     * Leaves test null until onCreate reads it back from the arguments.
     */
    public LinearLearnTheoryFragment(){this.testFragment = null;}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // test is null only after the no-argument constructor. In that case the parent must be a
        // TestFragment, or the cast throws, and the arguments must hold "testId".
        if (test == null) {
            testFragment = (TestFragment) getParentFragment();
            test = testFragment.getTest(getArguments().getInt("testId"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_linear_learn_theory, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Kept so that setTest can rebuild the content later without a view passed in.
        this.view = view;
        nextTest(view);
        isInited = true;

        bannerUtils = new BannerUtils();
        bannerView = (BannerView) view.findViewById(R.id.banner_view);
        bannerUtils.initBanner(listenerActivity, bannerView);

        super.onViewCreated(view, savedInstanceState);
    }

    public void setTest(TestModel test) {
        if (isInited){
            this.test = test;
            // Updates the stored id so that a recreated fragment restores the current item rather
            // than the first one.
            getArguments().putInt("testId", test.getId());
            if (view != null) nextTest(view);
        }
    }

    private void nextTest(View v) {

        testStartTime = System.currentTimeMillis();

        // The first call looks up the layout; later calls clear it so the content of a new item
        // does not pile onto the old one.
        if (contentLayout == null) {
            contentLayout = (LinearLayout) v.findViewById(R.id.content_layout);
        } else {
            contentLayout.removeAllViews();
        }

        String question = test.getQuestion();
        String formulas = test.getFormulas();
        String[] formulasArray = formulas.split("(;;)");
        // The regex groups match the literal separators. For example, "A %%MATH_FORM%% B" with
        // formulas "x+1" gives texts "A " and " B": "A " is followed by the formula, which empties
        // formulas, so " B" gets no math item. Trailing empty pieces are dropped, so "A
        // %%MATH_FORM%%" yields only "A ", which still receives the formula.
        String[] textArray = question.split("(%%MATH_FORM%%)");

        for (String s : textArray) {
            TextView textView = new TextView(v.getContext());
            textView.setText(s);
            contentLayout.addView(textView);
            // A math item follows every text piece until all formulas are used; extra formulas
            // beyond the text pieces are never shown.
            if (!formulas.isEmpty()) {
                LinearLayout mathItem = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_math_view, null);
                MathView mathView = (MathView) mathItem.findViewById(R.id.math_view);
                // Left-aligns display math, accepts $ and \( \) as inline delimiters, wraps lines
                // automatically at 95% of the container, and defines line-break control macros.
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
                String form = "";
                if ((formulasArray.length > 0)  && !formulas.isEmpty()) {
                    // An empty front piece, as in ";;b", or a missing testFragment leaves form
                    // empty, yet an empty math item is still added.
                    form = !formulasArray[0].isEmpty() && testFragment != null ? "$$"+testFragment.mathViewForm(formulasArray[0])+"$$" : "";

                    // Drops the used formula from the front; e.g. "a;;b" becomes "b", then "b"
                    // becomes "". Only the front is cut, so a repeated formula is kept for its
                    // own place.
                    if (formulas.contains(";;")) {
                        formulas = formulas.substring(formulasArray[0].length() + 2);
                    } else {
                        formulas = formulas.replace(formulasArray[0], "");
                    }

                }
                // Re-split after cutting, so index 0 always refers to the next unused formula.
                formulasArray = formulas.split("(;;)");
                mathView.setText(form);
                contentLayout.addView(mathItem);
            }
        }

        Button buttonComplete = (Button) v.findViewById(R.id.button_complete);
        buttonComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testFinishTime = System.currentTimeMillis();
                // Converting truncates to whole seconds, and the next line rounds down to a
                // multiple of 5: 23,900 ms becomes 23 s, then 20.
                long duration = TimeUnit.SECONDS.convert(testFinishTime - testStartTime, TimeUnit.MILLISECONDS);
                duration -= duration%5;

                EventsUtils.sendEventTestQuestion(test.getTestTheme(), test.getTestName(), test.getTestNumber(), String.valueOf(duration));

                // Without a parent TestFragment the event is still sent, but nothing is saved and
                // the screen does not advance.
                if(testFragment != null) {
                    testFragment.updateDB();
                    testFragment.nextTest();
                }

                EventsUtils.sendEventButton(EventsUtils.currentFragment, "ButtonCompleteTheoryLearn");
            }
        });
    }

    @Override
    public void onDestroy() {
        bannerUtils.destroyBanner(bannerView);
        super.onDestroy();
    }
}
