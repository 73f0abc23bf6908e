/*
 * Dispatches each start request by its action. Registration replies with the registration's
 * configuration and widget class names. Widget and control requests go to instances kept per host,
 * or per instance id for SmartWatch 2 widgets, which are built by reflection from the registered
 * classes on first start. ACTION_WIDGET_STOP destroys and drops an instance-id widget but only
 * stops a per-host one, while destroying the service destroys every widget. A request carrying
 * display sizes first records its host in RegistrationAdapter, and refresh alarms come back here
 * as ACTION_REFRESH with the host and instance id.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationAdapter;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;
import com.sonyericsson.extras.liveware.extension.util.widget.WidgetExtension;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SmartExtension library's extension service. The host (the phone's SmartConnect
 * app and the watch) is not here. Whoever plays the host starts this service with the actions
 * below, and every answer goes back to the host package as a broadcast: the registration, the
 * widget images and layouts, the control screens. Scheduled widget refreshes use AlarmManager.
 */
public abstract class ExtensionService extends Service {
    public static final String ACTION_REGISTER = "com.sonyericsson.extras.aef.registration.REGISTER_REQUEST";
    public static final String ACTION_WIDGET_START = "com.sonyericsson.extras.aef.widget.START_REFRESH";
    public static final String ACTION_WIDGET_STOP = "com.sonyericsson.extras.aef.widget.STOP_REFRESH";
    public static final String ACTION_WIDGET_TOUCH = "com.sonyericsson.extras.aef.widget.TOUCH";
    public static final String ACTION_CONTROL_START = "com.sonyericsson.extras.aef.control.START";
    public static final String ACTION_CONTROL_TOUCH = "com.sonyericsson.extras.aef.control.TOUCH";
    public static final String ACTION_REFRESH = "com.sonyericsson.extras.aef.widget.SCHEDULED_REFRESH";
    /** The host's package; with it, optionally its API version and its display sizes. */
    public static final String EXTRA_HOST = "host_package";
    public static final String EXTRA_API_VERSION = "api_version";
    /** Width and height of each display of the host's accessory, one after the other. */
    public static final String EXTRA_DISPLAYS = "displays";
    /** Names a SmartWatch 2 widget class of the registration, with its instance id. */
    public static final String EXTRA_WIDGET_CLASS = "widget_class";
    public static final String EXTRA_INSTANCE_ID = "instance_id";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_X = "x";
    public static final String EXTRA_Y = "y";

    private final Map<String, WidgetExtension> widgets = new HashMap<>();
    private final Map<Integer, BaseWidget> widgets2 = new HashMap<>();
    private final Map<String, ControlExtension> controls = new HashMap<>();

    protected abstract RegistrationInformation getRegistrationInformation();

    public WidgetExtension createWidgetExtension(String hostAppPackageName) {
        return null;
    }

