/*
 * Holds the UI state of the mirror/scan screen. It tracks which controls the user's preferences
 * enable, plus full screen, rotation lock, back-light mode, view mode, zoom scale and flip
 * direction, and it owns the frame bitmaps. The constructor seeds each LiveData from
 * PreferenceRepository and then registers a listener that re-reads the matching flag whenever a
 * preference key changes. Toggle methods read the current LiveData value and write the next one,
 * and do nothing while the value is null. Bitmaps are recycled when play/pause leaves preview and
 * when the view model is cleared.
 */
package kr.co.quadalio.smartmirror.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kr.co.quadalio.smartmirror.repository.PreferenceRepository;
import kr.co.quadalio.smartmirror.util.LogUtil;

public class ScanViewModel extends ViewModel {
    private static final String TAG = "ScanViewModel";
    private static final String ADS_APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";

    /**
     * Four minutes in milliseconds: 1000 * 60 * 4 = 240000.
     */
    private static final long MIN_DELAY_TIME = 1000 * 60 * 4;

    /**
     * toggleBackLight relies on the parity of these values: the even ones (0 default, 2 user off)
     * switch to 3, and the odd ones (1 sensor on, 3 user on) switch to 2.
     */
    public static final int BACK_LIGHT_DEFAULT = 0;
    public static final int BACK_LIGHT_SENSOR_ON = 1;
    public static final int BACK_LIGHT_USER_OFF = 2;
    public static final int BACK_LIGHT_USER_ON = 3;

    public static final int SEEKBAR_BRIGHT_FACTOR = 150;
    public static final int SEEKBAR_ZOOM_MAX = 30;
    /**
     * Scale is derived from zoom as (zoom + 10) / 10, so zoom 0 gives 1.0 and the maximum zoom of
     * 30 gives 4.0.
     */
    public static final int SEEKBAR_SCALE_FACTOR = 10;

    public static final int VIEW_MODE_PREVIEW = 0;
    public static final int VIEW_MODE_STILL_01 = 1;
    public static final int VIEW_MODE_STILL = 3;

    public static final int MSG_HIDE_BTN_EXTEND = 30;

    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    public MutableLiveData<Boolean>    isUseBrightness        = new MutableLiveData<>();
    public MutableLiveData<Boolean>    isUseZoomSeek          = new MutableLiveData<>();
    public MutableLiveData<Boolean>    isUseRotateButton      = new MutableLiveData<>();
    public MutableLiveData<Boolean>    isUseFullScreenButton  = new MutableLiveData<>();
    public MutableLiveData<Boolean>    isUseCaptureButton     = new MutableLiveData<>();
    public MutableLiveData<Boolean>    isUseGalleryButton     = new MutableLiveData<>();
    public MutableLiveData<Boolean>    isUseScaleButton       = new MutableLiveData<>();
    public MutableLiveData<Boolean>    isUsePlayButton        = new MutableLiveData<>();
    public MutableLiveData<Boolean>    isUseBackLightButton   = new MutableLiveData<>();
    public MutableLiveData<Boolean>    isUseFlipButton        = new MutableLiveData<>();

    public MutableLiveData<Boolean>    isFullScreen           = new MutableLiveData<>();
    public MutableLiveData<Boolean>    isEnableRotation       = new MutableLiveData<>();

    public MutableLiveData<Integer>    backLightMode          = new MutableLiveData<>();
    public MutableLiveData<ViewModeType> viewMode              = new MutableLiveData<>();

    /**
     * Elapsed-realtime timestamp taken at construction; addAppRunCount measures against it.
     */
    private final MutableLiveData<Long> appStartTime = new MutableLiveData<>();

    /**
     * saveBitmap is recycled only in onCleared, while bitmap is also recycled whenever play/pause
     * leaves preview.
     */
    public Bitmap saveBitmap;
    public Bitmap bitmap;

    public float savedBrightness;
    public float stillBrightness;

    public int surfaceHeight;
    public int surfaceWidth;

    public MutableLiveData<Integer>    lastZoomVal            = new MutableLiveData<>();
    public MutableLiveData<Float>      scaleFactor            = new MutableLiveData<>();
    public MutableLiveData<Boolean>    isScaleTouch           = new MutableLiveData<>();
    public MutableLiveData<Integer>    inverseFactor          = new MutableLiveData<>();

    private final PreferenceRepository preferenceRepository;

