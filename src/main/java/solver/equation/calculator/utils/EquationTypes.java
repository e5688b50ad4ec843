/*
 * Lists the equation categories and maps each one to the fragment that shows it and to a localized
 * title. FragmentEnum also records the chosen category's name in the static current field, so
 * current always holds the last category opened through it. TitleEnum reads the title from the
 * given context's resources.
 */
package solver.equation.calculator.utils;

import android.content.Context;

import solver.equation.calculator.R;
import solver.equation.calculator.fragments.BaseFragment;
import solver.equation.calculator.fragments.ComingSoonFragment;
import solver.equation.calculator.fragments.LinearLearnFragment;

public enum EquationTypes {

    LINEAR, QUADRATIC, CUBIC, QUARTIC, SYSTEMS;

    /**
     * Name of the last type passed to FragmentEnum, for example "CUBIC"; it is null until
     * FragmentEnum first runs.
     */
    public static String current;

    public static BaseFragment FragmentEnum(EquationTypes type) {

        BaseFragment fragment = null;

        switch (type) {
            // Only LINEAR gets its own fragment; every other type shares ComingSoonFragment, which
            // receives the type.
            case LINEAR:
                fragment = new LinearLearnFragment();
                current = LINEAR.toString();
                break;
            case QUADRATIC:
                fragment = new ComingSoonFragment(QUADRATIC);
                current = QUADRATIC.toString();
                break;
            case CUBIC:
                fragment = new ComingSoonFragment(CUBIC);
                current = CUBIC.toString();
                break;
            case QUARTIC:
                fragment = new ComingSoonFragment(QUARTIC);
                current = QUARTIC.toString();
                break;
            case SYSTEMS:
                fragment = new ComingSoonFragment(SYSTEMS);
                current = SYSTEMS.toString();
                break;
        }
        return fragment;
    }

    public static String TitleEnum(Context activity, EquationTypes type) {
        // The title stays empty only for a type with no case below; all five current constants
        // have a case.
        String title = "";

        switch (type) {
            case LINEAR:
                title = activity.getResources().getString(R.string.text_linear_equations);
                break;
            case QUADRATIC:
                title = activity.getResources().getString(R.string.text_quadratic_equations);
                break;
            case CUBIC:
                title = activity.getResources().getString(R.string.text_cubic_equations);
                break;
            case QUARTIC:
                title = activity.getResources().getString(R.string.text_quartic_equations);
                break;
            case SYSTEMS:
                title = activity.getResources().getString(R.string.text_system_equations);
                break;
        }
        return title;
    }

}
