/*
 * Shows the learn-to-solve list. It reports that the screen opened, sets the host activity's title
 * and fills a vertical RecyclerView with an adapter built from the activity's theme map.
 */
package solver.equation.calculator.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import solver.equation.calculator.R;
import solver.equation.calculator.adapters.LearnToSolveRecyclerAdapter;
import solver.equation.calculator.utils.EventsUtils;

public class LearnToSolveFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters from the container are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_learn_to_solve, null);
        EventsUtils.sendEventOpenTo(EventsUtils.currentFragment, EventsUtils.prevFragment, "button");

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        // listenerActivity is set in BaseFragment's onAttach, which runs before onCreateView, so
        // it is available here.
        listenerActivity.getTitleText().setText(listenerActivity.getResources().getString(R.string.learn_to_solve));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new LearnToSolveRecyclerAdapter(listenerActivity, listenerActivity.getThemesMap()));
        return view;
    }


}
