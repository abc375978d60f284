/*
 * Maps the app_bar_main views onto the fields of its abstract parent and forwards rebinding to the
 * included content_main binding. The layout uses five slots: 0 the CoordinatorLayout root, 1 the
 * content_main include, and 2, 3 and 4 the views with ids toolbar, layout and toolbar_title.
 * mboundView0 keeps the root privately since the parent has no field for it. The dirty-flag long
 * is set by invalidateAll or by a change in the include, and executeBindings clears it before
 * running the include's bindings.
 */
package cz.garbevio.wmsclient.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.garbevio.wmsclient.BR;
import cz.garbevio.wmsclient.R;

public class AppBarMainBindingImpl extends AppBarMainBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot count five: root, one include, three id lookups.
        sIncludes = new IncludedLayouts(5);
        sIncludes.setIncludes(0,
                new String[] {"content_main"},
                new int[] {1},
                new int[] {R.layout.content_main});
        // Fixed id-to-slot pairs that the private constructor relies on when casting.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.layout, 3);
        sViewsWithIds.put(R.id.toolbar_title, 4);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public AppBarMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The view array is built in the this(...) argument because nothing may precede that call
        // and the super call needs the views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private AppBarMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go in parameter order, not slot order: layout (slot 3) precedes toolbar (slot
        // 2), so a mixed-up index breaks a cast.
        super(bindingComponent, root, 1
            , (cz.garbevio.wmsclient.databinding.ContentMainBinding) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Makes contentmain a child binding, so its change notices and its executions pass through
        // this object.
        setContainedBinding(this.contentmain);
        // Slot 0 is the root CoordinatorLayout.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Ties this binding to the root view, so a later bind on that view returns it.
        setRootTag(root);
        // Must come after every field is set, since it calls contentmain and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Leaves only bit 0x2, so a freshly built binding reports pending work until the
                // first executeBindings.
                mDirtyFlags = 0x2L;
        }
        contentmain.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Own flags of 0 still give true if contentmain has pending work.
        if (contentmain.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        contentmain.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeContentmain((cz.garbevio.wmsclient.databinding.ContentMainBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContentmain(cz.garbevio.wmsclient.databinding.ContentMainBinding Contentmain, int fieldId) {
        switch (fieldId) {
            // BR._all is the only id that sets bit 0x1; other ids return false unhandled.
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
            // Reset precedes the child pass, so a change arriving during it leaves a new bit set.
            mDirtyFlags = 0;
        }
        executeBindingsOn(contentmain);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id yields true; nothing is stored.
        return true;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contentmain
        flag 1 (0x2L): null
    flag mapping end*/
}
