/*
 * Runs one Robolectric test that prints the screens the app reaches from its splash activity, so
 * the app can be started from the command line and its output read. main hands the class to
 * JUnitCore and turns the result into the process exit code. The test builds the splash activity,
 * lets AppHost.follow return the activity it opens, and prints that activity's fragments, the
 * texts in its window and the texts of any dialogs.
 */
package com.obsatix.comfortaust;

import android.app.Activity;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the booking-server stand-in, launches SplashScreenActivity under Robolectric,
 * follows the activity it opens and prints what is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // Exit code 0 when the test passed and 1 otherwise, so a script can check the run.
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        // The server is started before the splash activity is built, so requests made during setup
        // reach it.
        AppHost.server();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        System.out.println("Shown: " + splash.getClass().getSimpleName());
        Activity next = AppHost.follow(splash);
        AppHost.waitUntil(() -> true);
        System.out.println("Shown: " + next.getClass().getSimpleName());
        for (Fragment fragment : AppHost.fragments(next)) {
            System.out.println("Fragment: " + fragment.getClass().getSimpleName());
        }
        System.out.println("Texts on screen:");
        for (String text : AppHost.texts(next.getWindow().getDecorView())) {
            // Line breaks inside a text become spaces so each text prints on one line.
            System.out.println("  " + text.replace('\n', ' '));
        }
        // Dialogs are listed after the window texts and tagged, since they are not part of the
        // activity's decor view.
        for (String text : AppHost.dialogTexts()) {
            System.out.println("  [dialog] " + text.replace('\n', ' '));
        }
    }
}
