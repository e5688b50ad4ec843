/*
 * Lists the items of the linear-equation section and maps each one to a localized title taken from
 * the given context's string resources.
 */
package solver.equation.calculator.utils;

import android.content.Context;

import solver.equation.calculator.R;
import solver.equation.calculator.fragments.BaseFragment;

public enum TypesOfLinearTestsEnum {

    LINEAR_THEORY, LINEAR_THEORY_FRACTION, LINEAR_THEORY_TEST, LINEAR_EQUATIONS_TEST, LINEAR_EQUATIONS_FRACTION_TEST;

    /**
     * Looks up one string resource per constant through context.getResources(). Every constant has
     * a case, so the empty initial title is returned only for a constant added later without its
     * own case.
     */
    public static String TestTitleEnum(Context context, TypesOfLinearTestsEnum type) {

        String title = "";

        switch (type){
            case LINEAR_THEORY:
                title = context.getResources().getString(R.string.title_text_theory);
                break;
            case LINEAR_THEORY_FRACTION:
                title = context.getResources().getString(R.string.title_text_theory_fraction);
                break;
            case LINEAR_THEORY_TEST:
                title = context.getResources().getString(R.string.title_linear_theory_test);
                break;
            case LINEAR_EQUATIONS_TEST:
                title = context.getResources().getString(R.string.title_linear_equations_test);
                break;
            case LINEAR_EQUATIONS_FRACTION_TEST:
                title = context.getResources().getString(R.string.title_linear_equations_fraction_test);
                break;
        }
        return title;
    }

    public static BaseFragment FragmentEnum(TypesOfLinearTestsEnum type){
        BaseFragment fragment = null;
        switch (type){
            case LINEAR_THEORY:

                break;
            case LINEAR_THEORY_FRACTION:

                break;
            case LINEAR_THEORY_TEST:

                break;
            case LINEAR_EQUATIONS_TEST:

                break;
            case LINEAR_EQUATIONS_FRACTION_TEST:

                break;
        }
        return fragment;
    }
}
