/*
 * Service that connects the app to the accessory extension framework: it supplies registration
 * data and builds a widget or a control for a given host application. The choice of control
 * depends on the host's control API version and on its devices' display sizes, which are matched
 * against the sizes the two control classes report. getWidgetKey gives one key for each build,
 * free or paid, and the widget uses it to schedule and cancel its refreshes.
 */
package com.lorsaza.gphone.aCurrency.se;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.DisplayInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.HostApplicationInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationAdapter;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.sonyericsson.extras.liveware.extension.util.widget.WidgetExtension;

import unnamed.SmartControl;
import unnamed.SmartControlV2;
import unnamed.SmartExtRegistration;

public class SmartExtSrvc extends ExtensionService {
    /**
     * The free and paid builds each get a separate key, so their scheduled refreshes are kept
     * apart.
     */
    public static String getWidgetKey() {
    	if (CurrencyApplication.getInstance2().isFreeVersion())
    		return "com.sonyericsson.extras.liveware.extension.aCurrencyFree.SESmartExtWidgetKey";
    	return "com.sonyericsson.extras.liveware.extension.aCurrencyPro.SESmartExtWidgetKey";
    }
    
    @Override
    public void onCreate() {
    	super.onCreate();
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected final RegistrationInformation getRegistrationInformation() {
    	return new SmartExtRegistration(this);
    }

    @Override
    public final WidgetExtension createWidgetExtension(final String hostAppPackageName) {
    	return new SmartWidget(hostAppPackageName, this);
    }

	@Override
    public final ControlExtension createControlExtension(final String hostAppPackageName) {
		final int btnWidth = SmartControl.getWidth(this);
		final int btnHeight = SmartControl.getHeight(this);
		final int swWidth = SmartControlV2.getWidth(this);
		final int swHeight = SmartControlV2.getHeight(this);
		final HostApplicationInfo accessoryService = RegistrationAdapter.getHostApplication(this, hostAppPackageName);
		// The host's control API version decides whether the newer control may be picked, and only
		// version 2 or above allows it.
		final int sdkVersion = accessoryService.getControlApiVersion();
		
		// the first display matching a supported control size decides the control
		for(final DeviceInfo api : accessoryService.getDevices()) {
			for(final DisplayInfo display : api.getDisplays()) {
				// Displays are checked in the order the host reports them, and on each one the
				// newer size is tried first. A display that matches both sizes on a version 2 host
				// therefore gets SmartControlV2, while a host at version 1 never gets it, even on
				// a matching display.
				if (sdkVersion >= 2 && display.sizeEquals(swWidth, swHeight)) {
			        return new SmartControlV2(hostAppPackageName, this);
				}
				else if (display.sizeEquals(btnWidth, btnHeight)) {
					return new SmartControl(hostAppPackageName, this);
				}
			}
		}
		// A host with no display of either size makes this method throw instead of returning null.
		throw new IllegalArgumentException("No control for: " + hostAppPackageName);
	}
}
