/*
 * Binds the web view activity layout: a RelativeLayout root with a plain View marker, three
 * TextViews, a nested RelativeLayout, a ProgressBar and a WebView. Callers use the no-argument
 * inflate overload or the full one, both of which end in bind, or they call bind on an existing
 * root. bind looks up the seven children in field order and builds the holder only if each one is
 * present; otherwise it throws a NullPointerException naming the first absent id.
 */
package sdk.ui.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welritor.sdk.R;

public final class WebViewActivityBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Typed only as View, so any widget class under the flag id passes the lookup.
   */
  @NonNull
  public final View flag;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvGoodsAndPrice;

  @NonNull
  public final TextView tvServerAndUsername;

  @NonNull
  public final RelativeLayout userPayMsg;

  @NonNull
  public final ProgressBar webViewActivityPb;

  @NonNull
  public final WebView webViewActivityWv;

  public WebViewActivityBinding(@NonNull RelativeLayout rootView, @NonNull View flag,
      @NonNull TextView tvBack, @NonNull TextView tvGoodsAndPrice,
      @NonNull TextView tvServerAndUsername, @NonNull RelativeLayout userPayMsg,
      @NonNull ProgressBar webViewActivityPb, @NonNull WebView webViewActivityWv) {
    this.rootView = rootView;
    this.flag = flag;
    this.tvBack = tvBack;
    this.tvGoodsAndPrice = tvGoodsAndPrice;
    this.tvServerAndUsername = tvServerAndUsername;
    this.userPayMsg = userPayMsg;
    this.webViewActivityPb = webViewActivityPb;
    this.webViewActivityWv = webViewActivityWv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment; the caller adds getRoot() to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; attachment follows only when attachToParent is true, and then
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.tyl_web_view_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewActivityBinding bind(@NonNull View rootView) {
    // Looks up every required view; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      // Checks follow field order, so if flag and a later view are both absent, only flag is named
      // in the exception.
      id = R.id.flag;
      View flag = rootView.findViewById(id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.tv_back;
      // The generic findViewById casts to TextView here, so a view of another class under tv_back
      // throws ClassCastException instead of returning null.
      TextView tvBack = rootView.findViewById(id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_goods_and_price;
      TextView tvGoodsAndPrice = rootView.findViewById(id);
      if (tvGoodsAndPrice == null) {
        break missingId;
      }

      id = R.id.tv_server_and_username;
      TextView tvServerAndUsername = rootView.findViewById(id);
      if (tvServerAndUsername == null) {
        break missingId;
      }

      id = R.id.user_pay_msg;
      RelativeLayout userPayMsg = rootView.findViewById(id);
      if (userPayMsg == null) {
        break missingId;
      }

      id = R.id.web_view_activity_pb;
      ProgressBar webViewActivityPb = rootView.findViewById(id);
      if (webViewActivityPb == null) {
        break missingId;
      }

      id = R.id.web_view_activity_wv;
      WebView webViewActivityWv = rootView.findViewById(id);
      if (webViewActivityWv == null) {
        break missingId;
      }

      // All seven lookups passed; the root cast needs a RelativeLayout as the layout's top
      // element.
      return new WebViewActivityBinding((RelativeLayout) rootView, flag, tvBack, tvGoodsAndPrice,
          tvServerAndUsername, userPayMsg, webViewActivityPb, webViewActivityWv);
    }
    // Reached only through a break, so id still holds the id that was not found; its resource name
    // is put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
