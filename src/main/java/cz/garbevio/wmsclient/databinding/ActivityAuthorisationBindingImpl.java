/*
 * Wires the activity_authorisation views into the fields of its abstract parent and passes
 * rebinding down to the included app bar binding. The static block describes the layout once for
 * all instances: slot 0 is the root, slot 1 the app_bar_main include, slot 2 the view with id
 * nav_view. mapBindings fills an Object array in that order, and the private constructor casts
 * each slot. The dirty-flag long records pending work: invalidateAll sets it, a change from the
 * included binding sets bit 0x1, and executeBindings clears it before running the included
 * binding.
 */
package cz.garbevio.wmsclient.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.garbevio.wmsclient.BR;
import cz.garbevio.wmsclient.R;

public class ActivityAuthorisationBindingImpl extends ActivityAuthorisationBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three slots in total; the include entry says the view in slot 0 contains app_bar_main,
        // which goes into slot 1.
        sIncludes = new IncludedLayouts(3);
        sIncludes.setIncludes(0,
                new String[] {"app_bar_main"},
                new int[] {1},
                new int[] {R.layout.app_bar_main});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_view, 2);
    }

    public ActivityAuthorisationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings has to run inside the this(...) argument, because Java allows no statement
        // before that call and the super call needs the views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityAuthorisationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 gives one observed field, the included app bar, which
        // onFieldChange sees as localFieldId 0.
        super(bindingComponent, root, 1
            , (cz.garbevio.wmsclient.databinding.AppBarMainBinding) bindings[1]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (com.google.android.material.navigation.NavigationView) bindings[2]
            );
        // Registers the included binding as a child, so its changes reach onFieldChange and its
        // bindings run together with this one.
        setContainedBinding(this.appBarMain);
        this.drawerLayout.setTag(null);
        // Attaches this binding to the root view so a later bind on that same view finds it.
        setRootTag(root);
        // Comes last because it touches appBarMain and schedules a rebind, both of which need the
        // fields already set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with bit 0x2 alone, so right after
                // construction hasPendingBindings reports true until executeBindings sets the
                // flags to 0.
                mDirtyFlags = 0x2L;
        }
        appBarMain.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts too: flags of 0 with an app bar that still
        // has work pending still return true.
        if (appBarMain.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        appBarMain.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAppBarMain((cz.garbevio.wmsclient.databinding.AppBarMainBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAppBarMain(cz.garbevio.wmsclient.databinding.AppBarMainBinding AppBarMain, int fieldId) {
        switch (fieldId) {
            // Only BR._all marks the app bar dirty; any other field id is ignored and reported
            // back as false.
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
            // Flags are cleared before the child pass, so a change that arrives during that pass
            // sets a new bit rather than being wiped.
            mDirtyFlags = 0;
        }
        executeBindingsOn(appBarMain);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and stores nothing.
        return true;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appBarMain
        flag 1 (0x2L): null
    flag mapping end*/
}
