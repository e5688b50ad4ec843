/*
 * Robolectric tests that walk the learn-to-solve flow, plus static helpers that LearnRulesTest
 * also imports. The helpers drive the UI by clicking views and then advancing the main looper 300
 * ms. shown reads back the question on screen by matching its text and formula against the test
 * table. answerShown reads an answer from the page loaded into its WebView, and type presses keys
 * on the on-screen keypad. Tests prepare rows through the DAO, or saved places in PropertyUtils,
 * before opening lessons. They then check list progress, lock icons, progress-bar weights, dialogs
 * and the places kept across restarts.
 */
package solver.equation.calculator.learn;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import io.github.kexanie.library.MathView;
import solver.equation.calculator.AppStart;
import solver.equation.calculator.R;
import solver.equation.calculator.activities.MainActivity;
import solver.equation.calculator.dataBase.daos.TestsDAO;
import solver.equation.calculator.dataBase.factoryes.HelperFactory;
import solver.equation.calculator.fragments.ComingSoonFragment;
import solver.equation.calculator.fragments.LinearLearnFragment;
import solver.equation.calculator.models.TestModel;
import solver.equation.calculator.utils.PropertyUtils;
import solver.equation.calculator.utils.SharedPreferencesFile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Learn to solve, from the menu through the topics, the lessons, a lesson and its result. */
@RunWith(RobolectricTestRunner.class)
public class LearnToSolveTest {

    /**
     * The three arrays are parallel: slot i in each is the same answer, as its clickable row, its
     * WebView and its radio button.
     */
    static final int[] ROWS = {R.id.answer_one, R.id.answer_two, R.id.answer_three, R.id.answer_four};
    static final int[] WEBS = {R.id.text_answer_first, R.id.text_answer_second, R.id.text_answer_third, R.id.text_answer_fourth};
    static final int[] RADIOS = {R.id.checked_answer_first, R.id.checked_answer_second, R.id.checked_answer_third, R.id.checked_answer_fourth};

    static void step() {
        // Advances the main looper's clock by 300 ms and runs whatever falls due, so delayed work
        // posted by a click is done before the next check.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static void press(Activity a, int id) {
        a.findViewById(id).performClick();
        step();
    }

