package com.lorsaza.gphone.aCurrency.se;

import unnamed.AccessoryDevice;
import unnamed.AccessoryDisplay;
import unnamed.AppConfig;
import unnamed.BaseControl;
import unnamed.BaseExtensionService;
import unnamed.BaseWidget;
import unnamed.ExtensionRegistration;
import unnamed.HostApp;
import unnamed.HostAppLookup;
import unnamed.SmartControl;
import unnamed.SmartControlV2;
import unnamed.SmartExtRegistration;

public class SmartExtSrvc extends BaseExtensionService {
    /**
     * This is the key used to schedule and cancel widget auto-refresh. The free and pro editions
     * use different keys.
     */
    public static String getWidgetKey() {
    	if (AppConfig.getInstance().isFreeVersion())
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
    protected final ExtensionRegistration createRegistry() {
    	return new SmartExtRegistration(this);
    }

    @Override
    public final BaseWidget createWidget(final String hostAppPackageName) {
    	return new SmartWidget(hostAppPackageName, this);
    }

	/**
	 * Throws IllegalArgumentException when no display of the host matches either supported control
	 * size.
	 */
	@Override
    public final BaseControl createControl(final String hostAppPackageName) {
		final int btnWidth = SmartControl.getWidth(this);
		final int btnHeight = SmartControl.getHeight(this);
		final int swWidth = SmartControlV2.getWidth(this);
		final int swHeight = SmartControlV2.getHeight(this);
		final HostApp accessoryService = HostAppLookup.find(this, hostAppPackageName);
		final int sdkVersion = accessoryService.apiVersion;
		
		// the first display matching a supported control size decides the control
		for(final AccessoryDevice api : accessoryService.getDevices()) {
			for(final AccessoryDisplay display : api.getDisplays()) {
				// The V2 size is tested before the legacy size. A display matching both on a host
				// with API 2 or higher gets the V2 control.
				if (sdkVersion >= 2 && display.sizeEquals(swWidth, swHeight)) {
			        return new SmartControlV2(hostAppPackageName, this);
				}
				else if (display.sizeEquals(btnWidth, btnHeight)) {
					return new SmartControl(hostAppPackageName, this);
				}
			}
		}
		throw new IllegalArgumentException("No control for: " + hostAppPackageName);
	}
}
