/*
 * Holds the front-facing camera for a lifecycle: it opens the camera on ON_RESUME and releases it
 * on ON_PAUSE, and reports open, texture and preview outcomes through CameraObserverCallback.
 * Opening needs the CAMERA permission, and both opening and starting the preview happen only while
 * the lifecycle is at least STARTED. The expected order is open, setPreviewTexture,
 * setCameraParams, then startPreview; startAutoFocus depends on the preview flag and on the focus
 * support that setCameraParams caches. Focus, zoom and flash requests go through CameraManager on
 * the current camera. stopCamera clears the preview, focusing and texture flags but keeps the
 * capabilities and zoom data from the last setCameraParams.
 */
package kr.co.quadalio.smartmirror.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import kr.co.quadalio.smartmirror.util.LogUtil;

public class CameraObserver implements Camera.AutoFocusCallback, Camera.AutoFocusMoveCallback, Camera.ErrorCallback, LifecycleEventObserver
{
    public static final String TAG = "CameraObserver";

    /**
     * Facing passed to CameraManager.getCameraId; when no camera faces this way, id 0 is opened
     * instead.
     */
    private static final int CAMERA_FACING = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private Lifecycle lifecycle;
    private CameraObserverCallback callback;
    private Context context;

    /**
     * Null while no camera is held; set by initializeCamera and cleared by stopCamera.
     */
    private Camera camera = null;
    private int cameraId = 0;
    
    /**
     * Zoom ratios in hundredths (100 = 1x) from getZoomRatios, indexed by zoom index; null until
     * setCameraParams runs on a zoom-capable camera.
     */
    private List<Integer> zoomList = null;
    /**
     * Largest ratio as a multiplier, e.g. a last ratio of 400 gives 4.0f; 0 until set.
     */
    private float cameraMaxZoom = 0;
    /**
     * Highest valid zoom index, so zoomList holds maxZoomIndex + 1 entries.
     */
    private int maxZoomIndex = 0;

    /**
     * Capability flags cached by setCameraParams; false until it runs.
     */
    private boolean isSupportZoom = false; 
    private boolean isSupportFlash = false; 
    private boolean isSupportAutoFocus = false; 
    
    /**
     * Set only after camera.startPreview succeeds and cleared by stopPreview; startAutoFocus
     * requires it.
     */
    private boolean isPreviewing = false;
    /**
     * True from a started autoFocus until onAutoFocus or stopCamera, so overlapping focus requests
     * are dropped.
     */
    private boolean isFocusing = false;
    private boolean isPreviewTexture = false;

    /**
     * Preview size read back in setCameraParams, i.e. what the driver accepted; null before that.
     */
    private Camera.Size prevSize;
		
	/**
	 * Focus mode read back in setCameraParams; onAutoFocus uses it to recognise the continuous
	 * modes.
	 */
	private String focusMode = "";
    
    public CameraObserver(Context context, Lifecycle lifecycle, CameraObserverCallback callback)
    {
        this.context = context;
        this.lifecycle = lifecycle;
        this.callback = callback;
    }

