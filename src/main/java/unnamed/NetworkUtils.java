/*
 * Reports whether the active network is connected, turning any failure, including a missing
 * ConnectivityManager, into a checked Exception.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
	public static boolean isNetworkConnected(Context app) throws Exception {
		try {
			ConnectivityManager cm=(ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm==null) throw new Exception("ConnectivityManager is null");
			NetworkInfo netInfo=cm.getActiveNetworkInfo();
			// No active network gives false, not an error.
			return netInfo!=null && netInfo.isConnected();
		} catch(Throwable e) {
			throw new Exception(e);
		}
	}
}
