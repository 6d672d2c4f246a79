package com.altevel.bida;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import core.global.util.NativeHelper;
import core.global.util.ShadowNativeHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Launches the app as Android does and drives it as the game does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<Online> controller;
    protected Online app;

    @Before
    public void forgetGameCalls() {
        ShadowNativeHelper.calls.clear();
    }

    protected Online launch(Intent intent) {
        controller = Robolectric.buildActivity(Online.class, intent).setup();
        app = controller.get();
        idle();
        return app;
    }

    protected Online launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Runs what is due on the main thread (queued game data included). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the game last got under this key, or null. */
    protected static String game(int key) {
        return ShadowNativeHelper.last(key);
    }

    /** Waits up to 5 s for work on other threads (and the main thread's follow-up) to be done. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** A private static field of the app, to set it back to what a new process has. */
    protected static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The screen the app opened last for a result answers it; returns what had opened it. */
    protected Intent answer(int resultCode, Intent data) {
        Intent opened = shadowOf(app).getNextStartedActivityForResult().intent;
        shadowOf(app).receiveResult(opened, resultCode, data);
        idle();
        return opened;
    }

    /** The game starts an action, as through its door. */
    protected static void action(int id, String msg, String param1, String param2) {
        NativeHelper.onAction(id, msg, param1, param2);
        idle();
    }
}
