package app.ballgame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that forwards received intents to the extension service.
 */
public class ExtensionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Makes the same intent, with its action and extras, explicit for the service.
        intent.setClass(context, SampleExtensionService.class);
        context.startService(intent);
    }
}
