/*
 * Links the app_bar_helios_client views to the fields of its abstract parent and passes rebinding
 * on to the included content binding. Five slots describe the layout: 0 the CoordinatorLayout
 * root, 1 the content_helios_client include, and 2 to 4 the views with ids toolbar, layout and
 * toolbar_title. The root is kept privately as mboundView0 because the parent class does not
 * expose it. A dirty-flag long records pending work, set by invalidateAll or by a change in the
 * include and cleared by executeBindings before it runs the include.
 */
package cz.garbevio.wmsclient.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.garbevio.wmsclient.BR;
import cz.garbevio.wmsclient.R;

public class AppBarHeliosClientBindingImpl extends AppBarHeliosClientBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five slots: the root, one include, and three views looked up by id.
        sIncludes = new IncludedLayouts(5);
        sIncludes.setIncludes(0,
                new String[] {"content_helios_client"},
                new int[] {1},
                new int[] {R.layout.content_helios_client});
        // Each id is mapped to a fixed slot; the constructor below reads exactly these indexes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.layout, 3);
        sViewsWithIds.put(R.id.toolbar_title, 4);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public AppBarHeliosClientBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings runs within the this(...) argument, since the super call needs the views and
        // no statement may come before it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private AppBarHeliosClientBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not the slot order: layout comes from
        // slot 3 before toolbar from slot 2, and swapping them would fail at the casts.
        super(bindingComponent, root, 1
            , (cz.garbevio.wmsclient.databinding.ContentHeliosClientBinding) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Registers the content binding as a child so its changes and binding passes go through
        // this object.
        setContainedBinding(this.contentHelios);
        // Root CoordinatorLayout from slot 0, held here because the parent has no field for it.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so a later bind on it returns this instance.
        setRootTag(root);
        // Must follow the field assignments, since it calls contentHelios and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones start value, leaving 0x2 right after construction, so
                // bindings count as pending until the first executeBindings.
                mDirtyFlags = 0x2L;
        }
        contentHelios.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the content binding alone is enough: own flags 0 with a dirty include
        // still gives true.
        if (contentHelios.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        contentHelios.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeContentHelios((cz.garbevio.wmsclient.databinding.ContentHeliosClientBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContentHelios(cz.garbevio.wmsclient.databinding.ContentHeliosClientBinding ContentHelios, int fieldId) {
        switch (fieldId) {
            // Only BR._all sets bit 0x1; any other field id is ignored and returns false.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared before the include runs, so a change raised during that pass sets a fresh
            // bit.
            mDirtyFlags = 0;
        }
        executeBindingsOn(contentHelios);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id and keeps nothing.
        return true;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contentHelios
        flag 1 (0x2L): null
    flag mapping end*/
}
