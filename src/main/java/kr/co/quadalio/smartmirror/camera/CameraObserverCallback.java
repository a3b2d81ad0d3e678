/*
 * Events CameraObserver sends its owner about opening the camera, preview failures and binding the
 * preview texture.
 */
package kr.co.quadalio.smartmirror.camera;

import android.graphics.SurfaceTexture;

public interface CameraObserverCallback
{
    void onCameraOpenError();
    void onCameraOpened();
    void onCameraPreviewError();
    void onCameraTextureAvailable(SurfaceTexture surface);
    void onCameraTextureError();
}
