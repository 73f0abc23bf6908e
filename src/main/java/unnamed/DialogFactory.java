package unnamed;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the message dialogs: a title and a message in the arguments, shown by a window or on
 * behalf of a fragment, which then gets the {@link Callback}s.
 */
public class DialogFactory extends DialogFragment {
    public static final String ARG_TITLE = "title";
    public static final String ARG_MESSAGE = "message";

    public interface Callback {
        void onDialogConfirmed(String tag, Bundle args);

        void onDialogCancelled(String tag, Bundle args);
    }

    /** Creates the fragment with the given dialog theme. */
    public void applyStyle(Bundle savedInstanceState, int theme) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, theme);
    }

    public static <T extends DialogFactory> T show(FragmentActivity activity, CharSequence title, CharSequence msg, T frg) {
        return show(activity.getSupportFragmentManager(), title, msg, frg);
    }

    public static <T extends DialogFactory> T show(Fragment host, CharSequence title, CharSequence msg, T frg) {
        frg.setTargetFragment(host, 0);
        return show(host.getParentFragmentManager(), title, msg, frg);
    }

    private static <T extends DialogFactory> T show(FragmentManager fm, CharSequence title, CharSequence msg, T frg) {
        Bundle args = new Bundle();
        args.putCharSequence(ARG_TITLE, title);
        args.putCharSequence(ARG_MESSAGE, msg);
        frg.setArguments(args);
        if (!fm.isStateSaved()) {
            frg.show(fm, frg.getClass().getName());
        }
        return frg;
    }
}
