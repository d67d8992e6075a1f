/*
 * Launches the app through AppTest and can then drive a simulated thermometer through pairing and
 * two readings, advancing the main looper between steps with idle. It then draws the decor view
 * into a bitmap, writes it as a PNG and prints every visible text on screen, depth first. The
 * thermometer must advertise before launch, so it is present for the find-device screen.
 */
package com.zennetor.thermeeno;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennetor.thermeeno.stubs.StandInThermometer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the app (README): launches it as Android would, with Robolectric as the host, saves
 * a screenshot of the window to target/screenshot.png and prints the texts on screen. With
 * -Dthermometer=true the stand-in patch is found, paired and sends two temperatures.
 * Run: mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTest {

    @Test
    public void start() throws Exception {
        StandInThermometer thermometer = null;
        // Boolean.getBoolean reads a JVM system property, such as -Dthermometer=true, not a string
        // argument.
        if (Boolean.getBoolean("thermometer")) {
            thermometer = new StandInThermometer("C0:FF:EE:00:00:01");
            thermometer.advertise(-55);
        }
        launch();
        if (thermometer != null) {
            activity.findViewById(R.id.textViewFindDevice).performClick();
            // idle advances the main looper clock by the given milliseconds and runs the tasks due
            // in that time, giving the scan time to find the device.
            idle(3000);
            print("Find device");
            // Back returns to the home page before the measurements are sent.
            activity.onBackPressed();
            idle(1000);
            for (float temperature : new float[]{36.6f, 37.4f}) {
                thermometer.measure(temperature);
                // Each temperature gets five seconds of looper time to be received and shown
                // before the next one.
                idle(5000);
            }
        }
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the screenshot comes from the
        // laid-out window.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The screenshot system property overrides the output path.
        File file = new File(System.getProperty("screenshot", "target/screenshot.png"));
        // try-with-resources closes the file even if compress fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("Home");
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private void print(String screen) {
        System.out.println("== " + screen + " ==");
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
