/*
 * Reacts to accessory attach and detach broadcasts for an accessory named "charger", compared
 * without regard to case, by bringing the app's main activity to the front. An attach only opens
 * it, and a detach opens it with the boolean extra "exit" set so the main activity can act on that
 * flag.
 */
package com.lorsaza.gphone.aCurrency.se;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


public class LiveWareRecv extends BroadcastReceiver {
	private static final String TAG = LiveWareRecv.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null)
			return;
		final String action = intent.getAction();
		if (action == null)
			return;
		if (action.equals("com.sonyericsson.extras.ATTACHED")) {
			final String product = intent.getStringExtra("com.sonyericsson.extras.extra.ACCESSORY_NAME");
			if (product == null || !product.equalsIgnoreCase("charger"))
				return;
			Intent activityIntent = new Intent(context, CurrencyApplication.getInstance2().mainClass);
			// NEW_TASK is needed because a receiver's context is not an activity, and CLEAR_TOP
			// removes any activities above an existing instance of the main activity.
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(activityIntent);
		} else if (action.equals("com.sonyericsson.extras.DETACHED")) {
			final String product = intent.getStringExtra("com.sonyericsson.extras.extra.ACCESSORY_NAME");
			if (product == null || !product.equalsIgnoreCase("charger"))
				return;
			Intent activityIntent = new Intent(context, CurrencyApplication.getInstance2().mainClass);
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activityIntent.putExtra("exit", true);
			context.startActivity(activityIntent);
		}
	}
}
