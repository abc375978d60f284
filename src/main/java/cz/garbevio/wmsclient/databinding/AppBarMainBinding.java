/*
 * Gives typed access to the views of the app_bar_main layout: a LinearLayout, a Toolbar, a
 * TextView for the title, and the binding of the included content_main layout. The static inflate
 * and bind methods form the entry points. Overloads without a component use
 * DataBindingUtil.getDefaultComponent() and defer to the deprecated Object-typed overloads, which
 * give the layout id to ViewDataBinding. The protected constructor sets each final field once from
 * views a concrete subclass has resolved.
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

public abstract class AppBarMainBinding extends ViewDataBinding {
  /**
   * Binding of the included content_main layout, reachable without a separate view lookup.
   */
  @NonNull
  public final ContentMainBinding contentmain;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Title text view inside the app bar.
   */
  @NonNull
  public final TextView toolbarTitle;

  /**
   * Accepts resolved views; _localFieldCount is passed as is to ViewDataBinding.
   */
  protected AppBarMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ContentMainBinding contentmain, LinearLayout layout, Toolbar toolbar, TextView toolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentmain = contentmain;
    this.layout = layout;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The tree is added to root only if attachToRoot is true; a null root means no parent layout
    // params.
    return ViewDataBinding.<AppBarMainBinding>inflateInternal(inflater, R.layout.app_bar_main, root, attachToRoot, component);
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so the caller adds the root view.
    return ViewDataBinding.<AppBarMainBinding>inflateInternal(inflater, R.layout.app_bar_main, null, false, component);
  }

  public static AppBarMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static AppBarMainBinding bind(@NonNull View view, @Nullable Object component) {
    // Yields the binding for a view inflated from app_bar_main; the cast depends on that layout.
    return (AppBarMainBinding)bind(component, view, R.layout.app_bar_main);
  }
}
