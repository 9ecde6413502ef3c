/*
 * Stand-in for the host's extension library, which no registry serves: the service that takes the
 * host's requests, which the extension's receiver hands on to it, and passes them to the extension's
 * registration information and to its controls.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;

import com.sonyericsson.extras.liveware.api.registration.ExtensionTable;
import com.sonyericsson.extras.liveware.api.registration.HostRegistrationTable;
import com.sonyericsson.extras.liveware.extension.util.c.i;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * The extension service. A subclass gives the registration information and creates the controls.
 */
public abstract class ExtensionService extends Service {

    private static final String PREFIX = "com.sonyericsson.extras.liveware.extension.";
    public static final String ACTION_REGISTER = PREFIX + "REGISTER";
    public static final String ACTION_START = PREFIX + "CONTROL_START";
    public static final String ACTION_RESUME = PREFIX + "CONTROL_RESUME";
    public static final String ACTION_PAUSE = PREFIX + "CONTROL_PAUSE";
    public static final String ACTION_STOP = PREFIX + "CONTROL_STOP";
    public static final String ACTION_DESTROY = PREFIX + "CONTROL_DESTROY";
    public static final String ACTION_ERROR = PREFIX + "CONTROL_ERROR";
    public static final String ACTION_TOUCH = PREFIX + "CONTROL_TOUCH";
    public static final String EXTRA_HOST_PACKAGE = "hostAppPackageName";
    public static final String EXTRA_WIDTH = "width";
    public static final String EXTRA_HEIGHT = "height";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_TOUCH_ACTION = "touchAction";
    public static final String EXTRA_X = "x";
    public static final String EXTRA_Y = "y";

    /**
     * The control of each host app, created at its first request.
     */
    private final Map<String, ControlExtension> controls = new HashMap<>();

    protected abstract i getRegistrationInformation();

    protected abstract ControlExtension createControlExtension(String hostAppPackageName);

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final String host = intent.getStringExtra(EXTRA_HOST_PACKAGE);
        final String action = String.valueOf(intent.getAction());
        if (action.equals(ACTION_REGISTER)) {
            register(host, intent.getIntExtra(EXTRA_WIDTH, 0), intent.getIntExtra(EXTRA_HEIGHT, 0));
        } else if (action.startsWith(PREFIX + "CONTROL_")) {
            final ControlExtension control =
                    controls.computeIfAbsent(host, this::createControlExtension);
            if (action.equals(ACTION_START)) {
                control.onStart();
            } else if (action.equals(ACTION_RESUME)) {
                control.onResume();
            } else if (action.equals(ACTION_PAUSE)) {
                control.onPause();
            } else if (action.equals(ACTION_STOP)) {
                control.onStop();
            } else if (action.equals(ACTION_DESTROY)) {
                control.onDestroy();
                controls.remove(host);
            } else if (action.equals(ACTION_ERROR)) {
                control.onError(intent.getIntExtra(EXTRA_ERROR_CODE, 0));
            } else if (action.equals(ACTION_TOUCH)) {
                control.onTouch(new ControlTouchEvent(intent.getIntExtra(EXTRA_TOUCH_ACTION, 0),
                        intent.getIntExtra(EXTRA_X, 0), intent.getIntExtra(EXTRA_Y, 0)));
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Adds the extension's row once, and its row for the host when it can show on the host's
     * display and has none yet.
     */
    private void register(final String host, final int width, final int height) {
        final i registration = getRegistrationInformation();
        long extensionId = ExtensionUtils.queryExtensionId(this);
        // A row already in the table keeps the values it was first inserted with. This stub never
        // updates it, unlike the library's registration, which updates the extension's row when it
        // registers again.
        if (extensionId == -1) {
            extensionId = ContentUris.parseId(
                    getContentResolver().insert(ExtensionTable.CONTENT_URI, registration.b()));
        }
        if (registration.b(width, height)
                && ExtensionUtils.queryExtensionIdForHost(this, host, extensionId) == -1) {
            final ContentValues values = new ContentValues();
            values.put("hostAppPackageName", host);
            values.put("extensionId", extensionId);
            getContentResolver().insert(HostRegistrationTable.CONTENT_URI, values);
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
