package androidx.core.app;

import android.content.Intent;

/**
 * A JobIntentService that hands each work item to handleIntent. It sits in this package to
 * override dequeueWork, which the platform's job may throw from once the job is already stopped.
 */
public abstract class SafeJobIntentService extends JobIntentService {
    public abstract void handleIntent(Intent intent);

    @Override
    protected void onHandleWork(Intent intent) {
        handleIntent(intent);
    }

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            return null;
        }
    }
}
