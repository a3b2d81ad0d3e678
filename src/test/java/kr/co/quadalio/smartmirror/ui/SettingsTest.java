/*
 * Drives the settings screen and the screen-settings control screen through Robolectric the way a
 * user would, then checks the result in three places: the started intents, the view state, and the
 * flags read back from the app's preference repository. Each test first drops the PreferenceUtil
 * singleton, so stored counts and flags begin from this test's application. Timed behaviour,
 * meaning the tooltip hide and the guide pager steps, is driven by advancing the paused main
 * looper.
 */
package kr.co.quadalio.smartmirror.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.NavUtils;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

import kr.co.quadalio.smartmirror.App;
import kr.co.quadalio.smartmirror.R;
import kr.co.quadalio.smartmirror.repository.PreferenceRepository;
import kr.co.quadalio.smartmirror.util.PreferenceUtil;
import kr.co.quadalio.smartmirror.util.PreferenceUtilReset;

/**
 * The settings screen and the screen settings as a user runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Cast to App in repository() so the tests read the same repository the screens write to.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test; without it the instance tied to the previous test's application
     * would keep serving old counts and flags.
     */
    @Before
    public void resetPreferences() throws Exception {
        PreferenceUtilReset.reset();
    }

    /**
     * Reads flags through the same object the activities use, so a click's stored effect is
     * visible right after the click.
     */
    private PreferenceRepository repository() {
        return ((App) app).getPreferenceRepository();
    }

    /**
     * Moves the paused main looper's clock forward and runs every task due by then.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Creates, starts and resumes a new SettingsActivity on each call, so the preferences are
     * built again against whatever counts are stored at that moment.
     */
    private PreferenceFragmentCompat openSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    /**
     * Active and inactive buttons differ only by background, so the drawable's source resource id
     * is what the tests compare.
     */
    private static int backgroundRes(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    // Settings
    @Test
    public void settingsButtonOpensSettingsWithItsEntries() {
        ScanActivity mirror = Robolectric.buildActivity(ScanActivity.class).setup().get();
        mirror.binding.btnSettings.performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only the
        // next start.
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        PreferenceFragmentCompat settings = openSettings();
        // The version entry's summary carries the same name that UtilTest reads from
        // PackageUtil.getVersionName.
        assertEquals("1.1.3", settings.findPreference("appversion").getSummary().toString());
        // Hidden at the starting counts; the next test covers when it appears.
        assertFalse(settings.findPreference("move_review").isVisible());

        // Share starts an ACTION_SEND whose text begins with the app name followed by " : ".
        settings.findPreference("move_share").performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.app_name) + " : "));

        settings.findPreference("move_more_app").performClick();
        // The more-apps entry targets the store app's package rather than a web page.
        assertEquals("com.android.vending", shadowOf(app).getNextStartedActivity().getPackage());

        // The screen entry opens the control screen that the later tests exercise.
        settings.findPreference("key_screen").performClick();
        assertEquals(SettingControlActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reviewShowsAfterMoreThanFiveRunsWithoutErrors() {
        // Five runs is the boundary: a count of 5 still leaves the review entry hidden.
        for (int i = 0; i < 5; i++) {
            repository().addAppRunCount();
        }
        assertFalse(openSettings().findPreference("move_review").isVisible());

        // The sixth run makes the count exceed five; a new settings screen is built so the check
        // sees it.
        repository().addAppRunCount();
        Preference review = openSettings().findPreference("move_review");
        assertTrue(review.isVisible());
        review.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        // The click opens the store's details page for this app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        // A single recorded error hides the entry again while the run count stays at six.
        PreferenceUtil.getInstance(app).addErrorCount();
        assertFalse(openSettings().findPreference("move_review").isVisible());
    }

    // Screen settings
    @Test
    public void controlButtonSwitchesItsFlagAndShowsTheTooltip() {
        // The capture flag starts on, so the button starts with the active background.
        SettingControlActivity activity = Robolectric.buildActivity(SettingControlActivity.class).setup().get();
        ImageButton capture = activity.binding.btnCapture;
        assertEquals(R.drawable.circle_border_active, backgroundRes(capture));

        // One click clears the stored flag and updates the background, the spoken description and
        // the tooltip in the same step.
        capture.performClick();
        assertFalse(repository().isUseCaptureButton());
        assertEquals(R.drawable.circle_border_inactive, backgroundRes(capture));
        assertEquals(app.getString(R.string.acc_setting_save_inactive), capture.getContentDescription());
        assertEquals(View.VISIBLE, activity.binding.layoutDesc.getVisibility());
        assertEquals(app.getString(R.string.tooltip_capture), activity.binding.tvDesc.getText().toString());
        assertEquals(R.drawable.ic_capture, shadowOf(activity.binding.ivDesc.getDrawable()).getCreatedFromResId());

        // Timing: the flip click comes at 9000 ms. At 18000 ms the tooltip is still shown,
        // although that is 18 s after the capture click, so the new click restarted the hide
        // delay. It disappears between 9 s and 10.1 s after that later click.
        idleFor(9000);
        activity.binding.btnFlip.performClick();
        assertFalse(repository().isUseFlipButton());
        idleFor(9000);
        assertEquals(View.VISIBLE, activity.binding.layoutDesc.getVisibility());
        idleFor(1100);
        assertEquals(View.INVISIBLE, activity.binding.layoutDesc.getVisibility());

        // A second click sets the flag back, so the button is a two-way switch.
        capture.performClick();
        assertTrue(repository().isUseCaptureButton());
        assertEquals(app.getString(R.string.acc_setting_save_active), capture.getContentDescription());
    }

    @Test
    public void seekBarsSwitchTheBrightnessAndZoomFlags() {
        SettingControlActivity activity = Robolectric.buildActivity(SettingControlActivity.class).setup().get();
        // Key events go straight to the SeekBar, as if the user nudged it with the D-pad.
        activity.binding.seekBrightness.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertFalse(repository().isUseBrightnessSeek());
        assertEquals(R.drawable.circle_border_inactive, backgroundRes(activity.binding.btnBrightness));

        activity.binding.seekZoom.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertFalse(repository().isUseZoomSeek());
        assertEquals(app.getString(R.string.acc_setting_zoom_inactive), activity.binding.btnZoom.getContentDescription());
        // A zoom change shows the pinch tooltip, not the capture one.
        assertEquals(app.getString(R.string.tooltip_pinch), activity.binding.tvDesc.getText().toString());

        // Moving right turns the zoom flag back on.
        activity.binding.seekZoom.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(repository().isUseZoomSeek());
    }

    @Test
    public void guidePagerShowsTheGuideLinesAndStepsEveryFiveSeconds() {
        SettingControlActivity activity = Robolectric.buildActivity(SettingControlActivity.class).setup().get();
        String[] guide = app.getResources().getStringArray(R.array.use_guide);
        // One page per use_guide line.
        assertEquals(guide.length, activity.binding.guideViewPager.getAdapter().getItemCount());
        // ViewPager2's first child is its internal RecyclerView; each page's first child is the
        // TextView holding the line.
        RecyclerView pages = (RecyclerView) activity.binding.guideViewPager.getChildAt(0);
        TextView first = (TextView) ((ViewGroup) pages.getChildAt(0)).getChildAt(0);
        assertEquals(guide[0], first.getText().toString());

        // Each 5000 ms step moves on exactly one page. The page is looked up by adapter position
        // because a RecyclerView child index need not equal the page position.
        for (int page = 1; page < guide.length; page++) {
            idleFor(5000);
            assertEquals(page, activity.binding.guideViewPager.getCurrentItem());
            View shown = pages.findViewHolderForAdapterPosition(page).itemView;
            assertEquals(guide[page], ((TextView) ((ViewGroup) shown).getChildAt(0)).getText().toString());
        }
        // One more step after the last page wraps to page 0; with three lines, pages 1, 2 and 0
        // show at 5, 10 and 15 s.
        idleFor(5000);
        assertEquals(0, activity.binding.guideViewPager.getCurrentItem());
    }

    @Test
    public void upGoesBackToTheParentScreen() {
        // navigateUpFromSameTask throws when the manifest names no parent.
        SettingControlActivity control = Robolectric.buildActivity(SettingControlActivity.class).setup().get();
        // Home is consumed, returning true, on the control screen.
        assertTrue(control.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // The manifest parent makes Up from the control screen land on the settings screen.
        assertEquals(SettingsActivity.class.getName(), NavUtils.getParentActivityName(control));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // From the settings screen, Up leads to the scan screen.
        assertEquals(ScanActivity.class.getName(), NavUtils.getParentActivityName(settings));
    }
}
