/*
 * Shows the app's preference screen from an XML resource and handles taps on four entries: rating
 * the app, sharing a store link, listing more apps, and opening SettingControlActivity.
 * onViewCreated points the preference manager at the repository's preference file, looks up each
 * entry by key and registers this fragment as its click listener. onPreferenceClick then
 * dispatches on the key. Launches of other apps catch ActivityNotFoundException and log it instead
 * of crashing.
 */
package kr.co.quadalio.smartmirror.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import kr.co.quadalio.smartmirror.App;
import kr.co.quadalio.smartmirror.R;
import kr.co.quadalio.smartmirror.repository.PreferenceRepository;
import kr.co.quadalio.smartmirror.util.LogUtil;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {
    public static final String TAG = "SettingsFragment";

    /**
     * These keys must match those in settings_pref. findPreference returns null for a missing key,
     * and that entry is then left without a listener.
     */
    private static final String KEY_REVIEW = "move_review";            // 별점 리뷰
    private static final String KEY_SHARE = "move_share";              // 앱 공유
    private static final String KEY_USE_BRIGHTNESS = "KEY_USE_BRIGHTNESS";     // 사용자 화면 밝기 Key
    private static final String KEY_VERSION = "appversion";                     // 버전 정보
    private static final String KEY_SCREEN = "key_screen";
    private static final String KEY_MORE_APP = "move_more_app";

    private PreferenceRepository repository;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        LogUtil.d(TAG, "onCreatePreferences");

        addPreferencesFromResource(R.xml.settings_pref);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 세팅 정보 파일 설정
        getPreferenceManager().setSharedPreferencesName(PreferenceRepository.PREF_NAME);
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);

        // If the repository cannot be obtained it stays null, and only the review visibility check
        // below is skipped.
        try {
            repository = ((App) requireActivity().getApplication()).getPreferenceRepository();
        } catch (Exception ex) {
            LogUtil.w(TAG, "onViewCreated : getPreferenceRepository " + ex.getMessage());
        }

        // 버전 정보
        Preference pref = findPreference(KEY_VERSION);
        if (pref != null) {
            pref.setSummary("1.1.3");
        }

        // 별점 리뷰
        pref = findPreference(KEY_REVIEW);
        if (pref != null) {
            pref.setOnPreferenceClickListener(this);

            // 카운트 5이하, 에러가 1이상 있을 경우 비노출
            if (repository != null) {
                // Makes the review entry visible only after more than 5 runs with no recorded
                // errors; in every other case its visibility is left as the XML defines it.
                if (repository.getAppRunCount() > 5 && repository.getErrorCount() < 1) {
                    pref.setVisible(true);
                }
            }
        }

        // 앱 공유
        pref = findPreference(KEY_SHARE);
        if (pref != null) {
            pref.setOnPreferenceClickListener(this);
        }

        // 내 다른 앱 검색
        pref = findPreference(KEY_MORE_APP);
        if (pref != null) {
            pref.setOnPreferenceClickListener(this);
        }

        // 화면 설정
        pref = findPreference(KEY_SCREEN);
        if (pref != null) {
            pref.setOnPreferenceClickListener(this);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LogUtil.d(TAG, "onPreferenceClick");

        // Returns false for a null preference or one without a key. Every keyed preference is
        // reported as handled, including the version entry, which does nothing.
        if (preference != null && !TextUtils.isEmpty(preference.getKey())) {
            String key = preference.getKey();

            if (KEY_REVIEW.equals(key)) {
                moveReview();
            } else if (KEY_SHARE.equals(key)) {
                moveShare();
            } else if (KEY_MORE_APP.equals(key)) {
                moveDeveloper();
            } else if (KEY_VERSION.equals(key)) {
                // Nothing to do
            } else if (KEY_SCREEN.equals(key)) {
                Intent intent = new Intent(requireActivity(), SettingControlActivity.class);
                startActivity(intent);
            }
        } else {
            return false;
        }

        return true;
    }

    // 앱 평가
    private void moveReview() {
        // Targets the store app's package with a market: URI. If that app is missing,
        // startActivity throws ActivityNotFoundException and the catch below tries the web page
        // instead.
        try { // 구글플레이 앱
            Uri uri = Uri.parse("market://details?id=" + requireActivity().getPackageName());

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.vending");
            intent.setData(uri);

            startActivity(intent);

        } catch (ActivityNotFoundException anfe) {
            LogUtil.e(TAG, "[moveReview] ActivityNotFoundException: " + anfe.getMessage());

            // Retries with the store page's web URL, which any browser can open.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + requireActivity().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } catch (Exception e) {
                LogUtil.e(TAG, "[moveReview] " + e.getMessage());
            }
        }
    }

    // 앱 공유
    private void moveShare() {
        // Sends the app name and its store web link as plain text, so any app that accepts text
        // can receive it.
        try {
            //start share
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The link is built from this app's package name, so it follows any change of
            // application id.
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " : http://play.google.com/store/apps/details?id=" + requireActivity().getPackageName());
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } catch (ActivityNotFoundException anfe) {
            LogUtil.e(TAG, "[moveShare] ActivityNotFoundException: " + anfe.getMessage());
        }
    }

    // 모든 앱보기
    private void moveDeveloper() {
        // Restricted to the store app's package, with no web fallback; without that app the
        // failure is only logged.
        try { // 구글플레이 앱
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.vending");

            startActivity(intent);

        } catch (ActivityNotFoundException anfe) {
            LogUtil.e(TAG, "[moveDeveloper] ActivityNotFoundException: " + anfe.getMessage());
        }
    }
}
