/*
 * Loads the test catalog from a bundled JSON asset, choosing the Russian file when the language
 * code contains "ru" and the English file otherwise. parseJSON first builds a map from each type
 * name to its list of themes. It then walks the numbered tests, merges each one with the database
 * row stored at the same list position so that row's passed state is kept, and writes the result
 * back through the DAO. The map is kept in a field for getThemesModelMap, which returns null until
 * parseJSON has run.
 */
package solver.equation.calculator.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solver.equation.calculator.dataBase.daos.TestsDAO;
import solver.equation.calculator.models.TestModel;
import solver.equation.calculator.models.ThemesModel;

public class JsonParser {

    private List<TestModel> testModels;
    private Map<String, List<ThemesModel>> themesModelMap;   // key - name of type, value - its themes

    /**
     * Returns the string stored under key, or an empty string when the lookup throws a
     * JSONException, which is swallowed.
     */
    private static String getElementStringJson(final JSONObject jobject, String key) {
        String elem = "";
        try {
            elem = jobject.getString(key);
        } catch (JSONException e) {
        }
        return elem;
    }

    public Map<String, List<ThemesModel>> parseJSON(final Context context, String lang, final TestsDAO testsDAO) throws JSONException {

        JSONObject jsonOBJ;
        // The check uses contains rather than equals, so a code such as "ru_RU" also selects the
        // Russian file.
        if (lang.contains("ru")) {
            jsonOBJ = new JSONObject(loadJSONFromAsset(context, "tests.json"));
        } else {
            jsonOBJ = new JSONObject(loadJSONFromAsset(context, "tests-en.json"));
        }

        try {
            // Stored rows are read first so that fields such as the passed flag survive the
            // refresh below.
            testModels = testsDAO.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        JSONArray jArrTestsParams = jsonOBJ.getJSONArray("themesList");
        themesModelMap = new HashMap<>();
        for (int i = 0; i < jArrTestsParams.length(); i++) {
            JSONObject testJsonParams = jArrTestsParams.getJSONObject(i);
            // Only the first key of each entry is read, and it is taken as the type name. Its
            // array holds single-key objects mapping a test name to a title; for example,
            // {"linear":[{"t1":"Title"}]} becomes map key "linear" with one theme, t1/"Title".
            JSONArray typeNameArr = testJsonParams.getJSONArray(testJsonParams.names().get(0).toString());
            List<ThemesModel> themesModels = new ArrayList<>();
            for (int j = 0; j < typeNameArr.length(); j++) {
                ThemesModel themesModel;
                themesModel = new ThemesModel();
                JSONObject testEntry = typeNameArr.getJSONObject(j);
                String testName = testEntry.names().get(0).toString();
                themesModel.setTestName(testName);
                themesModel.setTitleTest(testEntry.getString(testName));
                themesModels.add(themesModel);
            }
            themesModelMap.put(testJsonParams.names().get(0).toString(), themesModels);
        }


        JSONObject testsJson = jsonOBJ.getJSONObject("tests");
        // The count comes from the number of keys in tests, but each row is fetched by the key
        // i+1, so the keys must run consecutively from 1. With keys "1","2","3", the loop reads
        // rows 1, 2 and 3.
        for (int i = 0; i < testsJson.names().length(); i++) {
            TestModel model = new TestModel();
            // The stored row at position i is paired with test key i+1. Past the end of the stored
            // list, a fresh model starts as not passed.
            if (i < testModels.size() && testModels.get(i) != null) {
                model = testModels.get(i);
            } else {
                model.setPassed(false);
            }
            // test keys are numbered from 1
            JSONObject row = testsJson.getJSONObject(String.valueOf(i + 1));
            model.setQuestion(row.getString("question"));
            model.setTestName(row.getString("test_name"));
            model.setTestTheme(row.getString("theme"));
            model.setAnswerOne(row.getString("answer_one"));
            model.setAnswerTwo(row.getString("answer_two"));
            model.setAnswerThree(row.getString("answer_three"));
            model.setAnswerFour(row.getString("answer_four"));
            model.setTestNumber(row.getString("number_question"));
            model.setCountCorrectAnswers(row.getInt("count_correct_answers"));

            String tempFormulas = "";
            JSONArray formulas = row.getJSONArray("formula");
            // Formulas are joined with ";;" and no trailing separator, so ["a","b","c"] becomes
            // "a;;b;;c" and an empty array gives "".
            for (int j = 0; j < formulas.length(); j++) {
                if (j != formulas.length() - 1) {
                    tempFormulas = tempFormulas + formulas.getString(j) + ";;";
                } else {
                    tempFormulas = tempFormulas + formulas.getString(j);
                }
            }
            model.setFormulas(tempFormulas);
            try {
                // A failed write is only logged, and the loop moves on to the next test.
                testsDAO.createOrUpdate(model);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return themesModelMap;
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8; on
     * IOException it returns null.
     */
    private String loadJSONFromAsset(final Context con, final String file) {
        String json = null;
        try {

            InputStream is = con.getAssets().open(file);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    public Map<String, List<ThemesModel>> getThemesModelMap() {
        return themesModelMap;
    }


}
