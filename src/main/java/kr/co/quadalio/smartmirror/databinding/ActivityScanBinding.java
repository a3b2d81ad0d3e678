/*
 * Exposes each view of the activity_scan layout as a public final field and offers static
 * factories that produce an instance either by inflating that layout or by binding a view already
 * inflated from it. The inflate and bind overloads without a component fetch
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads that take one.
 * Those overloads hand off to ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_scan. The class is abstract: ActivityScanBindingImpl resolves the views and
 * passes them to the protected constructor, which stores each one once.
 */
package kr.co.quadalio.smartmirror.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.quadalio.smartmirror.R;

public abstract class ActivityScanBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final ImageButton btnBackLight;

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
  public final ConstraintLayout layoutBottom;

  @NonNull
  public final ConstraintLayout layoutControlButton;

  @NonNull
  public final ConstraintLayout layoutMiddle;

  @NonNull
  public final FrameLayout layoutRight;

  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final ConstraintLayout layoutTop;

  @NonNull
  public final ConstraintLayout layoutTopRight;

  @NonNull
  public final SeekBar seekBrightness;

  @NonNull
  public final SeekBar seekZoom;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final TextureView textureView;

  @NonNull
  public final TextView tvScale;

  @NonNull
  public final TextView tvZoom;

  /**
   * The class is abstract, so this runs only as part of a subclass. The first three arguments go
   * straight to ViewDataBinding, and each view argument is assigned to the field of the same name.
   */
  protected ActivityScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adViewContainer, ImageButton btnBackLight, ImageButton btnCapture,
      ImageButton btnFlip, ImageButton btnFullScreen, ImageButton btnGallery, ImageButton btnPlay,
      ImageButton btnRotation, ImageButton btnSettings, ConstraintLayout layoutBottom,
      ConstraintLayout layoutControlButton, ConstraintLayout layoutMiddle,
      FrameLayout layoutRight, ConstraintLayout layoutRoot, ConstraintLayout layoutTop,
      ConstraintLayout layoutTopRight, SeekBar seekBrightness, SeekBar seekZoom,
      SurfaceView surfaceView, TextureView textureView, TextView tvScale, TextView tvZoom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adViewContainer = adViewContainer;
    this.btnBackLight = btnBackLight;
    this.btnCapture = btnCapture;
    this.btnFlip = btnFlip;
    this.btnFullScreen = btnFullScreen;
    this.btnGallery = btnGallery;
    this.btnPlay = btnPlay;
    this.btnRotation = btnRotation;
    this.btnSettings = btnSettings;
    this.layoutBottom = layoutBottom;
    this.layoutControlButton = layoutControlButton;
    this.layoutMiddle = layoutMiddle;
    this.layoutRight = layoutRight;
    this.layoutRoot = layoutRoot;
    this.layoutTop = layoutTop;
    this.layoutTopRight = layoutTopRight;
    this.seekBrightness = seekBrightness;
    this.seekZoom = seekZoom;
    this.surfaceView = surfaceView;
    this.textureView = textureView;
    this.tvScale = tvScale;
    this.tvZoom = tvZoom;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so callers need not pass one; attachToRoot decides whether the
    // inflated layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_scan and returns its binding, typed as
    // ActivityScanBinding by the explicit type argument.
    return ViewDataBinding.<ActivityScanBinding>inflateInternal(inflater, R.layout.activity_scan, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component. The overload it reaches passes a null parent and false,
    // so the returned tree is detached and the caller has to place getRoot() in a container
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityScanBinding>inflateInternal(inflater, R.layout.activity_scan, null, false, component);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View view) {
    // Binds a view already inflated from activity_scan, for example one set with setContentView,
    // using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityScanBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a general ViewDataBinding for R.layout.activity_scan, which this cast
    // narrows to this type.
    return (ActivityScanBinding)bind(component, view, R.layout.activity_scan);
  }
}