    public ScanViewModel(PreferenceRepository preferenceRepository) {
        this.preferenceRepository = preferenceRepository;

        appStartTime.setValue(SystemClock.elapsedRealtime());
        viewMode.setValue(ViewModeType.VIEW_MODE_PREVIEW);
        isFullScreen.setValue(false);
        isEnableRotation.setValue(false);
        // When the back-light button is disabled, the mode starts as user-off rather than default.
        backLightMode.setValue(!isUseBackLightButton() ? BACK_LIGHT_USER_OFF : BACK_LIGHT_DEFAULT);

        lastZoomVal.setValue(getLastZoomVal());

        isUseBrightness.setValue(isUseBrightness());
        isUseZoomSeek.setValue(isUseZoomSeek());
        isUseFullScreenButton.setValue(isUseFullScreenButton());
        isUseCaptureButton.setValue(isUseCaptureButton());
        isUseGalleryButton.setValue(isUseGalleryButton());
        isUseScaleButton.setValue(isUseScaleButton());
        isUsePlayButton.setValue(isUsePlayButton());
        isUseBackLightButton.setValue(isUseBackLightButton());
        isUseFlipButton.setValue(isUseFlipButton());

        // Besides the preference, this flag also depends on the platform version (see
        // isUseRotateButton).
        isUseRotateButton.setValue(isUseRotateButton());

        isScaleTouch.setValue(false);

        // Starts from the stored zoom, for example a stored zoom of 5 gives (5 + 10) / 10 = 1.5.
        scaleFactor.setValue((getLastZoomVal() + SEEKBAR_SCALE_FACTOR)/(float)SEEKBAR_SCALE_FACTOR);
        // 1 means not flipped, and toggleInverse flips the sign between 1 and -1.
        inverseFactor.setValue(1);

        // Each case re-reads its value through the repository instead of using the pref argument.
        // Keys not listed here are ignored.
        this.preferenceListener = (pref, key) -> {
            switch (key) {
                case "KEY_USE_BRIGHTNESS":
                    isUseBrightness.setValue(isUseBrightness());
                    break;
                case "use_zoom_seek":
                    isUseZoomSeek.setValue(isUseZoomSeek());
                    break;
                case "use_rotate_lock_button":
                    isUseRotateButton.setValue(isUseRotateButton());
                    break;
                case "use_full_screen_button":
                    isUseFullScreenButton.setValue(isUseFullScreenButton());
                    break;
                case "use_capture_button":
                    isUseCaptureButton.setValue(isUseCaptureButton());
                    break;
                case "use_gallery_button":
                    isUseGalleryButton.setValue(isUseGalleryButton());
                    break;
                case "use_scale_button":
                    isUseScaleButton.setValue(isUseScaleButton());
                    break;
                case "use_play_button":
                    isUsePlayButton.setValue(isUsePlayButton());
                    break;
                case "use_back_light_button":
                    isUseBackLightButton.setValue(isUseBackLightButton());

                    // Disabling the back-light button also forces the mode to user-off, matching
                    // the rule in the constructor.
                    if (!isUseBackLightButton())
                    {
                        backLightMode.setValue(BACK_LIGHT_USER_OFF);
                    }

                    break;

                case "use_flip_button":
                    isUseFlipButton.setValue(isUseFlipButton());
                    break;
            }
        };
        preferenceRepository.setChangeListener(preferenceListener);
    }

    public ViewModeType getViewMode() {
        // Falls back to preview while no mode is set.
        if (viewMode.getValue() != null) {
            return viewMode.getValue();
        }
        return ViewModeType.VIEW_MODE_PREVIEW;
    }

    public void togglePlayPause() {
        // Preview goes to STILL_01 after the live bitmap is recycled, and STILL goes back to
        // preview. Any other mode is left as it is.
        if (getViewMode() == ViewModeType.VIEW_MODE_PREVIEW) {
            recycleBitmap();
            viewMode.setValue(ViewModeType.VIEW_MODE_STILL_01);
        } else if (getViewMode() == ViewModeType.VIEW_MODE_STILL) {
            viewMode.setValue(ViewModeType.VIEW_MODE_PREVIEW);
        }
    }

    public void toggleFullScreen() {
        // The constructor sets false, so the toggle works from the start. If the value were
        // cleared to null, the toggle would stop working.
        if (isFullScreen.getValue() != null) {
            isFullScreen.setValue(!isFullScreen.getValue());
        }
    }

    public void setFullScreen(boolean isEnable) {
        // Like the toggle, this writes nothing while the value is null.
        if (isFullScreen.getValue() != null) {
            isFullScreen.setValue(isEnable);
        }
    }

