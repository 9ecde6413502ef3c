/*
 * Shows the extension's preference screen and its read-me dialog. The read-me preference's clicks
 * go to a PreferenceDialogListener built with this activity. onCreateDialog builds the read-me
 * dialog only for id 1.
 */
package app.ballgame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;

/**
 * The extension preference activity.
 */
public class SamplePreferenceActivity extends PreferenceActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference);

        findPreference(getText(R.string.preference_key_read_me))
                .setOnPreferenceClickListener(new PreferenceDialogListener(this));
    }

    private Dialog buildReadMeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The OK button is handled by a DialogCancelListener bound to this activity.
        builder.setMessage(R.string.preference_option_read_me_txt)
                .setTitle(R.string.preference_option_read_me)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(android.R.string.ok,
                        new DialogCancelListener(this));

        return builder.create();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                dialog = buildReadMeDialog();
                break;
            default:
                // Any other id only logs a warning, and the method returns a null dialog.
                Log.w("SampleControlExtension", "Not a valid dialog id: " + id);
        }
        return dialog;
    }

}
