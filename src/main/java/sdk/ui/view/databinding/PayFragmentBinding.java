/*
 * Binds the payment layout: a FrameLayout root with two Buttons, a back ImageView, a bottom
 * message TextView, and payContainer. bind looks up the four children in field order. For
 * payContainer it reuses the root view itself instead of doing a lookup, so getRoot() and
 * payContainer return the same object.
 */
package sdk.ui.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welritor.sdk.R;

public final class PayFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button otherPay;

  @NonNull
  public final ImageView payBackIv;

  @NonNull
  public final TextView payBottomMsg;

  /**
   * Same object as rootView; bind sets it from the root and never finds it by id.
   */
  @NonNull
  public final FrameLayout payContainer;

  @NonNull
  public final Button payGoogle;

  public PayFragmentBinding(@NonNull FrameLayout rootView, @NonNull Button otherPay,
      @NonNull ImageView payBackIv, @NonNull TextView payBottomMsg,
      @NonNull FrameLayout payContainer, @NonNull Button payGoogle) {
    this.rootView = rootView;
    this.otherPay = otherPay;
    this.payBackIv = payBackIv;
    this.payBottomMsg = payBottomMsg;
    this.payContainer = payContainer;
    this.payGoogle = payGoogle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached by hand only when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.tyl_pay_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayFragmentBinding bind(@NonNull View rootView) {
    // Looks up every required view; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      // Checked in field order; the first absent view ends the lookup and is the one reported.
      id = R.id.other_pay;
      Button otherPay = rootView.findViewById(id);
      if (otherPay == null) {
        break missingId;
      }

      id = R.id.pay_back_iv;
      ImageView payBackIv = rootView.findViewById(id);
      if (payBackIv == null) {
        break missingId;
      }

      id = R.id.pay_bottom_msg;
      TextView payBottomMsg = rootView.findViewById(id);
      if (payBottomMsg == null) {
        break missingId;
      }

      // There is no lookup or null check, so this field can never be reported missing. A root that
      // is not a FrameLayout throws ClassCastException here, before pay_google is examined.
      FrameLayout payContainer = (FrameLayout) rootView;

      id = R.id.pay_google;
      Button payGoogle = rootView.findViewById(id);
      if (payGoogle == null) {
        break missingId;
      }

      return new PayFragmentBinding((FrameLayout) rootView, otherPay, payBackIv, payBottomMsg,
          payContainer, payGoogle);
    }
    // Reached only by a break, with id set to the failed lookup; pay_container never appears in
    // this message because it is not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
