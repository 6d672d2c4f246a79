/*
 * Receives push broadcasts. A registration broadcast yields a token that is kept in the static
 * TokenId, saved to the tokenid preferences and handed to native code through Native.setData. A
 * message broadcast posts a notification that opens Online and briefly wakes the screen. loadToken
 * restores TokenId from those preferences later. The token paths use CoreActivity.instance, so it
 * must be set before loadToken runs or a token broadcast arrives.
 */
package core.global.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.altevel.bida.Online;

import core.local.util.CoreActivity;
import core.local.util.Native;

import java.util.Timer;
import java.util.TimerTask;

public class GReceiver extends BroadcastReceiver {
	public static String TokenId;

	public static void loadToken() {
		// Preferences are read only when TokenId is null or empty, so a token already received in
		// this process wins over the stored one; with nothing stored, TokenId becomes the empty
		// string.
		if (TokenId == null || TokenId.length() == 0) {
			SharedPreferences tokenInfo = CoreActivity.instance.getSharedPreferences(
					"tokenid", Context.MODE_PRIVATE);
			TokenId = tokenInfo.getString("token", "");
		}
		if (TokenId != null && TokenId.length() != 0) {
			System.out.println("Found token " + TokenId);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A registration broadcast carries the push token: store it and hand it to the game.
		if (intent.hasExtra("registration_id")) {
			TokenId = intent.getStringExtra("registration_id");
			// The task does no background work; it only moves saving and forwarding of the token
			// into onPostExecute on the main thread.
			new SubscribeAsyncTask().execute();
		}
		// This runs even after a registration, so one broadcast carrying both extras both stores a
		// token and posts a notification.
		String msg = intent.getStringExtra("message");
		final String params = intent.getStringExtra("param");
		if (msg != null && msg.length() > 0) {
			Intent notify = new Intent(context, Online.class);
			notify.putExtra("message", msg);
			notify.putExtra("params", params);

			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so its message
			// and params extras are replaced by the latest push.
			PendingIntent pIntent = PendingIntent.getActivity(context, 0,
					notify, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder nb = new NotificationCompat.Builder(
					context)
					.setSmallIcon(com.bralara.poolpro.R.drawable.icon)
					.setWhen(System.currentTimeMillis())
					.setContentTitle(context.getString(com.bralara.poolpro.R.string.app_name))
					.setContentText(msg).setContentIntent(pIntent)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
			Notification n = nb.getNotification();
			n.flags |= Notification.FLAG_AUTO_CANCEL;
	
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification id is a fixed resource id, so each new message replaces the
			// previous notification instead of stacking.
			nm.notify(com.bralara.poolpro.R.string.app_name, n);

			// this can turn on screen then notify is show
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when the notification
			// arrives.
			final PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP, "GCM_PUSH");
			mWakelock.acquire();

			final Timer t = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// handle when the time is up
					mWakelock.release();
					t.cancel();
				}
			};
			// After 5000 ms the task releases the lock and cancels the timer, ending its thread;
			// without it the screen would stay held on.
			t.schedule(task, 5000);
		}
	}

	static class SubscribeAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		protected void onPostExecute(String result) {
			// An empty token is neither saved nor forwarded, so the stored preference keeps its
			// previous value.
			if (TokenId == null || TokenId.length() == 0) {
				return;
			}
			/** storing tokenid */
			SharedPreferences tokenInfo = CoreActivity.instance
					.getSharedPreferences("tokenid",
							Context.MODE_PRIVATE);
			SharedPreferences.Editor ted = tokenInfo.edit();
			ted.putString("token", TokenId);
			ted.commit();

			super.onPostExecute(result);
			System.out.println("load token " + TokenId);
			// Key 1 is how native code receives the token once it has been saved.
			Native.setData(1, TokenId + "");
		}
	}
}
