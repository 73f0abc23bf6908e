/*
 * Drawer toggle that invalidates the host activity's options menu whenever the drawer opens or
 * closes. On opening, it also asks the activity to prepare its drawer menu and refreshes the
 * drawer adapter when that call returns true.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.drawerlayout.widget.DrawerLayout;

public class NavDrawerToggle extends ActionBarDrawerToggle {
    
    public final DrawerActivity activity;

    public NavDrawerToggle(DrawerActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(hostActivity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.supportInvalidateOptionsMenu();
        final MenuBuilder mb = activity.menu;
        // Nothing is prepared while the activity has no menu yet.
        if (null != mb)
        if (activity.onPrepareDrawerMenu(mb))
            activity.adapter.notifyDataSetChanged();
    }
}
