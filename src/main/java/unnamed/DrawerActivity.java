/*
 * Hosts the activity's content inside a drawer layout whose left list is filled from a menu the
 * subclass builds. Every setContentView variant first sets a fixed shell layout and then calls
 * setupContent. setupContent looks up the drawer views, places the caller's content in a frame,
 * builds a MenuBuilder through onCreateDrawerMenu and binds it with MenuAdapter. onPostCreate
 * creates the toggle and registers the activity as a drawer listener. The drawer callbacks then
 * track slideOffset, forward events to the toggle and call the OnLeftDrawerOpened/Closed hooks,
 * while the back key and the home item close or open the drawer.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lorsaza.gphone.base.appdrawer.blBaseDrawerLayout;
import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;
import com.lorsaza.gphone.base.widget.blTintImageView;

import java.util.ArrayList;

/**
 * Activity with a left navigation drawer filled from a menu.
 */
public abstract class DrawerActivity extends blBaseGgFrgWnd implements DrawerLayout.DrawerListener {
    /**
     * Assigned by setupContent and null until a setContentView variant has run; onPostCreate,
     * onKeyUp and onOptionsItemSelected dereference it.
     */
    public blBaseDrawerLayout drawerLayout;
    public ListView listView;
    /**
     * Created in onPostCreate only when a support action bar exists. In that same branch the
     * activity is added as a drawer listener, so the callbacks that use the toggle without a null
     * check are registered together with it.
     */
    public ActionBarDrawerToggle drawerToggle;
    public ViewGroup drawerContainer, headerView;
    public FrameLayout contentContainer;
    /**
     * Read once by the MenuAdapter constructor, so it must be set before setupContent builds the
     * adapter; null leaves icons untinted.
     */
    public Integer tintColor;

    /**
     * Subclass hooks, empty by default. They are called from onPostCreate with the initial drawer
     * state and from the drawer open and close callbacks.
     */
    public void OnLeftDrawerClosed(View view) {
    }
    public void OnLeftDrawerOpened(View view) {
    }
    /**
     * onCreateDrawerMenu fills the drawer menu, and an empty result is dropped to null. If
     * onPrepareDrawerMenu returns true, the list is refreshed once after binding.
     */
    public void onCreateDrawerMenu(MenuInflater inflater, Menu menu) {}
    public boolean onDrawerMenuItemSelected(MenuItem item) {return false;}
    public boolean onPrepareDrawerMenu(Menu menu) {return false;}

    /**
     * Last drawer position seen, from 0 when closed to 1 when fully open; onDrawerStateChanged
     * treats 0 as the drawer starting to leave the closed state.
     */
    public float slideOffset;
    /**
     * Null when onCreateDrawerMenu added no items, in which case the adapter shows no rows.
     */
    public MenuBuilder menu;
    public MenuAdapter adapter;

