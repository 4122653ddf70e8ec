// Stand-in for androidx.viewbinding:viewbinding (ViewBinding), which Maven Central does not serve.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A binding generated for a layout: it holds the layout's views and hands out its root. */
public interface ViewBinding {
  @NonNull
  View getRoot();
}
