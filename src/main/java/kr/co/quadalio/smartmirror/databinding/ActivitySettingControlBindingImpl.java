/*
 * Builds the concrete binding for activity_setting_control. The static table assigns slots 1 to 25
 * to the views that have ids, mapBindings fills a 26-entry array from the inflated tree, and the
 * private constructor casts those entries into the fields of ActivitySettingControlBinding. No
 * variables or observed fields exist, so mDirtyFlags only records whether the first pass is still
 * due, and executeBindings simply clears it. Every access to mDirtyFlags happens under the lock on
 * this.
 */
package kr.co.quadalio.smartmirror.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import kr.co.quadalio.smartmirror.R;

public class ActivitySettingControlBindingImpl extends ActivitySettingControlBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is kept for the root, which is why 26 slots are requested below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_root, 1);
        sViewsWithIds.put(R.id.layout_top, 2);
        sViewsWithIds.put(R.id.btn_full_screen, 3);
        sViewsWithIds.put(R.id.btn_rotation, 4);
        sViewsWithIds.put(R.id.btn_settings, 5);
        sViewsWithIds.put(R.id.layout_guide, 6);
        sViewsWithIds.put(R.id.guide_view_pager, 7);
        sViewsWithIds.put(R.id.layout_middle, 8);
        sViewsWithIds.put(R.id.btn_brightness, 9);
        sViewsWithIds.put(R.id.layout_right, 10);
        sViewsWithIds.put(R.id.seek_brightness, 11);
        sViewsWithIds.put(R.id.layout_bottom, 12);
        sViewsWithIds.put(R.id.layout_zoom, 13);
        sViewsWithIds.put(R.id.btn_zoom, 14);
        sViewsWithIds.put(R.id.seek_zoom, 15);
        sViewsWithIds.put(R.id.layout_control_button, 16);
        sViewsWithIds.put(R.id.btn_capture, 17);
        sViewsWithIds.put(R.id.btn_gallery, 18);
        sViewsWithIds.put(R.id.tv_scale, 19);
        sViewsWithIds.put(R.id.btn_play, 20);
        sViewsWithIds.put(R.id.btn_back_light, 21);
        sViewsWithIds.put(R.id.btn_flip, 22);
        sViewsWithIds.put(R.id.layout_desc, 23);
        sViewsWithIds.put(R.id.iv_desc, 24);
        sViewsWithIds.put(R.id.tv_desc, 25);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivitySettingControlBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns the slot array that the private constructor
        // consumes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ActivitySettingControlBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. For example, btnZoom is
        // tenth but reads slot 14, the number R.id.btn_zoom was given above. A local field count
        // of 0 means nothing is observed.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[21]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.ImageButton) bindings[17]
            , (android.widget.ImageButton) bindings[22]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[18]
            , (android.widget.ImageButton) bindings[20]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[14]
            , (androidx.viewpager2.widget.ViewPager2) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.SeekBar) bindings[11]
            , (android.widget.SeekBar) bindings[15]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[19]
            );
        // Slot 0 is the outer FrameLayout root. layoutRoot in slot 1 is a separate
        // ConstraintLayout found inside it, so the two are distinct views.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first pass as soon as construction ends.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the sole flag, listed as null in the mapping because the layout has no
                // variables.
                mDirtyFlags = 0x1L;
        }
        // requestRebind leaves ViewDataBinding to schedule executeBindings rather than running it
        // here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings clears the flag, and becomes true again after
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and stores nothing, since there is no variable to receive the
        // value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so this never reports a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag completes the pass; there are no binding expressions to evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
