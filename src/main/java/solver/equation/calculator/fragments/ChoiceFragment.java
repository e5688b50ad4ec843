/*
 * Shows the menu of equation types and marks each lockable section with its lock icon and coin
 * price. A tap is either forwarded to MainActivity or used to unlock the section. Coin sections
 * subtract their price from the saved coin count when it is enough and otherwise open the app
 * wall; the quadratic section is unlocked by showing a loaded video. On the first menu in the
 * process, clicks are wired and the banner is loaded only after a two-second fade-in, and the
 * static counter makes later menus skip that delay. Until the linear tutorial has been shown, only
 * the linear row responds, and the tutorial overlay appears instead of a banner.
 */
package solver.equation.calculator.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telveza.ads.views.BannerView;

import solver.equation.calculator.R;
import solver.equation.calculator.activities.AppwallActivity;
import solver.equation.calculator.activities.MainActivity;
import solver.equation.calculator.enums.BlockedContentEnum;
import solver.equation.calculator.helpers.KeyboardHelper;
import solver.equation.calculator.utils.AdsUtils;
import solver.equation.calculator.utils.BannerUtils;
import solver.equation.calculator.utils.SharedPreferencesFile;
import solver.equation.calculator.utils.Tutorial;

public class ChoiceFragment extends BaseFragment implements View.OnClickListener {

