/*
 * Opens the configuration activity by the class name the registration values give, as a host
 * would, and checks its read-me item. A click shows an alert dialog with the read-me title and
 * text, and its positive button closes the dialog once the main looper has run. A dialog id other
 * than the read-me one builds nothing.
 */
package app.ballgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SamplePreferenceActivity open() throws ClassNotFoundException {
        // b() on ExtensionRegistration gives the extension row's values, whose
        // configurationActivity column names the class to start.
        final String name = new ExtensionRegistration(RuntimeEnvironment.getApplication()).b()
                .getAsString("configurationActivity");
        return (SamplePreferenceActivity) Robolectric
                .buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
    }

    @Test
    public void readMeItemOpensTheDialogAndOkClosesIt() throws Exception {
        final SamplePreferenceActivity activity = open();
        final Preference readMe = activity.findPreference("read_me");
        assertEquals("Read me", readMe.getTitle());
        readMe.getOnPreferenceClickListener().onPreferenceClick(readMe);

        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Read me", shadowOf(dialog).getTitle());
        assertEquals(activity.getText(R.string.preference_option_read_me_txt),
                shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog dismisses through a posted message, so the looper must idle before isShowing
        // turns false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void otherDialogIdBuildsNone() throws Exception {
        // Id 2 is not an id the activity handles, so onCreateDialog returns null.
        assertNull(open().onCreateDialog(2));
    }
}
