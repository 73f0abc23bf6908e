/*
 * Static helpers for finding views, checking visibility, adding padding and measuring a view
 * relative to a container.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils {
    /**
     * Works like findView, except that a null root or a missing id ends in a NullPointerException
     * instead of a null result; the catch only rethrows it.
     */
    public static <E extends View> E findViewOrThrow(View root, int id) {
        try {
            E view = findView(root, id);
            if (view != null) {
                return view;
            }
            throw new NullPointerException();
        } catch (NullPointerException e) {
            throw e;
        }
    }

    
    /**
     * Returns null for a null root, or when no view under it has the id. The result is cast to E
     * at the caller.
     */
    public static <E extends View> E findView(View root, int id) {
        if (root == null) {
            return null;
        }
        try {
            return root.findViewById(id);
        } catch (ClassCastException e) {
            throw e;
        }
    }

    /**
     * True when the view and its ancestors are visible and some of it is on screen; drawnRect
     * receives the visible part in window coordinates.
     */
    public static boolean isViewVisible(View view, Rect drawnRect) {
        return view.isShown() && view.getGlobalVisibleRect(drawnRect);
    }

    /**
     * Adds to the current padding instead of replacing it; for example, a left padding of 8 with
     * padLeft 4 becomes 12.
     */
    public static void addPadding(View v, int padLeft, int padTop, int padRight, int padBottom) {
        v.setPadding(v.getPaddingLeft() + padLeft, v.getPaddingTop() + padTop,
                v.getPaddingRight() + padRight, v.getPaddingBottom() + padBottom);
    }

    /**
     * Fills rect with the view's bounds in referencePoint's coordinates. getDrawingRect sets rect
     * first, and then all four sides are overwritten.
     */
    public static void getRelativeRect(ViewGroup referencePoint, View view, Rect rect) {
        view.getDrawingRect(rect);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int[] referencePointLocation = new int[2];
        referencePoint.getLocationInWindow(referencePointLocation);
        // For example, a view at window x 150 inside a reference at x 100 gets left 50 and right
        // 50 plus its width.
        int left = location[0] - referencePointLocation[0];
        rect.left = left;
        rect.top = location[1] - referencePointLocation[1];
        rect.right = left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
    }
}
