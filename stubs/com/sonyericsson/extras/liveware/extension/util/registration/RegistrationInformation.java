package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.ContentValues;

import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the SmartExtension library's registration: what the extension tells its host. The
 * extension service hands it to the host package as the ACTION_REGISTERED broadcast.
 */
public abstract class RegistrationInformation {
    public static final String ACTION_REGISTERED = "com.sonyericsson.extras.aef.registration.REGISTER";
    /** The ContentValues of getExtensionRegistrationConfiguration. */
    public static final String EXTRA_CONFIGURATION = "configuration";
    /** The class names of getWidgetClasses. */
    public static final String EXTRA_WIDGETS = "widgets";

    public abstract ContentValues getExtensionRegistrationConfiguration();

    /** The SmartWatch 2 widgets that the host may place; none unless the extension lists them. */
    public List<Class<? extends BaseWidget>> getWidgetClasses() {
        return Collections.emptyList();
    }
}
