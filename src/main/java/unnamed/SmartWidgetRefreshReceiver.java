/*
 * Holds one SmartWidget and, on any broadcast this receiver is registered for, has SmartWidget
 * redraw that widget. The intent's action and extras are not examined.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsaza.gphone.aCurrency.se.SmartWidget;

/** Redraws the SmartWatch widget when a rate download has finished. */
public class SmartWidgetRefreshReceiver extends BroadcastReceiver {
    public final SmartWidget widget;

    public SmartWidgetRefreshReceiver(SmartWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SmartWidget.refreshView(widget);
    }
}
