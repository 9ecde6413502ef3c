/*
 * Responds to a click on a preference by asking the stored activity to show its dialog with id 1.
 */
package app.ballgame;

import android.preference.Preference;

class PreferenceDialogListener implements Preference.OnPreferenceClickListener {

    final SamplePreferenceActivity activity;

    PreferenceDialogListener(final SamplePreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        activity.showDialog(1);
        // True tells the preference framework that the click was handled.
        return true;
    }

}
