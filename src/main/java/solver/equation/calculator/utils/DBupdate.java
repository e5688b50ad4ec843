/*
 * Seeds and patches a stored table of multiple-choice linear-equation test questions, with
 * question and word-answer text in Russian when the caller passes "ru" and in English otherwise.
 * startBD reads every stored row once and records the distinct test names in the types field. It
 * then acts in a fixed order. First, it rewrites the third row that was read when that row's first
 * answer matches one of two recognised strings. Second, it inserts the full set of questions if
 * nothing was read, or only the fraction questions if rows exist but none has the fraction test
 * name. All reads and writes go through the DAO from HelperFactory.getHelper().getTestsDAO(), and
 * each SQLException is printed and swallowed so the later steps still run.
 */
package solver.equation.calculator.utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import solver.equation.calculator.dataBase.factoryes.HelperFactory;
import solver.equation.calculator.models.TestModel;

/**
 * Its only state is types, so an instance can be reused, and startBD can run on every start: a
 * table that already holds fraction rows gets only the third-row check.
 */
public class DBupdate {
    /**
     * Distinct test names seen by startBD, in first-seen order. It is only appended to and never
     * cleared, so on a reused instance it still holds the names from earlier calls as well as the
     * current read.
     */
    private List<String> types = new ArrayList<>();

