/*
 * Checks the state transitions of the scan and setting-control view models, and how
 * ViewModelFactory rejects classes it does not know. Each test clears the PreferenceUtil
 * singleton, builds a new PreferenceRepository on this test's application and creates models
 * through the factory. Because of that order, values written to the repository before a create
 * call become that model's starting state.
 */
package kr.co.quadalio.smartmirror.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import androidx.lifecycle.ViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import kr.co.quadalio.smartmirror.repository.PreferenceRepository;
import kr.co.quadalio.smartmirror.util.PreferenceUtilReset;

/**
 * The view models' state rules and the factory that builds them.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewModelTest {
    /**
     * Shared with the factory; writes to it made before scan() decide the new model's initial
     * values.
     */
    private PreferenceRepository repository;
    private ViewModelFactory factory;

    @Before
    public void setUp() throws Exception {
        // Cleared first so the repository below binds to this test's application.
        PreferenceUtilReset.reset();
        repository = new PreferenceRepository(RuntimeEnvironment.getApplication());
        factory = new ViewModelFactory(repository);
    }

    private ScanViewModel scan() {
        return factory.create(ScanViewModel.class);
    }

    @Test
    public void playPauseGoesThroughTheStillStages() {
        ScanViewModel model = scan();
        // A small bitmap stands in for a captured frame, to show that play/pause recycles it and
        // drops the reference.
        Bitmap old = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        model.bitmap = old;
        model.togglePlayPause();
        assertEquals(ViewModeType.VIEW_MODE_STILL_01, model.getViewMode());
        assertTrue(old.isRecycled());
        assertNull(model.bitmap);

        // In STILL_01 a toggle leaves the mode unchanged; only from STILL does a toggle return to
        // PREVIEW, so STILL is set directly here.
        model.togglePlayPause();
        assertEquals(ViewModeType.VIEW_MODE_STILL_01, model.getViewMode());
        model.viewMode.setValue(ViewModeType.VIEW_MODE_STILL);
        model.togglePlayPause();
        assertEquals(ViewModeType.VIEW_MODE_PREVIEW, model.getViewMode());
    }

    @Test
    public void backLightTogglesByParity() {
        ScanViewModel model = scan();
        assertEquals(ScanViewModel.BACK_LIGHT_DEFAULT, model.getBackLightValue());
        model.toggleBackLight();
        assertEquals(ScanViewModel.BACK_LIGHT_USER_ON, model.getBackLightValue());
        model.toggleBackLight();
        assertEquals(ScanViewModel.BACK_LIGHT_USER_OFF, model.getBackLightValue());
        // Starting from SENSOR_ON, a toggle gives USER_OFF, the same result as toggling from
        // USER_ON.
        model.setBackLightValue(ScanViewModel.BACK_LIGHT_SENSOR_ON);
        model.toggleBackLight();
        assertEquals(ScanViewModel.BACK_LIGHT_USER_OFF, model.getBackLightValue());

        // With the back-light button disabled, a new model starts at USER_OFF instead of the
        // default.
        repository.setUseBackLightButton(false);
        assertEquals(ScanViewModel.BACK_LIGHT_USER_OFF, scan().getBackLightValue());
    }

    @Test
    public void scaleFactorMultipliesAndIsClampedToOneAndFour() {
        // A stored zoom of 10 gives a starting scale of 2.0. Each call multiplies: 2.0 times 1.5
        // is 3.0, then 4.5 is clamped to 4.0, then 0.4 is clamped to 1.0.
        repository.setLastZoomVal(10);
        ScanViewModel model = scan();
        assertEquals(2.0f, model.scaleFactor.getValue(), 0.001f);
        model.setScaleFactor(1.5f);
        assertEquals(3.0f, model.scaleFactor.getValue(), 0.001f);
        model.setScaleFactor(1.5f);
        assertEquals(4.0f, model.scaleFactor.getValue(), 0.001f);
        model.setScaleFactor(0.1f);
        assertEquals(1.0f, model.scaleFactor.getValue(), 0.001f);
    }

    @Test
    public void inverseFlipsBetweenOneAndMinusOne() {
        ScanViewModel model = scan();
        assertEquals(1, model.getInverseFactorValue());
        model.toggleInverse();
        assertEquals(-1, model.getInverseFactorValue());
        model.toggleInverse();
        assertEquals(1, model.getInverseFactorValue());
    }

    /**
     * Each toggle writes the repository first and then publishes to its LiveData, so both reads
     * below agree.
     */
    @Test
    public void settingControlTogglesStoreThenPublish() {
        SettingControlViewModel model = factory.create(SettingControlViewModel.class);
        assertTrue(model.getUseZoomValue());
        model.toggleUseZoomSeek();
        assertFalse(repository.isUseZoomSeek());
        assertFalse(model.isUseZoom.getValue());
        model.toggleUseBackLightButton();
        assertFalse(repository.isUseBackLightButton());
        assertFalse(model.isUseBackLight.getValue());
    }

    /**
     * A ViewModel subclass the factory has no case for.
     */
    public static class OtherViewModel extends ViewModel {
    }

    @Test
    public void factoryRejectsAnUnknownViewModel() {
        // Unknown classes throw instead of returning null, while a known class yields exactly that
        // class.
        assertThrows(IllegalArgumentException.class, () -> factory.create(OtherViewModel.class));
        assertSame(ScanViewModel.class, factory.create(ScanViewModel.class).getClass());
    }
}
