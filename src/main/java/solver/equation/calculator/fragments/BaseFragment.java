/*
 * Gives fragments that extend it a reference to the host MainActivity and an expression evaluator,
 * both set when the fragment is attached. Both onAttach overloads do the same work, so the fields
 * are filled whichever one the platform calls. The null checks keep the first values when both run
 * or when the fragment is attached again. onSaveInstanceState saves nothing.
 */
package solver.equation.calculator.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.matheclipse.core.eval.ExprEvaluator;

import solver.equation.calculator.activities.MainActivity;

public class BaseFragment extends Fragment {

    protected MainActivity listenerActivity;
    protected ExprEvaluator evaluator;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (listenerActivity == null) {
            // The cast throws ClassCastException if the host activity is not a MainActivity.
            listenerActivity = (MainActivity) activity;
        }

        if (evaluator == null) {
            evaluator = new ExprEvaluator();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listenerActivity == null) {
            listenerActivity = (MainActivity) context;
        }

        if (evaluator == null) {
            evaluator = new ExprEvaluator();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
    }
}
