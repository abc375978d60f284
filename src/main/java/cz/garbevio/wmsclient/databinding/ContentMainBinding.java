/*
 * Holds direct references to every view in the content_main layout, among them login and password
 * fields, three spinners, a logon button and a progress bar, plus the AuthorisationViewModel bound
 * to it. Instances come from the static inflate and bind methods, which pass the layout id to
 * ViewDataBinding. A concrete subclass supplies the located views to the constructor and
 * implements setViewmodel.
 */
package cz.garbevio.wmsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.authorisation.AuthorisationViewModel;

public abstract class ContentMainBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraitLayout;

  @NonNull
  public final ConstraintLayout constraitLayoutNested;

  @NonNull
  public final TextInputEditText editLogin;

  @NonNull
  public final TextInputEditText editPassword;

  @NonNull
  public final ImageView iwIcon;

  @NonNull
  public final TextView labelLanguages;

  @NonNull
  public final TextView labelLogin;

  @NonNull
  public final TextView labelManager;

  @NonNull
  public final TextView labelPassword;

  @NonNull
  public final TextView labelProfile;

  @NonNull
  public final TextView labelServer;

  @NonNull
  public final Button logonButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Spinner spinnerLanguages;

  @NonNull
  public final Spinner spinnerManager;

  @NonNull
  public final Spinner spinnerProfiles;

  @NonNull
  public final RelativeLayout tableLayout2;

  @NonNull
  public final TextView tvVerze;

  /**
   * getViewmodel returns this field, so it reads null until a subclass stores a viewmodel here.
   */
  @Bindable
  protected AuthorisationViewModel mViewmodel;

  /**
   * The views arrive already located, so each field is assigned exactly once; _localFieldCount
   * tells ViewDataBinding how many observable fields the subclass watches.
   */
  protected ContentMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraitLayout, ConstraintLayout constraitLayoutNested,
      TextInputEditText editLogin, TextInputEditText editPassword, ImageView iwIcon,
      TextView labelLanguages, TextView labelLogin, TextView labelManager, TextView labelPassword,
      TextView labelProfile, TextView labelServer, Button logonButton, ProgressBar progressBar,
      ScrollView scrollView, Spinner spinnerLanguages, Spinner spinnerManager,
      Spinner spinnerProfiles, RelativeLayout tableLayout2, TextView tvVerze) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraitLayout = constraitLayout;
    this.constraitLayoutNested = constraitLayoutNested;
    this.editLogin = editLogin;
    this.editPassword = editPassword;
    this.iwIcon = iwIcon;
    this.labelLanguages = labelLanguages;
    this.labelLogin = labelLogin;
    this.labelManager = labelManager;
    this.labelPassword = labelPassword;
    this.labelProfile = labelProfile;
    this.labelServer = labelServer;
    this.logonButton = logonButton;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.spinnerLanguages = spinnerLanguages;
    this.spinnerManager = spinnerManager;
    this.spinnerProfiles = spinnerProfiles;
    this.tableLayout2 = tableLayout2;
    this.tvVerze = tvVerze;
  }

  public abstract void setViewmodel(@Nullable AuthorisationViewModel viewmodel);

  @Nullable
  public AuthorisationViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Uses DataBindingUtil's default component; attachToRoot decides whether the inflated view is
   * added to root or root only supplies layout parameters.
   */
  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ContentMainBinding>inflateInternal(inflater, R.layout.content_main, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the root view to a
   * hierarchy itself.
   */
  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Like the overload above but with an explicit binding component; null and false leave the
   * inflated tree detached.
   */
  @NonNull
  @Deprecated
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ContentMainBinding>inflateInternal(inflater, R.layout.content_main, null, false, bindingComponent);
  }

  /**
   * Binds a view tree already inflated from content_main instead of inflating a new one.
   */
  public static ContentMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContentMainBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The layout id tells ViewDataBinding which layout the view belongs to, and the result is cast
    // to this type.
    return (ContentMainBinding)bind(bindingComponent, view, R.layout.content_main);
  }
}
