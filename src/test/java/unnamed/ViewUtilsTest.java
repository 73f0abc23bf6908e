/*
 * Checks that isViewVisible is true for a laid-out view shown in an activity and false once that
 * view is made invisible.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {
    @Test
    public void viewVisibleOnlyWhenShownOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(activity);
        view.setText("x");
        activity.setContentView(view);
        // layout is called by hand to give the view a 100 by 50 box without waiting for a layout
        // pass.
        view.layout(0, 0, 100, 50);
        Rect rect = new Rect();

        assertTrue(ViewUtils.isViewVisible(view, rect));
        view.setVisibility(View.INVISIBLE);
        // The same rect is reused; only the visibility changes between the two calls.
        assertFalse(ViewUtils.isViewVisible(view, rect));
    }
}
