/*
 * Static helpers that read and change the settings of an android.hardware.Camera through its
 * Camera.Parameters, and log what the device supports. Most setters first check the matching
 * getSupported... list and change the parameters only when the value is listed. Methods that take
 * a Parameters object only edit that object, so the caller must pass it to Camera.setParameters
 * for it to take effect. Methods that take a Camera fetch the parameters themselves, and some of
 * them apply them. No state is kept between calls.
 */
package kr.co.quadalio.smartmirror;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;

import java.util.List;

import kr.co.quadalio.smartmirror.util.LogUtil;

public class CameraManager {
    private static final String TAG = "CameraManager";

    /**
     * Puts NV21 preview, a continuous-video focus mode (or auto focus as fallback) and flash off
     * into one Parameters object, then applies it. Returns true only if setParameters succeeds,
     * and false for a null camera or a failed read.
     */
    public static boolean setDefaultSettings(Camera camera) {
        if (camera == null) {
            return false;
        }

        Camera.Parameters params = null;
        // getParameters can throw RuntimeException, for example once the camera is released. The
        // exception is logged and params stays null, which the next check turns into false.
        try {
            params = camera.getParameters();
        } catch (RuntimeException e) {
            Log.e(TAG, "RuntimeException : " + e.getMessage());
        }

        if (params == null) {
            return false;
        }

        // The result is ignored, so the settings below are still applied when NV21 is not in the
        // supported list.
        setPreviewFormat(params, ImageFormat.NV21);
        if (!setFocusMode(params, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            setFocusMode(params, Camera.Parameters.FOCUS_MODE_AUTO);
        }
        // Flash is changed only when FLASH_MODE_OFF is listed, so devices without flash pass
        // through unchanged.
        setFlashMode(params, Camera.Parameters.FLASH_MODE_OFF);

        try {
            camera.setParameters(params);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "RuntimeException : " + e.getMessage());
        }

        return false;
    }

    /**
     * Picks the supported preview size closest to width x height, with distance = |dw| + |dh|. A
     * second pass checks the swapped orientation, and a size replaces the first pick only if it is
     * strictly closer. Example: a target of 720x1280 against a 1280x720 size scores 560+560=1120
     * in the first pass and 0 in the second pass, so it wins.
     */
    public static Camera.Size getBestPreviewSize(Camera.Parameters params, int width, int height) {
        if (params == null) {
            return null;
        }

        Log.d(TAG, "getBestPreviewSize : " + width + ", " + height);
        Camera.Size result = null;
        List<Camera.Size> list = params.getSupportedPreviewSizes();
        int tempDiff = 0;
        int retDiff = Integer.MAX_VALUE;
        for (Camera.Size size : list) {
            tempDiff = Math.abs(size.width - width) + Math.abs(size.height - height);
            // An exact match ends the pass early. retDiff becomes 0, so the second pass can
            // replace it only with another exact match.
            if (tempDiff == 0) {
                result = size;
                retDiff = 0;
                break;
            } else if (tempDiff < retDiff) {
                result = size;
                retDiff = tempDiff;
            }
        }

        Log.d(TAG, "getBestPreviewSize 1st result : " + result.width + ", " + result.height);

        // Also try the swapped orientation (width/height exchanged)
        for (Camera.Size size : list) {
            tempDiff = Math.abs(size.width - height) + Math.abs(size.height - width);
            if (tempDiff == 0) {
                result = size;
                break;
            } else if (tempDiff < retDiff) {
                result = size;
                retDiff = tempDiff;
            }
        }
        Log.e(TAG, "getBestPreviewSize 2nd result : " + result.width + ", " + result.height);
        return result;
    }

    /**
     * Only edits params; the caller must still apply them with Camera.setParameters. Returns false
     * when no size could be picked.
     */
    public static boolean setBestPreviewSize(Camera.Parameters params, int width, int height) {
        Camera.Size bestSize = CameraManager.getBestPreviewSize(params, width, height);
        if (bestSize == null) {
            return false;
        }

        params.setPreviewSize(bestSize.width, bestSize.height);
        return true;
    }

