package solver.equation.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import solver.equation.calculator.utils.SharedPreferencesFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the app the way the launcher does: the manifest's launcher activity through its real
 * lifecycle, then lets the splash run its 8 s and 1 s.
 */
public final class AppStart {

    private AppStart() {
    }

    /**
     * The application whose preferences SharedPreferencesFile now holds, so repeated calls within
     * one test skip the reset.
     */
    private static Context freshFor;

    /**
     * SharedPreferencesFile keeps the first preferences it is given for the whole JVM; each test
     * has a new application, so it is pointed at that one's preferences here. A test that sets
     * preferences before launch calls this first.
     */
    public static void freshPreferences() throws ReflectiveOperationException {
        Context context = RuntimeEnvironment.getApplication();
        if (freshFor == context) return;
        Field field = SharedPreferencesFile.class.getDeclaredField("sPref");
        field.setAccessible(true);
        // Clears the static sPref by reflection so initSharedReferences takes the new context.
        // Renaming that field breaks this.
        field.set(null, null);
        SharedPreferencesFile.initSharedReferences(context);
        freshFor = context;
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() throws ReflectiveOperationException {
        freshPreferences();
        Context context = RuntimeEnvironment.getApplication();
        // Taken from the manifest, so the test follows whichever activity is marked as the
        // launcher.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives create, start, postCreate, resume and visible, as on a real start.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        // Nine seconds covers the splash's 8 s plus 1 s.
        idle(9);
        return controller;
    }

    public static void idle(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Draws what the user sees into a PNG file. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs at the display size make the bitmap match the screen pixel for pixel.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Written under "target" in the working directory, which must already exist or
        // FileOutputStream throws.
        File file = new File("target", name + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
        return file;
    }
}
