/*
 * Holds a name and a title as two strings, set through the constructor or through setters after
 * the empty constructor.
 */
package solver.equation.calculator.models;

public class ThemesModel {

    private String titleTest;
    private String testName;

    /**
     * Note the argument order: name first, title second.
     */
    public ThemesModel(String testName, String titleTest) {
        this.testName = testName;
        this.titleTest = titleTest;
    }

    public ThemesModel() {
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTitleTest() {
        return titleTest;
    }

    public void setTitleTest(String titleTest) {
        this.titleTest = titleTest;
    }
}
