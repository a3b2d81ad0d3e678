/*
 * Shows the settings screen. onCreate inflates the view binding, turns on the action bar's up
 * arrow and places SettingsFragment into R.id.settings_fragment; onOptionsItemSelected answers
 * that arrow by navigating up.
 */
package kr.co.quadalio.smartmirror.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import kr.co.quadalio.smartmirror.R;
import kr.co.quadalio.smartmirror.databinding.ActivitySettingsBinding;

/**
 * Hosts SettingsFragment; the action bar's up arrow goes back to the mirror.
 */
public class SettingsActivity extends AppCompatActivity {

    ActivitySettingsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The fragment is added only on a first creation: after recreation the fragment manager
        // restores it, and replacing it again would discard that restored instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_fragment, SettingsFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // navigateUpFromSameTask goes to the parent activity declared for this one in the
            // manifest.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
