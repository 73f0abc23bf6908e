/*
 * Sends text and exception reports through one shared log writer and can export the writer's
 * collected text to a file. Every method locks on that writer, so immediate writes, delayed
 * records and exports never interleave. Exception reports clear the writer's finished flag for the
 * duration of their write and restore its previous value afterwards.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Objects;

public class CrashReporter {
    public final LogWriter reporter = new ReportHandler();

    public interface ReportCallback {
    }

    /**
     * Returns "" for a null exception or when any exception in the cause chain is an
     * UnknownHostException; otherwise the full printed trace of ex, causes included.
     */
    public static String getStackTrace(Throwable ex) {
        if (null == ex) {
            return "";
        }
        Throwable e = ex;
        while (e != null) {
            if (e instanceof UnknownHostException) {
                return "";// ignore offline error
            }
            e = e.getCause();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Without an exception the writer's own result is returned; with one, the message is formatted
     * with the trace and urgency and true is returned whatever the write did.
     */
    public boolean report(Context context, String msg, Throwable ex, boolean urgent) {
        synchronized (reporter) {
            if (ex == null) {
                return reporter.writeAndFlush(context, msg);
            } else {
                boolean oldFlag = reporter.finished;
                reporter.finished = false;
                reporter.writeAndFlush(context, reporter.formatMessage(msg, ex, urgent));
                reporter.finished = oldFlag;
                return true;
            }
        }
    }

    /**
     * Same rules as report, but written through writeLog with a zero delay.
     */
    public boolean recordDelayed(Context context, String msg, Throwable ex, boolean urgent) {
        synchronized (reporter) {
            if (ex == null) {
                return reporter.writeLog(context, msg, 0L);
            } else {
                boolean oldFlag = reporter.finished;
                reporter.finished = false;
                reporter.writeLog(context, reporter.formatMessage(msg, ex, urgent), 0L);
                reporter.finished = oldFlag;
                return true;
            }
        }
    }

    /**
     * Writes the log text followed by a separator of '=' characters to the writer's text file and
     * returns that file; null when no file is available or anything fails, and the stream is
     * closed on every path.
     */
    public File createLogFile(Context context) {
        synchronized (reporter) {
            File file = reporter.getLogFile(context, reporter.textFileName);
            if (file != null) {
                BufferedOutputStream buffer = null;
                try {
                    buffer = new BufferedOutputStream(new FileOutputStream(file), 2048);
                    String report = reporter.getLogText(context);
                    buffer.write(report.getBytes());
                    byte lastBlock[] = "==============================".getBytes();
                    buffer.write(lastBlock);
                    IoUtils.flush(buffer);
                    return file;
                } catch (Throwable ignore) {
                } finally {
                    if (buffer != null) {
                        IoUtils.closeQuietly(buffer);
                    }
                }
            }
        }
        return null;
    }

    public final class ReportHandler extends DefaultLogWriter {
        public ReportHandler() {
        }

        @Override
        public void onLogWritten() {
            Objects.requireNonNull(CrashReporter.this);
        }
    }
}
