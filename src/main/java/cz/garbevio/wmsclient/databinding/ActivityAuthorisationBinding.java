/*
 * Gives typed access to the views of the activity_authorisation layout: the drawer layout at its
 * root, the navigation view, and the binding of the included app_bar_main layout. The static
 * inflate and bind methods are the entry points. Each overload without a component argument fills
 * in DataBindingUtil.getDefaultComponent() and forwards to its deprecated Object-typed twin, which
 * hands the layout id to ViewDataBinding. A concrete subclass supplies the views through the
 * protected constructor, so each field is set once and never reassigned.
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

import com.google.android.material.navigation.NavigationView;

import cz.garbevio.wmsclient.R;

public abstract class ActivityAuthorisationBinding extends ViewDataBinding {
  /**
   * Nested binding for the included app bar, so its toolbar and content are reached through this
   * object rather than by separate view lookups.
   */
  @NonNull
  public final AppBarMainBinding appBarMain;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  /**
   * Takes views that are already resolved; _localFieldCount goes straight to ViewDataBinding,
   * which sizes its per-field observer slots with it.
   */
  protected ActivityAuthorisationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarMainBinding appBarMain, DrawerLayout drawerLayout, NavigationView navView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarMain = appBarMain;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
  }

  @NonNull
  public static ActivityAuthorisationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityAuthorisationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The inflated tree is added to root only when attachToRoot is true; root may be null, and
    // then no parent layout params apply.
    return ViewDataBinding.<ActivityAuthorisationBinding>inflateInternal(inflater, R.layout.activity_authorisation, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAuthorisationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityAuthorisationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and attachToRoot false, so the returned tree is detached and the caller
    // must add binding.getRoot() itself.
    return ViewDataBinding.<ActivityAuthorisationBinding>inflateInternal(inflater, R.layout.activity_authorisation, null, false, component);
  }

  public static ActivityAuthorisationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityAuthorisationBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from activity_authorisation; the cast relies
    // on the view coming from that layout.
    return (ActivityAuthorisationBinding)bind(component, view, R.layout.activity_authorisation);
  }
}
