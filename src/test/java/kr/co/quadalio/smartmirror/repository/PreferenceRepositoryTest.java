/*
 * Builds a fresh PreferenceRepository on the Robolectric application after
 * PreferenceUtilReset.reset(). It checks that the flags default to on, that writes land in the
 * file named PREF_NAME, and that setChangeListener keeps exactly one listener working.
 */
package kr.co.quadalio.smartmirror.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kr.co.quadalio.smartmirror.util.PreferenceUtil;
import kr.co.quadalio.smartmirror.util.PreferenceUtilReset;

@RunWith(RobolectricTestRunner.class)
public class PreferenceRepositoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private PreferenceRepository repository;

    @Before
    public void setUp() throws Exception {
        PreferenceUtilReset.reset();
        repository = new PreferenceRepository(context);
    }

    @Test
    public void everyControlIsOnUntilSwitchedOffInTheSharedFile() {
        assertTrue(repository.isUseBrightnessSeek() && repository.isUseZoomSeek() && repository.isUseRotateLockButton()
                && repository.isUseFullScreenButton() && repository.isUseCaptureButton() && repository.isUseGalleryButton()
                && repository.isUseScaleButton() && repository.isUsePlayButton() && repository.isUseBackLightButton()
                && repository.isUseFlipButton());
        assertEquals(0, repository.getLastZoomVal());

        repository.setUseBrightnessSeek(false);
        repository.setUseRotateLockButton(false);
        // Opening the file directly by the shared name shows that the setters write there, under
        // PreferenceUtil's brightness key and the plain use_rotate_lock_button key; with a default
        // of true, a missing value fails the check.
        SharedPreferences file = context.getSharedPreferences(PreferenceRepository.PREF_NAME, Context.MODE_PRIVATE);
        assertFalse(file.getBoolean(PreferenceUtil.KEY_USE_BRIGHTNESS, true));
        assertFalse(file.getBoolean("use_rotate_lock_button", true));
        // Switching two flags off leaves the others at their default.
        assertTrue(repository.isUseZoomSeek());
    }

    @Test
    public void onlyTheLatestListenerHearsChanges() {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        // Each lambda appends the key it is told about, so the two lists show which listener heard
        // which change.
        repository.setChangeListener((prefs, key) -> first.add(key));
        repository.setUseFlipButton(false);
        repository.setChangeListener((prefs, key) -> second.add(key));
        // A collection between the swap and the next write would drop the second lambda if the
        // repository held no strong reference to it; the first lambda must stay silent because it
        // was unregistered.
        System.gc();
        repository.setUsePlayButton(false);
        assertEquals(List.of("use_flip_button"), first);
        assertEquals(List.of("use_play_button"), second);
    }
}
