/*
 * Checks registration as the host sets it off. WatchHost.register sends the request, the service
 * writes to the provider's two tables, and the test reads them back through the content resolver.
 * The first test pins each column of the extension row, the host row's link to it, and that a
 * second request adds nothing. The second test shows that a display of another size gets the
 * extension row but no host row.
 */
package app.ballgame;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.sonyericsson.extras.liveware.api.registration.ExtensionTable;
import com.sonyericsson.extras.liveware.api.registration.HostRegistrationTable;
import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;

import host.WatchHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void hostRequestRegistersTheExtensionOnceWithItsHost() {
        final WatchHost host = new WatchHost(220, 176);
        // Both lookups give -1 before any request, the value the service's register method tests
        // to decide whether to insert.
        assertEquals(-1, ExtensionUtils.queryExtensionId(app));
        assertEquals(-1, ExtensionUtils.queryExtensionIdForHost(app, WatchHost.PACKAGE, 1));

        host.register();
        // The repeated request must leave one row in each table, since register inserts only while
        // its lookups still give -1.
        host.register();

        final ContentValues extension = onlyRow(ExtensionTable.CONTENT_URI);
        assertEquals("Ball game", extension.getAsString("name"));
        assertEquals("Ball game settings", extension.getAsString("configurationText"));
        assertEquals(SamplePreferenceActivity.class.getName(),
                extension.getAsString("configurationActivity"));
        // The 48 px icon is pinned as a literal android.resource URI built from package and
        // resource id, where the other icons are compared with buildResourceUri.
        assertEquals("android.resource://app.ballgame/" + R.drawable.icon_extension48,
                extension.getAsString("extension48PxIconUri"));
        assertEquals(ExtensionUtils.buildResourceUri(app, R.drawable.icon_extension),
                extension.getAsString("extensionIconUri"));
        assertEquals(ExtensionUtils.buildResourceUri(app, R.drawable.icon),
                extension.getAsString("iconLargeUri"));
        assertEquals("com.sonymobile.smartconnect.extension.samplecontrol.key",
                extension.getAsString("extension_key"));
        assertEquals(0, (int) extension.getAsInteger("notificationApiVersion"));
        assertEquals("app.ballgame", extension.getAsString("packageName"));

        final ContentValues registration = onlyRow(HostRegistrationTable.CONTENT_URI);
        assertEquals(WatchHost.PACKAGE, registration.getAsString("hostAppPackageName"));
        assertEquals(extension.getAsLong("_id"), registration.getAsLong("extensionId"));
        final long extensionId = ExtensionUtils.queryExtensionId(app);
        assertEquals((long) extension.getAsLong("_id"), extensionId);
        assertEquals((long) registration.getAsLong("_id"),
                ExtensionUtils.queryExtensionIdForHost(app, WatchHost.PACKAGE, extensionId));
        // A host package with no row of its own gives -1.
        assertEquals(-1, ExtensionUtils.queryExtensionIdForHost(app, "other.host", extensionId));
    }

    @Test
    public void hostOfAnotherDisplayGetsNoHostRow() {
        // Square displays of 220 and 176 both fail the size check, so each request leaves a single
        // extension row and no host row; the second pass shows the extension row is not added
        // again.
        for (int[] display : new int[][] {{220, 220}, {176, 176}}) {
            new WatchHost(display[0], display[1]).register();
            onlyRow(ExtensionTable.CONTENT_URI);
            assertEquals(0, count(HostRegistrationTable.CONTENT_URI));
        }
    }

    /**
     * Fails unless the table holds exactly one row, then copies that row's columns into a
     * ContentValues so they can be read by name.
     */
    private ContentValues onlyRow(final Uri table) {
        assertEquals(1, count(table));
        // try-with-resources closes the cursor on return and when an assertion fails alike.
        try (Cursor rows = app.getContentResolver().query(table, null, null, null, null)) {
            rows.moveToFirst();
            final ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(rows, values);
            return values;
        }
    }

    private int count(final Uri table) {
        try (Cursor rows = app.getContentResolver().query(table, null, null, null, null)) {
            return rows.getCount();
        }
    }
}
