/*
 * Robolectric tests of the rules the linear lessons rest on, driven through LearnToSolveTest's
 * static helpers for clicking, typing and reading the shown question. Most tests first change rows
 * in the test table through the DAO, or change saved places, and then open a lesson so the screen
 * reflects the prepared data. They cover how a typed answer is judged, how fractions are written,
 * how passed rows are counted per lesson and unlock lessons, how passed rows are skipped, and how
 * DBupdate reseeds the table.
 */
package solver.equation.calculator.learn;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import solver.equation.calculator.AppStart;
import solver.equation.calculator.R;
import solver.equation.calculator.activities.MainActivity;
import solver.equation.calculator.fragments.TestFragment;
import solver.equation.calculator.models.TestModel;
import solver.equation.calculator.utils.DBupdate;
import solver.equation.calculator.utils.PropertyUtils;
import solver.equation.calculator.utils.SharedPreferencesFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static solver.equation.calculator.learn.LearnToSolveTest.answerShown;
import static solver.equation.calculator.learn.LearnToSolveTest.dao;
import static solver.equation.calculator.learn.LearnToSolveTest.lesson;
import static solver.equation.calculator.learn.LearnToSolveTest.press;
import static solver.equation.calculator.learn.LearnToSolveTest.shown;
import static solver.equation.calculator.learn.LearnToSolveTest.start;
import static solver.equation.calculator.learn.LearnToSolveTest.text;
import static solver.equation.calculator.learn.LearnToSolveTest.type;

/** The rules the lessons rest on: typed answers, counting what was passed, unlocking. */
@RunWith(RobolectricTestRunner.class)
public class LearnRulesTest {

    @Test
    public void typedAnswerIsRightWhenItHasTheSameValue() throws Exception {
        MainActivity a = LearnToSolveTest.openLessons();
        // A saved place of 9 makes starting the theory lesson land on the typed-answer question
        // "12-6x=24", as asserted below.
        PropertyUtils.setPropPassedLevels("LINEAR_THEORY_TEST", "9");
        View screen = a.getWindow().getDecorView();
        // Each pair is keys typed and expected verdict. Empty input (null verdict) must toast and
        // keep the button on Check. For 12-6x=24, x=-2, so "2" is wrong and "-4/2", equal in value
        // to -2, is right.
        for (String[] typed : new String[][]{{"", null}, {"2", "Incorrect"}, {"-4/2", "Correct!"}}) {
            start(a, 0);
            assertEquals("12-6x=24", shown(a).getFormulas());
            type(a, typed[0]);
            press(a, R.id.button_check_next);
            if (typed[1] == null) {
                assertEquals(a.getString(R.string.input_answer), ShadowToast.getTextOfLatestToast());
                assertEquals(a.getString(R.string.text_check), text(screen, R.id.button_next));
            } else {
                assertEquals(typed[1], text(screen, R.id.second_test_correctly));
                boolean wrong = typed[1].equals("Incorrect");
                assertEquals(wrong, a.findViewById(R.id.second_test_correct_answer).isShown());
                // A wrong answer also reveals the right one, written as "x=-2".
                if (wrong) assertEquals("x=-2", text(screen, R.id.second_test_correct_answer));
            }
            press(a, R.id.icon_back);
            // One back press may not reach the lesson list, so a second is pressed when the list
            // is still hidden.
            if (!a.findViewById(R.id.recycler_view_tests).isShown()) press(a, R.id.icon_back);
        }
        // Index 10 is the row after the typed question; with answers two to four cleared, it must
        // open with an empty answer box after the typed question is answered.
        TestModel next = dao().getTests("LINEAR_THEORY_TEST").get(10);
        next.setAnswerTwo("");
        next.setAnswerThree("");
        next.setAnswerFour("");
        dao().update(next);
        start(a, 0);
        type(a, "-2");
        press(a, R.id.button_check_next);
        press(a, R.id.button_check_next);
        assertEquals("25x-20x+13=18", shown(a).getFormulas());
        assertEquals("", text(screen, R.id.input_answer_value));
    }

    @Test
    public void fractionsAreWrittenEachInItsOwnPlace() {
        // Each numerator and denominator is wrapped on its own: "1/2+11/2" becomes
        // "{1}/{2}+{11}/{2}", and mathViewForm turns "x/2" into "\frac{x}{2}".
        assertEquals("{1}/{2}+{11}/{2}", new TestFragment().mathForm("1/2+11/2"));
        assertEquals("\\frac{x}{2}+\\frac{11x}{2}", new TestFragment().mathViewForm("x/2+11x/2"));
    }

