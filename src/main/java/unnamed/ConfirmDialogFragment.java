/*
 * Builds an AlertDialog from the fragment arguments: always a message, a title when one is given,
 * and each of the positive, negative and neutral buttons only when its label is non-empty.
 * Positive and negative clicks look for a receiver first in the parent fragment and then in the
 * hosting activity, and pass the fragment's tag as the request key. The neutral button only
 * dismisses. onCreate passes a fixed theme resource id to setupDialog together with the saved
 * state.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

/**
 * A confirm {@link AlertDialog} dialog.
 * Button clicks are reported with the fragment's tag to the parent fragment, or else to the activity,
 * when they implement {@link BaseDialogFragment.PositiveCallback}, {@link BaseDialogFragment.NegativeCallback}
 * or {@link BaseDialogFragment.ResultTarget}.
 */
public class ConfirmDialogFragment extends BaseDialogFragment {
    public static final int REQUEST_NONE = 0;

    /** {@inheritDoc} */
    @Override
    public @NonNull Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // getArguments() must not be null here, since every part of the dialog is read from it;
        // without arguments this throws NullPointerException.
        CharSequence title = getArguments().getCharSequence(KEY_TITLE);
        CharSequence message = getArguments().getCharSequence(KEY_MESSAGE);
        String positiveLabel = getArguments().getString(KEY_POSITIVE);
        String neutralLabel = getArguments().getString(KEY_NEUTRAL);
        String negativeLabel = getArguments().getString(KEY_NEGATIVE);

        final Context context = requireContext();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);

        // A missing or empty label leaves the button out, so a dialog with no labels has no
        // buttons.
        if (!TextUtils.isEmpty(positiveLabel)) {
            final DialogInterface.OnClickListener lsn = new DialogInterface.OnClickListener() {
                @Override
                @SuppressWarnings({"ConstantConditions", "deprecation"})
                public void onClick(DialogInterface dialog, int which) {
                    // The tag serves as the request key; a fragment shown without a tag reports
                    // nothing when clicked.
                    final String requestKey = getTag();
                    if (null != requestKey) {
                        // The parent fragment wins when it implements one of the interfaces, and
                        // PositiveCallback wins over ResultTarget. The activity is tried only when
                        // the parent is absent or implements neither.
                        final Object responseFragment = getParentFragment();
                        if (responseFragment instanceof BaseDialogFragment.PositiveCallback) {
                            final BaseDialogFragment.PositiveCallback callback = (BaseDialogFragment.PositiveCallback)responseFragment;
                            callback.onPositive(requestKey);
                        } else if (responseFragment instanceof BaseDialogFragment.ResultTarget) {
                            final BaseDialogFragment.ResultTarget target = (BaseDialogFragment.ResultTarget)responseFragment;
                            // ResultTarget receives the dialog fragment itself as well as the key.
                            target.onResult(ConfirmDialogFragment.this, requestKey);
                        } else {
                            // requireActivity throws IllegalStateException if the fragment is no
                            // longer attached.
                            final FragmentActivity responseActivity = requireActivity();
                            if (responseActivity instanceof BaseDialogFragment.PositiveCallback) {
                                final BaseDialogFragment.PositiveCallback callback = (BaseDialogFragment.PositiveCallback)responseActivity;
                                callback.onPositive(requestKey);
                            } else if (responseActivity instanceof BaseDialogFragment.ResultTarget) {
                                final BaseDialogFragment.ResultTarget target = (BaseDialogFragment.ResultTarget)responseActivity;
                                target.onResult(ConfirmDialogFragment.this, requestKey);
                            }
                        }
                    }
                }
            };
            builder.setPositiveButton(positiveLabel, lsn);
        }

        if (!TextUtils.isEmpty(negativeLabel)) {
            final DialogInterface.OnClickListener lsn = new DialogInterface.OnClickListener() {
                @Override
                @SuppressWarnings({"ConstantConditions", "deprecation"})
                public void onClick(DialogInterface dialog, int which) {
                    final String requestKey = getTag();
                    if (null != requestKey) {
                        final Object responseFragment = getParentFragment();

                        // Same order as the positive button, with NegativeCallback first. A
                        // NegativeTarget receiver is called through onResult, so it must also be a
                        // ResultTarget, since it is cast to one.
                        if (responseFragment instanceof BaseDialogFragment.NegativeCallback) {
                            final BaseDialogFragment.NegativeCallback callback = (BaseDialogFragment.NegativeCallback)responseFragment;
                            callback.onNegative(requestKey);
                        } else if (responseFragment instanceof BaseDialogFragment.NegativeTarget) {
                            final BaseDialogFragment.ResultTarget target = (BaseDialogFragment.ResultTarget)responseFragment;
                            target.onResult(ConfirmDialogFragment.this, requestKey);
                        } else {
                            final FragmentActivity responseActivity = requireActivity();
                            if (responseActivity instanceof BaseDialogFragment.NegativeCallback) {
                                final BaseDialogFragment.NegativeCallback callback = (BaseDialogFragment.NegativeCallback)responseActivity;
                                callback.onNegative(requestKey);
                            } else if (responseActivity instanceof BaseDialogFragment.NegativeTarget) {
                                final BaseDialogFragment.ResultTarget target = (BaseDialogFragment.ResultTarget)responseActivity;
                                target.onResult(ConfirmDialogFragment.this, requestKey);
                            }
                        }
                    }
                }
            };
            builder.setNegativeButton(negativeLabel, lsn);
        }

        if (!TextUtils.isEmpty(neutralLabel)) {
            final DialogInterface.OnClickListener lsn = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The neutral button only closes the dialog and notifies no receiver.
                    dismiss();
                }
            };
            builder.setNeutralButton(neutralLabel, lsn);
        }

        // Unlike the button labels, only null is skipped here, so an empty title is still set.
        if (null != title) {
            builder.setTitle(title);
        }

        return builder.create();
    }


    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        final int theme = 2131886704;
        setupDialog(savedInstanceState, theme);
    }
}
