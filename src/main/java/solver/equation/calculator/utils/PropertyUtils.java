/*
 * Keeps a process-wide Properties table backed by a dot-named file in the app's files directory.
 * initProperty must run first: it creates the file if needed and loads its entries.
 * setPropPassedLevels changes only the in-memory table, and storePropPassedLevels writes the whole
 * table back. Errors are printed and otherwise ignored.
 */
package solver.equation.calculator.utils;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

public class PropertyUtils {

    private static Properties propPassedLevels = new Properties();
    private static File propFile;

    public static void initProperty(Context context) {
        try {
            propFile = new File(context.getFilesDir(), ".list_positions_tests");
            if (!propFile.exists())
                propFile.createNewFile();
            FileInputStream in = new FileInputStream(propFile);
            propPassedLevels.load(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static File getPropFile() {
        return propFile;
    }

    public static Properties getPropPassedLevels() {
        return propPassedLevels;
    }

    public static void storePropPassedLevels() {
        try {
            // FileWriter without append overwrites the file, so the file ends up holding exactly
            // the current table.
            BufferedWriter writer = new BufferedWriter(new FileWriter(getPropFile()));
            getPropPassedLevels().store(writer, null);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setPropPassedLevels(String lvlKey, String levelValue){
        getPropPassedLevels().setProperty(lvlKey, levelValue);
    }

}
