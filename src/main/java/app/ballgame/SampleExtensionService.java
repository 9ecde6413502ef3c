/*
 * Connects the game to the extension library: the service gives the host the registration
 * information that ExtensionRegistration builds, and makes a BallGameControl for a host app when
 * that host first asks for one.
 */
package app.ballgame;

import android.os.Handler;

import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.c.i;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;

/**
 * The extension service. {@link ExtensionReceiver} hands the host's requests on to it.
 */
public class SampleExtensionService extends ExtensionService {

    @Override
    protected i getRegistrationInformation() {
        return new ExtensionRegistration(this);
    }

    @Override
    protected ControlExtension createControlExtension(final String hostAppPackageName) {
        // new Handler() takes the looper of the calling thread, here the service's main thread, so
        // the game's timed steps run on the same thread as its touch handling.
        return new BallGameControl(hostAppPackageName, this, new Handler());
    }
}
