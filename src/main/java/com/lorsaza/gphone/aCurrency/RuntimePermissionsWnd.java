package com.lorsaza.gphone.aCurrency;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

import unnamed.PermissionUtils;

/**
 * Asks for the storage permissions that backup and restore need before scoped storage.
 */
public class RuntimePermissionsWnd {
	public static final String[] STORAGE_PERMISSIONS = {
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * True when the storage permissions are granted. Otherwise they are requested under
	 * requestCode, whose answer reaches the activity's onRequestPermissionsResult, and false is
	 * returned.
	 */
	public static boolean ensurePermissions(Activity activity, int requestCode) {
		if (PermissionUtils.checkPermissions(activity, STORAGE_PERMISSIONS)) {
			return true;
		}
		ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, requestCode);
		return false;
	}
}