    /**
     * ON_RESUME reopens and ON_PAUSE releases, so no camera is held while paused; other events are
     * ignored.
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            LogUtil.d(TAG, "onStateChanged : ON_RESUME");
            initializeCamera();
        }
        else if(event == Lifecycle.Event.ON_PAUSE)
        {
            LogUtil.d(TAG, "onStateChanged : ON_PAUSE");
            stopCamera();
        }
    }
    
    public void initializeCamera() 
    {
        // Without the CAMERA permission nothing happens and no callback fires.
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LogUtil.e(TAG, "initializeCamera");
    	// Calls made before the lifecycle reaches STARTED are likewise ignored without a callback.
    	if(lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED))
    	{
    	    // Releases any camera still held before opening, since Camera.open fails on a camera
    	    // that is already open.
    	    stopCamera();

    	    // camera open
            try {
                cameraId = CameraManager.getCameraId(CAMERA_FACING);
                this.camera = Camera.open(cameraId);
                this.camera.setErrorCallback(this);
			} 
            catch (Exception e)
            {
		   		LogUtil.e(TAG, "initializeCamera : camera open failed, " + e.getMessage());

                // Clears any partly set-up handle before reporting, e.g. when open succeeded but
                // setErrorCallback threw.
                this.stopCamera();

                callback.onCameraOpenError();
                return;
			}
            
            if (this.camera != null)
            {
                callback.onCameraOpened();
            }

        }
    }

    /**
     * With no camera or a null surface nothing happens and no callback fires; on failure
     * isPreviewTexture keeps its value and onCameraTextureError is sent.
     */
    public void setPreviewTexture(SurfaceTexture surface)
    {
        if (camera == null || surface == null)
            return;

        try {
            camera.setPreviewTexture(surface);

            isPreviewTexture = true;

            callback.onCameraTextureAvailable(surface);
        } catch (Exception e) {
            LogUtil.e(TAG, "setPreviewTexture failed, " + e.getMessage());

            callback.onCameraTextureError();
        }
    }
    
    /**
     * Synchronized with startPreview and stopPreview, so a release cannot interleave with starting
     * or stopping the preview.
     */
    public synchronized void stopCamera()
    {
    	try {
	        // camera stop
	        stopPreview();
	        
	        // camera close		
	        if (camera != null) {
	            // The preview is stopped before release, and the handle is dropped afterwards so
	            // later calls see no camera.
	            camera.release();
	            camera = null;
	        }
	        // A released camera delivers no pending autofocus callback or texture.
	        isFocusing = false;
	        isPreviewTexture = false;
    	}
    	catch(Exception e) {
	   		LogUtil.e(TAG, "stopCamera " + e.getMessage());
    	}
    }
    
    public synchronized void startPreview()
    {
    	if(camera == null) 
    		return;
    	
    	// Outside STARTED the request is ignored and isPreviewing keeps its value.
    	if(lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
        	// A running preview is stopped first, so this call restarts it.
        	if(isPreviewing)
        		stopPreview();

            try {
                camera.startPreview();
            }
            catch(RuntimeException e) {
                // A failed start releases the camera, so startPreview does nothing until
                // initializeCamera runs again.
                stopCamera();

                callback.onCameraPreviewError();
                return;
            }


            isPreviewing = true;
    	}
    }

    public synchronized void stopPreview()
    {
        try {
            if (camera != null) {

                // Removes any preview-frame callback so none stays attached after the preview
                // stops.
                camera.setPreviewCallback(null);
                camera.stopPreview();
            }
        }
        catch(RuntimeException e) {
            LogUtil.e(TAG, "stopPreview : RuntimeException = " + e.getMessage());
        }
        // Cleared even when stopping threw, so the flag does not claim a preview after a failed
        // stop.
        isPreviewing = false;
    }
    

    public void setCameraParams(int rotation, int windowWidth, int windowHeight)
    {
        if(camera == null) return;

        LogUtil.e(TAG, "setCameraParams : rotation = " + rotation + ", displayWidth = " + windowWidth + ", displayHeight = " + windowHeight);

    	try {
            // set parameter(rotation)
            Camera.Parameters parameters = this.camera.getParameters();
            // Rotation and preview size are written in two rounds, so a rejected preview size does
            // not undo the rotation, and the second getParameters starts from what the driver
            // accepted.
            CameraManager.setRotation(parameters, cameraId, rotation);
            this.camera.setParameters(parameters);

            // set parameter(preview size)
            parameters = this.camera.getParameters();
            CameraManager.setBestPreviewSize(parameters, windowWidth, windowHeight);
            this.camera.setParameters(parameters);
    	}
        catch (Exception e) {
	   		LogUtil.e(TAG, "startCamera setParameters " + e.getMessage());
		}
    	
        // set Orientation
        CameraManager.setCameraOrientation(camera, cameraId, rotation);

        // Runs even when the writes above failed; the focus mode is applied before the flags and
        // focusMode are read back, so focusMode reflects the mode in effect.
        try {
            CameraManager.setAdjustFocusMode(camera);

            // check support (auto focus, flash, zoom)
            isSupportAutoFocus = CameraManager.isSupportAutoFocus(camera);
            isSupportFlash = CameraManager.isSupportFlash(camera);
            isSupportZoom = CameraManager.isSupportZoom(camera);

            Camera.Parameters parameters = camera.getParameters();
            if (parameters != null) {
                // The accepted size may differ from the window size passed in.
                prevSize = parameters.getPreviewSize();
                LogUtil.e(TAG, "setCameraParams : prevSize = " + prevSize.width + ", " + prevSize.height);

                if(isSupportZoom) {
                    zoomList = parameters.getZoomRatios();
                    maxZoomIndex = parameters.getMaxZoom();
                    // The ratio at index getMaxZoom is the last one, and the division by 100 turns
                    // hundredths into a multiplier.
                    cameraMaxZoom = zoomList.get(maxZoomIndex).intValue() / 100.0f;
                }

                focusMode = parameters.getFocusMode();
            }
        }
        catch(RuntimeException e) {

        }
    }
    
