/*
 * Stand-in for the phone-side host app, which can't be had here: its registration store, a content
 * provider over an in-memory SQLite database at the authority of ExtensionTable.CONTENT_URI and
 * HostRegistrationTable.CONTENT_URI. The last path segment of a URI names its table.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class RegistrationProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE extension (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " configurationText TEXT, configurationActivity TEXT, extensionIconUri TEXT,"
                + " extension48PxIconUri TEXT, iconLargeUri TEXT, extension_key TEXT,"
                + " notificationApiVersion INTEGER, packageName TEXT)");
        db.execSQL("CREATE TABLE registration (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " hostAppPackageName TEXT, extensionId INTEGER)");
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        return db.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null,
                sortOrder);
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insertOrThrow(uri.getLastPathSegment(), null, values));
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        // Updates are refused in this stub, unlike the host's registration provider, which the
        // library's registration relies on to update an extension's row.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }
}
