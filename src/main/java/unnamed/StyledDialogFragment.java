/*
 * ConfirmDialogFragment2 subclass built through DialogFactory.show, which receives the activity,
 * both strings and a new instance, and whose result is returned.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class StyledDialogFragment extends ConfirmDialogFragment2 {
    public static StyledDialogFragment newInstance(Context context, String str, String str2) {
        // A context that is not a FragmentActivity gets null and no dialog.
        if (context instanceof FragmentActivity) {
            return newInstanceFor((FragmentActivity) context, str, str2);
        }
        return null;
    }

    public static StyledDialogFragment newInstanceFor(FragmentActivity fragmentActivity, String str, String str2) {
        return DialogFactory.show(fragmentActivity, str, str2, new StyledDialogFragment());
    }

    @SuppressLint({"MissingSuperCall"})
    @Override
    public void onCreate(Bundle bundle) {
        // onCreate only forwards the saved-state bundle and a fixed style resource id to
        // applyStyle.
        applyStyle(bundle, 2131886421);
    }
}
