/*
 * Runs one theme's sequence of test and theory pages, loading the theme's tests from the tests DAO
 * and showing one page at a time in a child container. Progress is kept as an index: current is
 * the page shown, prevPos the last index reached, and prevPos is written to the passed-levels
 * properties under the theme name. onCreate must load the tests before it reads prevPos and picks
 * the first page. The page fragments call back into nextTest, startAgain, startNextTest, updateDB
 * and back to move on, and mathForm and mathViewForm rewrite slash fractions in text into brace or
 * \frac form.
 */
package solver.equation.calculator.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solver.equation.calculator.R;
import solver.equation.calculator.dataBase.factoryes.HelperFactory;
import solver.equation.calculator.dialogs.WorkMistakesDialog;
import solver.equation.calculator.models.TestModel;
import solver.equation.calculator.models.ThemesModel;
import solver.equation.calculator.utils.EventsUtils;
import solver.equation.calculator.utils.PropertyUtils;

public class TestFragment extends BaseFragment {

    /**
     * The current theme's tests in DAO order; current, prevPos and the progress counts all refer
     * to this list.
     */
    private List<TestModel> tests;
    private List<ThemesModel> themesList;

    /**
     * Index into themesList; theme below is that entry's test name and is the key for DAO queries
     * and for the stored position.
     */
    private int themeNumber;
    private String theme;

    /**
     * Index of the page shown; prevPos is the last index reached, and -1 means the search starts
     * at the first test.
     */
    private int current;
    private LinearLayout progressComplete;
    private LinearLayout progressFull;
    private LearnTestFragment fragmentTest;
    private LinearLearnTheoryFragment fragmentTheory;

    /**
     * Passed and total counts; they become the layout weights of the two progress bars.
     */
    private int countPassed;
    private int allCount;
    private TestModel currentTest;
    private int prevPos;
    /**
     * The last fragment handed to setWindow, including the finish screen; updateProgress compares
     * against it.
     */
    private Fragment shownFragment;



    /**
     * The theme number and the themes' test names are also kept in the arguments, so a fragment
     * the system recreates through the no-argument constructor finds them again in onCreate.
     */
    public TestFragment(int themeNumber, List<ThemesModel> themesList) {
        this.themesList = themesList;
        this.themeNumber = themeNumber;
        Bundle args = new Bundle();
        args.putInt("themeNumber", themeNumber);
        ArrayList<String> names = new ArrayList<>();
        for (ThemesModel model : themesList) names.add(model.getTestName());
        args.putStringArrayList("themes", names);
        setArguments(args);
    }

    /**
     * Used when the system recreates the fragment; themesList stays null until onCreate rebuilds
     * it from the arguments.
     */
    public TestFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Only a recreated fragment reaches this branch, and it rebuilds the themes from their
        // stored names alone, with null as the second field.
        if (themesList == null) {
            themeNumber = getArguments().getInt("themeNumber");
            themesList = new ArrayList<>();
            for (String name : getArguments().getStringArrayList("themes")) themesList.add(new ThemesModel(name, null));
        }
        theme = themesList.get(themeNumber).getTestName();

        // The order matters: getPrevPos needs the tests for isAllPassed and the size check, and
        // currentNotPassed needs both the tests and prevPos.
        getTests();
        getPrevPos();
        countPassed = HelperFactory.getHelper().getTestsDAO().getCountPassed(theme);
        allCount = HelperFactory.getHelper().getTestsDAO().getCount(theme);
        currentNotPassed();

