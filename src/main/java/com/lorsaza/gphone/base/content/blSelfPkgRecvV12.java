/*
 * Broadcast receiver that acts only on MY_PACKAGE_REPLACED, which the platform sends to an app
 * after it has been updated. It logs the new version name when the application instance exists. It
 * then enqueues a one-time SelfPkgUpdatedWorker, so the follow-up runs under WorkManager instead
 * of inside onReceive.
 */
package com.lorsaza.gphone.base.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;

import unnamed.BaseApplication;
import unnamed.Log2;

public final class blSelfPkgRecvV12
  extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // A missing intent, context, resources or action ends the call without scheduling anything.
    if (intent == null) {
      return;
    }
    if ((context == null) || (context.getResources() == null)) {
      return;
    }
    String action = intent.getAction();
    if (action == null) {
      return;
    }
    if (action.equals("android.intent.action.MY_PACKAGE_REPLACED"))
    {
      if (BaseApplication.getInstance() != null) {
        Log2.log(context, "app replaced-v" + CurrencyApplication.getInstance2().versionName);
      }
      Constraints.Builder constraintsBuilder = new Constraints.Builder();
      // Both constraints are false, so the work can run whether or not the device is charging or
      // idle.
      constraintsBuilder.setRequiresCharging(false);
      constraintsBuilder.setRequiresDeviceIdle(false);
      Constraints constraints = constraintsBuilder.build();
      OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(SelfPkgUpdatedWorker.class);
      // The tag lets the request be looked up or cancelled by name.
      requestBuilder.addTag("SelfPkgUpdatedWorker");
      requestBuilder.setConstraints(constraints);
      OneTimeWorkRequest request = requestBuilder.build();
      try
      {
        // A plain enqueue is not unique work, so each broadcast adds another request; a scheduling
        // failure is logged rather than thrown out of onReceive.
        WorkManager.getInstance(context).enqueue(request);
      }
      catch (Throwable e)
      {
        BaseApplication.logException(e, "schedule SelfPkgUpdatedWorker", true);
      }
    }
  }
}
