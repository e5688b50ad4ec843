/*
 * Fills a vertical list whose first row is a logo and whose other rows are one card per
 * EquationTypes constant, in declaration order. Row position p maps to EquationTypes.values()[p -
 * 1], so getItemCount, getItemViewType and onBindViewHolder must all keep that one-row offset.
 * Binding a card reads progress counts from the tests DAO and sizes two weighted bars from them.
 * Tapping a card opens the fragment chosen for its type and sends analytics events.
 */
package solver.equation.calculator.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import solver.equation.calculator.R;
import solver.equation.calculator.activities.MainActivity;
import solver.equation.calculator.dataBase.factoryes.HelperFactory;
import solver.equation.calculator.fragments.ComingSoonFragment;
import solver.equation.calculator.models.ThemesModel;
import solver.equation.calculator.utils.EquationTypes;
import solver.equation.calculator.utils.EventsUtils;

public class LearnToSolveRecyclerAdapter extends RecyclerView.Adapter<LearnToSolveRecyclerAdapter.ViewHolder> {

    /**
     * View type for row 0. It only has to differ from what super.getItemViewType returns for the
     * card rows, which is 0 by default.
     */
    private static final int LOGO = 10;
    private final Map<String, List<ThemesModel>> themesMap;
    private MainActivity mContext;
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Scratch values overwritten on each LINEAR bind and read only within that same bind.
     */
    private int countPassed, allCount;

    public LearnToSolveRecyclerAdapter(MainActivity mContext, Map<String, List<ThemesModel>> themesMap) {
        this.mContext = mContext;
        this.themesMap = themesMap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Row 0 gets the logo layout and every other row shares the card layout, so RecyclerView
        // recycles holders only within each of these two groups.
        if (viewType == LOGO) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon_logo, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_learn_choice_window, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The logo row is left as inflated, with no data or listener bound to it.
        if (position != 0) {
            TextView textName = (TextView) holder.view.findViewById(R.id.text_name);

            // Only LINEAR gets a progress bar from the database. Other rows get the layout's empty
            // bar back, as a recycled holder may carry the linear weights.
            if (EquationTypes.values()[position - 1].equals(EquationTypes.LINEAR)) {
                countPassed = HelperFactory.getHelper().getTestsDAO().getCountThemePassed(EquationTypes.values()[position - 1].toString());
                allCount = HelperFactory.getHelper().getTestsDAO().getThemeCount(EquationTypes.values()[position - 1].toString());

                LinearLayout progressComplete = (LinearLayout) holder.view.findViewById(R.id.progress_complete);
                // Both bars have width 0 and split the row by weight, so the filled bar takes
                // countPassed / allCount of the width. With 3 of 10 passed the weights are 3 and
                // 7, and 30% of the row is filled.
                layoutParams = new LinearLayout.LayoutParams(0, progressComplete.getLayoutParams().height, countPassed);
                progressComplete.setLayoutParams(layoutParams);

                LinearLayout fullProgres = (LinearLayout) holder.view.findViewById(R.id.progress_full);
                layoutParams = new LinearLayout.LayoutParams(0, fullProgres.getLayoutParams().height, allCount - countPassed);
                fullProgres.setLayoutParams(layoutParams);
            } else {
                LinearLayout progressComplete = (LinearLayout) holder.view.findViewById(R.id.progress_complete);
                progressComplete.setLayoutParams(new LinearLayout.LayoutParams(0, progressComplete.getLayoutParams().height, 0));
                LinearLayout fullProgres = (LinearLayout) holder.view.findViewById(R.id.progress_full);
                fullProgres.setLayoutParams(new LinearLayout.LayoutParams(0, fullProgres.getLayoutParams().height, 1));
            }

            if (textName != null) {
                textName.setText(EquationTypes.TitleEnum(mContext, EquationTypes.values()[position - 1]));
            }
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the final parameter captured at bind time, so each listener
                    // keeps the type index of the row it was bound for. Rebinding the holder
                    // replaces the listener. The value 2 is passed to openFragment together with
                    // the activity header.
                    mContext.getMainHelper().openFragment(mContext, EquationTypes.FragmentEnum(EquationTypes.values()[position - 1]), 2, mContext.getHeader());
                    // Every type other than LINEAR is logged as opening its ComingSoonFragment,
                    // and LINEAR as opening LearnFragment. The event name is the constant, an
                    // underscore, then that fragment name, e.g. "LINEAR_LearnFragment".
                    if (!EquationTypes.values()[position - 1].equals(EquationTypes.LINEAR)) {
                        EventsUtils.sendEventOpenFrom(EventsUtils.currentFragment, EquationTypes.values()[position - 1] + "_" + ComingSoonFragment.class.getSimpleName(), "button");
                    } else {
                        EventsUtils.sendEventOpenFrom(EventsUtils.currentFragment, EquationTypes.values()[position - 1] + "_" + "LearnFragment", "button");
                    }
                    EventsUtils.sendEventButton(EventsUtils.currentFragment, "ButtonStartTheme_" + EquationTypes.values()[position - 1] );
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return LOGO;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // One card per EquationTypes constant, plus the logo row.
        return EquationTypes.values().length + 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;

        ViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }

}