    /**
     * Like the first pass of getBestPreviewSize, but sizes smaller than minWidth or minHeight are
     * skipped. Returns null when no size meets both minimums.
     */
    public static Camera.Size getMinPreviewSize(Camera camera, int optimumWidth, int optimumHeight,
                                                int minWidth, int minHeight) {
        if (camera == null) {
            return null;
        }
        Camera.Size result = null;
        Camera.Parameters params = camera.getParameters();
        if (params == null) {
            return null;
        }

        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        int tempDiff = 0;
        int retDiff = Integer.MAX_VALUE;
        for (Camera.Size size : previewSizes) {
            if (size.width < minWidth || size.height < minHeight) {
                continue;
            }
            tempDiff = Math.abs(size.width - optimumWidth) + Math.abs(size.height - optimumHeight);
            if (tempDiff == 0) { // best size found
                result = size;
                break;
            } else if (tempDiff < retDiff) {
                result = size;
                retDiff = tempDiff;
            }
        }

        return result;
    }

    /**
     * Returns the supported preview size with the largest width*height. On equal areas the first
     * one in the list is kept, because only a strictly larger area replaces it.
     */
    public static Camera.Size getMaxPreviewSize(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return null;
        }

        Camera.Size max_resolution = null;
        List<Camera.Size> supportedResolution = parameters.getSupportedPreviewSizes();

