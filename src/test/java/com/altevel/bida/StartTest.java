/*
 * Checks that launch fills the game's numbered data slots and that the device id survives
 * restarts. The id is kept as three encoded copies (shared preferences, an internal file and a
 * file on external storage), all named from one key. A restart is simulated by destroying the
 * activity and clearing SigmaSupport's static data and channels by reflection before launching
 * again.
 */
package com.altevel.bida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import android.os.Environment;

import core.local.util.MD5Hash;
import core.local.util.Native;
import core.local.util.SigmaSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void launchFillsTheGameSlotsAndKeepsTheDeviceId() throws Exception {
        newProcess();
        launch();
        // The first launch must fill each of these slots; slot 0 holds the kept device id and must
        // be 32 characters long.
        for (int slot : new int[]{0, 2, 3, 4, 20, 47}) {
            assertFalse("slot " + slot, Native.getData(slot).isEmpty());
        }
        assertEquals("com.bralara.poolpro", Native.getData(2));
        assertEquals(32, Native.getData(0).length());
        String deviceId = Native.getData(0);
        controller.pause().stop().destroy();

        // a new process on a device whose id now reads otherwise: the kept copies win
        newProcess();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
        launch();
        assertEquals(deviceId, Native.getData(0));
        // Slot 47 still reports the current ANDROID_ID, so only slot 0 reads from the kept copies.
        assertTrue(Native.getData(47).contains("deviceId=another-device"));
    }

    @Test
    public void deviceIdCopiesThatAgreeWinAndATamperedCopyIsIgnored() throws Exception {
        newProcess();
        launch();
        // encodeData is private, so reflection is used to write copies in the form the app reads
        // back.
        Method encode = SigmaSupport.class.getDeclaredMethod("encodeData", String.class);
        encode.setAccessible(true);
        String a = (String) encode.invoke(null, "id-A");
        // The character at index 10 becomes x, or y when it already is x, so the copy is always
        // altered.
        String tamperedA = a.substring(0, 10) + (a.charAt(10) == 'x' ? 'y' : 'x') + a.substring(11);
        String b = (String) encode.invoke(null, "id-B");
        String c = (String) encode.invoke(null, "id-C");

        // Arguments go prefs, file, external. With prefs tampered and the other two disagreeing,
        // the file copy wins. With three valid disagreeing copies, prefs wins. Two agreeing copies
        // outvote prefs.
        assertEquals("id-B", restartWithCopies(tamperedA, b, c));
        assertEquals("id-A", restartWithCopies(a, c, b));
        assertEquals("id-C", restartWithCopies(a, c, c));
    }

    /** Overwrites the preferences, file and external-storage copies, then starts a new process. */
    private String restartWithCopies(String prefs, String file, String external) throws Exception {
        // One name serves as the preferences file, the key inside it, the internal file and the
        // external file.
        String key = "." + MD5Hash.hashString("bidaonline");
        app.getSharedPreferences(key, 0).edit().putString(key, prefs).commit();
        try (OutputStream out = app.openFileOutput(key, 0)) {
            out.write(file.getBytes());
        }
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), key))) {
            out.write(external.getBytes());
        }
        controller.pause().stop().destroy();
        newProcess();
        launch();
        return Native.getData(0);
    }

    /** SigmaSupport's memory as a new process has it: nothing loaded yet. */
    private static void newProcess() throws Exception {
        field(SigmaSupport.class, "data").set(null, "");
        ((List<?>) field(SigmaSupport.class, "channels").get(null)).clear();
    }
}
