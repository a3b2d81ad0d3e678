/*
 * Shows a screen of toggle buttons and two seek bars that switch on-screen controls on or off,
 * plus a guide pager that advances by itself. Each click or user drag calls a toggle on
 * SettingControlViewModel, which stores the flag and updates a LiveData. The observers set in
 * subscribeViewModel then repaint the matching button's border and accessibility text, so the
 * click handler never touches backgrounds itself. A main-thread MainHandler runs two timers: one
 * hides the description panel 10 s after the last tooltip, and one moves the guide pager every 5
 * s. onDestroy clears both pending messages.
 */
package kr.co.quadalio.smartmirror.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import kr.co.quadalio.smartmirror.App;
import kr.co.quadalio.smartmirror.R;
import kr.co.quadalio.smartmirror.databinding.ActivitySettingControlBinding;
import kr.co.quadalio.smartmirror.util.LogUtil;

public class SettingControlActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "SettingControlActivity";

    /**
     * Delay before MSG_HIDE_DESC hides the description panel; each new tooltip restarts it.
     */
    private static final int TIME_HIDE_DESC      = 1000 * 10; // 10초뒤 사라짐

    /**
     * Message codes dispatched in MainHandler.handleMessage; they only need to differ from each
     * other.
     */
    private static final int MSG_HIDE_DESC = 29;
    private static final int MSG_GUIDE = 30;

    /**
     * Interval between guide pages. moveNextGuide reschedules itself with this delay, so the pager
     * keeps cycling while the activity is alive.
     */
    private static final int TIME_GUIDE     = 1000 * 5;  // 5초에 한번씩

    /**
     * Set in onCreate before any other method uses it; MainHandler also reads it directly through
     * the activity.
     */
    ActivitySettingControlBinding binding;
    SettingControlViewModel viewModel;

    // 주기적으로 설명, UI 갱신
    private final Handler mMainHandler = new MainHandler(this);


    /**
     * The view model is built before initLayout, because the listeners set there call it on the
     * first click, and before subscribeViewModel, which observes it. The factory passes in the
     * application's PreferenceRepository.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingControlBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupActionBar();

        viewModel = new ViewModelProvider(this, new ViewModelFactory(((App) getApplication()).getPreferenceRepository())).get(SettingControlViewModel.class);
        initLayout();
        subscribeViewModel();
    }

    private void initLayout(){
        // The rotation button is made visible only on API 21 and up; below that its visibility
        // stays as the layout sets it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            binding.btnRotation.setVisibility(View.VISIBLE);
        }

        // 사용자 가이드
        try {
            // Copied into an ArrayList because a list from Arrays.asList cannot shrink, and the
            // next step may remove an element.
            ArrayList<String> list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.use_guide)));
            // 29버전 미만이면 마지막 가이드 제거
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                // If the array were empty this would throw; the catch below logs the error, and
                // the click listeners are still set after it.
                list.remove(list.size() -1);
            }
            // The adapter must be set before moveNextGuide runs, since that method returns at once
            // when the pager has no adapter.
            GuideAdapter guideAdapter = new GuideAdapter(list);
            binding.guideViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
            binding.guideViewPager.setAdapter(guideAdapter);
            binding.guideViewPager.setCurrentItem(0);
            binding.guideViewPager.setUserInputEnabled(true);
            binding.guideViewPager.registerOnPageChangeCallback(viewPageCallback);

            // 가이드 5초에 한번씩
            moveNextGuide(true);
        }catch (Exception ex){
            LogUtil.e(TAG, "initLayout : " + ex.getMessage());
        }

        // Kept outside the try, so a failure in the guide setup never leaves the buttons without
        // listeners.
        setOnClickListener();
    }

    /**
     * LiveData delivers its current value to each observer once the activity is started, so every
     * button is painted from the stored flags without a separate first pass. btnSettings has no
     * observer and keeps its layout background.
     */
    private void subscribeViewModel() {
        viewModel.isUseFullScreen.observe(this, (isUse) -> changeButtonBackground(binding.btnFullScreen, isUse));
        viewModel.isUseRotateLock.observe(this, (isUse) -> changeButtonBackground(binding.btnRotation, isUse));
        viewModel.isUseCapture.observe(this, (isUse) -> changeButtonBackground(binding.btnCapture, isUse));
        viewModel.isUseGallery.observe(this, (isUse) -> changeButtonBackground(binding.btnGallery, isUse));
        viewModel.isUseScale.observe(this, (isUse) -> changeButtonBackground(binding.tvScale, isUse));
        viewModel.isUsePlay.observe(this, (isUse) -> changeButtonBackground(binding.btnPlay, isUse));
        viewModel.isUseBackLight.observe(this, (isUse) -> changeButtonBackground(binding.btnBackLight, isUse));
        viewModel.isUseFlip.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isUse) {
                changeButtonBackground(binding.btnFlip, isUse);
            }
        });
        viewModel.isUseBrightness.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isUse) {
                changeButtonBackground(binding.btnBrightness, isUse);
            }
        });
        viewModel.isUseZoom.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isUse) {
                changeButtonBackground(binding.btnZoom, isUse);
            }
        });
    }

    private void setOnClickListener() {
        binding.btnFullScreen.setOnClickListener(this);
        binding.btnRotation.setOnClickListener(this);
        binding.btnSettings.setOnClickListener(this);
        binding.btnCapture.setOnClickListener(this);
        binding.btnGallery.setOnClickListener(this);
        binding.tvScale.setOnClickListener(this);
        binding.btnPlay.setOnClickListener(this);
        binding.btnBackLight.setOnClickListener(this);
        binding.btnFlip.setOnClickListener(this);
        binding.btnZoom.setOnClickListener(this);
        binding.btnBrightness.setOnClickListener(this);
        binding.seekBrightness.setOnSeekBarChangeListener(this);
        binding.seekZoom.setOnSeekBarChangeListener(this);
    }

    /**
     * Every branch except settings toggles one flag and then shows that control's tooltip; the
     * settings button only shows a tooltip. Background and description changes arrive afterwards
     * through the LiveData observers.
     */
    @Override
    public void onClick(View view){
        if(view.getId() == R.id.btn_full_screen){
            viewModel.toggleUseFullScreenButton();
            showTooltip(R.id.btn_full_screen, R.drawable.ic_fullscreen, R.string.tooltip_full_screen) ;
        }else if(view.getId() == R.id.btn_rotation){
            viewModel.toggleUseRotateLockButton();
            showTooltip(R.id.btn_rotation, R.drawable.ic_rotation_lock, R.string.tooltip_rotate) ;
        }else if(view.getId() == R.id.btn_settings){
            showTooltip(R.id.btn_settings, R.drawable.ic_settings, R.string.tooltip_setting) ;
        }else if(view.getId() == R.id.btn_capture){
            viewModel.toggleUseCaptureButton();
            showTooltip(R.id.btn_capture, R.drawable.ic_capture, R.string.tooltip_capture) ;
        }else if(view.getId() == R.id.btn_gallery){
            viewModel.toggleUseGalleryButton();
            showTooltip(R.id.btn_gallery, R.drawable.ic_gallery, R.string.tooltip_gallery) ;
        }else if(view.getId() == R.id.tv_scale){
            viewModel.toggleUseScaleButton();
            showTooltip(R.id.tv_scale, R.drawable.ic_default_scale, R.string.tooltip_default_scale) ;
        }else if(view.getId() == R.id.btn_play){
            viewModel.toggleUsePlayButton();
            showTooltip(R.id.btn_play, R.drawable.ic_pause, R.string.tooltip_pause) ;
        }else if(view.getId() == R.id.btn_back_light){
            viewModel.toggleUseBackLightButton();
            showTooltip(R.id.btn_back_light, R.drawable.ic_flash_off, R.string.tooltip_back_light) ;
        }else if(view.getId() == R.id.btn_flip){
            viewModel.toggleUseFlipButton();
            showTooltip(R.id.btn_flip, R.drawable.ic_swipe, R.string.tooltip_swipe) ;
        }else if(view.getId() == R.id.btn_brightness){
            viewModel.toggleUseBrightnessSeek();
            showTooltip(R.id.seek_brightness, R.drawable.ic_brightness, R.string.tooltip_brightness) ;
        }else if(view.getId() == R.id.btn_zoom){
            viewModel.toggleUseZoomSeek();
            showTooltip(R.id.seek_zoom, R.drawable.ic_pinch_zoom, R.string.tooltip_pinch) ;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only a user's move switches a flag; setOnClickListener registers this for both bars.
        if(fromUser) {
            // Progress 1 counts as on and any other value as off; the flag is toggled only when it
            // differs. Example: the stored flag is true and the user drags to 0, so true != false
            // and the toggle stores false; dragging to 1 instead changes nothing.
            if (seekBar.getId() == R.id.seek_brightness) {
                if(viewModel.getUseBrightnessValue() != (progress == 1)) {
                    viewModel.toggleUseBrightnessSeek();
                }
            } else if (seekBar.getId() == R.id.seek_zoom) {
                if(viewModel.getUseZoomValue() != (progress == 1)) {
                    viewModel.toggleUseZoomSeek();
                    showTooltip(R.id.seek_zoom, R.drawable.ic_pinch_zoom, R.string.tooltip_pinch) ;
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Cancels any pending hide first, so a second tap within 10 s restarts the full 10 s instead
     * of letting the older timer hide the new text early.
     */
    private void showTooltip(int id, int iconId, int descId) {
        this.removeMessage(MSG_HIDE_DESC);
        try {
            binding.layoutDesc.setVisibility(View.VISIBLE);
            binding.ivDesc.setImageResource(iconId);
            binding.tvDesc.setText(descId);

            mMainHandler.sendEmptyMessageDelayed(MSG_HIDE_DESC, TIME_HIDE_DESC);
        } catch (Exception ignore) {}
    }

    /**
     * Active flags get the active circle border and others the inactive one. The content
     * description is updated in the same pass, so what a screen reader announces matches what is
     * drawn.
     */
    private void changeButtonBackground(View view, boolean isActive) {
        if (isActive) {
            view.setBackgroundResource(R.drawable.circle_border_active);
        }else{
            view.setBackgroundResource(R.drawable.circle_border_inactive);
        }

        this.changeButtonDescription(view, isActive);
    }

    /**
     * Picks the active or inactive accessibility string for each button id. The play button gets
     * the same string in both states, and a view whose id matches no branch gets an empty
     * description.
     */
    private void changeButtonDescription(View view, boolean isActive) {
        String description = "";
        if (view.getId() == R.id.btn_full_screen) {
            if(isActive){
                description = getString(R.string.acc_setting_full_screen_active);
            }else {
                description = getString(R.string.acc_setting_full_screen_inactive);
            }
        }else if (view.getId() == R.id.btn_rotation) {
            if(isActive){
                description = getString(R.string.acc_setting_rotate_active);
            }else {
                description = getString(R.string.acc_setting_rotate_inactive);
            }
        }else if (view.getId() == R.id.btn_capture) {
            if(isActive){
                description = getString(R.string.acc_setting_save_active);
            }else {
                description = getString(R.string.acc_setting_save_inactive);
            }
        }else if (view.getId() == R.id.btn_gallery) {
            if(isActive){
                description = getString(R.string.acc_setting_gallery_active);
            }else {
                description = getString(R.string.acc_setting_gallery_inactive);
            }
        }else if (view.getId() == R.id.tv_scale) {
            if(isActive){
                description = getString(R.string.acc_setting_scale_active);
            }else {
                description = getString(R.string.acc_setting_scale_inactive);
            }
        }else if (view.getId() == R.id.btn_play) {
            description = getString(R.string.acc_setting_play_active);
        }else if (view.getId() == R.id.btn_back_light) {
            if(isActive){
                description = getString(R.string.acc_setting_back_light_active);
            }else {
                description = getString(R.string.acc_setting_back_light_inactive);
            }
        }else if (view.getId() == R.id.btn_flip) {
            if(isActive){
                description = getString(R.string.acc_setting_flip_active);
            }else {
                description = getString(R.string.acc_setting_flip_inactive);
            }
        }else if (view.getId() == R.id.btn_brightness) {
            if(isActive){
                description = getString(R.string.acc_setting_brightness_active);
            }else {
                description = getString(R.string.acc_setting_brightness_inactive);
            }
        }else if (view.getId() == R.id.btn_zoom) {
            if(isActive){
                description = getString(R.string.acc_setting_zoom_active);
            }else {
                description = getString(R.string.acc_setting_zoom_inactive);
            }
        }

        view.setContentDescription(description);
    }

    private void showMessage(int descId){
        Toast.makeText(this, descId, Toast.LENGTH_LONG).show();
    }

    /**
     * Adds the up arrow, whose tap is handled in onOptionsItemSelected; nothing happens if the
     * theme provides no action bar.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow navigates to the parent activity declared for this one; any other item
        // falls through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped so neither timer fires for a finished activity; the guide
        // message would otherwise keep rescheduling itself.
        this.removeMessage(MSG_HIDE_DESC);
        this.removeMessage(MSG_GUIDE);

        if (viewPageCallback != null){
            binding.guideViewPager.unregisterOnPageChangeCallback(viewPageCallback);
        }

        super.onDestroy();
    }

    /**
     * Each override only forwards to the base class, so page changes have no extra effect here.
     */
    ViewPager2.OnPageChangeCallback viewPageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);

        }
    };

    /**
     * With isFirst true it only schedules the first tick. Otherwise it advances one page, wrapping
     * from the last page to the first, and then schedules the next tick. Example: with 4 pages and
     * current item 3, the test 3 < 3 fails and the pager returns to 0. MainHandler calls this with
     * false on each MSG_GUIDE, which forms the 5 s loop.
     */
    public void moveNextGuide(boolean isFirst) {
        // A missing adapter means initLayout failed before setting one, so the loop is never
        // started.
        if (binding.guideViewPager.getAdapter() == null){
            return;
        }

        if (!isFirst) {
            int position = binding.guideViewPager.getCurrentItem();
            if (position < binding.guideViewPager.getAdapter().getItemCount() - 1) {
                position++;
            }else{
                position = 0;
            }

            binding.guideViewPager.setCurrentItem(position);
        }

        mMainHandler.sendEmptyMessageDelayed(MSG_GUIDE, TIME_GUIDE);
    }

    /**
     * mainHandler Message
     */
    private static class MainHandler extends Handler {
        /**
         * The weak reference lets a finished activity be garbage-collected even while delayed
         * messages are still queued.
         */
        private final WeakReference<SettingControlActivity> mActivity;

        public MainHandler(SettingControlActivity activity) {
            // Bound to the main looper so handleMessage can touch views directly.
            super(Looper.getMainLooper());
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingControlActivity activity = this.mActivity.get();
            // The activity has already been collected, so the message is dropped.
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case MSG_HIDE_DESC:
                    activity.binding.layoutDesc.setVisibility(View.INVISIBLE);
                    break;

                // ViewPager
                case MSG_GUIDE:
                    activity.moveNextGuide(false);
                    break;
            }
        }
    }

    /**
     * Posts messageCode after delayTime ms, or at once when delayTime is 0 or below. With isCheck
     * true, any pending message with the same code is removed first, so only one stays queued.
     */
    public void sendMessage(int messageCode, int delayTime, boolean isCheck){
        if(isCheck) {
            if (mMainHandler.hasMessages(messageCode)) {
                mMainHandler.removeMessages(messageCode);
            }
        }

        if (delayTime > 0){
            mMainHandler.sendEmptyMessageDelayed(messageCode, delayTime);
        }else {
            mMainHandler.sendEmptyMessage(messageCode);
        }
    }

    /**
     * Removes every pending message with this code and does nothing when none is queued.
     */
    public void removeMessage(int messageCode){
        // 이전 메세지 삭제
        if (mMainHandler.hasMessages(messageCode)){
            mMainHandler.removeMessages(messageCode);
        }
    }
}
