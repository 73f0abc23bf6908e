/*
 * Answers three picture-in-picture questions: whether the device has the feature (API 24+),
 * whether the app-op allows this app (API 26+), and whether a given package has an enabled
 * activity supporting it (API 26+). Each answers false below its API level.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public final class PipUtils
{
	public static boolean isPictureInPictureSupported(Context ctx)
	{
		if(Build.VERSION.SDK_INT >= 24/*Build.VERSION_CODES.N*/)
			return (PackageManagerHolder.getPackageManager(ctx).hasSystemFeature("android.software.picture_in_picture"));
		else
			return(false);
	}

	public static boolean isPictureInPictureAllowed(Context ctx)
	{
		if(Build.VERSION.SDK_INT >= 26/*Build.VERSION_CODES.O*/)
		{
			int appOpsResults;
			AppOpsManager appOpsManager;
			int uid = Process.myUid();
			String packageName = ctx.getPackageName();
			appOpsManager = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
			// A missing AppOps service gives MODE_IGNORED and an exception leaves MODE_ERRORED;
			// both return false, and so does MODE_DEFAULT, since only MODE_ALLOWED returns true.
			if(appOpsManager == null)
				appOpsResults = AppOpsManager.MODE_IGNORED;
			else
			{
				appOpsResults = AppOpsManager.MODE_ERRORED;
				try
				{
					appOpsResults = appOpsManager.checkOpNoThrow("android:picture_in_picture", uid, packageName);
				} catch(Exception e)
				{
				}
			}
			if(appOpsResults == AppOpsManager.MODE_ALLOWED)
				return(true);
			else
				return(false);
		} else
			return(false);
	}

	public static boolean hasPictureInPictureActivity(Context ctx, String packageName)
	{
		if(Build.VERSION.SDK_INT >= 26/*Build.VERSION_CODES.O*/)
		{
			try
			{
				// An unknown package falls into the catch and returns false; activities is null
				// for a package that declares none.
				PackageInfo packageInfo = PackageManagerHolder.getPackageManager(ctx).getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				ActivityInfo[] acts = packageInfo.activities;
				if(acts == null)
					return(false);
				for(ActivityInfo act : acts)
				{
					// 0x400000: the activity supports picture-in-picture
					if(act.enabled)
						if((act.flags & 0x400000) != 0)
							return(true);
				}
			} catch(PackageManager.NameNotFoundException e)
			{
			}
		}
		return(false);
	}
}
