package unnamed;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** Base of the report pager: pages are fragments of the window's fragment manager. */
public abstract class PagerAdapterBase extends FragmentPagerAdapter {

    public PagerAdapterBase(Activity activity, FragmentManager manager) {
        super(manager);
    }
}
