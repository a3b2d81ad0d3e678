/*
 * Runs a full-screen camera mirror screen. A CameraObserver bound to the activity lifecycle feeds
 * preview frames into a TextureView, and this activity zooms, mirrors and brightens that preview
 * through a view transform and a layer color filter. Buttons, seek bars, pinch, double tap, fling
 * and long press mostly change ScanViewModel state, and the LiveData observers in
 * subscribeViewModel push that state back to the views. Pausing passes through VIEW_MODE_STILL_01:
 * the next frame is copied into viewModel.bitmap, preview stops, and the copy is redrawn on a
 * SurfaceView with the same controls, which is also what saveBitmap writes out as a JPEG. Also
 * handles camera and storage permissions, screen brightness while resumed, a light sensor that can
 * turn on back light, a magnifier on Android Q and later, and an adaptive banner ad.
 */
package kr.co.quadalio.smartmirror.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Magnifier;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.co.quadalio.smartmirror.App;
import kr.co.quadalio.smartmirror.R;
import kr.co.quadalio.smartmirror.camera.CameraObserver;
import kr.co.quadalio.smartmirror.camera.CameraObserverCallback;
import kr.co.quadalio.smartmirror.databinding.ActivityScanBinding;
import kr.co.quadalio.smartmirror.util.ImageUtil;
import kr.co.quadalio.smartmirror.util.LogUtil;
import kr.co.quadalio.smartmirror.util.PackageUtil;

/**
 * Registers itself as the listener for almost every source on the screen, so the callbacks below
 * share fields. binding and viewModel are set in onCreate and every later callback uses them
 * without a null check. The zoom and brightness seek bars are the single source that
 * updateTexture, updateSurfaceView and saveBitmap read the current zoom and brightness from.
 */
