/*
 * Shows the end-of-test screen and lets the user either leave the test or go through it again.
 * Both buttons set the saved passed-level value for the test's name to "0" and set the owning
 * TestFragment's previous position to -1. Finishing then goes back, while the mistakes button
 * restarts the test. The mistakes text, margin and button are shown only when the test had
 * mistakes. The passed-level properties are stored when the fragment is destroyed.
 */
package solver.equation.calculator.fragments;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import solver.equation.calculator.R;
import solver.equation.calculator.utils.EventsUtils;
import solver.equation.calculator.utils.PropertyUtils;

public class FinishTestFragment extends BaseFragment implements View.OnClickListener {

    private boolean isHasMistakes;
    private TestFragment testFragment;
    private String name;

    /**
     * The flag and the name also go into the arguments so a recreated instance can restore them in
     * onCreate. The test fragment reference is not stored there; it is recovered from the parent
     * fragment instead.
     */
    public FinishTestFragment(boolean isHasMistakes, TestFragment testFragment, String name) {
        this.isHasMistakes = isHasMistakes;
        this.testFragment = testFragment;
        this.name = name;
        Bundle args = new Bundle();
        args.putBoolean("isHasMistakes", isHasMistakes);
        args.putString("name", name);
        setArguments(args);
    }

    /**
     * The no-argument constructor builds a fragment with no test and an empty name, so both
     * buttons only reset the level and the mistakes button stays hidden. When the system recreates
     * a fragment through it, onCreate reads the flag and the name back from the arguments and
     * takes the parent fragment as the test.
     */
    public FinishTestFragment() {
        isHasMistakes = false;
        testFragment = null;
        name = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null testFragment means no test was given, as with the no-argument constructor, so the
        // saved arguments supply the flag and the name.
        if (testFragment == null && getArguments() != null) {
            isHasMistakes = getArguments().getBoolean("isHasMistakes");
            name = getArguments().getString("name");
            // Null when this fragment was not added as a child; the buttons then skip their calls
            // on the test.
            testFragment = (TestFragment) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_finish_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        EventsUtils.sendEventOpenTo(EventsUtils.currentFragment, EventsUtils.prevFragment, "auto");
        TextView txtHasMistakes = (TextView) view.findViewById(R.id.text_has_mistakes);
        CardView btnMistakesWork = (CardView) view.findViewById(R.id.button_mistakes_work);
        LinearLayout layoutMargin = (LinearLayout) view.findViewById(R.id.layout_margin);
        CardView btnFinishTest = (CardView) view.findViewById(R.id.button_finish_test);

        btnFinishTest.setOnClickListener(this);
        btnMistakesWork.setOnClickListener(this);
        if (!isHasMistakes){
            txtHasMistakes.setVisibility(View.GONE);
            layoutMargin.setVisibility(View.GONE);
            btnMistakesWork.setVisibility(View.GONE);
        } else {
            txtHasMistakes.setVisibility(View.VISIBLE);
            layoutMargin.setVisibility(View.VISIBLE);
            btnMistakesWork.setVisibility(View.VISIBLE);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_finish_test:
                // onDestroy calls storePropPassedLevels after this value is set.
                PropertyUtils.setPropPassedLevels(name, "0");
                if (testFragment != null) {
                    testFragment.setPrevPos(-1);
                }
                listenerActivity.onBackPressed();
                break;

            case R.id.button_mistakes_work:
                PropertyUtils.setPropPassedLevels(name, "0");
                if (testFragment != null) {
                    testFragment.setPrevPos(-1);
                    // Unlike the finish button, this one stays on the screen and has the test
                    // start over.
                    testFragment.startAgain();

                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, so the level values set by either button are stored when
        // this screen goes away.
        PropertyUtils.storePropPassedLevels();
        super.onDestroy();
    }
}
