/*
 * Builds a screen that shows the app's in-memory log in a view pager and, from its menu, starts a
 * headless email-report fragment that collects diagnostics. LogFileProvider.appendDescription does
 * the collecting: it appends package, install, memory, session, referrer, permission, storage,
 * background-restriction, autostart and ad-consent facts to one StringBuilder, mostly as
 * "key:value$\n" lines through DeviceReport helpers. It then adds the settings and device sections
 * and writes the main log to a file that it returns as the attachment. A leading '*' is added to a
 * line when the value is not the one the code checks for. The activity loads ads on its first
 * fragment resume and unregisters them in onDestroy.
 */
package com.lorsaza.gphone.aCurrency.Log;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.PackageManagerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.PrefActivity;
import com.lorsaza.gphone.aCurrency.R;
import com.lorsaza.gphone.aCurrency.AppWidget.Provider;
import com.lorsaza.gphone.aCurrency.AppWidget.Provider2x2;
import com.lorsaza.gphone.aCurrency.AppWidget.WidgetPrefs;
import com.lorsaza.gphone.aCurrency.srvc.AutoDownloadWorker;
import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;
import com.google.android.gms.ads.MobileAds;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;

import kotlin.Lazy;

import unnamed.AdActivity;
import unnamed.AdHolder;
import unnamed.AdHolderImpl;
import unnamed.AdManager;
import unnamed.AnalyticsHelper;
import unnamed.AppUtil;
import unnamed.AutostartChecker;
import unnamed.BaseApplication;
import unnamed.BatteryOptimizationHelper;
import unnamed.BillingUtils;
import unnamed.BugReportUi;
import unnamed.ByteSizeFormatter;
import unnamed.Cipher;
import unnamed.ConsentHelper;
import unnamed.DeviceInfo;
import unnamed.DeviceReport;
import unnamed.DeviceStateUtils;
import unnamed.DeviceUtils;
import unnamed.LogBuffer;
import unnamed.Log2;
import unnamed.MmkvStore;
import unnamed.PackageChecks;
import unnamed.PackageManagerHolder;
import unnamed.PackageUtils;
import unnamed.PermissionUtils;
import unnamed.PipUtils;
import unnamed.InstallReferrer;
import unnamed.ReflectionSupport;
import unnamed.SdkInfo;
import unnamed.StringConcat;

/**
 * The pager adapter field is set in onCreate and read again by the email menu action, so onCreate
 * must run before that action is used.
 */
public final class AppLogWnd extends blBaseGgFrgWnd implements AdActivity.Callbacks {
	public static final int TAB_LOG = 0;

	/**
	 * Feeds the log fragments their text: the main log comes from LogBuffer, and no background log
	 * text is supplied because null is returned.
	 */
	public static final class LogTextProvider extends BugReportUi.LogFragmentBase {

		@Override
		public String getMainLog(Context ctx) {
			return LogBuffer.readMainLog(ctx);
		}

		@Override
		public String getBackgroundLog(Context ctx) {			
			return null;
		}

	} // class LogTextProvider
	
	/**
	 * Adds nothing to BugReportUi; onOptionsItemSelected reads its activity field to reach the
	 * fragment manager.
	 */
	public static final class LogPagerAdapter extends BugReportUi {

		public LogPagerAdapter(FragmentActivity act) {
			super(act);
		}
		
	} // class LogPagerAdapter
	
	/**
	 * Null until onCreate assigns it.
	 */
	private LogPagerAdapter pagerAdapter;
	
	/**
	 * Created reflectively with Class.newInstance in onOptionsItemSelected, so it has to stay a
	 * public static class with an accessible no-argument constructor.
	 */
	public static final class LogFileProvider extends BugReportUi.EmailReportTask {

		@Override
		public String[] getRecipients(Context ctx) {
			return new String[] { "support@app.example" };
		}

		@Override
		public String getSubject(Context ctx) {
			// The subject is the application's default name followed by " log".
			CurrencyApplication app = CurrencyApplication.getInstance2();
			return app.getDefaultAppName() + " log";
		}