    private Tutorial tutorial;
    private KeyboardHelper helper;
    private BannerView bannerView;
    private BannerUtils bannerUtils;
    private Handler handler;
    /**
     * Static, so it outlives the fragment. It is raised only inside the delayed runnable, so the
     * fade-in repeats until one delay has run to the end.
     */
    private static int countRuning;
    private LinearLayout linearEquation;
    private LinearLayout quadraticEquation;
    private LinearLayout systemEquations;
    private LinearLayout trigonometricEquations;
    private LinearLayout cubicEquations;
    private LinearLayout quatricEquations;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choice, container, false);

    }

    /**
     * Returns null before the view exists or after it is gone, which is why callers check each
     * view for null.
     */
    private View findViewById(int id) {
        if (getView() != null) {
            return getView().findViewById(id);
        }
        return null;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Sets the row's trailing icon to the unlock-type icon while the section is locked, or to a
     * plain arrow once it is open, and shows the coin price only while the section is locked.
     * Passing -1 as countCoinsId skips the price label. Example: with cubic locked, the row gets
     * the coin icon and a visible 80; after the purchase it gets the arrow and the price is
     * hidden.
     */
    private void lockedContent(BlockedContentEnum blockedContent, int iconBlockId, int countCoinsId) {
        ImageView icon = (ImageView) findViewById(iconBlockId);
        TextView countCoin = countCoinsId != -1 ? (TextView) findViewById(countCoinsId) : null;

        int resIcon;

        boolean visible;
        if (!blockedContent.isBlockContent()) {
            resIcon = R.drawable.ic_arrow_right;
            visible = false;
        } else {
            resIcon = blockedContent.getTypeBlock().getIdIconBlock();
            visible = true;
        }

        if (icon != null) icon.setImageResource(resIcon);
        if (countCoin != null) {
            countCoin.setVisibility(visible ? View.VISIBLE : View.GONE);
            countCoin.setText(String.valueOf(blockedContent.getCoins()));
        }
    }

    private void initViews() {

        // Loaded before the delay and captured by the runnable below, which starts it on the
        // button layout.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_for_buttons);
        final LinearLayout buttonsLayout = (LinearLayout) findViewById(R.id.buttons_layout);
        // A rebuilt view gets a new banner, so the old view's banner is destroyed first.
        if (bannerUtils != null) bannerUtils.destroyBanner(bannerView);
        bannerView = (BannerView) findViewById(R.id.banner);


        // Closes any keyboard left open by the previous screen.
        helper = new KeyboardHelper(getActivity());
        helper.hideKeyboard();


        linearEquation = (LinearLayout) findViewById(R.id.linear_equations);
        quadraticEquation = (LinearLayout) findViewById(R.id.quadratic_equations);
        // The quadratic row has no price label, so -1 is passed.
        lockedContent(BlockedContentEnum.QUADRATIC_EQUATIONS, R.id.icon_quadratic_equations, -1);
        systemEquations = (LinearLayout) findViewById(R.id.system_linear_equations);
        lockedContent(BlockedContentEnum.SYSTEMS_LINEAR_EQUATIONS, R.id.icon_system_linear_equations, R.id.money_system_linear_equations);
        cubicEquations = (LinearLayout) findViewById(R.id.cubic_equations);
        lockedContent(BlockedContentEnum.CUBIC_EQUATIONS, R.id.icon_cubic_equations, R.id.money_cubic_equations);
        quatricEquations = (LinearLayout) findViewById(R.id.quartic_equations);
        lockedContent(BlockedContentEnum.FOURTH_DEGREE_EQUATIONS, R.id.icon_quartic_equations, R.id.money_quartic_equations);
        trigonometricEquations = (LinearLayout) findViewById(R.id.trigonometric_equations);

        LinearLayout learnToSolve = (LinearLayout) findViewById(R.id.learn_to_solve);
        if (learnToSolve != null) {
            learnToSolve.setOnClickListener(this);
        }

        // Created after the old banner was destroyed above, so onDestroy and a rebuilt view both
        // work on this instance.
        bannerUtils = new BannerUtils();
        // on first launch the buttons fade in after a delay
        if (countRuning < 1) {
            if (buttonsLayout != null) {
                buttonsLayout.setAlpha(0);
            }

            // Kept in a field so onDestroy can remove the pending runnable.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (buttonsLayout != null) {
                        buttonsLayout.setAlpha(1);
                        buttonsLayout.startAnimation(animation);
                        // The tutorial is shown only if it has not been shown yet, and the banner
                        // below loads only in the other case, so the two never appear together on
                        // this pass.
                        if (!SharedPreferencesFile.isShowedTrainLinear()) {
                            showTrain();
                        }
                    }
                    // Placed outside the null check, so the rows get their listeners even if the
                    // button layout is missing.
                    setOnClick();
                    if (SharedPreferencesFile.isShowedTrainLinear()) {
                        bannerUtils.initBanner(getActivity(), bannerView);
                    }
                    countRuning++;
                }
            }, 2000);
        } else {
            // Later menus skip the fade-in and wire their clicks at once.
            setOnClick();
            if (!SharedPreferencesFile.isShowedTrainLinear()) {
                showTrain();
            }
            if (SharedPreferencesFile.isShowedTrainLinear()) {
                bannerUtils.initBanner(getActivity(), bannerView);
            }
        }
    }

    /**
     * Highlights the linear title with a rounded rectangle. The tutorial is kept in a field so the
     * click lambda can dismiss it after opening the linear screen.
     */
    private void showTrain() {
        tutorial = Tutorial.from(getActivity());
        tutorial.setContentView(R.layout.tutorial_one)
                .setFitsSystemWindows(false)
                .on(R.id.title_linear_equations)
                .addRoundRect()
                .onClick(view -> {
                    // callOnClick runs the listener that setOnClick attached; the linear row's id
                    // matches no case in onClick, so it falls to the default branch and goes to
                    // MainActivity.
                    linearEquation.callOnClick();
                    tutorial.dismiss();
                })
                .show()
                .setListener(() -> {

                });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Every row shares this fragment as its listener, and onClick tells them apart by view id.
     */
    private void setOnClick() {
        if (linearEquation != null) linearEquation.setOnClickListener(this);
        // the other items become clickable only after the tutorial was shown
        if (SharedPreferencesFile.isShowedTrainLinear()) {
            if (quadraticEquation != null) quadraticEquation.setOnClickListener(this);
            if (systemEquations != null) systemEquations.setOnClickListener(this);
            if (trigonometricEquations != null) trigonometricEquations.setOnClickListener(this);
            if (cubicEquations != null) cubicEquations.setOnClickListener(this);
            if (quatricEquations != null) quatricEquations.setOnClickListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bannerUtils.destroyBanner(bannerView);
        // A menu left before the fade-in delay ends drops it; the next menu shows the delay again.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // Each locked-section case returns after it is handled, so only the default branch and
        // unlocked sections reach MainActivity.
        switch (v.getId()) {
            case R.id.cubic_equations:
                if (!BlockedContentEnum.CUBIC_EQUATIONS.isBlockContent()) {
                    ((MainActivity) getActivity()).onClick(v);
                    return;
                } else {
                    // Example: with 100 saved coins and a price of 80, the count becomes 20, the
                    // lock flag is cleared and the row is redrawn with the arrow. With 50 coins
                    // the app wall opens and nothing is charged.
                    int countCoins = BlockedContentEnum.CUBIC_EQUATIONS.getCoins();
                    if (countCoins <= SharedPreferencesFile.getCoinCount()) {
                        SharedPreferencesFile.setCoinCount(SharedPreferencesFile.getCoinCount() - countCoins);
                        // The lock is cleared before lockedContent runs because lockedContent
                        // reads the lock state back through isBlockContent.
                        SharedPreferencesFile.setLockCubicEquations(false);
                        lockedContent(BlockedContentEnum.CUBIC_EQUATIONS, R.id.icon_cubic_equations, R.id.money_cubic_equations);
                    } else {
                        showAppwall();
                    }
                    return;
                }

            case R.id.quadratic_equations:
                if (!BlockedContentEnum.QUADRATIC_EQUATIONS.isBlockContent()) {
                    ((MainActivity) getActivity()).onClick(v);
                } else if (AdsUtils.isLoadVideo()) {
                    // The lock is cleared right after showVideo is called, within the same tap.
                    AdsUtils.showVideo();
                    SharedPreferencesFile.setLockQuadraticEquations(false);
                    lockedContent(BlockedContentEnum.QUADRATIC_EQUATIONS, R.id.icon_quadratic_equations, -1);
                } else {
                    // With no video loaded, the user is told so and a load is started, so a later
                    // tap can find one ready.
                    Toast.makeText(getContext(), getString(R.string.toast_not_video), Toast.LENGTH_LONG).show();
                    AdsUtils.loadVideo(getActivity());
                }
                return;
            case R.id.quartic_equations:
                if (!BlockedContentEnum.FOURTH_DEGREE_EQUATIONS.isBlockContent()) {
                    ((MainActivity) getActivity()).onClick(v);
                } else {
                    int countCoins = BlockedContentEnum.FOURTH_DEGREE_EQUATIONS.getCoins();
                    if (countCoins <= SharedPreferencesFile.getCoinCount()) {
                        SharedPreferencesFile.setCoinCount(SharedPreferencesFile.getCoinCount() - countCoins);
                        SharedPreferencesFile.setLockFourthDegreeEquations(false);
                        lockedContent(BlockedContentEnum.FOURTH_DEGREE_EQUATIONS, R.id.icon_quartic_equations, R.id.money_quartic_equations);
                    } else {
                        showAppwall();
                    }
                }
                return;

            case R.id.system_linear_equations:
                if (!BlockedContentEnum.SYSTEMS_LINEAR_EQUATIONS.isBlockContent()){
                    ((MainActivity) getActivity()).onClick(v);
                } else {
                    int countCoins = BlockedContentEnum.SYSTEMS_LINEAR_EQUATIONS.getCoins();
                    if (countCoins <= SharedPreferencesFile.getCoinCount()) {
                        SharedPreferencesFile.setCoinCount(SharedPreferencesFile.getCoinCount() - countCoins);
                        SharedPreferencesFile.setLockSystemsLinearEquations(false);
                        lockedContent(BlockedContentEnum.SYSTEMS_LINEAR_EQUATIONS, R.id.icon_system_linear_equations,
                                R.id.money_system_linear_equations);
                    } else {
                        showAppwall();
                    }
                }
                return;

            // The linear, trigonometric and learn-to-solve rows end up here and are handled by
            // MainActivity.
            default:
                ((MainActivity) getActivity()).onClick(v);
        }

    }

    /**
     * Opened when a coin section is tapped with too few coins. It passes its settings to
     * AppwallActivity as named extras.
     */
    private void showAppwall() {
        Intent intent = new Intent(getActivity(), AppwallActivity.class)
                .putExtra("needShowBigOffer", false)
                .putExtra("activityTitle", getString(R.string.title_appwall))
                .putExtra("isInfinite", false)
                .putExtra("isIncent", true)
                .putExtra("incentButtonTitle", "AA")
                .putExtra("incentFactor", 0.1);
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {

    }
}