    @Test
    public void eachLessonCountsItsOwnPassedRowsAndOpensOnceTheTheoryIsPassed() throws Exception {
        // Fresh preferences plus the theory flag unlock the other lessons without passing any
        // theory row.
        AppStart.freshPreferences();
        SharedPreferencesFile.setLinearTheoryPassed(true);
        MainActivity a = LearnToSolveTest.openLessons();
        // Ten rows from the equations lesson plus the first fractions row. Index 7 is removed
        // before index 0 so the first removal doesn't shift it. The nine rows left are marked
        // passed, giving 8 of 10 and 1 of 8, while the theory stays 0 of 12.
        List<TestModel> rows = dao().getTests("LINEAR_EQUATIONS_TEST");
        rows.addAll(dao().getTests("LINEAR_EQUATIONS_FRACTION_TEST").subList(0, 1));
        rows.remove(7);
        rows.remove(0);
        for (TestModel row : rows) {
            row.setPassed(true);
            dao().update(row);
        }
        // Going back and reopening the topic rebinds the lesson list with the new counts.
        press(a, R.id.icon_back);
        ((android.support.v7.widget.RecyclerView) a.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        LearnToSolveTest.step();
        String[] progress = {"0 of 12", "8 of 10", "1 of 8"};
        for (int i = 0; i < 3; i++) {
            assertEquals(progress[i], text(lesson(a, i), R.id.text_progress_test));
            assertEquals(View.GONE, lesson(a, i).findViewById(R.id.icon_lock).getVisibility());
        }
        // Row "001" was left unpassed, so the lesson starts there; after a right answer it skips
        // the passed rows 002 to 007 and lands on "008", the other row left open.
        start(a, 1);
        assertEquals("001", shown(a).getTestNumber());
        LearnToSolveTest.choose(a, true);
        press(a, R.id.button_check_next);
        assertEquals("008", shown(a).getTestNumber());
        // Answers are compared as sets, so the order of the slots isn't checked.
        assertEquals(new HashSet<>(Arrays.asList("x=1/2", "x=9/13", "x=3", "no solutions")),
                new HashSet<>(Arrays.asList(answerShown(a, 0), answerShown(a, 1), answerShown(a, 2), answerShown(a, 3))));
    }

    @Test
    public void aPageReachedBySkippingPassedRowsOpensAsAPage() throws Exception {
        AppStart.freshPreferences();
        SharedPreferencesFile.setLinearTheoryPassed(true);
        MainActivity a = LearnToSolveTest.openLessons();
        List<TestModel> rows = dao().getTests("LINEAR_EQUATIONS_TEST");
        // Rows 1 and 2 get a count of zero correct answers, and only row 1 is passed. After row 0
        // is answered, row 1 is skipped and row 2 must open as a page, with its Complete button.
        for (int i = 1; i < 3; i++) {
            rows.get(i).setCountCorrectAnswers(0);
            rows.get(i).setPassed(i == 1);
            dao().update(rows.get(i));
        }
        start(a, 1);
        LearnToSolveTest.choose(a, true);
        press(a, R.id.button_check_next);
        assertTrue(a.findViewById(R.id.button_complete).isShown());
    }

    /** The older seed: true answers on an empty table, and an older third row made like the fresh one. */
    @Test
    public void olderSeedGivesTrueAnswersAndPatchesTheThirdRowLikeAFreshSeed() throws Exception {
        AppStart.launch();
        // Empties the table so startBD seeds it from scratch.
        dao().delete(dao().queryForAll());
        new DBupdate().startBD("en");
        TestModel first = dao().getTests("LINEAR_EQUATIONS_FRACTION_TEST").get(0);
        assertEquals("(12x/5)+3=4x", first.getQuestion());
        assertEquals("x=15/8", first.getAnswerOne()); // 12x+15=20x

        // fresh is read before the row is changed, to hold the values a fresh seed gives row 2.
        TestModel fresh = dao().queryForAll().get(2);
        TestModel older = dao().queryForAll().get(2);
        older.setAnswerOne("1/4");
        older.setAnswerTwo("1/2");
        older.setAnswerThree("3/4");
        older.setAnswerFour("1");
        older.setCountCorrectAnswers(1);
        dao().update(older);
        // A second seed run must put row 2's question, correct-answer count and four answers back
        // to the fresh values.
        new DBupdate().startBD("en");
        TestModel patched = dao().queryForAll().get(2);
        assertEquals(fresh.getQuestion(), patched.getQuestion());
        assertEquals(fresh.getCountCorrectAnswers(), patched.getCountCorrectAnswers());
        assertEquals(Arrays.asList(fresh.getAnswerOne(), fresh.getAnswerTwo(), fresh.getAnswerThree(),
                fresh.getAnswerFour()), Arrays.asList(patched.getAnswerOne(), patched.getAnswerTwo(),
                patched.getAnswerThree(), patched.getAnswerFour()));
    }
}
