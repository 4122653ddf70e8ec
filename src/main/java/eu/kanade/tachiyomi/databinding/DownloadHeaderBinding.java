/*
 * Binds the download_header layout, a card-shaped header row, to typed fields. inflate builds the
 * view tree and hands it to bind, which looks up the reorder icon and the title by id and wraps
 * them together with the root card. The root card is stored twice, as the private root returned by
 * getRoot and as the public container field, so both point to one object. Instances come only from
 * bind, because the constructor is private.
 */
package eu.kanade.tachiyomi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import eu.kanade.tachiyomi.R;

public final class DownloadHeaderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView container;

  @NonNull
  public final ImageView reorder;

  @NonNull
  public final TextView title;

  private DownloadHeaderBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView container, @NonNull ImageView reorder, @NonNull TextView title) {
    this.rootView = rootView;
    this.container = container;
    this.reorder = reorder;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching still lets the inflater take layout params from
    // the parent. Attaching is done by hand on the next line, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.download_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadHeaderBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a MaterialCardView fails here with a
    // ClassCastException rather than with the missing-id error.
    MaterialCardView container = (MaterialCardView) rootView;

    int id;
    // id always holds the last id tried, so when a lookup returns null and breaks out of this
    // block, the message below names exactly the view that was absent.
    missingId: {
      id = R.id.reorder;
      ImageView reorder = ViewBindings.findChildViewById(rootView, id);
      if (reorder == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DownloadHeaderBinding((MaterialCardView) rootView, container, reorder, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
