/*
 * Binds one download queue row from the download_item layout. inflate creates the card and passes
 * it to bind, which finds six child views by id and packs them with the root into a holder whose
 * fields are all final. The root card also serves as the container field. The titles, progress
 * bar, progress text, overflow button and drag handle are public fields for the caller to fill.
 * Any absent child stops construction with a NullPointerException naming that id, so a partly
 * bound row is never returned.
 */
package eu.kanade.tachiyomi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import eu.kanade.tachiyomi.R;

public final class DownloadItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView chapterTitle;

  @NonNull
  public final MaterialCardView container;

  @NonNull
  public final LinearProgressIndicator downloadProgress;

  @NonNull
  public final TextView downloadProgressText;

  @NonNull
  public final TextView mangaFullTitle;

  @NonNull
  public final ImageButton menu;

  @NonNull
  public final ImageView reorder;

  private DownloadItemBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView chapterTitle, @NonNull MaterialCardView container,
      @NonNull LinearProgressIndicator downloadProgress,
      @NonNull TextView downloadProgressText, @NonNull TextView mangaFullTitle,
      @NonNull ImageButton menu, @NonNull ImageView reorder) {
    this.rootView = rootView;
    this.chapterTitle = chapterTitle;
    this.container = container;
    this.downloadProgress = downloadProgress;
    this.downloadProgressText = downloadProgressText;
    this.mangaFullTitle = mangaFullTitle;
    this.menu = menu;
    this.reorder = reorder;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent without being attached, so it keeps layout params
    // derived from the parent. With attachToParent true and a null parent, addView would throw.
    View root = inflater.inflate(R.layout.download_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, from chapter_title to reorder. The first null breaks out with
    // id still set to that view's id, and the later views are not searched.
    missingId: {
      id = R.id.chapter_title;
      TextView chapterTitle = ViewBindings.findChildViewById(rootView, id);
      if (chapterTitle == null) {
        break missingId;
      }

      // The root cast comes after the chapter_title lookup, so a layout lacking that view reports
      // the missing id even when the root is not a MaterialCardView.
      MaterialCardView container = (MaterialCardView) rootView;

      id = R.id.download_progress;
      LinearProgressIndicator downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.download_progress_text;
      TextView downloadProgressText = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressText == null) {
        break missingId;
      }

      id = R.id.manga_full_title;
      TextView mangaFullTitle = ViewBindings.findChildViewById(rootView, id);
      if (mangaFullTitle == null) {
        break missingId;
      }

      id = R.id.menu;
      ImageButton menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.reorder;
      ImageView reorder = ViewBindings.findChildViewById(rootView, id);
      if (reorder == null) {
        break missingId;
      }

      return new DownloadItemBinding((MaterialCardView) rootView, chapterTitle, container,
          downloadProgress, downloadProgressText, mangaFullTitle, menu, reorder);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. This
    // line is reached only through a break, so id has always been assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
