package unnamed;

import androidx.fragment.app.DialogFragment;

import com.lorsaza.gphone.base.gab.frg.blBaseGgDlgFrg;

/**
 * Base of the button dialogs: the texts come in the arguments, and a click goes to the parent
 * fragment or the activity through the callbacks it implements.
 */
public abstract class BaseDialogFragment extends blBaseGgDlgFrg {
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_POSITIVE = "positive";
    public static final String KEY_NEGATIVE = "negative";
    public static final String KEY_NEUTRAL = "neutral";

    public interface PositiveCallback {
        void onPositive(String tag);
    }

    public interface NegativeCallback {
        void onNegative(String tag);
    }

    public interface ResultTarget {
        void onResult(DialogFragment dialog, String tag);
    }

    /** A result target that also takes the negative answer. */
    public interface NegativeTarget extends ResultTarget {
    }

    public void setupDialog(android.os.Bundle savedInstanceState, int theme) {
        initDialog(savedInstanceState, theme);
    }
}
