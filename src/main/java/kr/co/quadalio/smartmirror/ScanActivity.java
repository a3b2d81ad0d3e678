/*
 * Shows the front camera as a mirror. The preview goes into a TextureView, where a transform
 * matrix zooms it and a color-matrix layer paint brightens it, both driven by two seek bars.
 * Pressing pause moves mViewMode into a waiting state; the next frame callback copies the texture
 * into mBitmap, stops the preview and switches to the still state, in which updateSurfaceView
 * paints that bitmap on a SurfaceView over the texture with the same zoom and brightness.
 * startCamera opens the camera once the texture exists and camera permission is granted. The
 * camera is released in onStop and when the texture is destroyed, and reopened in onStart. Around
 * this sit the permission dialogs, a full-screen toggle, window brightness forced to maximum while
 * resumed, an adaptive banner and a run counter kept in preferences.
 */
package kr.co.quadalio.smartmirror;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kr.co.quadalio.smartmirror.databinding.ActivityScanBinding;
import kr.co.quadalio.smartmirror.ui.SettingsActivity;
import kr.co.quadalio.smartmirror.util.LogUtil;
import kr.co.quadalio.smartmirror.util.PreferenceUtil;

/**
 * The activity is itself the listener for camera errors, texture and surface lifecycle, both seek
 * bars and permission results, so every callback works on the shared fields below.
 */
