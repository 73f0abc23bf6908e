package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class ConfirmDialogFragment2 extends DialogFactory{
    
    /**
     * Returns null when ctx is not a FragmentActivity, so callers must check before use.
     */
    public static ConfirmDialogFragment2 newInstance(Context ctx, CharSequence title, CharSequence msg) {
        if (ctx instanceof FragmentActivity){
            return show((FragmentActivity) ctx, null, msg, new ConfirmDialogFragment2());
        }
        else {
            return null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The target fragment is notified if it implements Callback. Only otherwise is the
        // activity tried, so at most one receiver gets the event.
        final String caller = అ;
        final Fragment target = 鷏();
        if (target instanceof Callback) {
            ((Callback) target).onDialogCancelled(caller, 鷏);
        } else {
            final FragmentActivity activity = 鬻();
            if (activity instanceof Callback) {
                ((Callback) activity).onDialogCancelled(caller, 鷏);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final CharSequence title = 鷏.getCharSequence(DialogFactory.ARG_TITLE);
        final CharSequence msg = 鷏.getCharSequence(DialogFactory.ARG_MESSAGE);
        final Context ctx = 纙();

        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // The message is written straight into the builder's parameters.
        builder.鰝.鬻 = msg;
        builder.灛(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Fragment fragment = ConfirmDialogFragment2.this;
                        final String caller = fragment.అ;
                        final Fragment target = fragment.鷏();
                        // Same routing as cancellation: target fragment first, then the hosting
                        // activity.
                        if (target instanceof Callback) {
                            ((Callback) target).onDialogConfirmed(caller, ConfirmDialogFragment2.this.鷏);
                        } else {
                            final FragmentActivity activity = ConfirmDialogFragment2.this.鬻();
                            if (activity instanceof Callback) {
                                ((Callback) activity).onDialogConfirmed(caller, ConfirmDialogFragment2.this.鷏);
                            }
                        }
                    }
                });

        // The title is set only when the arguments carry one.
        if (null != title) {
            builder.鰝.灛 = title;
        }
        return builder.鰝();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void 黲(Bundle savedInstanceState)
    {
        // Applies this fragment's dialog theme. The superclass method is not called.
        applyStyle(savedInstanceState, R.style.a0Theme_Dialog_Fragment);
    }
}
