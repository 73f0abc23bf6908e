package com.jakewharton.processphoenix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Restarts the app on command: with {@code c} = 1 it ends the process {@code pid} and starts the
 * launcher again. It runs in its own process, so it outlives the one it ends.
 */
public class blProcessPhoenixReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getIntExtra("c", 0) != 1) {
			return;
		}
		int pid = intent.getIntExtra("pid", 0);
		if (pid != 0 && pid != Process.myPid()) {
			Process.killProcess(pid);
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null) {
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(launch);
		}
	}
}
