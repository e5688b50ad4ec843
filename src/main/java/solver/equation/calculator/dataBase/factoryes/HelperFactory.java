package solver.equation.calculator.dataBase.factoryes;

import android.content.Context;

import solver.equation.calculator.dataBase.DatabaseHelper;

/**
 * Holds the one database helper of the process; MainActivity sets it up before anything reads it.
 */
public class HelperFactory {

    private static DatabaseHelper databaseHelper;

    /**
     * Null until setHelper has run.
     */
    public static DatabaseHelper getHelper() {
        return databaseHelper;
    }

    public static void setHelper(Context context) {
        // Built on the application context, so the helper does not keep the calling activity.
        databaseHelper = new DatabaseHelper(context.getApplicationContext());
    }
}
