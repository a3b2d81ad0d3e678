/*
 * Exposes the CardView root of guide_item and one bindable String, with the same inflate and bind
 * factories as the other bindings, routed to R.layout.guide_item. getItem returns whatever was
 * last stored in mItem, or null before any set. GuideItemBindingImpl supplies setItem, which also
 * schedules the text update.
 */
package kr.co.quadalio.smartmirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.quadalio.smartmirror.R;

public abstract class GuideItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView guideItem;

  @Bindable
  protected String mItem;

  protected GuideItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView guideItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideItem = guideItem;
  }

  /**
   * GuideItemBindingImpl stores the value, flags it dirty and requests a rebind, so the text
   * changes on the next pass.
   */
  public abstract void setItem(@Nullable String item);

  @Nullable
  public String getItem() {
    return mItem;
  }

  @NonNull
  public static GuideItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GuideItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates guide_item and returns its binding, typed by the explicit type
    // argument.
    return ViewDataBinding.<GuideItemBinding>inflateInternal(inflater, R.layout.guide_item, root, attachToRoot, component);
  }

  @NonNull
  public static GuideItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GuideItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false leaves the item detached, so the caller is responsible for adding
    // getRoot() to a container.
    return ViewDataBinding.<GuideItemBinding>inflateInternal(inflater, R.layout.guide_item, null, false, component);
  }

  @NonNull
  public static GuideItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GuideItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the general result of ViewDataBinding.bind for R.layout.guide_item.
    return (GuideItemBinding)bind(component, view, R.layout.guide_item);
  }
}
