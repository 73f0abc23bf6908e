/*
 * Lets a Dynamite entry point register the app-measurement proxy into a holder obtained from
 * zzbw.zzoy(). Under that holder's lock it then drains the queued tasks.
 */
package com.google.android.gms.ads.measurement;

import com.google.android.gms.ads.internal.zzbw;
import com.google.android.gms.common.util.DynamiteApi;
import com.google.android.gms.internal.ads.zzawg;
import com.google.android.gms.internal.ads.zzbby;

import java.util.Iterator;
import java.util.concurrent.FutureTask;

@zzawg
@DynamiteApi
public class MeasurementManager extends zzc
{
  // Only the first proxy is kept; tasks queued before registration run once it is set.
  @Override
  public void registerAppMeasurementProxy(IAppMeasurementProxy proxy)
  {
    zzbby proxyHolder = zzbw.zzoy();
    // Holding the lock makes the null check and the set one step, so two concurrent registrations
    // cannot both succeed.
    synchronized (proxyHolder.驁)
    {
      if (proxyHolder.驁.get() != null)
      {
        return;
      }
      proxyHolder.驁.set(proxy);
      Iterator iterator = proxyHolder.襩.iterator();
      while (iterator.hasNext())
      {
        FutureTask task = (FutureTask)iterator.next();
        // Cancelled tasks are skipped. The others run on the registering thread while the lock is
        // held, so a slow task delays other callers of this lock.
        if (!task.isCancelled())
          task.run();
      }
      // Clearing after the drain keeps tasks that already ran from running again.
      proxyHolder.襩.clear();
    }
  }
}
