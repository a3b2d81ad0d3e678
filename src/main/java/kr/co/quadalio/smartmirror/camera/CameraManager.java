/*
 * Static helpers over the legacy android.hardware.Camera API that pick a camera by facing, choose
 * a preview size, and read or change focus, flash, zoom, JPEG rotation and display orientation.
 * Methods that take a Camera read its Parameters, change one setting and write them back with
 * setParameters, so each call is its own round trip and sees the changes of earlier calls. Methods
 * that take only a Parameters object edit that object, and the change reaches the hardware only
 * once the caller passes it to setParameters. Apart from setCameraOrientation and getCameraInfo,
 * the Camera-taking methods catch RuntimeException and report failure through their result (false,
 * 0 or an empty string), or silently in the case of setFlash.
 */
package kr.co.quadalio.smartmirror.camera;

import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;

import java.util.List;

import kr.co.quadalio.smartmirror.util.LogUtil;

public class CameraManager
{
	private static final String TAG = "CameraManager";

	// Picks the supported preview size closest to the window, checking both orientations
	public static Camera.Size getBestPreviewSize(Camera.Parameters parameters, int windowWidth, int windowHeight)
	{
		// A null Parameters yields null, which setBestPreviewSize turns into false.
		if(parameters == null) return null;

	    // Cost is the Manhattan distance |w - windowWidth| + |h - windowHeight|, and the smallest
	    // cost seen is carried across both loops.
	    int minDiff = Integer.MAX_VALUE;

        Camera.Size bestSize = null;

	    for(Camera.Size size : parameters.getSupportedPreviewSizes()) {
	        int diff = Math.abs(size.width - windowWidth) + Math.abs(size.height - windowHeight);

	        // An exact match stops this loop, but the second loop still runs, and an exact match
	        // there replaces this one.
	        if(diff == 0) {
	            bestSize = size;
	            minDiff = diff;
	            break;
	        }

            if(diff < minDiff) {
                bestSize = size;
                minDiff = diff;
            }

	    }

	    // The second pass compares each size with the window turned 90 degrees and starts from the
	    // first pass's minimum, so a rotated size wins only when strictly closer or exact.
	    // Example: for window 1080x1920, size 1920x1080 costs 840 + 840 = 1680 in the first pass
	    // but 0 here, so it is chosen.
	    for(Camera.Size size : parameters.getSupportedPreviewSizes()) {
	        int diff = Math.abs(size.width - windowHeight) + Math.abs(size.height - windowWidth);

	        if(diff == 0) {
	            bestSize = size;
                minDiff = diff;
                break;
	        }

	    	if (diff < minDiff) {
                bestSize = size;
                minDiff = diff;
	    	}
	    }

	    // Null when the supported size list is empty.
	    return bestSize;
	}
	
	/**
	 * The id of the first camera facing the given way, or 0 when none does.
	 */
	public static int getCameraId(int facing)
	{
	    // One CameraInfo is reused and refilled for every id.
	    Camera.CameraInfo info = new Camera.CameraInfo();
	    for(int id = 0; id < Camera.getNumberOfCameras(); id++) {
	        Camera.getCameraInfo(id, info);
	        if(info.facing == facing)
	            return id;
	    }
	    return 0;
	}

	/**
	 * Only edits the given Parameters, and the caller writes them back, as
	 * CameraObserver.setCameraParams does; false means no size could be picked.
	 */
	public static boolean setBestPreviewSize(Camera.Parameters parameters, int windowWidth, int windowHeight)
    {
        Camera.Size bestSize = getBestPreviewSize(parameters, windowWidth, windowHeight);
        if(bestSize == null)
            return false;

        parameters.setPreviewSize(bestSize.width, bestSize.height);
        return true;
    }

