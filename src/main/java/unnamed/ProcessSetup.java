package unnamed;

import android.content.Context;

/** Setup of the app's other processes, which skip the main process's start work. */
public final class ProcessSetup {
    public static final ProcessSetup instance = new ProcessSetup();

    public void setup(Context context, boolean logStart) {
        ProcessUtils.initProcessNames(context);
        if (logStart) {
            Log2.log(context, "process started: " + ProcessUtils.getProcessName(context));
        }
    }
}
