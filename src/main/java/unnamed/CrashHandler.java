/*
 * Uncaught-exception handler that first hands the crash to CrashManager's client, swallowing
 * anything the client throws. For the main thread it then logs the crash and terminates; crashes
 * on other threads only reach the client.
 */
package unnamed;

import android.os.Looper;

import androidx.annotation.NonNull;

public class CrashHandler implements java.lang.Thread.UncaughtExceptionHandler {
	@Override
	public void uncaughtException(@NonNull Thread thread, @NonNull Throwable e) {
		final CrashClient client = CrashManager.client;
		if (null != client) {
			try {
				client.handleCrash(thread, e);
			} catch (Throwable ignored) {
			}
		}
		final Looper mainLooper = Looper.getMainLooper();
		final boolean mainthread = thread == mainLooper.getThread();
		if (mainthread) {
			CrashManager.logCrash(e);
			CrashManager.terminate();
			// Only reached if terminate() returns.
			throw null;
		}
	}
}