	/**
	 * True only when the mode is listed as supported and setParameters accepted it; an unsupported
	 * mode leaves the camera untouched.
	 */
	public static boolean setFocusMode(Camera camera, String focusMode)
    {
        boolean result = false;

        if(camera == null)
            return result;

        try {
            Camera.Parameters parameters = camera.getParameters();

            if (parameters != null) {
                List<String> supportedFocusMode = parameters.getSupportedFocusModes();

                if ((supportedFocusMode != null) && !supportedFocusMode.isEmpty()) {
                    if (supportedFocusMode.contains(focusMode)) {
                        parameters.setFocusMode(focusMode);
                        camera.setParameters(parameters);

                        result = true;
                    }
                }
            }
        }
        catch(RuntimeException e) {

        }

        return result;
    }

	
	/**
	 * True when any of auto, macro, continuous-picture or continuous-video focus is listed; a null
	 * camera, a missing list or a driver exception also gives false.
	 */
	public static boolean isSupportAutoFocus(Camera camera)
	{
	    boolean result = false;
	    
		if(camera == null) 
			return result;

		try {
            Camera.Parameters parameters = camera.getParameters();

            if (parameters != null) {
                List<String> supportedFocusMode = parameters.getSupportedFocusModes();
                if ((supportedFocusMode != null) && !supportedFocusMode.isEmpty()) {
                    if (supportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_AUTO)
                            || supportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_MACRO)
                            || supportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                            || supportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        result = true;
                    }
                }
            }
        }
        catch(RuntimeException e) {

        }

	    return result;
	}
	
	/**
	 * Applies the first supported mode in the order continuous-picture, continuous-video, macro,
	 * auto, and returns its name. The result is an empty string when the camera is null, none of
	 * these is listed, or getParameters/setParameters throws, because resultMode is assigned only
	 * after the write.
	 */
	public static String setAdjustFocusMode(Camera camera)
	{
	    String resultMode = "";
	    
		if(camera == null) 
			return resultMode;

		try {
            Camera.Parameters parameters = camera.getParameters();

            if (parameters != null) {
                List<String> supportedFocusMode = parameters.getSupportedFocusModes();

                if ((supportedFocusMode != null) && !supportedFocusMode.isEmpty()) {
                    String setFocusMode = ((supportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                            : (supportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
                            : (supportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_MACRO) ? Camera.Parameters.FOCUS_MODE_MACRO
                            : (supportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_AUTO) ? Camera.Parameters.FOCUS_MODE_AUTO : "")))));

                    // With no preferred mode listed, the current focus mode is kept and the empty
                    // string is returned.
                    if (!TextUtils.isEmpty(setFocusMode)) {
                        parameters.setFocusMode(setFocusMode);
                        camera.setParameters(parameters);
                    }

                    resultMode = setFocusMode;
                }
            }
        }
        catch(RuntimeException e) {

        }

	    return resultMode;
	}
	
	
	/**
	 * False also when there is no camera or getParameters throws.
	 */
	public static boolean isSupportZoom(Camera camera)
	{
	    boolean result = false;
	    
		if(camera == null) 
			return result;

        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters != null) {
                result = parameters.isZoomSupported();
            }
        }
        catch(RuntimeException e) {

        }

	    return result;
	}

	/**
	 * Edits only the Parameters and returns whether the mode was listed as supported; it does not
	 * call setParameters.
	 */
	private static boolean setFlashMode(Camera.Parameters parameters, String flashMode)
    {
        if(parameters == null)
            return false;

        boolean result = false;

        List<String> supportedFlashMode = parameters.getSupportedFlashModes();

        if ((supportedFlashMode != null) && !supportedFlashMode.isEmpty()) {
            if (supportedFlashMode.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
                result = true;
            }
        }

        return result;
    }
	
	/**
	 * Switches between torch (continuous light) and off without checking the supported list; a
	 * rejection by setParameters is swallowed.
	 */
	public static void setFlash(Camera camera, boolean isFlash)
	{
		if(camera == null) 
			return;
		
		try {
            Camera.Parameters parameters = camera.getParameters();

            if (isFlash) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }

            camera.setParameters(parameters);
        }
        catch (RuntimeException e) {

        }
	}

	/**
	 * Any current flash mode other than off counts as on, so torch, on, auto or red-eye all return
	 * true; a null camera or a failed read returns false.
	 */
	public static boolean getFlashMode(Camera camera)
    {
        if(camera == null)
            return false;

        String flashMode;

        try {
            Camera.Parameters parameters = camera.getParameters();
            flashMode = parameters.getFlashMode();
        }
        catch(RuntimeException e) {
            return false;
        }

        // cameras without a flash report no flash mode
        return flashMode != null && !flashMode.equals(Camera.Parameters.FLASH_MODE_OFF);
    }
	
	/**
	 * Flash counts as supported only when torch is listed, because setFlash switches it on with
	 * torch; a throwing read is treated as no flash.
	 */
	public static boolean isSupportFlash(Camera.Parameters parameters)
	{
	    if(parameters == null)
	        return false;

        List<String> supportedFlashMode = null;
        try {
            supportedFlashMode = parameters.getSupportedFlashModes();
        }catch(RuntimeException e) {

        }

        return (supportedFlashMode != null)
                && !supportedFlashMode.isEmpty()
                && supportedFlashMode.contains(Camera.Parameters.FLASH_MODE_TORCH);
	}
	
	/**
	 * Same rule as the Parameters overload, but the parameters are read from the camera first.
	 */
	public static boolean isSupportFlash(Camera camera)
	{
		if(camera == null) 
			return false;

		List<String> supportedFlashMode = null;

		try {
            Camera.Parameters parameters = camera.getParameters();
            supportedFlashMode = parameters.getSupportedFlashModes();
        }catch(RuntimeException e) {

        }

        return (supportedFlashMode != null)
                && !supportedFlashMode.isEmpty()
                && supportedFlashMode.contains(Camera.Parameters.FLASH_MODE_TORCH);
	}

	/**
	 * Turns the display rotation, a Surface.ROTATION_* constant, into the value for
	 * setDisplayOrientation using the sensor's mounting orientation from CameraInfo.
	 */
	public static void setCameraOrientation(Camera camera, int cameraId, int surfaceRotation)
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        if(camera == null)
            return;

        int degrees = 0;

        Log.d(TAG, "setCameraOrientation : surfaceRotation : " + surfaceRotation);

        // A value other than the four Surface constants leaves degrees at 0.
        switch (surfaceRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        // The front preview is mirrored, so the sum is taken and then reversed. Example: sensor
        // 270 with ROTATION_90 gives (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        }
        else {
            // Back camera: sensor 90 with ROTATION_0 gives (90 - 0 + 360) % 360 = 90; the + 360
            // keeps the result non-negative.
            result = (info.orientation - degrees + 360) % 360;
        }

        Log.d(TAG, "setCameraOrientation : result = " + result);

        camera.setDisplayOrientation(result);
    }

    /**
     * Sets the JPEG/EXIF rotation. An unknown orientation is skipped.
     */
    public static void setRotation(Camera.Parameters parameters, int cameraId, int rotation)
    {
        if (parameters == null || rotation == OrientationEventListener.ORIENTATION_UNKNOWN)
            return;

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        // Rounds the device orientation in degrees to the nearest multiple of 90: 100 gives 145 /
        // 90 * 90 = 90, and 359 gives 404 / 90 * 90 = 360, which the % 360 below folds to the same
        // result as 0.
        rotation = (rotation + 45) / 90 * 90;

        int exifRotation;
        // Example: front sensor 270 with rotation 90 gives (270 - 90 + 360) % 360 = 180; back
        // sensor 90 with rotation 90 gives (90 + 90) % 360 = 180.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            exifRotation = (info.orientation - rotation + 360) % 360;
        } else {
            exifRotation = (info.orientation + rotation) % 360;
        }

        // Stored only in the Parameters; it takes effect once the caller calls setParameters.
        parameters.setRotation(exifRotation);
    }

    /**
     * Returns the highest zoom index, not a ratio; null Parameters or a camera without zoom give
     * 1.
     */
    public static int getMaxZoom(Camera.Parameters parameters)
    {
        if (parameters == null)
        {
            return 1;
        }

        if (!parameters.isZoomSupported()) {
            return 1;
        }

        return parameters.getMaxZoom();
    }

    /**
     * Current index into getZoomRatios; 0 when there is no camera, the read fails or zoom is
     * unsupported.
     */
    public static int getZoomIndex(Camera camera)
    {
        Camera.Parameters parameters;

        if (camera == null)
        {
            return 0;
        }

        try {
            parameters = camera.getParameters();
        }
        catch(RuntimeException e)
        {
            LogUtil.e(TAG, "getZoomIndex RuntimeException");
            return 0;
        }

        if (!parameters.isZoomSupported()) {
            LogUtil.e(TAG, "getZoomIndex isZoomSupported false");
            return 0;
        }

        return parameters.getZoom();
    }

    /**
     * value is a zoom index from 0 to getMaxZoom, not a ratio; a value that setParameters rejects
     * throws, which is logged and gives false.
     */
    public static boolean setZoom(Camera camera, int value)
    {
        Camera.Parameters parameters;

        if (camera == null)
        {
            return false;
        }

        try {
            parameters = camera.getParameters();
        }
        catch(RuntimeException e)
        {
            return false;
        }

        if(parameters != null)
        {
            if(parameters.isZoomSupported()) {
                try {
                    parameters.setZoom(value);
                    camera.setParameters(parameters);

                    return true;
                }
                catch (RuntimeException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
        }

        return false;
    }
	
	/**
	 * Collects the supported scene modes into a comma-separated buffer; a failing or empty read
	 * leaves nothing to collect.
	 */
	public static void printSupportedSceneMode(Camera.Parameters parameters)
	{
	    if((parameters == null)) {
	    	return;
	    }

        List<String> supportedSceneMode = null;
	    try {
            supportedSceneMode = parameters.getSupportedSceneModes();
        }catch(RuntimeException e) {

        }

        if (supportedSceneMode != null && !supportedSceneMode.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			for(String s : supportedSceneMode) {
				sb.append(s+", ");
			}
	    }
	}
	
	/**
	 * Builds multi-line text with picture and preview format, sizes, frame rate, focus mode and
	 * zoom; a null camera gives an empty string.
	 */
	public static String getCameraInfo(Camera camera)
	{
	    if(camera == null) 
	    	return "";
	        
	    // Not guarded, so a RuntimeException from getParameters reaches the caller.
	    Camera.Parameters p = camera.getParameters();
	    
	    int pictureFormat = p.getPictureFormat();
        int previewFormat = p.getPreviewFormat();
        int frameRate = p.getPreviewFrameRate();
        
        Camera.Size previewSize = p.getPreviewSize();
        Camera.Size pictureSize = p.getPictureSize();
        
        // preview-format and zoom are read as raw parameter strings and may be null, which is
        // printed as empty text below.
        String previewFormatName = p.get("preview-format");
        String focusMode = p.getFocusMode();
        String zoom = p.get("zoom");

        String text = "";
        
        String zoomText = zoom == null ? "" : zoom;
        text += "Picture Format : " + pictureFormat + '\n';
        String fmt = previewFormatName == null ? "" : previewFormatName;
        text += "Preview Format : " + fmt + '\n';
        
        text += ("Picture Size : " + Integer.toString(pictureSize.width) + " x " + Integer.toString(pictureSize.height) + '\n');
        text += ("Preview Size : " + Integer.toString(previewSize.width) + " x " + Integer.toString(previewSize.height) + '\n');
        text += "Preview Frame Rate : " + frameRate + '\n';
        fmt = focusMode == null ? "" : focusMode;
        text += "Focus Mode : " + fmt + '\n';
        text += "Zoom : " + zoomText + '\n';
        
        return text;
	}
}
