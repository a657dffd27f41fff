/*
 * Runs the app outside the test suite. It starts the weather server, launches the launcher
 * activity under Robolectric, follows up to five started activities while clicking through the
 * welcome slides, and prints each screen's view tree. main() runs Launch through JUnitCore and
 * turns its result into the process exit code.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start outside `mvn test`: launches the manifest's launcher activity under Robolectric, lets the
 * main looper run past the splash's delays, follows each activity that is started (pressing Next
 * through the welcome slides up to Finish) and prints each screen's class and view tree.
 *   mvn -B -q test-compile exec:exec@run-app
 */
public final class RunApp {
    public static void main(String[] args) {
        // Pre-instrumented jars default to off, but a value passed with -D is kept.
        System.setProperty("robolectric.usePreinstrumentedJars",
                System.getProperty("robolectric.usePreinstrumentedJars", "false"));
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Exits with 0 only when the launch test passed, so a script can check the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Nested, so surefire's default excludes (**\/*$*) keep it out of `mvn test`. */
    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            String weather = weatherstub.WeatherServer.start();
            System.out.println("weather stand-in: " + weather);
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            // The first intent has no component, so the launcher activity resolved above names it.
            // Every later screen is named by the intent the previous screen started. The loop
            // stops after five screens or when nothing more was launched.
            for (int screen = 0; screen < 5 && intent != null; screen++) {
                String name = intent.getComponent() != null ? intent.getComponent().getClassName() : info.activityInfo.name;
                Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
                // Five seconds of looper time lets the splash screen's delayed steps run before
                // the tree is dumped.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                System.out.println("== screen: " + activity.getClass().getName());
                dump(activity.getWindow().getDecorView(), "");
                if (activity instanceof WelcomeDGActivity) {
                    View next = activity.findViewById(R.id.btnNext);
                    // Nine Next clicks step through the welcome slides until Finish starts the
                    // next activity.
                    for (int i = 0; i < 9; i++) {
                        next.performClick();
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                }
                intent = shadowOf(activity).getNextStartedActivity();
            }
            weatherstub.WeatherServer.stop();
        }

        /**
         * Prints one line per view, indented two spaces per depth level. Each line holds the
         * class, the "#" id name if the view has one, any quoted text, and "(hidden)" for views
         * that are INVISIBLE or GONE.
         */
        private static void dump(View v, String indent) {
            String name = v.getId() == View.NO_ID ? "" : " #" + safeName(v);
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            String shown = v.getVisibility() == View.VISIBLE ? "" : " (hidden)";
            System.out.println(indent + v.getClass().getName() + name + text + shown);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    dump(g.getChildAt(i), indent + "  ");
                }
            }
        }

        /**
         * Ids without a resource entry, such as those generated at runtime, make
         * getResourceEntryName throw, so they are printed in hex instead.
         */
        private static String safeName(View v) {
            try {
                return v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                return Integer.toHexString(v.getId());
            }
        }
    }
}