    /**
     * Only the display orientation changes; the JPEG rotation written by setCameraParams stays as
     * it is.
     */
    public void setCameraOrientation(int rotation)
    {
        // set Orientation
        CameraManager.setCameraOrientation(camera, cameraId, rotation);
    }

    public boolean isCameraOpened()
    {
        return camera != null;
    }
    
    public boolean isPreviewTexture()
    {
        return isPreviewTexture;
    }
    
    public Camera.Size getPreviewSize()
    {
    	return prevSize;
	}
    
    
    public boolean isSupportFlash()
    {
        return isSupportFlash;
    }
    
    public boolean isSupportAutoFocus()
    {
        return isSupportAutoFocus;
    }
     
    public boolean isSupportZoom()
    {
        return isSupportZoom;
    }
    
    /**
     * Reads the live flash mode from the camera rather than a cached flag.
     */
    public boolean isOnFlash()
    {
    	return CameraManager.getFlashMode(camera);
    }
    
    public void setFlash(boolean onOff)
    {
		CameraManager.setFlash(camera, onOff);
    }
        
    public float getCameraMaxZoom()
    {
        return cameraMaxZoom;
    }
    
    public int getZoomIndex()
    {
        return CameraManager.getZoomIndex(camera);
    }
    
    /**
     * index is a zoom index, not a ratio; a rejected value is ignored.
     */
    public void setZoom(int index)
    {
        CameraManager.setZoom(camera, index);
    }
    
    public List<Integer> getZoomList()
    {
        return zoomList;
    }

    /**
     * Uses the index cached by setCameraParams, which is 0 before it has run.
     */
    public void setMaxZoom()
    {
        CameraManager.setZoom(camera, maxZoomIndex);
    }

    /**
     * Picks the first zoom index whose ratio is at least zoomRate: with ratios 100, 150, 200, a
     * rate of 1.2 selects index 1 (1.5x). A rate above every ratio changes nothing, and zoomList
     * must already be filled by setCameraParams.
     */
    public void setAdjustZoom(float zoomRate)
    {
        for (int i = 0; i < zoomList.size(); i++) {
            float curRate = zoomList.get(i).intValue() / 100.0f;

            if (zoomRate <= curRate) {
                CameraManager.setZoom(camera, i);
                break;
            }
        }
    }

