/*
 * Lists the "LINEAR" themes as a vertical RecyclerView of tests. It also sets the host activity's
 * title and sends an open event, all inside onCreateView.
 */
package solver.equation.calculator.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import solver.equation.calculator.R;
import solver.equation.calculator.adapters.LinearTestsAdapter;
import solver.equation.calculator.models.ThemesModel;
import solver.equation.calculator.utils.EventsUtils;

public class LinearLearnFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private List<ThemesModel> themes;
    private LinearTestsAdapter linearTestsAdapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from a container are not applied to the
        // root.
        View view = inflater.inflate(R.layout.fragment_linear_learn, null);

        listenerActivity.getTitleText().setText(listenerActivity.getResources().getString(R.string.text_linear_equations));

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        EventsUtils.sendEventOpenTo(EventsUtils.currentFragment, EventsUtils.prevFragment, "button");

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_tests);
        recyclerView.setLayoutManager(llm);

        // If the activity has no themes map yet, no adapter is attached and the list shows
        // nothing. The key "LINEAR" picks the linear group from that map.
        if( listenerActivity.getThemesMap() != null){
            themes = listenerActivity.getThemesMap().get("LINEAR");
            linearTestsAdapter = new LinearTestsAdapter(listenerActivity, themes);
            recyclerView.setAdapter(linearTestsAdapter);
        }


        return view;
    }
}