        super.onCreate(savedInstanceState);

    }

    /**
     * An empty test list counts as all passed.
     */
    private boolean isAllPassed(){
        for(int i = 0; i < tests.size(); i++){
           if(!tests.get(i).isPassed()){
               return false;
           }
        }

        return true;
    }

    /**
     * The stored value is the last index reached, and one is subtracted so that index is shown
     * again: a stored "2" gives prevPos 1, so the search in currentNotPassed starts at index 2.
     */
    private void getPrevPos(){

       String pos = PropertyUtils.getPropPassedLevels().getProperty(theme);
       if(pos!=null){
           prevPos = Integer.parseInt(pos) -1;
       } else {
           prevPos = -1;
       }

       // Once every test is passed and the last one was reached, the position is reset so the
       // theme starts over from the first test.
       if(isAllPassed()&&prevPos==tests.size()-1) prevPos=-1;

    }

    /** The theme's test with this id; a page the system recreates finds its test here. */
    public TestModel getTest(int id){
        for (TestModel test : tests) if (test.getId() == id) return test;
        return null;
    }

    private void getTests(){
        tests = HelperFactory.getHelper().getTestsDAO().getTests(theme);
    }

    /**
     * Picks the first index after prevPos, records it as both current and prevPos, and stores it
     * under the theme. If prevPos is already the last index, the theme ends instead. A theory
     * theme opens the mistakes dialog. Any other theme shows the finish screen, and its flag is
     * true while some tests remain unpassed. Example: prevPos 1 with passed flags [yes, no, yes,
     * no] selects index 3. If no index qualifies, current and prevPos stay unchanged.
     */
    private void currentNotPassed(){

        if(prevPos==tests.size() - 1){


            if(theme.contains("_THEORY")) {

                EventsUtils.sendEventTestComplete(currentTest.getTestTheme(), currentTest.getTestName());
                WorkMistakesDialog.showDialog(getContext(),this);
            } else{
                EventsUtils.sendEventTestComplete(currentTest.getTestTheme(), currentTest.getTestName());
                FinishTestFragment fragmentFinish = new FinishTestFragment(allCount - countPassed == 0 ? false : true, this, tests.get(current).getTestName());
                setWindow(fragmentFinish);
                EventsUtils.sendEventOpenFrom(EventsUtils.currentFragment, FinishTestFragment.class.getSimpleName(), "auto");


            }

            return;
        }
        // Theory themes, and themes with every test passed, step to the next index whether or not
        // that test was passed.
        if(theme.contains("_THEORY")||countPassed==allCount) {
            for (int i = 0; i < tests.size(); i++) {
                if(i > prevPos){
                    current=i;
                    prevPos=current;
                    PropertyUtils.getPropPassedLevels().setProperty(theme,String.valueOf(prevPos));
                    return;
                }
            }
        }
        // Otherwise passed tests are skipped, and only an unpassed test after prevPos is chosen.
        for(int i = 0; i < tests.size(); i++){
            if(!tests.get(i).isPassed()&&i>prevPos){
              current=i;
              prevPos=current;
              PropertyUtils.getPropPassedLevels().setProperty(theme,String.valueOf(prevPos));
             return;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        EventsUtils.sendEventOpenTo(EventsUtils.currentFragment,EventsUtils.prevFragment,"button");
        return inflater.inflate(R.layout.fragment_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The fragment set here is the one updateProgress, just below, finds shown and reuses.
        currentTest = tests.get(current);

        showCurrentTest();


        progressComplete = (LinearLayout) view.findViewById(R.id.progress_complete);
        progressFull = (LinearLayout) view.findViewById(R.id.progress_full);

        updateProgress();
        super.onViewCreated(view, savedInstanceState);
    }

    private void updateProgress(){

        // The displayed fragment is reused unless the page last set in the container is of the
        // other kind (zero correct answers means theory); then a fresh fragment of the right type
        // is created. On the first call after onViewCreated, fragmentTheory or fragmentTest was
        // just set for current, so it is reused; after the finish screen was set, the fragment of
        // current's kind is updated behind it.
        if(shownFragment!=(tests.get(current).getCountCorrectAnswers() == 0 ? fragmentTest : fragmentTheory)) {
            if (tests.get(current).getCountCorrectAnswers() == 0) {
                fragmentTheory.setTest(tests.get(current));
            } else {
                fragmentTest.setTest(tests.get(current));
            }
        } else {
            showCurrentTest();
        }

      // The counts are queried again by the current test's name, so a change made by updateDB or
      // by a theme switch shows up here.
      countPassed = HelperFactory.getHelper().getTestsDAO().getCountPassed(tests.get(current).getTestName());
      allCount = HelperFactory.getHelper().getTestsDAO().getCount(tests.get(current).getTestName());

      // Width 0 with weights splits the row by proportion: 3 of 10 passed gives the two bars a 3:7
      // split.
      LinearLayout.LayoutParams lprCom = new LinearLayout.LayoutParams(
            0, progressComplete.getLayoutParams().height, countPassed);
      progressComplete.setLayoutParams(lprCom);

      LinearLayout.LayoutParams lproFull = new LinearLayout.LayoutParams(
            0, progressFull.getLayoutParams().height, allCount-countPassed);
      progressFull.setLayoutParams(lproFull);
   }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * shownFragment is recorded before the transaction, so updateProgress sees it even if the
     * commit throws and only a stack trace is printed.
     */
    private void setWindow(Fragment fragment){
        shownFragment = fragment;
        try {
            FragmentTransaction fragmentTransaction;
            // On API 17 and above the page goes into the child fragment manager, and on older
            // versions into the activity's manager; commitAllowingStateLoss lets this run after
            // the state has been saved.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                fragmentTransaction = getChildFragmentManager().beginTransaction();
            } else {
                fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            }
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Records the position under the current test's name, advances, refreshes currentTest, redraws
     * the progress, and only then writes the properties to storage.
     */
    public void nextTest(){

        PropertyUtils.setPropPassedLevels(tests.get(current).getTestName(),String.valueOf(current));
        currentNotPassed();
        currentTest = tests.get(current);
        updateProgress();
        PropertyUtils.storePropPassedLevels();
    }



    /**
     * Posted to the UI thread, so page fragments can call it from any thread.
     */
    public void back(){

        listenerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listenerActivity.onBackPressed();
            }
        });

    }

    /**
     * Moves to the next theme on the UI thread. Past the last theme, themeNumber still grows but
     * theme and the arguments keep the previous values. Updating the arguments lets a recreated
     * fragment open the new theme.
     */
    public void startNextTest(){
        listenerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                current = 0;
                themeNumber++;
                if(themeNumber<themesList.size()) {
                    theme = themesList.get(themeNumber).getTestName();
                    getArguments().putInt("themeNumber", themeNumber);
                }
                getTests();
                nextTest();
            }
        });


    }


    /**
     * Saves the positions recorded since the last store.
     */
    @Override
    public void onDestroy() {
        PropertyUtils.storePropPassedLevels();
        super.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

   /**
    * Each matched single-slash fraction, such as 3/4 or (2(x+1))/(x-1), is split at the slash and
    * rewritten with braced parts, so "3/4+x" becomes "{3}/{4}+x". quoteReplacement stops
    * characters in the matched text from being read as group references, and a leading '+' is
    * dropped from the result.
    */
   public String mathForm(String a){
        Matcher m = Pattern.compile("([0-9.x]+[/][0-9.x]+)|([0-9.]?[(][0-9.x+\\-*]+[)][/][(]?[0-9.]+[)]?)|([(][0-9.x]+[(][0-9.x+\\-*]+[)][)][/][0-9.x]+)|([(][0-9.x]+[(][0-9.x+\\-*]+[)][)][/][(][0-9.x+\\-*]+[)])").matcher(a);
        StringBuffer b = new StringBuffer();
        while(m.find()){
           String s = m.group();
           String[] pa = s.split("/");
           if(pa.length<3) m.appendReplacement(b, Matcher.quoteReplacement(pa[0].contains("-")?"{"+pa[0]+"}"+"/{"+pa[1]+"}":"{"+pa[0]+"}"+"/{"+pa[1]+"}"));
           else m.appendReplacement(b, Matcher.quoteReplacement("{{"+pa[0]+"}"+"/{"+pa[1]+"}"+"}/{"+pa[2]+"}"));
        }
        a = m.appendTail(b).toString();

        return !a.isEmpty()&&a.charAt(0)=='+'?a.substring(1,a.length()):a;


    }

    /**
     * Uses the same patterns as mathForm but writes TeX fractions for display, so "3/4" becomes
     * "\frac{3}{4}". quoteReplacement is needed here because a bare backslash in appendReplacement
     * would escape the next character.
     */
    public String mathViewForm(String a){
        Matcher m = Pattern.compile("([0-9.x]+[/][0-9.x]+)|([0-9.]?[(][0-9.x+\\-*]+[)][/][(]?[0-9.]+[)]?)|([(][0-9.x]+[(][0-9.x+\\-*]+[)][)][/][0-9.x]+)|([(][0-9.x]+[(][0-9.x+\\-*]+[)][)][/][(][0-9.x+\\-*]+[)])").matcher(a);
        StringBuffer b = new StringBuffer();
        while(m.find()){
            String s = m.group();
            String[] pa = s.split("/");
            if(pa.length<3) m.appendReplacement(b, Matcher.quoteReplacement(pa[0].contains("-")?"\\frac{"+pa[0]+"}"+"{"+pa[1]+"}":"\\frac{"+pa[0]+"}"+"{"+pa[1]+"}"));
            else m.appendReplacement(b, Matcher.quoteReplacement("\\frac{"+"\\frac{"+pa[0]+"}"+"{"+pa[1]+"}"+"}{"+pa[2]+"}"));
        }
        a = m.appendTail(b).toString();

        return !a.isEmpty()&&a.charAt(0)=='+'?a.substring(1,a.length()):a;
    }

    /**
     * Marks the shown test passed and saves it. If the update throws SQLException, only a stack
     * trace is printed, and the passed count is still queried again.
     */
    public void updateDB(){
        TestModel test = tests.get(current);
        test.setPassed(true);
        try {
            HelperFactory.getHelper().getTestsDAO().update(test);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        countPassed = HelperFactory.getHelper().getTestsDAO().getCountPassed(test.getTestName());
      }

    /**
     * Resetting current to 0 makes the next currentNotPassed search begin right after the given
     * prevPos.
     */
    public void setPrevPos(int prevPos){
        this.prevPos = prevPos;
        current =0;
    }

    /**
     * Advances like nextTest but always builds a new page for currentTest, and it neither redraws
     * the progress nor writes the properties to storage.
     */
    public void startAgain(){
        PropertyUtils.setPropPassedLevels(tests.get(current).getTestName(),String.valueOf(current));
        currentNotPassed();
        currentTest = tests.get(current);
        showCurrentTest();

    }

    /** Shows a new page for currentTest: a question page, or a theory page when it has no correct answers. */
    private void showCurrentTest(){
        if(currentTest.getCountCorrectAnswers()!=0) {
            fragmentTest = new LearnTestFragment(currentTest,this);
            setWindow(fragmentTest);
        } else {
            fragmentTheory = new LinearLearnTheoryFragment(currentTest,this);
            setWindow(fragmentTheory);
        }
    }

}
