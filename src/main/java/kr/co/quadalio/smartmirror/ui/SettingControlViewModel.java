/*
 * Holds one on/off flag per settings control. Each flag is kept both in PreferenceRepository and
 * in a LiveData that the settings activity observes. The constructor seeds every LiveData from the
 * repository. Each toggle reads the stored value, inverts it, writes it back and then sets it on
 * the LiveData, so storage and screen change together. The two get...Value methods return the
 * current LiveData value, with true as the fallback.
 */
package kr.co.quadalio.smartmirror.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kr.co.quadalio.smartmirror.repository.PreferenceRepository;

public class SettingControlViewModel extends ViewModel {
    private static final String TAG = "SettingControlViewModel";

    /**
     * Public so the activity can observe them; they should change only through the toggle methods
     * so that they keep matching what is stored.
     */
    public MutableLiveData<Boolean> isUseBrightness = new MutableLiveData<>();
    public MutableLiveData<Boolean> isUseZoom = new MutableLiveData<>();
    public MutableLiveData<Boolean> isUseFullScreen = new MutableLiveData<>();
    public MutableLiveData<Boolean> isUseRotateLock = new MutableLiveData<>();
    public MutableLiveData<Boolean> isUseCapture = new MutableLiveData<>();
    public MutableLiveData<Boolean> isUseGallery = new MutableLiveData<>();
    public MutableLiveData<Boolean> isUseScale = new MutableLiveData<>();
    public MutableLiveData<Boolean> isUsePlay = new MutableLiveData<>();
    public MutableLiveData<Boolean> isUseBackLight = new MutableLiveData<>();
    public MutableLiveData<Boolean> isUseFlip = new MutableLiveData<>();

    private final PreferenceRepository preferenceRepository;

    /**
     * setValue has to run on the main thread. ViewModelProvider builds this object from the
     * activity's onCreate, which runs there.
     */
    public SettingControlViewModel(PreferenceRepository preferenceRepository) {
        this.preferenceRepository = preferenceRepository;

        this.isUseBrightness.setValue(this.isUseBrightnessSeek());
        this.isUseZoom.setValue(this.isUseZoomSeek());
        this.isUseFullScreen.setValue(this.isUseFullScreenButton());
        this.isUseRotateLock.setValue(this.isUseRotateLockButton());
        this.isUseCapture.setValue(this.isUseCaptureButton());
        this.isUseGallery.setValue(this.isUseGalleryButton());
        this.isUseScale.setValue(this.isUseScaleButton());
        this.isUsePlay.setValue(this.isUsePlayButton());
        this.isUseBackLight.setValue(this.isUseBackLightButton());
        this.isUseFlip.setValue(this.isUseFlipButton());
    }

    /**
     * Returns the LiveData value, or true when no value has been set.
     */
    public boolean getUseBrightnessValue() {
        // 초기화 기본값 true
        if(isUseBrightness.getValue() != null){
            return isUseBrightness.getValue();
        }

        return true;
    }

    public boolean getUseZoomValue() {
        // 초기화 기본값 true
        if(isUseZoom.getValue() != null){
            return isUseZoom.getValue();
        }

        return true;
    }

    /**
     * The current state is read from the repository, not the LiveData, so a toggle always inverts
     * what is stored. Example: stored false becomes true, both in the repository and in the
     * LiveData.
     */
    public void toggleUseBrightnessSeek() {
        this.setUseBrightnessSeek(!this.isUseBrightnessSeek());
    }

    public void toggleUseZoomSeek() {
        this.setUseZoomSeek(!this.isUseZoomSeek());
    }

    public void toggleUseFullScreenButton() {
        this.setUseFullScreenButton(!this.isUseFullScreenButton());
    }

    public void toggleUseRotateLockButton() {
        this.setUseRotateLockButton(!this.isUseRotateLockButton());
    }

    public void toggleUseCaptureButton() {
        this.setUseCaptureButton(!this.isUseCaptureButton());
    }

    public void toggleUseGalleryButton() {
        this.setUseGalleryButton(!this.isUseGalleryButton());
    }

    public void toggleUseScaleButton() {
        this.setUseScaleButton(!this.isUseScaleButton());
    }

    public void toggleUsePlayButton() {
        this.setUsePlayButton(!this.isUsePlayButton());
    }

    public void toggleUseBackLightButton() {
        this.setUseBackLightButton(!this.isUseBackLightButton());
    }

    public void toggleUseFlipButton() {
        this.setUseFlipButton(!this.isUseFlipButton());
    }

    // Prefer function
    private void setUseBrightnessSeek(boolean b) {
        // Writes storage first and then the LiveData, whose setValue calls the active observers at
        // once.
        preferenceRepository.setUseBrightnessSeek(b);
        this.isUseBrightness.setValue(b);
    }

    private boolean isUseBrightnessSeek() {
        return preferenceRepository.isUseBrightnessSeek();
    }

    private void setUseZoomSeek(boolean b) {
        preferenceRepository.setUseZoomSeek(b);
        this.isUseZoom.setValue(b);
    }

    private boolean isUseZoomSeek() {
        return preferenceRepository.isUseZoomSeek();
    }

    private void setUseFullScreenButton(boolean b) {
        preferenceRepository.setUseFullScreenButton(b);
        this.isUseFullScreen.setValue(b);
    }

    private boolean isUseFullScreenButton() {
        return preferenceRepository.isUseFullScreenButton();
    }

    private void setUseRotateLockButton(boolean b) {
        preferenceRepository.setUseRotateLockButton(b);
        this.isUseRotateLock.setValue(b);
    }

    private boolean isUseRotateLockButton() {
        return preferenceRepository.isUseRotateLockButton();
    }

    private void setUseCaptureButton(boolean b) {
        preferenceRepository.setUseCaptureButton(b);
        this.isUseCapture.setValue(b);
    }

    private boolean isUseCaptureButton() {
        return preferenceRepository.isUseCaptureButton();
    }

    private void setUseGalleryButton(boolean b) {
        preferenceRepository.setUseGalleryButton(b);
        this.isUseGallery.setValue(b);
    }

    private boolean isUseGalleryButton() {
        return preferenceRepository.isUseGalleryButton();
    }
    private void setUseScaleButton(boolean b) {
        preferenceRepository.setUseScaleButton(b);
        this.isUseScale.setValue(b);
    }

    private boolean isUseScaleButton() {
        return preferenceRepository.isUseScaleButton();
    }

    private void setUsePlayButton(boolean b) {
        preferenceRepository.setUsePlayButton(b);
        this.isUsePlay.setValue(b);
    }

    private boolean isUsePlayButton() {
        return preferenceRepository.isUsePlayButton();
    }

    private void setUseBackLightButton(boolean b) {
        preferenceRepository.setUseBackLightButton(b);
        this.isUseBackLight.setValue(b);
    }

    private boolean isUseBackLightButton() {
        return preferenceRepository.isUseBackLightButton();
    }

    private void setUseFlipButton(boolean b) {
        preferenceRepository.setUseFlipButton(b);
        this.isUseFlip.setValue(b);
    }

    private boolean isUseFlipButton() {
        return preferenceRepository.isUseFlipButton();
    }
}