    /**
     * Each override swaps in the fixed drawer shell layout and then places the requested content
     * inside it; the three differ only in the arguments passed to setupContent.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(2131492903);
        setupContent(layoutResID, null, null);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(2131492903);
        setupContent(0, view, null);
    }

    @SuppressLint("InflateParams")
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(2131492903);
        setupContent(0, view, params);
    }

    /**
     * Final so subclasses cannot change it; it only defers to the base implementation.
     */
    @Override
    @Deprecated
    public final boolean ShowTransparentNavigationBar(View rootView, View targetView) {
        return super.ShowTransparentNavigationBar(rootView, targetView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle is touched only if onPostCreate created one.
        if (drawerToggle != null) {
            drawerToggle.ゼ.灛();
            drawerToggle.鸄();
        }
    }

    @Override
    public void OnApplyWindowInsetsToRootView(View v, WindowInsetsCompat insets) {
        super.OnApplyWindowInsetsToRootView(v, insets);

        // Below the release checked by DeviceInfo.isSdk29OrLater, the header keeps the height that
        // setupContent gave it.
        if (!DeviceInfo.isSdk29OrLater()) return;

        final Insets sin = insets.灛(WindowInsetsCompat.Type.systemBars());
        if (headerView == null) return;

        // Without a custom title view the height is only the value read from the system-bar
        // insets; with one, the action bar height is added to that value.
        int headerHeight = 0;
        final View customTitleView = ViewUtils.findView(headerView, R.id.custom_title_view);
        if (customTitleView != null) {
            headerHeight = ActionBarHelper.getActionBarHeight(this);
        }
        headerHeight += sin.鸄;
        headerView.getLayoutParams().height = headerHeight;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle != null) {
            int itemId = item.getItemId();

            // When a toggle exists but the drawer layout is disabled, every item, including home,
            // is reported as unhandled without reaching the superclass.
            if (!drawerLayout.isEnabled()) {
                return false;
            }
            // Home is consumed here only when drawerToggle.躤 is true, whichever drawer layout call
            // the branch makes.
            if (itemId == android.R.id.home && drawerToggle.躤) {
                if (drawerLayout.驩(contentContainer)) {
                    drawerLayout.鸄(contentContainer, true);
                } else {
                    drawerLayout.鑀(contentContainer, true);
                }
                return true;
            }
        }
		return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final ActionBar acb = getSupportActionBar();

        // The toggle and the listener registration both depend on a support action bar; without
        // one, this code does not register the activity for drawer callbacks.
        if (acb != null) {
            drawerToggle = new NavDrawerToggle(this, this, drawerLayout, 2131820544, 2131820545);
            DrawerLayout layout = drawerLayout;
            // The layout's listener list is created lazily, so it stays null until the first
            // listener is added.
            if (layout.enum_ == null) {
                layout.enum_ = new ArrayList<>();
            }
            layout.enum_.add(this);
            acb.躤(true);
        }
        if (drawerToggle != null) {
            drawerToggle.鸄();
        }
        // Brings slideOffset and the open or closed hook in line with the drawer's current state.
        // For example, when drawerLayout.鷜(contentContainer) is true, slideOffset becomes 1 and
        // OnLeftDrawerOpened runs.
        if (drawerLayout.鷜(contentContainer)) {
            slideOffset = 1f;
            OnLeftDrawerOpened(contentContainer);
            drawerLayout.requestFocus();
            // shown now, try update status bar color
            ScreenBarUtils.getStatusBarColor(this);
        } else {
            slideOffset = 0f;
            OnLeftDrawerClosed(contentContainer);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // The offset is stored before forwarding, so onDrawerStateChanged always sees the latest
        // value.
        this.slideOffset = slideOffset;
        drawerToggle.onDrawerSlide(drawerView, slideOffset);
    }
    /**
     * The toggle is not told about the close. Instead, the options menu of the toggle's activity
     * is invalidated and then the subclass hook runs.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        ((NavDrawerToggle) drawerToggle).activity.supportInvalidateOptionsMenu();
        OnLeftDrawerClosed(drawerView);
    }
    @Override
    public void onDrawerOpened(View drawerView) {
        drawerToggle.onDrawerOpened(drawerView);
        OnLeftDrawerOpened(drawerView);
        drawerLayout.requestFocus();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        final int SETTLING = DrawerLayout.STATE_SETTLING;
        final int DRAGGING = DrawerLayout.STATE_DRAGGING;

        // drawer starts moving out of the closed state
        if ((slideOffset == 0) && ((newState == SETTLING) || (newState == DRAGGING))) {
            // shown now, try update status bar color
            ScreenBarUtils.getStatusBarColor(this);
        }
        // Every state is forwarded to the toggle, whether or not the status bar update ran.
        drawerToggle.onDrawerStateChanged(newState);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a tracked, uncanceled back release is considered. While
        // drawerLayout.鷜(contentContainer) is true, the key is consumed and the drawer call runs
        // in place of the default back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled()) {
            if (drawerLayout.鷜(contentContainer)) {
                if (drawerLayout.鷜(contentContainer)) {
                    drawerLayout.鸄(contentContainer, true);
                }
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns true only when the window is not fullscreen, the decor view has none of the
     * low-profile, fullscreen or immersive UI flags, and ScreenBarUtils reports a status bar
     * height above zero. A null window gives false.
     */
    public final boolean isTransparentNavigationBar() {
        final Window window = getWindow();
        if (window != null) {
            final boolean fullScreen = ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            if (!fullScreen) {
                final View decorView = window.getDecorView();
                if (decorView != null) {
                    final int uiVis = decorView.getSystemUiVisibility();
                    if (((uiVis & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0)
                            || ((uiVis & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0)
                            || ((uiVis & View.SYSTEM_UI_FLAG_IMMERSIVE) != 0)) {
                        return false;
                    }
                }
                return (ScreenBarUtils.getStatusBarHeight(this) > 0);
            }
        }
        return false;
    }

    /**
     * Must run after the shell layout has been set, because every id below is looked up in it.
     */
    public final void setupContent(final int layoutId, View view, ViewGroup.LayoutParams params) {
        drawerLayout = (blBaseDrawerLayout) requireView(R.id.drawer_layout);
        contentContainer = (FrameLayout) requireView(2131296355);
        listView = (ListView) requireView(R.id.left_drawer);
        ViewGroup headerDivider = (ViewGroup) requireView(R.id.drawer_divider);
        drawerContainer = (ViewGroup) getView(R.id.drawer_container);

        FrameLayout layout = (FrameLayout) requireView(2131296442);
        // A given view takes precedence over layoutId; layoutId is inflated only when view is
        // null, which is why the view variants pass 0.
        if (view != null) {
            if (params != null) {
                layout.addView(view, params);
            } else {
                layout.addView(view);
            }
        } else {
            getLayoutInflater().inflate(layoutId, layout);
        }

        menu = new MenuBuilder(this);
        onCreateDrawerMenu(GetActivityMenuInflater(), menu);
        // An empty menu becomes null, which MenuAdapter treats as zero rows and which also skips
        // onPrepareDrawerMenu.
        if (menu.size() == 0) {
            menu = null;
        }

        ListView drawerList = listView;
        // Inflated with the list as its parent but not attached, so its layout params are built
        // for the list.
        headerView = (ViewGroup) LayoutInflater.from(this).inflate(2131492904, drawerList, false);
        if (headerView != null) {
            // With a transparent status bar the header is emptied and made transparent. Up to
            // Android P its height is set to the status bar height here; later releases size it in
            // OnApplyWindowInsetsToRootView.
            if (isTransparentNavigationBar()) {
                headerView.removeAllViews();
                headerView.setBackgroundColor(Color.TRANSPARENT);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    headerView.getLayoutParams().height = ScreenBarUtils.getStatusBarHeight(this);
                }
                headerView.setVisibility(View.VISIBLE);
                headerView.requestLayout();
            }
        }
        // The header is added before setAdapter, and ListView counts it in the item positions it
        // reports.
        drawerList.addHeaderView(headerView);
        drawerList.setAdapter(adapter = new MenuAdapter(this, menu));
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

        if ((menu != null) && onPrepareDrawerMenu(menu)) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Cached child views of one drawer row, stored as the row's tag; container and checkIcon are
     * null when the inflated layout lacks them.
     */
    public static class ViewHolder {
        public View container;
        public ImageView checkIcon;
        public blTintImageView icon;
        public TextView title;
    }

    /**
     * Exposes the drawer menu to the ListView with one row per menu item. Items with id 0 are
     * drawn as section headers and cannot be selected.
     */
    public static class MenuAdapter extends BaseAdapter {
        public final LayoutInflater inflater;
        public final Menu menu;
        public final Integer tintColor; // color to tint icon

        /**
         * tintColor is copied at construction, so later changes to the activity's field do not
         * reach this adapter.
         */
        public MenuAdapter(DrawerActivity activity, Menu menu) {
            this.menu = menu;
            this.inflater = activity.getLayoutInflater();
            tintColor = activity.tintColor;
        }

        @Override
        public int getCount() {
            if (menu == null) return 0;
            return menu.size();
        }

        @Override
        public boolean isEnabled(int position) {
            final MenuItem item = getItem(position);
            if ((item == null) || !item.isVisible() || !item.isEnabled()) {
                return false;
            }
            // header items (id 0) are not selectable
            if ((getItem(position) != null) && getItem(position).getItemId() == 0) {
                return false;
            }

            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public MenuItem getItem(int position) {
            // Out-of-range positions and a null menu give null rather than throwing.
            if ((menu == null) || (position < 0) || (position >= getCount())) return null;
            return menu.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            final MenuItem menuItem = getItem(position);
            final boolean isHeaderView = ((menuItem != null) && (menuItem.getItemId() == 0));
            // Header rows lack the check view and item rows have it. A header request that
            // receives a recycled item row therefore discards it and inflates a new one, and the
            // same happens the other way round.
            if (convertView != null) {
                // only list item rows have the check icon; reuse a view only from the matching layout
                convertView = (isHeaderView != (null != convertView.findViewById(R.id.drawer_ic_list_item_check)))
                        ? convertView : null;
            }

            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate((isHeaderView ? 2131492906
                        : 2131492907), parent, false);
                holder = new ViewHolder();
                holder.container = ViewUtils.findView(convertView, R.id.drawer_ic_list_item_container);
                holder.checkIcon = (ImageView) ViewUtils.findView(convertView, R.id.drawer_ic_list_item_check);
                holder.title = (TextView) ViewUtils.findViewOrThrow(convertView, R.id.drawer_ic_list_item_title);
                holder.icon = (blTintImageView) ViewUtils.findViewOrThrow(convertView, R.id.drawer_ic_list_item_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final MenuItem item = getItem(position);
            // The header at adapter position 0 keeps its space but hides its container.
            if (isHeaderView) {
                if (holder.container != null) {
                    holder.container.setVisibility((position == 0) ? View.INVISIBLE : View.VISIBLE);
                }

                final Drawable icon = item.getIcon();
                if (icon == null) {
                    holder.icon.setVisibility(View.INVISIBLE);
                } else {
                    if (tintColor != null) {
                        final blTintImageView tintView = holder.icon;
                        tintView.tintList = ColorStateList.valueOf(tintColor);
                        tintView.setColorFilter(tintView.tintList.getColorForState(tintView.getDrawableState(), 0));
                    }
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageDrawable(icon);
                }
                holder.title.setText(item.getTitle());
                holder.title.setVisibility(View.VISIBLE);
                convertView.setVisibility(View.VISIBLE);

                // A hidden item collapses the whole row to GONE after the normal binding has run.
                if (!item.isVisible()) {
                    convertView.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.GONE);
                    holder.title.setVisibility(View.GONE);
                }
            } else {
                final boolean enabled = isEnabled(position);
                // A checkable item shows its check at full alpha when checked and at 48 of 255
                // when not; a plain ImageView swaps between two drawables instead.
                if (holder.checkIcon != null) {
                    if (item.isCheckable()) {
                        if (holder.checkIcon instanceof blTintImageView) {
                            ((blTintImageView) holder.checkIcon).setImageAlpha(
                                    (item.isChecked() ? 255 : 48));
                        } else {
                            holder.checkIcon.setImageResource(item.isChecked()
                                    ? 2131230812
                                    : 2131230811);
                        }
                        holder.checkIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkIcon.setVisibility(View.INVISIBLE);
                    }
                }
                if (tintColor != null) {
                    final blTintImageView tintView = holder.icon;
                    tintView.tintList = ColorStateList.valueOf(tintColor);
                    tintView.setColorFilter(tintView.tintList.getColorForState(tintView.getDrawableState(), 0));
                }
                // Any failure while loading the icon is swallowed, and the icon is left as it was.
                try {
                    final Drawable icon = item.getIcon();
                    if (icon == null) {
                        holder.icon.setImageResource(2131230813);
                    } else {
                        holder.icon.setImageDrawable(icon);
                    }
                } catch (final Throwable ignored) {}
                // Disabled items are dimmed to alpha 80 of 255, and the title follows through
                // setEnabled.
                holder.icon.setImageAlpha((enabled ? 255 : 80));
                holder.icon.setVisibility(View.VISIBLE);
                holder.title.setText(item.getTitle());
                holder.title.setEnabled(enabled);
                holder.title.setVisibility(View.VISIBLE);
                convertView.setVisibility(View.VISIBLE);

                if (!item.isVisible()) {
                    convertView.setVisibility(View.GONE);
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.GONE);
                    holder.title.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }
}
