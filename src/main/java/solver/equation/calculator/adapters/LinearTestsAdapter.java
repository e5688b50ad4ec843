/*
 * Lists the tests of one group of themes as cards, one per ThemesModel in the given list, each
 * with a caption of passed tests out of the total, read from the tests DAO. onCreateViewHolder
 * allocates the per-position arrays and the name lookup that onBindViewHolder then indexes by
 * position. This relies on RecyclerView creating a holder before it binds one. Cards after the
 * first are locked until the linear theory flag in SharedPreferencesFile is set, and an unlocked
 * card opens a TestFragment for its position.
 */
package solver.equation.calculator.adapters;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.List;

import solver.equation.calculator.R;
import solver.equation.calculator.activities.MainActivity;
import solver.equation.calculator.dataBase.factoryes.HelperFactory;
import solver.equation.calculator.fragments.TestFragment;
import solver.equation.calculator.models.TestModel;
import solver.equation.calculator.models.ThemesModel;
import solver.equation.calculator.utils.EventsUtils;
import solver.equation.calculator.utils.SharedPreferencesFile;

public class LinearTestsAdapter extends RecyclerView.Adapter<LinearTestsAdapter.ViewHolder> {

    private final MainActivity mContext;
    private final List<ThemesModel> themesModels;
    /**
     * Per-position caches sized to themesModels. Each bind writes its own slot before reading it.
     */
    private int countPassed[], allCount[];
    private List<TestModel> list;
    private String[] names;

    public LinearTestsAdapter(MainActivity mContext, List<ThemesModel> themesModels) {
        this.mContext = mContext;
        this.themesModels = themesModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_linear_tests, parent, false);
        try {
            // On SQLException the stack trace is printed and list keeps its previous value, which
            // is null the first time.
            list = HelperFactory.getHelper().getTestsDAO().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Reallocated each time a holder is created, which throws away counts from earlier binds.
        // No value is lost that matters, because each bind recomputes its own slot. The sizes
        // follow themesModels as it is when the holder is made.
        names = new String[themesModels.size()];
        countPassed = new int[themesModels.size()];
        allCount = new int[themesModels.size()];

        for (int i = 0; i < themesModels.size(); ++i) {
            // names[i] is the key passed to the DAO count queries below, which match it against
            // the TEST_NAME column.
            names[i] = themesModels.get(i).getTestName();
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        TextView textTitleTest = (TextView) holder.view.findViewById(R.id.text_name);
        ImageView imageLock = (ImageView) holder.view.findViewById(R.id.icon_lock);
        TextView textStart = (TextView) holder.view.findViewById(R.id.text_button);
        TextView textProress = (TextView) holder.view.findViewById(R.id.text_progress_test);

        // Both counts run a query on every bind. A name with no matching rows gives 0 passed and 0
        // in total.
        countPassed[position] = HelperFactory.getHelper().getTestsDAO().getCountPassed(names[position]);
        allCount[position] = HelperFactory.getHelper().getTestsDAO().getCount(names[position]);

        textProress.setVisibility(View.VISIBLE);
        // The caption is the passed count, the text_from string and the total, e.g. 2, text_from,
        // 5 when two of five tests are passed.
        textProress.setText(countPassed[position] + " " + mContext.getString(R.string.text_from) + " " + allCount[position]);

        final CardView buttonStartTest = (CardView) holder.view.findViewById(R.id.button_start_test);
        textTitleTest.setText(themesModels.get(position).getTitleTest());
        // Position 0 is always open. The others stay grey, show a lock and have no click listener
        // while linear theory is not passed.
        if (!SharedPreferencesFile.isLinearTheoryPassed() && (position != 0)) {
            buttonStartTest.setCardBackgroundColor(Color.parseColor("#cccccc"));
            textStart.setTextColor(Color.parseColor("#666666"));
            imageLock.setVisibility(View.VISIBLE);
            buttonStartTest.setOnClickListener(null);
        } else {
            imageLock.setVisibility(View.GONE);
            buttonStartTest.setCardBackgroundColor(Color.parseColor("#04BEDC"));
            textStart.setTextColor(Color.parseColor("#ffffff"));
            // The listener is attached only in this branch; a locked card clears the one a
            // recycled holder had.
            buttonStartTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TestFragment receives the bound position and the whole list. The value 3 is
                    // passed to openFragment together with the header.
                    mContext.getMainHelper().openFragment(mContext, new TestFragment(position, themesModels), 3, mContext.getHeader());
                    EventsUtils.sendEventOpenFrom(EventsUtils.currentFragment, TestFragment.class.getSimpleName(), "button");
                    EventsUtils.sendEventButton(EventsUtils.currentFragment, "ButtonStartTest");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return themesModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;

        ViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }

}
