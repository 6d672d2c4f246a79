/*
 * Broadcast receiver that hands each received intent, with its context, to Affiliate.recvData for
 * referrer handling.
 */
package core.global.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core.local.util.Affiliate;

public class CSigmaReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Affiliate.recvData(context, intent);
	}

}
