/*
 * Connects the activity_helios_client views to the fields of its abstract parent and passes
 * rebinding to the included app bar binding. The layout needs two slots: slot 0 is the root
 * DrawerLayout and slot 1 the app_bar_helios_client include. No view is picked out by id alone, so
 * sViewsWithIds stays null. The dirty-flag long tracks pending work: invalidateAll sets bit 0x2, a
 * change in the include sets bit 0x1, and executeBindings resets it to 0 before running the
 * include's bindings.
 */
package cz.garbevio.wmsclient.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.garbevio.wmsclient.BR;
import cz.garbevio.wmsclient.R;

public class ActivityHeliosClientBindingImpl extends ActivityHeliosClientBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Two slots: the include list says the view in slot 0 contains app_bar_helios_client,
        // which mapBindings stores in slot 1.
        sIncludes = new IncludedLayouts(2);
        sIncludes.setIncludes(0,
                new String[] {"app_bar_helios_client"},
                new int[] {1},
                new int[] {R.layout.app_bar_helios_client});
        sViewsWithIds = null;
    }

    public ActivityHeliosClientBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The view array is built inside the this(...) argument, because the super call needs the
        // views and nothing may run before it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityHeliosClientBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, the included app bar, known to onFieldChange as localFieldId
        // 0.
        super(bindingComponent, root, 1
            , (cz.garbevio.wmsclient.databinding.AppBarHeliosClientBinding) bindings[1]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            );
        // Makes the included binding a child of this one, so its change notices and its binding
        // passes run through this object.
        setContainedBinding(this.appBarHeslios);
        this.dLayout.setTag(null);
        // Links this binding to the root view, so binding that same view again returns this
        // instance.
        setRootTag(root);
        // Placed after every field is assigned, since it calls into appBarHeslios and schedules a
        // rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // After construction mDirtyFlags holds 0x2, so hasPendingBindings is true until
                // the first executeBindings.
                mDirtyFlags = 0x2L;
        }
        appBarHeslios.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Also reports true when only the included binding is pending, for example own flags 0 but
        // a dirty app bar.
        if (appBarHeslios.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        appBarHeslios.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAppBarHeslios((cz.garbevio.wmsclient.databinding.AppBarHeliosClientBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAppBarHeslios(cz.garbevio.wmsclient.databinding.AppBarHeliosClientBinding AppBarHeslios, int fieldId) {
        switch (fieldId) {
            // Only BR._all marks the include dirty by setting bit 0x1; other ids fall through and
            // return false.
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
            // Reset happens before executing the include, so a change raised meanwhile leaves a
            // fresh bit set.
            mDirtyFlags = 0;
        }
        executeBindingsOn(appBarHeslios);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id by returning true and keeps no value.
        return true;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appBarHeslios
        flag 1 (0x2L): null
    flag mapping end*/
}
