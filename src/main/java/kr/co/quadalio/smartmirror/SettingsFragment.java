/*
 * Settings screen built from R.xml.settings_pref, stored in the shared preferences file named
 * PreferenceUtil.PREF_NAME. onActivityCreated binds the preferences file, looks up the entries by
 * key, fills the version summary and the brightness switch, and shows the review entry only to
 * users who run the app often without errors. Clicks on review, share and more-apps go through
 * onPreferenceClick and open store or share intents. The change listener is registered in onResume
 * and removed in onPause, and for now it only logs the brightness switch.
 */
package kr.co.quadalio.smartmirror;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import kr.co.quadalio.smartmirror.util.LogUtil;
import kr.co.quadalio.smartmirror.util.PackageUtil;
import kr.co.quadalio.smartmirror.util.PreferenceUtil;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAG = "SettingsFragment";

    /**
     * These keys must match the preference keys in R.xml.settings_pref, or findPreference returns
     * null and that entry is skipped.
     */
    private static final String KEY_VERSION = "appversion";
    private static final String KEY_REVIEW = "move_review";
    private static final String KEY_SHARE = "move_share";
    private static final String KEY_MORE_APP = "move_more_app";
    private static final String KEY_USE_BRIGHTNESS = "KEY_USE_BRIGHTNESS";

    /**
     * Null until onActivityCreated runs, which is why onResume and onPause check it before
     * touching the listener.
     */
    SharedPreferences prefs;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        LogUtil.d(TAG, "onCreatePreferences");
        addPreferencesFromResource(R.xml.settings_pref);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d(TAG, "onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LogUtil.d(TAG, "onActivityCreated");
        FragmentActivity activity = getActivity();

        // The name and private mode are set before getSharedPreferences, so prefs points at the
        // same file PreferenceUtil uses.
        getPreferenceManager().setSharedPreferencesName(PreferenceUtil.PREF_NAME);
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        prefs = getPreferenceManager().getSharedPreferences();

        Preference versionPref = findPreference(KEY_VERSION);
        Preference reviewPref = findPreference(KEY_REVIEW);
        Preference sharePref = findPreference(KEY_SHARE);
        Preference moreAppPref = findPreference(KEY_MORE_APP);
        SwitchPreferenceCompat useBrightnessPref = findPreference(KEY_USE_BRIGHTNESS);

        if (activity != null) {
            String version = PackageUtil.getVersionName(activity);
            versionPref.setSummary(version);
        }
        if (versionPref != null) {
            versionPref.setOnPreferenceClickListener(this);
        }
        if (sharePref != null) {
            sharePref.setOnPreferenceClickListener(this);
        }
        if (moreAppPref != null) {
            moreAppPref.setOnPreferenceClickListener(this);
        }

        if (reviewPref != null) {
            reviewPref.setOnPreferenceClickListener(this);

            // Only offer the review entry to users who have run the app often without errors
            if (activity != null) {
                int errCount = PreferenceUtil.getInstance(activity).getErrorCount();
                int appRunCount = PreferenceUtil.getInstance(activity).getAppRunCount();
                // Example: 6 runs with 0 errors shows the entry, while 5 runs, or any recorded
                // error, hides it.
                if (appRunCount > 5 && errCount < 1) {
                    reviewPref.setVisible(true);
                } else {
                    reviewPref.setVisible(false);
                }
            }
        }

        // The switch is seeded from PreferenceUtil's stored value, so it reflects the current
        // setting when the screen opens.
        if (useBrightnessPref != null && activity != null) {
            boolean useBrightness = PreferenceUtil.getInstance(activity).isUseBrightness();
            useBrightnessPref.setChecked(useBrightness);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (prefs != null) {
            LogUtil.d(TAG, "onResume");
            // Paired with the unregister in onPause, so the fragment gets change events only while
            // it is in the foreground.
            prefs.registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onPause() {
        if (prefs != null) {
            LogUtil.d(TAG, "onPause");
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        LogUtil.d(TAG, "onSharedPreferenceChanged");
        if (sharedPreferences != null && !TextUtils.isEmpty(key)) {
            if (KEY_USE_BRIGHTNESS.equals(key)) {
                // The default of true applies only when the key has no stored value.
                boolean value = sharedPreferences.getBoolean(key, true);
                LogUtil.d(TAG, "key_use_brightness = " + value);
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LogUtil.d(TAG, "onPreferenceClick");
        // Preferences without a key are reported as not handled (false).
        if (preference == null || TextUtils.isEmpty(preference.getKey())) {
            return false;
        }

        String key = preference.getKey();
        if (KEY_REVIEW.equals(key)) {
            moveReview();
        } else if (KEY_SHARE.equals(key)) {
            moveShare();
        } else if (KEY_MORE_APP.equals(key)) {
            moveDeveloper();
        } else if (KEY_VERSION.equals(key)) {

        }

        // Every keyed preference counts as handled, including the version entry, which does
        // nothing.
        return true;
    }

    /**
     * Opens this app's page in the store app. If no activity can handle that intent, it falls back
     * to the store's web page in a browser. Any failure of the fallback is ignored.
     */
    private void moveReview() {
        if(getActivity() == null) return;
        try {
            // The store's market: scheme plus this app's package name, handled by the store app
            // set with setPackage below.
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setPackage("com.android.vending");
            it.setData(uri);
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "[moveReview] ActivityNotFoundException: " +  e.getMessage());

            // Fall back to the web URL of the store page, which any browser can open
            try {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+getActivity().getPackageName()));
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            } catch (Exception e1) {

            }
        }
    }

    /**
     * Opens the system share sheet with plain text made of the app name and the store web link for
     * this package. If no app can receive the text, it only logs.
     */
    private void moveShare() {
        if(getActivity() == null) return;
        try {
            Intent it = new Intent();
            it.setAction(Intent.ACTION_SEND);
            it.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " : " + "http://play.google.com/store/apps/details?id="+getActivity().getPackageName());
            it.setType("text/plain");
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "[moveShare] ActivityNotFoundException: " +  e.getMessage());
        }
    }

    /**
     * Opens the developer's page in the store app. Because the package is pinned, a device without
     * the store app only logs, with no browser fallback.
     */
    private void moveDeveloper() {
        if(getActivity() == null) return;
        try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setPackage("com.android.vending");
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "[moveDeveloper] ActivityNotFoundException: " +  e.getMessage());
        }
    }
}
