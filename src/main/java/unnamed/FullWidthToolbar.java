/*
 * Toolbar that stretches its action menu view to the full parent width whenever that view is
 * added.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

public class FullWidthToolbar extends Toolbar {

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (child instanceof ActionMenuView) {
            params.width = LayoutParams.MATCH_PARENT;
        }
        super.addView(child, params);
    }

    protected FullWidthToolbar() {
        super(null, null);
    }
}
