/*
 * Binds the login screen layout to typed fields: a RelativeLayout root with a LoginButton, several
 * image and text views, name and password EditTexts with their wrapping RelativeLayouts, an
 * account ListView, two CheckBoxes and three LinearLayout groups. inflate builds the layout
 * detached and passes its root to bind. bind looks up nineteen child views in a fixed order and
 * builds the holder only when all of them are found. A missing view stops the lookup with a
 * NullPointerException naming its id, so any id or widget class changed in the layout must be
 * changed here too.
 */
package sdk.ui.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.login.widget.LoginButton;
import com.welritor.sdk.R;

public final class LoginFragmentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Typed as the imported LoginButton widget, so the layout must declare that class under this id
   * or the lookup in bind fails with a ClassCastException.
   */
  @NonNull
  public final LoginButton facebook;

  @NonNull
  public final ImageView facebookLogin;

  @NonNull
  public final ImageView googleLogin;

  /**
   * Declared as a LinearLayout, not a Button; bind requires exactly that class for this id.
   */
  @NonNull
  public final LinearLayout loginBtn;

  @NonNull
  public final ImageView logon;

  /**
   * An ImageView despite the Tv suffix; bind looks it up under that type.
   */
  @NonNull
  public final ImageView tylChangePasTv;

  @NonNull
  public final TextView tylFastLoginTv;

  @NonNull
  public final ListView tylLoginAccountLv;

  @NonNull
  public final ImageView tylLoginDropDownListIv;

  /**
   * A TextView despite the Iv suffix; the layout must use a TextView (or a subclass) here.
   */
  @NonNull
  public final TextView tylLoginIv;

  @NonNull
  public final EditText tylLoginLoginNameEt;

  @NonNull
  public final RelativeLayout tylLoginLoginNameRl;

  @NonNull
  public final EditText tylLoginLoginPwdEt;

  @NonNull
  public final RelativeLayout tylLoginLoginPwdRl;

  @NonNull
  public final CheckBox tylLoginProtocolCb;

  @NonNull
  public final LinearLayout tylLoginProtocolLl;

  @NonNull
  public final TextView tylLoginProtocolTv;

  @NonNull
  public final CheckBox tylLoginSeePwdCb;

  @NonNull
  public final LinearLayout tylOtherLogin;

  public LoginFragmentBinding(@NonNull RelativeLayout rootView, @NonNull LoginButton facebook,
      @NonNull ImageView facebookLogin, @NonNull ImageView googleLogin,
      @NonNull LinearLayout loginBtn, @NonNull ImageView logon, @NonNull ImageView tylChangePasTv,
      @NonNull TextView tylFastLoginTv, @NonNull ListView tylLoginAccountLv,
      @NonNull ImageView tylLoginDropDownListIv, @NonNull TextView tylLoginIv,
      @NonNull EditText tylLoginLoginNameEt, @NonNull RelativeLayout tylLoginLoginNameRl,
      @NonNull EditText tylLoginLoginPwdEt, @NonNull RelativeLayout tylLoginLoginPwdRl,
      @NonNull CheckBox tylLoginProtocolCb, @NonNull LinearLayout tylLoginProtocolLl,
      @NonNull TextView tylLoginProtocolTv, @NonNull CheckBox tylLoginSeePwdCb,
      @NonNull LinearLayout tylOtherLogin) {
    this.rootView = rootView;
    this.facebook = facebook;
    this.facebookLogin = facebookLogin;
    this.googleLogin = googleLogin;
    this.loginBtn = loginBtn;
    this.logon = logon;
    this.tylChangePasTv = tylChangePasTv;
    this.tylFastLoginTv = tylFastLoginTv;
    this.tylLoginAccountLv = tylLoginAccountLv;
    this.tylLoginDropDownListIv = tylLoginDropDownListIv;
    this.tylLoginIv = tylLoginIv;
    this.tylLoginLoginNameEt = tylLoginLoginNameEt;
    this.tylLoginLoginNameRl = tylLoginLoginNameRl;
    this.tylLoginLoginPwdEt = tylLoginLoginPwdEt;
    this.tylLoginLoginPwdRl = tylLoginLoginPwdRl;
    this.tylLoginProtocolCb = tylLoginProtocolCb;
    this.tylLoginProtocolLl = tylLoginProtocolLl;
    this.tylLoginProtocolTv = tylLoginProtocolTv;
    this.tylLoginSeePwdCb = tylLoginSeePwdCb;
    this.tylOtherLogin = tylOtherLogin;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached and attached by hand afterwards; with attachToParent true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.tyl_login_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFragmentBinding bind(@NonNull View rootView) {
    // Looks up every required view; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      // Lookups follow field order. If several views are absent, only the first is reported and
      // the rest are never searched.
      id = R.id.facebook;
      // The generic findViewById casts to the variable's type, so a view of another class under
      // this id throws ClassCastException rather than reaching the null check.
      LoginButton facebook = rootView.findViewById(id);
      if (facebook == null) {
        break missingId;
      }

      id = R.id.facebook_login;
      ImageView facebookLogin = rootView.findViewById(id);
      if (facebookLogin == null) {
        break missingId;
      }

      id = R.id.google_login;
      ImageView googleLogin = rootView.findViewById(id);
      if (googleLogin == null) {
        break missingId;
      }

      id = R.id.login_btn;
      LinearLayout loginBtn = rootView.findViewById(id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.logon;
      ImageView logon = rootView.findViewById(id);
      if (logon == null) {
        break missingId;
      }

      id = R.id.tyl_change_pas_tv;
      ImageView tylChangePasTv = rootView.findViewById(id);
      if (tylChangePasTv == null) {
        break missingId;
      }

      id = R.id.tyl_fast_login_tv;
      TextView tylFastLoginTv = rootView.findViewById(id);
      if (tylFastLoginTv == null) {
        break missingId;
      }

      id = R.id.tyl_login_account_lv;
      ListView tylLoginAccountLv = rootView.findViewById(id);
      if (tylLoginAccountLv == null) {
        break missingId;
      }

      id = R.id.tyl_login_drop_down_list_iv;
      ImageView tylLoginDropDownListIv = rootView.findViewById(id);
      if (tylLoginDropDownListIv == null) {
        break missingId;
      }

      id = R.id.tyl_login_iv;
      TextView tylLoginIv = rootView.findViewById(id);
      if (tylLoginIv == null) {
        break missingId;
      }

      id = R.id.tyl_login_login_name_et;
      EditText tylLoginLoginNameEt = rootView.findViewById(id);
      if (tylLoginLoginNameEt == null) {
        break missingId;
      }

      id = R.id.tyl_login_login_name_rl;
      RelativeLayout tylLoginLoginNameRl = rootView.findViewById(id);
      if (tylLoginLoginNameRl == null) {
        break missingId;
      }

      id = R.id.tyl_login_login_pwd_et;
      EditText tylLoginLoginPwdEt = rootView.findViewById(id);
      if (tylLoginLoginPwdEt == null) {
        break missingId;
      }

      id = R.id.tyl_login_login_pwd_rl;
      RelativeLayout tylLoginLoginPwdRl = rootView.findViewById(id);
      if (tylLoginLoginPwdRl == null) {
        break missingId;
      }

      id = R.id.tyl_login_protocol_cb;
      CheckBox tylLoginProtocolCb = rootView.findViewById(id);
      if (tylLoginProtocolCb == null) {
        break missingId;
      }

      id = R.id.tyl_login_protocol_ll;
      LinearLayout tylLoginProtocolLl = rootView.findViewById(id);
      if (tylLoginProtocolLl == null) {
        break missingId;
      }

      id = R.id.tyl_login_protocol_tv;
      TextView tylLoginProtocolTv = rootView.findViewById(id);
      if (tylLoginProtocolTv == null) {
        break missingId;
      }

      id = R.id.tyl_login_see_pwd_cb;
      CheckBox tylLoginSeePwdCb = rootView.findViewById(id);
      if (tylLoginSeePwdCb == null) {
        break missingId;
      }

      id = R.id.tyl_other_login;
      LinearLayout tylOtherLogin = rootView.findViewById(id);
      if (tylOtherLogin == null) {
        break missingId;
      }

      // All nineteen lookups passed; the root cast requires a RelativeLayout at the top of the
      // layout.
      return new LoginFragmentBinding((RelativeLayout) rootView, facebook, facebookLogin,
          googleLogin, loginBtn, logon, tylChangePasTv, tylFastLoginTv, tylLoginAccountLv,
          tylLoginDropDownListIv, tylLoginIv, tylLoginLoginNameEt, tylLoginLoginNameRl,
          tylLoginLoginPwdEt, tylLoginLoginPwdRl, tylLoginProtocolCb, tylLoginProtocolLl,
          tylLoginProtocolTv, tylLoginSeePwdCb, tylOtherLogin);
    }
    // Only reached by a break, so id is the one whose lookup failed. For example, if
    // tyl_login_protocol_cb is absent, the fourteen earlier lookups succeed, id is left at that
    // id, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
