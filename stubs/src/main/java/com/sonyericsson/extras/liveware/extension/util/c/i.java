/*
 * Stand-in for the host's extension library, which no registry serves: the registration information
 * that an extension gives the host. The name is the one the app's code uses.
 */
package com.sonyericsson.extras.liveware.extension.util.c;

import android.content.ContentValues;

/**
 * The registration information of an extension.
 */
public abstract class i {

    /**
     * @return The values of the extension's row in the host's extension table.
     */
    public abstract ContentValues b();

    /**
     * @return The notification API version.
     */
    public abstract int a();

    /**
     * @return Whether the extension can show its control on a display of this size.
     */
    public abstract boolean b(int width, int height);

    public abstract int g();

    public abstract int d();

    public abstract int f();

    public abstract int h();
}
