package sdk.app.support.util

import android.util.Patterns

object EmailValidator {
    /**
     * A null or empty address is not valid.
     */
    @JvmStatic
    fun isValidEmail(email: String?): Boolean {
        return !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
