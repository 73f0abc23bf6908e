/*
 * Handles a tap on a permission list shown in an AlertDialog. It gets a Context from the
 * PermissionHelper's host, which may be an Activity, an AndroidX Fragment or a platform Fragment.
 * Each special permission opens its own settings screen. For an ordinary permission it opens the
 * app details screen when no rationale should be shown, and otherwise asks for permissions again
 * at runtime. The dialog is dismissed only when the chosen step reports that it was handled.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

public class PermissionItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Indexed by list position; each entry is cast to String when tapped.
	 */
	public final List permissions;
	public final AlertDialog dialog;
	public final PermissionHelper host;

	public PermissionItemClickListener(PermissionHelper host, List permissions, AlertDialog dialog) {
		this.host = host;
		this.permissions = permissions;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Positions outside the list are ignored and leave the dialog open.
		if (position < 0 || position >= permissions.size()) return;
		boolean handled = false;
		final String perm = (String) permissions.get(position);
		Context ctx = null;
		if (host.host instanceof Activity) ctx = (Context) host.host;
		else if (host.host instanceof Fragment) ctx = ((Fragment) host.host).鑱();
		else if (host.host instanceof android.app.Fragment)
			ctx = ((android.app.Fragment) host.host).getContext();

		// When no Context can be resolved, nothing is launched and the dialog stays open.
		if (null != ctx) {
			if (perm.equals(Manifest.permission.SYSTEM_ALERT_WINDOW))
				handled = host.startPermissionIntent(ctx, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			else if (perm.equals(Manifest.permission.WRITE_SETTINGS))
				handled = host.startPermissionIntent(ctx, Settings.ACTION_MANAGE_WRITE_SETTINGS);
			else if (perm.equals("android.permission.MANAGE_EXTERNAL_STORAGE"))
				handled = host.startPermissionIntent(ctx, "android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
			else if (perm.equals("android.permission.SCHEDULE_EXACT_ALARM"))
				handled = host.startPermissionIntent(ctx, "android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
			else if (perm.equals("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"))
				handled = host.startPermissionIntent(ctx, "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
			else if (perm.equals("android.permission.PACKAGE_USAGE_STATS")) {
				// Usage access supports only Activity and AndroidX Fragment hosts; other hosts
				// leave handled false.
				if (host.host instanceof Activity) {
					UsageAccessHelper.openUsageAccessSettings((Activity) host.host, host.activityRequestCode);
					handled = true;
				} else if (host.host instanceof Fragment) {
					UsageAccessHelper.openUsageAccessSettings((Fragment) host.host, host.activityRequestCode);
					handled = true;
				}
			} else if (perm.equals("com.lorsaza.gphone.permission.PICTURE_IN_PICTURE"))
				handled = host.startPermissionIntent(ctx, Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS);
			else if (perm.equals("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
				// Opens the notification access settings; on failure logs and shows an error dialog
				if (host.host instanceof Activity) {
					final Activity activity = (Activity) host.host;
					final int requestCode = host.activityRequestCode;
					// When canOpenNotificationSettings is false, nothing launches and the dialog
					// stays open.
					if (PlatformSupport.canOpenNotificationSettings()) try {
						final Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
						activity.startActivityForResult(intent, requestCode);
						handled = true;
					} catch (Exception e) {
						// A failed launch is logged and shown in an error dialog, and handled
						// stays false, so the permission list dialog remains.
						ErrorLog.log(activity, "failed to launch notification access settings!", e);
						final String content = activity.getString(2131820676);
						if (activity instanceof FragmentActivity)
							DialogFactory.showDialog((FragmentActivity) activity, null, content, new DialogFactory());
					}
				} else if (host.host instanceof Fragment) {
					final Fragment fragment = (Fragment) host.host;
					final int requestCode = host.activityRequestCode;
					if (PlatformSupport.canOpenNotificationSettings()) try {
						final Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
						fragment.startActivityForResult(intent, requestCode, null);
						handled = true;
					} catch (Exception e) {
						final Context fragmentCtx = fragment.纙();
						ErrorLog.log(fragmentCtx, "failed to launch notification access settings!", e);
						final String content = fragmentCtx.getString(2131820676);
						if (fragmentCtx instanceof FragmentActivity)
							DialogFactory.showDialog((FragmentActivity) fragmentCtx, null, content, new DialogFactory());
					}
				}
			} else if (!PermissionHelper.shouldShowRationale(host.host, perm))
				handled = host.startPermissionIntent(ctx, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			else {
				// Reached when a rationale should be shown. It asks again for the helper's whole
				// permission list, not just the tapped one, using the permission request code.
				PermissionHelper.requestPermissionsOn(host.host, host.permissions, host.permissionRequestCode);
				handled = true;
			}
		}

		// Closing the dialog only on success leaves it up so the user can pick again.
		if (handled) dialog.dismiss();
	}
}