        for (Camera.Size resolution : supportedResolution) {
            if (max_resolution == null) {
                max_resolution = resolution;
            } else {
                int resolutionSize = resolution.width * resolution.height;
                int max_resolutionSize = max_resolution.width * max_resolution.height;
                if (resolutionSize > max_resolutionSize) {
                    max_resolution = resolution;
                }
            }
        }
        return max_resolution;
    }

    /**
     * Sets the format only if the device lists it. Returns false for a null or empty list, so the
     * caller can tell whether the format was applied.
     */
    public static boolean setPreviewFormat(Camera.Parameters params, int format) {
        if (params == null) {
            return false;
        }
        List<Integer> list = params.getSupportedPreviewFormats();
        if (list != null && !list.isEmpty()) {
            if (list.contains(format)) {
                params.setPreviewFormat(format);
                return true;
            }
        }

        return false;
    }

    /**
     * Same check as setPreviewFormat, but against the supported picture formats.
     */
    private static boolean setPictureFormat(Camera.Parameters params, int format) {
        if (params == null) {
            return false;
        }
        List<Integer> list = params.getSupportedPictureFormats();
        if (list != null && !list.isEmpty()) {
            if (list.contains(format)) {
                params.setPictureFormat(format);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false when the mode is not listed. setDefaultSettings uses that false result to fall
     * back to FOCUS_MODE_AUTO.
     */
    public static boolean setFocusMode(Camera.Parameters params, String focusMode) {
        if (params == null) {
            return false;
        }
        List<String> list = params.getSupportedFocusModes();
        if (list == null || list.isEmpty()) {
            return false;
        }

        if (list.contains(focusMode)) {
            params.setFocusMode(focusMode);
            LogUtil.d(TAG, "setFocusMode true");
            return true;
        }

        return false;
    }

    public static void printSupportedFocusMode(Camera.Parameters params) {
        if (params == null) {
            return;
        }
        List<String> list = null;
        try {
            list = params.getSupportedFocusModes();
        } catch (RuntimeException e) {
            list = null;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        // Every entry, the last one too, is followed by ", " in the log text.
        StringBuffer sb = new StringBuffer();
        for (String item : list) {
            String x = item + ", ";
            sb.append(x);
        }

        LogUtil.d(TAG, "printSupportedFocusMode = " + sb.toString());
    }

    /**
     * Same pattern as setFocusMode. A device that reports no flash modes gets false, and params is
     * left untouched.
     */
    private static boolean setFlashMode(Camera.Parameters params, String flashMode) {
        if (params == null) {
            return false;
        }
        List<String> list = params.getSupportedFlashModes();
        if (list == null || list.isEmpty()) {
            return false;
        }

        if (list.contains(flashMode)) {
            params.setFlashMode(flashMode);
            return true;
        }

        return false;
    }

    /**
     * Turns the torch on or off and applies it at once. Any RuntimeException from reading or
     * applying the parameters is swallowed, so the caller gets no signal of success.
     */
    public static void setFlash(Camera camera, boolean isOn) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            String flashMode;
            if (isOn) {
                flashMode = Camera.Parameters.FLASH_MODE_TORCH;
            } else {
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
            }
            params.setFlashMode(flashMode);
            camera.setParameters(params);
        } catch (RuntimeException e) {
        }
    }

    /**
     * Returns -1 for a null camera or a failed read, 0 when the mode is off or unset, and 1 for
     * any other mode (torch, on, auto and so on).
     */
    public static int getFlashMode(Camera camera) {
        if (camera == null) {
            return -1;
        }
        String flashMode = "";
        try {
            Camera.Parameters params = camera.getParameters();
            flashMode = params.getFlashMode();
        } catch (RuntimeException e) {
            return -1;
        }

        if (flashMode == null || flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
            return 0;
        }

        return 1;
    }

    /**
     * Only FLASH_MODE_TORCH counts as flash support, since setFlash switches between torch and
     * off. A device with only "on" or "auto" returns false.
     */
    public static boolean isSupportFlash(Camera.Parameters params) {
        if (params == null) {
            return false;
        }
        List<String> flashModes = null;
        try {
            flashModes = params.getSupportedFlashModes();
        } catch (RuntimeException e) {
            flashModes = null;
        }

        if (flashModes != null && !flashModes.isEmpty()) {
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Convenience overload that reads the camera's current parameters and delegates to the
     * overload above.
     */
    public static boolean isSupportFlash(Camera camera) {
        if (camera == null) {
            return false;
        }

        Camera.Parameters params = camera.getParameters();
        return isSupportFlash(params);
    }

    /**
     * Sets the preview display rotation from the sensor mounting angle (info.orientation) and the
     * screen rotation. The front camera's result is negated because its preview is mirrored.
     */
    public static void setCameraOrientation(Camera camera, int cameraId, int deviceRotation) {
        Camera.CameraInfo info =
                new Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);

        if (camera != null) {
            Log.d(TAG, "setCameraOrientation : surfaceRotation : " + deviceRotation);
            int rotation = 0;
            // A value outside the four Surface constants leaves rotation at 0.
            switch (deviceRotation) {
                case Surface.ROTATION_0:
                    rotation = 0;
                    break;

                case Surface.ROTATION_90:
                    rotation = 90;
                    break;

                case Surface.ROTATION_180:
                    rotation = 180;
                    break;

                case Surface.ROTATION_270:
                    rotation = 270;
                    break;

                default:
                    break;
            }

            int result;
            // Example: front sensor at 270 with the screen at 90 gives (270+90)%360 = 0, then
            // (360-0)%360 = 0.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + rotation) % 360;
                result = (360 - result) % 360;  // compensate the mirror
            } else {  // back-facing
                // Example: back sensor at 90 with the screen at 0 gives 90, and with the screen at
                // 90 gives 0.
                result = (info.orientation - rotation + 360) % 360;
            }

            Log.d(TAG, "setCameraOrientation : result = " + result);
            camera.setDisplayOrientation(result);
        }
    }

    /**
     * Sets the rotation stored with captured pictures from the device's physical orientation in
     * degrees (0-359). Returns early for ORIENTATION_UNKNOWN, which cannot be rounded to a quarter
     * turn.
     */
    public static void setRotation(Camera.Parameters params, int cameraId, int deviceOrientation) {
        if (params == null || deviceOrientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);

        // Example of the rounding below: 50 becomes 95/90*90 = 90, and 350 becomes 395/90*90 =
        // 360, which the % 360 that follows folds to 0.
        int rotation = 0;

        // Round the device orientation to the nearest multiple of 90
        rotation = ((deviceOrientation + 45) / 90 * 90);
        // Example: a back sensor at 90 with rotation 360 gives (90+360)%360 = 90, and a front
        // sensor at 270 gives (270-360+360)%360 = 270.
        if (info.facing
                == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (info.orientation - rotation + 360) % 360;
        } else {  // back-facing
            rotation = (info.orientation + rotation) % 360;
        }

        params.setRotation(rotation);
    }

    /**
     * Returns 1 when params is null or zoom is unsupported, so callers always get a usable upper
     * bound.
     */
    public static int getMaxZoom(Camera.Parameters params) {
        if (params == null) {
            return 1;
        }
        if (!params.isZoomSupported()) {
            return 1;
        }
        return params.getMaxZoom();
    }

    /**
     * Reads, changes and applies the zoom in one call. Returns false when reading fails, zoom is
     * unsupported, or setZoom/setParameters reject the value, for example one outside
     * 0..getMaxZoom.
     */
    public static boolean setZoom(Camera camera, int zoom) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters params = null;
        try {
            params = camera.getParameters();
        } catch (RuntimeException e) {
            return false;
        }

        if (!params.isZoomSupported()) {
            return false;
        }

        try {
            params.setZoom(zoom);
            camera.setParameters(params);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "" + e.getMessage());
            return false;
        }
    }

    public static void printSupportedZoomList(Camera.Parameters params) {
        if (params == null) {
            return;
        }
        if (!params.isZoomSupported()) {
            return;
        }

        List<Integer> zoomRatios = null;
        try {
            zoomRatios = params.getZoomRatios();
        } catch (RuntimeException e) {
            zoomRatios = null;
        }
        if (zoomRatios == null || zoomRatios.isEmpty()) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        for (Integer ratio : zoomRatios) {
            // Zoom ratios are in hundredths, so 150 is logged as 150(1.5).
            String x = ratio + "(" + (ratio / 100.0f) + "), ";
            sb.append(x);
        }

        LogUtil.d(TAG, "printSupportedZoomList = " + sb.toString());
    }

    public static void printSupportedSceneMode(Camera.Parameters params) {
        if (params == null) {
            return;
        }

        List<String> sceneModes = null;
        try {
            sceneModes = params.getSupportedSceneModes();
        } catch (RuntimeException e) {
            sceneModes = null;
        }
        if (sceneModes == null || sceneModes.isEmpty()) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (String item : sceneModes) {
            String x = item + ", ";
            sb.append(x);
        }

        LogUtil.d(TAG, "printSupportedSceneMode = " + sb.toString());
    }

    /**
     * Builds a multi-line text summary of the current camera parameters, one "label : value" line
     * each. Returns an empty string for a null camera.
     */
    public static String getCameraInfo(Camera camera) {
        if (camera == null) {
            return "";
        }

        Camera.Parameters params = camera.getParameters();
        // This return value is dropped; the preview format is reported through the
        // "preview-format" string key instead.
        params.getPreviewFormat();
        int pictureFormat_int = params.getPictureFormat();
        int previewFrameRate = params.getPreviewFrameRate();
        Camera.Size previewSize = params.getPreviewSize();
        Camera.Size pictureSize = params.getPictureSize();

        String previewFormat_string = params.get("preview-format");
        String focusMode = params.getFocusMode();
        String zoomValue = params.get("zoom");

        // Missing values become empty strings, so the summary never shows the word null.
        if (zoomValue == null) {
            zoomValue = "";
        }
        if (previewFormat_string == null) {
            previewFormat_string = "";
        }
        if (focusMode == null) {
            focusMode = "";
        }

        String cameraInfo = "";

        cameraInfo += "Picture Format : " + pictureFormat_int + "\n";
        cameraInfo += "Preview Format : " + previewFormat_string + "\n";
        cameraInfo += "Picture Size : "
                + Integer.toString(pictureSize.width) + " x "
                + Integer.toString(pictureSize.height) + "\n"
                + "Preview Size : "
                + Integer.toString(previewSize.width) + " x "
                + Integer.toString(previewSize.height) + "\n";
        cameraInfo += "Preview Frame Rate : " + previewFrameRate + "\n";
        cameraInfo += "Focus Mode : " + focusMode + "\n";
        cameraInfo += "Zoom : " + zoomValue + "\n";

        return cameraInfo;
    }
}
