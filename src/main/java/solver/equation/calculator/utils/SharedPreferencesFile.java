/*
 * Wraps a single private SharedPreferences file with typed getters and setters for app flags and
 * counters. initSharedReferences must be called before any accessor, because every accessor uses
 * the static sPref. The lock flags default to true, so those sections start locked; the other
 * booleans default to false and the ints default to 0.
 */
package solver.equation.calculator.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesFile {

    private static SharedPreferences sPref;

    /**
     * The file is named after this class's simple name, so renaming the class switches to a new,
     * empty file.
     */
    private final static String APP_SHARED_PREFS = SharedPreferencesFile.class.getSimpleName();
    /**
     * Only these string values are persisted. Changing one leaves data saved under the old key
     * unreachable, and the matching getter falls back to its default.
     */
    private final static String IS_RATE_US = "IS_RATE_US";
    private final static String COUNT_START = "COUNT_START";
    private final static String COINT_COUNT = "COIN_COUNT";
    private final static String IS_LOCK_SYSTEMS_LINEAR_EQUATIONS = "IS_LOCK_SYSTEMS_LINEAR_EQUATIONS";
    private final static String IS_LINEAR_THEORY_PASSED = "IS_LINEAR_THEORY_PASSED";
    private final static String IS_LOCK_FOURTH_DEGREE_EQUATIONS = "IS_LOCK_FOURTH_DEGREE_EQUATIONS";
    private final static String IS_LOCK_QUADRATIC_EQUATIONS = "IS_LOCK_QUADRATIC_EQUATIONS";
    private final static String IS_LOCK_CUBIC_EQUATIONS = "IS_LOCK_CUBIC_EQUATIONS";
    private final static String IS_SHOW_TRAIN_LINEAR = "IS_SHOW_TRAIN_LINEAR";
    private final static String IS_SHOW_TRAIN_CUBIC = "IS_SHOW_TRAIN_CUBIC";
    private final static String COUNT_APP_RURNING = "COUNT_APP_RURNING";
    private final static String IS_INFO_DIALOG_SHOWED = "IS_INFO_DIALOG_SHOWED";
    private final static String IS_RATE_DIALOG_NO_SHOW = "IS_RATE_DIALOG_NO_SHOW";
    private final static String VIEW_HEIGHT = "VIEW_HEIGHT";
    private final static String LAST_POSITION_TEST = "LAST_POSITION_TEST";


    public static void initSharedReferences(Context context) {
        // Later calls keep the first instance and ignore the new context.
        if (sPref == null) {
            sPref = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        }
    }

    public static boolean isRateUs() {
        return sPref.getBoolean(IS_RATE_US, false);
    }

    public static void setRateUs(boolean isRateUs) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(IS_RATE_US, isRateUs);
        // apply writes to disk asynchronously, but a getter called afterwards in the same process
        // already sees the new value.
        editor.apply();
    }

    public static int getCountStart() {
        // Returns 0 until a value has been stored; this class never increments it, so callers
        // read, add and store.
        return sPref.getInt(COUNT_START, 0);
    }

    public static void setCountStart(int isStart) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt(COUNT_START, isStart);
        editor.apply();
    }

    public static int getCoinCount() {
        return sPref.getInt(COINT_COUNT, 0);
    }

    public static void setCoinCount(int coin) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt(COINT_COUNT, coin);
        editor.apply();
    }

    public static boolean isLockSystemsLinearEquations() {
        // Defaults to true, so the section stays locked until setLockSystemsLinearEquations(false)
        // is stored.
        return sPref.getBoolean(IS_LOCK_SYSTEMS_LINEAR_EQUATIONS, true);
    }

    public static void setLockSystemsLinearEquations(boolean isLock) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(IS_LOCK_SYSTEMS_LINEAR_EQUATIONS, isLock);
        editor.apply();
    }


    public static boolean isLockFourthDegreeEquations() {
        // Also defaults to true, so the section stays locked until it is explicitly unlocked.
        return sPref.getBoolean(IS_LOCK_FOURTH_DEGREE_EQUATIONS, true);
    }

    public static void setLockFourthDegreeEquations(boolean isLock) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(IS_LOCK_FOURTH_DEGREE_EQUATIONS, isLock);
        editor.apply();
    }

    public static boolean isLockQuadraticEquations() {
        // Same locked-by-default rule as the other lock flags.
        return sPref.getBoolean(IS_LOCK_QUADRATIC_EQUATIONS, true);
    }

    public static void setLockQuadraticEquations(boolean isLock) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(IS_LOCK_QUADRATIC_EQUATIONS, isLock);
        editor.apply();
    }

    public static boolean isLockCubicEquations() {
        // Same locked-by-default rule as the other lock flags.
        return sPref.getBoolean(IS_LOCK_CUBIC_EQUATIONS, true);
    }

    public static void setLockCubicEquations(boolean isLock) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(IS_LOCK_CUBIC_EQUATIONS, isLock);
        editor.apply();
    }

    public static boolean isShowedTrainLinear() {
        return sPref.getBoolean(IS_SHOW_TRAIN_LINEAR, false);
    }

    public static void setShowedTrainLinear(boolean isEndedTrainLinear) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(IS_SHOW_TRAIN_LINEAR, isEndedTrainLinear);
        editor.apply();
    }

    public static boolean isShowedTrainCubic() {
        return sPref.getBoolean(IS_SHOW_TRAIN_CUBIC, false);
    }

    public static void setShowedTrainCubic(boolean isEndedTrainCubic) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(IS_SHOW_TRAIN_CUBIC, isEndedTrainCubic);
        editor.apply();
    }

    public static int getCountRuning() {
        // Returns 0 on the first launch; like the other counters, it changes only through its
        // setter.
        return sPref.getInt(COUNT_APP_RURNING, 0);
    }

    public static void setCountRuning(int countRuning) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt(COUNT_APP_RURNING, countRuning);
        editor.apply();
    }

    public static boolean isIfnoDialogShowed() {
        return sPref.getBoolean(IS_INFO_DIALOG_SHOWED, false);
    }

    public static void setIfnoDialogShowed(boolean isShowed) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(IS_INFO_DIALOG_SHOWED, isShowed);
        editor.apply();
    }

    public static boolean isRateDialogNoShow() {
        return sPref.getBoolean(IS_RATE_DIALOG_NO_SHOW, false);
    }

    public static void setRateDialogNoShow(boolean isNoShow) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(IS_RATE_DIALOG_NO_SHOW, isNoShow);
        editor.apply();
    }

    public static boolean isLinearTheoryPassed() {
        return sPref.getBoolean(IS_LINEAR_THEORY_PASSED, false);
    }

    public static void setLinearTheoryPassed(boolean isLinearTheoryPassed) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(IS_LINEAR_THEORY_PASSED, isLinearTheoryPassed);
        editor.apply();
    }

    public static int getViewHeight() {
        // A value of 0 means no height has been saved yet.
        return sPref.getInt(VIEW_HEIGHT, 0);
    }

    public static void setViewHeight(int viewHeight) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt(VIEW_HEIGHT, viewHeight);
        editor.apply();
    }


}
