/*
 * Implements ServiceConnection with empty connect and disconnect callbacks and holds a
 * ServiceClient reference in a public field.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class ServiceBinderConnection implements ServiceConnection {
	public ServiceClient serviceBinder;

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	public final void attach(ServiceCallback callback) {
		throw null;
	}
}
