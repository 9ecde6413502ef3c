/*
 * The start of the app, as the host stand-in runs it: registers the extension with a 220 x 176 host,
 * starts and resumes the control, touches the bottom-left corner, lets the clock run until the game
 * ends, and opens the configuration activity that the registration names. Run it with
 * mvn -B -ntp test -Dtest=HostExample
 */
package host;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import app.ballgame.R;

import com.sonyericsson.extras.liveware.api.registration.ExtensionTable;
import com.sonyericsson.extras.liveware.api.registration.HostRegistrationTable;
import com.sonyericsson.extras.liveware.extension.util.ExtensionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void start() throws Exception {
        final WatchHost host = new WatchHost(220, 176);
        host.register();
        final String activity;
        try (Cursor extension = query(ExtensionTable.CONTENT_URI);
                Cursor registration = query(HostRegistrationTable.CONTENT_URI)) {
            System.out.println("Registration rows:\n" + DatabaseUtils.dumpCursorToString(extension)
                    + DatabaseUtils.dumpCursorToString(registration));
            extension.moveToFirst();
            activity = extension.getString(extension.getColumnIndexOrThrow("configurationActivity"));
        }

        host.control(ExtensionService.ACTION_START);
        host.control(ExtensionService.ACTION_RESUME);
        host.touch(2, 10, 170);
        int seconds = 0;
        while (!host.shows(R.id.textgameover).equals("gameover") && seconds++ < 600) {
            host.run(Duration.ofSeconds(1));
        }
        System.out.println("The watch after " + seconds + " s, screen state " + host.screenState
                + ":\n" + host.screenText());
        System.out.println("High score A saved: " + PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getInt("lpo.ballgame.AndroidBallGame.highScoreA", 0));

        final PreferenceActivity settings = (PreferenceActivity) Robolectric
                .buildActivity(Class.forName(activity).asSubclass(Activity.class)).setup().get();
        System.out.println("Opened " + activity + ": " + settings.getTitle() + ", item \""
                + settings.getPreferenceScreen().getPreference(0).getTitle() + "\"");
    }

    private static Cursor query(final android.net.Uri uri) {
        return RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, null, null, null, null);
    }
}
