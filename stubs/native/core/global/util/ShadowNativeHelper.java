/*
 * Stand-in for the game's native library (libcocos2dcpp, not in this repo): NativeHelper's native
 * methods as a Robolectric shadow, registered for every run in robolectric.properties. Each call is
 * printed as it arrives and kept in order, for tests and the launcher to read.
 */
package core.global.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeHelper.class)
public class ShadowNativeHelper {
    /** Key of onNotify's calls, which carry no key of their own. */
    public static final int NOTIFY = -1;
    /** Each call as {key, data}: putData's key and text, or NOTIFY and onNotify's text. */
    public static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());

    private static void receive(int key, String data) {
        System.out.println("game <- " + (key == NOTIFY ? "notify" : "key " + key) + ": " + data);
        calls.add(new Object[]{key, data});
    }

    /** The data of the last call with this key, or null when none came. */
    public static String last(int key) {
        String data = null;
        synchronized (calls) {
            for (Object[] call : calls) {
                if ((Integer) call[0] == key) {
                    data = (String) call[1];
                }
            }
        }
        return data;
    }

    @Implementation
    protected static void nativeOnNotify(String param) {
        receive(NOTIFY, param);
    }

    @Implementation
    protected static void nativePutData(int id, String msg) {
        receive(id, msg);
    }

    @Implementation
    protected static void nativePutData2(int id, int a, int b) {
        receive(id, a + "," + b);
    }

    @Implementation
    protected static boolean onEditBoxEvent(int id, String text, String msg, int param1, int param2) {
        receive(id, text);
        return true;
    }
}
