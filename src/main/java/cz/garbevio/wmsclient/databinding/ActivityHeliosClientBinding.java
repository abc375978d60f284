/*
 * Gives typed access to the views of the activity_helios_client layout: a drawer layout at its
 * root and the binding of the included app_bar_helios_client layout. The inflate and bind
 * overloads form the public entry points. Those without a component argument supply
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated Object-typed variants,
 * which pass the layout id to ViewDataBinding. A concrete subclass fills both final fields through
 * the protected constructor.
 */
package cz.garbevio.wmsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import cz.garbevio.wmsclient.R;

public abstract class ActivityHeliosClientBinding extends ViewDataBinding {
  /**
   * Binding of the included app bar layout; its own fields expose the toolbar, title and nested
   * content binding.
   */
  @NonNull
  public final AppBarHeliosClientBinding appBarHeslios;

  /**
   * Root view of the layout, typed as a DrawerLayout.
   */
  @NonNull
  public final DrawerLayout dLayout;

  /**
   * Views arrive already resolved; _localFieldCount is handed unchanged to ViewDataBinding.
   */
  protected ActivityHeliosClientBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarHeliosClientBinding appBarHeslios, DrawerLayout dLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarHeslios = appBarHeslios;
    this.dLayout = dLayout;
  }

  @NonNull
  public static ActivityHeliosClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityHeliosClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The new tree joins root only if attachToRoot is true; with a null root no parent layout
    // params apply.
    return ViewDataBinding.<ActivityHeliosClientBinding>inflateInternal(inflater, R.layout.activity_helios_client, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHeliosClientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityHeliosClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached: the parent is null and attachToRoot is false, so the caller has to add
    // the root view itself.
    return ViewDataBinding.<ActivityHeliosClientBinding>inflateInternal(inflater, R.layout.activity_helios_client, null, false, component);
  }

  public static ActivityHeliosClientBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityHeliosClientBinding bind(@NonNull View view, @Nullable Object component) {
    // Fetches or creates the binding for a view inflated from activity_helios_client; the cast
    // relies on that layout.
    return (ActivityHeliosClientBinding)bind(component, view, R.layout.activity_helios_client);
  }
}