    public ControlExtension createControlExtension(String hostAppPackageName) {
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        final String host = intent.getStringExtra(EXTRA_HOST);
        if (intent.hasExtra(EXTRA_DISPLAYS)) {
            RegistrationAdapter.putHost(host, intent.getIntExtra(EXTRA_API_VERSION, 1), intent.getIntArrayExtra(EXTRA_DISPLAYS));
        }
        final int id = intent.getIntExtra(EXTRA_INSTANCE_ID, -1);
        final int type = intent.getIntExtra(EXTRA_TYPE, 0);
        final int x = intent.getIntExtra(EXTRA_X, 0);
        final int y = intent.getIntExtra(EXTRA_Y, 0);
        switch (intent.getAction()) {
            case ACTION_REGISTER:
                RegistrationInformation info = getRegistrationInformation();
                List<Class<? extends BaseWidget>> classes = info.getWidgetClasses();
                String[] names = new String[classes.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = classes.get(i).getName();
                }
                sendBroadcast(new Intent(RegistrationInformation.ACTION_REGISTERED).setPackage(host)
                        .putExtra(RegistrationInformation.EXTRA_CONFIGURATION, info.getExtensionRegistrationConfiguration())
                        .putExtra(RegistrationInformation.EXTRA_WIDGETS, names));
                break;
            case ACTION_WIDGET_START:
                if (intent.hasExtra(EXTRA_WIDGET_CLASS)) {
                    getWidget2(intent.getStringExtra(EXTRA_WIDGET_CLASS), host, id).onStartRefresh();
                } else {
                    getWidget(host).onStartRefresh();
                }
                break;
            case ACTION_WIDGET_STOP:
                if (id >= 0) {
                    BaseWidget widget = widgets2.remove(id);
                    if (widget != null) {
                        widget.onStopRefresh();
                        widget.onDestroy();
                    }
                } else if (widgets.containsKey(host)) {
                    widgets.get(host).onStopRefresh();
                }
                break;
            case ACTION_WIDGET_TOUCH:
                if (id >= 0) {
                    widgets2.get(id).onTouch(type, x, y);
                } else {
                    getWidget(host).onTouch(type, x, y);
                }
                break;
            case ACTION_REFRESH:
                if (id >= 0) {
                    if (widgets2.containsKey(id)) {
                        widgets2.get(id).onScheduledRefresh();
                    }
                } else if (widgets.containsKey(host)) {
                    widgets.get(host).onScheduledRefresh();
                }
                break;
            case ACTION_CONTROL_START:
                ControlExtension control = createControlExtension(host);
                controls.put(host, control);
                control.onResume();
                break;
            case ACTION_CONTROL_TOUCH:
                controls.get(host).onTouch(type, x, y);
                break;
        }
        return START_NOT_STICKY;
    }

    private WidgetExtension getWidget(String host) {
        WidgetExtension widget = widgets.get(host);
        if (widget == null) {
            widget = createWidgetExtension(host);
            widgets.put(host, widget);
        }
        return widget;
    }

    private BaseWidget getWidget2(String className, String host, int id) {
        BaseWidget widget = widgets2.get(id);
        if (widget != null) {
            return widget;
        }
        // Only the classes that the registration lists are created.
        for (Class<? extends BaseWidget> c : getRegistrationInformation().getWidgetClasses()) {
            if (c.getName().equals(className)) {
                try {
                    widget = c.getConstructor(BaseWidget.WidgetBundle.class).newInstance(new BaseWidget.WidgetBundle(this, host, id));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(className, e);
                }
                widgets2.put(id, widget);
                widget.onCreate();
                return widget;
            }
        }
        throw new IllegalArgumentException("Not registered: " + className);
    }

    @Override
    public void onDestroy() {
        for (WidgetExtension widget : widgets.values()) {
            widget.onDestroy();
        }
        for (BaseWidget widget : widgets2.values()) {
            widget.onDestroy();
        }
        widgets.clear();
        widgets2.clear();
        super.onDestroy();
    }

    /**
     * Repeats ACTION_REFRESH for one widget from triggerAt on. A first trigger that is already due
     * runs at once on the main thread, and the alarm takes over from the next period.
     */
    public static void scheduleRefresh(Context context, String key, String host, int id, long triggerAt, long interval, Runnable refresh) {
        if (triggerAt <= System.currentTimeMillis()) {
            new Handler(Looper.getMainLooper()).post(refresh);
            triggerAt += interval;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC, triggerAt, interval, refreshIntent(context, key, host, id));
    }

    public static void cancelRefresh(Context context, String key, String host, int id) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(refreshIntent(context, key, host, id));
    }

    /** The widgets are created by the service, so their context names the service class. */
    private static PendingIntent refreshIntent(Context context, String key, String host, int id) {
        Intent intent = new Intent(ACTION_REFRESH, Uri.fromParts("refresh", key, host + "/" + id), context, context.getClass())
                .putExtra(EXTRA_HOST, host).putExtra(EXTRA_INSTANCE_ID, id);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
