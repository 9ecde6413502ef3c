/*
 * Stand-in for the host's extension library, which no registry serves: the host's table of
 * each extension's registration with a host app.
 */
package com.sonyericsson.extras.liveware.api.registration;

import android.net.Uri;

public class HostRegistrationTable {

    public static final Uri CONTENT_URI =
            Uri.parse("content://com.sonyericsson.extras.liveware.api.registration/registration");
}
