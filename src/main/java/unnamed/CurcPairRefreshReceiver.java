package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsaza.gphone.aCurrency.se.widget2.BaseOneCurcPairWidget;

/** Refreshes a SmartWatch 2 pair widget when the currency list changes or new rates arrive. */
public class CurcPairRefreshReceiver extends BroadcastReceiver {
    public final BaseOneCurcPairWidget widget;

    public CurcPairRefreshReceiver(BaseOneCurcPairWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BaseOneCurcPairWidget.refresh(widget);
    }
}