public class ScanActivity extends AppCompatActivity
        implements Camera.ErrorCallback, TextureView.SurfaceTextureListener,
        ActivityCompat.OnRequestPermissionsResultCallback,
        SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback {

    public static final String TAG = "ScanActivity";

    /**
     * When false, onCreate skips ads initialization and the banner load, so adView stays null; the
     * adView uses in onResume, onPause, onDestroy and updateControlButton each check for null.
     */
    private static final boolean  IS_ENABLE_ADS             = true;

    // 광고 아이디
    private static final String ADS_APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";

    /**
     * Milliseconds (20 s) that must pass after onCreate before a back press counts the session as
     * a run.
     */
    private static final long     MIN_DELAY_TIME         = 20000;
    /**
     * Request code for the app settings screen; onActivityResult checks the permissions again when
     * that screen returns with it.
     */
    public static final int       REQ_ACT_PERMISSION_SETTING  = 2000;

    /**
     * Request code that onRequestPermissionsResult matches before it acts on the grant results.
     */
    private static final int      PERMISSIONS_REQUEST_CODE    = 1000;
    private final String[] PERMISSIONS = { Manifest.permission.CAMERA };

    /**
     * Zoom progress per extra 1x of magnification: fScale = 1 + progress / 10, so progress 10
     * gives 2x. changeScale toggles between 0 and this value.
     */
    private static final int      SEEKBAR_SCALE_FACTOR        = 10;
    /**
     * Brightness progress that means no change: the offset is progress - 150, so 150 gives 0 and
     * 200 adds 50 to each color channel.
     */
    private static final int      SEEKBAR_BRIGHT_FACTOR       = 150;

    // 전면 카메라 사용
    private static final int      CAMERA_FACING               = Camera.CameraInfo.CAMERA_FACING_FRONT;

    // only preview
    private static final int      VIEW_MODE_PREVIEW           = 0;
    // not move image, and select wanted areas
    private static final int      VIEW_MODE_STILL             = 3;
    // stop image, then move image and select wanted areas
    private static final int      VIEW_MODE_STILL_01          = 1;

    /**
     * Message code that MainHandler handles by hiding the full-screen button; onStop drops any
     * pending copy.
     */
    private static final int      MSG_HIDE_BTN_EXTEND         = 30;

    ActivityScanBinding binding;

    /**
     * Zoom seek bar maximum; with the factor of 10, progress 30 gives fScale 1 + 30 / 10 = 4x.
     */
    private int                   SEEKBAR_ZOOM_MAX            = 30;
    /**
     * Brightness offset (progress - 150) at the moment the still frame was captured.
     * updateSurfaceView subtracts it, so the still is adjusted relative to the brightness it was
     * taken with.
     */
    private float                 mStillBrightness;

    private int                   mRapidScale                 = 0;

    /**
     * The window's attribute object, kept so onResume and onPause can change only screenBrightness
     * and write it back.
     */
    private WindowManager.LayoutParams mWindowLayParam;
    /**
     * Window brightness before onResume forced it to full; onPause puts it back.
     */
    private float                 mSavedBrightness;

    /**
     * Null whenever the camera is not open; it is set and cleared only inside the synchronized
     * startCamera and stopCamera.
     */
    private Camera                mCamera                     = null;
    private int                   mCameraId                   = 0;
    /**
     * Frame copied from the texture for still mode. It is created at the texture view's size on
     * the first capture, reused after that, and recycled and cleared when pause is pressed again.
     */
    private Bitmap                mBitmap;
    /**
     * Texture stored by onSurfaceTextureAvailable and cleared by onSurfaceTextureDestroyed;
     * onStart treats a non-null value as the sign that the camera can be reopened.
     */
    private SurfaceTexture        mSurfaceTexture;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; updateSurfaceView draws only
     * while it is set.
     */
    private SurfaceHolder         mSurfaceHolder;
    private Camera.Size           mPreviewSize;

    /**
     * Preview view size from setOptimizeSurfaceSize. It stays 0 until first computed, and
     * startCamera and updateFlashButton compute it only in that case.
     */
    private int                   mSurfaceWidth;
    private int                   mSurfaceHeight;

    /**
     * Paint reused for each still draw; it is reset before use so that no old filter carries over.
     */
    private Paint                 mPaint                      = new Paint();

    /**
     * elapsedRealtime at onCreate, compared in onBackPressed.
     */
    private long                  startTime;

    private AdView              adView;
    /**
     * True while the full-screen layout hides the banner, settings button and bottom bar.
     */
    private boolean               isExtend                    = false;
    /**
     * Tracks whether startPreview succeeded, so a second start first stops the running preview.
     */
    private boolean               isPreviewing                = false;
    /**
     * Read from preferences in each onResume; when false the brightness bar is hidden and no color
     * filter is applied.
     */
    private boolean               isUseBrightness             = true;
    /**
     * One of the three VIEW_MODE values; VIEW_MODE_STILL_01 lasts only until the next frame
     * arrives.
     */
    private int mViewMode = VIEW_MODE_PREVIEW;

    /**
     * Created with the activity on the main thread, so its messages run there.
     */
    private final Handler         mainHandler                 = new MainHandler(this);

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar and keeps the screen on while the mirror is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // スクリーンオフを解除
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Layout inflation must come before initLayout and the permission flow, which both reach
        // views through binding.
        binding = ActivityScanBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Keeps the window's own attribute object so later brightness changes can be written back
        // through setAttributes.
        mWindowLayParam = getWindow().getAttributes();
        // Only asks for the camera permission here; the camera itself starts when the texture
        // becomes available or after the permission result.
        checkPermission(PERMISSIONS);
        initLayout();
        startTime   = SystemClock.elapsedRealtime();

        if (IS_ENABLE_ADS) {
            // The completion callback only logs; the banner load is not made to wait for it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    LogUtil.d(TAG, "MobileAds : onInitializationComplete");

                }
            });

            // Posted so that the banner is built after the container has been laid out, which lets
            // getAdSize read a real container width.
            binding.adViewContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            });
        }
    }

    /**
     * Registers the activity on both views and both seek bars; the zoom maximum is set before the
     * listener is attached.
     */
    private void initLayout() {
        binding.surfaceView.getHolder().addCallback(this);
        binding.textureView.setSurfaceTextureListener(this);
        binding.seekZoom.setMax(SEEKBAR_ZOOM_MAX);
        binding.seekZoom.setOnSeekBarChangeListener(this);
        binding.seekBrightness.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        LogUtil.d(TAG, "onStart binding.textureView = " + binding.textureView +
                ", binding.textureView.isAvailable = " + binding.textureView.isAvailable() + ", mSurfaceTexture = " + mSurfaceTexture +
                ", mCamera = " + mCamera);
        // onStop released the camera but the texture can outlive it, and then no availability
        // callback will come again, so the camera is restarted here. If the texture is not ready,
        // onSurfaceTextureAvailable starts the camera instead.
        if (null != binding.textureView && binding.textureView.isAvailable() &&
                null != mSurfaceTexture && null == mCamera) {
            startCamera(binding.textureView.getSurfaceTexture());
        }
        // In still mode the frozen frame has to show again over the texture when the activity
        // comes back.
        if (VIEW_MODE_STILL == mViewMode && null != binding.surfaceView) {
            binding.surfaceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        if (null != adView) {
            adView.resume();
        }

        // The earlier brightness is saved before it is overwritten, then the window is forced to
        // full brightness (1f) for the mirror.
        mSavedBrightness = mWindowLayParam.screenBrightness;
        mWindowLayParam.screenBrightness = 1f;
        getWindow().setAttributes(mWindowLayParam);

        // Brightness control can be switched off in settings, so the setting is reread each time
        // the activity resumes.
        isUseBrightness  = PreferenceUtil.getInstance(this).isUseBrightness();
        if (null != binding.seekBrightness) {
            if (isUseBrightness) {
                binding.seekBrightness.setVisibility(View.VISIBLE);
            } else {
                // The bar is hidden before it is reset to the neutral 150, so onProgressChanged
                // ignores the change; updateTexture is therefore called directly to drop the
                // filter.
                binding.seekBrightness.setVisibility(View.GONE);
                binding.seekBrightness.setProgress(SEEKBAR_BRIGHT_FACTOR);
                updateTexture();
            }
        }

        // Restores the saved zoom. setProgress fires onProgressChanged, which saves the value
        // again and redraws; when the value is already equal, nothing is done.
        if (binding.seekZoom != null &&
                binding.seekZoom.getProgress() != PreferenceUtil.getInstance(this).getLastZoomVal()) {
            binding.seekZoom.setProgress(PreferenceUtil.getInstance(this).getLastZoomVal());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");

        if (null != adView) {
            adView.pause();
        }

        // Restores the brightness saved in onResume so that other apps get the normal screen
        // brightness back.
        mWindowLayParam.screenBrightness = mSavedBrightness;
        getWindow().setAttributes(mWindowLayParam);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop");
        // A pending hide message is dropped so that it cannot fire while the activity is stopped.
        mainHandler.removeMessages(MSG_HIDE_BTN_EXTEND);

        // The camera is released whenever the activity is not visible, and onStart reopens it.
        stopCamera();
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        // Drops the still frame reference; the bitmap is not recycled here.
        mBitmap         = null;

        try {
            if (null != adView) {
                // Destroying the banner can throw; the exception is only logged so that
                // super.onDestroy still runs.
                adView.destroy();
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "mAdView.destroy " + e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Example: a back press 15 s after onCreate is not counted, while one at 25 s calls
        // addAppRunCount before finishing.
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - startTime > MIN_DELAY_TIME) {
            PreferenceUtil.getInstance(this).addAppRunCount();
        }
        super.onBackPressed();
    }

    /**
     ************************************ Button Click Event
     */

    /**
     * 設定ボタンをクリック
     * @param v : 設定ボタン
     */
    public void onClickSettings(View v) {
        try {
            // Any failure to open settings is ignored, so the mirror stays on screen.
            startActivity(new Intent(this, SettingsActivity.class));
        } catch (Exception e) {
        }
    }

    /**
     * 画面サイズ変更ボタン(フラッシュボタン代替)をクリック
     * @param v : 画面サイズ変更ボタン(フラッシュボタン代替)
     */
    public void onClickFullScreen(View v) {
        updateControlButton();
    }

    /**
     * 倍率ボタン(ズームボタン代替)をクリック
     * @param v : 倍率ボタン(ズームボタン代替)
     */
    public void onClickScale(View v) {
        changeScale();
    }

    /**
     * Pause/Startボタンをクリック
     * @param v : Pause/Startボタン
     */
    public void onClickPlay(View v) {
        updatePlayButton();
    }

    /**
     * 反転ボタン(リングライトボタン代替)をクリック
     * @param v : 反転ボタン(リングライトボタン代替)
     */
    public void onClickFlash(View v) {
        // Despite the name, this button resizes the preview between the covering size and about
        // 80% of the screen width.
        updateFlashButton();
    }

    /**
     ************************************ Button Toggle Event
     */


    /**
     * 倍率を1倍と2倍で切り替える
     */
    private void changeScale() {
        // Skipped while finishing, and also when the zoom bar is missing, since the toggle reads
        // its progress.
        if (isFinishing() || isDestroyed() || null == binding.seekZoom) {
            return;
        }

        // Any non-zero zoom goes back to 0 (1x), while 0 goes to 10 (2x); for example progress 25
        // becomes 0. setProgress fires onProgressChanged, which saves the value and redraws.
        int progress = binding.seekZoom.getProgress();
        if (progress != 0) {
            binding.seekZoom.setProgress(0);
        } else {
            binding.seekZoom.setProgress(SEEKBAR_SCALE_FACTOR);
        }
    }

    /**
     ******************************* Callback Listener
     */

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Events from a hidden bar are ignored, so programmatic resets of the hidden brightness
        // bar neither save nor redraw.
        if (isFinishing() || isDestroyed() || View.VISIBLE != seekBar.getVisibility()) {
            return;
        }

        if (R.id.seek_zoom == seekBar.getId()) {
            // Only zoom is saved to preferences; brightness always starts from the bar's current
            // value.
            PreferenceUtil.getInstance(this).setLastZoomVal(progress);
        } else if (R.id.seek_brightness == seekBar.getId()) {

        }
        // Both bars feed the same redraw, which reads both progress values afresh.
        updateTexture();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     ******************************* TextureView & SurfaceView
     */

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtil.d(TAG, "onSurfaceTextureAvailable ");
        // A texture is remembered until it is destroyed; while it lives, onStart restarts the
        // camera on it.
        if (mSurfaceTexture == null) {
            mSurfaceTexture = surface;
            startCamera(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Size changes move the zoom pivot, which is the view center, so the transform is rebuilt.
        if (isFinishing() || isDestroyed()){
            return;
        }
        LogUtil.d(TAG, "onSurfaceTextureSizeChanged " + width + " x " + height);
        updateTexture();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtil.d(TAG, "onSurfaceTextureDestroyed " + surface);
        // The camera is stopped first because its preview target is going away. Returning true
        // lets the TextureView release the texture itself, and clearing the field stops onStart
        // from reusing it.
        stopCamera();
        mSurfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Runs for every preview frame but acts only in VIEW_MODE_STILL_01, the state set by
        // pressing pause, so exactly one frame is captured per pause.
        if (isFinishing() || isDestroyed() ||
                (VIEW_MODE_STILL_01 != mViewMode || null == binding.surfaceView || null == binding.textureView)) {
            return;
        }
        // The overlay is shown and the preview stopped so that the frozen image is what stays
        // visible.
        binding.surfaceView.setVisibility(View.VISIBLE);
        stopPreview();
        // The mode changes before the copy, so later frame callbacks return early.
        mViewMode = VIEW_MODE_STILL;
        // The bitmap is allocated at the texture view's size only when pause cleared it, and it is
        // reused after that.
        if (null == mBitmap) {
            mBitmap = Bitmap.createBitmap(binding.textureView.getWidth(), binding.textureView.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        if (null != mBitmap) {
            if (null != binding.seekBrightness) {
                // Records the brightness offset at capture; progress 200 stores 50.
                mStillBrightness = binding.seekBrightness.getProgress() - SEEKBAR_BRIGHT_FACTOR;
            }
            // Copies the current texture contents into the existing bitmap and then paints it.
            binding.textureView.getBitmap(mBitmap);
            LogUtil.d(TAG, "onSurfaceTextureUpdated : updateSurfaceView");
            updateSurfaceView();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.d(TAG, "surfaceCreated");
        if (isFinishing()|| isDestroyed()){
            return;
        }
        // The holder is kept for updateSurfaceView; a surface recreated in still mode is repainted
        // right away, since it starts blank.
        mSurfaceHolder = holder;
        if (VIEW_MODE_STILL == mViewMode) {
            LogUtil.d(TAG, "surfaceCreated : updateSurfaceView");
            updateSurfaceView();
        }

    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.d(TAG, "surfaceChanged " + width + " x " + height);
        if (isFinishing()|| isDestroyed()){
            return;
        }
        // Outside still mode, or before any capture, there is nothing to paint.
        if (VIEW_MODE_STILL != mViewMode || null == mBitmap) {
            return;
        }
        LogUtil.d(TAG, "surfaceChanged : updateSurfaceView");
        updateSurfaceView();
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.d(TAG, "surfaceDestroyed");
        // Cleared so that updateSurfaceView stops locking a canvas on a surface that is gone.
        mSurfaceHolder = null;
    }

    /**
     ******************************* Custom Method
     */

    private void updateTexture() {
        LogUtil.d(TAG, "updateTexture");
        if (isFinishing() || isDestroyed() || null == binding.textureView) {
            return;
        }

        // A missing zoom bar counts as progress 0, so the scale becomes 1.
        float scale;
        if (null != binding.seekZoom) {
            scale = binding.seekZoom.getProgress();
        } else {
            scale = 0;
        }

        // Example: progress 10 gives 1 + 10 / 10 = 2.0 and progress 30 gives 4.0. The label reads
        // 1x while zoomed and 2x at no zoom, matching the two values changeScale toggles between.
        float fScale = 1 + (scale / SEEKBAR_SCALE_FACTOR);
        if (0 != scale) {
            binding.tvScale.setText("1x");
        } else {
            binding.tvScale.setText("2x");
        }

        float fBright;
        Matrix matrixTransform = new Matrix();
        matrixTransform.reset();

        // Scaling about the view center keeps the middle of the face in place; the matrix is
        // rebuilt from identity, so scales never stack.
        matrixTransform.postScale(fScale, fScale,
                (float) binding.textureView.getWidth() / 2,
                (float) binding.textureView.getHeight() / 2);
        binding.textureView.setTransform(matrixTransform);

        // The offset is added to R, G and B through a layer paint on the view, so the camera
        // frames themselves are untouched.
        if (isUseBrightness) {
            if (null != binding.seekBrightness) {
                fBright = binding.seekBrightness.getProgress() - SEEKBAR_BRIGHT_FACTOR;
            } else {
                fBright = 0;
            }

            ColorMatrix cm = changeBitmapContrastBrightness(1.f, fBright);
            Paint paint = new Paint();
            paint.reset();
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            binding.textureView.setLayerPaint(paint);
        } else {
            // With brightness control off, no filter is left on the preview.
            binding.textureView.setLayerPaint(null);
        }

        // In still mode the overlay is repainted as well, so the frozen frame follows the bars.
        if (VIEW_MODE_STILL == mViewMode && null != mBitmap) {
            LogUtil.d(TAG, "updateTexture : updateSurfaceView");
            updateSurfaceView();
        }
    }

    /**
     * Same as updateTexture() but scales about the given point instead of the view center. This
     * version reads both bars without null checks and leaves the layer paint as it is when
     * brightness control is off.
     */
    private void updateTexture(float fX, float fY) {
        LogUtil.d(TAG, "updateTexture");
        if (isFinishing() || isDestroyed() || null == binding.textureView) {
            return;
        }

        float fScale = 1 + ((float) binding.seekZoom.getProgress() / SEEKBAR_SCALE_FACTOR);
        Matrix matrixTransform = new Matrix();

        matrixTransform.reset();
        matrixTransform.postScale(fScale, fScale, fX, fY);
        binding.textureView.setTransform(matrixTransform);

        if (isUseBrightness) {
            float fBright = binding.seekBrightness.getProgress() - SEEKBAR_BRIGHT_FACTOR;

            ColorMatrix cm = changeBitmapContrastBrightness(1.f, fBright);
            Paint paint = new Paint();
            paint.reset();
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            binding.textureView.setLayerPaint(paint);
        }

        if (VIEW_MODE_STILL == mViewMode && null != mBitmap) {
            updateSurfaceView();
        }
    }

    /**
     * Paints mBitmap onto the SurfaceView with the current zoom and brightness. It needs a live
     * holder and a captured bitmap, and returns quietly otherwise.
     */
    public void updateSurfaceView() {

        LogUtil.d(TAG, "updateSurfaceView");
        if (isFinishing() || isDestroyed() || null == binding.surfaceView || null ==mSurfaceHolder ) {
            return;
        }
        if (null == mBitmap) {
            return;
        }

        float fScale;
        float fBright;
        if (null != binding.seekZoom) {
            // Uses the same zoom formula as the texture, so the still and the live view match;
            // progress 10 gives 2.0.
            fScale = 1 + ((float) binding.seekZoom.getProgress() / SEEKBAR_SCALE_FACTOR);
        } else {
            fScale = 1;
        }
        if (null != binding.seekBrightness) {
            // Brightness is relative to the capture: captured at 200 (offset 50) with the bar now
            // at 180 gives 30 - 50 = -20.
            fBright = binding.seekBrightness.getProgress() - SEEKBAR_BRIGHT_FACTOR - mStillBrightness;
        } else {
            fBright = 0;
        }

        Canvas canvas = null;
        LogUtil.d(TAG, "fBright = " + fBright + ", mStillBrightness = " + mStillBrightness);
        try {
            // The holder is locked so that the paint setup and the canvas work are not interleaved
            // with other draws on the same holder.
            synchronized (mSurfaceHolder) {
                mPaint.reset();
                mPaint.setAntiAlias(true);

                if (isUseBrightness) {
                    ColorMatrix cm = changeBitmapContrastBrightness(1.f, fBright);
                    mPaint.setColorFilter(new ColorMatrixColorFilter(cm));
                }

                // lockCanvas can return null when the surface is not ready, and then nothing is
                // drawn.
                canvas = mSurfaceHolder.lockCanvas();
                if (null != canvas) {
                    Matrix matrixTransform;

                    int nTargetWidth = canvas.getWidth();
                    int nTargetHeight = canvas.getHeight();

                    int nImgWidth = mBitmap.getWidth();
                    int nImgHeight = mBitmap.getHeight();
                    float fFitWidth = 1;
                    float fFitHeight = 1;
                    float fScaleWidth = fScale;
                    float fScaleHeight = fScale;

                    // When canvas and bitmap sizes differ, each axis gets a fit ratio that is
                    // multiplied into the zoom; for a 1316-wide canvas and a 658-wide bitmap at
                    // fScale 1, fScaleWidth is 2.
                    if (nTargetWidth != nImgWidth || nTargetHeight != nImgHeight) {
                        fFitWidth = (float) nTargetWidth / nImgWidth;
                        fFitHeight = (float) nTargetHeight / nImgHeight;
                        fScaleWidth = fScale * fFitWidth;
                        fScaleHeight = fScale * fFitHeight;
                    }

                    LogUtil.d(TAG, "fScale = " + fScale +
                            ", canvas = " + canvas.getWidth() + " x " + canvas.getHeight() +
                            ", " + mBitmap.getWidth() + " x " + mBitmap.getHeight());
                    LogUtil.d(TAG, "fFitWidth = " + fFitWidth + ", fFitHeight = " + fFitHeight);
                    LogUtil.d(TAG, "fScaleWith = " + fScaleWidth + ", fScaleHeight = " + fScaleHeight);

                    // Clears the previous frame fully, so that no old pixels show around a smaller
                    // image.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    // The translation centers the scaled image. Example: bitmap and canvas both
                    // 1316 wide at 2x gives x = (1316 - 2632) / 2 = -658, so the middle stays in
                    // the middle.
                    matrixTransform =
                            zoomTo(fScaleWidth,
                                    (nTargetWidth - (nImgWidth * fScaleWidth)) / 2,
                                    (nTargetHeight - (nImgHeight * fScaleHeight)) / 2);

                    canvas.drawBitmap(mBitmap, matrixTransform, mPaint);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "lock exception : " + e.getMessage());
        } finally {
            // Unlock and post run in finally so that a locked canvas is always released, even when
            // the drawing threw.
            if (canvas != null) {
                try {
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    LogUtil.e(TAG, "unlockCanvasAndPost : " + e.getMessage());
                }
            }
        }
    }

    /**
     * Builds a matrix with one uniform scale and a translation: it starts from identity values and
     * overwrites the scale and translate entries, so skew and perspective stay at identity.
     */
    public Matrix zoomTo (float scale, float x, float y) {
        Matrix m = new Matrix();
        m.reset();

        float[] fMatrix = new float[9];
        m.getValues(fMatrix);

        fMatrix[Matrix.MSCALE_X] = scale;
        fMatrix[Matrix.MSCALE_Y] = scale;
        fMatrix[Matrix.MTRANS_X] = x;
        fMatrix[Matrix.MTRANS_Y] = y;
        m.setValues(fMatrix);

        return m;
    }

    /**
     * Returns a 4x5 color matrix that multiplies R, G and B by contrast and adds brightness to
     * each (in 0-255 units); alpha is kept. contrast 1 with brightness 0 leaves the colors
     * unchanged.
     */
    public ColorMatrix changeBitmapContrastBrightness (float contrast, float brightness) {
        ColorMatrix cm = new ColorMatrix(new float[] {
                contrast, 0, 0, 0, brightness,
                0, contrast, 0, 0, brightness,
                0, 0, contrast, 0, brightness,
                0, 0, 0, 1, 0});

        return cm;
    }

    private void updateControlButton() {
        // Each call flips the state, then shows or hides the banner, settings button and bottom
        // bar to match, and swaps the button icon.
        isExtend = !isExtend;

        if (isExtend) {
            // 全画面表示
            if (null != adView) {
                adView.setVisibility(View.GONE);
            }
            if (null != binding.layoutBottom) {
                binding.layoutBottom.setVisibility(View.GONE);
            }
            if (null != binding.btnSettings) {
                binding.btnSettings.setVisibility(View.GONE);
            }
            if (null != binding.btnFullScreen) {
                binding.btnFullScreen.setImageResource(R.drawable.ic_fullscreen_off);
            }

        } else {
            // 通常画面表示
            if (null != adView) {
                adView.setVisibility(View.VISIBLE);
            }
            if (null != binding.btnSettings) {
                binding.btnSettings.setVisibility(View.VISIBLE);
            }
            if (null != binding.layoutBottom) {
                binding.layoutBottom.setVisibility(View.VISIBLE);
            }
            if (null != binding.btnFullScreen) {
                binding.btnFullScreen.setImageResource(R.drawable.ic_fullscreen);
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    public void updatePlayButton() {
        // Without an open camera there is no preview to freeze or restart, so the press is
        // ignored.
        if (null == mCamera || isFinishing() || isDestroyed()) {
            return;
        }

        if (VIEW_MODE_PREVIEW == mViewMode) {
            // Pause does not stop the camera here; it sets the waiting mode, and
            // onSurfaceTextureUpdated captures the next frame. The old bitmap is recycled so that
            // a fresh one is allocated for that capture.
            mViewMode = VIEW_MODE_STILL_01;
            if (mBitmap != null)
            {
                mBitmap.recycle();
                mBitmap = null;
            }

            if (null != binding.btnPlay) {
                binding.btnPlay.setImageResource(R.drawable.ic_play);
            }

        } else {
            // Resume restarts the preview and hides the still overlay; the play icon changes back
            // to pause.
            mViewMode = VIEW_MODE_PREVIEW;
            if (null != binding.textureView) {
                binding.textureView.invalidate();
            }
            startPreview();

            if (null != binding.surfaceView) {
                binding.surfaceView.setVisibility(View.INVISIBLE);
            }
            if (null != binding.btnPlay) {
                binding.btnPlay.setImageResource(R.drawable.ic_pause);
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    private void updateFlashButton() {
        LogUtil.d(TAG, "onClickFlashButton");
        if (null == binding.textureView ||
                null == binding.surfaceView || isFinishing() || isDestroyed()) {
            return;
        }

        // Screen size is used only as the fallback input when no camera is open, and again for the
        // 80% shrink.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int nWidth = binding.textureView.getWidth();
        int nHeight = binding.textureView.getHeight();

        int nScreenWidth;
        int nScreenHeight;

        // Computes the covering size first if no camera start has done it yet.
        if (0 >= mSurfaceWidth || 0 >= mSurfaceHeight) {
            if (null != mCamera) {
                Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
                setOptimizeSurfaceSize(previewSize.width, previewSize.height);
            } else {
                setOptimizeSurfaceSize(screenWidth, screenHeight);
            }
        }

        nScreenWidth = mSurfaceWidth;
        nScreenHeight = mSurfaceHeight;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) binding.textureView.getLayoutParams();
        // When the view is smaller than the covering size on both axes, it grows to that size.
        // Both views get the same layout params, so the still overlay stays aligned with the
        // texture.
        if (nWidth < nScreenWidth && nHeight < nScreenHeight) {
            lp.width = nScreenWidth;
            lp.height = nScreenHeight;
            lp.gravity = Gravity.CENTER;
            binding.textureView.setLayoutParams(lp);
            binding.surfaceView.setLayoutParams(lp);
            if (null != binding.btnBackLight) {
                binding.btnBackLight.setImageResource(R.drawable.ic_flash_off);
            }

        } else {
            // Otherwise the view shrinks to 80% of the screen width with the covering aspect
            // ratio: screen 1080 wide and covering size 1316x2340 gives 864 x (2340 / 1316 * 864)
            // ≈ 864 x 1536.
            int width = (int) (screenWidth * 0.8);
            int height = (int) (screenHeight * 0.8);
            try {
                if (0 < mSurfaceHeight && 0 < nScreenWidth) {
                    height = (int) (((float) mSurfaceHeight / nScreenWidth) * width);
                    LogUtil.d(TAG, "onClickFlashButton2 width = " + width + ", height = " + height);
                }

                lp.width = width;
                lp.height = height;
                lp.gravity = Gravity.CENTER;
                binding.textureView.setLayoutParams(lp);
                binding.surfaceView.setLayoutParams(lp);
                if (null != binding.btnBackLight) {
                    binding.btnBackLight.setImageResource(R.drawable.ic_flash_on);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "updateFlashButton " + e.getMessage());
            }

        }
    }


    /**
     * Opens the front camera on the given texture, sets rotation and preview size, sizes the
     * layout on first use and starts the preview in preview mode. It returns false, with the
     * camera released, on any failure.
     */
    public synchronized boolean startCamera(SurfaceTexture surface) {
        // The permission is checked here as well, so calls that arrive before the user has granted
        // it fail quietly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {

            LogUtil.e(TAG, "startCamera Not PERMISSION_GRANTED ");
            return false;
        }

        if (null == surface) {
            LogUtil.e(TAG, "startCamera surface is null");
            return false;
        }

        // Any open camera is released first, since the same device cannot be opened twice.
        if (null != mCamera) {
            stopCamera();
        }

        try {
            // The camera id for the front facing is looked up through CameraManager and then
            // opened.
            mCameraId = kr.co.quadalio.smartmirror.camera.CameraManager.getCameraId(CAMERA_FACING);
            mCamera = Camera.open(mCameraId);
            mCamera.setPreviewTexture(surface);
            mCamera.setErrorCallback(this);

        } catch (Exception e) {
            LogUtil.e(TAG, "startCamera camera open failed, "+ e.getMessage());

            stopCamera();
            return false;
        }

        // Extra check for the camera being null after open.
        if (null == mCamera) { //!< camera open fail
            LogUtil.e(TAG, "startCamera camera open failed, mCamera is null");
            return false;
        }

        int surfaceRotation = getWindowManager().getDefaultDisplay().getRotation();

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        try {
            // Rotation is committed first; the parameters are then read again so the preview size
            // is chosen on top of the camera's current settings.
            Camera.Parameters parameters = mCamera.getParameters();
            CameraManager.setRotation(parameters, mCameraId, surfaceRotation);
            LogUtil.d(TAG, "startCamera surfaceRotation = " + surfaceRotation);
            mCamera.setParameters(parameters);

            parameters = mCamera.getParameters();
            CameraManager.setBestPreviewSize(parameters, screenWidth, screenHeight);
            mCamera.setParameters(parameters);

        } catch (Exception e) {
            LogUtil.e(TAG, "startCamera setParameters "+ e.getMessage());

            stopCamera();
            return false;
        }

        // Sets the display orientation for the current window rotation after the parameters are in
        // place.
        CameraManager.setCameraOrientation(mCamera, mCameraId, surfaceRotation);

        Camera.Size previewSize = mCamera.getParameters().getPreviewSize();

        LogUtil.e(TAG, "startCamera mSurfaceWidth : " + mSurfaceWidth + " x " + mSurfaceHeight );
        // The layout is sized from the preview only the first time, while the covering size is
        // still 0; later restarts keep the earlier size.
        if (0 >= mSurfaceWidth || 0 >= mSurfaceHeight) {
            setAdjustLayout(previewSize.width, previewSize.height);
        }

        LogUtil.e(TAG, "startCamera preview : " + previewSize.width + " x " + previewSize.height );
        LogUtil.e(TAG, "startCamera screen : " + screenWidth + " x " + screenHeight );
        // Applies the current zoom and brightness to the new preview.
        updateTexture();

        // In still or waiting mode the preview is not started, so a frozen frame stays frozen.
        if (VIEW_MODE_PREVIEW == mViewMode) {
            startPreview();
        }
        return true;
    }

    /**
     * Stops the preview and releases the camera; mCamera is cleared only when release succeeds,
     * and a failure is only logged.
     */
    public synchronized void stopCamera() {
        if (mCamera != null) {
            try {
                stopPreview();
                mCamera.release();
                mCamera = null;

            } catch (Exception e) {
                LogUtil.e(TAG, "stopCamera " + e.getMessage());
            }
        }
    }

    @Override
    public void onError(int error, Camera camera) {
        // The camera is dead after an error; it is released and reopened on the next start.
        stopCamera();
    }

    /**
     * preview start
     * @return : プレビュー可 ? true :false
     */
    private boolean startPreview() {
        // Returns false without a camera or while finishing.
        if (null == mCamera || isFinishing()) {
            return false;
        }

        // Stops a running preview first so that the start begins from a stopped state.
        if (isPreviewing) {
            stopPreview();
        }

        try {
            mCamera.startPreview();

        }  catch (Throwable e) {
            // Any failure to start releases the camera completely; it is reopened by a later
            // startCamera.
            stopCamera();

            return false;
        }
        isPreviewing = true;

        return true;
    }

    private void stopPreview() {

        if (null != mCamera) {
            // Any preview callback is cleared before stopping. isPreviewing is reset even when
            // there is no camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
        }
        isPreviewing = false;
    }

    /**
     * Computes the covering size from the preview size and gives both views fresh centered layout
     * params of that size.
     */
    private void setAdjustLayout(int cameraWidth, int cameraHeight) {

        setOptimizeSurfaceSize(cameraWidth, cameraHeight);

        if (null != binding.textureView && null != binding.surfaceView) {
            FrameLayout.LayoutParams lp;
            lp = new FrameLayout.LayoutParams(mSurfaceWidth, mSurfaceHeight);
            lp.gravity = Gravity.CENTER;
            binding.textureView.setLayoutParams(lp);
            binding.surfaceView.setLayoutParams(lp);
        }

        LogUtil.e(TAG, "setAdjustLayout mSurfaceWidth = " + mSurfaceWidth + ", mSurfaceHeight = " + mSurfaceHeight);
    }

    /**
     * Finds a view size with the camera's aspect ratio that covers the screen. It defaults to the
     * screen size and keeps that when the camera size is not positive.
     */
    private void setOptimizeSurfaceSize(int cameraWidth, int cameraHeight) {
        LogUtil.d(TAG, "setOptimizeSurfaceSize prevWidth = " + cameraWidth + ", prevHeight = " + cameraHeight);
        LogUtil.e(TAG, "setOptimizeSurfaceSize mSurfaceWidth = " + mSurfaceWidth + ", mSurfaceHeight = " + mSurfaceHeight);
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);

        mSurfaceWidth = screenSize.x;
        mSurfaceHeight = screenSize.y;

        if (0 >= cameraWidth || 0 >= cameraHeight) {
            return;
        }

        // A texture view larger than the display raises the target on that axis.
        if (null != binding.textureView) {
            int tempWidth = binding.textureView.getWidth();
            int tempHeight = binding.textureView.getHeight();

            if (tempWidth > screenSize.x) {
                screenSize.x = tempWidth;
            }

            if (tempHeight > screenSize.y) {
                screenSize.y = tempHeight;
            }
        }

        int imageLong;
        int imageShort;

        // Sizes are compared as long and short sides so that the preview and screen orientations
        // do not matter.
        if (cameraHeight > cameraWidth) {
            imageLong = cameraHeight;
            imageShort = cameraWidth;
        } else {
            imageLong = cameraWidth;
            imageShort = cameraHeight;
        }

        int scrW;
        int scrH;

        if (screenSize.x > screenSize.y) {
            scrW = screenSize.x;
            scrH = screenSize.y;
        } else {
            scrW = screenSize.y;
            scrH = screenSize.x;
        }

        // Scales up only, by the larger ratio, so both sides cover the screen. Example: camera
        // 1280x720, screen 1080x2340 gives max(2340 / 1280, 1080 / 720) = 1.828, so the sides
        // become 2340 and 1316.
        if (imageLong < scrW || imageShort < scrH) {
            float nRate = Math.max((float)scrW / imageLong, (float)scrH / imageShort);
            imageLong = (int)(imageLong * nRate);
            imageShort = (int)(imageShort * nRate);
        }

        LogUtil.e(TAG, "setOptimizeSurfaceSize imageLong = " + imageLong + ", imageShort = " + imageShort);
        // Maps back to the screen's orientation; the portrait screen in the example gets 1316 wide
        // by 2340 high.
        if (screenSize.x > screenSize.y) {
            mSurfaceWidth = imageLong;
            mSurfaceHeight = imageShort;

        } else {
            mSurfaceWidth = imageShort;
            mSurfaceHeight = imageLong;

        }
    }

    /**
     ***************************** Permission
     */

    public void checkPermission(String[] permissions) {
        // Collects the permissions not yet granted; only those are requested.
        ArrayList<String> targetList = new ArrayList<String>();

        for(String per : permissions) {
            if (ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
                targetList.add(per);
            }
        }

        boolean shouldShowRequestDenied = false;
        String[] permission_list = new String[targetList.size()];
        permission_list = targetList.toArray(permission_list);

        // If any of them should show a rationale, the explanation dialog comes before the system
        // request.
        for(String permit : targetList){
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, permit)){
                shouldShowRequestDenied = true;
                Log.d(TAG, "shouldShowRequestPermissionRationale : " + permit);
            }
        }

        // With everything granted there is nothing to ask.
        if(targetList.isEmpty()){
            return;
        }

        if(shouldShowRequestDenied){
            showRationaleDialog(permission_list);

        } else{
            ActivityCompat.requestPermissions(this, permission_list, PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant array of the same length is read; a cancelled request with empty arrays
        // leaves denied empty, and startCamera then checks the permission again itself.
        ArrayList<String> denied = new ArrayList<>();
        if(permissions.length == grantResults.length){
            for(int i = 0; i < permissions.length; i++){
                String per = permissions[i];
                boolean result = grantResults[i] != PackageManager.PERMISSION_DENIED;
                if(!result){
                    denied.add(per);
                }
            }
        }

        if(PERMISSIONS_REQUEST_CODE == requestCode){
            if(denied.isEmpty()){
                // Once granted, the camera starts here only if the texture is already available;
                // otherwise onSurfaceTextureAvailable starts it.
                if (null != binding.textureView && binding.textureView.isAvailable()) {
                    startCamera(binding.textureView.getSurfaceTexture());
                }

            } else{
                // Any denial shows the non-cancelable dialog that offers settings or closing the
                // app.
                showPermissionDenyDialog();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from app settings the permissions are checked again, which asks again if any
        // are still missing.
        switch(requestCode){
            case REQ_ACT_PERMISSION_SETTING:
                checkPermission(PERMISSIONS);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void showPermissionDenyDialog(){
        if(isFinishing()){
            return;
        }

        // The dialog cannot be dismissed by tapping outside, so the user must either open settings
        // or close the app.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(R.string.permission_deny_msg);
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton(R.string.finish_app, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        alertDialog.setPositiveButton(R.string.move_permission_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Opens this app's detail page in system settings; if that screen is not
                    // found, the general app list is opened instead, and a failure there is
                    // ignored.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:"+getPackageName()));
                    startActivityForResult(intent, REQ_ACT_PERMISSION_SETTING);

                } catch ( ActivityNotFoundException e ) {
                    try {
                        Intent intent = new Intent( Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS );
                        startActivityForResult(intent, REQ_ACT_PERMISSION_SETTING);

                    } catch (Exception e2) {

                    }
                }
            }
        });

        alertDialog.show();
    }

    /**
     * 権限設定ダイアログを表示する
     * @param permission : ダイアログを表示する権限の一覧
     */
    private void showRationaleDialog(String[] permission) {
        // Explains the request; the positive button issues the same request code that
        // onRequestPermissionsResult handles.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(R.string.permission_request);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.permission_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(ScanActivity.this, permission, PERMISSIONS_REQUEST_CODE);
            }
        });
        alertDialog.setNegativeButton(R.string.finish_app, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.create().show();
    }

    /**
     ***************************** Review Dialog
     */

    // レビューダイアログを表示
    public void showReviewDialog(){
        if(isFinishing()){
            return;
        }

        // The review is marked as written before the dialog shows, so it is recorded even if the
        // dialog is cancelled.
        PreferenceUtil.getInstance(this).setWrittenReview(true);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(R.string.review_message);
        alertDialog.setCancelable(true);
        alertDialog.setNegativeButton(R.string.finish_app, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        // Both buttons close the activity; the positive one first opens the store page.
        alertDialog.setPositiveButton(R.string.review_write, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                moveReview();
                finish();
            }
        });

        alertDialog.show();
    }

    private void moveReview()
    {
        try {
            // Tries the store app scheme first, then falls back to the store web page if no
            // activity handles it; a failure there is ignored.
            Uri packageUri = Uri.parse("market://details?id=" + getPackageName());

            Intent packageIntent = new Intent();
            packageIntent.setAction(Intent.ACTION_VIEW);
            packageIntent.setData(packageUri);
            packageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(packageIntent);

        } catch ( ActivityNotFoundException e ) {
            LogUtil.e(TAG, "[updateGooglePlay] ActivityNotFoundException: " + e.getMessage());
            try {
                Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } catch (Exception e2) {

            }
        }
    }

    /**
     ***************************** Handler
     */

    public void sendMessage(int tag, int delay, boolean isRemove){
        // Nothing is queued while finishing or destroyed.
        if(isFinishing() || isDestroyed()){
            return;
        }

        // With isRemove, pending messages of the same tag are dropped, so only the newest one
        // fires.
        if(isRemove && mainHandler.hasMessages(tag)){
            mainHandler.removeMessages(tag);
        }

        // A delay of 0 or less sends the message at once.
        if (delay > 0) {
            mainHandler.sendEmptyMessageDelayed(tag, delay);

        } else {
            mainHandler.sendEmptyMessage(tag);
        }
    }

    public void removeMessage(int tag){
        mainHandler.removeMessages(tag);
    }

    /**
     * Static with a weak reference, so queued messages do not keep a closed activity alive; each
     * message checks that the activity still exists and is not finishing.
     */
    private static class MainHandler extends Handler {

        private final WeakReference<ScanActivity> mActivity;

        public MainHandler(ScanActivity activity) {
            this.mActivity = new WeakReference<ScanActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ScanActivity activity = mActivity.get();
            if (null == activity) {
                return;
            }

            if(activity.isFinishing() || activity.isDestroyed()){
                return;
            }

            switch (msg.what) {
                case MSG_HIDE_BTN_EXTEND: {
                    if (null != activity.binding.btnFullScreen) {
                        activity.binding.btnFullScreen.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    }

    /**
     ***************************** Ads
     */
    private void loadBanner() {

        // Skipped while finishing, because the new view would be attached to a closing activity.
        if (isFinishing()) {
            return;
        }

        try {
            // A fresh AdView replaces any earlier one in the container, which is destroyed.
            if (adView != null) {
                adView.destroy();
            }
            // Each load builds a new AdView; the container is emptied first so only one banner is
            // shown.
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            binding.adViewContainer.removeAllViews();
            binding.adViewContainer.addView(adView);

            // The size is set after the view is added, and before loadAd.
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        } catch (Exception e) {
        }
    }

    /**
     * Returns an adaptive banner size for the current orientation, sized to the container width in
     * dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = binding.adViewContainer.getWidth();

        // A container not yet laid out reports 0, and the full screen width is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Converts pixels to dp: 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }
}
