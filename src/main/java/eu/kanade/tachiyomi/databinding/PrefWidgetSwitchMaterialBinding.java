/*
 * Wraps the pref_widget_switch_material layout, whose root is a MaterialSwitch. inflate creates
 * it, and bind exposes that same switch both as the root and as the public switchWidget field, so
 * binding has no child lookup that could fail.
 */
package eu.kanade.tachiyomi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.materialswitch.MaterialSwitch;

import eu.kanade.tachiyomi.R;

public final class PrefWidgetSwitchMaterialBinding implements ViewBinding {
  @NonNull
  private final MaterialSwitch rootView;

  @NonNull
  public final MaterialSwitch switchWidget;

  private PrefWidgetSwitchMaterialBinding(@NonNull MaterialSwitch rootView,
      @NonNull MaterialSwitch switchWidget) {
    this.rootView = rootView;
    this.switchWidget = switchWidget;
  }

  @Override
  @NonNull
  public MaterialSwitch getRoot() {
    return rootView;
  }

  @NonNull
  public static PrefWidgetSwitchMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrefWidgetSwitchMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pref_widget_switch_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrefWidgetSwitchMaterialBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView. A root of any other view type fails on the
    // cast below with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // switchWidget and rootView are the same object, so a change made through either one shows in
    // what getRoot returns.
    MaterialSwitch switchWidget = (MaterialSwitch) rootView;

    return new PrefWidgetSwitchMaterialBinding((MaterialSwitch) rootView, switchWidget);
  }
}
