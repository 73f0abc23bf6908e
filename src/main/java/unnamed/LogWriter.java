/*
 * Formats timestamped log lines and hands them to a CrashReporter.ReportHandler, which this class
 * casts itself to, so every concrete subclass must be that handler. writeLog builds each line in a
 * shared StringBuilder with date formatters that resetFormatters rebuilds whenever the default
 * time zone changes. writeAndFlush adds a storage sync, and getLogText reads back the last maxSize
 * lines from the handler's MMKV storage under its lock. configure sets the file names, line limit
 * and year style, then rebuilds the formatters. Every concrete method locks this instance's
 * monitor, so the shared builder is never used by two calls at once.
 */
package unnamed;

import android.content.Context;

import unnamed.CrashReporter.ReportHandler;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public abstract class LogWriter {
    /**
     * Number of most recent stored lines getLogText returns; configure replaces it.
     */
    public int maxSize = 200;
    public String fileName = "_run.log";
    public String textFileName = "_run.log.txt";
    /**
     * Read only when resetFormatters builds fullFormat, so a change takes effect on the next
     * rebuild.
     */
    public boolean useTwoDigitYear = true;
    /**
     * Reused by writeLog and formatMessage; each clears it first, and the instance lock keeps
     * their calls from interleaving.
     */
    public final StringBuilder builder = new StringBuilder(256);
    public SimpleDateFormat fullFormat;
    public SimpleDateFormat yearFormat;
    public SimpleDateFormat dayFormat;
    public SimpleDateFormat timeFormat;
    public Calendar nowCalendar;
    public Calendar fileCalendar;
    public TimeZone timeZone;
    /**
     * Once true, writeLog and writeAndFlush return true without writing anything.
     */
    public boolean finished;

    /**
     * 写日志.
     * @param context Context.
     * @param message Message.
     * @param name 附加的时间, 0 表示不附加.
     * @return true if successed, or false if failed.
     */
    public final synchronized boolean writeLog(Context context, String message, long name) {
        boolean written = true;
        if (finished) {
            return true;
        }
        // 初始化 SimpleDateFormat 日期格式化器
        if (timeZone == null || !TimeZone.getDefault().equals(timeZone)) {
            resetFormatters();
        }
        long now = System.currentTimeMillis();
        String allInfo = fullFormat.format(now);
        String info2 = null;
        if (name != 0) {
            // Both calendars are created lazily and reused, then set from the two timestamps
            // before they are compared.
            if (nowCalendar == null) {
                nowCalendar = Calendar.getInstance();
            }
            if (fileCalendar == null) {
                fileCalendar = Calendar.getInstance();
            }
            nowCalendar.setTimeInMillis(now);
            fileCalendar.setTimeInMillis(name);
            // 年份相同 不显示年
            // 月日相同 不显示月日 只显示时间
            if (nowCalendar.get(Calendar.YEAR) != fileCalendar.get(Calendar.YEAR)) {
                info2 = yearFormat.format(name);
            } else if (nowCalendar.get(Calendar.DAY_OF_YEAR) != fileCalendar.get(Calendar.DAY_OF_YEAR)) {
                info2 = dayFormat.format(name);
            } else {
                info2 = timeFormat.format(name);
            }
        }
        // 日期和内容拼接
        StringBuilder builder = this.builder;
        // The result has the form "<fullFormat time> <message>", with "-<suffix>" appended only
        // when a suffix was chosen.
        builder.setLength(0);
        builder.append(allInfo);
        builder.append(" ");
        builder.append(message);
        if (info2 != null) {
            builder.append("-");
            builder.append(info2);
        }
        String line = builder.toString();
        // The cast throws ClassCastException if the subclass is not a ReportHandler. The nested
        // locks are on the object already held, so they are reentrant and add no waiting.
        ReportHandler reportHandler = (ReportHandler) this;
        synchronized (reportHandler) {
            boolean ready;
            synchronized (reportHandler) {
                ready = context != null;
            }
            // A null context is the only case reported as a failure; the line is then dropped.
            if (ready) {
                reportHandler.append(line);
            } else {
                written = false;
            }
        }
        return written;
    }

    /**
     * 初始化 日期配置.
     * synchronized 同步
     */
    public synchronized void resetFormatters() {
        // Recording the zone here is what lets writeLog detect a later change of the default zone.
        timeZone = TimeZone.getDefault();

        // Locale.US keeps digits and separators independent of the device locale.
        this.fullFormat = this.useTwoDigitYear ? new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.US) : new SimpleDateFormat("MM/dd HH:mm:ss", Locale.US);
        this.yearFormat = new SimpleDateFormat("yy/M/d H:mm:ss", Locale.US);
        this.dayFormat = new SimpleDateFormat("M/d H:mm:ss", Locale.US);
        this.timeFormat = new SimpleDateFormat("H:mm:ss", Locale.US);
        // Existing calendars are replaced so they use the new default zone; absent ones stay null
        // and writeLog creates them when needed.
        if (this.nowCalendar != null) {
            this.nowCalendar = Calendar.getInstance();
        }
        if (this.fileCalendar != null) {
            this.fileCalendar = Calendar.getInstance();
        }
    }

    /**
     * 格式化消息.
     * @param message 信息.
     * @param throwable 异常.
     * @param withDetail 是否附带堆栈.
     * @return 格式化后的信息.
     */
    public final synchronized String formatMessage(String message, Throwable throwable, boolean withDetail) {
        StringBuilder builder = this.builder;
        builder.setLength(0);
        builder.append(message);
        // A WarningException gets only the tag; its text, stack and cause are not added.
        if (throwable instanceof LogUtil.WarningException) {
            builder.append(" *WARN*");
        } else {
            builder.append(", e=");
            builder.append(throwable);
            // The wrapped target replaces throwable, so the stack and cause added below describe
            // the target rather than the wrapper; both toString forms still appear.
            if (throwable instanceof InvocationTargetException) {
                Throwable throwable2 = ((InvocationTargetException) throwable).getTargetException();
                if (throwable2 != null) {
                    throwable = throwable2;
                    builder.append("\n---\n");
                    builder.append("target e=");
                    builder.append(throwable);
                }
            }
            if (withDetail) {
                builder.append("\n---\n");
                builder.append(CrashReporter.getStackTrace(throwable));
            }
            // throwable must be non-null on this path since getCause is called on it. Only one
            // cause level is added: its full stack when withDetail is set, otherwise its toString.
            Throwable throwable2 = throwable.getCause();
            if (throwable2 != null) {
                builder.append("\n---\n");
                builder.append("cause e=");
                if (withDetail) {
                    builder.append(CrashReporter.getStackTrace(throwable2));
                } else {
                    builder.append(throwable2);
                }
            }
        }
        return builder.toString();
    }

    public final synchronized String getLogText(Context context) {
        StringBuilder sb = new StringBuilder();
        // Returns an empty string when the resolved log file does not exist, before storage is
        // touched.
        if (!logFileExists(context, new CrashReporter.ReportCallback() {
        })) {
            return "";
        }
        // The lines kept are numbered n - maxSize .. n - 1, oldest first.
        ReportHandler reportHandler = (ReportHandler) this;
        // Reads run under the handler's lock, the same lock writeAndFlush holds while syncing; a
        // null storage leaves the result empty.
        synchronized (reportHandler.lock) {
            if (reportHandler.storage != null) {
                long n = reportHandler.storage.mmkv.decodeLong("n", 0);
                // With n = 250 and maxSize = 200 the keys read are "50" to "249"; with n = 120
                // they are "0" to "119". A missing key still adds an empty line.
                for (long i = Math.max(0, n - maxSize); i < n; i++) {
                    sb.append(reportHandler.storage.mmkv.decodeString(String.valueOf(i), "")).append('\n');
                }
            }
        }
        return sb.toString();
    }

    public synchronized boolean logFileExists(Context context, CrashReporter.ReportCallback outEmail) {
        ReportHandler reportHandler = (ReportHandler) this;
        // Uses the handler's configured fileName; a null file, as when the log directory is not
        // writable, gives false.
        File logFile = reportHandler.getLogFile(context, reportHandler.fileName);
        if (logFile == null) {
            return false;
        }
        String name = logFile.getName();
        String parent = logFile.getParent();
        // A file without a parent falls back to MmkvStore's root directory; either way the name is
        // mapped through MmkvStore.resolveName before the existence check.
        if (parent == null) {
            parent = MmkvStore.getRootDir(context);
            name = MmkvStore.resolveName(context, name, parent);
        } else {
            name = MmkvStore.resolveName(context, name, parent);
        }
        return new File(parent, name).exists();
    }

    /**
     * 配置日志文件名.
     * @param fileName 默认日志文件名.
     * @param maxSize 最大值.
     * @param useTwoDigitYear 是否使用两位数年号.
     */
    public synchronized void configure(String fileName, int maxSize, boolean useTwoDigitYear) {
        this.fileName = fileName;
        // 设置文本日志文件
        if (fileName.endsWith(".txt")) {
            this.textFileName = "ext_" + fileName;
        } else {
            this.textFileName = fileName + ".txt";
        }
        this.maxSize = maxSize;
        this.useTwoDigitYear = useTwoDigitYear;
        // 重新设置日期配置.
        resetFormatters();
    }

    public abstract void onRotate();

    /**
     * 写日志, 成功后刷新存储对象.
     */
    public final boolean writeAndFlush(Context context, String message) {
        ReportHandler reportHandler = (ReportHandler) this;
        // Locks the same monitor as the synchronized methods, so the finished check, the write and
        // the sync run as one unit with respect to other calls on this writer.
        synchronized (reportHandler) {
            if (reportHandler.finished) {
                return true;
            }
            // 0L asks writeLog for no trailing timestamp suffix.
            boolean writeSuccess = reportHandler.writeLog(context, message, 0L);
            if (!reportHandler.finished && writeSuccess) {
                // storage is checked again inside its lock, so a value cleared in between is not
                // synced.
                if (reportHandler.storage != null) {
                    synchronized (reportHandler.lock) {
                        PreferenceStorage storage = reportHandler.storage;
                        if (storage != null) {
                            // A failed sync is ignored; the return value reflects only whether the
                            // line was written.
                            try {
                                storage.mmkv.sync();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
            return writeSuccess;
        }
    }

    public final synchronized File getLogFile(Context context, String str) {
        // getDir with mode 0 returns the app-private "log" directory, creating it if needed.
        File dir = context.getDir("log", 0);
        if (dir == null) {
            return null;
        }
        // A file is returned only when that directory is writable; the file itself is not created.
        if (dir.canWrite()) {
            return new File(dir, str);
        }
        dir.getAbsolutePath();
        return null;
    }
}
