/*
 * Builds a plain-text diagnostic report by appending lines to a StringBuilder that the caller
 * owns, mostly one "title:value$" line per entry, where a leading "*" marks a value worth
 * attention. appendDeviceReport is the main path: it writes the notification section and then
 * system, memory, storage, environment, developer-setting, root-tool, Play services, power and
 * lock-screen entries, handing the detail to the smaller append helpers. appendDisplayInfo writes
 * a separate display section on its own. Many lines go through appendEntry, and the rest write the
 * same "$\n" terminator by hand, so the output keeps one shape. Hidden storage methods are found
 * by reflection and cached in static fields of StorageVolumeReflector on first use.
 * getSignatureDigest stands apart and turns the app's signing certificate, a salt and the package
 * name into one digest string.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.UriPermission;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.os.LocaleList;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.DiskInfo;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

import androidx.collection.ArraySet;
import androidx.core.app.NotificationManagerCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * All members are static, so a report is built by passing the same StringBuilder through
 * successive calls, and the order of those calls is the order of the sections in the output.
 */
public final class DeviceReport {

    /**
     * Writes one line per hidden VolumeInfo and then one line per hidden DiskInfo, each ending in
     * "$\n". A volume line reads "volume id:ID(path|fsUuid|diskId),STATE,TYPE", followed by
     * optional flags, free/total bytes and a description.
     */
    public static void appendStorageVolumes(final Context context, final StringBuilder outReport) {
        final StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // Without a StorageManager, neither the volume lines nor the disk lines are written, and
        // the caller gets no marker line for the gap.
        if (storageManager == null) {
            return;
        }

        // The list comes from StorageVolumeReflector rather than from the public StorageVolume
        // API, because VolumeInfo exposes the disk id, the state codes and the type codes that the
        // public class lacks.
        final List<VolumeInfo> volumeInfoList = StorageVolumeReflector.getVolumeList(storageManager);
        for (final VolumeInfo volumeInfo : volumeInfoList) {
            final File volumePath = volumeInfo.getPath();
            // The fsUuid and disk id are added inside the parentheses only when non-empty, so a
            // volume with neither prints just "(path)". A null path prints as "null".
            outReport.append("volume id:").append(volumeInfo.getId()).append('(').append(volumePath);
            if (!TextUtils.isEmpty(volumeInfo.getFsUuid())) {
                outReport.append('|').append(volumeInfo.getFsUuid());
            }
            if (!TextUtils.isEmpty(volumeInfo.getDiskId())) {
                outReport.append('|').append(volumeInfo.getDiskId());
            }
            outReport.append(')').append(',');

            final String stateName;
            // Codes that match no listed case, including any added by later platform versions,
            // print as STATE_UNKNOWN rather than as a number.
            switch (volumeInfo.getState()) {
                case VolumeInfo.STATE_UNMOUNTED :
                    stateName = "STATE_UNMOUNTED";
                    break;

                case VolumeInfo.STATE_CHECKING :
                    stateName = "STATE_CHECKING";
                    break;

                case VolumeInfo.STATE_MOUNTED :
                    stateName = "STATE_MOUNTED";
                    break;

                case VolumeInfo.STATE_MOUNTED_READ_ONLY :
                    stateName = "STATE_MOUNTED_READ_ONLY";
                    break;

                case VolumeInfo.STATE_FORMATTING :
                    stateName = "STATE_FORMATTING";
                    break;

                case VolumeInfo.STATE_EJECTING :
                    stateName = "STATE_EJECTING";
                    break;

                case VolumeInfo.STATE_UNMOUNTABLE :
                    stateName = "STATE_UNMOUNTABLE";
                    break;

                case VolumeInfo.STATE_REMOVED :
                    stateName = "STATE_REMOVED";
                    break;

                case VolumeInfo.STATE_BAD_REMOVAL :
                    stateName = "STATE_BAD_REMOVAL";
                    break;

                default :
                    stateName = "STATE_UNKNOWN";
                    break;
            }
            outReport.append(stateName).append(',');

            final String typeName;
            // As with the state, an unrecognised type code collapses to TYPE_UNKNOWN, so a new
            // volume type cannot be told apart from another unknown one in the report.
            switch (volumeInfo.getType()) {
                case VolumeInfo.TYPE_PUBLIC :
                    typeName = "TYPE_PUBLIC";
                    break;

                case VolumeInfo.TYPE_PRIVATE :
                    typeName = "TYPE_PRIVATE";
                    break;

                case VolumeInfo.TYPE_EMULATED :
                    typeName = "TYPE_EMULATED";
                    break;

                case VolumeInfo.TYPE_ASEC :
                    typeName = "TYPE_ASEC";
                    break;

                case VolumeInfo.TYPE_OBB :
                    typeName = "TYPE_OBB";
                    break;

                default :
                    typeName = "TYPE_UNKNOWN";
                    break;
            }
            outReport.append(typeName);

            // isPrimaryPhysical is tested first, and the else means a volume that is both primary
            // and physical shows only PRIMARY_PHYSICAL, never both flags.
            if (volumeInfo.isPrimaryPhysical()) {
                outReport.append(',').append("PRIMARY_PHYSICAL");
            } else if (volumeInfo.isPrimary()) {
                outReport.append(',').append("PRIMARY");
            }

            if (volumeInfo.isVisible()) {
                outReport.append(',').append("VISIBLE");
            }

            // Free and total are raw byte counts from File. From API 26 the total is also shown
            // rounded by FileUtils.roundStorageSize and then shortened to one decimal by
            // ByteSizeFormatter, which lets the figure be compared with the advertised size.
            if (volumePath != null) {
                outReport.append(',').append(volumePath.getFreeSpace()).append('/').append(volumePath.getTotalSpace());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    outReport.append("(").append(ByteSizeFormatter.formatBytesShort(FileUtils.roundStorageSize(volumePath.getTotalSpace()), 1)).append(")");
                }
            }
            // The reflective lookup of getBestVolumeDescription is cached in
            // StorageVolumeReflector.getVolumeIdMethod. While that field stays null, the lookup
            // and its warning repeat on every loop pass and on every call.
            if (StorageVolumeReflector.getVolumeIdMethod == null) {
                try {
                    StorageVolumeReflector.getVolumeIdMethod = StorageManager.class.getDeclaredMethod("getBestVolumeDescription", VolumeInfo.class);
                } catch (final NoSuchMethodException t) {
                    Log2.w(BaseApplication.getInstance(), "StorageManager.getBestVolumeDescription() not found");
                }
            }
            final Method getUuidForPathMethod = StorageVolumeReflector.getVolumeIdMethod;
            String desc = null;
            if (getUuidForPathMethod != null) {
                try {
                    // Any failure of the invoke, including a wrapped exception thrown by the
                    // target, is logged and leaves desc null, so the line simply omits the
                    // description instead of ending the report.
                    desc = (String) getUuidForPathMethod.invoke(storageManager, volumeInfo);
                } catch (Exception e) {
                    BaseApplication.logException(e, "failed to call StorageManager.getBestVolumeDescription()", true);
                }
            }
            if (desc != null) {
                outReport.append(',').append(desc);
            }

            outReport.append("$\n");
        }

