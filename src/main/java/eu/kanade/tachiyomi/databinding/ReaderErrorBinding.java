/*
 * Binds the reader's error panel from the reader_error layout. inflate builds it, and bind finds
 * the error message text and two ReaderButton actions, retry and open in web view, under a
 * LinearLayout root. The lookups run in order, and the first missing id ends binding with a
 * NullPointerException that names it. A binding that is returned therefore always holds all three
 * views.
 */
package eu.kanade.tachiyomi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.kanade.tachiyomi.R;
import eu.kanade.tachiyomi.ui.reader.viewer.ReaderButton;

public final class ReaderErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ReaderButton actionOpenInWebView;

  @NonNull
  public final ReaderButton actionRetry;

  @NonNull
  public final TextView errorMessage;

  private ReaderErrorBinding(@NonNull LinearLayout rootView,
      @NonNull ReaderButton actionOpenInWebView, @NonNull ReaderButton actionRetry,
      @NonNull TextView errorMessage) {
    this.rootView = rootView;
    this.actionOpenInWebView = actionOpenInWebView;
    this.actionRetry = actionRetry;
    this.errorMessage = errorMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent without attaching, so the parent's layout params
    // apply. The attach step that follows needs a non-null parent.
    View root = inflater.inflate(R.layout.reader_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderErrorBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block works as a forward jump: each failed lookup breaks out with id left at
    // the view that was not found.
    missingId: {
      id = R.id.action_open_in_web_view;
      ReaderButton actionOpenInWebView = ViewBindings.findChildViewById(rootView, id);
      if (actionOpenInWebView == null) {
        break missingId;
      }

      id = R.id.action_retry;
      ReaderButton actionRetry = ViewBindings.findChildViewById(rootView, id);
      if (actionRetry == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      // The LinearLayout cast comes last, after all three lookups have succeeded.
      return new ReaderErrorBinding((LinearLayout) rootView, actionOpenInWebView, actionRetry,
          errorMessage);
    }
    // The resource name of the failed id becomes the suffix of the exception message, so the error
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
