/*
 * Binds the views of a login-style screen to an AuthorisationViewModel and keeps both sides in
 * step. When an observable member of the viewmodel changes, onFieldChange receives the change and
 * sets a bit in mDirtyFlags. requestRebind then leads to executeBindings, which takes and clears
 * those bits under the lock, reads only the values whose bits are set, registers each observable
 * it reaches and pushes the values into the views. The four InverseBindingListener fields carry
 * data the other way, copying typed text and chosen spinner positions back into the viewmodel, and
 * clicks on logonButton reach logOn through _internalCallbackOnClick. The constructor ends with
 * invalidateAll, so the first pass reads every value and attaches every listener.
 */
package cz.garbevio.wmsclient.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.garbevio.wmsclient.BR;
import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.generated.callback.OnClickListener;

/**
 * Each observable member of the viewmodel owns a local field id from 0 to 10, and mDirtyFlags uses
 * that id's bit (0x1 up to 0x400) for a change to the whole object. Bit 0x800 marks a new
 * viewmodel, bits 0x1000 to 0x8000000 mark single properties and 0x10000000 marks a full refresh.
 * Implementing OnClickListener.Listener lets mCallback1 route clicks back to this object.
 */
public class ContentMainBindingImpl extends ContentMainBinding implements OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings is given null for them.
        sIncludes = null;
        // Maps view ids to their index in the bindings array. These seven views carry no
        // expressions and are found by id. Their indices 13 to 19 follow the 0 to 12 used by the
        // bound views, whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.constraitLayout, 13);
        sViewsWithIds.put(R.id.scrollView, 14);
        sViewsWithIds.put(R.id.constraitLayoutNested, 15);
        sViewsWithIds.put(R.id.iwIcon, 16);
        sViewsWithIds.put(R.id.tableLayout2, 17);
        sViewsWithIds.put(R.id.labelManager, 18);
        sViewsWithIds.put(R.id.tvVerze, 19);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener editLoginandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called by the text watcher that executeBindings attaches to editLogin on the
        // full-refresh pass; it copies the view's current text into editLoginModel. When viewmodel
        // or editLoginModel is null, the typed text is dropped without an error. If setText
        // reports BR.text, bit 0x100000 is raised and the next executeBindings pushes that text
        // back into editLogin.
        @Override
        public void onChange() {
            // Inverse of viewmodel.editLoginModel.text
            //         is viewmodel.editLoginModel.setText((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editLogin);
            // localize variables for thread safety
            // viewmodel.editLoginModel != null
            boolean viewmodelEditLoginModelJavaLangObjectNull = false;
            // viewmodel
            cz.garbevio.wmsclient.authorisation.AuthorisationViewModel viewmodel = mViewmodel;
            // viewmodel.editLoginModel
            cz.garbevio.wmsclient.authorisation.ModelViewItem viewmodelEditLoginModel = null;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;



            // Each link of the chain is checked before the next one is read, so a viewmodel that
            // lacks editLoginModel ends the write quietly instead of throwing.
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelEditLoginModel = viewmodel.editLoginModel;

                viewmodelEditLoginModelJavaLangObjectNull = (viewmodelEditLoginModel) != (null);
                if (viewmodelEditLoginModelJavaLangObjectNull) {




                    viewmodelEditLoginModel.setText(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener editPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same write-back as for editLogin, here from editPassword into editPasswordModel; a
        // BR.text report from that model would raise bit 0x8000000.
        @Override
        public void onChange() {
            // Inverse of viewmodel.editPasswordModel.text
            //         is viewmodel.editPasswordModel.setText((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editPassword);
            // localize variables for thread safety
            // viewmodel.editPasswordModel
            cz.garbevio.wmsclient.authorisation.ModelViewItem viewmodelEditPasswordModel = null;
            // viewmodel.editPasswordModel != null
            boolean viewmodelEditPasswordModelJavaLangObjectNull = false;
            // viewmodel
            cz.garbevio.wmsclient.authorisation.AuthorisationViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;



            // A null viewmodel or editPasswordModel discards the typed password text.
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelEditPasswordModel = viewmodel.editPasswordModel;

                viewmodelEditPasswordModelJavaLangObjectNull = (viewmodelEditPasswordModel) != (null);
                if (viewmodelEditPasswordModelJavaLangObjectNull) {




                    viewmodelEditPasswordModel.setText(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener spinnerLanguagesandroidSelectedItemPositionAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when spinnerLanguages reports a selection, through the item-selected listener set
        // in executeBindings. The selected index is written into the ObservableInt
        // spinnerPosition. That change arrives back in slot 8 and sets bit 0x100, so the same
        // index is applied to the spinner on the next pass; picking the third entry, for example,
        // stores 2.
        @Override
        public void onChange() {
            // Inverse of viewmodel.spinnerLanguageModel.spinnerPosition.get()
            //         is viewmodel.spinnerLanguageModel.spinnerPosition.set((int) callbackArg_0)
            int callbackArg_0 = spinnerLanguages.getSelectedItemPosition();
            // localize variables for thread safety
            // viewmodel.spinnerLanguageModel.spinnerPosition
            androidx.databinding.ObservableInt viewmodelSpinnerLanguageModelSpinnerPosition = null;
            // viewmodel.spinnerLanguageModel
            cz.garbevio.wmsclient.authorisation.SpinnerViewModel viewmodelSpinnerLanguageModel = null;
            // viewmodel.spinnerLanguageModel != null
            boolean viewmodelSpinnerLanguageModelJavaLangObjectNull1 = false;
            // viewmodel.spinnerLanguageModel.spinnerPosition != null
            boolean viewmodelSpinnerLanguageModelSpinnerPositionJavaLangObjectNull = false;
            // viewmodel
            cz.garbevio.wmsclient.authorisation.AuthorisationViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;



            // Three null checks guard viewmodel, spinnerLanguageModel and spinnerPosition in turn;
            // a null at any step discards the selection.
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelSpinnerLanguageModel = viewmodel.spinnerLanguageModel;

                viewmodelSpinnerLanguageModelJavaLangObjectNull1 = (viewmodelSpinnerLanguageModel) != (null);
                if (viewmodelSpinnerLanguageModelJavaLangObjectNull1) {


                    viewmodelSpinnerLanguageModelSpinnerPosition = viewmodelSpinnerLanguageModel.spinnerPosition;

                    viewmodelSpinnerLanguageModelSpinnerPositionJavaLangObjectNull = (viewmodelSpinnerLanguageModelSpinnerPosition) != (null);
                    if (viewmodelSpinnerLanguageModelSpinnerPositionJavaLangObjectNull) {



                        // The index is stored as given, including -1 when the spinner reports no
                        // selection.
                        viewmodelSpinnerLanguageModelSpinnerPosition.set(((int) (callbackArg_0)));
                    }
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener spinnerManagerandroidSelectedItemPositionAttrChanged = new androidx.databinding.InverseBindingListener() {
        // The view spinnerManager is paired with spinnerConnectionModel. Its selection goes into
        // spinnerConnectionModel.spinnerPosition, which is watched in slot 10 and raises bit
        // 0x400.
        @Override
        public void onChange() {
            // Inverse of viewmodel.spinnerConnectionModel.spinnerPosition.get()
            //         is viewmodel.spinnerConnectionModel.spinnerPosition.set((int) callbackArg_0)
            int callbackArg_0 = spinnerManager.getSelectedItemPosition();
            // localize variables for thread safety
            // viewmodel.spinnerConnectionModel.spinnerPosition
            androidx.databinding.ObservableInt viewmodelSpinnerConnectionModelSpinnerPosition = null;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.spinnerConnectionModel != null
            boolean viewmodelSpinnerConnectionModelJavaLangObjectNull = false;
            // viewmodel.spinnerConnectionModel.spinnerPosition != null
            boolean viewmodelSpinnerConnectionModelSpinnerPositionJavaLangObjectNull = false;
            // viewmodel
            cz.garbevio.wmsclient.authorisation.AuthorisationViewModel viewmodel = mViewmodel;
            // viewmodel.spinnerConnectionModel
            cz.garbevio.wmsclient.authorisation.SpinnerViewModel viewmodelSpinnerConnectionModel = null;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelSpinnerConnectionModel = viewmodel.spinnerConnectionModel;

                viewmodelSpinnerConnectionModelJavaLangObjectNull = (viewmodelSpinnerConnectionModel) != (null);
                if (viewmodelSpinnerConnectionModelJavaLangObjectNull) {


                    viewmodelSpinnerConnectionModelSpinnerPosition = viewmodelSpinnerConnectionModel.spinnerPosition;

                    viewmodelSpinnerConnectionModelSpinnerPositionJavaLangObjectNull = (viewmodelSpinnerConnectionModelSpinnerPosition) != (null);
                    if (viewmodelSpinnerConnectionModelSpinnerPositionJavaLangObjectNull) {



                        viewmodelSpinnerConnectionModelSpinnerPosition.set(((int) (callbackArg_0)));
                    }
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener spinnerProfilesandroidSelectedItemPositionAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Writes the spinnerProfiles selection into spinnerProfilesModel.spinnerPosition, which is
        // watched in slot 3 and raises bit 0x8.
        @Override
        public void onChange() {
            // Inverse of viewmodel.spinnerProfilesModel.spinnerPosition.get()
            //         is viewmodel.spinnerProfilesModel.spinnerPosition.set((int) callbackArg_0)
            int callbackArg_0 = spinnerProfiles.getSelectedItemPosition();
            // localize variables for thread safety
            // viewmodel.spinnerProfilesModel
            cz.garbevio.wmsclient.authorisation.SpinnerViewModel viewmodelSpinnerProfilesModel = null;
            // viewmodel.spinnerProfilesModel != null
            boolean viewmodelSpinnerProfilesModelJavaLangObjectNull = false;
            // viewmodel.spinnerProfilesModel.spinnerPosition
            androidx.databinding.ObservableInt viewmodelSpinnerProfilesModelSpinnerPosition = null;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            cz.garbevio.wmsclient.authorisation.AuthorisationViewModel viewmodel = mViewmodel;
            // viewmodel.spinnerProfilesModel.spinnerPosition != null
            boolean viewmodelSpinnerProfilesModelSpinnerPositionJavaLangObjectNull = false;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelSpinnerProfilesModel = viewmodel.spinnerProfilesModel;

                viewmodelSpinnerProfilesModelJavaLangObjectNull = (viewmodelSpinnerProfilesModel) != (null);
                if (viewmodelSpinnerProfilesModelJavaLangObjectNull) {


                    viewmodelSpinnerProfilesModelSpinnerPosition = viewmodelSpinnerProfilesModel.spinnerPosition;

                    viewmodelSpinnerProfilesModelSpinnerPositionJavaLangObjectNull = (viewmodelSpinnerProfilesModelSpinnerPosition) != (null);
                    if (viewmodelSpinnerProfilesModelSpinnerPositionJavaLangObjectNull) {



                        viewmodelSpinnerProfilesModelSpinnerPosition.set(((int) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * -1L sets every bit, so the binding counts as pending until the constructor's invalidateAll
     * narrows it to 0x10000000. Every later read and write of this field takes the lock on this.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks root and fills an array of 20 views: indices 0 to 12 are the bound views,
     * and 13 to 19 come from sViewsWithIds.
     */
    public ContentMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    /**
     * The count 11 tells the superclass how many observable slots to keep, matching local field
     * ids 0 to 10 in onFieldChange. The array entries follow the order of the superclass
     * constructor's view parameters, so an index here must change together with the layout's
     * numbering.
     */
    private ContentMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 11
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[12]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.ScrollView) bindings[14]
            , (android.widget.Spinner) bindings[11]
            , (android.widget.Spinner) bindings[2]
            , (android.widget.Spinner) bindings[9]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.TextView) bindings[19]
            );
        // The bound views were located through their tags during mapBindings. Each tag is cleared
        // once the view is held in a field.
        this.editLogin.setTag(null);
        this.editPassword.setTag(null);
        this.labelLanguages.setTag(null);
        this.labelLogin.setTag(null);
        this.labelPassword.setTag(null);
        this.labelProfile.setTag(null);
        this.labelServer.setTag(null);
        this.logonButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        this.spinnerLanguages.setTag(null);
        this.spinnerManager.setTag(null);
        this.spinnerProfiles.setTag(null);
        // Stores this binding on the root view so that the binding can later be found from that
        // view.
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Sets only the full-refresh bit 0x10000000. Every mask in executeBindings includes that
        // bit, so the first pass reads every value and attaches every listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10000000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Taking the lock lets this see bits set by onFieldChange or setViewmodel on other
        // threads. It reports true from the moment any bit is set until executeBindings zeroes the
        // flags.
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
        // BR.viewmodel is the id of the viewmodel variable, the same id sent by notifyPropertyChanged
        // in setViewmodel. Any other id returns false, which tells the caller the variable does not
        // belong to this layout.
        if (BR.viewmodel == variableId) {
            // The cast throws ClassCastException if an object of another type is passed under
            // BR.viewmodel; null passes the cast and clears the viewmodel.
            setViewmodel((cz.garbevio.wmsclient.authorisation.AuthorisationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable cz.garbevio.wmsclient.authorisation.AuthorisationViewModel Viewmodel) {
        // The field is written before bit 0x800 is set. That bit is in every read mask, so the
        // next executeBindings re-reads every member of the new viewmodel and points slots 0 to 10
        // at its objects.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        // Lets observers of this binding see that the viewmodel variable changed, separately from
        // the view update.
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Receives changes from the observables that executeBindings registered with
        // updateRegistration, keyed by the slot number passed there; updateRegistration(5,
        // editLoginModel), for example, makes that model's changes arrive as localFieldId 5. A
        // true result means a bit was raised and a rebind is wanted, while false leaves the views
        // as they are.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelAuthBtnModel((cz.garbevio.wmsclient.authorisation.ModelViewItem) object, fieldId);
            case 1 :
                return onChangeViewmodelTwServerModel((cz.garbevio.wmsclient.authorisation.ModelViewItem) object, fieldId);
            case 2 :
                return onChangeViewmodelSpinnerConnectionModel((cz.garbevio.wmsclient.authorisation.SpinnerViewModel) object, fieldId);
            case 3 :
                return onChangeViewmodelSpinnerProfilesModelSpinnerPosition((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeViewmodelSpinnerLanguageModel((cz.garbevio.wmsclient.authorisation.SpinnerViewModel) object, fieldId);
            case 5 :
                return onChangeViewmodelEditLoginModel((cz.garbevio.wmsclient.authorisation.ModelViewItem) object, fieldId);
            case 6 :
                return onChangeViewmodelSpinnerProfilesModel((cz.garbevio.wmsclient.authorisation.SpinnerViewModel) object, fieldId);
            case 7 :
                return onChangeViewmodelProgress((cz.garbevio.wmsclient.authorisation.ModelViewItem) object, fieldId);
            case 8 :
                return onChangeViewmodelSpinnerLanguageModelSpinnerPosition((androidx.databinding.ObservableInt) object, fieldId);
            case 9 :
                return onChangeViewmodelEditPasswordModel((cz.garbevio.wmsclient.authorisation.ModelViewItem) object, fieldId);
            case 10 :
                return onChangeViewmodelSpinnerConnectionModelSpinnerPosition((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelAuthBtnModel(cz.garbevio.wmsclient.authorisation.ModelViewItem ViewmodelAuthBtnModel, int fieldId) {
        // BR._all means the whole object reported a change, which raises its slot bit 0x1.
        // BR.enabled only raises the bit that gates the enabled read.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.enabled) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelTwServerModel(cz.garbevio.wmsclient.authorisation.ModelViewItem ViewmodelTwServerModel, int fieldId) {
        // BR.text gates the text read (0x2000) and BR.visibility gates the visibility read
        // (0x4000). Other property ids of twServerModel are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.text) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == BR.visibility) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelSpinnerConnectionModel(cz.garbevio.wmsclient.authorisation.SpinnerViewModel ViewmodelSpinnerConnectionModel, int fieldId) {
        // BR.spinnerItems gates only the spinnerItems read. A change to the position arrives through
        // slot 10, not here.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.spinnerItems) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelSpinnerProfilesModelSpinnerPosition(androidx.databinding.ObservableInt ViewmodelSpinnerProfilesModelSpinnerPosition, int fieldId) {
        // An ObservableInt has only whole-value changes, so only BR._all is handled.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * spinnerLanguageModel reports visibility (0x10000, applied to labelLanguages and
     * spinnerLanguages) and spinnerItems (0x20000, passed to setAdapter). Its position arrives
     * through slot 8, not here.
     */
    private boolean onChangeViewmodelSpinnerLanguageModel(cz.garbevio.wmsclient.authorisation.SpinnerViewModel ViewmodelSpinnerLanguageModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.visibility) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == BR.spinnerItems) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * editLoginModel has three property bits. A BR.enabled report, for example, sets 0x80000,
     * which matches only the mask guarding editLogin.setEnabled, so text and visibility are left
     * untouched on that pass.
     */
    private boolean onChangeViewmodelEditLoginModel(cz.garbevio.wmsclient.authorisation.ModelViewItem ViewmodelEditLoginModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.visibility) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        else if (fieldId == BR.enabled) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        else if (fieldId == BR.text) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * spinnerProfilesModel reports visibility (0x200000) and spinnerItems (0x400000); its position
     * arrives through slot 3.
     */
    private boolean onChangeViewmodelSpinnerProfilesModel(cz.garbevio.wmsclient.authorisation.SpinnerViewModel ViewmodelSpinnerProfilesModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.visibility) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        else if (fieldId == BR.spinnerItems) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800000 drives progressBar.setVisibility. Bit 0x1000000 drives
     * progressBar.setIndeterminate, which means the model's enabled flag decides whether the bar
     * runs without a fixed amount.
     */
    private boolean onChangeViewmodelProgress(cz.garbevio.wmsclient.authorisation.ModelViewItem Viewmodelprogress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.visibility) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        else if (fieldId == BR.enabled) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8 is the language spinner's position; any change to the int raises 0x100.
     */
    private boolean onChangeViewmodelSpinnerLanguageModelSpinnerPosition(androidx.databinding.ObservableInt ViewmodelSpinnerLanguageModelSpinnerPosition, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Mirrors editLoginModel with bits 0x2000000 for visibility, 0x4000000 for enabled and
     * 0x8000000 for text, all applied to editPassword, with visibility also applied to
     * labelPassword.
     */
    private boolean onChangeViewmodelEditPasswordModel(cz.garbevio.wmsclient.authorisation.ModelViewItem ViewmodelEditPasswordModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == BR.visibility) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        else if (fieldId == BR.enabled) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        else if (fieldId == BR.text) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10 is the connection spinner's position; any change to the int raises 0x400.
     */
    private boolean onChangeViewmodelSpinnerConnectionModelSpinnerPosition(androidx.databinding.ObservableInt ViewmodelSpinnerConnectionModelSpinnerPosition, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under one lock means a change that arrives while the views
        // are being updated sets a fresh bit for the next pass instead of being wiped by this one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand when a link is null: false for enabled flags, 0 for visibility and
        // positions, null for text and lists. A visibility of 0 equals View.VISIBLE, so a view
        // whose model is missing is shown rather than hidden once its bit is set.
        cz.garbevio.wmsclient.authorisation.ModelViewItem viewmodelEditPasswordModel = null;
        boolean viewmodelEditPasswordModelEnabled = false;
        boolean viewmodelProgressEnabled = false;
        java.lang.String viewmodelEditLoginModelText = null;
        cz.garbevio.wmsclient.authorisation.ModelViewItem viewmodelAuthBtnModel = null;
        int viewmodelProgressVisibility = 0;
        int viewmodelEditLoginModelVisibility = 0;
        int viewmodelEditPasswordModelVisibility = 0;
        java.lang.String viewmodelTwServerModelText = null;
        boolean viewmodelAuthBtnModelEnabled = false;
        androidx.databinding.ObservableInt viewmodelSpinnerProfilesModelSpinnerPosition = null;
        int viewmodelSpinnerProfilesModelSpinnerPosition_get = 0;
        java.util.List<java.lang.Object> viewmodelSpinnerLanguageModelSpinnerItems = null;
        boolean viewmodelEditLoginModelEnabled = false;
        int viewmodelSpinnerProfilesModelVisibility = 0;
        int viewmodelSpinnerLanguageModelVisibility = 0;
        cz.garbevio.wmsclient.authorisation.ModelViewItem viewmodelTwServerModel = null;
        androidx.databinding.ObservableInt viewmodelSpinnerLanguageModelSpinnerPosition = null;
        cz.garbevio.wmsclient.authorisation.SpinnerViewModel viewmodelSpinnerProfilesModel = null;
        java.lang.String viewmodelEditPasswordModelText1 = null;
        int viewmodelSpinnerLanguageModelSpinnerPosition_get = 0;
        java.util.List<java.lang.Object> viewmodelSpinnerProfilesModelSpinnerItems = null;
        int viewmodelTwServerModelVisibility = 0;
        cz.garbevio.wmsclient.authorisation.SpinnerViewModel viewmodelSpinnerLanguageModel = null;
        // Read once, so every value in this pass comes from the same viewmodel even if
        // setViewmodel runs meanwhile.
        cz.garbevio.wmsclient.authorisation.AuthorisationViewModel viewmodel = mViewmodel;
        cz.garbevio.wmsclient.authorisation.ModelViewItem viewmodelEditLoginModel = null;
        java.util.List<java.lang.Object> viewmodelSpinnerConnectionModelSpinnerItems = null;
        androidx.databinding.ObservableInt viewmodelSpinnerConnectionModelSpinnerPosition = null;
        int viewmodelSpinnerConnectionModelSpinnerPosition_get = 0;
        cz.garbevio.wmsclient.authorisation.SpinnerViewModel viewmodelSpinnerConnectionModel = null;
        cz.garbevio.wmsclient.authorisation.ModelViewItem viewmodelProgress = null;

        // 0x1fffffff covers all 29 bits, from 0x1 through 0x10000000, so the read phase is skipped
        // only when no bit is set, as when a pass is requested after the listeners have run with
        // no new changes.
        if ((dirtyFlags & 0x1fffffffL) != 0) {


            // 0x10001801 is full refresh, new viewmodel (0x800), authBtnModel.enabled (0x1000) and
            // authBtnModel as a whole (0x1). Each mask in this method is built the same way from
            // the bits its value depends on.
            if ((dirtyFlags & 0x10001801L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.authBtnModel
                        viewmodelAuthBtnModel = viewmodel.authBtnModel;
                    }
                    // Called even when the model is null, so that slot 0 always follows whichever
                    // authBtnModel the current viewmodel holds.
                    updateRegistration(0, viewmodelAuthBtnModel);


                    if (viewmodelAuthBtnModel != null) {
                        // read viewmodel.authBtnModel.enabled
                        viewmodelAuthBtnModelEnabled = viewmodelAuthBtnModel.getEnabled();
                    }
            }
            // The outer mask 0x10006802 is the union of the visibility mask 0x10004802 and the
            // text mask 0x10002802, so twServerModel is fetched and registered when either value
            // is needed.
            if ((dirtyFlags & 0x10006802L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.twServerModel
                        viewmodelTwServerModel = viewmodel.twServerModel;
                    }
                    updateRegistration(1, viewmodelTwServerModel);


                    if ((dirtyFlags & 0x10004802L) != 0) {

                            if (viewmodelTwServerModel != null) {
                                // read viewmodel.twServerModel.visibility
                                viewmodelTwServerModelVisibility = viewmodelTwServerModel.getVisibility();
                            }
                    }
                    if ((dirtyFlags & 0x10002802L) != 0) {

                            if (viewmodelTwServerModel != null) {
                                // read viewmodel.twServerModel.text
                                viewmodelTwServerModelText = viewmodelTwServerModel.getText();
                            }
                    }
            }
            // This model has no visibility bit. The block also includes position slot 10 (0x400),
            // so a new position value brings a fresh read of spinnerConnectionModel as well.
            if ((dirtyFlags & 0x10008c04L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.spinnerConnectionModel
                        viewmodelSpinnerConnectionModel = viewmodel.spinnerConnectionModel;
                    }
                    updateRegistration(2, viewmodelSpinnerConnectionModel);


                    if ((dirtyFlags & 0x10008804L) != 0) {

                            if (viewmodelSpinnerConnectionModel != null) {
                                // read viewmodel.spinnerConnectionModel.spinnerItems
                                viewmodelSpinnerConnectionModelSpinnerItems = viewmodelSpinnerConnectionModel.getSpinnerItems();
                            }
                    }
                    // Slot 10 is registered again whenever spinnerConnectionModel or the viewmodel
                    // changes, because a new parent may hold a different ObservableInt.
                    if ((dirtyFlags & 0x10000c04L) != 0) {

                            if (viewmodelSpinnerConnectionModel != null) {
                                // read viewmodel.spinnerConnectionModel.spinnerPosition
                                viewmodelSpinnerConnectionModelSpinnerPosition = viewmodelSpinnerConnectionModel.spinnerPosition;
                            }
                        updateRegistration(10, viewmodelSpinnerConnectionModelSpinnerPosition);


                        if (viewmodelSpinnerConnectionModelSpinnerPosition != null) {
                            // read viewmodel.spinnerConnectionModel.spinnerPosition.get()
                            viewmodelSpinnerConnectionModelSpinnerPosition_get = viewmodelSpinnerConnectionModelSpinnerPosition.get();
                        }
                    }
            }
            // 0x10030910 is full refresh, items (0x20000), visibility (0x10000), viewmodel
            // (0x800), position slot 8 (0x100) and the model's own slot 4 (0x10).
            if ((dirtyFlags & 0x10030910L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.spinnerLanguageModel
                        viewmodelSpinnerLanguageModel = viewmodel.spinnerLanguageModel;
                    }
                    updateRegistration(4, viewmodelSpinnerLanguageModel);


                    if ((dirtyFlags & 0x10010810L) != 0) {

                            if (viewmodelSpinnerLanguageModel != null) {
                                // read viewmodel.spinnerLanguageModel.visibility
                                viewmodelSpinnerLanguageModelVisibility = viewmodelSpinnerLanguageModel.getVisibility();
                            }
                    }
                    if ((dirtyFlags & 0x10020810L) != 0) {

                            if (viewmodelSpinnerLanguageModel != null) {
                                // read viewmodel.spinnerLanguageModel.spinnerItems
                                viewmodelSpinnerLanguageModelSpinnerItems = viewmodelSpinnerLanguageModel.getSpinnerItems();
                            }
                    }
                    // The position mask leaves out the visibility and items bits, so a change in
                    // either of those does not reselect the spinner.
                    if ((dirtyFlags & 0x10000910L) != 0) {

                            if (viewmodelSpinnerLanguageModel != null) {
                                // read viewmodel.spinnerLanguageModel.spinnerPosition
                                viewmodelSpinnerLanguageModelSpinnerPosition = viewmodelSpinnerLanguageModel.spinnerPosition;
                            }
                        updateRegistration(8, viewmodelSpinnerLanguageModelSpinnerPosition);


                        if (viewmodelSpinnerLanguageModelSpinnerPosition != null) {
                            // read viewmodel.spinnerLanguageModel.spinnerPosition.get()
                            viewmodelSpinnerLanguageModelSpinnerPosition_get = viewmodelSpinnerLanguageModelSpinnerPosition.get();
                        }
                    }
            }
            // 0x101c0820 joins the text (0x100000), enabled (0x80000) and visibility (0x40000)
            // bits with the viewmodel bit and slot 5's bit 0x20.
            if ((dirtyFlags & 0x101c0820L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.editLoginModel
                        viewmodelEditLoginModel = viewmodel.editLoginModel;
                    }
                    updateRegistration(5, viewmodelEditLoginModel);


                    if ((dirtyFlags & 0x10100820L) != 0) {

                            if (viewmodelEditLoginModel != null) {
                                // read viewmodel.editLoginModel.text
                                viewmodelEditLoginModelText = viewmodelEditLoginModel.getText();
                            }
                    }
                    if ((dirtyFlags & 0x10080820L) != 0) {

                            if (viewmodelEditLoginModel != null) {
                                // read viewmodel.editLoginModel.enabled
                                viewmodelEditLoginModelEnabled = viewmodelEditLoginModel.getEnabled();
                            }
                    }
                    if ((dirtyFlags & 0x10040820L) != 0) {

                            if (viewmodelEditLoginModel != null) {
                                // read viewmodel.editLoginModel.visibility
                                viewmodelEditLoginModelVisibility = viewmodelEditLoginModel.getVisibility();
                            }
                    }
            }
            // The position read includes slot 3's bit 0x8, so a new position re-reads the int,
            // while the items mask 0x10400840 leaves 0x8 out, so a position change never reloads
            // the entries.
            if ((dirtyFlags & 0x10600848L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.spinnerProfilesModel
                        viewmodelSpinnerProfilesModel = viewmodel.spinnerProfilesModel;
                    }
                    updateRegistration(6, viewmodelSpinnerProfilesModel);


                    if ((dirtyFlags & 0x10000848L) != 0) {

                            if (viewmodelSpinnerProfilesModel != null) {
                                // read viewmodel.spinnerProfilesModel.spinnerPosition
                                viewmodelSpinnerProfilesModelSpinnerPosition = viewmodelSpinnerProfilesModel.spinnerPosition;
                            }
                        updateRegistration(3, viewmodelSpinnerProfilesModelSpinnerPosition);


                        if (viewmodelSpinnerProfilesModelSpinnerPosition != null) {
                            // read viewmodel.spinnerProfilesModel.spinnerPosition.get()
                            viewmodelSpinnerProfilesModelSpinnerPosition_get = viewmodelSpinnerProfilesModelSpinnerPosition.get();
                        }
                    }
                    if ((dirtyFlags & 0x10400840L) != 0) {

                            if (viewmodelSpinnerProfilesModel != null) {
                                // read viewmodel.spinnerProfilesModel.spinnerItems
                                viewmodelSpinnerProfilesModelSpinnerItems = viewmodelSpinnerProfilesModel.getSpinnerItems();
                            }
                    }
                    if ((dirtyFlags & 0x10200840L) != 0) {

                            if (viewmodelSpinnerProfilesModel != null) {
                                // read viewmodel.spinnerProfilesModel.visibility
                                viewmodelSpinnerProfilesModelVisibility = viewmodelSpinnerProfilesModel.getVisibility();
                            }
                    }
            }
            // 0x11800880 covers progress as a whole (0x80), its visibility (0x800000) and its
            // enabled flag (0x1000000).
            if ((dirtyFlags & 0x11800880L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.progress
                        viewmodelProgress = viewmodel.progress;
                    }
                    updateRegistration(7, viewmodelProgress);


                    if ((dirtyFlags & 0x10800880L) != 0) {

                            if (viewmodelProgress != null) {
                                // read viewmodel.progress.visibility
                                viewmodelProgressVisibility = viewmodelProgress.getVisibility();
                            }
                    }
                    if ((dirtyFlags & 0x11000880L) != 0) {

                            if (viewmodelProgress != null) {
                                // read viewmodel.progress.enabled
                                viewmodelProgressEnabled = viewmodelProgress.getEnabled();
                            }
                    }
            }
            // 0x1e000a00 covers slot 9 (0x200) with its three property bits; each inner block
            // takes one of them.
            if ((dirtyFlags & 0x1e000a00L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.editPasswordModel
                        viewmodelEditPasswordModel = viewmodel.editPasswordModel;
                    }
                    updateRegistration(9, viewmodelEditPasswordModel);


                    if ((dirtyFlags & 0x12000a00L) != 0) {

                            if (viewmodelEditPasswordModel != null) {
                                // read viewmodel.editPasswordModel.visibility
                                viewmodelEditPasswordModelVisibility = viewmodelEditPasswordModel.getVisibility();
                            }
                    }
                    if ((dirtyFlags & 0x14000a00L) != 0) {

                            if (viewmodelEditPasswordModel != null) {
                                // read viewmodel.editPasswordModel.enabled
                                viewmodelEditPasswordModelEnabled = viewmodelEditPasswordModel.getEnabled();
                            }
                    }
                    if ((dirtyFlags & 0x18000a00L) != 0) {

                            if (viewmodelEditPasswordModel != null) {
                                // read viewmodel.editPasswordModel.text
                                viewmodelEditPasswordModelText1 = viewmodelEditPasswordModel.getText();
                            }
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x10080820L) != 0) {

            // Each write below uses the same mask as the read that fed it, so a view changes only
            // on a pass where its value was just re-read.
            this.editLogin.setEnabled(viewmodelEditLoginModelEnabled);
        }
        if ((dirtyFlags & 0x10100820L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editLogin, viewmodelEditLoginModelText);
        }
        if ((dirtyFlags & 0x10040820L) != 0) {

            this.editLogin.setVisibility(viewmodelEditLoginModelVisibility);
            // labelLogin shares editLoginModel's visibility, so the label and its field are shown
            // or hidden together.
            this.labelLogin.setVisibility(viewmodelEditLoginModelVisibility);
        }
        // Only the full-refresh bit attaches the listeners, so they are set on the pass after
        // invalidateAll and not on each viewmodel change. The inverse listeners read mViewmodel
        // when they run, so a viewmodel swapped in later needs no new listeners.
        if ((dirtyFlags & 0x10000000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editLogin, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, editLoginandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, editPasswordandroidTextAttrChanged);
            // A click reaches _internalCallbackOnClick with source id 1.
            this.logonButton.setOnClickListener(mCallback1);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerLanguages, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)null, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, spinnerLanguagesandroidSelectedItemPositionAttrChanged);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerManager, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)null, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, spinnerManagerandroidSelectedItemPositionAttrChanged);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerProfiles, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)null, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, spinnerProfilesandroidSelectedItemPositionAttrChanged);
        }
        if ((dirtyFlags & 0x14000a00L) != 0) {

            this.editPassword.setEnabled(viewmodelEditPasswordModelEnabled);
        }
        if ((dirtyFlags & 0x18000a00L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editPassword, viewmodelEditPasswordModelText1);
        }
        if ((dirtyFlags & 0x12000a00L) != 0) {

            this.editPassword.setVisibility(viewmodelEditPasswordModelVisibility);
            // labelPassword follows editPasswordModel's visibility.
            this.labelPassword.setVisibility(viewmodelEditPasswordModelVisibility);
        }
        if ((dirtyFlags & 0x10010810L) != 0) {

            this.labelLanguages.setVisibility(viewmodelSpinnerLanguageModelVisibility);
            // labelLanguages and spinnerLanguages share spinnerLanguageModel's visibility.
            this.spinnerLanguages.setVisibility(viewmodelSpinnerLanguageModelVisibility);
        }
        if ((dirtyFlags & 0x10200840L) != 0) {

            this.labelProfile.setVisibility(viewmodelSpinnerProfilesModelVisibility);
            // labelProfile and spinnerProfiles share spinnerProfilesModel's visibility.
            this.spinnerProfiles.setVisibility(viewmodelSpinnerProfilesModelVisibility);
        }
        if ((dirtyFlags & 0x10002802L) != 0) {

            // labelServer shows twServerModel's text; with twServerModel missing, null is passed.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelServer, viewmodelTwServerModelText);
        }
        if ((dirtyFlags & 0x10004802L) != 0) {

            this.labelServer.setVisibility(viewmodelTwServerModelVisibility);
        }
        if ((dirtyFlags & 0x10001801L) != 0) {

            // The button's enabled state comes from authBtnModel; with no viewmodel it is false,
            // so the button is disabled.
            this.logonButton.setEnabled(viewmodelAuthBtnModelEnabled);
        }
        if ((dirtyFlags & 0x10800880L) != 0) {

            this.progressBar.setVisibility(viewmodelProgressVisibility);
        }
        if ((dirtyFlags & 0x11000880L) != 0) {

            this.progressBar.setIndeterminate(viewmodelProgressEnabled);
        }
        if ((dirtyFlags & 0x10000910L) != 0) {

            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.spinnerLanguages, viewmodelSpinnerLanguageModelSpinnerPosition_get);
        }
        if ((dirtyFlags & 0x10020810L) != 0) {

            // spinnerLanguages receives its list through the static
            // AuthorisationViewModel.setAdapter, while spinnerManager and spinnerProfiles receive
            // theirs through AbsSpinnerBindingAdapter.setEntries.
            cz.garbevio.wmsclient.authorisation.AuthorisationViewModel.setAdapter(this.spinnerLanguages, viewmodelSpinnerLanguageModelSpinnerItems);
        }
        if ((dirtyFlags & 0x10008804L) != 0) {

            // For this spinner, entries are set before the selected position, so on a pass that
            // changes both, the index is applied to the list just set.
            androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.spinnerManager, viewmodelSpinnerConnectionModelSpinnerItems);
        }
        if ((dirtyFlags & 0x10000c04L) != 0) {

            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.spinnerManager, viewmodelSpinnerConnectionModelSpinnerPosition_get);
        }
        // As with spinnerManager, entries are set before the selected position.
        if ((dirtyFlags & 0x10400840L) != 0) {

            androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.spinnerProfiles, viewmodelSpinnerProfilesModelSpinnerItems);
        }
        if ((dirtyFlags & 0x10000848L) != 0) {

            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.spinnerProfiles, viewmodelSpinnerProfilesModelSpinnerPosition_get);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;
        // viewmodel
        cz.garbevio.wmsclient.authorisation.AuthorisationViewModel viewmodel = mViewmodel;



        // Only one callback exists, so sourceId is not checked.
        viewmodelJavaLangObjectNull = (viewmodel) != (null);
        if (viewmodelJavaLangObjectNull) {


            // With no viewmodel the click does nothing; otherwise logOn is called on the viewmodel
            // that was current when the click arrived.
            viewmodel.logOn();
        }
    }
}