        // The second cached field, StorageVolumeReflector.getPathMethod, holds the hidden getDisks
        // method. It is filled on first use in the same way, and later calls reuse it.
        if (StorageVolumeReflector.getPathMethod == null) {
            try {
                StorageVolumeReflector.getPathMethod = StorageManager.class.getDeclaredMethod("getDisks");
            } catch (final NoSuchMethodException t) {
                Log2.w(BaseApplication.getInstance(), "StorageManager.getDisks() not found");
            }
        }
        List<DiskInfo> diskInfoList = null;
        final Method getDisksMethod = StorageVolumeReflector.getPathMethod;
        if (getDisksMethod != null) {
            try {
                final Object result = getDisksMethod.invoke(storageManager);
                // A null or non-List result is turned into an exception so it meets the same
                // catch, gets logged, and leaves diskInfoList null.
                if (!(result instanceof List<?>)) {
                    throw new NullPointerException("StorageManager.getDisks() returns null!");
                }
                diskInfoList = (List<DiskInfo>) result;
            } catch (Exception e) {
                 BaseApplication.logException(e, "failed to call StorageManager.getDisks()", true);
            }
        }
        // Replacing null with an empty list lets the loop below run zero times, so a missing or
        // failing getDisks produces no disk lines rather than a crash.
        if (diskInfoList == null) {
            diskInfoList = new ArrayList<DiskInfo>();
        }
        for (final DiskInfo diskInfo : diskInfoList) {
            // A disk line reads "disk id:ID(description)", then any of the SD, USB, ADOPTABLE and
            // DEFAULT_PRIMARY flags in that order, then the size field exactly as stored.
            outReport.append("disk id:").append(diskInfo.getId()).append('(').append(diskInfo.getDescription()).append(')');

            if (diskInfo.isSd()) {
                outReport.append(',').append("SD");
            }
            if (diskInfo.isUsb()) {
                outReport.append(',').append("USB");
            }
            if (diskInfo.isAdoptable()) {
                outReport.append(',').append("ADOPTABLE");
            }
            if (diskInfo.isDefaultPrimary()) {
                outReport.append(',').append("DEFAULT_PRIMARY");
            }

            outReport.append(',').append(diskInfo.size);

            outReport.append("$\n");
        }
    }

    /**
     * Concatenates the values with no separator and writes them as one unflagged entry, with each
     * Boolean shown as T or F. For example, ('v', 17) gives "v17" and (true, '/', false) gives
     * "T/F". Callers add any separators they need as values of their own.
     */
    public static void appendJoinedValues(final StringBuilder outReport, final String title, Object... values) {
        final StringBuilder b = new StringBuilder();
        for (final Object value : values) {
            if (value instanceof Boolean) {
                b.append((Boolean)value ? 'T' : 'F');
            } else {
                b.append(value);
            }
        }
        appendEntry(outReport, title, b.toString(), false, null);
    }

    /**
     * Writes the path, mount and size lines for one storage path, each line starting with the
     * given prefix. A missing path yields a single "not exist" line when pathMustExist is set, and
     * nothing at all when it is not.
     */
    public static void appendStorageInfo(final Context context, final String path, final String prefix,
            final boolean pathMustExist, final StringBuilder io) {
        File file = new File(path);
        if (!file.exists()) {
            if (pathMustExist) {
                io.append(prefix).append(" path:").append(file.getPath()).append(", not exist$\n");
            }
            return;
        }
        io.append(prefix).append(" path:");
        appendPathWithUuid(context, io, file);
        io.append("$\n");
        // "unknown" stays in place when Environment.getStorageState throws, for example for a path
        // the platform does not treat as storage.
        String mountState = "unknown";
        try {
            mountState = Environment.getStorageState(file);
        } catch (final Throwable ignored) {
        }
        io.append(prefix).append(" mount:").append(mountState).append("$\n");
        // A StatFs failure is swallowed after the path and mount lines are already written, so the
        // section can end early without its total or avail lines.
        try {
            final StatFs stat = new StatFs(path);
            final long blockSize = stat.getBlockSize();
            final long availableBlocks = stat.getAvailableBlocks();
            io.append(prefix).append(" total:").append(stat.getTotalBytes());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final long totalBytes = stat.getTotalBytes();
                io.append("(").append(ByteSizeFormatter.formatBytesShort(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                        FileUtils.roundStorageSize(totalBytes) : totalBytes, 1)).append(")");
            }
            io.append("$\n");
            // Available bytes are availableBlocks times blockSize, both held as long so the
            // product doesn't overflow int. For example, 1000 blocks of 4096 bytes gives 4096000.
            io.append(prefix).append(" avail:").append(availableBlocks * blockSize).append("$\n");
        } catch (final Exception ignored) {
        }
    }

    /**
     * Writes a plain entry that is never flagged. A null value is written as the text "null", and
     * appendEntry never receives null from this path.
     */
    public static void appendField(final StringBuilder outReport, final String title, final Object value) {
        appendEntry(outReport, title, value == null ? "null" : value, false, null);
    }

    /**
     * Returns a new formatter on each call: two-digit year, 24-hour time and a numeric zone
     * offset, in US locale so the digits stay ASCII. SimpleDateFormat keeps mutable state, so an
     * instance shouldn't be shared across threads.
     */
    public static DateFormat createDateFormat() {
        return new SimpleDateFormat("yy/MM/dd HH:mm:ssZ", Locale.US);
    }

    /**
     * Writes the path, total, avail and optional removable lines for an app files directory,
     * labelled "internal" or "external" by the flag.
     */
    public static void appendFilesDirInfo(final Context context, final boolean internal, final StringBuilder builder, final File dir) {
        Boolean removable = null;
        try {
            // removable stays null when the platform cannot classify the directory and throws. In
            // that case the removable line is left out further down.
            removable = Environment.isExternalStorageRemovable(dir);
        } catch (Exception ignored) {
        }
        final String type = internal ? "internal " : "external ";

        builder.append(type).append("files path:");
        appendPathWithUuid(context, builder, dir);
        builder.append("$\n");

        builder.append(type).append("files total:").append(dir.getTotalSpace());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            long l = dir.getTotalSpace();
            // Rounding applies only when the directory is not known to be removable. A removable
            // card's raw total is shown as is, while an unknown or built-in volume is rounded the
            // same way appendStorageVolumes rounds.
            if (removable == null || !removable) {
                l = FileUtils.roundStorageSize(l);
            }
            builder.append("(").append(ByteSizeFormatter.formatBytesShort(l, 1)).append(")");
        }
        builder.append("$\n");
        builder.append(type).append("files avail:").append(dir.getFreeSpace()).append("$\n");

        if (removable != null) {
            builder.append(type).append("files removable:").append(removable).append("$\n");
        }
    }

    /**
     * Appends notification, system, storage and environment information to the report.
     */
    public static void appendDeviceReport(final Context context, final StringBuilder report) {
        appendSectionHeader(report, "notification info");

        // A missing NotificationManager writes one "*no notification manager" line and skips every
        // other notification entry, but the rest of the report still follows.
        final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            report.append("*no notification manager").append('$').append('\n');
        } else {
            final NotificationManagerCompat notificationManagerCompat =
                    NotificationManagerCompat.from(context);
            boolean notyEnabled = true;
            // From API 24 the compat call answers directly. Below that, the app-op state is read
            // by reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                notyEnabled = notificationManagerCompat.areNotificationsEnabled();
            } else {
                final AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                try {
                    Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                    Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                    // OP_POST_NOTIFICATION is a static field, so Field.get ignores the
                    // Integer.class argument and just returns the op code.
                    int value = (int) opPostNotificationValue.get(Integer.class);
                    // Only MODE_ALLOWED counts as enabled. Any other mode means the user has
                    // blocked the app's notifications, and any reflection failure falls back to
                    // enabled in the catch.
                    notyEnabled = ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
                } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
                        | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                    // Assume enabled when the check is not possible
                    notyEnabled = true;
                }
            }
            final boolean userBlocksNoty = !notyEnabled;
            appendBoolean(report, "user blocks noty", userBlocksNoty);
            // Blocked channels are listed only while the app as a whole is not blocked. When it is
            // blocked, every channel is effectively silent, so listing them would add nothing.
            if (!userBlocksNoty) {
                ArraySet<String> blockedChannels;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    blockedChannels = new ArraySet<>();
                    for (final NotificationChannel channel : manager.getNotificationChannels()) {
                        // A channel counts as blocked only when its importance is IMPORTANCE_NONE.
                        // Low or min importance channels still show their notifications.
                        if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                            blockedChannels.add(channel.getId());
                        }
                    }
                    // An empty set is turned into null so that the single null check below covers
                    // both "no blocked channels" and "API below 26".
                    if (blockedChannels.size() <= 0) {
                        blockedChannels = null;
                    }
                } else {
                    blockedChannels = null;
                }
                if (blockedChannels != null) {
                    for (final String channel : blockedChannels) {
                        appendField(report, "*user blocks noty channel", channel);
                    }
                }
            }

            StatusBarNotification[] notifications = null;
            try {
                // A failing getActiveNotifications is logged and leaves notifications null, so the
                // active-notification lines are skipped while the channel lines below still print.
                notifications = notificationManager.getActiveNotifications();
            } catch (Exception e) {
                BaseApplication.logException(e, "getActiveNotifications", true);
            }
            if (notifications != null && notifications.length > 0) {
            context.getPackageName();
            for (final StatusBarNotification notification : notifications) {
                report.append("noty #").append(notification.getId()).append(':');
                // Titles are shortened to 32 characters and texts to 16 by
                // ByteSizeFormatter.ellipsize. This keeps each notification to two short lines and
                // limits how much user content goes into the report.
                report.append(ByteSizeFormatter.ellipsize(NotificationExtras.getExtraText(notification, Notification.EXTRA_TITLE), 32)).append('$').append('\n');
                report.append("  ").append(ByteSizeFormatter.ellipsize(NotificationExtras.getExtraText(notification, Notification.EXTRA_TEXT), 16));
                final Notification notification2 = notification.getNotification();
                // FLAG_GROUP_SUMMARY is a bit in flags, so it is tested with a mask and not with
                // equality.
                if (notification2 != null && (notification2.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
                    report.append(", group_summary");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                        notification.isGroup()) {
                    // When the group key is unavailable, the text "null" is printed inside the
                    // parentheses.
                    report.append(", in_group(").append(notification2 == null ? null : notification2.getGroup()).append(')');
                }
                final String channelID;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notification2 != null) {
                    channelID = notification2.getChannelId();
                } else {
                    channelID = null;
                }
                if (channelID != null) {
                    report.append(", channel(").append(channelID).append(')');
                }
                report.append('$').append('\n');
            }
            }

            // Channel groups are listed only above API 27, which is where isBlocked also exists. A
            // blocked group's line gets the "*" prefix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                    final List<NotificationChannelGroup> groups = notificationManager.getNotificationChannelGroups();
                    if (groups != null) {
                        for (final NotificationChannelGroup group : groups) {
                            final boolean groupEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? !group.isBlocked() : true;
                            report.
                                    append(!groupEnabled ? "*" : "").append("group:").append(group.getId()).
                                    append('(').append(group.getName()).append(')').
                                    append('$').append('\n');
                        }
                    }
                }

                final List<NotificationChannel> list = notificationManager.getNotificationChannels();
                if (list != null) {
                    for (final NotificationChannel channel : list) {
                        final int importance = channel.getImportance();
                        final String impName;
                        // Importance values outside the listed constants print with their number,
                        // for example IMPORTANCE_UNKNOWN(7), so that unexpected values remain
                        // visible.
                        switch (importance) {
                            case NotificationManager.IMPORTANCE_UNSPECIFIED: impName = "IMPORTANCE_UNSPECIFIED"; break;
                            case NotificationManager.IMPORTANCE_NONE:        impName = "IMPORTANCE_NONE"; break;
                            case NotificationManager.IMPORTANCE_MIN:         impName = "IMPORTANCE_MIN"; break;
                            case NotificationManager.IMPORTANCE_LOW:         impName = "IMPORTANCE_LOW"; break;
                            case NotificationManager.IMPORTANCE_DEFAULT:     impName = "IMPORTANCE_DEFAULT"; break;
                            case NotificationManager.IMPORTANCE_HIGH:        impName = "IMPORTANCE_HIGH"; break;
                            case NotificationManager.IMPORTANCE_MAX:         impName = "IMPORTANCE_MAX"; break;
                            default:                                         impName = "IMPORTANCE_UNKNOWN(" + importance + ")"; break;
                        }
                        // A channel at IMPORTANCE_NONE is flagged with "*" just as in the
                        // blocked-channel list above. The optional sound, vibrate, led, badge and
                        // pass_dnd words appear only when the feature is on.
                        final boolean enabled = importance != NotificationManager.IMPORTANCE_NONE;
                        final boolean sound = (channel.getSound() != null);
                        final boolean vibr = channel.shouldVibrate();
                        final boolean led = channel.shouldShowLights();
                        final boolean bypass = channel.canBypassDnd();
                        final boolean badge  = channel.canShowBadge();
                        final int vsv = channel.getLockscreenVisibility();
                        final String vsvName;
                        switch (vsv) {
                        case Notification.VISIBILITY_PRIVATE: vsvName = "VISIBILITY_PRIVATE"; break;
                        case Notification.VISIBILITY_PUBLIC:  vsvName = "VISIBILITY_PUBLIC"; break;
                        case Notification.VISIBILITY_SECRET:  vsvName = "VISIBILITY_SECRET"; break;
                        case NotificationManager.VISIBILITY_NO_OVERRIDE: vsvName = "VISIBILITY_NO_OVERRIDE"; break;
                        default: vsvName = "VISIBILITY_UNKNOWN(" + vsv + ")"; break;
                        }
                        report.
                                append(!enabled ? "*" : "").append("channel:").append(channel.getId()).
                                append('(').append(channel.getName()).append(')').
                                append(", ").append(impName).
                                append(sound ? ", sound" : "").append(vibr ? ", vibrate" : "").
                                append(led ? ", led" : "").append(badge ? ", badge" : "").
                                append(bypass ? ", pass_dnd" : "");
                        // The lock-screen visibility is printed only when the channel overrides
                        // the default. VISIBILITY_NO_OVERRIDE is the usual case and would add
                        // noise to every line.
                        if (vsv != NotificationManager.VISIBILITY_NO_OVERRIDE) {
                            report.append(", lock screen ").append(vsvName);
                        }
                        report.
                                append('$').append('\n');
                    }
                }
            }
        }

        // One formatter is used both for the last boot time and for the grant times of persisted
        // URI permissions, so both appear in the same format.
        final DateFormat dateFormat = createDateFormat();

        appendSectionHeader(report, "system info");
        appendField(report, "manufacture", Build.MANUFACTURER);
        appendField(report, "brand", Build.BRAND);
        appendField(report, "device", Build.DEVICE);
        appendField(report, "model", Build.MODEL);
        appendField(report, "product", Build.PRODUCT);
        appendField(report, "version.release", Build.VERSION.RELEASE);
        appendField(report, "version.codename", Build.VERSION.CODENAME);
        appendField(report, "build",  Build.DISPLAY);
        appendField(report, "security_patch",  Build.VERSION.SECURITY_PATCH);
        appendField(report, "sdk_version", Build.VERSION.SDK_INT);
        // Inside this branch the preview SDK value is never zero, so the value.equals(0) test is
        // false and the line always gets the "*" prefix.
        if (Build.VERSION.PREVIEW_SDK_INT != 0) {
            final Object value = Build.VERSION.PREVIEW_SDK_INT;
            report.append(value.equals(0) ? "" : "*").append("preview_sdk_version").append(':').append(value instanceof Boolean ? (Boolean)value ? 'T' : 'F' : value).append('$').append('\n');
        }

        final boolean isAndroidOne = DeviceInfo.isAndroidOne(context);
        final boolean isGoogleDialer = DeviceInfo.isGoogleDialer(context);
        // When both checks are true, isAndroidOne takes priority. The other label is used only
        // when isGoogleDialer alone is true.
        if (isAndroidOne || isGoogleDialer) {
            final String flavor;
            if (isAndroidOne) {
                flavor = "Android One";
            } else {
                flavor = "Android Go";
            }
            appendField(report, "*google_experience", flavor);
        }

        if (DeviceInfo.isSamsung()) {
            final OneUiInfo info = OneUiInfo.getInstance();
            // Read the One UI version property once and cache it
            if (info.oneUiVersion == null) {
                final String property = SystemHelper.getStringPropertyOrDefault("ro.build.version.oneui", null);
                info.oneUiVersion = property == null ? "" : property;
            }
            final String oneUiVersion = info.oneUiVersion;
            long oneUi;
            // An empty or non-numeric property value both produce -1, so the entry never fails and
            // -1 always means the value is not known.
            if (!oneUiVersion.isEmpty()) {
                try {
                    oneUi = Long.parseLong(oneUiVersion);
                } catch (Exception e) {
                    oneUi = -1L;
                }
            } else {
                oneUi = -1L;
            }
            appendField(report, "*one_ui", oneUi);
        }

        if (DeviceInfo.isMiui()) {
            // Produces a single line of the form "name(number)", with the version name and version
            // number taken from DeviceInfo.
            appendJoinedValues(report, "*miui_os", DeviceInfo.getMiuiVersionName(), '(', DeviceInfo.getMiuiVersionNumber(), ')');
            final int value = MiuiUtil.getMiuiOptimization(context);
            // The flag is true when the setting is present and nonzero, or when it is absent
            // (Integer.MIN_VALUE) and the version number is at least 12. An absent setting on an
            // older version therefore reads as false.
            appendBoolean(report, "miui_optimization", ((value != Integer.MIN_VALUE && value != 0) ||
                    (MiuiUtil.getMiuiOptimization(context) == Integer.MIN_VALUE && DeviceInfo.getMiuiVersionNumber() >= 12)));
        }

        if (DeviceInfo.getLineageSdkVersion() != 0) {
            // A zero version means the check found nothing, so no line is written. For example, a
            // version of 9 prints as "v9".
            appendJoinedValues(report, "*lineage_os", 'v', DeviceInfo.getLineageSdkVersion());
        }

        appendField(report, "lang(cur)", LocaleManager.toLocaleTag(LocaleManager.getContextLocale(context)));
        appendField(report, "lang(sys)", LocaleManager.toLocaleTag(LocaleManager.getSystemLocale()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Every system locale is converted to a tag and printed as one bracketed list by
            // Arrays.toString, such as "[en-US, fr-FR]".
            LocaleList localeList = LocaleManager.getSystemConfiguration().getLocales();
            final int supported = localeList.size();
            if (supported > 0) {
                String[] localeStringList = new String[supported];
                for (int i = 0; i < supported; ++i) {
                    localeStringList[i] = LocaleManager.toLocaleTag(localeList.get(i));
                }
                appendField(report, "lang(all_sys)", Arrays.toString(localeStringList));
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int bootCount = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // boot_count is a Global setting whose default here is 0. A read failure also
                    // leaves 0, so 0 cannot be told apart from "unknown".
                    bootCount = Settings.Global.getInt(context.getContentResolver(), "boot_count", 0);
                } catch (Exception ignored) {}
            }
            appendField(report, "boot_cnt", bootCount);
        }
        // Boot time is the wall-clock time minus the time since boot. For example, a current time
        // of 1000000 ms and an elapsed time of 400000 ms give 600000 ms. A later change to the
        // wall clock shifts this value.
        appendField(report, "last_boot", dateFormat.format(Long.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime())));

        // Without an ActivityManager, both the memory line and the low_ram_device line are left
        // out.
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final boolean below1GiB;
        if (activityManager != null) {
            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            // The threshold is 10^9 bytes in decimal, so a device reporting 1000000000 bytes or
            // more is not marked. The line gets "*" when the system reports low memory or the
            // total is below that threshold.
            below1GiB = memoryInfo.totalMem < 1_000_000_000L;
            appendJoinedValues(report,
                    memoryInfo.lowMemory || below1GiB ? "*mem" : "mem",
                    ByteSizeFormatter.formatBytesPlain(memoryInfo.availMem, 2, true), '/',
                    ByteSizeFormatter.formatBytesPlain(memoryInfo.totalMem, 2, true),
                    below1GiB ? "/Less1GB, " : ", ",
                    "low_threashold/",
                    ByteSizeFormatter.formatBytesPlain(memoryInfo.threshold, 2, true),
                    memoryInfo.lowMemory ? ", cur_is_low" : "");
            appendBoolean(report, "low_ram_device", DeviceUtils.isLowRamDevice(context));
        }

        appendField(report, "cpus", Runtime.getRuntime().availableProcessors());

        final int app_sdk = SdkInfo.getTargetSdk(context);

        // On API 30 and later, an app targeting 30 or higher reports isExternalStorageManager,
        // while a lower target reports its legacy-storage request. On API 29 with target 29 or
        // higher, the legacy-storage request is reported. Every other combination reports true.
        appendField(report, "external storage mgr", Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                app_sdk >= Build.VERSION_CODES.R ?
                Environment.isExternalStorageManager() : context.getApplicationInfo().hasRequestedLegacyExternalStorage() :
                Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && app_sdk >= Build.VERSION_CODES.Q ?
                context.getApplicationInfo().hasRequestedLegacyExternalStorage() : true);

        // A failure leaves the directory null, which prints as "null", and the StatFs block below
        // is then skipped.
        File externalStorageDirectory = null;
        try {
            externalStorageDirectory = Environment.getExternalStorageDirectory();
        } catch (Throwable ignored) {
        }
        report.append("external storage path:");
        appendPathWithUuid(context, report, externalStorageDirectory);
        report.append("$\n");
        String externalStorageState;
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (Throwable ignored) {
            externalStorageState = "unknown";
        }
        appendField(report, "external storage mount", externalStorageState);
        final boolean removable = Environment.isExternalStorageRemovable();
        appendField(report, "external storage removable", removable);
        appendField(report, "external storage emulated", StoragePaths.isExternalStorageEmulated());
        if (externalStorageDirectory != null) {
            try {
                final StatFs stat = new StatFs(externalStorageDirectory.getPath());
                final long blockSize = stat.getBlockSize();
                final long availableBlocks = stat.getAvailableBlocks();
                report.append("external storage total:").append(stat.getTotalBytes());
                // The rounded total in parentheses appears only from API 26 and only for emulated
                // storage. Removable storage shows its raw total inside the parentheses, while
                // other storage is rounded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && StoragePaths.isExternalStorageEmulated()) {
                    report.append("(").append(ByteSizeFormatter.formatBytesShort(removable ? stat.getTotalBytes() : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                            FileUtils.roundStorageSize(stat.getTotalBytes()) : stat.getTotalBytes()), 1)).append(")");
                }
                report.append("$\n");
                // The same blocks-times-size product as appendStorageInfo, written through
                // appendField so it keeps the standard line format.
                appendField(report, "external storage avail", availableBlocks * blockSize);
            } catch (final Exception ignored) {
            }
        }

        try {
            // The returned array can contain null entries for volumes that are not currently
            // available. Those are skipped, and each remaining directory gets its own external
            // files block.
            final File[] dirs = context.getExternalFilesDirs(null);
            if (dirs != null) {
                for (final File dir : dirs) {
                    if (dir == null) {
                        continue;
                    }
                    appendFilesDirInfo(context, false, report, dir);
                }
            }
        } catch (final Throwable ignored) {
        }

        // readMountInfo returns either null, which prints "asec:null", or a pair holding a Boolean
        // at index 0 and a path String at index 1. The path is printed only when the Boolean is
        // true.
        final Object[] mountData = StoragePaths.readMountInfo();
        if (mountData == null) {
            appendField(report, "asec", null);
        } else {
            final boolean defined = (Boolean)mountData[0];
            final String path = (String)mountData[1];
            appendBoolean(report, "asec defined", defined);
            if (defined) {
                appendField(report, "asec path", path);
            }
        }

        // Both properties default to false when they are unset, so only an explicit true value
        // gets the "*" prefix through appendBoolean.
        appendBoolean(report, "adoptable_has", SystemHelper.getBooleanProperty("vold.has_adoptable", false));
        appendBoolean(report, "adoptable_force", SystemHelper.getBooleanProperty("persist.fw.force_adoptable", false));
        final String adoptablePreference = SystemHelper.getStringProperty("persist.sys.adoptable");
        if (!TextUtils.isEmpty(adoptablePreference)) {
            appendField(report, "*adoptable_prop", adoptablePreference);
        }

        final Method getDisksMethod = StorageVolumeReflector.getPathMethod;
        // The device counts as encrypted only when ro.crypto.state equals "encrypted", ignoring
        // case. The encryption type is lower-cased with a fixed locale, so locale rules cannot
        // change the text.
        final boolean isDeviceEncrypted = "encrypted"
                .equalsIgnoreCase(SystemHelper.getStringPropertyOrDefault("ro.crypto.state", ""));
        appendField(report, "device_encrypted", isDeviceEncrypted);
        if (isDeviceEncrypted) {
            appendField(report, "encrypted_type", !"encrypted".equalsIgnoreCase(SystemHelper.getStringPropertyOrDefault("ro.crypto.state", "")) ? null : SystemHelper.getStringPropertyOrDefault("ro.crypto.type", "").toLowerCase(Locale.US));
        }

        appendField(report, "primary_physical", SystemHelper.getBooleanProperty("ro.vold.primary_physical", false));

        final String[] fallbackPaths = StoragePaths.getFallbackPaths();
        if (fallbackPaths != null && fallbackPaths.length > 0) {
            // index is counted for every entry, including the skipped empty ones, so the labels
            // keep each path's position. For example, with three paths where the second is empty,
            // the labels read (1/3) and (3/3).
            int allPaths = fallbackPaths.length;
            int index = 0;
            for (String fallbackPath : fallbackPaths) {
                ++index;
                if (TextUtils.isEmpty(fallbackPath)) {
                    continue;
                }
                appendStorageInfo(context, fallbackPath, String.format(Locale.US, "2nd external storage(%d/%d)", index, allPaths), true, report);
            }
        }

        // Because pathMustExist is true, a missing data directory still produces a "not exist"
        // line rather than disappearing from the report.
        appendStorageInfo(context, Environment.getDataDirectory().getPath(), "internal storage", true, report);

        try {
            final File dir = context.getFilesDir();
            if (dir != null) {
                appendFilesDirInfo(context, true, report, dir);
            }
        } catch (final Throwable ignored) {
        }

        // The hidden-API volume and disk lines go here, between the files-directory info and the
        // public StorageVolume list that follows.
        appendStorageVolumes(context, report);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (storageManager != null) {
                final List<StorageVolume> volumeList = storageManager.getStorageVolumes();
                // Each public StorageVolume line reads "storage volume uuid:UUID(state)" with
                // optional PRIMARY, EMULATED and REMOVABLE flags. A volume without a UUID prints
                // "null" in its place.
                for (final StorageVolume volume : volumeList) {
                    report.append("storage volume uuid:").append(volume.getUuid()).append('(').append(volume.getState()).append(')');
                    if (volume.isPrimary()) {
                        report.append(',').append("PRIMARY");
                    }
                    if (volume.isEmulated()) {
                        report.append(',').append("EMULATED");
                    }
                    if (volume.isRemovable()) {
                        report.append(',').append("REMOVABLE");
                    }
                    final String description = volume.getDescription(context);
                    if (description != null) {
                        report.append(',').append(description);
                    }
                    report.append("$\n");
                }
            }
        }

        appendField(report, "env android root", System.getenv("ANDROID_ROOT"));
        appendField(report, "env external storage", System.getenv("EXTERNAL_STORAGE"));
        appendField(report, "env secondary storage", System.getenv("SECONDARY_STORAGE"));

        final List<UriPermission> perms = context.getContentResolver().getPersistedUriPermissions();
        // The count line and the per-permission lines appear only when at least one grant is
        // persisted. Each grant uses its URI as the title and a value such as "rw, <time>", or "r,
        // <time>" for a read-only grant.
        if (perms.size() > 0) {
            appendField(report, "granted uri access permissions", perms.size());
            for (final UriPermission perm : perms) {
                appendJoinedValues(report,
                        perm.getUri().toString(),
                        perm.isReadPermission() ? "r" : "",
                        perm.isWritePermission() ? "w" : "",
                        ", ", dateFormat.format(Long.valueOf(perm.getPersistedTime())));
            }
        }

        appendDeveloperSettings(context, report);

        appendField(report, "SELinux enforcing", Cipher.isSelinuxEnforcing());

        boolean hasBB = false;
        // The existence check holds the Cipher class lock, the same lock the ToyBox command takes
        // below. Any other code that locks Cipher.class is serialised with these checks.
        synchronized (Cipher.class) {
            try {
                String[] pathList = {"/system/xbin/busybox"};
                for (String path : pathList) {
                    if (new File(path).exists()) {
                        hasBB = true;
                        break;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        appendField(report, "BusyBox", hasBB ? Cipher.getBusyBoxVersion() : "no");

        final String toyBoxVersion;
        if (!Cipher.hasToyBox()) {
            toyBoxVersion = "no";
        } else {
            synchronized (Cipher.class) {
                List<String> toyBoxOutputList = SystemHelper.runCommand(RootProbe.TOYBOX_VERSION.commands);
                // An empty output is treated as an error
                if (toyBoxOutputList != null && toyBoxOutputList.size() == 0) {
                    toyBoxOutputList = null;
                }
                final String output;
                if (toyBoxOutputList == null) {
                    output = "err";
                } else {
                    output = toyBoxOutputList.get(0);
                }
                toyBoxVersion = output;
            }
        }
        appendField(report, "ToyBox", toyBoxVersion);

        final boolean ROOT = Cipher.isRooted();
        appendBoolean(report, "rooted", ROOT);
        // The package lookup runs only on rooted devices. getPackageInfo throws
        // NameNotFoundException when the package is absent, and that case, like any other failure,
        // is caught and skips the line.
        if (ROOT) {
            try {
                PackageInfo xposedInstaller = PackageManagerHolder.getPackageManager(context).getPackageInfo("de.robv.android.xposed.installer", 0);
                if (xposedInstaller != null) {
                    appendJoinedValues(report, "*xposed", xposedInstaller.versionName, '(', PackageUtils.getVersionCode(xposedInstaller), ')');
                }
            } catch (Throwable e) {
                // Not installed or not accessible
            }
        }

        final Object[] playServices = PlayServices.getVersionInfo(context);
        // playServices is either null, giving "*...not installed", or an array whose element 0 is
        // a String and whose element 1 is printed in parentheses after it.
        report.append(playServices != null ? "" : "*").append("google play services:");
        if (playServices != null) {
            report.append((String)playServices[0]).append('(').append(playServices[1]).append(')');
        } else {
            report.append("not installed");
        }
        // Any result other than 0 (ConnectionResult.SUCCESS) adds "not available". This can happen
        // even when a version was printed, for example when the installed copy is outdated or
        // disabled.
        if (com.google.android.gms.common.GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) != 0) {
            report.append(", ").append("not available");
        }
        report.append('$').append('\n');

        final String gvnVersion = PackageUtils.getVersionName(context, "com.android.vending");
        // The line is flagged with "*" and reads "not installed" when PackageUtils returns no
        // version name for the package.
        report.append(gvnVersion != null ? "" : "*").append("google play:").append(gvnVersion != null ? gvnVersion : "not installed").append('$').append('\n');

        boolean powerSaveModeEnabled = false;
        final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            powerSaveModeEnabled = powerManager.isPowerSaveMode();
            appendBoolean(report, "power saver on", powerSaveModeEnabled);
        }
        // powerSaveModeEnabled can only be true after powerManager proved non-null above, so
        // powerManager cannot be null here. The line is flagged whenever saver mode changes
        // location behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && powerSaveModeEnabled) {
            final int locModeInPowerSave = powerManager.getLocationPowerSaveMode();
            report.append(locModeInPowerSave == PowerManager.LOCATION_MODE_NO_CHANGE ? "" : "*").append("loc mode when power saver on:").append(describeLocationMode(locModeInPowerSave)).append('$').append('\n');
        }

        appendLockScreenInfo(context, report);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // appendBooleanStrict flags these lines when the answer is false, because a missing
            // capability is the notable case.
            appendBooleanStrict(report, "support pip", PipUtils.isPictureInPictureSupported(context));
        }
        appendBooleanStrict(report, "support sys_alert", SystemHelper.isSystemAlertWindowSupported(context));
    }

    /**
     * Writes the file's path and, from API 26, its storage UUID in parentheses. A null file prints
     * as "null" with no parentheses, and a UUID that cannot be found prints as "(null)".
     */
    public static void appendPathWithUuid(final Context context, final StringBuilder io, final File file) {
        io.append(file == null ? "null" : file.getPath());
        if (file != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final StorageManager storageManager = (StorageManager)context.getSystemService(StorageManager.class);
            io.append('(');
            UUID result = null;
            final Method getUuidForPathMethod = StorageVolumeReflector.getPathMethod;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    // An IllegalArgumentException is logged only as a warning. Any other
                    // exception, including a null StorageManager, is logged as an error and leaves
                    // result null.
                    result = storageManager.getUuidForPath(file);
                } catch (final IllegalArgumentException e) {
                    Log2.w(BaseApplication.getInstance(), "failed to get UUID for " + file);
                } catch (final Exception e) {
                    Log2.e(BaseApplication.getInstance(), "failed to get UUID for " + file, e);
                }
            }
            io.append(result);
            io.append(')');
        }
    }

    public static void appendSectionHeader(final StringBuilder outReport, final String title) {
        // A section header is a blank line, the title and a row of "=" characters, so each section
        // starts on a fresh line even if the previous entry was written without a trailing
        // newline.
        outReport.
                append('\n').append(title).append('\n').append("=======================").
                append('\n');
    }

    public static String describeLocationMode(int locMode) {
        // Codes outside the four known modes print with their number, such as UNKNOWN(9), so they
        // are not hidden.
        switch (locMode) {
        case PowerManager.LOCATION_MODE_NO_CHANGE:
            return "NO_CHANGE";
        case PowerManager.LOCATION_MODE_GPS_DISABLED_WHEN_SCREEN_OFF:
            return "GPS_DISABLED_WHEN_SCREEN_OFF";
        case PowerManager.LOCATION_MODE_ALL_DISABLED_WHEN_SCREEN_OFF:
            return "ALL_DISABLED_WHEN_SCREEN_OFF";
        case PowerManager.LOCATION_MODE_FOREGROUND_ONLY:
            return "FOREGROUND_ONLY";
        default:
            return "UNKNOWN(" + locMode + ")";
        }
    }

    public static void appendBoolean(final StringBuilder outReport, final String title, final boolean value) {
        // Flags the line with "*" when the value is true, since most of the boolean entries
        // describe an unusual state when they are set.
        appendEntry(outReport, title, value, true, Boolean.TRUE);
    }

    public static void appendEntry(final StringBuilder outReport, final String title, final Object value,
            final boolean emphasized, final Object matchingValue) {
        // The "*" appears only when emphasized is set and the value equals matchingValue. Because
        // of the short-circuit, equals is reached only from appendBoolean and appendBooleanStrict,
        // which always pass a boxed non-null Boolean.
        outReport.
                append(!emphasized || !value.equals(matchingValue) ? "" : "*").
                append(title).append(':').append(value instanceof Boolean ? ((Boolean)value ? 'T' : 'F') : value).append('$').append('\n');
    }

    public static void appendBooleanStrict(final StringBuilder outReport, final String title, final boolean condition) {
        // The mirror of appendBoolean: the line is flagged when the condition is false.
        appendEntry(outReport, title, condition, true, Boolean.FALSE);
    }

    public static void appendDisplayInfo(final Context context, final StringBuilder report) {
        final ContentResolver cr = context.getContentResolver();

        // The display is fetched once for the metrics and the pixel format, and again below for
        // the rotation.
        final Display display = DisplayUtils.getDisplay(context);

        appendSectionHeader(report, "display info");
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        int rotation = DisplayUtils.getDisplay(context).getRotation();
        final Point point = new Point();
        DisplayUtils.getRealScreenSize(context, point);
        int rawWidth = point.x, rawHeight = point.y;
        // At 90 or 270 degrees the axes are swapped to give the natural orientation. For example,
        // a 2400x1080 panel seen at ROTATION_90 is reported as 1080/2400, whatever the current
        // rotation.
        if (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90) {
            int tmp = rawWidth;
            rawWidth = rawHeight;
            rawHeight = tmp;
        }
        appendJoinedValues(report, "nature raw width/height", rawWidth, '/', rawHeight);
        DisplayUtils.getWindowSize(context, point);
        int w = point.x, h = point.y;
        if (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90) {
            int tmp = w;
            w = h;
            h = tmp;
        }
        appendJoinedValues(report, "nature cur width/height", w, '/', h);
        // The size class is a masked field whose values are ordered, so >= XLARGE matches xlarge
        // and anything above it. Below that, only the Cipher.isLargeScreen result is printed.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            appendBoolean(report, "xlarge screen", true);
        } else {
            appendBoolean(report, "large screen", Cipher.isLargeScreen(context));
        }
        appendField(report, "rotation", DisplayUtils.rotationName(rotation));
        appendJoinedValues(report, "cur width/height", displayMetrics.widthPixels, '/', displayMetrics.heightPixels);
        // -1 is the default when the setting is missing. user_rotation is passed through
        // rotationName with the same -1 default.
        appendField(report, "acce_rotation", Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -1));
        appendField(report, "user_rotation", DisplayUtils.rotationName(Settings.System.getInt(cr, "user_rotation", -1)));
        appendField(report, "density", displayMetrics.density);
        appendField(report, "scaled_density", displayMetrics.scaledDensity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The default density stays 0 when WindowManagerGlobal or its service cannot be
            // reached. It becomes -1 when the service was found but getInitialDisplayDensity
            // failed, so the two failures can be told apart.
            int defaultDensity = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Object wmBinder = null;
                try {
                    Class<?> wmiClass = Class.forName("android.view.WindowManagerGlobal");
                    Method getWindowManagerServiceMethod = wmiClass.getMethod("getWindowManagerService");
                    wmBinder = getWindowManagerServiceMethod.invoke(null);
                } catch (Exception e) {
                    // Hidden API may be unavailable
                }
                if (wmBinder != null) {
                    defaultDensity = -1;
                    try {
                        Method getInitialDisplayDensityMethod = wmBinder.getClass().getMethod("getInitialDisplayDensity", Integer.TYPE);
                        defaultDensity = (int) getInitialDisplayDensityMethod.invoke(wmBinder, Display.DEFAULT_DISPLAY);
                    } catch (Exception e) {
                        // Hidden API may be unavailable
                    }
                }
            }
            appendField(report, "default density_dpi", defaultDensity);
        }
        appendField(report, "density_dpi", displayMetrics.densityDpi);
        appendField(report, "pixel_format", display.getPixelFormat());

        final Configuration currentConfiguration = context.getResources().getConfiguration();
        if (currentConfiguration != null) {
            appendField(report, "font_scale(A:cur cfg)", currentConfiguration.fontScale);
            // NaN is the marker for "setting absent", because any real scale is a finite number.
            // The system-setting line is written only when a value was actually stored.
            final float fontScale = Settings.System.getFloat(cr, Settings.System.FONT_SCALE, Float.NaN);
            if (!Float.isNaN(fontScale)) {
                appendField(report, "font_scale(B:sys setting)", fontScale);
            }
        }

        final String nightModeName;
        {
            // -1 is not a valid night mode, so it survives only when the UiModeManager is missing
            // or throws, and then prints as UNKNOWN(-1).
            int value = -1;
            try {
                UiModeManager uiMgr = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
                if (uiMgr != null) {
                    value = uiMgr.getNightMode();
                }
            } catch (Throwable ignored) {
            }
            switch (value) {
            case UiModeManager.MODE_NIGHT_AUTO:   nightModeName = "AUTO"; break;
            case UiModeManager.MODE_NIGHT_NO:     nightModeName = "NO"; break;
            case UiModeManager.MODE_NIGHT_YES:    nightModeName = "YES"; break;
            case UiModeManager.MODE_NIGHT_CUSTOM: nightModeName = "CUSTOM"; break;
            default: nightModeName = "UNKNOWN(" + value + ")"; break;
            }
        }
        appendField(report, "sys_night_mode", nightModeName);
        final String appNightModeName;
        // This reads the app's own resolved configuration and not the system setting, so it can
        // differ from sys_night_mode when the app overrides its night mode.
        switch (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
        case Configuration.UI_MODE_NIGHT_YES:       appNightModeName = "YES"; break;
        case Configuration.UI_MODE_NIGHT_NO:        appNightModeName = "NO"; break;
        case Configuration.UI_MODE_NIGHT_UNDEFINED: appNightModeName = "UNDEFINED"; break;
        default: appNightModeName = "UNKNOWN(" + (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) + ")"; break;
        }
        appendField(report, "ui_night_mode", appNightModeName);
        final String sysUiModeType;
        {
            // NORMAL is the fallback when the UiModeManager is unavailable, so a missing service
            // shows up as an ordinary phone mode and not as unknown.
            int value = Configuration.UI_MODE_TYPE_NORMAL;
            UiModeManager uiModeManager = null;
            try {
                uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
                if (uiModeManager != null) {
                    value = uiModeManager.getCurrentModeType();
                }
            } catch (Throwable ignored) {
            }
            switch (value) {
            case Configuration.UI_MODE_TYPE_UNDEFINED: sysUiModeType = "UNDEFINED"; break;
            case Configuration.UI_MODE_TYPE_NORMAL:    sysUiModeType = "NORMAL"; break;
            case Configuration.UI_MODE_TYPE_DESK:      sysUiModeType = "DESK"; break;
            case Configuration.UI_MODE_TYPE_CAR:       sysUiModeType = "CAR"; break;
            case Configuration.UI_MODE_TYPE_TELEVISION: sysUiModeType = "TELEVISION"; break;
            case Configuration.UI_MODE_TYPE_APPLIANCE: sysUiModeType = "APPLIANCE"; break;
            case Configuration.UI_MODE_TYPE_WATCH:     sysUiModeType = "WATCH"; break;
            case Configuration.UI_MODE_TYPE_VR_HEADSET: sysUiModeType = "VR_HEADSET"; break;
            default: sysUiModeType = "UNKNOWN(" + value + ")"; break;
            }
        }
        appendField(report, "ui_mode", sysUiModeType);
    }

    public static void appendLockScreenInfo(final Context context, final StringBuilder outReport) {
        // flag is set only for "show all", so the line is flagged when notifications are hidden
        // entirely or their sensitive content is hidden. Any read failure falls back to "show all"
        // without a flag.
        boolean flag = false;
        String settingValue;
        try {
            final ContentResolver cr = context.getContentResolver();
            final boolean showNoty = Settings.Secure.getInt(cr, "lock_screen_show_notifications", 0) != 0;
            if (!showNoty) {
                settingValue = "hide all";
            } else {
                final boolean privateNotifyOnLockScreen = Settings.Secure.getInt(cr, "lock_screen_allow_private_notifications", 0) != 0;
                if (privateNotifyOnLockScreen) {
                    settingValue = "show all";
                    flag = true;
                } else {
                    settingValue = "hide sensitive";
                }
            }
        } catch (final Throwable ignored) {
            settingValue = "show all";
            flag = true;
        }
        outReport.append(flag ? "" : "*").append("noty on locked screen:").append(settingValue).append("$\n");
    }

    public static void appendDeveloperSettings(final Context context, final StringBuilder report) {
        boolean developerOptionsEnabled;
        try {
            // Each developer setting is read with a default of 0, and any read failure counts as
            // off, so an unreadable setting is never flagged.
            developerOptionsEnabled = Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
        } catch (Exception e) {
            developerOptionsEnabled = false;
        }
        appendBoolean(report, "developer options", developerOptionsEnabled);

        boolean dontKeepActivities;
        try {
            dontKeepActivities = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0;
        } catch (Exception e) {
            dontKeepActivities = false;
        }
        // Each developer-option line is flagged only when developer options are on and the option
        // differs from its default. When developer options are off, the values are printed without
        // a flag.
        report.append(developerOptionsEnabled && dontKeepActivities ? "*" : "").append("don't keep activities:").append(dontKeepActivities).append("$\n");

        Object singleton = null;
        try {
            // The hidden ActivityManagerNative singleton is fetched once and used only for
            // getProcessLimit. Any failure leaves it null.
            Class<?> anmClass = Class.forName("android.app.ActivityManagerNative");
            Method getDefaultMethod = anmClass.getMethod("getDefault");
            singleton = getDefaultMethod.invoke(null);
        } catch (Exception e) {
            // Hidden API may be unavailable
        }

        final int currentLimit;
        if (singleton == null) {
            currentLimit = Integer.MIN_VALUE;
        } else {
            int value = Integer.MIN_VALUE;
            try {
                Integer r = (Integer)singleton.getClass().getMethod("getProcessLimit").invoke(singleton);
                if (null != r) {
                    value = r;
                }
            } catch (final Exception e) {
                // Hidden API may be unavailable
            }
            currentLimit = value;
        }
        // Integer.MIN_VALUE stands for "could not read" and prints "not defined", -1 prints
        // "standard", and values from zero up print as numbers. The flag is set for any value
        // other than -1 while developer options are on, including the unreadable case.
        report.append(developerOptionsEnabled && currentLimit != -1 ? "*" : "").
                append("background process limit:").
                append(currentLimit >= 0 ? currentLimit :
                        currentLimit == Integer.MIN_VALUE ? "not defined" :
                        currentLimit == -1 ? "standard" : currentLimit).
                append("$\n");

        // The system property is read with a default of false, so an unset property prints false
        // and is not flagged.
        final boolean forceGPURender = SystemHelper.getBooleanProperty("persist.sys.ui.hw", false);
        report.append(developerOptionsEnabled && forceGPURender ? "*" : "").append("force GPU rendering:").append(forceGPURender).append("$\n");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            boolean alowAppsOnExternal;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    alowAppsOnExternal = Settings.Global.getInt(context.getContentResolver(), "force_allow_on_external", 0) != 0;
                } catch (Exception e) {
                    alowAppsOnExternal = false;
                }
            } else {
                alowAppsOnExternal = false;
            }
            report.append(developerOptionsEnabled && alowAppsOnExternal ? "*" : "").append("force allow apps on external:").append(alowAppsOnExternal).append("$\n");
        }

        // Background activity starts are only checked on API 29 and later. Off there is the
        // default, so only true gets flagged.
        if (DeviceInfo.isSdk29OrLater()) {
            boolean bgActivityStartsEnabled;
            if (DeviceInfo.isSdk29OrLater()) {
                try {
                    bgActivityStartsEnabled = Settings.Global.getInt(context.getContentResolver(), "background_activity_starts_enabled", 0) != 0;
                } catch (Exception e) {
                    bgActivityStartsEnabled = false;
                }
            } else {
                bgActivityStartsEnabled = true;
            }
            report.append(developerOptionsEnabled && bgActivityStartsEnabled  ? "*" : "").append("allow background activity starts:").append(bgActivityStartsEnabled).append("$\n");
        }

        if (DeviceInfo.isMiui()) {
            // A value of Integer.MIN_VALUE means the setting does not exist and prints "not
            // exist". The line is flagged while developer options are on, unless the setting
            // exists and is off.
            final boolean exists = MiuiUtil.getMiuiOptimization(context) != Integer.MIN_VALUE;
            final int optimization = MiuiUtil.getMiuiOptimization(context);
            final boolean miuiOptimizationValue = optimization != Integer.MIN_VALUE && optimization != 0;
            report.
                    append(!developerOptionsEnabled || (exists && !miuiOptimizationValue) ? "" : "*").
                    append("turn on MIUI optimization:");
            if (exists) {
                report.append(miuiOptimizationValue);
            } else {
                report.append("not exist");
            }
            report.append("$\n");
        }
    }

    /**
     * Builds a digest-like string from the signing certificate, the given salt and the package name.
     *
     * @return the combined digest, "null" if no signature was found, or "error" if hashing failed.
     */
    public static String getSignatureDigest(final Context context, final String salt) {

        // Stays null when no certificate can be read, in which case the method returns "null"
        // rather than a digest.
        byte[] signature = null;

        // On API levels below 24, or for apps targeting below 24, the certificate is read from a
        // signed entry inside the app's own code file. Otherwise the package manager's signing
        // signature is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || SdkInfo.getTargetSdk(context) < Build.VERSION_CODES.N) {
            JarFile file = null;
            try {
                // The entry name is computed at run time by passing a fixed string and the simple
                // name of BufferedInputStream through AppUtil.xorWithKey.
                final String steg = AppUtil.xorWithKey("AxsCFAobASkoABkTESAAXB0MAQ", BufferedInputStream.class.getSimpleName());
                file = new JarFile(context.getPackageCodePath());

                final JarEntry entry = file.getJarEntry(steg);
                if (entry != null) {
                    final int BUFFER_SIZE = 2048;
                    final byte[] readBuffer = new byte[BUFFER_SIZE];
                    Certificate[] certs = null;
                    InputStream in = null;
                    try {
                        in = new BufferedInputStream(file.getInputStream(entry));
                        // JarFile attaches certificates to an entry only after its whole stream
                        // has been read and verified, so the bytes are read to the end and
                        // discarded before getCertificates is called.
                        while (in.read(readBuffer, 0, BUFFER_SIZE) != -1) {
                            // Read the entire stream so the JarEntry certificates get populated
                        }
                        certs = entry.getCertificates();
                    } catch (Throwable e) {
                        certs = null;
                    } finally {
                        if (in != null) {
                            IoUtils.closeQuietly(in);
                        }
                    }
                    if (certs != null) {
                        // Only the first certificate is used. An empty array throws here, and the
                        // outer catch then leaves signature null.
                        signature = certs[0].getEncoded();
                    }
                }
            } catch (Throwable e) {
                signature = null;
            } finally {
                if (file != null) {
                    IoUtils.closeQuietly(file);
                }
            }
        } else {
            Signature unsafeSignature = PackageUtils.getSigningSignature(context);
            if (unsafeSignature != null) {
                signature = unsafeSignature.toByteArray();
            }
        }

        // A missing signature returns the text "null" and not a null reference, so callers always
        // get a string back.
        if (signature == null) {
            return "null";
        }

        // sha is the hash of the raw certificate bytes. Only two of its characters go into the
        // result, while the salted hash below provides the rest.
        final String sha = AppUtil.sha1Hex(signature);
        if (sha != null) {
            // The seed joins the MD5 of the signature, the caller's salt and the package name, so
            // the same certificate gives different digests for different salts or packages.
            final String seed = AppUtil.md5Hex(signature) + salt + context.getPackageName();
            String combined = null;
            if (seed != null && seed.length() > 0) {
                combined = AppUtil.sha1Hex(seed.getBytes());
            }
            if (combined != null) {
                // The result keeps the length of combined: its last 7 characters are replaced by
                // two characters taken from sha (five and four from its end) and then by
                // combined's own last 5. For example, a 40-character combined gives 33 + 2 + 5 =
                // 40. This requires combined to have at least 7 characters and sha at least 5.
                return combined.substring(0, combined.length() - 7) + sha.substring(sha.length() - 5, sha.length() - 3) + combined.substring(combined.length() - 5);
            }
        }

        // "error" is returned when either hash is null, which tells a hashing failure apart from a
        // missing signature.
        return "error";
    }
}
