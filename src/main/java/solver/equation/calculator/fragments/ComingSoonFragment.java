/*
 * Shows one text that names the given equation type's title inside a string resource, saying its
 * lessons are not ready yet.
 */
package solver.equation.calculator.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import solver.equation.calculator.R;
import solver.equation.calculator.utils.EquationTypes;

/**
 * Learn screen of a topic whose lessons are not written yet.
 */
public class ComingSoonFragment extends BaseFragment {

    private final EquationTypes type;

    public ComingSoonFragment(EquationTypes type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_coming_soon, container, false);
        ((TextView) view.findViewById(R.id.text_coming_soon))
                .setText(getString(R.string.text_coming_soon, EquationTypes.TitleEnum(getContext(), type)));
        return view;
    }
}
