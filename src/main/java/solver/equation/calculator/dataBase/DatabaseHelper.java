/*
 * Opens the app's SQLite database through ORMLite. The first creation builds the table mapped by
 * TestModel, and a version change drops that table and builds it again empty. getTestsDAO makes
 * one TestsDAO on the helper's connection source the first time it is called and reuses it
 * afterwards.
 */
package solver.equation.calculator.dataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import solver.equation.calculator.dataBase.daos.TestsDAO;
import solver.equation.calculator.models.TestModel;

/**
 * ORMLite helper over the app's database; it creates the testTable from TestModel and hands out
 * one TestsDAO.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "equation_solver.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which throws away every stored
     * TestModel row.
     */
    private static final int DATABASE_VERSION = 1;

    private TestsDAO testsDAO;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, TestModel.class);
        } catch (SQLException e) {
            // The overridden callback cannot throw the checked SQLException, so it is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors such as a missing table, so the upgrade still reaches
            // onCreate.
            TableUtils.dropTable(connectionSource, TestModel.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }

    public TestsDAO getTestsDAO() {
        // Built on first call and cached, so every caller shares one DAO on this helper's
        // connection source.
        if (testsDAO == null) {
            try {
                testsDAO = new TestsDAO(getConnectionSource(), TestModel.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return testsDAO;
    }
}