    /**
     * Reached through the global database helper each time, so it reads the current table.
     */
    static TestsDAO dao() {
        return HelperFactory.getHelper().getTestsDAO();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static float weight(View root, int id) {
        // The progress bar's two halves share one row by weight, so completed and remaining counts
        // are read as the weights of the two views.
        return ((LinearLayout.LayoutParams) root.findViewById(id).getLayoutParams()).weight;
    }

    /** Starts the app on fresh places in .list_positions_tests and opens the linear lessons. */
    static MainActivity openLessons() throws Exception {
        // Clearing the in-memory places makes each lesson start at its beginning.
        PropertyUtils.getPropPassedLevels().clear();
        return lessons((MainActivity) AppStart.launch().get());
    }

    static MainActivity lessons(MainActivity a) {
        press(a, R.id.learn_to_solve);
        ((RecyclerView) a.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        step();
        return a;
    }

    static View lesson(Activity a, int i) {
        // getChildAt counts visible children, so i matches the adapter position only while the
        // list is not scrolled.
        return ((RecyclerView) a.findViewById(R.id.recycler_view_tests)).getChildAt(i);
    }

    static void start(Activity a, int i) {
        lesson(a, i).findViewById(R.id.button_start_test).performClick();
        step();
    }

    /** The answer a WebView shows, without the page, the $$ and jqmath's braces. */
    static String answerShown(Activity a, int slot) {
        String page = shadowOf((WebView) a.findViewById(WEBS[slot])).getLastLoadDataWithBaseURL().data;
        // Drops everything before "var s = '" and from "';" on, then removes $$ and braces; for
        // example, a script line holding '$${1}/{2}$$' yields "1/2".
        return page.replaceAll(".*var s = '", "").replaceAll("';.*", "").replace("$$", "").replace("{", "").replace("}", "");
    }

    /** The question on screen, found in the test table by its text and formula. */
    static TestModel shown(Activity a) throws Exception {
        ViewGroup content = a.findViewById(R.id.content_layout_test);
        String question = ((TextView) content.getChildAt(0)).getText().toString();
        // The formula is empty when the content holds only the question text.
        String formula = content.getChildCount() > 1
                ? ((MathView) content.getChildAt(1).findViewById(R.id.math_view)).getText().replace("$$", "") : "";
        // The first row matching both question and formula is returned; an AssertionError is
        // thrown when none matches.
        for (TestModel t : dao().queryForAll()) {
            if (t.getQuestion().equals(question) && t.getFormulas().equals(formula)) return t;
        }
        throw new AssertionError("not in the test bank: " + question + " " + formula);
    }

    /** Taps the right (or a wrong) answer's row and Check; returns its slot. */
    static int choose(Activity a, boolean right) throws Exception {
        // The table's first answer is taken as the right one. The first slot that matches it
        // (right) or differs from it (wrong) is tapped, followed by Check.
        String answer = shown(a).getAnswerOne();
        for (int slot = 0; slot < 4; slot++) {
            if (answerShown(a, slot).equals(answer) == right) {
                press(a, ROWS[slot]);
                press(a, R.id.button_check_next);
                return slot;
            }
        }
        throw new AssertionError("no such answer");
    }

    static void type(Activity a, String keys) {
        for (char c : keys.toCharArray()) {
            // Digits index a five-entry array, so only 0 to 4 can be typed; '5' would throw
            // ArrayIndexOutOfBoundsException. '=' maps to the result key.
            int id = c == '-' ? R.id.button_minus : c == '/' ? R.id.button_divide : c == '=' ? R.id.button_result
                    : c == 'x' ? R.id.button_x : new int[]{R.id.button_zero, R.id.button_one, R.id.button_two,
                    R.id.button_three, R.id.button_four}[c - '0'];
            a.findViewById(id).performClick();
        }
        // One step after all keys rather than after each key.
        step();
    }

    /** Goes through the theory lesson's pages left and its questions, every answer right. */
    static void passTheory(Activity a) throws Exception {
        // Up to seven pages are completed while the Complete button exists, since findViewById
        // gives null once it is gone. Each of five questions is then answered right, with a final
        // check_next to move on.
        for (int page = 0; page < 7 && a.findViewById(R.id.button_complete) != null; page++) press(a, R.id.button_complete);
        for (int question = 0; question < 5; question++) {
            // A shown answer box marks a typed question, which is answered "-2"; otherwise the
            // right choice is tapped.
            if (a.findViewById(R.id.input_answer_value).isShown()) {
                type(a, "-2");
                press(a, R.id.button_check_next);
            } else {
                choose(a, true);
            }
            press(a, R.id.button_check_next);
        }
    }

    @Test
    public void topicsListShowsLinearProgressAndOpensTheTopics() throws Exception {
        PropertyUtils.getPropPassedLevels().clear();
        MainActivity a = (MainActivity) AppStart.launch().get();
        // Three passed theory rows out of the 30 in the table give weights of 3 completed and 27
        // remaining.
        List<TestModel> theory = dao().getTests("LINEAR_THEORY_TEST");
        for (int i = 0; i < 3; i++) {
            theory.get(i).setPassed(true);
            dao().update(theory.get(i));
        }
        press(a, R.id.learn_to_solve);
        RecyclerView topics = a.findViewById(R.id.recycler_view);
        assertEquals(6, topics.getAdapter().getItemCount());
        View linear = topics.getChildAt(1);
        assertEquals(a.getString(R.string.text_linear_equations), text(linear, R.id.text_name));
        assertEquals(3f, weight(linear, R.id.progress_complete), 0f);
        assertEquals(27f, weight(linear, R.id.progress_full), 0f);

        int[] titles = {R.string.text_quadratic_equations, R.string.text_cubic_equations,
                R.string.text_quartic_equations, R.string.text_system_equations};
        // Rows 2 to 5 are scrolled into view before use. Each must open ComingSoonFragment titled
        // with its topic, and the list is looked up again after each back press.
        for (int row = 2; row <= 5; row++) {
            topics = a.findViewById(R.id.recycler_view);
            topics.scrollToPosition(row);
            step();
            View item = topics.findViewHolderForAdapterPosition(row).itemView;
            String title = a.getString(titles[row - 2]);
            assertEquals(title, text(item, R.id.text_name));
            item.performClick();
            step();
            assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragment_container_main) instanceof ComingSoonFragment);
            assertEquals(a.getString(R.string.text_coming_soon, title), text(a.getWindow().getDecorView(), R.id.text_coming_soon));
            press(a, R.id.icon_back);
        }
        ((RecyclerView) a.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        step();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragment_container_main) instanceof LinearLearnFragment);
        assertEquals(a.getString(R.string.text_linear_equations), ((TextView) a.findViewById(R.id.title_main)).getText().toString());
    }

    @Test
    public void lessonsListOpensTheFirstAndLocksTheOthers() throws Exception {
        MainActivity a = openLessons();
        AppStart.screenshot(a, "learn-lessons");
        String[] titles = {"Theory of linear equations", "Linear equations", "Linear equations with fractions"};
        String[] progress = {"0 of 12", "0 of 10", "0 of 8"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], text(lesson(a, i), R.id.text_name));
            assertEquals(progress[i], text(lesson(a, i), R.id.text_progress_test));
            // Only the first lesson is unlocked on a fresh start.
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, lesson(a, i).findViewById(R.id.icon_lock).getVisibility());
        }
        // Starting a locked lesson leaves the list showing, while the first lesson opens on a page
        // with its Complete button.
        start(a, 2);
        assertTrue(a.findViewById(R.id.recycler_view_tests).isShown());
        start(a, 0);
        assertTrue(a.findViewById(R.id.button_complete).isShown());
    }

    @Test
    public void lessonShowsTheoryAndQuestionsMarksAnswersAndKeepsThePlace() throws Exception {
        MainActivity a = openLessons();
        TestModel second = dao().getTests("LINEAR_THEORY_TEST").get(1);
        // Formulas are separated by ";;". The test expects "12x=6", the second of the three, at
        // page child 3 after the first page is completed.
        second.setFormulas("2x=6;;12x=6;;x=3");
        dao().update(second);
        start(a, 0);
        ViewGroup page = a.findViewById(R.id.content_layout);
        assertTrue(((TextView) page.getChildAt(0)).getText().toString().startsWith("A linear equation with one unknown"));
        assertEquals("$$ax+b=0$$", ((MathView) page.getChildAt(1).findViewById(R.id.math_view)).getText());
        // Progress starts at 0; one completed page gives 1 done and 11 left of 12.
        assertEquals(0f, weight(a.getWindow().getDecorView(), R.id.progress_complete), 0f);
        press(a, R.id.button_complete);
        assertEquals("$$12x=6$$", ((MathView) page.getChildAt(3).findViewById(R.id.math_view)).getText());
        assertEquals(1f, weight(a.getWindow().getDecorView(), R.id.progress_complete), 0f);
        assertEquals(11f, weight(a.getWindow().getDecorView(), R.id.progress_full), 0f);
        // Seven pages in all lead to the first question.
        for (int i = 1; i < 7; i++) press(a, R.id.button_complete);

        TestModel first = shown(a);
        assertEquals("Linear equation takes the form:", first.getQuestion());
        assertEquals(new HashSet<>(Arrays.asList("ax+b=0", "bx²+ax=0", "ax²=0", "(x+2)(3-x)=5")),
                new HashSet<>(Arrays.asList(answerShown(a, 0), answerShown(a, 1), answerShown(a, 2), answerShown(a, 3))));
        // A wrong pick keeps its radio checked, gives it the wrong-answer drawable, reveals the
        // right answer and turns the button to Next.
        int wrong = choose(a, false);
        assertTrue(((AppCompatRadioButton) a.findViewById(RADIOS[wrong])).isChecked());
        assertEquals(R.drawable.radio_button_color_uncorrectly, shadowOf(((AppCompatRadioButton) a.findViewById(RADIOS[wrong]))
                .getButtonDrawable()).getCreatedFromResId());
        assertEquals(a.getString(R.string.text_correct_answer_is) + " ax+b=0", text(a.getWindow().getDecorView(), R.id.second_test_correct_answer));
        assertEquals(a.getString(R.string.text_next), text(a.getWindow().getDecorView(), R.id.button_next));
        press(a, R.id.button_check_next);

        int right = choose(a, true);
        AppStart.screenshot(a, "learn-question");
        // The right row gets the background colour asserted here and the correct-answer drawable,
        // and no correct-answer line appears.
        assertEquals(0xFFBDE6CE, ((ColorDrawable) a.findViewById(ROWS[right]).getBackground()).getColor());
        assertEquals(R.drawable.radio_button_color_correctly, shadowOf(((AppCompatRadioButton) a.findViewById(RADIOS[right]))
                .getButtonDrawable()).getCreatedFromResId());
        assertFalse(a.findViewById(R.id.second_test_correct_answer).isShown());
        press(a, R.id.button_check_next);

        assertTrue(a.findViewById(R.id.input_answer_value).isShown());
        assertTrue(a.findViewById(R.id.keyboard).isShown());
        // Typed keys appear verbatim in the answer box.
        type(a, "x=-2");
        assertEquals("x=-2", text(a.getWindow().getDecorView(), R.id.input_answer_value));
        press(a, R.id.button_check_next);
        assertEquals(a.getString(R.string.text_correct), text(a.getWindow().getDecorView(), R.id.second_test_correctly));
        press(a, R.id.button_check_next);
        // Seven pages plus three questions make 10 done, so the lesson stands at "011".
        assertEquals("011", shown(a).getTestNumber());
        assertEquals(10f, weight(a.getWindow().getDecorView(), R.id.progress_complete), 0f);

        press(a, R.id.icon_back);
        // The list shows 10 of 12, and the properties file keeps "10" under the lesson's key, so
        // starting again resumes at "011".
        assertEquals("10 of 12", text(lesson(a, 0), R.id.text_progress_test));
        Properties kept = new Properties();
        kept.load(new FileInputStream(PropertyUtils.getPropFile()));
        assertEquals("10", kept.getProperty("LINEAR_THEORY_TEST"));
        start(a, 0);
        assertEquals("011", shown(a).getTestNumber());
    }

    @Test
    public void lessonEndsWithItsResultAndTheListShowsTheProgress() throws Exception {
        MainActivity a = openLessons();
        start(a, 0);
        // Passing the theory opens the result dialog and sets the theory flag. Its test button
        // opens the next lesson at "001", with 10 remaining, the next lesson's size.
        passTheory(a);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(SharedPreferencesFile.isLinearTheoryPassed());
        dialog.findViewById(R.id.button_test).performClick();
        step();
        assertFalse(dialog.isShowing());
        TestModel next = shown(a);
        assertEquals("LINEAR_EQUATIONS_TEST", next.getTestName());
        assertEquals("001", next.getTestNumber());
        assertEquals(10f, weight(a.getWindow().getDecorView(), R.id.progress_full), 0f);

        press(a, R.id.icon_back);
        // With the theory passed, every lesson is unlocked.
        String[] progress = {"12 of 12", "0 of 10", "0 of 8"};
        for (int i = 0; i < 3; i++) {
            assertEquals(progress[i], text(lesson(a, i), R.id.text_progress_test));
            assertEquals(View.GONE, lesson(a, i).findViewById(R.id.icon_lock).getVisibility());
        }

        start(a, 2);
        // Eight questions with only the last one wrong. Working through mistakes replays just
        // "008", and a right answer there leaves the finish button without any mistake notice.
        for (int i = 0; i < 8; i++) {
            choose(a, i < 7);
            press(a, R.id.button_check_next);
        }
        AppStart.screenshot(a, "learn-finish");
        assertTrue(a.findViewById(R.id.text_has_mistakes).isShown());
        press(a, R.id.button_mistakes_work);
        assertEquals("008", shown(a).getTestNumber());
        choose(a, true);
        press(a, R.id.button_check_next);
        assertTrue(a.findViewById(R.id.button_finish_test).isShown());
        assertFalse(a.findViewById(R.id.text_has_mistakes).isShown());
        assertFalse(a.findViewById(R.id.button_mistakes_work).isShown());

        press(a, R.id.button_finish_test);
        // After finishing, the fractions lesson reads 8 of 8.
        assertEquals("8 of 8", text(lesson(a, 2), R.id.text_progress_test));
        press(a, R.id.icon_back);
        View linear = ((RecyclerView) a.findViewById(R.id.recycler_view)).getChildAt(1);
        // The topic bar shows 12 + 8 = 20 done and the 10 rows of the untouched lesson left, out
        // of 30.
        assertEquals(20f, weight(linear, R.id.progress_complete), 0f);
        assertEquals(10f, weight(linear, R.id.progress_full), 0f);
    }

    @Test
    public void lessonOutlivesTheActivityBeingRecreatedAndKeepsThePlace() throws Exception {
        PropertyUtils.getPropPassedLevels().clear();
        ActivityController<? extends Activity> app = AppStart.launch();
        // The activity is recreated once on the first page and once after seven pages. Each time
        // it must come back on the main menu, and afterwards the lesson resumes at "008", the row
        // after the seven pages.
        for (int pages : new int[]{0, 7}) {
            start(lessons((MainActivity) app.get()), 0);
            for (int i = 0; i < pages; i++) press(app.get(), R.id.button_complete);
            app.recreate();
            AppStart.idle(9);
            assertTrue(app.get().findViewById(R.id.learn_to_solve).isShown());
        }
        start(lessons((MainActivity) app.get()), 0);
        assertEquals("008", shown(app.get()).getTestNumber());
        // The page that goes on from the theory to the test keeps the test's id, not the theory's.
        passTheory(app.get());
        // The result dialog's test button moves on to the next lesson before the activity is
        // recreated again.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_test).performClick();
        step();
        app.recreate();
        AppStart.idle(9);
        assertTrue(app.get().findViewById(R.id.learn_to_solve).isShown());

        // A new process restores the lesson before MainActivity has set anything up.
        Bundle state = new Bundle();
        // State is saved, then the static databaseHelper is set to null by reflection so the new
        // activity starts without it. A new MainActivity is built from the saved bundle and must
        // still show the menu.
        app.pause().saveInstanceState(state).stop();
        Field helper = HelperFactory.class.getDeclaredField("databaseHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class).setup(state);
        AppStart.idle(9);
        assertTrue(restored.get().findViewById(R.id.learn_to_solve).isShown());
    }

    @Test
    @Config(qualifiers = "ru")
    public void testBankIsReadInTheUsersLanguageAndKeepsWhatWasPassed() throws Exception {
        MainActivity a = openLessons();
        // With the "ru" qualifier, titles and theory text come from the Russian strings.
        assertEquals("Теория линейных уравнений", text(lesson(a, 0), R.id.text_name));
        assertEquals("Линейные уравнения с дробями", text(lesson(a, 2), R.id.text_name));
        start(a, 0);
        assertTrue(((TextView) ((ViewGroup) a.findViewById(R.id.content_layout)).getChildAt(0)).getText().toString()
                .startsWith("Линейным уравнением с одной переменной"));
        press(a, R.id.button_complete);

        // A second launch keeps all 30 rows, the one completed page and the Russian question text.
        AppStart.launch();
        assertEquals(30, dao().queryForAll().size());
        assertEquals(1, dao().getCountPassed("LINEAR_THEORY_TEST"));
        assertEquals("Решите уравнение", dao().getTests("LINEAR_EQUATIONS_TEST").get(0).getQuestion());
    }

    @Test
    public void aLessonCardReusedForALockedLessonOpensNothing() throws Exception {
        MainActivity a = openLessons();
        RecyclerView lessons = a.findViewById(R.id.recycler_view_tests);
        RecyclerView.ViewHolder first = lessons.findViewHolderForAdapterPosition(0);
        // Binding holder 0 to position 1, a locked lesson, must show the lock, and pressing start
        // must stay on LinearLearnFragment.
        lessons.getAdapter().bindViewHolder(first, 1); // as the list does when it reuses a card
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.icon_lock).getVisibility());
        first.itemView.findViewById(R.id.button_start_test).performClick();
        step();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragment_container_main) instanceof LinearLearnFragment);
    }
}
