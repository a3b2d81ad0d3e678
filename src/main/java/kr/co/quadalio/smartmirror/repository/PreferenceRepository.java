/*
 * Wraps PreferenceUtil to read and write the mirror's settings in one SharedPreferences file. The
 * on/off flags use this class's own keys, brightness uses PreferenceUtil's key, and zoom, run
 * count and error count go through PreferenceUtil's own accessors. Each setter writes straight
 * through, and setChangeListener keeps at most one registered listener, which hears the key of
 * each write that changes a value in that file.
 */
package kr.co.quadalio.smartmirror.repository;

import android.content.Context;
import android.content.SharedPreferences;

import kr.co.quadalio.smartmirror.util.PreferenceUtil;

/**
 * Stored settings of the mirror, kept in PreferenceUtil's file; each control flag defaults to on.
 */
public class PreferenceRepository {
    /**
     * Public so other code, such as the repository test, can open the same file directly with
     * Context.getSharedPreferences.
     */
    public static final String PREF_NAME = PreferenceUtil.PREF_NAME;

    /**
     * Keys of the on/off flags; each getter below reads its key with a default of true, so a flag
     * that was never written counts as switched on.
     */
    private static final String KEY_USE_ZOOM_SEEK = "use_zoom_seek";
    private static final String KEY_USE_ROTATE_LOCK_BUTTON = "use_rotate_lock_button";
    private static final String KEY_USE_FULL_SCREEN_BUTTON = "use_full_screen_button";
    private static final String KEY_USE_CAPTURE_BUTTON = "use_capture_button";
    private static final String KEY_USE_GALLERY_BUTTON = "use_gallery_button";
    private static final String KEY_USE_SCALE_BUTTON = "use_scale_button";
    private static final String KEY_USE_PLAY_BUTTON = "use_play_button";
    private static final String KEY_USE_BACK_LIGHT_BUTTON = "use_back_light_button";
    private static final String KEY_USE_FLIP_BUTTON = "use_flip_button";
    /**
     * Holds an int that reads back as 0 until setLastUseVersion writes one.
     */
    private static final String KEY_LAST_USE_VERSION = "KEY_LAST_USE_VERSION";

    private final PreferenceUtil preferenceUtil;

    // SharedPreferences holds its listeners weakly, so the one registered is kept here.
    private SharedPreferences.OnSharedPreferenceChangeListener changeListener;

    public PreferenceRepository(Context context) {
        preferenceUtil = PreferenceUtil.getInstance(context, PREF_NAME);
    }

    /**
     * The previously held listener is unregistered before the new one is registered and stored, so
     * changes reach only the latest one; passing the same listener again unregisters it and then
     * registers it anew.
     */
    public void setChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (changeListener != null) {
            preferenceUtil.getPreference().unregisterOnSharedPreferenceChangeListener(changeListener);
        }
        changeListener = listener;
        preferenceUtil.getPreference().registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Zoom, run count and error count go through PreferenceUtil's own methods, so their keys and
     * defaults live there; the repository test expects a last zoom of 0 when nothing was saved.
     */
    public void setLastZoomVal(int zoomVal) {
        preferenceUtil.setLastZoomVal(zoomVal);
    }

    public int getLastZoomVal() {
        return preferenceUtil.getLastZoomVal();
    }

    public void addAppRunCount() {
        preferenceUtil.addAppRunCount();
    }

    public int getAppRunCount() {
        return preferenceUtil.getAppRunCount();
    }

    public int getErrorCount() {
        return preferenceUtil.getErrorCount();
    }

    public void setLastUseVersion(int versionCode) {
        preferenceUtil.setPreference(KEY_LAST_USE_VERSION, versionCode);
    }

    public int getLastUseVersion() {
        return preferenceUtil.getPreference(KEY_LAST_USE_VERSION, 0);
    }

    /**
     * Brightness is the one flag read through PreferenceUtil's accessor and written under
     * PreferenceUtil.KEY_USE_BRIGHTNESS, so code that writes that key through PreferenceUtil
     * directly changes what this getter returns.
     */
    public boolean isUseBrightnessSeek() {
        return preferenceUtil.isUseBrightness();
    }

    public void setUseBrightnessSeek(boolean use) {
        preferenceUtil.setPreference(PreferenceUtil.KEY_USE_BRIGHTNESS, use);
    }

    /**
     * Like every flag below: a plain boolean under this class's key, defaulting to true.
     */
    public boolean isUseZoomSeek() {
        return preferenceUtil.getPreference(KEY_USE_ZOOM_SEEK, true);
    }

    public void setUseZoomSeek(boolean use) {
        preferenceUtil.setPreference(KEY_USE_ZOOM_SEEK, use);
    }

    public boolean isUseRotateLockButton() {
        return preferenceUtil.getPreference(KEY_USE_ROTATE_LOCK_BUTTON, true);
    }

    public void setUseRotateLockButton(boolean use) {
        preferenceUtil.setPreference(KEY_USE_ROTATE_LOCK_BUTTON, use);
    }

    public boolean isUseFullScreenButton() {
        return preferenceUtil.getPreference(KEY_USE_FULL_SCREEN_BUTTON, true);
    }

    public void setUseFullScreenButton(boolean use) {
        preferenceUtil.setPreference(KEY_USE_FULL_SCREEN_BUTTON, use);
    }

    public boolean isUseCaptureButton() {
        return preferenceUtil.getPreference(KEY_USE_CAPTURE_BUTTON, true);
    }

    public void setUseCaptureButton(boolean use) {
        preferenceUtil.setPreference(KEY_USE_CAPTURE_BUTTON, use);
    }

    public boolean isUseGalleryButton() {
        return preferenceUtil.getPreference(KEY_USE_GALLERY_BUTTON, true);
    }

    public void setUseGalleryButton(boolean use) {
        preferenceUtil.setPreference(KEY_USE_GALLERY_BUTTON, use);
    }

    public boolean isUseScaleButton() {
        return preferenceUtil.getPreference(KEY_USE_SCALE_BUTTON, true);
    }

    public void setUseScaleButton(boolean use) {
        preferenceUtil.setPreference(KEY_USE_SCALE_BUTTON, use);
    }

    public boolean isUsePlayButton() {
        return preferenceUtil.getPreference(KEY_USE_PLAY_BUTTON, true);
    }

    public void setUsePlayButton(boolean use) {
        preferenceUtil.setPreference(KEY_USE_PLAY_BUTTON, use);
    }

    public boolean isUseBackLightButton() {
        return preferenceUtil.getPreference(KEY_USE_BACK_LIGHT_BUTTON, true);
    }

    public void setUseBackLightButton(boolean use) {
        preferenceUtil.setPreference(KEY_USE_BACK_LIGHT_BUTTON, use);
    }

    public boolean isUseFlipButton() {
        return preferenceUtil.getPreference(KEY_USE_FLIP_BUTTON, true);
    }

    public void setUseFlipButton(boolean use) {
        preferenceUtil.setPreference(KEY_USE_FLIP_BUTTON, use);
    }
}
