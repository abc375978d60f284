/*
 * Gives typed access to the views of the app_bar_helios_client layout: a LinearLayout, a Toolbar,
 * a TextView for the title, and the binding of the included content_helios_client layout. The
 * static inflate and bind overloads are the entry points. Those lacking a component argument add
 * DataBindingUtil.getDefaultComponent() and call the deprecated Object-typed overloads, which give
 * the layout id to ViewDataBinding. A concrete subclass fills every final field once through the
 * protected constructor.
 */
package cz.garbevio.wmsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cz.garbevio.wmsclient.R;

public abstract class AppBarHeliosClientBinding extends ViewDataBinding {
  /**
   * Binding of the included content layout, which itself exposes a model and the views shown
   * inside it.
   */
  @NonNull
  public final ContentHeliosClientBinding contentHelios;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Text view reached through toolbarTitle; callers set the visible title text here.
   */
  @NonNull
  public final TextView toolbarTitle;

  /**
   * The views are passed in already looked up; _localFieldCount is forwarded untouched to
   * ViewDataBinding.
   */
  protected AppBarHeliosClientBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ContentHeliosClientBinding contentHelios, LinearLayout layout, Toolbar toolbar,
      TextView toolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentHelios = contentHelios;
    this.layout = layout;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public static AppBarHeliosClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static AppBarHeliosClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Whether the tree is attached depends on attachToRoot; root may be null, and then no parent
    // layout params are applied.
    return ViewDataBinding.<AppBarHeliosClientBinding>inflateInternal(inflater, R.layout.app_bar_helios_client, root, attachToRoot, component);
  }

  @NonNull
  public static AppBarHeliosClientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static AppBarHeliosClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parent null and attachToRoot false: the result is a detached tree that the caller attaches.
    return ViewDataBinding.<AppBarHeliosClientBinding>inflateInternal(inflater, R.layout.app_bar_helios_client, null, false, component);
  }

  public static AppBarHeliosClientBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static AppBarHeliosClientBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view inflated from app_bar_helios_client; the cast assumes that
    // layout.
    return (AppBarHeliosClientBinding)bind(component, view, R.layout.app_bar_helios_client);
  }
}
