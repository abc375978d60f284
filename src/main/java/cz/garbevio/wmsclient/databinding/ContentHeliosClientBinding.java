/*
 * Gives typed access to the views of the content_helios_client layout, a LinearLayout and a
 * ProgressBar, and holds the HeliosClientViewModel the layout binds to. The static inflate and
 * bind overloads are the entry points. Those without a component argument supply
 * DataBindingUtil.getDefaultComponent() and forward to deprecated Object-typed overloads, which
 * pass the layout id to ViewDataBinding. The view fields are final and set once in the protected
 * constructor, while the model is stored by a concrete subclass through the abstract setModel and
 * read back with getModel.
 */
package cz.garbevio.wmsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cz.garbevio.wmsclient.HeliosClientViewModel;
import cz.garbevio.wmsclient.R;

public abstract class ContentHeliosClientBinding extends ViewDataBinding {
  /**
   * A LinearLayout from the content layout, held under the name constraintLayoutEmpty.
   */
  @NonNull
  public final LinearLayout constraintLayoutEmpty;

  @NonNull
  public final ProgressBar progressBar;

  @Bindable
  protected HeliosClientViewModel mModel;

  /**
   * Views arrive resolved; _localFieldCount is forwarded to ViewDataBinding unchanged.
   */
  protected ContentHeliosClientBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout constraintLayoutEmpty, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayoutEmpty = constraintLayoutEmpty;
    this.progressBar = progressBar;
  }

  /**
   * Each concrete binding decides how the model is stored and which rebind it triggers; null is
   * accepted.
   */
  public abstract void setModel(@Nullable HeliosClientViewModel model);

  @Nullable
  public HeliosClientViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ContentHeliosClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ContentHeliosClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The tree joins root only when attachToRoot is true; root may be null, and then no parent
    // layout params apply.
    return ViewDataBinding.<ContentHeliosClientBinding>inflateInternal(inflater, R.layout.content_helios_client, root, attachToRoot, component);
  }

  @NonNull
  public static ContentHeliosClientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ContentHeliosClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false, so the caller attaches the returned root view.
    return ViewDataBinding.<ContentHeliosClientBinding>inflateInternal(inflater, R.layout.content_helios_client, null, false, component);
  }

  public static ContentHeliosClientBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ContentHeliosClientBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view inflated from content_helios_client; the cast assumes that
    // layout.
    return (ContentHeliosClientBinding)bind(component, view, R.layout.content_helios_client);
  }
}
