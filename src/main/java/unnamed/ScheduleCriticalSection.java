/*
 * Captures an uploader, a transport context and a delay for a synchronization guard. When the
 * guard runs the section, it passes the context and the sum of one uploader member's result and
 * delayMillis to another uploader member, then returns null.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class ScheduleCriticalSection implements SynchronizationGuard.CriticalSection {
	public final Uploader uploader;
	public final TransportContext transportContext;
	public final long delayMillis;

	public ScheduleCriticalSection(Uploader uploader, TransportContext transportContext, long delayMillis) {
		super();
		this.uploader = uploader;
		this.transportContext = transportContext;
		this.delayMillis = delayMillis;
	}

	@Override
	public final Object execute() {
		Uploader uploader = this.uploader;
		final TransportContext transportContext = this.transportContext;
		final long delayMillis = this.delayMillis;
		uploader.轛.虌(transportContext, uploader.钀.鰝() + delayMillis);
		return null;
	}
}
