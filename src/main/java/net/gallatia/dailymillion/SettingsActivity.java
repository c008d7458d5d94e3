package net.gallatia.dailymillion;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.analysis.AppSettings;
import app.analysis.SettingsFragment;

public class SettingsActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Read once at construction. Application.onCreate runs before any activity is created, so
     * MyApp has already set AppSettings.debugEnabled.
     */
    private final boolean debug;
    private final String TAG = SettingsActivity.class.getName();

    public SettingsActivity() {
        this.debug = AppSettings.debugEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //pass preference with bundle
        Bundle b = new Bundle();
        // The fragment receives "bPreferenceChanged" = false through setArguments before the transaction
        // adds it to settings_container.
        b.putBoolean("bPreferenceChanged", false);
        Fragment settingsFrag = new SettingsFragment();
        settingsFrag.setArguments(b);

        setContentView(R.layout.activity_settings);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_container, settingsFrag)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //handling clicking home button
        if(debug) {
            Log.d(TAG, "onOptionsItemSelected()");
        }
        if (item.getItemId() == android.R.id.home) {
            if(debug) {
                Log.d(TAG, "home:clicked");
            }
            // The home button reports RESULT_CANCELED to the caller before going back.
            setResult(RESULT_CANCELED);
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
