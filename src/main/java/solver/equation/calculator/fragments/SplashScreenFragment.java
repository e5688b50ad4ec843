/*
 * Shows a splash layout while an interstitial ad loads, then acts once after an 8-second delay on
 * its own handler. At that moment it shows the rate-us dialog if the user has not rated and the
 * count from getCountRuning is a multiple of 3; otherwise it shows the ad, but only if the ad has
 * loaded by then. One second later it removes itself from the activity's fragment manager.
 */
package solver.equation.calculator.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telveza.ads.Interstitial;
import com.telveza.ads.SDKManager;
import com.telveza.ads.ad.mediation.AdControl;

import solver.equation.calculator.R;
import solver.equation.calculator.activities.MainActivity;
import solver.equation.calculator.dialogs.RateUsDialog;
import solver.equation.calculator.utils.SharedPreferencesFile;

public final class SplashScreenFragment extends Fragment implements Runnable {

  private Handler mMainHandler;
  private MainActivity mMainActivity;
  private Interstitial mInterstitial;
  /**
   * Set only by the ad listener's onAdLoaded and read in run, so an ad that loads after the
   * 8-second mark is never shown.
   */
  private boolean mIsLoaded;


  public static Fragment newInstance(Bundle args) {
    SplashScreenFragment fragment = new SplashScreenFragment();
    fragment.setArguments(args);
    return fragment;
  }


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mMainActivity = (MainActivity) context;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The handler is bound to the thread that runs onCreate, so both delayed actions run there.
    mMainHandler = new Handler();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_splash_screen, container, false);

    mInterstitial = SDKManager.createInterstitialAd(mMainActivity, new SDKManager.AdListener() {
      @Override
      public void onAdLoaded(AdControl ad) {
        mIsLoaded = true;
        Log.e("DDDDD", "onAdLoaded");
      }

      @Override
      public void onAdFailedToLoad(String message, AdControl ad) {
        super.onAdFailedToLoad(message, ad);
        Log.e("DDDDD", "onAdFailedToLoad");
      }
    });

    // The fragment itself is the Runnable, so run() fires once, 8000 ms after the view is built.
    mMainHandler.postDelayed(this, 8000);

    return view;
  }

  @Override
  public void run() {
    // With a count of 6 and no rating, 6 % 3 == 0 and the dialog shows. With a count of 7, the ad
    // shows if it has loaded. The ad and the dialog never both appear.
    if (!SharedPreferencesFile.isRateUs() && SharedPreferencesFile.getCountRuning() % 3 == 0) {
      RateUsDialog.showRateUsDialog(getContext());
    } else {
      if (mIsLoaded)
        mInterstitial.showAd();
    }

    // commitAllowingStateLoss lets the removal go through even after the activity has saved its
    // state.
    mMainHandler.postDelayed(() -> mMainActivity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss(), 1000);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // A splash closed before its delays run shows nothing and removes nothing.
    mMainHandler.removeCallbacksAndMessages(null);
  }
}
