/*
 * Binds a HeliosClientViewModel to a layout so that the progress bar mirrors the model's progress
 * item. setModel and change notifications from that item only set bits in mDirtyFlags and request
 * a rebind. executeBindings later takes a snapshot of the bits, clears them and pushes only the
 * affected values into the view. The bits are 0x1 for the progress item changing as a whole, 0x2
 * for the model being set, 0x4 for enabled, 0x8 for visibility and 0x10 for full invalidation.
 */
package cz.garbevio.wmsclient.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.garbevio.wmsclient.BR;
import cz.garbevio.wmsclient.R;

public class ContentHeliosClientBindingImpl extends ContentHeliosClientBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Puts constraintLayoutEmpty in slot 2 of the bindings array; the constructor reads slot 0
        // as the root and slot 1 as the progress bar.
        sViewsWithIds.put(R.id.constraintLayoutEmpty, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ContentHeliosClientBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ContentHeliosClientBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first rebind runs even if setModel is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing; 0x10 alone is enough because every mask in
                // executeBindings includes it.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((cz.garbevio.wmsclient.HeliosClientViewModel) variable);
        }
        else {
            // Unknown ids return false so the caller learns the variable was not applied.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable cz.garbevio.wmsclient.HeliosClientViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelProgress((cz.garbevio.wmsclient.authorisation.ModelViewItem) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a notification from the observed progress item into a dirty bit; any other field id
     * returns false and causes no rebind.
     */
    private boolean onChangeModelProgress(cz.garbevio.wmsclient.authorisation.ModelViewItem ModelProgress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.enabled) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.visibility) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock the setters use, so a bit set meanwhile
        // survives for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cz.garbevio.wmsclient.HeliosClientViewModel model = mModel;
        int modelProgressVisibility = 0;
        cz.garbevio.wmsclient.authorisation.ModelViewItem modelProgress = null;
        boolean modelProgressEnabled = false;

        // For example, an enabled change leaves 0x4, which passes 0x1f and 0x17, so enabled is
        // read and set; it fails 0x1b, so visibility is left alone.
        if ((dirtyFlags & 0x1fL) != 0) {



                if (model != null) {
                    // read model.progress
                    modelProgress = model.progress;
                }
                // Registered again on each pass so the listener follows a replaced model or
                // progress item; null is passed when the model is null.
                updateRegistration(0, modelProgress);


                if (((dirtyFlags & 0x1bL) != 0)) {
                    if (modelProgress != null) {
                        // read model.progress.visibility
                        modelProgressVisibility = modelProgress.getVisibility();
                    }
                }
                if (((dirtyFlags & 0x17L) != 0)) {
                    if (modelProgress != null) {
                        // read model.progress.enabled
                        modelProgressEnabled = modelProgress.getEnabled();
                    }
                }
        }
        // With no model or progress item the bar gets false and visibility 0, which is
        // View.VISIBLE.
        if ((dirtyFlags & 0x17L) != 0) {

            this.progressBar.setIndeterminate(modelProgressEnabled);
        }
        if ((dirtyFlags & 0x1bL) != 0) {

            this.progressBar.setVisibility(modelProgressVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