		@Override
		public File appendDescription(Context ctx, StringBuilder body) {
			// The inherited reportBody text is captured here and appended further down, after the
			// storage error lines and before the background-activity lines.
			String bodyText = reportBody;

			CurrencyApplication app = CurrencyApplication.getInstance2();
			String verName = app.versionName;
			String bldNo = Integer.toString(app.versionCode);
			DeviceReport.appendSectionHeader(body, "package info");
			DateFormat df = DeviceReport.createDateFormat();

			ApplicationInfo appInfo = ctx.getApplicationInfo();
			DeviceReport.appendField(body, "pkg", ctx.getPackageName());
			DeviceReport.appendJoinedValues(body, "version",
					verName, '(', bldNo, ')');
			// The min SDK line is written only on Android N (API 24) and later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				DeviceReport.appendField(body, "min_sdk",
						SdkInfo.getMinSdk(ctx));
			}
			// Kept in a local because the background-activity check further down compares it
			// against Android O.
			int targetSdk = SdkInfo.getTargetSdk(ctx);
			DeviceReport.appendField(body, "target_sdk", targetSdk);
			// initialize() runs before both flags are read. The line gets no '*' only when the API
			// is allowed and available. For example, allowed but unavailable prints
			// "*call_dark_api:T/F$".
			ReflectionSupport.initialize();
			boolean darkApiAllowed = ReflectionSupport.darkApiAllowed.get();
			boolean darkApiAvailable = ReflectionSupport.isDarkApiAvailable();
			body.append(darkApiAllowed && darkApiAvailable ? "" : "*");
			body.append("call_dark_api:").append(darkApiAllowed ? 'T' : 'F');
			body.append('/').append(!darkApiAvailable ? 'F' : 'T').append("$\n");
			DeviceReport.appendField(body, "now", df.format(System.currentTimeMillis()));
			long buildTime;
			try {
				// The entry name comes from AppUtil.xorWithKey. When it returns null, buildTime is
				// set to 0 without opening the APK.
				String entryName = AppUtil.xorWithKey("IAMPBxYdB20LCww", Context.class.getSimpleName());
				if (entryName != null) {
					// The APK is opened as a jar so that one entry's modification time can be
					// read. If the entry is missing, getJarEntry returns null and the call throws,
					// which the catch below turns into a logged error and a time of 0.
					JarFile jar = new JarFile(ctx.getPackageCodePath());
					try {
						buildTime = jar.getJarEntry(entryName).getTime();
					} finally {
						// Closed in finally so the file handle is released even when reading the
						// entry throws.
						jar.close();
					}
				} else {
					buildTime = 0;
				}
			} catch (Exception e) {
				BaseApplication.logException(e, "get build time err:", true);
				buildTime = 0;
			}
			// Prints the time read from the jar entry and a fixed timestamp, joined by ':'.
			DeviceReport.appendJoinedValues(body, "build_time",
					df.format(buildTime), ':', df.format(1655861380129L));
			DeviceReport.appendField(body, "build_tag", PackageManagerHolder.getBuildTag(ctx));
			DeviceReport.appendField(body, "1st install",
					df.format(PackageManagerHolder.getFirstInstallTime(ctx)));
			// Stays 0 when the package lookup throws, so the line then shows the formatted epoch.
			long updateTime = 0;
			try {
				PackageInfo pkgInfo = PackageManagerHolder.getPackageManager(ctx).
						getPackageInfo(ctx.getPackageName(), 0);
				updateTime = pkgInfo.lastUpdateTime;
			} catch (Exception ignore) {
				
			}
			DeviceReport.appendField(body, "last update", df.format(updateTime));
			
