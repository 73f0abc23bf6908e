/*
 * Background work that runs only when the application instance exists. If
 * PrefActivity.isUpgradeNeeded reports true, it posts a new-version notification that opens
 * CurrencyApplication's targetClass with SplashActivity.SRC_EXTRA set to 1. When the application
 * icon is a bitmap, that icon is used as the large icon. In both cases it then starts
 * AutoDownloadWorker. Errors while loading the icon or posting the notification are ignored, and
 * doWork reports success whenever it completes.
 */
package com.lorsaza.gphone.base.content;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.lorsaza.gphone.aCurrency.PrefActivity;
import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.srvc.AutoDownloadWorker;
import com.lorsaza.gphone.base.work.blBaseWorker;
import androidx.core.R;

import unnamed.BaseApplication;
import unnamed.NotificationChannels;

public final class SelfPkgUpdatedWorker
  extends blBaseWorker
{
  public SelfPkgUpdatedWorker(Context context, WorkerParameters workerParams)
  {
    super(context, workerParams);
  }
  
  @Override
  public ListenableWorker.Result doWork()
  {
    Context context = getApplicationContext();
    // Stays null unless the package icon is a BitmapDrawable, in which case the notification gets
    // a large icon.
    Bitmap bitmap = null;
    // Without the application nothing is shown or started, yet the work still reports success.
    if (BaseApplication.getInstance() != null)
    {
      if (PrefActivity.isUpgradeNeeded(context))
      {
        Class<?> targetClass = CurrencyApplication.getInstance2().targetClass;
        Intent intent = new Intent(context, targetClass);
        intent.putExtra(unnamed.SplashActivity.SRC_EXTRA, 1);
        // Putting the intent's own URI form, extras included, into its data makes it differ under
        // intent matching, which ignores extras, so a pending intent built with other extras is
        // not reused.
        intent.setData(Uri.parse(intent.toUri(1)));
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0x8000000 | PendingIntent.FLAG_IMMUTABLE);
        // The builder uses the channel id returned by ensureChannel rather than the literal, and
        // the channel name is the same formatted string used as the title.
        String channelId = NotificationChannels.ensureChannel(context, "bl_new_version", context.getString(com.lorsaza.gphone.aCurrency.R.string.new_version_notif_channel_name, new Object[] { CurrencyApplication.getInstance2().getDefaultAppName() }));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setColor(-769226);
        builder.setSmallIcon(com.lorsaza.gphone.aCurrency.R.drawable.stat_action_aboutold5);
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);
        builder.setContentTitle(context.getString(com.lorsaza.gphone.aCurrency.R.string.new_version_notif_channel_name, new Object[] { CurrencyApplication.getInstance2().getDefaultAppName() }));
        builder.setContentText(context.getString(com.lorsaza.gphone.aCurrency.R.string.pref_new_version));
        builder.setContentIntent(contentIntent);
        builder.setWhen(0L);
        String packageName = context.getPackageName();
        try
        {
          Drawable applicationIcon = context.getPackageManager().getApplicationIcon(packageName);
          if ((applicationIcon != null) && ((applicationIcon instanceof BitmapDrawable))) {
            bitmap = ((BitmapDrawable)applicationIcon).getBitmap();
          }
        }
        catch (Exception e) {}
        if (bitmap != null)
        {
          // older platforms do not shrink an oversized large icon themselves
          if (Build.VERSION.SDK_INT < 27)
          {
            Resources resources = context.getResources();
            int maxWidth = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
            int maxHeight = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
            // Only shrinks and never enlarges; Math.max(1, ...) keeps a zero-sized side from
            // dividing by zero.
            if ((bitmap.getWidth() > maxWidth) || (bitmap.getHeight() > maxHeight))
            {
              // The smaller ratio makes both sides fit and keeps the aspect ratio; for limits of
              // 64x64 and a 128x96 bitmap, the scale is min(0.5, 0.667) = 0.5, giving 64x48.
              double scale = Math.min((double)maxWidth / Math.max(1, bitmap.getWidth()), (double)maxHeight / Math.max(1, bitmap.getHeight()));
              bitmap = Bitmap.createScaledBitmap(bitmap, (int)Math.ceil(bitmap.getWidth() * scale), (int)Math.ceil(bitmap.getHeight() * scale), true);
            }
          }
          builder.setLargeIcon(bitmap);
        }
        try
        {
          ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(100, builder.build());
        }
        catch (Exception e) {}
      }
      // Runs whether or not a notification was posted, as long as the application instance exists.
      AutoDownloadWorker.start(context, false);
    }
    return new ListenableWorker.Result.Success();
  }
}
