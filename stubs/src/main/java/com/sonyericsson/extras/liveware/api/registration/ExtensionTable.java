/*
 * Stand-in for the host's extension library, which no registry serves: the host's table of
 * the extensions that registered.
 */
package com.sonyericsson.extras.liveware.api.registration;

import android.net.Uri;

public class ExtensionTable {

    public static final Uri CONTENT_URI =
            Uri.parse("content://com.sonyericsson.extras.liveware.api.registration/extension");
}
