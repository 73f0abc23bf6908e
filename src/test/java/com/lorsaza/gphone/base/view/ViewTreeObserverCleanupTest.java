/*
 * Checks that calling onDestroy on the two observer helpers, each built from a view, its observer
 * and one listener, takes that listener off the ViewTreeObserver, so a later dispatch of a layout
 * pass or a scroll change counts no calls.
 */
package com.lorsaza.gphone.base.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewTreeObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ViewTreeObserverCleanupTest {
    @Test
    public void destroyedOwnerRemovesTheLayoutAndScrollListeners() {
        View view = new View(RuntimeEnvironment.getApplication());
        ViewTreeObserver observer = view.getViewTreeObserver();
        // Index 0 counts layout passes and index 1 counts scroll changes; an array lets the
        // lambdas change the counts.
        int[] calls = new int[2];
        ViewTreeObserver.OnGlobalLayoutListener layout = () -> calls[0]++;
        ViewTreeObserver.OnScrollChangedListener scroll = () -> calls[1]++;
        observer.addOnGlobalLayoutListener(layout);
        observer.addOnScrollChangedListener(scroll);

        new blViewTreeObserver$ObserveGlobalLayoutListener$1(view, observer, layout).onDestroy(null);
        new blViewTreeObserver$ObserveScrollChangedListener$1(view, observer, scroll).onDestroy(null);
        observer.dispatchOnGlobalLayout();
        // dispatchOnScrollChanged is hidden from the public SDK, so it is called by reflection.
        ReflectionHelpers.callInstanceMethod(observer, "dispatchOnScrollChanged");
        assertEquals(0, calls[0]);
        assertEquals(0, calls[1]);
    }
}
