/*
 * Binds the reader screen's frame from the reader_activity layout. inflate builds it, and bind
 * finds four children by id: a Compose overlay, the navigation overlay view and two frame
 * containers. It then wraps them with the root FrameLayout in final public fields, so callers
 * reach each view directly after binding once. bind checks the children in a fixed order and stops
 * at the first absent one, throwing a NullPointerException with that id's resource name.
 */
package eu.kanade.tachiyomi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.kanade.tachiyomi.R;
import eu.kanade.tachiyomi.ui.reader.ReaderNavigationOverlayView;

public final class ReaderActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView composeOverlay;

  @NonNull
  public final ReaderNavigationOverlayView navigationOverlay;

  @NonNull
  public final FrameLayout readerContainer;

  @NonNull
  public final FrameLayout viewerContainer;

  private ReaderActivityBinding(@NonNull FrameLayout rootView,
      @NonNull ComposeView composeOverlay,
      @NonNull ReaderNavigationOverlayView navigationOverlay,
      @NonNull FrameLayout readerContainer, @NonNull FrameLayout viewerContainer) {
    this.rootView = rootView;
    this.composeOverlay = composeOverlay;
    this.navigationOverlay = navigationOverlay;
    this.readerContainer = readerContainer;
    this.viewerContainer = viewerContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that it gets the parent's layout params.
    // Attaching happens only on request, and then parent must not be null.
    View root = inflater.inflate(R.layout.reader_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderActivityBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress. A null result breaks out of the labelled block to the
    // error path below with that id still set.
    int id;
    missingId: {
      id = R.id.compose_overlay;
      ComposeView composeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (composeOverlay == null) {
        break missingId;
      }

      id = R.id.navigation_overlay;
      // findChildViewById is generic, so the assignment decides the result type. A view with this
      // id but a different class fails with a ClassCastException rather than the missing-id error.
      ReaderNavigationOverlayView navigationOverlay = ViewBindings.findChildViewById(rootView, id);
      if (navigationOverlay == null) {
        break missingId;
      }

      id = R.id.reader_container;
      FrameLayout readerContainer = ViewBindings.findChildViewById(rootView, id);
      if (readerContainer == null) {
        break missingId;
      }

      id = R.id.viewer_container;
      FrameLayout viewerContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewerContainer == null) {
        break missingId;
      }

      // The root is cast only after all four children are found, so a missing child is reported
      // before a wrong root type would be.
      return new ReaderActivityBinding((FrameLayout) rootView, composeOverlay, navigationOverlay,
          readerContainer, viewerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
