/*
 * Runs the whole equation-solver app inside one activity that swaps full-screen fragments and
 * keeps a small amount of navigation state. onCreate prepares the database helper, preferences, a
 * launch counter, a topic map parsed from JSON, ad settings and a splash fragment, then initViews
 * shows the choice menu. MainActivityHelper tracks a numeric position for the current screen: the
 * menu is 0, each topic screen opened from it is 1, and the learning screens use 2 and 3. onClick
 * opens topics and sets the flags that decide which theory dialog the info icon shows.
 * onBackPressed walks those positions back down toward the menu.
 */
package solver.equation.calculator.activities;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telveza.ads.SDKManager;
import com.telveza.ads.ad.AdSize;
import com.telveza.ads.appwall.utils.AppwallRewardListener;
import com.telveza.ads.tracking.ModernTracker;
import com.telveza.ads.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

import solver.equation.calculator.EquationSolverApplication;
import solver.equation.calculator.R;
import solver.equation.calculator.dataBase.factoryes.HelperFactory;
import solver.equation.calculator.dialogs.InfoDialog;
import solver.equation.calculator.dialogs.SystemsTheoryDialog;
import solver.equation.calculator.enums.BlockedContentEnum;
import solver.equation.calculator.fragments.ChoiceFragment;
import solver.equation.calculator.fragments.CubicEquationsFragment;
import solver.equation.calculator.fragments.LearnToSolveFragment;
import solver.equation.calculator.fragments.LinearEquationsFragment;
import solver.equation.calculator.fragments.LinearLearnFragment;
import solver.equation.calculator.fragments.QuadraticEquationsFragment;
import solver.equation.calculator.fragments.QuarticEquationsFragment;
import solver.equation.calculator.fragments.SplashScreenFragment;
import solver.equation.calculator.fragments.SystemLinearEquationsFragment;
import solver.equation.calculator.fragments.TrigonometricEquationsFragment;
import solver.equation.calculator.helpers.KeyboardHelper;
import solver.equation.calculator.helpers.MainActivityHelper;
import solver.equation.calculator.helpers.PlotHelper;
import solver.equation.calculator.models.ThemesModel;
import solver.equation.calculator.solvers.LinearEquationsSolver;
import solver.equation.calculator.solvers.QuadraticEquationsSolver;
import solver.equation.calculator.utils.AdsUtils;
import solver.equation.calculator.utils.CrashReportHandler;
import solver.equation.calculator.utils.EventsUtils;
import solver.equation.calculator.utils.JsonParser;
import solver.equation.calculator.utils.PropertyUtils;
import solver.equation.calculator.utils.SharedPreferencesFile;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in initViews from the display metrics and public static so any class can read them
     * without an instance; both stay 0 until the first initViews.
     */
    public static int screenWidth;
    public static int screenHeight;
    private TextView titleText;
    private TextView iconInfo;
    private KeyboardHelper keyboardHelper;
    private MainActivityHelper mainHelper;
    /**
     * True only after the linear or quadratic entry is chosen; it routes the info icon to
     * InfoDialog instead of SystemsTheoryDialog.
     */
    private boolean isNoSystem;
    /**
     * Chooses between linear and quadratic theory in InfoDialog; only the linear and quadratic
     * menu cases change it, so opening the system screen leaves the last value in place.
     */
    private boolean isLinear;
    /**
     * Starts true and changes only through setGauss; it is passed to SystemsTheoryDialog when the
     * info icon is pressed outside the linear and quadratic screens.
     */
    private boolean isGauss = true;
    private AppwallRewardListener appwallRewardListener;
    /**
     * Static, so it outlives a recreated activity; if parsing throws, the previous map is kept,
     * and on the first launch it stays null.
     */
    private static Map<String, List<ThemesModel>> themesMap;
    private LinearLayout header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The database is set up before super.onCreate, which restores the lesson fragments that
        // read it.
        HelperFactory.setHelper(this);
        super.onCreate(savedInstanceState);
        // Preferences are initialised before any flag or counter below is read or written.
        CrashReportHandler.attach(this);
        setContentView(R.layout.activity_main);
        SharedPreferencesFile.initSharedReferences(this);
        SharedPreferencesFile.setShowedTrainLinear(true);
        PropertyUtils.initProperty(this);
        // A stored 0 seeds the counter from SDKManager; otherwise it is incremented, so a stored 5
        // becomes 6 before sendConversion reads it.
        if (SharedPreferencesFile.getCountRuning() == 0)
            SharedPreferencesFile.setCountRuning(SDKManager.getCountRunning(this));
        else
            SharedPreferencesFile.setCountRuning(SharedPreferencesFile.getCountRuning() + 1);
        try {
            // Topics are parsed for the device language and use the tests DAO, so the helper set
            // at the top of onCreate must already exist.
            themesMap = new JsonParser().parseJSON(this, Locale.getDefault().getLanguage(), HelperFactory.getHelper().getTestsDAO());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list is an anonymous ArrayList subclass filled in its initializer with four entries,
        // each with a size taken from DeviceUtils or the default size.
        SDKManager.addAdsType(new ArrayList<SDKManager.AdParams>() {{
            add(new SDKManager.AdParams("r_game", false, DeviceUtils.getAdSizeBanner(MainActivity.this)));
            add(new SDKManager.AdParams("ir_game", false, DeviceUtils.getAdSizeIntestitial(MainActivity.this)));
            add(new SDKManager.AdParams("vr_game", false, DeviceUtils.getFullScreenSize(MainActivity.this)));
            add(new SDKManager.AdParams("or_game", false, AdSize.DEFAULT));
        }}, this);
        // The splash is added only when the content container is empty, so a fragment restored
        // after recreation is not covered by a second splash.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, SplashScreenFragment.newInstance(null)).commit();
        }
        sendConversion();
        // The video is preloaded only when quadratic content is marked as blocked.
        if (BlockedContentEnum.QUADRATIC_EQUATIONS.isBlockContent())
            AdsUtils.loadVideo(this);
        try {
            // The listener adds each reward to the stored coin total and is kept in a field so
            // onDestroy can remove the same instance.
            appwallRewardListener = coins -> SharedPreferencesFile.setCoinCount(SharedPreferencesFile.getCoinCount() + coins);
            SDKManager.addRewardListener(appwallRewardListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs last because it looks up views from the layout set above.
        initViews();
    }

    private void initViews() {
        mainHelper = new MainActivityHelper();
        keyboardHelper = new KeyboardHelper(this);
        mainHelper.setListnerToRootView(this);
        Locale.getDefault().getLanguage();
        iconInfo = (TextView) findViewById(R.id.icon_info);
        header = (LinearLayout) findViewById(R.id.header);
        titleText = (TextView) findViewById(R.id.title_main);
        // The display's metrics are written into this object, and the width and height are then
        // copied into the static fields.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        iconInfo.setOnClickListener(this);
        findViewById(R.id.icon_back).setOnClickListener(this);
        LinearEquationsSolver.setmContext(this);
        QuadraticEquationsSolver.setmContext(this);
        iconInfo.setVisibility(View.GONE);
        PlotHelper plotHelper = new PlotHelper();
        plotHelper.setmContext(this);
        // The menu opens at position 0, the value onBackPressed treats as the root.
        mainHelper.openFragment(this, new ChoiceFragment(), 0, header);
        // The system soft keyboard is kept hidden; text input goes through KeyboardHelper instead.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The menu has no header; topic screens and back steps from the learning screens make it
        // visible again.
        header.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // Back handling has two independent passes. The first runs whenever the linear training
        // flag is set, and onCreate always sets it to true. The second runs only while the cubic
        // fragment is current. A press that hides the keyboard ends there, so it never also moves.
        if (SharedPreferencesFile.isShowedTrainLinear()) {
            if (keyboardHelper.isVisible()) {
                if (keyboardHelper.isEducation() && KeyboardHelper.inputText != null)
                    KeyboardHelper.inputText.setBackground(getResources().getDrawable(R.drawable.rounded_edittext_nofocus));
                keyboardHelper.hideKeyboard();
                return;
            } else {
                // A position of -1 makes this pass do nothing.
                if (mainHelper.getFragmentPos() != -1) {
                    if (mainHelper.getFragmentPos() != 0) {
                        // Position 3 goes back to the linear lesson at 2, position 2 goes back to
                        // the lesson list at 1, and any other non-zero position, such as 1,
                        // returns to the menu at 0.
                        if (mainHelper.getFragmentPos() == 3) {
                            mainHelper.openFragment(this, new LinearLearnFragment(), 2, header);
                            EventsUtils.sendEventOpenFrom(EventsUtils.currentFragment, LinearLearnFragment.class.getSimpleName(), "button");
                            header.setVisibility(View.VISIBLE);
                        } else if (mainHelper.getFragmentPos() == 2) {
                            mainHelper.openFragment(this, new LearnToSolveFragment(), 1, header);
                            EventsUtils.sendEventOpenFrom(EventsUtils.currentFragment, LearnToSolveFragment.class.getSimpleName(), "button");
                            header.setVisibility(View.VISIBLE);
                        } else {
                            mainHelper.openFragment(this, new ChoiceFragment(), 0, header);
                            if (iconInfo != null) {
                                iconInfo.setVisibility(View.GONE);
                            }
                            header.setVisibility(View.GONE);
                            EventsUtils.sendEventOpenFrom(EventsUtils.currentFragment, ChoiceFragment.class.getSimpleName(), "button");
                        }
                    } else {
                        // At the menu the platform's default back handling runs, and the header is
                        // shown afterwards.
                        super.onBackPressed();
                        header.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The second pass acts only while the current fragment name equals the cubic fragment's
        // name and the cubic training flag is set; it hides the keyboard or returns to the menu.
        String cubicFragment = CubicEquationsFragment.class.getSimpleName();
        if (cubicFragment != null) {
            if (EventsUtils.currentFragment != null && EventsUtils.currentFragment.equals(cubicFragment)) {
                if (SharedPreferencesFile.isShowedTrainCubic()) {
                    if (keyboardHelper.isVisible()) {
                        keyboardHelper.hideKeyboard();
                    } else {
                        if (mainHelper.getFragmentPos() != -1) {
                            if (mainHelper.getFragmentPos() != 0) {
                                mainHelper.openFragment(this, new ChoiceFragment(), 0, header);
                                EventsUtils.sendEventOpenFrom(EventsUtils.currentFragment, ChoiceFragment.class.getSimpleName(), "button");
                                iconInfo.setVisibility(View.GONE);
                                header.setVisibility(View.GONE);
                            } else {
                                super.onBackPressed();
                                header.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The ids handled here are the two header icons and the menu entries.
        switch (v.getId()) {
            case R.id.icon_info:
                // For linear or quadratic the theory dialog gets isLinear and two events are
                // logged; every other screen gets the systems dialog with isGauss. The cubic,
                // quartic, trigonometric and lesson cases also hide the icon.
                if (isNoSystem) {
                    InfoDialog.showInfoDialog(this, isLinear);
                    if (isLinear) {
                        EventsUtils.sendEventOpenFrom(LinearEquationsFragment.class.getSimpleName(), LinearEquationsFragment.class.getSimpleName() + ".TheoryDialog", "button");
                        EventsUtils.sendEventButton(LinearEquationsFragment.class.getSimpleName(), "ButtonTheory");
                    } else {
                        EventsUtils.sendEventOpenFrom(QuadraticEquationsFragment.class.getSimpleName(), QuadraticEquationsFragment.class.getSimpleName() + ".TheoryDialog", "button");
                        EventsUtils.sendEventButton(QuadraticEquationsFragment.class.getSimpleName(), "ButtonTheory");
                    }
                } else {
                    SystemsTheoryDialog.showInfoDialog(this, isGauss);
                }
                break;
            // Each menu case follows the same steps: open the screen at position 1, log the
            // transition and the button, set the flags, set the icon's visibility and set the
            // header title.
            case R.id.linear_equations:
                mainHelper.openFragment(this, new LinearEquationsFragment(), 1, header);
                EventsUtils.sendEventOpenFrom(ChoiceFragment.class.getSimpleName(), LinearEquationsFragment.class.getSimpleName(), "button");
                EventsUtils.sendEventButton(ChoiceFragment.class.getSimpleName(), "ButtonLinearEquations");
                isLinear = true;
                isNoSystem = true;
                iconInfo.setVisibility(View.VISIBLE);
                titleText.setText(R.string.title_linear_equations);
                break;
            case R.id.quadratic_equations:
                mainHelper.openFragment(this, new QuadraticEquationsFragment(), 1, header);
                EventsUtils.sendEventOpenFrom(ChoiceFragment.class.getSimpleName(), QuadraticEquationsFragment.class.getSimpleName(), "button");
                EventsUtils.sendEventButton(ChoiceFragment.class.getSimpleName(), "ButtonQuadraticEquations");
                isLinear = false;
                isNoSystem = true;
                iconInfo.setVisibility(View.VISIBLE);
                titleText.setText(R.string.title_quadratic_equations);
                break;
            case R.id.system_linear_equations:
                mainHelper.openFragment(this, new SystemLinearEquationsFragment(), 1, header);
                EventsUtils.sendEventOpenFrom(ChoiceFragment.class.getSimpleName(), SystemLinearEquationsFragment.class.getSimpleName(), "button");
                EventsUtils.sendEventButton(ChoiceFragment.class.getSimpleName(), "ButtonSystemLinearEquations");
                // Only isNoSystem is cleared here, so the info icon opens the systems dialog.
                isNoSystem = false;
                iconInfo.setVisibility(View.VISIBLE);
                titleText.setText(R.string.text_system_equations);
                break;
            case R.id.cubic_equations:
                mainHelper.openFragment(this, new CubicEquationsFragment(), 1, header);
                EventsUtils.sendEventOpenFrom(ChoiceFragment.class.getSimpleName(), CubicEquationsFragment.class.getSimpleName(), "button");
                EventsUtils.sendEventButton(ChoiceFragment.class.getSimpleName(), "ButtonCubicEquations");
                isNoSystem = false;
                iconInfo.setVisibility(View.GONE);
                titleText.setText(R.string.text_cubic_equations);
                break;
            case R.id.quartic_equations:
                mainHelper.openFragment(this, new QuarticEquationsFragment(), 1, header);
                EventsUtils.sendEventOpenFrom(ChoiceFragment.class.getSimpleName(), QuarticEquationsFragment.class.getSimpleName(), "button");
                EventsUtils.sendEventButton(ChoiceFragment.class.getSimpleName(), "ButtonQuarticEquations");
                isNoSystem = false;
                iconInfo.setVisibility(View.GONE);
                titleText.setText(R.string.text_quartic_equations);
                break;
            case R.id.trigonometric_equations:
                mainHelper.openFragment(this, new TrigonometricEquationsFragment(), 1, header);
                EventsUtils.sendEventOpenFrom(ChoiceFragment.class.getSimpleName(), TrigonometricEquationsFragment.class.getSimpleName(), "button");
                EventsUtils.sendEventButton(ChoiceFragment.class.getSimpleName(), "ButtonTrigonometricEquations");
                isNoSystem = false;
                iconInfo.setVisibility(View.GONE);
                titleText.setText(R.string.text_trigonometric_equations);
                break;
            case R.id.learn_to_solve:
                mainHelper.openFragment(this, new LearnToSolveFragment(), 1, header);
                EventsUtils.sendEventOpenFrom(ChoiceFragment.class.getSimpleName(), LearnToSolveFragment.class.getSimpleName(), "button");
                EventsUtils.sendEventButton(ChoiceFragment.class.getSimpleName(), "ButtonLearnToSolve");
                isNoSystem = false;
                iconInfo.setVisibility(View.GONE);
                titleText.setText(R.string.learn_to_solve);
                break;
            case R.id.icon_back:
                // The header back icon uses the same logic as the hardware back key and then logs
                // the press.
                onBackPressed();
                EventsUtils.sendEventButton(ChoiceFragment.class.getSimpleName(), "ButtonBack");
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener instance registered in onCreate.
        SDKManager.removeRewardListener(appwallRewardListener);
        // Passed levels are written out while the activity is being destroyed.
        PropertyUtils.storePropPassedLevels();
        // The keyboard's static input is let go with this activity's view tree.
        if (KeyboardHelper.inputText != null && KeyboardHelper.inputText.getContext() == this)
            KeyboardHelper.inputText = null;
    }

    /**
     * The platform calls this variant only for activities set to persist across reboots; this body
     * writes nothing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume is reported to the application class and paired with the pause report below.
        EquationSolverApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EquationSolverApplication.activityPaused();
    }

    /**
     * A conversion event is sent only when the run count is a positive multiple of 3; for example,
     * 3, 6 and 9 send it, while 4 gives a remainder of 1 and sends nothing.
     */
    private void sendConversion() {
        int countRuning = SharedPreferencesFile.getCountRuning();
        if (countRuning % 3 == 0 && countRuning > 0) {
            Map<String, String> map = new HashMap<>();
            // Every value comes from a string resource, and the pub and app keys both use the same
            // resource.
            map.put("aff", getString(R.string.aff_id));
            map.put("pub", getString(R.string.user_id));
            map.put("app", getString(R.string.user_id));
            map.put("market", getString(R.string.market));
            map.put("created_date", getString(R.string.created_date));
            ModernTracker.sendEvent(getApplicationContext(), ModernTracker.TrackEvent.CONVERSION, map);
        }
    }

    /**
     * Changes the value that the info icon later passes to SystemsTheoryDialog.
     */
    public void setGauss(boolean gauss) {
        isGauss = gauss;
    }

    /**
     * Lets code that holds this activity open fragments through the same position tracking.
     */
    public MainActivityHelper getMainHelper() {
        return mainHelper;
    }

    public LinearLayout getHeader() {
        return header;
    }

    public TextView getTitleText() {
        return titleText;
    }

    /**
     * Returns the shared static map itself, so changes made through it are seen by every caller.
     */
    public Map<String, List<ThemesModel>> getThemesMap() {
        return themesMap;
    }
}
