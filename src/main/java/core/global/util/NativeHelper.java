package core.global.util;

import core.local.util.CoreActivity;
import core.local.util.Native;

/** util for run data to cpp and run on OpenGL thread. */
public class NativeHelper {
	public static void putData(final int key) {
		putData(key, "");
	}

	/**
	 * Queued to the GL thread, so the native side sees it later, not during this call.
	 */
	public static void putData(final int key, final String data) {
		CoreActivity.instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("put data " + key);
				nativePutData(key, data);
			}
		});
	}

	/**
	 * Same queueing as the string variant, carrying two ints instead.
	 */
	public static void putData(final int key, final int data1, final int data2) {
		CoreActivity.instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativePutData2(key, data1, data2);
			}
		});
	}

	/**
	 * Runs on the calling thread, unlike putData, which queues to the GL thread.
	 */
	public static String getData(final int key) {
		return Native.getData(key);
	}

	public static void onAction(int id, String msg, String param1, String param2) {
		Native.onAction(id, msg, param1, param2);
	}

	public static void onAction(final int id, final int p1, final int p2) {
		Native.onAction(id, p1, p2);
	}

	/**
	 * check if network is working
	 * 
	 * @return true if network is working
	 */
	public static boolean isNetworkAvailable() {
		return Native.isNetworkAvailable();
	}

	/** check if ads of the given type are available. */
	public static boolean hasAds(int type) {
		return Native.checkAds(type);
	}

	public static void onNotify(String param) {
		nativeOnNotify(param);
	}

	private static native void nativeOnNotify(String param);

	private static native void nativePutData(int id, String msg);

	private static native void nativePutData2(int id, int a, int b);

	public static native boolean onEditBoxEvent(int id, String text, String msg,
			int param1, int param2);
}
