/*
 * Binds the user protocol dialog layout: a FrameLayout root holding a back ImageView, a
 * load-failure LinearLayout, a ProgressBar, a reload Button, a title TextView and a WebView.
 * inflate creates the layout without attaching it and passes the root to bind. bind resolves the
 * six children in field order. It throws a NullPointerException naming the first absent id, or
 * otherwise wraps the views in a holder whose fields are final and cannot be reassigned.
 */
package sdk.ui.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welritor.sdk.R;

public final class UserProtocolDialogBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView tylUserProtocolDialogBackIv;

  @NonNull
  public final LinearLayout tylUserProtocolDialogLoadFailLayout;

  @NonNull
  public final ProgressBar tylUserProtocolDialogProgressBar;

  @NonNull
  public final Button tylUserProtocolDialogReloadBtn;

  @NonNull
  public final TextView tylUserProtocolDialogTitleTextView;

  @NonNull
  public final WebView tylUserProtocolDialogWebView;

  public UserProtocolDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView tylUserProtocolDialogBackIv,
      @NonNull LinearLayout tylUserProtocolDialogLoadFailLayout,
      @NonNull ProgressBar tylUserProtocolDialogProgressBar,
      @NonNull Button tylUserProtocolDialogReloadBtn,
      @NonNull TextView tylUserProtocolDialogTitleTextView,
      @NonNull WebView tylUserProtocolDialogWebView) {
    this.rootView = rootView;
    this.tylUserProtocolDialogBackIv = tylUserProtocolDialogBackIv;
    this.tylUserProtocolDialogLoadFailLayout = tylUserProtocolDialogLoadFailLayout;
    this.tylUserProtocolDialogProgressBar = tylUserProtocolDialogProgressBar;
    this.tylUserProtocolDialogReloadBtn = tylUserProtocolDialogReloadBtn;
    this.tylUserProtocolDialogTitleTextView = tylUserProtocolDialogTitleTextView;
    this.tylUserProtocolDialogWebView = tylUserProtocolDialogWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProtocolDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and attached afterwards only on request. With attachToParent
    // true and a null parent, addView throws.
    View root = inflater.inflate(R.layout.tyl_user_protocl_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProtocolDialogBinding bind(@NonNull View rootView) {
    // Looks up every required view; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      // Lookups run in field order. When more than one view is absent, the back button's absence
      // hides the others, because only the first failure is reported.
      id = R.id.tyl_user_protocol_dialog_back_iv;
      // findViewById casts to the declared type, so a view of another class under this id throws
      // ClassCastException before the null check runs.
      ImageView tylUserProtocolDialogBackIv = rootView.findViewById(id);
      if (tylUserProtocolDialogBackIv == null) {
        break missingId;
      }

      id = R.id.tyl_user_protocol_dialog_load_fail_layout;
      LinearLayout tylUserProtocolDialogLoadFailLayout = rootView.findViewById(id);
      if (tylUserProtocolDialogLoadFailLayout == null) {
        break missingId;
      }

      id = R.id.tyl_user_protocol_dialog_progress_bar;
      ProgressBar tylUserProtocolDialogProgressBar = rootView.findViewById(id);
      if (tylUserProtocolDialogProgressBar == null) {
        break missingId;
      }

      id = R.id.tyl_user_protocol_dialog_reload_btn;
      Button tylUserProtocolDialogReloadBtn = rootView.findViewById(id);
      if (tylUserProtocolDialogReloadBtn == null) {
        break missingId;
      }

      id = R.id.tyl_user_protocol_dialog_title_textView;
      TextView tylUserProtocolDialogTitleTextView = rootView.findViewById(id);
      if (tylUserProtocolDialogTitleTextView == null) {
        break missingId;
      }

      id = R.id.tyl_user_protocol_dialog_web_view;
      WebView tylUserProtocolDialogWebView = rootView.findViewById(id);
      if (tylUserProtocolDialogWebView == null) {
        break missingId;
      }

      // Every lookup succeeded; the root must be a FrameLayout or this cast throws
      // ClassCastException.
      return new UserProtocolDialogBinding((FrameLayout) rootView, tylUserProtocolDialogBackIv,
          tylUserProtocolDialogLoadFailLayout, tylUserProtocolDialogProgressBar,
          tylUserProtocolDialogReloadBtn, tylUserProtocolDialogTitleTextView,
          tylUserProtocolDialogWebView);
    }
    // Only a break reaches this point, so id names the failed lookup. For example, a layout
    // without the reload button passes the first three lookups, stops at
    // tyl_user_protocol_dialog_reload_btn, and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
