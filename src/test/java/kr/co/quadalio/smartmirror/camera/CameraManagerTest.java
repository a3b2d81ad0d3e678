/*
 * Checks static helpers of the camera package's CameraManager, and of the root package's older
 * one, against Robolectric cameras. Each test registers camera info through open(), edits the
 * flattened Camera.Parameters strings to offer preview sizes, flash or zoom, and asserts what the
 * helpers pick or write back.
 */
package kr.co.quadalio.smartmirror.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * The camera helpers' size, orientation and zoom arithmetic.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraManagerTest {

    /**
     * The info is registered under the id before opening, so Camera.open(id) returns a camera with
     * that facing and mount orientation; a later call with the same id replaces the info.
     */
    private static Camera open(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
        return Camera.open(id);
    }

    @Test
    public void bestPreviewSizeIsTheClosestInEitherOrientation() {
        Camera.Parameters parameters = open(0, Camera.CameraInfo.CAMERA_FACING_FRONT, 270).getParameters();
        // Parameters are a flattened key=value map, so setting preview-size-values replaces the
        // list of sizes the helper chooses from.
        parameters.set("preview-size-values", "320x240,640x480,1280x720");
        // Null parameters give a null size, not an exception.
        assertNull(CameraManager.getBestPreviewSize(null, 720, 1280));

        // A 720x1280 request matches the 1280x720 size with its sides swapped, so a portrait
        // target still finds the landscape size.
        Camera.Size portrait = CameraManager.getBestPreviewSize(parameters, 720, 1280);
        assertEquals(1280, portrait.width);
        assertEquals(720, portrait.height);
        // For 700x500, 640x480 is closest: 60 and 20 off, against 380 and 260 for 320x240 and far
        // more for 1280x720.
        Camera.Size near = CameraManager.getBestPreviewSize(parameters, 700, 500);
        assertEquals(640, near.width);

        // The setter returns true and writes its choice into the parameters: 330x250 lands on
        // 320x240.
        assertTrue(CameraManager.setBestPreviewSize(parameters, 330, 250));
        assertEquals(320, parameters.getPreviewSize().width);
    }

    @Test
    public void olderHelpersKeepAnExactSizeAndReadNoFlashModeAsOff() {
        Camera camera = open(0, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("preview-size-values", "720x1280,1280x700");
        // The older helper returns the exactly matching 720x1280 even though 1280x700 is also
        // offered.
        Camera.Size exact = kr.co.quadalio.smartmirror.CameraManager.getBestPreviewSize(parameters, 720, 1280);
        assertEquals(720, exact.width);
        assertEquals(1280, exact.height);

        // With flash-mode removed, the older getFlashMode returns 0 for a camera that reports no
        // mode.
        parameters.remove("flash-mode");
        camera.setParameters(parameters);
        assertEquals(0, kr.co.quadalio.smartmirror.CameraManager.getFlashMode(camera));
    }

    private static int displayOrientation(int facing, int orientation, int surfaceRotation) {
        // Robolectric's camera writes the display orientation back into its info, so each case
        // starts from a fresh one.
        Camera camera = open(1, facing, orientation);
        CameraManager.setCameraOrientation(camera, 1, surfaceRotation);
        return shadowOf(camera).getDisplayOrientation();
    }

    @Test
    public void displayOrientationMirrorsTheFrontCamera() {
        // The expected values fit (360 − (orientation + rotation) % 360) % 360 for a front camera:
        // 270 + 0 gives 90, and 270 + 90 gives 0. For a back camera they fit (orientation −
        // rotation + 360) % 360: 90 − 270 + 360 = 180.
        assertEquals(90, displayOrientation(Camera.CameraInfo.CAMERA_FACING_FRONT, 270, Surface.ROTATION_0));
        assertEquals(0, displayOrientation(Camera.CameraInfo.CAMERA_FACING_FRONT, 270, Surface.ROTATION_90));
        assertEquals(180, displayOrientation(Camera.CameraInfo.CAMERA_FACING_BACK, 90, Surface.ROTATION_270));
    }

    @Test
    public void jpegRotationRoundsToQuartersAndSubtractsForTheFrontCamera() {
        Camera.Parameters parameters = open(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270).getParameters();
        // The device orientation is rounded to the nearest multiple of 90 and subtracted from the
        // front camera's 270: 90 gives 180, 44 rounds to 0 and gives 270, and -1 also leaves 270.
        CameraManager.setRotation(parameters, 1, 90);
        assertEquals(180, parameters.getInt("rotation"));
        CameraManager.setRotation(parameters, 1, 44);
        assertEquals(270, parameters.getInt("rotation"));
        CameraManager.setRotation(parameters, 1, -1);
        assertEquals(270, parameters.getInt("rotation"));

        Camera.Parameters back = open(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90).getParameters();
        // For a back camera the rounded value is added instead: 135 rounds up to 180, and 90 + 180
        // = 270.
        CameraManager.setRotation(back, 0, 135);
        assertEquals(270, back.getInt("rotation"));
    }

    @Test
    public void zoomIsAnIndexAndOnlyWhereSupported() {
        Camera camera = open(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        // Robolectric's default parameters offer no zoom, so setZoom returns false, while the max
        // zoom still reads 1 and the index reads 0.
        assertFalse(CameraManager.setZoom(camera, 1));
        assertEquals(1, CameraManager.getMaxZoom(camera.getParameters()));
        assertEquals(0, CameraManager.getZoomIndex(camera));

        Camera.Parameters parameters = camera.getParameters();
        // Enables zoom with indexes 0 to 3 and one ratio for each index; setZoom takes an index
        // into zoom-ratios, not a ratio.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "3");
        parameters.set("zoom-ratios", "100,150,200,250");
        camera.setParameters(parameters);
        assertTrue(CameraManager.setZoom(camera, 2));
        assertEquals(2, CameraManager.getZoomIndex(camera));
        assertEquals(3, CameraManager.getMaxZoom(camera.getParameters()));
        // A null camera returns false rather than throwing.
        assertFalse(CameraManager.setZoom(null, 2));
    }
}
