package com.altevel.bida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import core.local.util.Native;
import core.local.util.SigmaSupport;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void launchFillsTheGameSlotsAndKeepsTheDeviceId() throws Exception {
        newProcess();
        launch();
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
        assertTrue(Native.getData(47).contains("deviceId=another-device"));
    }

    /** SigmaSupport's memory as a new process has it: nothing loaded yet. */
    static void newProcess() throws Exception {
        Field data = SigmaSupport.class.getDeclaredField("data");
        data.setAccessible(true);
        data.set(null, "");
        Field chanels = SigmaSupport.class.getDeclaredField("chanels");
        chanels.setAccessible(true);
        ((List<?>) chanels.get(null)).clear();
    }
}
