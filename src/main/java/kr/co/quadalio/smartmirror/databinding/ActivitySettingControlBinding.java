/*
 * Gives typed access to every view of the activity_setting_control layout through public final
 * fields. Instances are created either by inflating R.layout.activity_setting_control or by
 * binding a view already inflated from it. Overloads without a component look up
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads that accept one,
 * which call ViewDataBinding.inflateInternal or ViewDataBinding.bind. The class is abstract:
 * ActivitySettingControlBindingImpl resolves the views from the inflated tree and hands them to
 * the protected constructor, which assigns each field once.
 */
package kr.co.quadalio.smartmirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import kr.co.quadalio.smartmirror.R;

/**
 * Shares many field names with ActivityScanBinding, but neither type extends the other. This one
 * has no surfaceView, textureView or adViewContainer, so code cannot move between the two without
 * checking each field it uses.
 */
public abstract class ActivitySettingControlBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnBackLight;

  @NonNull
  public final ImageButton btnBrightness;

  @NonNull
  public final ImageButton btnCapture;

  @NonNull
  public final ImageButton btnFlip;

  @NonNull
  public final ImageButton btnFullScreen;

  @NonNull
  public final ImageButton btnGallery;

  @NonNull
  public final ImageButton btnPlay;

  @NonNull
  public final ImageButton btnRotation;

  @NonNull
  public final ImageButton btnSettings;

  @NonNull
  public final ImageButton btnZoom;

  @NonNull
  public final ViewPager2 guideViewPager;

  @NonNull
  public final AppCompatImageView ivDesc;

  @NonNull
  public final ConstraintLayout layoutBottom;

  @NonNull
  public final ConstraintLayout layoutControlButton;

  @NonNull
  public final LinearLayout layoutDesc;

  @NonNull
  public final LinearLayout layoutGuide;

  @NonNull
  public final ConstraintLayout layoutMiddle;

  @NonNull
  public final FrameLayout layoutRight;

  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final ConstraintLayout layoutTop;

  @NonNull
  public final ConstraintLayout layoutZoom;

  @NonNull
  public final SeekBar seekBrightness;

  @NonNull
  public final SeekBar seekZoom;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvScale;

  /**
   * Protected in an abstract class, so it runs only as part of a subclass. The first three
   * arguments go to ViewDataBinding, and each view lands in the field of the same name.
   */
  protected ActivitySettingControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnBackLight, ImageButton btnBrightness, ImageButton btnCapture,
      ImageButton btnFlip, ImageButton btnFullScreen, ImageButton btnGallery, ImageButton btnPlay,
      ImageButton btnRotation, ImageButton btnSettings, ImageButton btnZoom,
      ViewPager2 guideViewPager, AppCompatImageView ivDesc, ConstraintLayout layoutBottom,
      ConstraintLayout layoutControlButton, LinearLayout layoutDesc, LinearLayout layoutGuide,
      ConstraintLayout layoutMiddle, FrameLayout layoutRight, ConstraintLayout layoutRoot,
      ConstraintLayout layoutTop, ConstraintLayout layoutZoom, SeekBar seekBrightness,
      SeekBar seekZoom, TextView tvDesc, TextView tvScale) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBackLight = btnBackLight;
    this.btnBrightness = btnBrightness;
    this.btnCapture = btnCapture;
    this.btnFlip = btnFlip;
    this.btnFullScreen = btnFullScreen;
    this.btnGallery = btnGallery;
    this.btnPlay = btnPlay;
    this.btnRotation = btnRotation;
    this.btnSettings = btnSettings;
    this.btnZoom = btnZoom;
    this.guideViewPager = guideViewPager;
    this.ivDesc = ivDesc;
    this.layoutBottom = layoutBottom;
    this.layoutControlButton = layoutControlButton;
    this.layoutDesc = layoutDesc;
    this.layoutGuide = layoutGuide;
    this.layoutMiddle = layoutMiddle;
    this.layoutRight = layoutRight;
    this.layoutRoot = layoutRoot;
    this.layoutTop = layoutTop;
    this.layoutZoom = layoutZoom;
    this.seekBrightness = seekBrightness;
    this.seekZoom = seekZoom;
    this.tvDesc = tvDesc;
    this.tvScale = tvScale;
  }

  @NonNull
  public static ActivitySettingControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated tree is added to root; the default component fills
    // the last argument.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_setting_control and returns the binding typed by
    // the explicit type argument.
    return ViewDataBinding.<ActivitySettingControlBinding>inflateInternal(inflater, R.layout.activity_setting_control, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettingControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component to the overload below, which inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the tree detached, so the caller places
    // getRoot() itself, for example with setContentView.
    return ViewDataBinding.<ActivitySettingControlBinding>inflateInternal(inflater, R.layout.activity_setting_control, null, false, component);
  }

  @NonNull
  public static ActivitySettingControlBinding bind(@NonNull View view) {
    // For a view already inflated from activity_setting_control, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingControlBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind returns the general type, which this cast narrows to
    // ActivitySettingControlBinding.
    return (ActivitySettingControlBinding)bind(component, view, R.layout.activity_setting_control);
  }
}