public class ScanActivity extends AppCompatActivity implements CameraObserverCallback, TextureView.SurfaceTextureListener,
        ActivityCompat.OnRequestPermissionsResultCallback, SeekBar.OnSeekBarChangeListener,
        SurfaceHolder.Callback, View.OnTouchListener, View.OnClickListener, GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, SensorEventListener, LifecycleEventObserver {
    public final static String TAG = "ScanActivity";

    /**
     * The zoom readout hides 1500 ms after the last zoom change; MSG_HIDE_ZOOM_TEXT is the
     * handler's what code for that hide.
     */
    private static final int TIME_HIDE_ZOOM_TEXT = 1500;
    private static final int MSG_HIDE_ZOOM_TEXT = 29;

    /**
     * The two request codes also pick the rationale dialog: the camera one cannot be cancelled and
     * its second button finishes the activity, while the storage one can simply be dismissed.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 1000;
    private static final int PERMISSIONS_REQUEST_STORAGE = 1001;

    /**
     * Both settings intents in showCameraPermissionDenyDialog use this code, and onActivityResult
     * re-checks the camera permission when it comes back.
     */
    public final static int REQ_ACT_PERMISSION_SETTING_CAMERA = 2000;

    /**
     * Set in onCreate before anything else touches the views; the handler and the camera callbacks
     * dereference it directly.
     */
    ActivityScanBinding binding;

    ScanViewModel viewModel;

    private AdView adView;

    private CameraObserver cameraObserver;

    /**
     * Set only by onCameraTextureAvailable; until then onSurfaceTextureUpdated ignores every
     * frame.
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * Holder of the still-image SurfaceView. It is non-null only between surfaceCreated and
     * surfaceDestroyed, and updateSurfaceView also locks on it while drawing.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * Reused for every still redraw and reset at the start of each one, so a color filter from an
     * earlier draw does not carry over when brightness is off.
     */
    private final Paint mPaint = new Paint();

    private Sensor lightSensor;
    private SensorManager sensorManager;
    /**
     * The window's own attributes object. Resume and pause write screenBrightness into it and hand
     * it back through setAttributes.
     */
    private WindowManager.LayoutParams windowParams;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetectorCompat mDetector;
    /**
     * Stays null below Android Q because setMagnifier only builds it there. It is rebuilt on
     * whichever view shows the current image.
     */
    private Magnifier magnifier = null;

    /**
     * Posts to the main looper; see MainHandler for why it holds the activity weakly.
     */
    private final Handler mMainHandler = new MainHandler(this);

    /**
     * 0 means no long press is armed. onLongPress sets it; up, cancel, multi-touch and the start
     * of a pinch clear it.
     */
    private long magnifierDownTime = 0;

    /**
     * The window flags and binding come first because windowParams and initLayout read them. Both
     * cameraObserver and this activity are added as lifecycle observers, so camera handling and
     * onStateChanged follow the activity's resume and pause. The camera permission check runs
     * before the views are wired; when the permission is already granted it returns at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = ActivityScanBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        windowParams = getWindow().getAttributes();

        // The factory passes the app-wide preference repository into ScanViewModel.
        // ViewModelProvider returns the same instance across configuration changes, so bitmap,
        // savedBrightness and stillBrightness are kept there rather than in this activity.
        viewModel = new ViewModelProvider(this, new ViewModelFactory(((App) getApplication()).getPreferenceRepository()))
                .get(ScanViewModel.class);

        // The activity is passed as both context and CameraObserverCallback, so open, texture and
        // error results come back through the onCamera methods below.
        cameraObserver = new CameraObserver(this, this.getLifecycle(), this);

        this.getLifecycle().addObserver(cameraObserver);
        this.getLifecycle().addObserver(this);

        checkPermission(Manifest.permission.CAMERA, PERMISSIONS_REQUEST_CAMERA);
        initLayout();
        initAds();
    }

    private void initLayout() {
        LogUtil.e(TAG, "initLayout");

        // SurfaceView
        binding.surfaceView.getHolder().addCallback(this);

        // TextureView
        binding.textureView.setSurfaceTextureListener(this);
        // Only the TextureView gets the touch listener. onTouch hands each event to the gesture
        // detector, then the pinch detector, then the magnifier.
        binding.textureView.setOnTouchListener(this);

        mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        mDetector = new GestureDetectorCompat(this, this);
        // Double taps are handled in onDoubleTapEvent, which toggles the zoom seek bar between 0
        // and SEEKBAR_SCALE_FACTOR.
        mDetector.setOnDoubleTapListener(this);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // Without a sensor service or a light sensor, lightSensor stays null and onResumeEvent
        // skips registration, so back light is never switched on automatically.
        if (sensorManager != null) {
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        }

        // Zoom progress maps to scale as progress / SEEKBAR_SCALE_FACTOR + 1, so this maximum
        // bounds the largest zoom.
        binding.seekZoom.setMax(ScanViewModel.SEEKBAR_ZOOM_MAX);
        binding.seekZoom.setOnSeekBarChangeListener(this);
        binding.seekBrightness.setOnSeekBarChangeListener(this);

        initClickListener();

        subscribeViewModel();
    }

    private void initClickListener() {
        binding.btnFullScreen.setOnClickListener(this);

        binding.btnSettings.setOnClickListener(this);
        binding.btnBackLight.setOnClickListener(this);
        binding.btnPlay.setOnClickListener(this);
        binding.btnRotation.setOnClickListener(this);
        binding.btnCapture.setOnClickListener(this);
        binding.btnGallery.setOnClickListener(this);
        binding.btnFlip.setOnClickListener(this);
        binding.tvScale.setOnClickListener(this);
    }

    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    // ViewModel
    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    private void subscribeViewModel() {
        // Each observer is tied to this activity's lifecycle and also receives the current value,
        // if one is set, when the activity becomes active. So these blocks both build the initial
        // screen and react to later changes. In the view-mode switch only PREVIEW and STILL_01
        // have cases; the STILL value set in onSurfaceTextureUpdated changes nothing here.
        // Entering PREVIEW restarts the camera preview and hides the SurfaceView that held the
        // frozen frame.
        viewModel.viewMode.observe(this, type -> {
            switch (type) {
                case VIEW_MODE_PREVIEW:
                    binding.textureView.invalidate();

                    startPreview();
                    binding.surfaceView.setVisibility(View.INVISIBLE);
                    binding.btnPlay.setImageResource(R.drawable.ic_pause);
                    binding.btnPlay.setContentDescription(getString(R.string.desc_pause));
                    changeAdsVisibility(true);

                    // The magnifier is rebuilt on the view that currently shows the image: the
                    // TextureView here, the SurfaceView for STILL_01.
                    setMagnifier(binding.textureView);
                    break;
                // STILL_01 only swaps the button and hides the ad; the actual freeze waits for the
                // next frame in onSurfaceTextureUpdated.
                case VIEW_MODE_STILL_01:
                    changeAdsVisibility(false);
                    binding.btnPlay.setImageResource(R.drawable.ic_play);
                    binding.btnPlay.setContentDescription(getString(R.string.desc_play));

                    setMagnifier(binding.surfaceView);
                    break;
            }
        });

        viewModel.isUseFullScreenButton.observe(this, isUse -> {
            if (isUse) {
                binding.btnFullScreen.setVisibility(View.VISIBLE);
            } else {
                binding.btnFullScreen.setVisibility(View.GONE);
                // Hiding the button also leaves full screen, because btnFullScreen is the click
                // target that calls toggleFullScreen to bring the button bars back.
                updateFullScreenMode(false);
            }
        });

        viewModel.isUseBrightness.observe(this, isUse -> {
            if (isUse) {
                binding.seekBrightness.setVisibility(View.VISIBLE);
            } else {
                binding.seekBrightness.setVisibility(View.GONE);
                // Progress SEEKBAR_BRIGHT_FACTOR means a brightness offset of 0. If the progress
                // actually changes, onProgressChanged runs updateTexture, which, with brightness
                // off, clears the preview's layer paint.
                binding.seekBrightness.setProgress(ScanViewModel.SEEKBAR_BRIGHT_FACTOR);
            }
        });

        viewModel.isUseRotateButton.observe(this, isUse -> {
            binding.btnRotation.setVisibility(isUse ? View.VISIBLE : View.GONE);
        });

        viewModel.isUseZoomSeek.observe(this, isUse -> {
            binding.seekZoom.setVisibility(isUse ? View.VISIBLE : View.GONE);
        });

        viewModel.isUseCaptureButton.observe(this, isUse -> {
            binding.btnCapture.setVisibility(isUse ? View.VISIBLE : View.GONE);
        });

        viewModel.isUseGalleryButton.observe(this, isUse -> {
            binding.btnGallery.setVisibility(isUse ? View.VISIBLE : View.GONE);
        });

        viewModel.isUseScaleButton.observe(this, isUse -> {
            binding.tvScale.setVisibility(isUse ? View.VISIBLE : View.GONE);
        });

        viewModel.isUsePlayButton.observe(this, isUse -> {
            binding.btnPlay.setVisibility(isUse ? View.VISIBLE : View.GONE);
        });

        viewModel.isUseBackLightButton.observe(this, isUse -> {
            binding.btnBackLight.setVisibility(isUse ? View.VISIBLE : View.GONE);
        });


        viewModel.isUseFlipButton.observe(this, isUse -> {
            binding.btnFlip.setVisibility(isUse ? View.VISIBLE : View.GONE);
        });


        viewModel.isEnableRotation.observe(this, isEnable -> {
            if (isEnable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // FULL_SENSOR lets the screen follow the device in all four directions; LOCKED
                    // keeps whatever orientation is current when rotation is switched off.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
                binding.btnRotation.setImageResource(R.drawable.ic_rotation);
                binding.btnRotation.setContentDescription(getString(R.string.desc_rotation_on));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
                binding.btnRotation.setImageResource(R.drawable.ic_rotation_lock);
                binding.btnRotation.setContentDescription(getString(R.string.desc_rotation_off));
            }
        });


        viewModel.isFullScreen.observe(this, this::updateFullScreenMode);


        viewModel.backLightMode.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer mode) {
                // Odd back-light values select the reduced back-light layout and even values the
                // full one. updateSurfaceSize does nothing until the camera is open and has a
                // preview size.
                updateSurfaceSize(mode % 2 != 0);
            }
        });


        viewModel.lastZoomVal.observe(this, zoomVal -> {
            // The equality check ends the loop. setProgress fires onProgressChanged, which calls
            // setLastZoomVal, which delivers the same value back here, where it stops.
            if (binding.seekZoom.getProgress() != zoomVal) {
                binding.seekZoom.setProgress(zoomVal);
            }
        });


        viewModel.scaleFactor.observe(this, new Observer<Float>() {
            @Override
            public void onChanged(@Nullable Float value) {
                // Pinch factor to progress, the inverse of progress / SEEKBAR_SCALE_FACTOR + 1.
                // For a factor f, a value of 1.5 gives progress 0.5 * f, and updateTexture turns
                // that back into 1.5. Values under 1 clamp to progress 0, so this path never zooms
                // below 1x.
                int progress = Math.max(0, (int) ((value - 1.0f) * ScanViewModel.SEEKBAR_SCALE_FACTOR));
                if (binding.seekZoom.getProgress() != progress) {
                    binding.seekZoom.setProgress(progress);
                }
            }
        });


        viewModel.isScaleTouch.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean result) {
                // When a pinch starts, the long-press stamp is cleared and a showing magnifier is
                // dismissed, so the two gestures do not overlap. dismiss is called only on Q and
                // later, where setMagnifier creates the magnifier.
                if (result) {
                    magnifierDownTime = 0;
                    if (magnifier != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            magnifier.dismiss();
                        }
                    }
                }
            }
        });


        viewModel.inverseFactor.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer value) {
                // -1 is the mirrored state. updateTexture then multiplies the horizontal scale by
                // getInverseFactorValue.
                if (value == -1) {
                    binding.btnFlip.setImageResource(R.drawable.ic_flip_on);
                } else {
                    binding.btnFlip.setImageResource(R.drawable.ic_flip_off);
                }
                updateTexture();
            }
        });
    }

    // END -------------------------------------------------------------------------------------------------------------------------------------
    // ViewModel
    // END -------------------------------------------------------------------------------------------------------------------------------------


    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Receives lifecycle events because onCreate adds this activity as an observer; only
        // resume and pause are acted on.
        if (event == Lifecycle.Event.ON_RESUME) {
            LogUtil.d(TAG, "onStateChanged : ON_RESUME");
            onResumeEvent();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            LogUtil.d(TAG, "onStateChanged : ON_PAUSE");
            onPauseEvent();
        }
    }

    /**
     * Runs only for configuration changes the activity handles itself. With an open camera, it
     * passes the new display rotation to the camera, returns to live preview, resizes the views
     * for the preview size, leaves full screen and rebuilds the banner, whose adaptive size
     * depends on the new width. An exception is logged and the remaining steps are skipped.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager wm = getWindowManager();
        int rotation = wm.getDefaultDisplay().getRotation();
        try {
            if (cameraObserver != null && cameraObserver.isCameraOpened()) {
                cameraObserver.setCameraOrientation(rotation);

                // A frozen frame is dropped after rotation; setting PREVIEW restarts the preview
                // through the viewMode observer.
                if (viewModel.getViewMode() != ViewModeType.VIEW_MODE_PREVIEW) {
                    viewModel.viewMode.setValue(ViewModeType.VIEW_MODE_PREVIEW);
                }

                Camera.Size size = cameraObserver.getPreviewSize();
                if (size != null) {
                    setAdjustLayout(size.width, size.height);
                    updateTexture();
                }
                // 풀 스크린 모드 해제
                viewModel.setFullScreen(false);
                // 리로드
                loadAds();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "onConfigurationChanged : " + e.getMessage());
        }

    }

    /**
     * The window brightness is saved in the view model before being forced to 1f, the maximum, so
     * onPauseEvent can put the earlier value back.
     */
    public void onResumeEvent() {
        viewModel.savedBrightness = windowParams.screenBrightness;
        windowParams.screenBrightness = 1f;
        getWindow().setAttributes(windowParams);

        if (null != sensorManager && null != lightSensor) {
            // The light sensor is registered only while resumed and is unregistered in
            // onPauseEvent.
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        // The banner is rebuilt on every resume.
        loadAds();
    }

    public void onPauseEvent() {
        // Drops a pending hide of the zoom text. A hide that was already queued would still be
        // checked against a live activity by MainHandler.
        removeMessage(MSG_HIDE_ZOOM_TEXT);

        if (null != sensorManager) {
            sensorManager.unregisterListener(this);
        }

        // Restores the brightness saved in onResumeEvent, so the forced maximum applies only while
        // this screen is in front.
        windowParams.screenBrightness = viewModel.savedBrightness;
        getWindow().setAttributes(windowParams);
    }

    public void removeMessage(int messageId) {
        mMainHandler.removeMessages(messageId);
    }

    /**
     * The pending message is removed and the ad view destroyed before super.onDestroy. A failure
     * in destroy is logged so it cannot stop the teardown.
     */
    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        removeMessage(MSG_HIDE_ZOOM_TEXT);

        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "mAdView.destroy " + e.getMessage());
        }
        super.onDestroy();
    }

    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    // CameraObserverCallback
    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onCameraOpened() {
        // Camera opening and the TextureView's surface can arrive in either order. If the surface
        // already exists it is attached now; otherwise onSurfaceTextureAvailable attaches it once
        // it appears.
        if (binding != null && binding.textureView.getSurfaceTexture() != null) {
            cameraObserver.setPreviewTexture(binding.textureView.getSurfaceTexture());
        } else {
            LogUtil.e(TAG, "onCameraOpened surface is null");
        }
    }

    /**
     * Storing the surface lets onSurfaceTextureUpdated start handling frames. The camera is
     * configured with the display rotation and screen pixels before getPreviewSize is read; the
     * views are then sized to that preview and the zoom, mirroring and brightness reapplied.
     */
    @Override
    public void onCameraTextureAvailable(SurfaceTexture surface) {
        LogUtil.w(TAG, "onCameraTextureAvailable : ");

        mSurfaceTexture = surface;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        cameraObserver.setCameraParams(rotation, screenWidth, screenHeight);

        Camera.Size previewSize = cameraObserver.getPreviewSize();
        setAdjustLayout(previewSize.width, previewSize.height);
        updateTexture();

        // Preview starts only in PREVIEW mode, so a still frame is kept if the texture returns
        // while paused.
        if (viewModel.getViewMode() == ViewModeType.VIEW_MODE_PREVIEW) {
            startPreview();
            setMagnifier(binding.textureView);
        }
    }

    /**
     * Open and texture errors share one message. Each error only shows a toast and leaves the
     * screen as it is.
     */
    @Override
    public void onCameraOpenError() {
        Toast.makeText(this, R.string.error_camera_open, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCameraTextureError() {
        Toast.makeText(this, R.string.error_camera_open, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCameraPreviewError() {
        Toast.makeText(this, R.string.error_camera_preview, Toast.LENGTH_LONG).show();
    }

    // END -------------------------------------------------------------------------------------------------------------------------------------
    // CameraObserverCallback
    // END -------------------------------------------------------------------------------------------------------------------------------------


    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    // TextureView
    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // If the camera is not open yet, it is opened now and onCameraOpened attaches the texture
        // afterwards. If it is open but has no preview texture, this surface is attached directly.
        LogUtil.e(TAG, "onSurfaceTextureAvailable " + width + " x " + height);
        if (!cameraObserver.isCameraOpened()) {
            LogUtil.w(TAG, "onSurfaceTextureAvailable : camera not opened");
            cameraObserver.initializeCamera();
        } else if (!cameraObserver.isPreviewTexture()) {
            LogUtil.w(TAG, "onSurfaceTextureAvailable : not set texture");
            cameraObserver.setPreviewTexture(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (isActivityFinishing()) {
            LogUtil.w(TAG, "onSurfaceTextureSizeChanged : finishing");
            return;
        }

        LogUtil.w(TAG, "onSurfaceTextureSizeChanged " + width + " x " + height);
        updateTexture();
    }

    /**
     * The camera is stopped before returning true, which tells the TextureView to release the
     * SurfaceTexture itself, so nothing may render into it afterwards.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtil.w(TAG, "onSurfaceTextureDestroyed ");
        cameraObserver.stopCamera();
        return true;
    }

    /**
     * Called for every new preview frame. Frames are ignored while the activity is finishing,
     * before the camera opens, or before onCameraTextureAvailable has stored the texture.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (isActivityFinishing() || !cameraObserver.isCameraOpened()) {
            return;
        }

        if (mSurfaceTexture == null || surface == null) {
            return;
        }

        // STILL_01 is the request to freeze, and the first frame that arrives in it is the one
        // kept. The SurfaceView is shown and preview stopped, then the mode moves to STILL so
        // later frames skip this block.
        if (viewModel.getViewMode() == ViewModeType.VIEW_MODE_STILL_01) {
            binding.surfaceView.setVisibility(View.VISIBLE);

            stopPreview();

            viewModel.viewMode.setValue(ViewModeType.VIEW_MODE_STILL);

            // Created only when missing, at the TextureView's size, and reused for later freezes.
            // saveBitmap replaces it when a capture is taken during preview.
            if (viewModel.bitmap == null) {
                viewModel.bitmap = Bitmap.createBitmap(binding.textureView.getWidth(), binding.textureView.getHeight(), Bitmap.Config.ARGB_8888);
            }

            if (viewModel.bitmap != null) {
                // Records the brightness offset in effect when the frame is grabbed;
                // updateSurfaceView and saveBitmap then apply only the difference from it.
                // Example: grabbed at offset 10 with the slider now at offset 30, the still is
                // drawn with +20.
                viewModel.stillBrightness = binding.seekBrightness.getProgress() - ScanViewModel.SEEKBAR_BRIGHT_FACTOR;
                binding.textureView.getBitmap(viewModel.bitmap);
                updateSurfaceView();
            }
        }
    }
    // END -------------------------------------------------------------------------------------------------------------------------------------
    // TextureView
    // END -------------------------------------------------------------------------------------------------------------------------------------


    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    // SurfaceView
    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // SurfaceView content is not kept across surface recreation, so the still frame is redrawn
        // as soon as a new surface exists. The holder is stored for updateSurfaceView.
        LogUtil.w(TAG, "surfaceCreated");

        if (isActivityFinishing()) {
            return;
        }

        mSurfaceHolder = holder;

        if (viewModel.getViewMode() == ViewModeType.VIEW_MODE_STILL) {
            updateSurfaceView();
        }
    }

    /**
     * A size change, for instance after updateSurfaceSize changes the layout params, redraws the
     * still so it fits the new canvas.
     */
    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int i, int w, int h) {
        if (isActivityFinishing()) {
            return;
        }
        LogUtil.e(TAG, "surfaceChanged : " + w + " x " + h);

        if (viewModel.getViewMode() == ViewModeType.VIEW_MODE_STILL && viewModel.bitmap != null) {
            LogUtil.d(TAG, "surfaceChanged : updateSurfaceView");
            updateSurfaceView();
        }
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        LogUtil.w(TAG, "surfaceDestroyed");
        // Clearing the holder makes updateSurfaceView return early until surfaceCreated supplies a
        // new one.
        mSurfaceHolder = null;
    }
    // END -------------------------------------------------------------------------------------------------------------------------------------
    // SurfaceView
    // END -------------------------------------------------------------------------------------------------------------------------------------


    private void updateTexture() {
        // Rebuilds the preview from current state: zoom from seekZoom, mirroring from the view
        // model and brightness from seekBrightness, then redraws the still if one is showing. It
        // runs after every seek change, texture resize, flip, rotation and camera setup.
        if (isActivityFinishing()) {
            return;
        }

        float fSeekZoom = binding.seekZoom.getProgress();
        // Example: at progress equal to SEEKBAR_SCALE_FACTOR, fScale = 1 + 1 = 2.0; at progress 0
        // it is 1.0.
        float fScale = fSeekZoom / ScanViewModel.SEEKBAR_SCALE_FACTOR + 1;

        LogUtil.e(TAG, "updateTexture : fSeekZoom = " + fSeekZoom + ", fScale = " + fScale);
        // The label shows scale_1x while zoomed and scale_2x at progress 0, the two states that
        // changeScale switches between when the label is tapped.
        if (fSeekZoom != 0) {
            binding.tvScale.setText(R.string.scale_1x);
        } else {
            binding.tvScale.setText(R.string.scale_2x);
        }

        Matrix trans = new Matrix();
        trans.reset();

        float centerX = (float) binding.textureView.getWidth() / 2;
        float centerY = (float) binding.textureView.getHeight() / 2;

        // Scaling about the view's centre keeps the middle of the preview fixed, and a negative
        // horizontal factor mirrors it around the same centre. Example: width 1080, fScale 2,
        // factor -1 maps x = 540 to itself and x = 0 to 1620.
        trans.postScale(fScale * viewModel.getInverseFactorValue(), fScale, centerX, centerY);

        binding.textureView.setTransform(trans);

        if (viewModel.isUseBrightness()) {
            // The slider position SEEKBAR_BRIGHT_FACTOR means offset 0. Progress above it adds to,
            // and progress below it subtracts from, the red, green and blue channels of every
            // drawn pixel.
            ColorMatrix cm = changeBitmapContrastBrightness(1.0f, binding.seekBrightness.getProgress() - ScanViewModel.SEEKBAR_BRIGHT_FACTOR);

            Paint paint = new Paint();
            paint.reset();
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            binding.textureView.setLayerPaint(paint);
        } else {
            // With brightness control off, no filter is left on the preview.
            binding.textureView.setLayerPaint(null);
        }

        if (viewModel.getViewMode() == ViewModeType.VIEW_MODE_STILL && viewModel.bitmap != null) {
            updateSurfaceView();
        }
    }

    /**
     * Variant that zooms about a given point instead of the centre and sets only the brightness
     * filter. It leaves out the inverse factor and the tvScale label.
     */
    private void updateTexture(float px, float py) {
        LogUtil.d(TAG, "updateTexture");

        if (isActivityFinishing()) {
            return;
        }

        float fSeekZoom = binding.seekZoom.getProgress();
        float fScale = fSeekZoom / ScanViewModel.SEEKBAR_SCALE_FACTOR + 1;

        Matrix trans = new Matrix();
        trans.reset();
        trans.postScale(fScale, fScale, px, py);

        binding.textureView.setTransform(trans);

        if (viewModel.isUseBrightness()) {
            ColorMatrix cm = changeBitmapContrastBrightness(1.0f, binding.seekBrightness.getProgress() - ScanViewModel.SEEKBAR_BRIGHT_FACTOR);

            Paint paint = new Paint();
            paint.reset();
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            binding.textureView.setLayerPaint(paint);
        }

        if (viewModel.getViewMode() == ViewModeType.VIEW_MODE_STILL && viewModel.bitmap != null) {
            updateSurfaceView();
        }
    }


    /**
     * Draws viewModel.bitmap onto the SurfaceView with the current zoom, mirroring and brightness
     * change, so the frozen frame follows the same controls as the live preview. It needs a live
     * holder and a grabbed bitmap; without either it returns without drawing.
     */
    public void updateSurfaceView() {
        if (isActivityFinishing() || mSurfaceHolder == null) {
            return;
        }

        if (viewModel.bitmap == null) {
            return;
        }

        float fSeekZoom = binding.seekZoom.getProgress();
        float fScale = fSeekZoom / ScanViewModel.SEEKBAR_SCALE_FACTOR + 1;

        // This is the change since the frame was grabbed; see stillBrightness in
        // onSurfaceTextureUpdated.
        float fBright = binding.seekBrightness.getProgress() - ScanViewModel.SEEKBAR_BRIGHT_FACTOR - viewModel.stillBrightness;

        Canvas canvas = null;

        try {
            synchronized (mSurfaceHolder) {
                mPaint.reset();
                mPaint.setAntiAlias(true);

                if (viewModel.isUseBrightness()) {
                    ColorMatrix cm = changeBitmapContrastBrightness(1.0f, fBright);
                    mPaint.setColorFilter(new ColorMatrixColorFilter(cm));
                }


                // lockCanvas can return null when the surface is not ready; then nothing is drawn
                // or posted.
                canvas = mSurfaceHolder.lockCanvas();
                if (canvas != null) {
                    float scale = fScale;
                    int cw = canvas.getWidth();
                    int ch = canvas.getHeight();
                    int bw = viewModel.bitmap.getWidth();
                    int bh = viewModel.bitmap.getHeight();

                    // When the surface size differs from the bitmap, the bitmap is first stretched
                    // to the canvas on each axis and then zoomed: x uses cw / bw * fScale and y
                    // uses ch / bh * fScale. Example: a 1080x1920 bitmap on an 864x1536 canvas at
                    // fScale 1 gives 0.8 on both axes.
                    if (cw != bw || ch != bh) {
                        scale = fScale * ((float) ch / bh);
                        fScale = (float) cw / bw * fScale;
                    }

                    // 배경을 투명색으로
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    // left and top centre the scaled image. Example: equal sizes and fScale 2 on a
                    // 1080-wide canvas give left = (1080 - 2160) / 2 = -540, cropping 540 px on
                    // each side.
                    float left = (cw - (bw * fScale)) / 2;
                    float top = (ch - (bh * scale)) / 2;
                    float tx = left;

                    // A negative horizontal scale draws leftwards from the origin, so tx moves
                    // right by the scaled width to cover the same span. Example: left -540 and
                    // width 2160 give tx 1620, so the image covers x from 1620 down to -540.
                    if (viewModel.getInverseFactorValue() <= 0) {
                        tx += (bw * fScale);
                    }

                    Matrix matrix = new Matrix();
                    matrix.setScale(fScale * viewModel.getInverseFactorValue(), scale);
                    matrix.postTranslate(tx, top);

                    canvas.drawBitmap(viewModel.bitmap, matrix, mPaint);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "lock exception : " + e.getMessage());
        } finally {
            // The canvas is posted in finally, so a draw that throws still releases the lock taken
            // by lockCanvas.
            if (canvas != null) {
                try {
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    LogUtil.e(TAG, "unlockCanvasAndPost : " + e.getMessage());
                }
            }
        }
    }


    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    // Click Listener
    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        // Most buttons only change view-model state; their effects on the screen arrive through
        // the observers in subscribeViewModel.
        int id = v.getId();

        if (id == R.id.btn_settings) {
            this.onClickSettings();
        } else if (id == R.id.btn_back_light) {
            viewModel.toggleBackLight();
        } else if (id == R.id.btn_full_screen) {
            viewModel.toggleFullScreen();
        } else if (id == R.id.btn_play) {
            viewModel.togglePlayPause();
        } else if (id == R.id.btn_rotation) {
            viewModel.toggleRotation();
        } else if (id == R.id.btn_flip) {
            viewModel.toggleInverse();
        } else if (id == R.id.btn_capture) {
            // Below Android Q a missing WRITE_EXTERNAL_STORAGE permission is requested and this
            // click saves nothing. onRequestPermissionsResult does not retry the capture, so the
            // user taps again after granting.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSIONS_REQUEST_STORAGE);
                    return;
                }
            }
            saveBitmap();
        } else if (id == R.id.btn_gallery) {
            PackageUtil.moveToGallery(this);
        } else if (id == R.id.tv_scale) {
            changeScale();
        }
    }

    /**
     * Opens SettingsActivity; a failure to start it is logged and ignored.
     */
    public void onClickSettings() {
        try {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "onClickSettings : " + e.getMessage());
        }
    }

    /**
     * Maps a device angle in degrees to a screen orientation: around 0 is portrait, 45 to 135
     * reverse landscape, 135 to 225 reverse portrait, and 225 to 315 landscape. Only the two
     * portrait results are requested, and only when they differ from the current request, so
     * landscape angles leave the orientation alone. Example: 200 degrees requests
     * REVERSE_PORTRAIT.
     */
    private void changeOrientView(int newOrientation) {
        if (isActivityFinishing()) {
            return;
        }

        int orient = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        if ((newOrientation > 315) || (newOrientation < 45)) {
            orient = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if ((newOrientation > 45) && (newOrientation < 135)) {
            orient = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if ((newOrientation >= 135) && (newOrientation < 225)) {
            orient = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if ((newOrientation >= 225) && (newOrientation < 315)) {
            orient = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        LogUtil.w(TAG, "changeOrientView : " + newOrientation + ", orient = " + orient + ", " + getRequestedOrientation());
        if ((orient == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orient == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
                && (getRequestedOrientation() != orient)) {
            LogUtil.e(TAG, "changeOrientVideoView : orient = " + orient);
            setRequestedOrientation(orient);
        }
    }


    /**
     * Switches between progress 0 (1x) and progress SEEKBAR_SCALE_FACTOR (2x); the resulting
     * onProgressChanged applies the new zoom.
     */
    private void changeScale() {
        if (isActivityFinishing()) {
            return;
        }

        if (binding.seekZoom.getProgress() != 0) {
            binding.seekZoom.setProgress(0);
        } else {
            binding.seekZoom.setProgress(ScanViewModel.SEEKBAR_SCALE_FACTOR);
        }
    }

    /**
     * Counts one app run in the view model each time the user leaves with back, before the default
     * handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        viewModel.addAppRunCount();
        super.onBackPressed();
    }

    // END -------------------------------------------------------------------------------------------------------------------------------------
    // Click Listener
    // END -------------------------------------------------------------------------------------------------------------------------------------


    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    // OnSeekBarChangeListener
    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Runs for both seek bars and for setProgress calls made by the observers, double tap and
     * changeScale. A zoom change shows the new scale and stores the value in the view model. Every
     * change, including brightness, reapplies updateTexture.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        int id = seekBar.getId();

        if (id == R.id.seek_zoom) {
            // Example: progress equal to half of SEEKBAR_SCALE_FACTOR shows 1.5.
            showZoomText((float) value / ScanViewModel.SEEKBAR_SCALE_FACTOR + 1);
            viewModel.setLastZoomVal(value);
        }
        updateTexture();
    }

    /**
     * Shows the scale with one decimal in the default locale. Because sendMessage first removes a
     * pending hide, the text stays until 1500 ms after the last change.
     */
    private void showZoomText(float scale) {
        String szText = String.format(Locale.getDefault(), "%.1f", scale);
        binding.tvZoom.setText(szText);
        binding.tvZoom.setVisibility(View.VISIBLE);
        sendMessage(MSG_HIDE_ZOOM_TEXT, TIME_HIDE_ZOOM_TEXT, true);
    }

    // END -------------------------------------------------------------------------------------------------------------------------------------
    // OnSeekBarChangeListener
    // END -------------------------------------------------------------------------------------------------------------------------------------
    private void updateFullScreenMode(boolean enable) {
        // Full screen hides the bottom and top-right button bars and the ad. Leaving it brings
        // them back, although changeAdsVisibility still keeps the ad hidden while a still frame is
        // shown.
        if (enable) {
            changeAdsVisibility(false);
            binding.layoutBottom.setVisibility(View.GONE);
            binding.layoutTopRight.setVisibility(View.GONE);
            binding.btnFullScreen.setImageResource(R.drawable.ic_fullscreen_off);
            binding.btnFullScreen.setContentDescription(getString(R.string.desc_show_button));
        } else {
            changeAdsVisibility(true);
            binding.layoutTopRight.setVisibility(View.VISIBLE);
            binding.layoutBottom.setVisibility(View.VISIBLE);
            binding.btnFullScreen.setImageResource(R.drawable.ic_fullscreen);
            binding.btnFullScreen.setContentDescription(getString(R.string.desc_hide_button));

        }
    }

    private void changeAdsVisibility(boolean show) {
        if (adView != null) {
            // The ad shows only when requested and the mode is not STILL; the STILL_01 observer
            // hides it itself.
            adView.setVisibility(show && viewModel.getViewMode() != ViewModeType.VIEW_MODE_STILL ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * The order matters: updateSurfaceSize reads the surfaceWidth and surfaceHeight that
     * setOptimizeSurfaceSize has just stored, together with the current back-light value.
     */
    private void setAdjustLayout(int width, int height) {
        this.setOptimizeSurfaceSize(width, height);
        this.updateSurfaceSize(viewModel.getBackLightValue() % 2 != 0);
    }

    /**
     * Picks a view size with the preview's aspect ratio that covers the screen. The view is
     * centred, so any overflow is cropped. Long and short sides are compared separately so the
     * result works in either orientation. A zero or negative preview size leaves the screen size
     * in place.
     */
    private void setOptimizeSurfaceSize(int prevWidth, int prevHeight) {
        LogUtil.w(TAG, "setOptimizeSurfaceSize : prevWidth = " + prevWidth + ", prevHeight = " + prevHeight);
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);

        viewModel.surfaceWidth = screenSize.x;
        viewModel.surfaceHeight = screenSize.y;

        if (prevWidth <= 0 || prevHeight <= 0) {
            return;
        }

        int imageLong = prevWidth;
        int imageShort = prevHeight;
        if (prevHeight > prevWidth) {
            imageLong = prevHeight;
            imageShort = prevWidth;
        }

        int screenLong = screenSize.x;
        int screenShort = screenSize.y;
        if (screenSize.y > screenSize.x) {
            screenLong = screenSize.y;
            screenShort = screenSize.x;
        }

        // 화면보다 작으면 화면을 덮도록 확대
        if (imageLong < screenLong || imageShort < screenShort) {
            // Example: a 1280x720 preview on a 1080x2340 portrait screen gives scale =
            // max(2340/1280, 1080/720) = max(1.828, 1.5) = 1.828, so the size becomes 2340 x 1316.
            // A preview at least as large as the screen on both sides keeps its own size.
            float scale = Math.max(1.0f * screenLong / imageLong, 1.0f * screenShort / imageShort);
            imageLong = (int) (imageLong * scale);
            imageShort = (int) (imageShort * scale);
        }
        LogUtil.e(TAG, "setOptimizeSurfaceSize imageLong = " + imageLong + ", imageShort = " + imageShort);

        // The long side goes along the screen's long axis; in the portrait example the width is
        // 1316 and the height 2340.
        if (screenSize.x > screenSize.y) {
            viewModel.surfaceWidth = imageLong;
            viewModel.surfaceHeight = imageShort;
        } else {
            viewModel.surfaceWidth = imageShort;
            viewModel.surfaceHeight = imageLong;
        }
    }


    /**
     * Gives the TextureView and SurfaceView the same layout params so the live and frozen images
     * line up, and sets the back-light button to match. Nothing happens until the camera is open
     * with a known preview size.
     */
    private void updateSurfaceSize(boolean on) {
        LogUtil.d(TAG, "updateSurfaceSize : isBackLight = " + on);

        if (cameraObserver == null || !cameraObserver.isCameraOpened() || cameraObserver.getPreviewSize() == null) {
            return;
        }

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) binding.textureView.getLayoutParams();
        if (on) {
            // With back light on, the image is 80% of the screen width and its height follows the
            // surface aspect ratio. Example: screen width 1080 gives 864, and a 1316x2340 surface
            // gives a height of 2340 / 1316 * 864 = 1536.
            int width = (int) (screenWidth * 0.8);
            int height = (int) (screenHeight * 0.8);

            try {
                if (viewModel.surfaceHeight > 0 && viewModel.surfaceWidth > 0) {
                    height = (int) (((float) viewModel.surfaceHeight / viewModel.surfaceWidth) * width);
                    LogUtil.d(TAG, "onClickFlashButton2 width = " + width + ", height = " + height);
                }

                lp.width = width;
                lp.height = height;
                lp.gravity = Gravity.CENTER;

                binding.textureView.setLayoutParams(lp);
                binding.surfaceView.setLayoutParams(lp);

                binding.btnBackLight.setImageResource(R.drawable.ic_flash_on);
                binding.btnBackLight.setContentDescription(getString(R.string.desc_backlight_off));
            } catch (Exception e) {
                LogUtil.e(TAG, "updateFlashButton " + e.getMessage());
            }
        } else {
            // Otherwise the full fitted size from setOptimizeSurfaceSize is used, centred.
            lp.width = viewModel.surfaceWidth;
            lp.height = viewModel.surfaceHeight;
            lp.gravity = Gravity.CENTER;

            binding.textureView.setLayoutParams(lp);
            binding.surfaceView.setLayoutParams(lp);

            binding.btnBackLight.setImageResource(R.drawable.ic_flash_off);
            binding.btnBackLight.setContentDescription(getString(R.string.desc_backlight_on));
        }
    }

    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    // OnTouchListener
    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The gesture detector sees each event first (double tap, fling, long press). Whatever it
        // does not consume goes to the pinch detector, and a single finger outside a pinch finally
        // reaches the magnifier. Because onDown returns true, every ACTION_DOWN is consumed at the
        // first step.
        if (v.getId() == R.id.texture_view || v.getId() == R.id.surface_view) {
            // 더블 탭 & 좌우 스와이프
            if (mDetector.onTouchEvent(event)) {
                return true;
            }

            // 확대 / 축소
            mScaleDetector.onTouchEvent(event);
            if (viewModel.isScaleTouchValue() || event.getPointerCount() > 1) {
                // During a pinch, or with more than one finger down, the long-press stamp is
                // cleared so the magnifier cannot appear mid-pinch.
                magnifierDownTime = 0;
                return true;
            }

            // 돋보기
            return onTouchMagnifier(v, event);
        }

        return false;
    }

    /**
     * Forwards pinch steps to the view model. The scaleFactor observer turns them into zoom
     * progress, and setScaleTouch marks the pinch so that onTouch and the isScaleTouch observer
     * keep the magnifier off.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // getScaleFactor is the span ratio since the previous scale event, not since the pinch
            // began.
            viewModel.setScaleFactor(detector.getScaleFactor());
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            viewModel.setScaleTouch(true);
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            viewModel.setScaleTouch(false);
        }
    }

    /**
     * Shows the magnifier only after a long press: onLongPress stamps magnifierDownTime, and a
     * move more than 300 ms after that stamp shows it at the finger. Up or cancel hides it and
     * clears the stamp. It returns false when there is no magnifier, which is always the case
     * below Q, so the touch is not consumed.
     */
    private boolean onTouchMagnifier(View v, MotionEvent event) {
        if (magnifier == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    magnifier.dismiss();
                    magnifierDownTime = 0;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // 길게 누른 뒤 300ms가 지나면 돋보기 표시
                    if (magnifierDownTime > 0 && (System.currentTimeMillis() - magnifierDownTime) > 300) {
                        int[] pos = new int[2];
                        v.getLocationOnScreen(pos);
                        // Raw screen coordinates minus the view's screen position give view-local
                        // coordinates. The source and the magnifier centre both sit half a
                        // magnifier height above the finger.
                        float x = event.getRawX() - pos[0];
                        float y = event.getRawY() - pos[1];
                        magnifier.show(x, y - magnifier.getHeight() / 2.0f, x, y - magnifier.getHeight() / 2.0f);
                    }
                    break;

                default:
                    break;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Builds a 2x magnifier sized from the display. The width is two thirds of the short side; the
     * height is the smaller of 2 * width * short / long and a quarter of the long side. Example:
     * 1080x2340 gives width 720, height min(664, 585) = 585, and a default offset of -292 px.
     * Below Q the field is left unchanged.
     */
    private void setMagnifier(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Point screenSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(screenSize);

            float minWidth = Math.min(screenSize.x, screenSize.y);
            float maxWidth = Math.max(screenSize.x, screenSize.y);

            int width = (int) (2 * minWidth / 3);
            int height = (int) Math.min(2 * width * (minWidth / maxWidth), maxWidth / 4);

            magnifier = new Magnifier.Builder(v)
                    .setInitialZoom(2f)
                    .setElevation(20f)
                    .setSize(width, height)
                    .setCornerRadius(30f)
                    .setDefaultSourceToMagnifierOffset(0, -(height / 2))
                    .build();
        }
    }

    /**
     * Tests screen coordinates against the view's on-screen bounds, edges included. Example: a
     * 300x400 view at (100, 200) accepts x from 100 to 400 and y from 200 to 600. A null view
     * gives false.
     */
    public boolean chkTouchInside(View v, int x, int y) {
        if (v == null) {
            return false;
        }

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        if (x < location[0] || x > location[0] + v.getWidth()) {
            return false;
        }

        if (y < location[1] || y > location[1] + v.getHeight()) {
            return false;
        }
        return true;
    }
    // END -------------------------------------------------------------------------------------------------------------------------------------
    // OnTouchListener
    // END -------------------------------------------------------------------------------------------------------------------------------------


    private boolean isActivityFinishing() {
        // Guard used by most callbacks so they do not touch views or the camera once the activity
        // is finishing or destroyed.
        return (this.isFinishing() || this.isDestroyed());
    }


    private void startPreview() {
        cameraObserver.startPreview();
    }

    private void stopPreview() {
        cameraObserver.stopPreview();
    }


    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    // Matrix Contrast, Brightness
    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    // matrix를 조절하여 변환하고싶을때 사용한다.
    // 배율, 이동하기를 할 수 있다.
    public Matrix zoomTo(float scaleX, float scaleY, float cx, float cy) {
        // Fills the matrix values directly, starting from identity: it sets the x and y scale and
        // the translation, and leaves skew at 0 and perspective at identity. Example: zoomTo(2, 2,
        // -540, -960) keeps (540, 960) in place.
        Matrix m = new Matrix();

        m.reset();
        float[] mv = new float[9];
        m.getValues(mv);

        mv[Matrix.MSCALE_X] = scaleX; // 가로 scale
        mv[Matrix.MSCALE_Y] = scaleY; // 세로 scale
        mv[Matrix.MTRANS_X] = cx; // X 시작점
        mv[Matrix.MTRANS_Y] = cy; // Y 시작점

        m.setValues(mv);

        return m;
    }

    // ColorMatrix를 이용해 대비 및 밝기 조정용 함수.
    public ColorMatrix changeBitmapContrastBrightness(float contrast, float cbright) {
        // Builds a 4x5 color matrix that multiplies red, green and blue by contrast and adds
        // cbright to each, leaving alpha unchanged. Channels are in 0..255 and the results are
        // clamped. Example: contrast 1 and cbright 20 turn a red of 100 into 120 and a red of 250
        // into 255.
        float colorMatrix[] = new float[]{
                contrast, 0, 0, 0, cbright,
                0, contrast, 0, 0, cbright,
                0, 0, contrast, 0, cbright,
                0, 0, 0, 1, 0};

        return new ColorMatrix(colorMatrix);
    }

    // END -------------------------------------------------------------------------------------------------------------------------------------
    // Matrix Contrast, Brightness
    // END -------------------------------------------------------------------------------------------------------------------------------------


    private void saveBitmap() {
        // Renders what the user sees into a new bitmap and saves it as a JPEG. During preview it
        // grabs a fresh frame into viewModel.bitmap. In a still mode it reuses the frozen frame
        // and adds the brightness change since the freeze. The zoom and mirroring are then applied
        // around the centre into viewModel.saveBitmap, which has the source's size and config.
        if (isActivityFinishing()) {
            return;
        }

        Paint paint = new Paint();
        paint.reset();
        paint.setAntiAlias(true);

        float fSeekZoom = binding.seekZoom.getProgress();
        float fScale = fSeekZoom / ScanViewModel.SEEKBAR_SCALE_FACTOR + 1;

        if (viewModel.getViewMode() == ViewModeType.VIEW_MODE_PREVIEW) {
            viewModel.bitmap = Bitmap.createBitmap(binding.textureView.getWidth(), binding.textureView.getHeight(),
                    Bitmap.Config.ARGB_8888);
            if (viewModel.bitmap != null) {
                binding.textureView.getBitmap(viewModel.bitmap);
            }
        } else {
            float fBright = binding.seekBrightness.getProgress() - ScanViewModel.SEEKBAR_BRIGHT_FACTOR - viewModel.stillBrightness;
            if (viewModel.isUseBrightness()) {
                ColorMatrix cm = changeBitmapContrastBrightness(1.0f, fBright);
                paint.setColorFilter(new ColorMatrixColorFilter(cm));
            }
        }


        if (viewModel.bitmap == null) {
            return;
        }

        try {
            viewModel.saveBitmap = Bitmap.createBitmap(viewModel.bitmap.getWidth(), viewModel.bitmap.getHeight(), viewModel.bitmap.getConfig());
            Canvas canvas = new Canvas(viewModel.saveBitmap);

            int cw = viewModel.bitmap.getWidth();
            int ch = viewModel.bitmap.getHeight();

            // Example: width 1080 and fScale 1.5 give left = (1080 - 1620) / 2 = -270, so 270 px
            // are cut from each side. Mirroring adds the scaled width to tx, as in
            // updateSurfaceView.
            float left = (cw - (cw * fScale)) / 2;
            float top = (ch - (ch * fScale)) / 2;
            float tx = left;

            if (viewModel.getInverseFactorValue() <= 0) {
                tx += (cw * fScale);
            }

            Matrix matrix = new Matrix();
            matrix.setScale(fScale * viewModel.getInverseFactorValue(), fScale);
            matrix.postTranslate(tx, top);

            canvas.drawBitmap(viewModel.bitmap, matrix, paint);

            // 파일 저장
            if (ImageUtil.saveBitmapToJpeg(this, viewModel.saveBitmap)) {
                // recycleSaveBitmap is called only when saveBitmapToJpeg reports success.
                Toast.makeText(this, R.string.saved_file, Toast.LENGTH_LONG).show();
                viewModel.recycleSaveBitmap();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "saveBitmap : " + e.getMessage());
        }
    }

    /**
     * values[0] of a light sensor is in lux, and the int cast truncates, so 9.9 counts as 9. Below
     * 10, while back light is still BACK_LIGHT_DEFAULT, it is set to BACK_LIGHT_SENSOR_ON, which
     * reaches the layout through the backLightMode observer. Any other back-light value is left
     * untouched.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // 주변이 어두우면 백라이트 자동 켜기
        if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            if (viewModel.getBackLightValue() == ScanViewModel.BACK_LIGHT_DEFAULT) {
                if ((int) event.values[0] < 10) {
                    viewModel.setBackLightValue(ScanViewModel.BACK_LIGHT_SENSOR_ON);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    // GestureDetector.OnDoubleTapListener
    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Returns false and leaves the double tap to onDoubleTapEvent, which receives the
        // individual events of the second tap.
        return false;
    }

    /**
     * Acting only on ACTION_UP toggles once per double tap; the down and move events of the second
     * tap return false. The toggle matches changeScale.
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // DoubleTap 이벤트가 더블 탭 액션의 첫 번째 탭, 두 번째 탭, 그리고 후속 모션 이벤트 포함
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            if (binding.seekZoom.getProgress() != 0) {
                binding.seekZoom.setProgress(0);
            } else {
                binding.seekZoom.setProgress(ScanViewModel.SEEKBAR_SCALE_FACTOR);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // 더블 탭 아니고 this.onSingleTapUp 후
        return false;
    }

    // END -------------------------------------------------------------------------------------------------------------------------------------
    // OnDoubleTapListener
    // END -------------------------------------------------------------------------------------------------------------------------------------

    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    // GestureDetector.OnGestureListener
    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onDown(MotionEvent e) {
        // onTouch returns this result for ACTION_DOWN. A touch listener that returns false on down
        // makes the view stop receiving the rest of the gesture unless the view itself handles it,
        // so true keeps moves, pinches and ups arriving.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Arms the magnifier; onTouchMagnifier shows it on moves more than 300 ms after this stamp.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        magnifierDownTime = System.currentTimeMillis();
    }

    /**
     * A fling faster sideways than 20% of the system maximum fling velocity toggles mirroring;
     * vertical speed is ignored. Example: with a maximum of 8000 px/s, anything faster than 1600
     * px/s sideways flips the image.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        final float maxSpeed = ViewConfiguration.get(this).getScaledMaximumFlingVelocity();
        if (Math.abs(velocityX / maxSpeed) > 0.2) {
            viewModel.toggleInverse();
            return true;
        }

        return false;
    }
    // END -------------------------------------------------------------------------------------------------------------------------------------
    // OnGestureListener
    // END -------------------------------------------------------------------------------------------------------------------------------------


    public static String actionToString(int action) {
        // Expects a masked action such as getActionMasked returns. Pointer-down and pointer-up
        // values that still carry a pointer index, and any other action, give an empty string.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return "Down";
            case MotionEvent.ACTION_MOVE:
                return "Move";
            case MotionEvent.ACTION_POINTER_DOWN:
                return "Pointer Down";
            case MotionEvent.ACTION_UP:
                return "Up";
            case MotionEvent.ACTION_POINTER_UP:
                return "Pointer Up";
            case MotionEvent.ACTION_OUTSIDE:
                return "Outside";
            case MotionEvent.ACTION_CANCEL:
                return "Cancel";
        }

        return "";
    }


    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    // Permission
    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    public void checkPermission(String permission, int requestCode) {
        // There are three outcomes: an existing grant returns quietly; after an earlier refusal a
        // rationale dialog is shown first; otherwise the system request is made.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            if (PERMISSIONS_REQUEST_CAMERA == requestCode) {
                showRationaleDialog(new String[]{permission}, requestCode, R.string.permission_camera_request, R.string.finish_app, false);
            } else if (PERMISSIONS_REQUEST_STORAGE == requestCode) {
                showRationaleDialog(new String[]{permission}, requestCode, R.string.permission_storage_request, R.string.common_cancel, true);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Only the camera result is acted on: with no denials the camera is opened, and with any
     * denial the dialog leading to app settings is shown. When the arrays are empty or differ in
     * length, nothing is counted as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        List<String> rejectPermissions = new ArrayList<>();
        if (permissions.length == grantResults.length) {
            for (int i = 0; i < permissions.length; i++) {
                String permit = permissions[i];

                // 거부
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    rejectPermissions.add(permit);
                }
            }
        }

        switch (requestCode) {
            case PERMISSIONS_REQUEST_CAMERA: {
                if (rejectPermissions.isEmpty()) {
                    cameraObserver.initializeCamera();
                } else {
                    showCameraPermissionDenyDialog();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Coming back from the settings screens re-checks the camera permission. If it is granted the
     * camera is opened; otherwise checkPermission asks again, with a rationale dialog if the
     * system calls for one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (isActivityFinishing()) {
            return;
        }

        switch (requestCode) {
            case REQ_ACT_PERMISSION_SETTING_CAMERA: {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    cameraObserver.initializeCamera();
                } else {
                    checkPermission(android.Manifest.permission.CAMERA, PERMISSIONS_REQUEST_CAMERA);
                }
            }
            break;

            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    // 카메라 권한 거부사항이 있을 경우 생기는 다이얼로그
    public void showCameraPermissionDenyDialog() {
        // The dialog cannot be cancelled, so the user either finishes the activity or goes to
        // settings. The outcome of that visit returns under REQ_ACT_PERMISSION_SETTING_CAMERA.
        if (isActivityFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.permission_camera_deny_msg);
        builder.setCancelable(false);

        builder.setNegativeButton(R.string.finish_app, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });

        builder.setPositiveButton(R.string.move_permission_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // 권한 설정창으로 이동
                try {
                    Intent intent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
                            Uri.parse("package:" + getPackageName())
                    );
                    startActivityForResult(intent, REQ_ACT_PERMISSION_SETTING_CAMERA);
                } catch (ActivityNotFoundException e) {
                    // If no activity handles the app-details screen, the general application list
                    // is opened instead. A failure there too is swallowed, and the dialog simply
                    // closes.
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        startActivityForResult(intent, REQ_ACT_PERMISSION_SETTING_CAMERA);
                    } catch (Exception ee) {
                    }
                }
            }
        });

        builder.show();
    }


    // 권한 요청 시 설명 다이얼로그
    private void showRationaleDialog(final String[] permissions, final int requestCode, int msgResId, int btnResId, boolean explain) {
        // explain decides both whether the dialog can be cancelled and what the negative button
        // does: true only closes it, false finishes the activity. The positive button sends the
        // system request with the same request code, so the answer reaches
        // onRequestPermissionsResult.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(msgResId);
        builder.setCancelable(explain);

        builder.setPositiveButton(R.string.permission_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(ScanActivity.this, permissions, requestCode);
            }
        });
        builder.setNegativeButton(btnResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!explain) {
                    ScanActivity.this.finish();
                }
            }
        });

        builder.create().show();
    }
    // END -------------------------------------------------------------------------------------------------------------------------------------
    // Permission
    // END -------------------------------------------------------------------------------------------------------------------------------------


    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    // Ads
    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    private void initAds() {
        // Starts the Mobile Ads SDK from onCreate. Completion is only logged; banners are
        // requested separately by loadAds.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                LogUtil.d(TAG, "MobileAds : onInitializationComplete");
            }
        });
    }

    // Banner 광고 불러오기
    private void loadAds() {
        // Posting to the container queues the work on the UI thread for after it is attached, so
        // getAdSize can usually read the container's measured width. Each run destroys the
        // previous AdView and replaces the container's children, so there is only one banner at a
        // time.
        if (isFinishing()) {
            return;
        }

        binding.adViewContainer.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adView != null) {
                        adView.destroy();
                    }
                    adView = new AdView(ScanActivity.this);
                    AdSize adSize = getAdSize();
                    adView.setAdSize(adSize);
                    adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

                    binding.adViewContainer.removeAllViews();
                    binding.adViewContainer.addView(adView);

                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } catch (Exception e) {
                    LogUtil.d(TAG, "loadBanner : " + e.getMessage());
                }
            }
        });
    }

    /**
     * The adaptive banner width is in dp: the container's pixel width, or the screen width if the
     * container is not measured yet, divided by density. Example: 1080 px at density 2.625 is 411
     * dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = binding.adViewContainer.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    // END -------------------------------------------------------------------------------------------------------------------------------------
    // Ads
    // END -------------------------------------------------------------------------------------------------------------------------------------


    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    // UI Handler
    // BEGIN -----------------------------------------------------------------------------------------------------------------------------------
    public void sendMessage(int messageId, int delayMillis, boolean delay) {
        // With delay true, a pending message with the same id is removed first, so repeated calls
        // restart the timer instead of stacking. A delayMillis of 0 or less sends at once. Nothing
        // is sent while the activity is finishing.
        if (isActivityFinishing()) {
            return;
        }

        if (delay && mMainHandler.hasMessages(messageId)) {
            mMainHandler.removeMessages(messageId);
        }

        if (delayMillis > 0) {
            mMainHandler.sendEmptyMessageDelayed(messageId, delayMillis);
        } else {
            mMainHandler.sendEmptyMessage(messageId);
        }
    }

    /**
     * Runs on the main looper and holds the activity weakly, so a delayed hide does not keep a
     * finished activity in memory. A message that arrives after the activity has been collected is
     * dropped. Only MSG_HIDE_ZOOM_TEXT has an effect.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<ScanActivity> mActivity;

        public MainHandler(ScanActivity activity) {
            super(Looper.getMainLooper());
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ScanActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }

            int messageId = msg.what;
            switch (messageId) {
                case MSG_HIDE_ZOOM_TEXT:
                    activity.binding.tvZoom.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }
    // END -------------------------------------------------------------------------------------------------------------------------------------
    // UI Handler
    // END -------------------------------------------------------------------------------------------------------------------------------------

}
