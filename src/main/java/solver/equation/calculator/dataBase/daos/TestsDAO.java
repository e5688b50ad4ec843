/*
 * ORMLite data access object for TestModel rows keyed by Long, adding lookups filtered by the
 * TEST_NUMBER, TEST_NAME or TEST_THEME column. Each count method loads every matching row and
 * counts the rows in Java instead of asking the database for a count. On SQLException the list
 * methods print the trace and return null. The count methods print it and return 0, so callers
 * cannot tell a failed query from an empty result.
 */
package solver.equation.calculator.dataBase.daos;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import solver.equation.calculator.models.TestModel;

/**
 * Extending BaseDaoImpl supplies the generic queries, such as queryForAll, that the adapters call.
 */
public class TestsDAO extends BaseDaoImpl<TestModel, Long> {

    public TestsDAO(Class<TestModel> dataClass) throws SQLException {
        super(dataClass);
    }

    public TestsDAO(ConnectionSource connectionSource, Class<TestModel> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<TestModel> getTestModels(int testNumber) {
        // Each call builds a fresh query, so the where clause of one lookup never carries over
        // into another.
        QueryBuilder<TestModel, Long> queryBuilder = queryBuilder();
        List<TestModel> testModelList = null;
        try {
            queryBuilder.where().eq("TEST_NUMBER", testNumber);
            testModelList = query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return testModelList;
    }

    public List<TestModel> getTests(String testName) {
        QueryBuilder<TestModel, Long> queryBuilder = queryBuilder();
        List<TestModel> testModelList = null;
        try {
            queryBuilder.where().eq("TEST_NAME", testName);
            testModelList = query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return testModelList;
    }

    /**
     * Counts passed rows per theme; the learn list uses this for the LINEAR progress bar.
     * getCountPassed does the same count per test name.
     */
    public int getCountThemePassed(String themeName) {
        QueryBuilder<TestModel, Long> queryBuilder = queryBuilder();
        List<TestModel> testModelList;
        int count = 0;
        try {
            queryBuilder.where().eq("TEST_THEME", themeName);
            testModelList = query(queryBuilder.prepare());
            for (int i = 0; i < testModelList.size(); i++) {
                if (testModelList.get(i).isPassed()) {
                    count++;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    public int getCountPassed(String testName) {
        QueryBuilder<TestModel, Long> queryBuilder = queryBuilder();
        List<TestModel> testModelList;
        int count = 0;
        try {
            queryBuilder.where().eq("TEST_NAME", testName);
            testModelList = query(queryBuilder.prepare());
            for (int i = 0; i < testModelList.size(); i++) {
                if (testModelList.get(i).isPassed()) {
                    count++;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * For the same name, getCountPassed plus getCountNotPassed equals getCount when no query
     * fails. For example, 5 rows with 2 passed give 2, 3 and 5.
     */
    public int getCountNotPassed(String testName) {
        QueryBuilder<TestModel, Long> queryBuilder = queryBuilder();
        List<TestModel> testModelList;
        int count = 0;
        try {
            queryBuilder.where().eq("TEST_NAME", testName);
            testModelList = query(queryBuilder.prepare());
            for (int i = 0; i < testModelList.size(); i++) {
                if (!testModelList.get(i).isPassed()) {
                    count++;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    public int getCount(String testName) {
        QueryBuilder<TestModel, Long> queryBuilder = queryBuilder();
        List<TestModel> testModelList;
        int count = 0;
        try {
            queryBuilder.where().eq("TEST_NAME", testName);
            testModelList = query(queryBuilder.prepare());
            // The loop leaves count equal to testModelList.size().
            for (int i = 0; i < testModelList.size(); i++) {
                count++;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }


    /**
     * Total rows per TEST_THEME. Together with getCountThemePassed it gives the two bar weights in
     * the learn list.
     */
    public int getThemeCount(String themeName) {
        QueryBuilder<TestModel, Long> queryBuilder = queryBuilder();
        List<TestModel> testModelList;
        int count = 0;
        try {
            queryBuilder.where().eq("TEST_THEME", themeName);
            testModelList = query(queryBuilder.prepare());
            for (int i = 0; i < testModelList.size(); i++) {
                count++;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }
}
