// Stand-in for androidx.viewbinding:viewbinding (ViewBindings), which Maven Central does not serve.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

public final class ViewBindings {
  private ViewBindings() {
  }

  /** Finds the view with {@code id} among the descendants of {@code rootView}, not the root itself. */
  @Nullable
  @SuppressWarnings("unchecked")
  public static <T extends View> T findChildViewById(View rootView, @IdRes int id) {
    if (!(rootView instanceof ViewGroup)) {
      return null;
    }
    ViewGroup group = (ViewGroup) rootView;
    for (int index = 0; index < group.getChildCount(); index++) {
      View found = group.getChildAt(index).findViewById(id);
      if (found != null) {
        return (T) found;
      }
    }
    return null;
  }
}
