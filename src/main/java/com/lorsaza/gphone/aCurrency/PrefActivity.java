package com.lorsaza.gphone.aCurrency;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorsaza.gphone.aCurrency.srvc.AutoDownloadWorker;
import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import unnamed.AdHolder;
import unnamed.BrowserLauncher;
import unnamed.ExportFolderResolver;
import unnamed.FilePathResolver;
import unnamed.PermissionUtils;
import unnamed.PreferenceFragmentProxy;
import unnamed.SplashActivity;
import unnamed.StorageFolder;

/**
 * The settings window: it hosts PreferenceFragmentProxy.SettingsFragment through its PrefProxy.
 * Its statics read and write the default preferences under the keys the other windows, the
 * widgets and the launch chain use.
 */
public class PrefActivity extends blBaseGgFrgWnd implements PreferenceFragmentProxy.OnListener {
	/** Read by the launch chain; no flag is defined yet. */
	public static int sFlags;

	/** The file in the export folder that backup writes and restore reads. */
	public static final String BACKUP_FILE = "settings.json";

	private PrefProxy proxy;

	/**
	 * The settings fragment's proxy, which the preference listeners hold: it backs up and
	 * restores the preferences and follows their changes while the fragment is started.
	 */
	public static final class PrefProxy extends PreferenceFragmentProxy
			implements SharedPreferences.OnSharedPreferenceChangeListener {
		public PrefProxy(Activity act, int fragmentId) {
			super(act, fragmentId);
		}

		public Context getContext() {
			return act;
		}

		public Context getHostContext() {
			return act;
		}

		/** Shows the export folder, as a path where the picked tree maps to one. */
		public void updateIoPathSummary(Activity activity) {
			String path = getExportPath(activity);
			if (path != null && path.startsWith("content:")) {
				Uri tree = Uri.parse(path);
				String file = FilePathResolver.getPath(activity,
						DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree)));
				if (file != null) {
					path = file;
				}
			}
			((SettingsFragment) getPreferenceFragment()).findPreference("io_path").setSummary(path);
		}

		/**
		 * Writes the default preferences and the currency list ("pref3") to the "export" folder
		 * of the export path, which it makes when missing.
		 */
		public static void startBackup(PrefProxy proxy, Activity activity) {
			String path = getExportPath(activity);
			StorageFolder root = path == null ? null : StorageFolder.open(activity, path);
			if (root != null && root.child("export") == null) {
				root.file.createDirectory("export");
			}
			ExportFolderResolver.clearErrorLog();
			StorageFolder folder = ExportFolderResolver.resolveExportFolder(activity);
			String msg = ExportFolderResolver.getErrorLog();
			if (folder != null) {
				try {
					JSONArray backup = new JSONArray();
					for (SharedPreferences prefs : backupPrefs(activity)) {
						backup.put(toJson(prefs));
					}
					StorageFolder saved = folder.child(BACKUP_FILE);
					Uri uri = saved != null ? saved.file.getUri() : folder.getUri() == null
							? Uri.fromFile(new File(folder.getPath(), BACKUP_FILE))
							: folder.file.createFile("application/json", BACKUP_FILE).getUri();
					OutputStream out = activity.getContentResolver().openOutputStream(uri, "wt");
					try {
						out.write(backup.toString().getBytes("UTF-8"));
					} finally {
						out.close();
					}
					msg = activity.getString(R.string.backup_done, folder.getPath());
				} catch (Exception e) {
					msg = e.toString();
				}
			}
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
		}

		/** Asks before the preferences saved in the export folder replace the current ones. */
		public static void showRestoreDialog(PrefProxy proxy, final Activity activity) {
			ExportFolderResolver.clearErrorLog();
			StorageFolder folder = ExportFolderResolver.resolveExportFolder(activity);
			final StorageFolder saved = folder == null ? null : folder.child(BACKUP_FILE);
			if (saved == null) {
				Toast.makeText(activity, folder == null ? ExportFolderResolver.getErrorLog()
						: activity.getString(R.string.restore_none, folder.getPath()), Toast.LENGTH_LONG).show();
				return;
			}
			new AlertDialog.Builder(activity)
					.setMessage(activity.getString(R.string.restore_confirm, folder.getPath()))
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							restore(activity, saved);
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
		}

		/**
		 * Replaces the preferences with the saved ones, then reopens the main window so that the
		 * currency list is read again.
		 */
		public static void restore(Activity activity, StorageFolder saved) {
			try {
				InputStream in = activity.getContentResolver().openInputStream(saved.file.getUri());
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				try {
					for (int n; (n = in.read(buffer)) > 0; ) {
						bytes.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				JSONArray backup = new JSONArray(bytes.toString("UTF-8"));
				SharedPreferences[] prefs = backupPrefs(activity);
				for (int i = 0; i < prefs.length; i++) {
					fromJson(prefs[i], backup.getJSONObject(i));
				}
				CurrencyApplication.getInstance2().currencyConfig = null;
				SplashActivity.openMainWnd(activity, true);
			} catch (Exception e) {
				Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
			}
		}

		private static SharedPreferences[] backupPrefs(Context ctx) {
			return new SharedPreferences[] {prefs(ctx), ctx.getSharedPreferences("pref3", MODE_PRIVATE)};
		}

		/** Each value is kept with its type, as ["Integer", 3]. */
		private static JSONObject toJson(SharedPreferences prefs) throws JSONException {
			JSONObject json = new JSONObject();
			for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
				Object value = entry.getValue();
				json.put(entry.getKey(), new JSONArray().put(value.getClass().getSimpleName()).put(value));
			}
			return json;
		}

		private static void fromJson(SharedPreferences prefs, JSONObject json) throws JSONException {
			SharedPreferences.Editor editor = prefs.edit().clear();
			for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
				String key = keys.next();
				JSONArray item = json.getJSONArray(key);
				String type = item.getString(0);
				if ("Boolean".equals(type)) {
					editor.putBoolean(key, item.getBoolean(1));
				} else if ("Integer".equals(type)) {
					editor.putInt(key, item.getInt(1));
				} else if ("Long".equals(type)) {
					editor.putLong(key, item.getLong(1));
				} else if ("Float".equals(type)) {
					editor.putFloat(key, (float) item.getDouble(1));
				} else if ("String".equals(type)) {
					editor.putString(key, item.getString(1));
				}
			}
			editor.commit();
		}

		/** A new widget period reschedules the periodic auto-download. */
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			if ("widget_auto_update".equals(key)) {
				AutoDownloadWorker.start(act, true);
			}
		}
	}

	@Override
	public AdHolder CreateAdManager() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Made first: a restored settings fragment looks its proxy up during super.onCreate.
		proxy = new PrefProxy(this, android.R.id.content);
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, (PreferenceFragmentProxy.SettingsFragment) proxy.getPreferenceFragment())
					.commit();
		}
	}

	@Override
	public PreferenceFragmentProxy getPreferenceFragmentProxy() {
		return proxy;
	}

	/** The export folder picked through OPEN_DOCUMENT_TREE (request 12) is kept as its tree URI. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 12 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri tree = data.getData();
			getContentResolver().takePersistableUriPermission(tree,
					Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			prefs(this).edit().putString("io_path", tree.toString()).apply();
			proxy.updateIoPathSummary(this);
		}
	}

	/** Backup (request 10) and restore (request 11) go on once the storage permissions are given. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (!PermissionUtils.checkPermissions(this, RuntimePermissionsWnd.STORAGE_PERMISSIONS)) {
			return;
		}
		if (requestCode == 10) {
			PrefProxy.startBackup(proxy, this);
		} else if (requestCode == 11) {
			PrefProxy.showRestoreDialog(proxy, this);
		}
	}

	/** The maker's other apps, in the browser. */
	public static void handleItemClick(Context ctx) {
		BrowserLauncher.openMoreApps(ctx, 0, 0, 0, 0);
	}

	private static SharedPreferences prefs(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	/** 1 opens the card flow ("main_wnd" false, the default), 0 the currency list. */
	public static int getMainWndType(Context ctx) {
		return prefs(ctx).getBoolean("main_wnd", false) ? 0 : 1;
	}

	public static boolean isDisclaimerAgreed(Context ctx) {
		return prefs(ctx).getBoolean("agree_dcm", false);
	}

	public static void setDisclaimerAgreed(Context ctx, boolean agreed) {
		prefs(ctx).edit().putBoolean("agree_dcm", agreed).apply();
	}

	/** The number of launches ("auc"); 0 before the first one. */
	public static int getUseCount(Context ctx) {
		return prefs(ctx).getInt("auc", 0);
	}

	public static int getAucLevel(Context ctx) {
		return getUseCount(ctx);
	}

	private static int getVersionCode(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * True once per installed version: the version is recorded ("about_ver") as soon as this
	 * answers true, so the launch chain shows the what's-new page only once.
	 */
	public static boolean shouldShowAbout(Context ctx) {
		int version = getVersionCode(ctx);
		if (prefs(ctx).getInt("about_ver", -1) == version) {
			return false;
		}
		prefs(ctx).edit().putInt("about_ver", version).apply();
		return true;
	}

	/** True after an update that the user has not opened yet (never on a fresh install). */
	public static boolean isUpgradeNeeded(Context ctx) {
		int shown = prefs(ctx).getInt("about_ver", -1);
		return shown != -1 && shown != getVersionCode(ctx);
	}

	/** From Android 10 the app writes only to folders picked through the document tree. */
	public static boolean usesScopedStorage() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	}

	/** The folder pick (OPEN_DOCUMENT_TREE) exists from Android 5. */
	public static boolean isIoPathSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * The picked folder ("io_path", a tree URI or a path); without one, the external storage
	 * root where the app may still write there, else null.
	 */
	public static String getExportPath(Context ctx) {
		String path = prefs(ctx).getString("io_path", null);
		if (path == null && !usesScopedStorage()) {
			path = Environment.getExternalStorageDirectory().getPath();
		}
		return path;
	}

	/** The widget update period in hours ("widget_auto_update", a list value); 0 is off. */
	public static int getWidgetAutoUpdate(Context ctx) {
		return Integer.parseInt(prefs(ctx).getString("widget_auto_update", "6"));
	}

	public static int getInterval(Context ctx) {
		return getWidgetAutoUpdate(ctx);
	}

	public static long getAutoRefreshHours(Context ctx) {
		return getWidgetAutoUpdate(ctx);
	}

	public static boolean isAutoDownloadEnabled(Context ctx) {
		return getWidgetAutoUpdate(ctx) > 0;
	}

	public static boolean isShowCurrencySymbol(Context ctx) {
		return prefs(ctx).getBoolean("show_currency_symbol", true);
	}

	public static boolean isShowPercentageChange(Context ctx) {
		return prefs(ctx).getBoolean("show_percentage_change", true);
	}

	/** "max_fraction_digits", a list value. */
	public static int getMaxFractionDigits(Context ctx) {
		return Integer.parseInt(prefs(ctx).getString("max_fraction_digits", "4"));
	}

	public static int getDecimalPlaces(Context ctx) {
		return getMaxFractionDigits(ctx);
	}

	/** USD against EUR, GBP, AUD and NZD shown the other way round ("show_inverse_rates"). */
	public static boolean isInvertUsdMajors(Context ctx) {
		return prefs(ctx).getBoolean("show_inverse_rates", false);
	}
}
