/*
 * Runs ScanActivity from the root package. setUp gives it a granted camera permission, a single
 * front camera at id 0 and a 320x470 surface through its TextureView listener. The tests reach
 * private fields by reflection through field() and drive the lifecycle through the controller.
 */
package kr.co.quadalio.smartmirror;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import kr.co.quadalio.smartmirror.util.PreferenceUtil;
import kr.co.quadalio.smartmirror.util.PreferenceUtilReset;

/**
 * The older mirror screen that the app keeps in its root package.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ScanActivity> controller;
    private TextureView.SurfaceTextureListener listener;

    @Before
    public void setUp() throws Exception {
        PreferenceUtilReset.reset();
        // Reuses the ui test's helper, so the only camera here is a front camera at id 0.
        kr.co.quadalio.smartmirror.ui.ScanActivityTest.addFrontCamera(0);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(ScanActivity.class).setup();
        // The listener is kept so a test can hand the screen a new surface after a restart.
        listener = controller.get().binding.textureView.getSurfaceTextureListener();
        listener.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);
    }

    private Object field(String name) throws Exception {
        Field field = ScanActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(controller.get());
    }

    @Test
    public void aNewTextureAfterTheAppWasInTheBackgroundRestartsTheCamera() throws Exception {
        SurfaceTexture first = controller.get().binding.textureView.getSurfaceTexture();
        // The surface is destroyed first and the activity then goes through the background and
        // back; only the new surface arriving afterwards may reopen the camera and its preview.
        listener.onSurfaceTextureDestroyed(first);
        controller.pause().stop().restart().resume();
        listener.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);
        Camera camera = (Camera) field("mCamera");
        assertNotNull(camera);
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void switchingBrightnessOffTakesTheFilterOffThePreview() throws Exception {
        controller.get().binding.seekBrightness.setProgress(180);
        // The flag is written through PreferenceUtil directly rather than through the repository,
        // and the pause/resume round trip is where the test expects the screen to notice it.
        PreferenceUtil.getInstance(app).setPreference(PreferenceUtil.KEY_USE_BRIGHTNESS, false);
        controller.pause().resume();
        Field layerPaint = View.class.getDeclaredField("mLayerPaint");
        layerPaint.setAccessible(true);
        // A null layer paint on the texture view means no color filter remains on it.
        assertNull(layerPaint.get(controller.get().binding.textureView));
    }
}
