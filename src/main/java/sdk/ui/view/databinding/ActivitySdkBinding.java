/*
 * Wraps the SDK activity layout, a FrameLayout root holding one required child FrameLayout
 * container. Both inflate overloads end in bind, which resolves that container and fails at once
 * if the layout lacks it.
 */
package sdk.ui.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welritor.sdk.R;

public final class ActivitySdkBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout tylActivityOverseaContainer;

  public ActivitySdkBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout tylActivityOverseaContainer) {
    this.rootView = rootView;
    this.tylActivityOverseaContainer = tylActivityOverseaContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySdkBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment; the caller must add getRoot() to a view tree
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached, with parent used only for layout params, and
    // attached by hand afterwards; when attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.tyl_activity_sdk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySdkBinding bind(@NonNull View rootView) {
    int id = R.id.tyl_activity_oversea_container;
    FrameLayout tylActivityOverseaContainer = rootView.findViewById(id);
    if (tylActivityOverseaContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the layout's top element to be a FrameLayout; any other root class throws
    // ClassCastException here.
    return new ActivitySdkBinding((FrameLayout) rootView, tylActivityOverseaContainer);
  }
}
