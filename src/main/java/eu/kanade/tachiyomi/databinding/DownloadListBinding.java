/*
 * Wraps the download_list layout, whose root is itself a RecyclerView. bind has no children to
 * look up, and the binding carries only the root that getRoot returns.
 */
package eu.kanade.tachiyomi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import eu.kanade.tachiyomi.R;

public final class DownloadListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private DownloadListBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.download_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadListBinding bind(@NonNull View rootView) {
    // The explicit null check fails with the message rootView before the cast runs. A non-null
    // root of another type fails at the cast with a ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DownloadListBinding((RecyclerView) rootView);
  }
}
