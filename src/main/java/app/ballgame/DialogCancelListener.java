/*
 * Handles a dialog button click by cancelling the dialog, which closes it and fires any cancel
 * listener set on that dialog.
 */
package app.ballgame;

import android.content.DialogInterface;

/**
 * Listener for dialog cancellation.
 */
class DialogCancelListener implements DialogInterface.OnClickListener {

    final SamplePreferenceActivity activity;

    DialogCancelListener(final SamplePreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }

}
