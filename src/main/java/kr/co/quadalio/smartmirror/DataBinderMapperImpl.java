/*
 * Picks the binding class for an inflated layout: a layout id is accepted only together with one
 * exact tag string on its root view, and getDataBinder either returns a new binding wrapping that
 * view or throws.
 */
package kr.co.quadalio.smartmirror;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kr.co.quadalio.smartmirror.databinding.ActivityScanBindingImpl;
import kr.co.quadalio.smartmirror.databinding.ActivitySettingControlBindingImpl;
import kr.co.quadalio.smartmirror.databinding.GuideItemBindingImpl;

/**
 * The layout-to-binding map that the data-binding compiler would generate: it checks the root's
 * layout tag and creates the binding class of that layout.
 */
public class DataBinderMapperImpl {

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag is read first because every branch compares against it; an untagged root fails
        // here with its own message before any id is checked.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Both the id and the tag must match, so a root whose tag is a different string falls
        // through to the exception below.
        if (layoutId == R.layout.activity_scan && "layout/activity_scan_0".equals(tag)) {
            return new ActivityScanBindingImpl(component, view);
        }
        if (layoutId == R.layout.activity_setting_control && "layout/activity_setting_control_0".equals(tag)) {
            return new ActivitySettingControlBindingImpl(component, view);
        }
        if (layoutId == R.layout.guide_item && "layout/guide_item_0".equals(tag)) {
            return new GuideItemBindingImpl(component, view);
        }
        // Reached for an unknown layout id or a mismatched tag; the message carries both to show
        // which one failed.
        throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
    }
}
