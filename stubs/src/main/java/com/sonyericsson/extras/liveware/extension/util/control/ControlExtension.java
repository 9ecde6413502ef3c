/*
 * Stand-in for the host's extension library, which no registry serves: the base of a control, the
 * part of an extension that the host shows on the watch. What the control shows is sent to the host
 * app, one broadcast each.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;

/**
 * A control shown by a host app. The lifecycle calls do nothing unless a subclass overrides them.
 */
public abstract class ControlExtension {

    public static final String ACTION_SHOW_LAYOUT =
            "com.sonyericsson.extras.liveware.extension.control.SHOW_LAYOUT";
    public static final String ACTION_SEND_IMAGE =
            "com.sonyericsson.extras.liveware.extension.control.SEND_IMAGE";
    public static final String ACTION_SET_SCREEN_STATE =
            "com.sonyericsson.extras.liveware.extension.control.SET_SCREEN_STATE";
    public static final String EXTRA_LAYOUT_ID = "layoutId";
    public static final String EXTRA_MENU_ITEMS = "menuItems";
    public static final String EXTRA_VIEW_ID = "viewId";
    public static final String EXTRA_IMAGE_URI = "imageUri";
    public static final String EXTRA_SCREEN_STATE = "screenState";

    /**
     * The context. Public, as classes beside the control read it too.
     */
    public final Context context;

    /**
     * The package of the host app that shows this control.
     */
    private final String hostAppPackageName;

    public ControlExtension(final Context context, final String hostAppPackageName) {
        this.context = context;
        this.hostAppPackageName = hostAppPackageName;
    }

    /**
     * Shows a drawable resource in a view of the layout shown.
     */
    public void sendImage(final int viewId, final int drawableId) {
        send(new Intent(ACTION_SEND_IMAGE).putExtra(EXTRA_VIEW_ID, viewId)
                .putExtra(EXTRA_IMAGE_URI, ExtensionUtils.buildResourceUri(context, drawableId)));
    }

    /**
     * Shows a layout resource, with the menu items that go with it.
     */
    public void showLayout(final int layoutId, final Bundle[] menuItems) {
        send(new Intent(ACTION_SHOW_LAYOUT).putExtra(EXTRA_LAYOUT_ID, layoutId)
                .putExtra(EXTRA_MENU_ITEMS, menuItems));
    }

    public void setScreenState(final int state) {
        send(new Intent(ACTION_SET_SCREEN_STATE).putExtra(EXTRA_SCREEN_STATE, state));
    }

    private void send(final Intent intent) {
        context.sendBroadcast(intent.setPackage(hostAppPackageName));
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onError(final int code) {
    }

    public void onTouch(final ControlTouchEvent event) {
    }
}