    /**
     * startValue picks the language: exactly "ru" gives Russian text, and any other non-null
     * string gives English. Each row gets a testName from TypesOfLinearTestsEnum and a three-digit
     * testNumber that restarts at "001" within each name, so the pair identifies a question. Each
     * row is written with passed false, and countCorrectAnswers gives how many of the leading
     * answer slots hold correct answers.
     */
    public void startBD(String startValue) {
        List<TestModel> list = new ArrayList<>();
        TestModel test = new TestModel();
        // If the query throws, list stays the empty list made above. The fix step is then skipped
        // and the full seed below is inserted.
        try {
            list = HelperFactory.getHelper().getTestsDAO().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Collects each testName once. For example, five theory rows and ten equation rows add
        // just two names, and a name already present from an earlier call is not added again.
        for (int i = 0; i < list.size(); i++) {
            String testName = list.get(i).getTestName();
            if (!types.contains(testName)) {
                types.add(testName);
            }
        }

        // The isEmpty check comes first, so an empty table skips straight to seeding. Index 2 is
        // the third row in queryForAll order, and that row is changed only when its first answer
        // equals one of the two given strings. After the rewrite its first answer is "-2", which
        // matches neither string, so later calls leave the row alone.
        if (!list.isEmpty() &&
                (list.get(2).getAnswerOne()
                        .equals("(12x+3)-(12-6x)=5x-(3x+5)")
                        || list.get(2).getAnswerOne()
                            .equals("1/4"))) {
                // The fetched row object is edited directly, so its testName and testNumber stay
                // as stored. Only the question, the four answers, the count and the passed flag
                // change.
                test = list.get(2);
                test.setPassed(false);
                // Only the question text depends on startValue here; the answers are plain numbers
                // and equations in either language.
                if (startValue.equals("ru")) {
                    test.setQuestion("Решите уравнение \n12-6x=24");
                } else test.setQuestion("Solve the equation \n12-6x=24");
                // 12-6x=24 gives -6x=12, so x=-2. The answers, count and empty slots are those of
                // the fresh seed's third row.
                test.setCountCorrectAnswers(2);
                test.setAnswerOne("-2");
                test.setAnswerTwo("x=-2");
                test.setAnswerThree("");
                test.setAnswerFour("");
                try {
                    // A failed update is printed and ignored, and the insert branch below is still
                    // checked.
                    HelperFactory.getHelper().getTestsDAO().update(test);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
        }

        // The full seed for an empty read inserts five theory rows, ten equation rows and eight
        // fraction rows, twenty-three in all, in that order.
        if (list.isEmpty()) {
            TestModel testNew = new TestModel();
            if (startValue.equals("ru")) {
                testNew.setQuestion("Линейное уравнение имеет вид:");
            } else testNew.setQuestion("Linear equation takes the form:");
            // There is one correct answer, in the first slot: ax+b=0 is the only listed form of
            // degree one, while the other three contain x² or a product of two x terms.
            testNew.setCountCorrectAnswers(1);
            testNew.setPassed(false);
            testNew.setAnswerOne("ax+b=0");
            testNew.setAnswerTwo("bx²+ax=0");
            testNew.setAnswerThree("ax²=0");
            testNew.setAnswerFour("(x+2)(3-x)=5");
            // All five rows of this group share the theory test name and are numbered "001" to
            // "005".
            testNew.setTestName(TypesOfLinearTestsEnum.LINEAR_THEORY_TEST.toString());
            testNew.setTestNumber("001");
            // Each create has its own try block, so a failed insert is printed and the remaining
            // rows still go in. The table then holds a partial set, and because a later call reads
            // it as non-empty, the full seed does not run again.
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // 4x-7x+4x collects to 1x and 12+5 is 17, so the first answer, x=17, is the correct
            // one.
            TestModel testNew1 = new TestModel();
            if (startValue.equals("ru")) {
                testNew1.setQuestion("Привести подобные \n4x-7x+4x=12+5");
            } else testNew1.setQuestion("Modify the similar values \n4x-7x+4x=12+5");
            testNew1.setCountCorrectAnswers(1);
            testNew1.setPassed(false);
            testNew1.setAnswerOne("x=17");
            testNew1.setAnswerTwo("12x=7");
            testNew1.setAnswerThree("14x=14");
            testNew1.setAnswerFour("-6x=17");
            testNew1.setTestName(TypesOfLinearTestsEnum.LINEAR_THEORY_TEST.toString());
            testNew1.setTestNumber("002");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew1);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            TestModel testNew2 = new TestModel();
            if (startValue.equals("ru")) {
                testNew2.setQuestion("Решите уравнение \n12-6x=24");
            } else testNew2.setQuestion("Solve the equation \n12-6x=24");
            // The count is 2 because answerOne and answerTwo give the same root in two forms. This
            // is the only seeded row with more than one correct slot and the only one with blank
            // slots.
            testNew2.setCountCorrectAnswers(2);
            testNew2.setPassed(false);
            testNew2.setAnswerOne("-2");
            testNew2.setAnswerTwo("x=-2");
            testNew2.setAnswerThree("");
            testNew2.setAnswerFour("");
            testNew2.setTestName(TypesOfLinearTestsEnum.LINEAR_THEORY_TEST.toString());
            testNew2.setTestNumber("003");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew2);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // 25x-20x is 5x and 18-13 is 5, so 5x=5 and x=1, which is the first answer.
            TestModel testNew3 = new TestModel();
            if (startValue.equals("ru")) {
                testNew3.setQuestion("Решите уравнение \n25x-20x+13=18");
            } else testNew3.setQuestion("Solve the equation \n25x-20x+13=18");
            testNew3.setCountCorrectAnswers(1);
            testNew3.setPassed(false);
            testNew3.setAnswerOne("x=1");
            testNew3.setAnswerTwo("x=31/5");
            testNew3.setAnswerThree("x=5");
            testNew3.setAnswerFour("x=0");
            testNew3.setTestName(TypesOfLinearTestsEnum.LINEAR_THEORY_TEST.toString());
            testNew3.setTestNumber("004");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew3);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // All four answers here are sentences, so this is the only row whose answers are fully
            // localized. The first one, expanding brackets, is the one counted correct.
            TestModel testNew4 = new TestModel();
            if (startValue.equals("ru")) {
                testNew4.setQuestion("В первую очередь нужно ...");
                testNew4.setAnswerOne("Раскрыть скобки, если они есть");
                testNew4.setAnswerTwo("Привести подобные слагаемые слева и справа от знака равенства");
                testNew4.setAnswerThree("Разделить полученное уравнение на коэффициент при переменной x");
                testNew4.setAnswerFour("Перенести слагаемые, содержащие переменную, в одну сторону от знака равенства, а слагаемые без переменной — в другую");
            } else {
                testNew4.setQuestion("Firstly we’d ...");
                testNew4.setAnswerOne("Expand the brackets, if there any");
                testNew4.setAnswerTwo("Modify the similar values from left and right part of the equation");
                testNew4.setAnswerThree("Divide the deduce equation to the coefficient with variable x");
                testNew4.setAnswerFour("Move summands with variable to the one part of the equation from the " +
                        "equal mark and summands without variable to another");
            }
            testNew4.setCountCorrectAnswers(1);
            testNew4.setPassed(false);
            testNew4.setTestName(TypesOfLinearTestsEnum.LINEAR_THEORY_TEST.toString());
            testNew4.setTestNumber("005");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew4);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // From here on the questions are bare equations, so only word answers such as "no
            // solutions" depend on startValue. Here 5x=18 gives x=18/5.
            TestModel testNew5 = new TestModel();
            testNew5.setQuestion("5x-10=8");
            testNew5.setCountCorrectAnswers(1);
            testNew5.setPassed(false);
            testNew5.setAnswerOne("x=18/5");
            testNew5.setAnswerTwo("x=2");
            testNew5.setAnswerThree("x=3");
            testNew5.setAnswerFour("x=1/2");
            testNew5.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_TEST.toString());
            testNew5.setTestNumber("001");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew5);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Opening the brackets gives 3x+12x-3-4+3x = 18x-7. Then 18x-7=7x-5 leads to 11x=2 and
            // x=2/11.
            TestModel testNew6 = new TestModel();
            testNew6.setQuestion("3x+(12x-3)-(4-3x)=7x-5");
            testNew6.setCountCorrectAnswers(1);
            testNew6.setPassed(false);
            testNew6.setAnswerOne("x=2/11");
            testNew6.setAnswerTwo("x=2");
            testNew6.setAnswerThree("x=3");
            testNew6.setAnswerFour("x=1/2");
            testNew6.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_TEST.toString());
            testNew6.setTestNumber("002");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew6);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // The right side collects to 6-5x, so x=6-5x gives 6x=6 and x=1.
            TestModel testNew7 = new TestModel();
            testNew7.setQuestion("x=5-12x+7x+1");
            testNew7.setCountCorrectAnswers(1);
            testNew7.setPassed(false);
            testNew7.setAnswerOne("x=1");
            testNew7.setAnswerTwo("x=5");
            testNew7.setAnswerThree("x=1/6");
            testNew7.setAnswerFour("x=-1");
            testNew7.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_TEST.toString());
            testNew7.setTestNumber("003");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew7);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // The left side expands to 4x+6, which equals the right side for every x. So the
            // localized "all values" in the first slot is the counted answer, and "no solutions"
            // is a distractor.
            TestModel testNew8 = new TestModel();
            testNew8.setQuestion("3(x+2)+x=6+4x");
            testNew8.setCountCorrectAnswers(1);
            testNew8.setPassed(false);
            if (startValue.equals("ru")) {
                testNew8.setAnswerOne("x - любое число");
                testNew8.setAnswerTwo("не имеет решений");
            } else {
                testNew8.setAnswerOne("all values of x are solutions");
                testNew8.setAnswerTwo("no solutions");
            }
            testNew8.setAnswerThree("x=1/5");
            testNew8.setAnswerFour("x=0");
            testNew8.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_TEST.toString());
            testNew8.setTestNumber("004");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew8);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Moving terms gives 5x=-25, so x=-5.
            TestModel testNew9 = new TestModel();
            testNew9.setQuestion("4x+28=3-x");
            testNew9.setCountCorrectAnswers(1);
            testNew9.setPassed(false);
            testNew9.setAnswerOne("x=-5");
            testNew9.setAnswerTwo("x=5");
            testNew9.setAnswerThree("x=3");
            testNew9.setAnswerFour("x=7");
            testNew9.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_TEST.toString());
            testNew9.setTestNumber("005");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew9);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Subtracting x from both sides leaves 8=5, which never holds, so the localized "no
            // solutions" goes in the first slot.
            TestModel testNew10 = new TestModel();
            testNew10.setQuestion("x+8=x+5");
            testNew10.setCountCorrectAnswers(1);
            testNew10.setPassed(false);
            if (startValue.equals("ru")) {
                testNew10.setAnswerOne("не имеет решений");
            } else testNew10.setAnswerOne("no solutions");
            testNew10.setAnswerTwo("x=5");
            testNew10.setAnswerThree("x=3");
            testNew10.setAnswerFour("x=13");
            testNew10.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_TEST.toString());
            testNew10.setTestNumber("006");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew10);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // 13x=9 gives x=9/13. Here the localized "no solutions" is a distractor in the fourth
            // slot.
            TestModel testNew11 = new TestModel();
            testNew11.setQuestion("13x+15=24");
            testNew11.setCountCorrectAnswers(1);
            testNew11.setPassed(false);
            testNew11.setAnswerOne("x=9/13");
            testNew11.setAnswerTwo("x=13");
            testNew11.setAnswerThree("x=3");
            if (startValue.equals("ru")) {
                testNew11.setAnswerFour("не имеет решений");
            } else testNew11.setAnswerFour("no solutions");
            testNew11.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_TEST.toString());
            testNew11.setTestNumber("007");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew11);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // 2x=1 gives x=1/2. x=9/13 repeats the previous row's answer as a distractor.
            TestModel testNew12 = new TestModel();
            testNew12.setQuestion("2x+18=19");
            testNew12.setCountCorrectAnswers(1);
            testNew12.setPassed(false);
            testNew12.setAnswerOne("x=1/2");
            testNew12.setAnswerTwo("x=9/13");
            testNew12.setAnswerThree("x=3");
            if (startValue.equals("ru")) {
                testNew12.setAnswerFour("не имеет решений");
            } else testNew12.setAnswerFour("no solutions");
            testNew12.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_TEST.toString());
            testNew12.setTestNumber("008");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew12);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // 2x=12 gives x=6.
            TestModel testNew13 = new TestModel();
            testNew13.setQuestion("5x+12=3x+24");
            testNew13.setCountCorrectAnswers(1);
            testNew13.setPassed(false);
            testNew13.setAnswerOne("x=6");
            testNew13.setAnswerTwo("x=18");
            testNew13.setAnswerThree("x=-18");
            testNew13.setAnswerFour("x=12");
            testNew13.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_TEST.toString());
            testNew13.setTestNumber("009");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew13);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // 2x=16 gives x=8.
            TestModel testNew14 = new TestModel();
            testNew14.setQuestion("4x-9=2x+7");
            testNew14.setCountCorrectAnswers(1);
            testNew14.setPassed(false);
            testNew14.setAnswerOne("x=8");
            testNew14.setAnswerTwo("x=4");
            testNew14.setAnswerThree("x=-4");
            testNew14.setAnswerFour("x=16");
            testNew14.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_TEST.toString());
            testNew14.setTestNumber("010");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew14);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // The fraction group is eight rows under their own test name, numbered "001" to "008".
            // The else-if branch below inserts the same eight rows, so any edit here must be
            // repeated there to keep both paths alike.
            TestModel testNew15 = new TestModel();
            testNew15.setQuestion("(12x/5)+3=4x");
            testNew15.setCountCorrectAnswers(1);
            testNew15.setPassed(false);
            // 12x+15=20x gives 8x=15, so x=15/8.
            testNew15.setAnswerOne("x=15/8");
            testNew15.setAnswerTwo("x=20");
            testNew15.setAnswerThree("x=18");
            testNew15.setAnswerFour("x=3");
            testNew15.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_FRACTION_TEST.toString());
            testNew15.setTestNumber("001");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew15);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Doubling both sides gives 6x+2x-5=-1, so 8x=4 and x=1/2.
            TestModel testNew16 = new TestModel();
            testNew16.setQuestion("3x+(2x-5)/2=-1/2");
            testNew16.setCountCorrectAnswers(1);
            testNew16.setPassed(false);
            testNew16.setAnswerOne("x=1/2");
            testNew16.setAnswerTwo("x=2");
            testNew16.setAnswerThree("x=6");
            testNew16.setAnswerFour("x=8");
            testNew16.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_FRACTION_TEST.toString());
            testNew16.setTestNumber("002");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew16);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Multiplying by 4 gives x+2x+6=48, so 3x=42 and x=14.
            TestModel testNew17 = new TestModel();
            testNew17.setQuestion("(x+2(x+3))/4=12");
            testNew17.setCountCorrectAnswers(1);
            testNew17.setPassed(false);
            testNew17.setAnswerOne("x=14");
            testNew17.setAnswerTwo("x=7");
            testNew17.setAnswerThree("x=2");
            testNew17.setAnswerFour("x=7/5");
            testNew17.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_FRACTION_TEST.toString());
            testNew17.setTestNumber("003");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew17);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // 6/4 is 3/2, so x/2=3/2 and x=3.
            TestModel testNew18 = new TestModel();
            testNew18.setQuestion("(x/2)+(6/4)=3");
            testNew18.setCountCorrectAnswers(1);
            testNew18.setPassed(false);
            testNew18.setAnswerOne("x=3");
            testNew18.setAnswerTwo("x=6");
            testNew18.setAnswerThree("x=12");
            testNew18.setAnswerFour("x=24/3");
            testNew18.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_FRACTION_TEST.toString());
            testNew18.setTestNumber("004");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew18);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Doubling gives x=2x+4, so x=-4.
            TestModel testNew19 = new TestModel();
            testNew19.setQuestion("(x/2)=x+2");
            testNew19.setCountCorrectAnswers(1);
            testNew19.setPassed(false);
            testNew19.setAnswerOne("x=-4");
            testNew19.setAnswerTwo("x=4");
            testNew19.setAnswerThree("x=-8");
            testNew19.setAnswerFour("x=1/2");
            testNew19.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_FRACTION_TEST.toString());
            testNew19.setTestNumber("005");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew19);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Doubling gives 11x+1=12, so x=1.
            TestModel testNew20 = new TestModel();
            testNew20.setQuestion("(11x/2)+1/2=6");
            testNew20.setCountCorrectAnswers(1);
            testNew20.setPassed(false);
            testNew20.setAnswerOne("x=1");
            testNew20.setAnswerTwo("x=12");
            testNew20.setAnswerThree("x=-6");
            testNew20.setAnswerFour("x=3");
            testNew20.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_FRACTION_TEST.toString());
            testNew20.setTestNumber("006");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew20);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // x=18*5/9=10.
            TestModel testNew21 = new TestModel();
            testNew21.setQuestion("x/18=5/9");
            testNew21.setCountCorrectAnswers(1);
            testNew21.setPassed(false);
            testNew21.setAnswerOne("x=10");
            testNew21.setAnswerTwo("x=9");
            testNew21.setAnswerThree("x=18");
            testNew21.setAnswerFour("x=5");
            testNew21.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_FRACTION_TEST.toString());
            testNew21.setTestNumber("007");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew21);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Multiplying by 6 gives 3x+14-2x = 6x-1, so x+14=6x-1, then 5x=15 and x=3.
            TestModel testNew22 = new TestModel();
            testNew22.setQuestion("(x/2)+((7-x)/3)=-1/6+x");
            testNew22.setCountCorrectAnswers(1);
            testNew22.setPassed(false);
            testNew22.setAnswerOne("x=3");
            testNew22.setAnswerTwo("x=15");
            testNew22.setAnswerThree("x=6");
            testNew22.setAnswerFour("x=2");
            testNew22.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_FRACTION_TEST.toString());
            testNew22.setTestNumber("008");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew22);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else if (!types.contains(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_FRACTION_TEST.toString())) {
            // This branch runs when rows were read but none has the fraction test name, for
            // example a table holding only theory and equation rows. It adds the eight fraction
            // rows without touching the others. A table with even one fraction row gets nothing
            // here, so a partly inserted fraction group is never completed.
            TestModel testNew15 = new TestModel();
            testNew15.setQuestion("(12x/5)+3=4x");
            testNew15.setCountCorrectAnswers(1);
            testNew15.setPassed(false);
            testNew15.setAnswerOne("x=15/8");
            testNew15.setAnswerTwo("x=20");
            testNew15.setAnswerThree("x=18");
            testNew15.setAnswerFour("x=3");
            testNew15.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_FRACTION_TEST.toString());
            testNew15.setTestNumber("001");
            // Error handling matches the full seed: a failure is printed, and the next row is
            // still created.
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew15);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            TestModel testNew16 = new TestModel();
            testNew16.setQuestion("3x+(2x-5)/2=-1/2");
            testNew16.setCountCorrectAnswers(1);
            testNew16.setPassed(false);
            testNew16.setAnswerOne("x=1/2");
            testNew16.setAnswerTwo("x=2");
            testNew16.setAnswerThree("x=6");
            testNew16.setAnswerFour("x=8");
            testNew16.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_FRACTION_TEST.toString());
            testNew16.setTestNumber("002");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew16);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            TestModel testNew17 = new TestModel();
            testNew17.setQuestion("(x+2(x+3))/4=12");
            testNew17.setCountCorrectAnswers(1);
            testNew17.setPassed(false);
            testNew17.setAnswerOne("x=14");
            testNew17.setAnswerTwo("x=7");
            testNew17.setAnswerThree("x=2");
            testNew17.setAnswerFour("x=7/5");
            testNew17.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_FRACTION_TEST.toString());
            testNew17.setTestNumber("003");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew17);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            TestModel testNew18 = new TestModel();
            testNew18.setQuestion("(x/2)+(6/4)=3");
            testNew18.setCountCorrectAnswers(1);
            testNew18.setPassed(false);
            testNew18.setAnswerOne("x=3");
            testNew18.setAnswerTwo("x=6");
            testNew18.setAnswerThree("x=12");
            testNew18.setAnswerFour("x=24/3");
            testNew18.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_FRACTION_TEST.toString());
            testNew18.setTestNumber("004");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew18);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            TestModel testNew19 = new TestModel();
            testNew19.setQuestion("(x/2)=x+2");
            testNew19.setCountCorrectAnswers(1);
            testNew19.setPassed(false);
            testNew19.setAnswerOne("x=-4");
            testNew19.setAnswerTwo("x=4");
            testNew19.setAnswerThree("x=-8");
            testNew19.setAnswerFour("x=1/2");
            testNew19.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_FRACTION_TEST.toString());
            testNew19.setTestNumber("005");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew19);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            TestModel testNew20 = new TestModel();
            testNew20.setQuestion("(11x/2)+1/2=6");
            testNew20.setCountCorrectAnswers(1);
            testNew20.setPassed(false);
            testNew20.setAnswerOne("x=1");
            testNew20.setAnswerTwo("x=12");
            testNew20.setAnswerThree("x=-6");
            testNew20.setAnswerFour("x=3");
            testNew20.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_FRACTION_TEST.toString());
            testNew20.setTestNumber("006");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew20);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            TestModel testNew21 = new TestModel();
            testNew21.setQuestion("x/18=5/9");
            testNew21.setCountCorrectAnswers(1);
            testNew21.setPassed(false);
            testNew21.setAnswerOne("x=10");
            testNew21.setAnswerTwo("x=9");
            testNew21.setAnswerThree("x=18");
            testNew21.setAnswerFour("x=5");
            testNew21.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_FRACTION_TEST.toString());
            testNew21.setTestNumber("007");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew21);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            TestModel testNew22 = new TestModel();
            testNew22.setQuestion("(x/2)+((7-x)/3)=-1/6+x");
            testNew22.setCountCorrectAnswers(1);
            testNew22.setPassed(false);
            testNew22.setAnswerOne("x=3");
            testNew22.setAnswerTwo("x=15");
            testNew22.setAnswerThree("x=6");
            testNew22.setAnswerFour("x=2");
            testNew22.setTestName(TypesOfLinearTestsEnum.LINEAR_EQUATIONS_FRACTION_TEST.toString());
            testNew22.setTestNumber("008");
            try {
                HelperFactory.getHelper().getTestsDAO().create(testNew22);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
