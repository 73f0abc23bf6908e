package unnamed;

import android.content.Context;
import android.content.Intent;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.R;
import com.lorsaza.gphone.aCurrency.se.SmartExtPrefWnd;
import com.lorsaza.gphone.aCurrency.se.SmartWidget;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;

/**
 * The SmartWatch control screen: the watched pair drawn at the display's size. A tap moves on to
 * the next pair of the currency list, which the widget then shows too.
 */
public class SmartControl extends ControlExtension {
    public int width;
    public int height;

    public SmartControl(String hostAppPackageName, Context context) {
        super(context, hostAppPackageName);
        width = getWidth(context);
        height = getHeight(context);
    }

    public static int getWidth(Context ctx) {
        return ctx.getResources().getDimensionPixelSize(R.dimen.smart_watch_control_width);
    }

    public static int getHeight(Context ctx) {
        return ctx.getResources().getDimensionPixelSize(R.dimen.smart_watch_control_height);
    }

    /** Asks the host to open this extension's control on the watch. */
    public static void start(Context ctx, String hostAppPackageName) {
        final Intent intent = new Intent("com.sonyericsson.extras.aef.control.START_REQUEST");
        intent.putExtra("aea_package_name", ctx.getPackageName());
        intent.setPackage(hostAppPackageName);
        ctx.sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        final SmartWidgetViewBuilder builder = new SmartWidgetViewBuilder(mContext);
        builder.width = width;
        builder.height = height;
        showBitmap(builder.build());
    }

    @Override
    public void onTouch(int type, int x, int y) {
        if (type != 0)
            return;
        final int count = CurrencyApplication.getInstance2().getCurrencyConfig().currencyCodes.size();
        SmartExtPrefWnd.setSwatchIndex(mContext, (SmartExtPrefWnd.getSwatchIndex(mContext) + 1) % count);
        onResume();
        SmartWidget.refreshWidget(mContext);
    }
}
