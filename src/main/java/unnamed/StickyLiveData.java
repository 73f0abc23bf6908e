package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

public class StickyLiveData<T> extends MutableLiveData<T> {
    public static final Object NOT_SET = new Object();
    public volatile Object data = NOT_SET;

    /**
     * The first value is always dispatched. Later values are dispatched only when not equal to the
     * stored one, unless bforce. The stored value is updated even when nothing is dispatched.
     * An async dispatch posts the base setValue, as the base postValue would call the override.
     */
    public final void dispatchValue(T value, boolean bforce, boolean async) {
        boolean notDispatch;
        boolean dataChanged;

        // NOT_SET is static, so this lock is shared by every instance.
        synchronized (NOT_SET) {
            final Object currentData = this.data;

            dataChanged = currentData != NOT_SET; /* set before? */
            // True means the value changed, including null to non-null; null followed by null
            // counts as unchanged.
            notDispatch = ((dataChanged) && ((currentData == null && value != null) || ((currentData != null && !currentData.equals(value)))));

            this.data = value;
        }

        if (bforce || !dataChanged) {
            if (async) {
                new Handler(Looper.getMainLooper()).post(() -> super.setValue(value));
            } else {
                super.setValue(value);
            }
        } else {
            if (notDispatch) {
                if (async) {
                    new Handler(Looper.getMainLooper()).post(() -> super.setValue(value));
                } else {
                    super.setValue(value);
                }
            }
        }
    }

    @Override
    public void setValue(T value) {
        dispatchValue(value, false, false);
    }

    @Override
    public void postValue(T value) {
        dispatchValue(value, false, true);
    }
}
