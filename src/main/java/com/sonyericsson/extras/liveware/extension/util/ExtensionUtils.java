package com.sonyericsson.extras.liveware.extension.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.sonyericsson.extras.liveware.api.registration.ExtensionTable;
import com.sonyericsson.extras.liveware.api.registration.HostRegistrationTable;

/**
 * Extension Utility methods
 */
public class ExtensionUtils {

    /**
     * Method to query the extension id for the extension
     *
     * @param context The context
     * @return The id of the extension or -1 if not registered
     */
    public static long queryExtensionId(final Context context) {
        // Stays -1 when nothing matches, when the query returns no cursor, or when one of the
        // caught exceptions is thrown.
        long extensionId = -1;
        Cursor c = null;
        try {
            String[] selectionArgs = new String[] {
                    context.getPackageName()
            };
            // The package name is bound to the placeholder rather than joined into the selection
            // text. A null projection returns all columns.
            c = context.getContentResolver().query(ExtensionTable.CONTENT_URI,
                    null,
                    "packageName = ?",
                    selectionArgs, null);
            // moveToFirst is false for an empty result. If several rows match, only the first is
            // used.
            if (c != null && c.moveToFirst()) {
                extensionId = c.getLong(c.getColumnIndex("_id"));
            }
        } catch (SQLException e) {
            LogUtils.logError("Failed to query extension", e);
        } catch (SecurityException e) {
            LogUtils.logError("Failed to query extension", e);
        } catch (IllegalArgumentException e) {
            LogUtils.logError("Failed to query extension", e);
        } finally {
            // The cursor is closed on every path, including after a logged failure.
            if (c != null) {
                c.close();
            }
        }
        return extensionId;
    }

    /**
     * Method to query the database id for the extension, also providing the
     * host application. This is needed to get the unique column id of the row
     * in the database for the host application
     *
     * @param context The context
     * @param hostAppPackageName The host application packge name
     * @param extensionId The extension id
     * @return The id of the extension or -1 if not registered
     */
    public static long queryExtensionIdForHost(final Context context,
            final String hostAppPackageName, final long extensionId) {
        long extIdDb = -1;
        Cursor c = null;
        try {
            // Selection arguments are strings, so the extension id is bound as its decimal text,
            // for example 7 becomes "7".
            String[] selectionArgs = new String[] {
                    hostAppPackageName, Long.toString(extensionId)
            };
            c = context
                    .getContentResolver()
                    .query(HostRegistrationTable.CONTENT_URI,
                            null,
                            "hostAppPackageName = ? AND extensionId = ?",
                            selectionArgs, null);
            if (c != null && c.moveToFirst()) {
                extIdDb = c.getLong(c.getColumnIndex("_id"));
            }
        } catch (SQLException e) {
            LogUtils.logError("Failed to query extension", e);
        } catch (SecurityException e) {
            LogUtils.logError("Failed to query extension", e);
        } catch (IllegalArgumentException e) {
            LogUtils.logError("Failed to query extension", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return extIdDb;
    }

    /**
     * Build a resource URI for an integer resource id.
     *
     * @param context The context.
     * @param resId The resource identification.
     * @return The resource URI.
     * @throws IllegalArgumentException if the resource context is null.
     */
    public static String buildResourceUri(final Context context, final int resId) {
        // Checked before getPackageName, so a null context raises IllegalArgumentException instead
        // of a NullPointerException.
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName()).appendPath(Integer.toString(resId))
                .toString();
    }
}