	public void setAutoFocusArea(int x, int y, int focusRange, boolean bPortrait, Point previewSize)
    {
        LogUtil.d(TAG, "setAutoFocusArea : posX = " + x + ", posY = " + y + ", focusRange = " + focusRange);

		// A negative coordinate clears the focus and metering areas by passing null.
		if(x < 0 || y < 0) {
			setFocusArea(null);
			return;
		}

		try {
			int w2 = 0;
			int h2 = 0;

			if (!bPortrait) {
				w2 = previewSize.y >> 1;
                h2 = previewSize.x >> 1;
			}
			else {
				// Portrait turns the point a quarter turn: new x = old y, and new y =
				// previewSize.x - old x.
				int ty = previewSize.x - x;
				x = y;
				y = ty;

				w2 = previewSize.x >> 1;
                h2 = previewSize.y >> 1;
			}

			// map the touch point into the camera area range (-1000..1000)
			int left = (int) (1000.0f / h2 * (x - h2)) - focusRange;
			int top = (int) (1000.0f / w2 * (y - w2)) - focusRange;
			// The area ends at the mapped point and reaches focusRange toward negative x and y.
			// Example: portrait, previewSize 1080x1920, touch (540, 960) rotates to (960, 540)
			// with h2 = 960 and w2 = 540, so left = top = -focusRange and right = bottom = 0.
			int right = left + focusRange;
			int bottom = top + focusRange;
			// Only the outer edges are clamped to the camera range -1000..1000.
			left = (left < -1000) ? -1000 : left;
			top = (top < -1000) ? -1000 : top;
			right = (right > 1000) ? 1000 : right;
			bottom = (bottom > 1000) ? 1000 : bottom;
			
	        android.graphics.Rect aArea = new android.graphics.Rect(left, top, right, bottom);
	        ArrayList<Camera.Area> lFocusAreas = new ArrayList<>();
	        
			// A single area at the highest weight, 1000.
			lFocusAreas.add(new Camera.Area(aArea, 1000));
			setFocusArea(lFocusAreas);
		}
        catch(Exception e) {
			LogUtil.e(TAG, "setAutoFocusArea : " + e.getMessage());
        }
	}
    
	/**
	 * Applies the same list to focus and metering, each only when the device reports at least one
	 * supported area; null lets the driver choose its own areas.
	 */
	private void setFocusArea(List<Camera.Area> lFocusAreas)
    {
    	if(camera == null) 
    		return;
    	
        try {
			Camera.Parameters parameter = camera.getParameters();
			
	        if (parameter.getMaxNumFocusAreas() > 0) {
	            parameter.setFocusAreas(lFocusAreas);
	        }
	        
	        if (parameter.getMaxNumMeteringAreas() > 0) {
	            parameter.setMeteringAreas(lFocusAreas);
	        }	
	        
	        camera.setParameters(parameter);
		}
        catch (Exception e) {
			LogUtil.e(TAG, "setFocusArea : " + e.getMessage());
		}
	}
	
	public void startAutoFocus()
    {
        // Starts a cycle only while previewing, with autofocus supported and no cycle already
        // running.
        if (camera != null && isPreviewing && !isFocusing && isSupportAutoFocus) {
	    	try {
				// Cancels any cycle still in progress first; a failing cancel is ignored.
				camera.cancelAutoFocus();
			} catch (RuntimeException e) {
			}
			try {
				// The flag is raised before the call so a repeated request cannot start a second
				// cycle, and lowered again if autoFocus throws so later requests are not blocked.
				isFocusing = true;
				camera.autoFocus(this);
			} catch (Exception e) {
				isFocusing = false;
			}
		}
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera)
    {
        LogUtil.d(TAG, "onAutoFocus : success = " + success + ", mFocusMode = " + focusMode);

        isFocusing = false;

        // In the continuous modes, autoFocus locks the focus until cancelAutoFocus, so the lock is
        // released here and continuous focusing resumes.
        if (camera != null && !TextUtils.isEmpty(focusMode) && (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusMode) || Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO.equals(focusMode))) {
	    	try {
				camera.cancelAutoFocus();
			} catch (RuntimeException e) {
			}
		}
	}

    @Override
    public void onAutoFocusMoving(boolean start, Camera camera) {
        LogUtil.d(TAG, "onAutoFocusMoving : start = " + start);
    }

    @Override
	public void onError(int error, Camera camera)
    {
        LogUtil.e(TAG, "onError : error = " + error);
        // The camera is dead after an error; it is released and reopened on the next resume.
        stopCamera();
        callback.onCameraPreviewError();
	}
}
