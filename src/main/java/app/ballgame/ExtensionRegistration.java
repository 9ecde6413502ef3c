package app.ballgame;

import android.content.ContentValues;
import android.content.Context;

import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.c.i;

/**
 * An implementation of {@link i} class.
 * <p>
 * That implements registration of the extension to Smart
 * Connect.
 */
public class ExtensionRegistration extends i {

    /**
     * Reused by every later call; it is never null because the constructor rejects null.
     */
    final Context context;

    /**
     * Constructor for the implementation.
     * <p>
     * The context object will be cached.
     * 
     * @param context
     *            The context to use.
     * @throw IllegalArgumentException If the context == null.
     */
    protected ExtensionRegistration(final Context context) {
        super();
        // Failing here surfaces a missing context at construction rather than at the first
        // getString or buildResourceUri call.
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        this.context = context;

    }

    /**
     * @see i#b().
     */
    @Override
    public ContentValues b() {
        // Builds the registration values. The keys are plain string literals, so a misspelled key
        // is not caught by the compiler.
        final String extensionIconUri = ExtensionUtils.buildResourceUri(context, R.drawable.icon_extension);
        final String extensionIcon48Uri = ExtensionUtils
                .buildResourceUri(context, R.drawable.icon_extension48);

        final ContentValues values = new ContentValues();
        values.put("configurationActivity",
                SamplePreferenceActivity.class.getName());
        values.put("configurationText",
                context.getString(R.string.configuration_text));
        values.put("extensionIconUri", extensionIconUri);
        values.put("extension48PxIconUri", extensionIcon48Uri);

        final String iconLarge = ExtensionUtils.buildResourceUri(context, R.drawable.icon);
        values.put("iconLargeUri", iconLarge);
        values.put("name",
                context.getString(R.string.extension_name));
        values.put("extension_key",
                "com.sonymobile.smartconnect.extension.samplecontrol.key");

        // Taken from a() so the two cannot disagree; a() returns 0.
        values.put("notificationApiVersion", a());
        values.put("packageName",
                context.getPackageName());
        return values;
    }

    /**
     * @see i#a().
     */
    @Override
    public int a() {
        return 0;
    }

    /**
     * @see i#b(int, int).
     */
    @Override
    public boolean b(final int width, final int height) {
        // Accepts only an exact match with the display size BallGameControl reports for this
        // context; any other width or height is rejected.
        return width == BallGameControl.getControlWidth(context)
                && height == BallGameControl.getControlHeight(context);
    }

    /**
     * @see i#g().
     */
    @Override
    public int g() {
        return 2;
    }

    /**
     * @see i#d().
     */
    @Override
    public int d() {
        return 0;
    }

    /**
     * @see i#f().
     */
    @Override
    public int f() {
        return 1;
    }

    /**
     * @see i#h().
     */
    @Override
    public int h() {
        return 0;
    }
}
