/*
 * Builds the registration values for the watch host from resources and from the other SmartWatch
 * classes. The widget size comes from a fresh SmartWidgetViewBuilder, whose constructor reads the
 * widget dimensions. The control sizes come from the static getters of both control classes.
 * Changing any of those dimensions therefore changes what is registered.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import com.lorsaza.gphone.aCurrency.R;
import com.lorsaza.gphone.aCurrency.se.SmartExtPrefWnd;
import com.lorsaza.gphone.aCurrency.se.SmartExtSrvc;
import com.lorsaza.gphone.aCurrency.se.widget2.OneCurcPair2x1Widget;
import com.lorsaza.gphone.aCurrency.se.widget2.OneCurcPair3x2Widget;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

import java.util.Arrays;
import java.util.List;

/**
 * What the SmartWatch extension tells its host: its name, its key, its settings screen, the
 * sizes of its widget and controls, and the SmartWatch 2 widgets it offers.
 */
public class SmartExtRegistration extends RegistrationInformation {
    public final Context context;

    public SmartExtRegistration(Context context) {
        this.context = context;
    }

    @Override
    public ContentValues getExtensionRegistrationConfiguration() {
        final ContentValues values = new ContentValues();
        values.put("name", context.getString(R.string.app_name));
        values.put("extension_key", SmartExtSrvc.getWidgetKey());
        values.put("configuration_activity", SmartExtPrefWnd.class.getName());
        final SmartWidgetViewBuilder widget = new SmartWidgetViewBuilder(context);
        // Sizes are sent in pixels as width, "x", height; for example, 128 and 110 give "128x110".
        values.put("widget_size", widget.width + "x" + widget.height);
        // Sends two entries joined by a comma: the first control's size, then the SmartWatch 2
        // control's size.
        values.put("control_sizes", SmartControl.getWidth(context) + "x" + SmartControl.getHeight(context) + ","
                + SmartControlV2.getWidth(context) + "x" + SmartControlV2.getHeight(context));
        return values;
    }

    @Override
    public List<Class<? extends BaseWidget>> getWidgetClasses() {
        // The explicit type argument makes asList return the declared element type instead of a
        // narrower inferred one.
        return Arrays.<Class<? extends BaseWidget>>asList(OneCurcPair2x1Widget.class, OneCurcPair3x2Widget.class);
    }
}
