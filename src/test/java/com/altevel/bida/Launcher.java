/*
 * Runs the app once under Robolectric, outside the test suite, and prints what it handed the game
 * at start-up. main runs the Run test through JUnit and exits with 0 on success and 1 otherwise.
 */
package com.altevel.bida;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import core.global.util.ShadowNativeHelper;
import core.local.util.Native;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android would, with Robolectric as its host: `mvn -q test-compile exec:java`. */
public class Launcher {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Run.class).wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void launch() {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            ActivityController<Online> app = Robolectric.buildActivity(Online.class, launch).setup();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Data slots the app set for the game:");
            // Slots 0 to 99 cover every key Native defines, which run from 1 to 32; empty slots
            // read as "" and are skipped.
            for (int slot = 0; slot < 100; slot++) {
                if (Native.getData(slot).length() > 0) {
                    System.out.println("  " + slot + " = " + Native.getData(slot));
                }
            }
            System.out.println("Handed to the game: " + ShadowNativeHelper.calls.size() + " call(s)");
            // Pausing, stopping and destroying walk the activity through the rest of its lifecycle
            // before the runner exits.
            app.pause().stop().destroy();
        }
    }
}
