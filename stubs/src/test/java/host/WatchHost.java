/*
 * Stand-in for the phone-side host app and the watch, a host program and a device that can't be had
 * here; it runs under Robolectric. It keeps the registration store (RegistrationProvider), sends the
 * host's requests as broadcasts that reach the extension's receiver, hands each service start that
 * the receiver makes on to one SampleExtensionService (Robolectric only records it), and keeps what
 * the control sends: the layout, the screen state, and for each view id the drawable it shows now.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;

import app.ballgame.SampleExtensionService;

import com.sonyericsson.extras.liveware.api.registration.ExtensionTable;
import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

public class WatchHost {

    public static final String PACKAGE = "host.watch";
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final Application app = RuntimeEnvironment.getApplication();
    private final int width;
    private final int height;
    private ServiceController<SampleExtensionService> service;
    private int startId;

    /** For each view id of the layout shown, the drawable it shows now (0 for none). */
    public final Map<Integer, Integer> screen = new LinkedHashMap<>();
    public int layoutId;
    public int screenState;
    public Parcelable[] menuItems;

    public WatchHost(final int width, final int height) {
        this.width = width;
        this.height = height;
        Robolectric.setupContentProvider(RegistrationProvider.class,
                ExtensionTable.CONTENT_URI.getAuthority());
        final IntentFilter filter = new IntentFilter(ControlExtension.ACTION_SHOW_LAYOUT);
        filter.addAction(ControlExtension.ACTION_SEND_IMAGE);
        filter.addAction(ControlExtension.ACTION_SET_SCREEN_STATE);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                shown(intent);
            }
        }, filter, Context.RECEIVER_EXPORTED);
    }

    public void register() {
        send(new Intent(ExtensionService.ACTION_REGISTER)
                .putExtra(ExtensionService.EXTRA_WIDTH, width)
                .putExtra(ExtensionService.EXTRA_HEIGHT, height));
    }

    /** Sends a control request, such as ExtensionService.ACTION_START. */
    public void control(final String action) {
        send(new Intent(action));
    }

    public void touch(final int action, final int x, final int y) {
        send(new Intent(ExtensionService.ACTION_TOUCH)
                .putExtra(ExtensionService.EXTRA_TOUCH_ACTION, action)
                .putExtra(ExtensionService.EXTRA_X, x).putExtra(ExtensionService.EXTRA_Y, y));
    }

    /** Lets the clock run, so the extension's posted work runs. */
    public void run(final Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private void send(final Intent request) {
        app.sendBroadcast(request.setPackage(app.getPackageName())
                .putExtra(ExtensionService.EXTRA_HOST_PACKAGE, PACKAGE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(SampleExtensionService.class, started).create();
            }
            service.withIntent(started).startCommand(0, ++startId);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike the real host, which draws the layout on the watch, this stub only reads the layout
     * XML, recording each view that has an android:id with its android:src (0 if none); other
     * attributes, and any text, are ignored.
     */
    private void shown(final Intent intent) {
        final String action = intent.getAction();
        if (ControlExtension.ACTION_SHOW_LAYOUT.equals(action)) {
            layoutId = intent.getIntExtra(ControlExtension.EXTRA_LAYOUT_ID, 0);
            menuItems = intent.getParcelableArrayExtra(ControlExtension.EXTRA_MENU_ITEMS);
            screen.clear();
            try (XmlResourceParser layout = app.getResources().getLayout(layoutId)) {
                int event;
                while ((event = layout.next()) != XmlResourceParser.END_DOCUMENT) {
                    final int id = event == XmlResourceParser.START_TAG
                            ? layout.getAttributeResourceValue(ANDROID, "id", 0) : 0;
                    if (id != 0) {
                        screen.put(id, layout.getAttributeResourceValue(ANDROID, "src", 0));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } else if (ControlExtension.ACTION_SEND_IMAGE.equals(action)) {
            // The real host loads the image the URI points to; this stub only reads the URI's last
            // path segment as a drawable resource id, so a URI not ending in a number throws
            // NumberFormatException.
            final Uri image = Uri.parse(intent.getStringExtra(ControlExtension.EXTRA_IMAGE_URI));
            screen.put(intent.getIntExtra(ControlExtension.EXTRA_VIEW_ID, 0),
                    Integer.parseInt(image.getLastPathSegment()));
        } else {
            // The real host changes the watch display's state; this stub only stores the value.
            screenState = intent.getIntExtra(ControlExtension.EXTRA_SCREEN_STATE, 0);
        }
    }

    /** The drawable that a view shows now, by its resource name. */
    public String shows(final int viewId) {
        final Integer drawable = screen.get(viewId);
        return drawable == null || drawable == 0 ? "-"
                : app.getResources().getResourceEntryName(drawable);
    }

    /** The watch screen: a line for each view, by resource names. */
    public String screenText() {
        final Resources res = app.getResources();
        final StringBuilder text = new StringBuilder();
        for (Integer id : screen.keySet()) {
            text.append(res.getResourceEntryName(id)).append(": ").append(shows(id)).append('\n');
        }
        return text.toString();
    }
}