    public void toggleBackLight() {
        if (backLightMode.getValue() != null) {
            // Parity decides the switch, for example 0 % 2 == 0 gives user-on, and 1 % 2 == 1
            // gives user-off.
            if (backLightMode.getValue()%2 == 0)
                backLightMode.setValue(BACK_LIGHT_USER_ON);
            else
                backLightMode.setValue(BACK_LIGHT_USER_OFF);
        }
    }

    public void setBackLightValue(int mode) {
        backLightMode.setValue(mode);
    }

    public int getBackLightValue() {
        return backLightMode.getValue() != null ? backLightMode.getValue() : BACK_LIGHT_DEFAULT;
    }

    public void toggleRotation() {
        if (isEnableRotation.getValue() != null) {
            isEnableRotation.setValue(!isEnableRotation.getValue());
        }
    }

    public void toggleInverse() {
        if (inverseFactor.getValue() != null) {
            inverseFactor.setValue(-inverseFactor.getValue());
        }
    }

    public int getInverseFactorValue() {
        return inverseFactor.getValue() != null ? inverseFactor.getValue() : 1;
    }

    public void setScaleFactor(float factor) {
        if (scaleFactor.getValue() != null) {
            // Multiplies the current scale and clamps it to the range 1.0 to 4.0. For example, 2.0
            // * 2.5 = 5.0 becomes 4.0, and 1.2 * 0.5 = 0.6 becomes 1.0.
            float scale = Math.max(1f, Math.min(scaleFactor.getValue() * factor, (float)(SEEKBAR_ZOOM_MAX + SEEKBAR_SCALE_FACTOR)/SEEKBAR_SCALE_FACTOR));
            LogUtil.e(TAG, "setScaleFactor : scale = " + scale);
            scaleFactor.setValue(scale);
        }
    }

    public void setScaleTouch(boolean isTouch) {
        isScaleTouch.setValue(isTouch);
    }

    public boolean isScaleTouchValue() {
        return isScaleTouch.getValue() != null && isScaleTouch.getValue();
    }

    /**
     * Writes only the preference, so neither the lastZoomVal LiveData nor scaleFactor changes
     * here.
     */
    public void setLastZoomVal(int zoomVal) {
        preferenceRepository.setLastZoomVal(zoomVal);
    }

    public int getLastZoomVal() {
        return preferenceRepository.getLastZoomVal();
    }

    public boolean isUseBrightness() {
        return preferenceRepository.isUseBrightnessSeek();
    }

    public boolean isUseZoomSeek() {
        return preferenceRepository.isUseZoomSeek();
    }

    public boolean isUseRotateButton() {
        // Below Lollipop this is always false, whatever the preference says.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && preferenceRepository.isUseRotateLockButton();
    }

    public boolean isUseFullScreenButton() {
        return preferenceRepository.isUseFullScreenButton();
    }

    public boolean isUseCaptureButton() {
        return preferenceRepository.isUseCaptureButton();
    }

    public boolean isUseGalleryButton() {
        return preferenceRepository.isUseGalleryButton();
    }

    public boolean isUseScaleButton() {
        return preferenceRepository.isUseScaleButton();
    }

    public boolean isUsePlayButton() {
        return preferenceRepository.isUsePlayButton();
    }

    public boolean isUseBackLightButton() {
        return preferenceRepository.isUseBackLightButton();
    }

    public boolean isUseFlipButton() {
        return preferenceRepository.isUseFlipButton();
    }

    public void setLastUseVersion(int versionCode) {
        preferenceRepository.setLastUseVersion(versionCode);
    }

    public int getLastUseVersion() {
        return preferenceRepository.getLastUseVersion();
    }

    public void recycleBitmap() {
        // Setting the field to null after recycling means a second call does nothing and no later
        // code reaches a recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void recycleSaveBitmap() {
        // Same guard as recycleBitmap, applied to the saved frame.
        if (saveBitmap != null && !saveBitmap.isRecycled()) {
            saveBitmap.recycle();
            saveBitmap = null;
        }
    }

    /**
     * Counts a run only once more than four minutes have passed since the view model started.
     */
    public void addAppRunCount() {
        // The elapsed time must exceed 240000 ms. For example, with a start of 10000 and a current
        // time of 250000, the difference of 240000 is not counted.
        if (appStartTime.getValue() != null && (SystemClock.elapsedRealtime() - appStartTime.getValue() > MIN_DELAY_TIME)) {
            preferenceRepository.addAppRunCount();
        }
    }

    @Override
    protected void onCleared() {
        // Both bitmaps are released when the view model is cleared, so neither outlives the
        // screen's ViewModel scope.
        recycleSaveBitmap();
        recycleBitmap();
        super.onCleared();
    }
}
