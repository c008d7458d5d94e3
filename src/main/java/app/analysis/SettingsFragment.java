/*
 * Shows the preference screen inflated from the preferences XML resource and listens to the
 * default SharedPreferences. onAttach stores the context before onCreatePreferences uses it to
 * register the listener, and onStop unregisters it. Any change to any key finishes the host
 * activity with RESULT_OK and a PrefChanged extra, so editing a single setting closes the screen.
 */
package app.analysis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = SettingsFragment.class.getName();
    private static final boolean DEBUG = AppSettings.debugEnabled;
    private SharedPreferences prefs;
    private Context context;
    private Activity activity;

    public SettingsFragment() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once this is cleared, a later preference change does nothing.
        this.activity = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        this.setPreferencesFromResource(net.gallatia.dailymillion.R.xml.preferences, rootKey);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.prefs.registerOnSharedPreferenceChangeListener(this);
        if (DEBUG) {
            Log.d(TAG, "onCreatePreferences");
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Skipped when detached, since there would be no activity to return a result to or to
        // finish.
        if (this.activity != null) {
            // Report the change to the caller and close the settings screen
            Intent intent = new Intent();
            intent.putExtra("PrefChanged", true);
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
            if (DEBUG) {
                Log.d(TAG, "onSharedPreferenceChanged");
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = this.getActivity();
    }
}
