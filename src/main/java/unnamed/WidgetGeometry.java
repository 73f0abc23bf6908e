package unnamed;

import android.graphics.Rect;

/** The SmartWatch widget's area, in its pixels (smart_watch_widget_width x _height). */
public final class WidgetGeometry {
    public static final Rect TOUCH_AREA = new Rect(0, 0, 128, 110);
}
