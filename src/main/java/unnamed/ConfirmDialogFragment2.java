/*
 * Confirmation dialog with an optional title, a message and an OK button. newInstance accepts only
 * a FragmentActivity context and otherwise returns null. Both OK and cancel are reported through
 * Callback, passing the fragment's tag and arguments. The target fragment receives the callback if
 * it implements Callback; otherwise the host activity does if it implements it; otherwise nothing
 * is notified.
 */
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
     * Returns null for any context that is not a FragmentActivity, for example an application
     * context, so callers must check the result.
     */
    public static ConfirmDialogFragment2 newInstance(Context ctx, CharSequence title, CharSequence msg) {
        if (ctx instanceof FragmentActivity){
            return show((FragmentActivity) ctx, title, msg, new ConfirmDialogFragment2());
        }
        else {
            return null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The tag is passed as the caller id, letting one Callback tell several dialogs apart.
        final String caller = getTag();
        final Fragment target = getTargetFragment();
        // The target fragment takes priority; the activity is tried only when the target is
        // missing or does not implement Callback.
        if (target instanceof Callback) {
            ((Callback) target).onDialogCancelled(caller, getArguments());
        } else {
            final FragmentActivity activity = getActivity();
            if (activity instanceof Callback) {
                ((Callback) activity).onDialogCancelled(caller, getArguments());
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() is dereferenced without a null check, so arguments must be set before the
        // dialog is created.
        final CharSequence title = getArguments().getCharSequence(DialogFactory.ARG_TITLE);
        final CharSequence msg = getArguments().getCharSequence(DialogFactory.ARG_MESSAGE);
        final Context ctx = requireContext();

        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The outer fragment is read at click time rather than captured earlier,
                        // so the tag, target and activity reflect its current state.
                        final Fragment fragment = ConfirmDialogFragment2.this;
                        final String caller = fragment.getTag();
                        final Fragment target = fragment.getTargetFragment();
                        if (target instanceof Callback) {
                            ((Callback) target).onDialogConfirmed(caller, ConfirmDialogFragment2.this.getArguments());
                        } else {
                            final FragmentActivity activity = ConfirmDialogFragment2.this.getActivity();
                            if (activity instanceof Callback) {
                                ((Callback) activity).onDialogConfirmed(caller, ConfirmDialogFragment2.this.getArguments());
                            }
                        }
                    }
                });

        // A null title leaves the dialog untitled; the message is always set, even when null.
        if (null != title) {
            builder.setTitle(title);
        }
        return builder.create();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Styling goes through applyStyle, which receives the saved state together with the dialog
        // theme resource.
        applyStyle(savedInstanceState, R.style.a0Theme_Dialog_Fragment);
    }
}
