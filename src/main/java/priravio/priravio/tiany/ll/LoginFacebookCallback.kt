package priravio.priravio.tiany.ll

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.welritor.sdk.R
import sdk.app.support.util.AppUtils

/**
 * Facebook login result for the login screen: a success logs in to the SDK server as third-party
 * type 1 with the Facebook user id, a cancel or an error shows a toast.
 */
class LoginFacebookCallback(private val fragment: LoginFragment) : FacebookCallback<LoginResult> {
    override fun onSuccess(result: LoginResult) {
        fragment.loginThird(1, result.accessToken.userId)
    }

    override fun onCancel() {
        fragment.context?.let { AppUtils.showToast(it, it.getString(R.string.tyl_facebook_login_canceled)) }
    }

    override fun onError(error: FacebookException) {
        fragment.context?.let { AppUtils.showToast(it, error.message) }
    }
}