			// The app is reported as dual when its files directory lies under a "/999/" user path,
			// or when the path holds more dots than expected. The limit is 6 dots when the path
			// contains ".addon." and 4 otherwise. For example, a path with 5 dots and no ".addon."
			// counts as dual.
			boolean useDual = false;
			final String expectedDataDir = ctx.getFilesDir().getPath();
			if (expectedDataDir.contains("/999/")) {
				useDual = true;
			} else {
				int expectedDotCnt = 0;
				if (expectedDataDir.contains(".addon.")) {
					expectedDotCnt = 6;
				} else {
					expectedDotCnt = 4;
				}
				int dotCnt = 0;
				for (int i = 0; i < expectedDataDir.length(); ++i) {
					if (expectedDataDir.charAt(i) == '.') {
						++dotCnt;
					}
				}
				dotCnt -= 0;
				if (dotCnt > expectedDotCnt) {
					useDual = true;
				}
			}
			DeviceReport.appendBoolean(body, "dual app", useDual);
			// True when the package carries either the system flag or the updated-system-app flag.
			// Any lookup failure leaves it false.
			boolean isSystemWide = false;
			PackageManager pm = PackageManagerHolder.getPackageManager(ctx);
			if (pm != null) {
				try {
					ApplicationInfo userAppInfo =
							pm.getApplicationInfo(ctx.getPackageName(), 0);
					if ((userAppInfo != null) && ((userAppInfo.flags & 
							(ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0)) {
						isSystemWide = true;
					}
				} catch (Exception ignore) {}
			}
			DeviceReport.appendBoolean(body, "sys app", isSystemWide);
			// Starts from sourceDir and falls back to "/data/app/<pkg>.apk" when sourceDir is
			// null. When that file does not exist, it tries /system/app and then /system/priv-app.
			// If none of them exists, apkBase is null and the field prints null.
			File apkBase = null;
			String apkPath = null, pkg = null;
			if (appInfo != null) {
				apkPath = appInfo.sourceDir;
				pkg = appInfo.packageName;
			}
			if (! TextUtils.isEmpty(pkg)) {
				if (apkPath == null) {
					apkPath = StringConcat.concat3(
							"/data/app/", pkg, ".apk");
				}
				apkBase = new File(apkPath);
				if (! apkBase.exists()) {
					apkPath = StringConcat.concat3(
							"/system/app/", pkg, ".apk");
					apkBase = new File(apkPath);
					if (! apkBase.exists()) {
						apkPath = StringConcat.concat3(
								"/system/priv-app/", pkg, ".apk");
						apkBase = new File(apkPath);
						if (! apkBase.exists()) {
							apkBase = null;
						}
					}
				}
			}
			DeviceReport.appendField(body, "apk base", 
					apkBase == null ? null : apkBase.getAbsolutePath());
			// Split APK paths are listed only when the package has splits.
			String[] splitDirs = appInfo.splitSourceDirs;
			if (splitDirs != null) {
				DeviceReport.appendField(body, "apk split", 
						Arrays.toString(splitDirs));
			}
			// Starred when the app is installed on external storage. On Android O and later, the
			// storage volume UUID follows in parentheses.
			boolean installedOnSD = PackageChecks.isInstalledOnExternalStorage(ctx);
			body.append(installedOnSD ? "*" : "");
			body.append("on SD:").append(installedOnSD);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				body.append('(').append(appInfo.storageUuid).append(')');
			}
			body.append("$\n");
			ActivityManager actMgr = (ActivityManager) ctx.
					getSystemService(Context.ACTIVITY_SERVICE);
			// Fills the shared one-slot pid array with this process id before passing it as the
			// pid list.
			DeviceUtils.cache[0] = android.os.Process.myPid();
			long mem = 0;
			try {
				Debug.MemoryInfo[] memInfos = actMgr.getProcessMemoryInfo(DeviceUtils.cache);
				if ((memInfos != null) && (memInfos.length > 0)) {
					// Total PSS is reported in KiB and multiplied by 1024 to get bytes, so 51200
					// becomes 52428800. Any failure leaves the value at 0.
					mem = memInfos[0].getTotalPss() * 1024L;
				}
			} catch (Exception ignore) { }
			long memHeap = 0;
			// Uses the large memory class when the manifest requests a large heap. The class is in
			// MB and converted to bytes, so 256 becomes 268435456.
			if ((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
				memHeap = actMgr.getLargeMemoryClass() * 1024L * 1024L;
			} else {
				memHeap = actMgr.getMemoryClass() * 1024L * 1024L;
			}
			DeviceReport.appendJoinedValues(body, "mem",
					"used/", ByteSizeFormatter.formatBytesPlain(mem, 2, true), 
					",max_heap/", ByteSizeFormatter.formatBytesPlain(memHeap, 2, true));
			// A second "pkg" line carries the signature digest, computed together with the build
			// number.
			DeviceReport.appendField(body, "pkg", 
					DeviceReport.getSignatureDigest(ctx, bldNo));
			// Session stats are loaded before the session count is read and loaded again before
			// the average is read. All three times are in milliseconds and are printed as whole
			// seconds by integer division, so 125400 ms prints as 125s.
			BaseApplication baseApp = BaseApplication.getInstance();
			if (baseApp != null) {
				baseApp.loadSessionStats();
				DeviceReport.appendField(body, "sess cnt", baseApp.sessionCount);
				baseApp.getCurrentSessionTime();
				long adTime = baseApp.sessionAccum;
				long curTime = baseApp.getCurrentSessionTime();
				baseApp.loadSessionStats();
				long avgTime = baseApp.avgSessionTime;
				DeviceReport.appendJoinedValues(body, "sess time", 
						"ad/", adTime / 1000, "s,",
						"cu/", curTime / 1000, "s,",
						"av/", avgTime / 1000, 's');
			}
			// Starred unless the installer is the Play Store package. An empty installer name is
			// printed as "null".
			String installer = PackageManagerHolder.getPackageManager(ctx).getInstallerPackageName(ctx.getPackageName());
			body.append("com.android.vending".equals(installer) ? "" : "*");
			body.append("installer:").append(TextUtils.isEmpty(installer) ? null : installer).append("$\n");
			String s;
			// Separator flag: 1 until the first referrer item has been written, then 0, so each
			// later item is preceded by a comma. For example, only a source and a campaign give
			// "referrer:s/x,c/y$".
			int k = 1;
			body.append("referrer:");
			HashMap<String, String> referrer = InstallReferrer.parseReferrer(ctx);
			// The rc, ib and iv values from InstallReferrer prefs are printed only when
			// parseReferrer returned non-null. A zero timestamp or an empty iv is skipped.
			if (referrer == null) {
				body.append("none");
			} else {				 
				if ((s = referrer.get("utm_source")) != null) {
					body.append("s/").append(s);
					k = 0;
				}
				if ((s = referrer.get("utm_medium")) != null) {
					if (k == 0) {
						body.append(",");
					}
					body.append("m/").append(s);
					k = 0;
				}
				if ((s = referrer.get("utm_campaign")) != null) {
					if (k == 0) {
						body.append(",");
					}
					body.append("c/").append(s);
					k = 0;
				}
				df = DeviceReport.createDateFormat();
				InstallReferrer inst = InstallReferrer.INSTANCE;
				long ts_rc = inst.prefs(ctx).getLong("rc", 0);
				if (ts_rc != 0) {
					if (k == 0) {
						body.append(",");
					}
					body.append("rc/").append(df.format(ts_rc));
					k = 0;
				}
				long ts_ib = inst.prefs(ctx).getLong("ib", 0);
				if (ts_ib != 0) {
					if (k == 0) {
						body.append(",");
					}
					body.append("ib/").append(df.format(ts_ib));
					k = 0;
				}
				s = inst.prefs(ctx).getString("iv", null);
				if (!TextUtils.isEmpty(s)) {
					if (k == 0) {
						body.append(",");
					}
					body.append("iv/").append(s);
				}
			}
			body.append("$\n");
			// Waits at most 3 seconds for the status. A timeout or any failure leaves 0, which
			// maps to "ERROR".
			ListenableFuture<Integer> auto_remove_status_future = 
					PackageManagerCompat.getUnusedAppRestrictionsStatus(ctx);
			int auto_remove_status_int = 0;
			try {
				auto_remove_status_int = auto_remove_status_future.get(3, TimeUnit.SECONDS);
			} catch (Exception ignore) { }
			String auto_remove_status;
			switch (auto_remove_status_int) {
			case 0: 
				auto_remove_status = "ERROR";
				break;
			case 1: 
				auto_remove_status = "FEATURE_NOT_AVAILABLE";
				break;
			case 2: 
				auto_remove_status = "DISABLED";
				break;
			case 3: 
				auto_remove_status = "API_30_BACKPORT";
				break;
			case 4: 
				auto_remove_status = "API_30";
				break;
			case 5:
				auto_remove_status = "API_31";
				break;
			default:
				auto_remove_status = "UNKNOWN(" + auto_remove_status_int + ")";
				break;
			}
			// Only DISABLED (2) is printed without the '*' prefix.
			if (auto_remove_status_int == 2) {
				DeviceReport.appendField(body, "auto remove permissions", auto_remove_status);
			} else {
				DeviceReport.appendField(body, "*auto remove permissions", auto_remove_status);
			}
			// Checked only when the device supports picture-in-picture and the package declares a
			// PiP activity. Any Throwable simply drops the line.
			if (PipUtils.isPictureInPictureSupported(ctx) && 
					PipUtils.hasPictureInPictureActivity(ctx, ctx.getPackageName())) {
				try {
					boolean allow_pip = PipUtils.isPictureInPictureAllowed(ctx);
					DeviceReport.appendBooleanStrict(body, "allow-pip permission", allow_pip);
				} catch (Throwable __not_important) { }
			}
			// Lists each requested permission that is not granted on its own indented line, with
			// the "android.permission." prefix removed, so "android.permission.CAMERA" prints as "
			// CAMERA". If anything throws, permissions is reset to null, and that also suppresses
			// the special-permission lines further down.
			String[] permissions = null;
			try {
				PackageManagerHolder.getPackageManager(ctx);
				ctx.getPackageName();
				permissions = PackageUtils.getRequestedPermissions(ctx);
				if (permissions != null) {
					body.append("denied permissions:");
					for (String perm : permissions) {
						if ((! TextUtils.isEmpty(perm)) && 
								(! PermissionUtils.checkPermissions(ctx, perm))) {
							body.append('\n');
							body.append("  ");
							if (perm.startsWith("android.permission.")) {
								perm = perm.substring("android.permission.".length());
							}
							body.append(perm);
						}
					}
					body.append("$\n");
				} else {
					body.append("denied permissions:$\n");
				}
			} catch (Throwable __not_important) {
				permissions = null;
			}
			boolean mmkv_so_loaded;
			// Reads the loaded flag while holding the MmkvStore class monitor.
			synchronized (MmkvStore.class) {
				mmkv_so_loaded = MmkvStore.loaded;
			}
			DeviceReport.appendBooleanStrict(body, "mmkv_so_loaded", mmkv_so_loaded);
			// Fetches the ids for flag bits 1, 2 and 4 in turn. Each list is printed under its
			// starred key only when it is non-null.
			ArrayList<String> mmkv_err_list = MmkvStore.getIdsWithFlag(1);
			if (mmkv_err_list != null) {
				DeviceReport.appendField(body, "*mmkv_create_err", mmkv_err_list);
			}
			mmkv_err_list = MmkvStore.getIdsWithFlag(2);
			if (mmkv_err_list != null) {
				DeviceReport.appendField(body, "*mmkv_crc_err", mmkv_err_list);
			}
			mmkv_err_list = MmkvStore.getIdsWithFlag(4);
			if (mmkv_err_list != null) {
				DeviceReport.appendField(body, "*mmkv_flen_err", mmkv_err_list);
			}
			
			if (bodyText != null) {
				body.append(bodyText);
			}
			
			// From Android O on, an app targeting O or higher is reported as blocked by the system
			// without probing. Older targets query the background app-op instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (targetSdk >= Build.VERSION_CODES.O) {
					DeviceReport.appendField(body, "sys blocks bg activity", Boolean.TRUE);
				} else {
					int uid = android.os.Process.myUid();
					String pkgName = ctx.getPackageName();
					AppOpsManager appOpsMgr = (AppOpsManager)
							ctx.getSystemService(Context.APP_OPS_SERVICE);
					int mode;
					// With no AppOpsManager the mode is treated as ignored, so it prints as
					// user-blocked.
					if (appOpsMgr == null) {
						mode = AppOpsManager.MODE_IGNORED;
					} else {
						// hidden checkOpNoThrow(int, int, String) is looked up once via reflection
						if (!AppUtil.sToggle) {
							AppUtil.sToggle = true;
							if (!ReflectionSupport.isDarkApiAvailable()) {
								AppUtil.sMethod = null;
							} else {
								try {
									ReflectionSupport.getDeclaredMethod(AppOpsManager.class, "checkOp",
											new Class<?>[] { int.class, int.class, String.class });
								} catch (NoSuchMethodException ignore) { }
								try {
									AppUtil.sMethod = ReflectionSupport.getDeclaredMethod(AppOpsManager.class,
											"checkOpNoThrow", new Class<?>[] { int.class, int.class, String.class });
								} catch (NoSuchMethodException e) {
									AppUtil.sMethod = null;
								}
							}
						}
						Method checkOp = AppUtil.sMethod;
						// A missing method, a null result or any invocation error all become
						// MODE_ERRORED, which is printed as "*sys blocks bg activity:true".
						if (checkOp != null) {
							try {
								// 63: app-op code for running in background
								Integer result = (Integer) checkOp.invoke(appOpsMgr, 63, uid, pkgName);
								if (result != null) {
									mode = result;
								} else {
									mode = AppOpsManager.MODE_ERRORED;
								}
							} catch (Exception e) {
								mode = AppOpsManager.MODE_ERRORED;
							}
						} else {
							mode = AppOpsManager.MODE_ERRORED;
						}
					}
					if (mode == AppOpsManager.MODE_ERRORED) {
						body.append("*sys blocks bg activity:true");
						body.append(" (").append(AppUtil.modeName(mode)).append(")$\n");
					} else {
						// MODE_IGNORED prints "*user blocks bg activity:true". Any other mode, for
						// example allowed, prints false without a star. Both forms append the
						// mode's name in parentheses.
						boolean bgBlocked = (mode == AppOpsManager.MODE_IGNORED);
						body.append(bgBlocked ? "*" : "").append("user blocks bg activity:").append(bgBlocked);
						body.append(" (").append(AppUtil.modeName(mode)).append(")$\n");
					}
				}
			}
			// Each special-permission line is written only for permissions the manifest requests.
			// All-files access also needs Android 11 or later and a target SDK of at least 30.
			if (permissions != null) {
				if (Cipher.contains(permissions, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
					boolean has_permission = PermissionUtils.hasOverlayPermission(ctx);
					DeviceReport.appendBooleanStrict(body, "can draw over other apps", has_permission);
				}
				if (Cipher.contains(permissions, Manifest.permission.WRITE_SETTINGS)) {
					boolean has_permission = PermissionUtils.hasWriteSettingsPermission(ctx);
					DeviceReport.appendBooleanStrict(body, "can modify system settings", has_permission);
				}
				if (DeviceInfo.isSdk30OrLater() && (SdkInfo.getTargetSdk(ctx) >= 30) &&
						Cipher.contains(permissions, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
					boolean has_permission = PermissionUtils.hasAllFilesAccess(ctx);
					DeviceReport.appendBooleanStrict(body, "can manage external storage", has_permission);
				}
			}
			boolean isDozeWhitelist = BatteryOptimizationHelper.isBatteryOptimizationIgnored(ctx);
			DeviceReport.appendBooleanStrict(body, "doze whitelist", isDozeWhitelist);
			// Walks the installed apps. For each one whose package is in the autostart list, it
			// matches the device brand against the vendor brands and checks that vendor's packages
			// and intents. The first success sets hasAutostart and ends the loop. If no installed
			// app is in the list, the result stays false.
			AutostartChecker autoStart = (AutostartChecker) ((Lazy) AutostartChecker.instanceHolder).getValue();
			boolean hasAutostart = false;
			for (ApplicationInfo info : ctx.getPackageManager().getInstalledApplications(0)) {
				if (!autoStart.autostartPackages.contains(info.packageName)) {
					continue;
				}
				// Lowercasing with Locale.ROOT keeps the brand comparison independent of the
				// device language, for example Turkish dotted and dotless i.
				String brand = Build.BRAND.toLowerCase(Locale.ROOT);
				boolean found;
				if (Objects.equals(brand, autoStart.firstVendorBrand)) {
					found = autoStart.checkPackagesAndIntents(ctx,
							Collections.singletonList(autoStart.firstVendorPackage),
							Cipher.listOf(new Intent[] {
									autoStart.createIntent(autoStart.firstVendorPackage, autoStart.firstVendorActivity, false),
									autoStart.createIntent(autoStart.firstVendorPackage, autoStart.firstVendorActivityAlt, false) }),
							false);
				} else if (Objects.equals(brand, autoStart.secondVendorBrand)
						|| Objects.equals(brand, autoStart.secondVendorBrandAlias)
						|| Objects.equals(brand, autoStart.secondVendorBrandOtherAlias)) {
					found = autoStart.checkPackagesAndIntents(ctx,
							Collections.singletonList(autoStart.secondVendorPackage),
							Collections.singletonList(
									autoStart.createIntent(autoStart.secondVendorPackage, autoStart.secondVendorActivity, false)),
							false);
				} else if (Objects.equals(brand, autoStart.thirdVendorBrand)) {
					found = autoStart.checkPackagesAndIntents(ctx,
							Collections.singletonList(autoStart.thirdVendorPackage),
							Collections.singletonList(
									autoStart.createIntent(autoStart.thirdVendorPackage, autoStart.thirdVendorActivity, false)),
							false);
				} else if (Objects.equals(brand, autoStart.fourthVendorBrand)) {
					found = autoStart.checkPackagesAndIntents(ctx,
							Collections.singletonList(autoStart.fourthVendorPackage),
							Collections.singletonList(
									autoStart.createIntent(autoStart.fourthVendorPackage, autoStart.fourthVendorActivity, false)),
							false);
				} else if (Objects.equals(brand, autoStart.fifthVendorBrand)) {
					found = autoStart.checkPackagesAndIntents(ctx,
							Collections.singletonList(autoStart.fifthVendorPackage),
							Cipher.listOf(new Intent[] {
									autoStart.createIntent(autoStart.fifthVendorPackage, autoStart.fifthVendorActivity, false),
									autoStart.createIntent(autoStart.fifthVendorPackage, autoStart.fifthVendorActivityAlt, false) }),
							false);
				} else if (Objects.equals(brand, autoStart.sixthVendorBrand)) {
					if (!autoStart.checkPackagesAndIntents(ctx,
							Cipher.listOf(new String[] { autoStart.sixthVendorPackage, autoStart.sixthVendorPackageAlt }),
							Cipher.listOf(new Intent[] {
									autoStart.createIntent(autoStart.sixthVendorPackage, autoStart.sixthVendorActivity, false),
									autoStart.createIntent(autoStart.sixthVendorPackageAlt, autoStart.sixthVendorActivityAlt, false),
									autoStart.createIntent(autoStart.sixthVendorPackage, autoStart.sixthVendorActivityExtra, false) }),
							false)) {
						// fall back to the app details settings screen
						try {
							Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
							intent.addCategory("android.intent.category.DEFAULT");
							intent.setData(Uri.parse("package:" + ctx.getPackageName()));
							found = autoStart.checkIntent(ctx, intent);
						} catch (Exception e) {
							e.printStackTrace();
							found = false;
						}
					} else {
						found = true;
					}
				} else if (Objects.equals(brand, autoStart.seventhVendorBrand)) {
					found = autoStart.checkPackagesAndIntents(ctx,
							Cipher.listOf(new String[] { autoStart.seventhVendorPackage, autoStart.seventhVendorPackageAlt }),
							Cipher.listOf(new Intent[] {
									autoStart.createIntent(autoStart.seventhVendorPackage, autoStart.seventhVendorActivity, false),
									autoStart.createIntent(autoStart.seventhVendorPackageAlt, autoStart.seventhVendorActivityAlt, false),
									autoStart.createIntent(autoStart.seventhVendorPackage, autoStart.seventhVendorActivityExtra, false) }),
							false);
				} else if (Objects.equals(brand, autoStart.eighthVendorBrand)) {
					found = autoStart.checkPackagesAndIntents(ctx,
							Collections.singletonList(autoStart.eighthVendorPackage),
							Collections.singletonList(
									autoStart.createIntent(autoStart.eighthVendorPackage, autoStart.eighthVendorActivity, false)),
							false);
				} else if (Objects.equals(brand, autoStart.ninthVendorBrand)) {
					found = autoStart.checkPackagesAndIntents(ctx,
							Collections.singletonList(autoStart.ninthVendorPackage),
							Cipher.listOf(new Intent[] {
									autoStart.createIntent(autoStart.ninthVendorPackage, autoStart.ninthVendorActivity, false),
									autoStart.createIntent(autoStart.ninthVendorPackage, autoStart.ninthVendorActivityAlt, false),
									autoStart.createIntent(autoStart.ninthVendorPackage, autoStart.ninthVendorActivityExtra, false) }),
							false);
				} else if (!Objects.equals(brand, autoStart.tenthVendorBrand)) {
					found = false;
				} else if (!autoStart.checkPackagesAndIntents(ctx,
						Collections.singletonList(autoStart.tenthVendorPackage),
						Collections.singletonList(
								autoStart.createIntent(autoStart.tenthVendorPackage, autoStart.tenthVendorActivity, false)),
						false)) {
					// fall back to the vendor's intent action
					Intent intent = new Intent();
					intent.setAction(autoStart.tenthVendorAction);
					found = autoStart.checkIntentList(ctx, Collections.singletonList(intent));
				} else {
					found = true;
				}
				if (found) {
					hasAutostart = true;
					break;
				}
			}
			DeviceReport.appendBoolean(body, "device has autostart", hasAutostart);
			// Background restriction and the standby bucket are available from Android P on.
			// Buckets of 30 or more (FREQUENT, RARE, RESTRICTED, NEVER or higher unknown values)
			// are starred, so 40 prints "*standby bucket:RARE$".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				ActivityManager actMgr1 = (ActivityManager) 
						ctx.getSystemService(ActivityManager.class);
				boolean isBgRestricted = (actMgr1 == null ? false : actMgr1.isBackgroundRestricted());
				DeviceReport.appendBoolean(body, "bg restricted", isBgRestricted);
				int bucket = ctx.getSystemService(UsageStatsManager.class).getAppStandbyBucket();
				body.append(bucket >= 30 ? "*" : "").append("standby bucket:");
				switch (bucket) {
				case 10: body.append("ACTIVE"); break;
				case 5: body.append("EXEMPTED"); break;
				case 30: body.append("FREQUENT"); break;
				case 50: body.append("NEVER"); break;
				case 40: body.append("RARE"); break;
				case 45: body.append("RESTRICTED"); break;
				case 20: body.append("WORKING_SET"); break;
				default: body.append("UNKNOWN(").append(bucket).append(")"); break;
				}
				body.append("$\n");
			}
			
			// Written only when analytics is disabled. A version lookup that throws or returns
			// empty prints "empty", and consent codes outside 0 to 3 print as UNKNOWN with the
			// number.
			if (!BaseApplication.getInstance().isAnalyticsEnabled()) {
				String ad_version = null;
				try {
					ad_version = MobileAds.getVersionString();
				} catch (Throwable ignore) {
					
				}
				DeviceReport.appendField(body, "ad version", TextUtils.isEmpty(ad_version) ? "empty" : ad_version);
				int consent_state = ConsentHelper.getConsentStatus();
				String consent_state_name;
				switch (consent_state) {
				case 0: consent_state_name = "UNKNOWN"; break;
				case 1: consent_state_name = "NOT_REQUIRED"; break;
				case 2: consent_state_name = "REQUIRED"; break;
				case 3: consent_state_name = "OBTAINED"; break;
				default: consent_state_name = "UNKNOWN(" + consent_state + ")"; break;
				}
				DeviceReport.appendField(body, "ad consent", consent_state_name);
			}
			
			// The remaining sections are appended in this order: app info, settings, device
			// report, backup info and display info.
			appendAppInfo(ctx, body);
			appendSettings(ctx, body);
			DeviceReport.appendDeviceReport(ctx, body);
			BillingUtils.appendBackupInfo(ctx, body);
			DeviceReport.appendDisplayInfo(ctx, body);
			File logFile = null;
			// The log file is created under the LogBuffer class lock, and only when Log2 is ready.
			// The primary writer is used unless it is null or broken; otherwise the fallback
			// writer is used. If no file results, the body records the failure.
			synchronized (LogBuffer.class) {
				if (Log2.isReady()) {
					if ((Log2.primary != null) && (! Log2.isPrimaryBroken())) {
						logFile = Log2.primary.createLogFile(ctx);
					} else {
						logFile = Log2.fallback.createLogFile(ctx);
					}
				}
			}
			// Writes the app info, the main log between marker lines, and the process exit
			// reasons, then returns the file. Any write error makes the method return null
			// instead.
			if (logFile != null) {
				StringBuilder tmp = new StringBuilder();
				appendAppInfo(ctx, tmp);
				String info = tmp.toString();
				tmp.setLength(0);
				BufferedOutputStream bos = null;
				try {
					// Uses a 2048-byte buffer. getBytes encodes with the platform default charset.
					bos = new BufferedOutputStream(new FileOutputStream(logFile), 2048);
					bos.write(info.getBytes());
					bos.write("\n=== main log ===\n".getBytes());
					bos.write(LogBuffer.readMainLog(ctx).getBytes());
					bos.write("=== end of main log ===\n".getBytes());
					bos.write(DeviceStateUtils.getProcessExitReasons(ctx).getBytes());
					bos.close();
					// Cleared after a successful close so the finally block does not close the
					// stream a second time.
					bos = null;
					return logFile;
				} catch (Exception ignore) {
					logFile = null;
				} finally {
					if (bos != null) {
						try {
							bos.close();
						} catch (Exception ignore) { }
					}
				}
			} else {
				body.append("\nfailed to create internal log file!\n");
			}

			return logFile;
		}

	} // class LogFileProvider
	
	/**
	 * Appends nothing to tmp. It only requires the CurrencyApplication instance to exist and
	 * throws NullPointerException when it does not.
	 */
	public static void appendAppInfo(Context ctx, StringBuilder tmp) {
		Objects.requireNonNull(CurrencyApplication.getInstance2());
	}
	
	/**
	 * Appends the preference values, then one block per work item of the "auto_dl_widget" work,
	 * then the 1x1 and 2x2 widget lists with their currency pairs.
	 */
	public static void appendSettings(Context ctx, StringBuilder tmp) {
		DeviceReport.appendSectionHeader(tmp, "settings");
		DeviceReport.appendField(tmp, "use_cnt", PrefActivity.getAucLevel(ctx));
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		DeviceReport.appendField(tmp, "main wnd",
				!prefs.getBoolean("main_wnd", false) ? 1 : 0);
		DeviceReport.appendField(tmp, "auto dl rate",
				PrefActivity.isAutoDownloadEnabled(ctx));
		DeviceReport.appendField(tmp, "eur base", PreferenceManager.
				getDefaultSharedPreferences(ctx).getBoolean("eur_base", true));
		DeviceReport.appendField(tmp, "inv rate", PreferenceManager.
				getDefaultSharedPreferences(ctx).getBoolean("show_inverse_rates", false));
		DeviceReport.appendField(tmp, "cur symbol", PrefActivity.isShowCurrencySymbol(ctx));
		DeviceReport.appendField(tmp, "percentage", PrefActivity.isShowPercentageChange(ctx));
		DeviceReport.appendField(tmp, "cnty", PreferenceManager.
				getDefaultSharedPreferences(ctx).getBoolean("show_country", false));
		DeviceReport.appendField(tmp, "max fraction", PrefActivity.getMaxFractionDigits(ctx));
		// The widget update period is printed with an 'h' unit appended.
		DeviceReport.appendJoinedValues(tmp, "widget update period", PrefActivity.getWidgetAutoUpdate(ctx), 'h');
		DeviceReport.appendField(tmp, "export folder", PrefActivity.getExportPath(ctx));
		
		DeviceReport.appendSectionHeader(tmp, "auto download works");
		// When the work list is null, the section consists of its header only. Each work's tags
		// are printed without the worker class name.
		List<WorkInfo> workInfos = AnalyticsHelper.getWorkInfoList(WorkManager.getInstance(ctx), "auto_dl_widget");
		if (workInfos != null) {
			String svcClass = AutoDownloadWorker.class.getName();
			for (WorkInfo workInfo : workInfos) {
				DeviceReport.appendField(tmp, "id", workInfo.getId());
				DeviceReport.appendField(tmp, "- tags", BillingUtils.withoutItem(workInfo.getTags(), svcClass));
				DeviceReport.appendField(tmp, "- state", workInfo.getState());
				DeviceReport.appendField(tmp, "- run attempt count", workInfo.getRunAttemptCount());
			}
		}
		
		int [] awIDs = Provider.getWidgetIds(ctx);
		// Null widget ids count as 0, which skips the loop.
		int widgetNum = awIDs == null ? 0 : awIDs.length;
		DeviceReport.appendSectionHeader(tmp, "1x1 widgets");
		DeviceReport.appendField(tmp, "num", widgetNum);
		if (widgetNum > 0) {
			for (int appWidgetId : awIDs) {
				WidgetPrefs.WidgetConfig awPref = WidgetPrefs.loadConfig(ctx, appWidgetId, 4);
				// Each widget prints one line; widget 17 with base EUR, target USD and a swapped
				// pair prints "#17, EUR/USD, inverse$".
				tmp.append("#").append(appWidgetId).append(", ").append(awPref.baseCurrency).append('/').append(awPref.targetCurrency);
				tmp.append(awPref.swapped ? ", inverse" : "").append("$\n");
			}
		}
		awIDs = Provider2x2.getWidgetIds(ctx);
		widgetNum = awIDs == null ? 0 : awIDs.length;
		DeviceReport.appendSectionHeader(tmp, "2x2 widgets");
		DeviceReport.appendField(tmp, "num", widgetNum);
		if (widgetNum > 0) {
			for (int appWidgetId : awIDs) {
				WidgetPrefs.WidgetConfig awPref = WidgetPrefs.loadConfig(ctx, appWidgetId, 1024);
				tmp.append("#").append(appWidgetId).append(", ").append(awPref.baseCurrency).append('/').append(awPref.targetCurrency);
				tmp.append(awPref.swapped ? ", inverse" : "").append("$\n");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_app_log);
		super.SetSupportActionBar(R.id.toolbar);
		ViewPager viewPager = (ViewPager) super.getView(R.id.pager);
		pagerAdapter = new LogPagerAdapter(this);
		viewPager.setAdapter(new BugReportUi.LogPagerAdapter(pagerAdapter, this, getSupportFragmentManager(), null));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		super.getMenuInflater().inflate(R.menu.menu_app_log, menu);

		return true;
	}

	@Override
	public void onDestroy() {
		AdManager.getInstance().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		if (id == R.id.email) {
			FragmentActivity act = pagerAdapter.activity;
			FragmentManager fm = act.getSupportFragmentManager();
			String tag = BugReportUi.EmailReportTask.TAG;
			if ((BugReportUi.EmailReportTask) fm.findFragmentByTag(tag) == null) {
				BugReportUi.EmailReportTask task;
				try {
					task = LogFileProvider.class.newInstance();
				} catch (Exception e) {
					return true;
				}
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(task, tag);
				AppUtil.commitSafely(act, ft);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResumeFragments() {
		super.onResumeFragments();
		if (GetResumeFragmentsCalledCount() == 1) {	
			// Load ads
			AdHolderImpl ads = (AdHolderImpl) GetAdManager();
			if (ads != null) {
				ads.loadAd(this, "/Ad/Log");
			}
			AdManager.register(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The analytics instance is fetched only when analytics is enabled.
		if (BaseApplication.getInstance().isAnalyticsEnabled()) {
			AnalyticsHelper.getAnalytics(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		BaseApplication.getInstance().isAnalyticsEnabled();
	}
	
	@Override
	public AdHolder CreateAdManager() {
		return new AdHolderImpl();
	}

}
