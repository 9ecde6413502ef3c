/*
 * Stand-in for the host's extension library, which no registry serves: its error log.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.util.Log;

/**
 * Logging for the extension library.
 */
public class LogUtils {

    public static void logError(final String message, final Throwable throwable) {
        Log.e("Extension", message, throwable);
    }
}
