/*
 * Holds typed references to the views of the email bind layout: a RelativeLayout root with a close
 * ImageView, an email EditText, a send Button and a nested RelativeLayout. inflate builds the
 * layout detached and hands its root to bind. bind resolves all four children before constructing
 * the holder, so an instance returned from bind has every field set.
 */
package sdk.ui.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welritor.sdk.R;

public final class EmailBindBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView tylEmailBindCloseIv;

  @NonNull
  public final EditText tylEmailBindEmailEt;

  @NonNull
  public final Button tylEmailBindSendBt;

  @NonNull
  public final RelativeLayout tylLoginLoginNameRl;

  public EmailBindBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView tylEmailBindCloseIv, @NonNull EditText tylEmailBindEmailEt,
      @NonNull Button tylEmailBindSendBt, @NonNull RelativeLayout tylLoginLoginNameRl) {
    this.rootView = rootView;
    this.tylEmailBindCloseIv = tylEmailBindCloseIv;
    this.tylEmailBindEmailEt = tylEmailBindEmailEt;
    this.tylEmailBindSendBt = tylEmailBindSendBt;
    this.tylLoginLoginNameRl = tylLoginLoginNameRl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own; attachment happens in the next step only when asked,
    // and then parent must not be null.
    View root = inflater.inflate(R.layout.tyl_email_bind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailBindBinding bind(@NonNull View rootView) {
    // Looks up every required view; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      // Checks run in field order, so when several views are absent only the first one's name
      // reaches the exception and the later ones are never looked up.
      id = R.id.tyl_email_bind_close_iv;
      // findViewById casts to the declared type, so a view with this id but a different class
      // throws ClassCastException instead of reaching the null check.
      ImageView tylEmailBindCloseIv = rootView.findViewById(id);
      if (tylEmailBindCloseIv == null) {
        break missingId;
      }

      id = R.id.tyl_email_bind_email_et;
      EditText tylEmailBindEmailEt = rootView.findViewById(id);
      if (tylEmailBindEmailEt == null) {
        break missingId;
      }

      id = R.id.tyl_email_bind_send_bt;
      Button tylEmailBindSendBt = rootView.findViewById(id);
      if (tylEmailBindSendBt == null) {
        break missingId;
      }

      id = R.id.tyl_login_login_name_rl;
      RelativeLayout tylLoginLoginNameRl = rootView.findViewById(id);
      if (tylLoginLoginNameRl == null) {
        break missingId;
      }

      // All four lookups succeeded; the root cast needs a RelativeLayout at the top of the layout.
      return new EmailBindBinding((RelativeLayout) rootView, tylEmailBindCloseIv, tylEmailBindEmailEt,
          tylEmailBindSendBt, tylLoginLoginNameRl);
    }
    // Reached only through a break, where id still holds the id whose lookup failed; its resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
