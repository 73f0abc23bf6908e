/*
 * Guards a vertical LinearLayoutManager against IndexOutOfBoundsException and NullPointerException
 * raised inside scrolling and child layout. Each caught exception is passed to the application's
 * uncaught-exception handler on the current thread, so it is reported without unwinding the
 * RecyclerView pass.
 */
package com.lorsaza.gphone.base.gab.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.BaseApplication;

public class blLinearLayoutManager extends LinearLayoutManager {
    public blLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        }
        catch (IndexOutOfBoundsException ex) {
            final BaseApplication app = BaseApplication.getInstance();
            // When no application instance exists, the exception is dropped without being
            // reported.
            if (app != null) {
                app.handleUncaught(Thread.currentThread(), ex);
            }
            // Zero tells RecyclerView that none of the requested dy was consumed, so the scroll
            // stops.
            return 0;
        }
        catch (NullPointerException ex) {
            final BaseApplication app = BaseApplication.getInstance();
            if (app != null) {
                app.handleUncaught(Thread.currentThread(), ex);
            }
            return 0;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Nothing is returned here, so a failed pass leaves whatever partial layout super
            // produced.
            super.onLayoutChildren(recycler, state);
        }
        catch (IndexOutOfBoundsException ex) {
            final BaseApplication app = BaseApplication.getInstance();
            if (app != null) {
                app.handleUncaught(Thread.currentThread(), ex);
            }
        }
        catch (NullPointerException ex) {
            final BaseApplication app = BaseApplication.getInstance();
            if (app != null) {
                app.handleUncaught(Thread.currentThread(), ex);
            }
        }
    }
}
