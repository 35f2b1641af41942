/*
 * Runs the account login screen: password login, guest registration, Google and Facebook sign-in,
 * and a password-reset entry point. onCreate loads the saved accounts, onCreateView binds the
 * views, restores any previous session (which may start an automatic login) and prepares the
 * Google client and Facebook callback, and onActivityCreated wires the click handlers. Every path
 * ends in loginWith or loginThird, and both send their request with a callback from loginCallback.
 * On success that callback writes the session into TianYL preferences, PrefsUtils and UserStore,
 * logs analytics and removes the fragment. On failure it signs out of the third-party provider and
 * reports the error.
 */
package priravio.priravio.tiany.ll

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.welritor.sdk.R
import com.welritor.sdk.activity.LdActivity
import com.welritor.sdk.http.bean.BindEmailDate
import com.welritor.sdk.http.bean.LoginResult
import com.welritor.sdk.http.bean.ResBBean
import com.welritor.sdk.http.bean.YKResult
import com.welritor.sdk.nomal.TianYL
import sdk.core.network.api.HttpApi
import sdk.app.data.store.api.ApiCallback
import sdk.app.support.config.PrivacyPolicy
import sdk.ui.view.databinding.LoginFragmentBinding
import sdk.core.internal.ui.LoadingDialogFragment
import sdk.game.util.prefs.PrefsUtils
import sdk.app.support.util.ActivityRegistry
import sdk.app.support.util.AnalyticsLogger
import sdk.app.support.util.LogUtil
import sdk.app.support.util.AppUtils
import sdk.http.client.AtdsApi
import sdk.internal.core.ui.BaseFragment
import gamesdk.core.impl.util.UserStore
import sdk.lib.core.util.media.ScreenCapture
import gamesdk.net.http.request.base.ApiRequest
import java.util.HashMap

/**
 * Every use of hostActivity, which comes from BaseFragment, is null-safe, so toasts and navigation
 * are skipped when it is absent.
 */
class LoginFragment : BaseFragment() {

    private lateinit var fastLoginTv: TextView
    private lateinit var userListDropIv: ImageView
    private lateinit var changePasswordIv: ImageView
    private lateinit var userLoginTv: TextView
    private lateinit var userListLv: ListView
    private lateinit var userNameEt: EditText
    private lateinit var userPasswordEt: EditText
    private lateinit var passwordShowCb: CheckBox
    private lateinit var protocolTv: TextView
    private lateinit var protocolCb: CheckBox
    private lateinit var googleSignInClient: GoogleSignInClient // Google login
    private lateinit var googleLogin: ImageView
    private lateinit var facebookLogin: ImageView
    private lateinit var callbackManager: CallbackManager
    private lateinit var facebookLoginButton: LoginButton
    /**
     * Loaded once in onCreate and reused by setupUserList, so a list position maps directly to an
     * index here.
     */
    private lateinit var userList: List<UserStore.User>

    private lateinit var binding: LoginFragmentBinding

    private var logTag = "ll"


    /**
     * onActivityResult routes only this request code to Google handling; every result also goes to
     * the Facebook callbackManager.
     */
    private val requestCodeGoogleSignIn = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be filled before onCreateView, because setupUserList reads it there.
        userList = UserStore.getAllUser()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = LoginFragmentBinding.inflate(inflater, container, false)
        val view = binding.root

        userNameEt = binding.tylLoginLoginNameEt
        userPasswordEt = binding.tylLoginLoginPwdEt
        userListDropIv = binding.tylLoginDropDownListIv
        userLoginTv = binding.tylLoginIv
        userListLv = binding.tylLoginAccountLv
        passwordShowCb = binding.tylLoginSeePwdCb
        protocolTv = binding.tylLoginProtocolTv
        protocolCb = binding.tylLoginProtocolCb
        fastLoginTv = binding.tylFastLoginTv
        googleLogin = binding.googleLogin
        facebookLogin = binding.facebookLogin
        facebookLoginButton = binding.facebook
        changePasswordIv = binding.tylChangePasTv

        // restoreLoginState runs before setupUserList and may already start a network login, so
        // the fields it fills can be shown while that request is in flight.
        restoreLoginState()
        setupUserList()
        // Build the Google Sign-In options, requesting the user's email address.
        val gso =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        // Get a SignInClient configured with the specified options.
        googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)


        // Receives the activity results forwarded at the end of onActivityResult, so it must exist
        // before any Facebook result arrives.
        callbackManager = CallbackManager.Factory.create()
        // Attach the callback to the Facebook login button
        facebookLoginButton.setFragment(this)
        facebookLoginButton.registerCallback(callbackManager, LoginFacebookCallback(this))


        return view
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Each time the fragment is shown again, the saved state is re-read and an automatic login
        // may fire again. The adapter is rebuilt from the same userList snapshot.
        if (!hidden) {
            restoreLoginState()
            setupUserList()
        }
    }


    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Consent is stored as a string: any non-empty value counts as accepted, and the click
        // handler writes "1" or an empty string.
        protocolCb.isChecked = !TianYL.preferences.protocol_Webresult.isNullOrEmpty()
        protocolCb.setOnClickListener {
            TianYL.preferences.protocol_Webresult = if (protocolCb.isChecked) "1" else ""
        }

        // Guest registration is refused until the protocol box is checked.
        fastLoginTv.setOnClickListener {
            // The protocol must be accepted first
            if (!protocolCb.isChecked) {
                hostActivity?.let { AppUtils.showToast(it, getString(R.string.tyl_protocol_must_be_agree)) }
                return@setOnClickListener
            }
            // Register and log in with a guest account
            guestLogin()
        }


        // Starts the reset flow for whatever account name is typed. The typed password is needed
        // only if the account has no bound email.
        changePasswordIv.setOnClickListener {
            checkEmailBinding()
        }

        // Checks run in order (protocol, account, password), and the first failure shows its toast
        // and stops. A normal login passes isAutoRegister false and onlyCloseLoading false.
        userLoginTv.setOnClickListener {
            if (!protocolCb.isChecked) {
                hostActivity?.let { AppUtils.showToast(it, getString(R.string.tyl_protocol_must_be_agree)) }
                return@setOnClickListener
            }

            if (userNameEt.text.isBlank()) {
                hostActivity?.let { AppUtils.showToast(it, getString(R.string.tyl_account_cannot_blank)) }
                return@setOnClickListener
            }

            if (userPasswordEt.text.isBlank()) {
                hostActivity?.let { AppUtils.showToast(it, getString(R.string.tyl_pwd_cannot_blank)) }
                return@setOnClickListener
            }

            loginWith(userNameEt.text.toString(), userPasswordEt.text.toString(), false, false)
        }


        protocolTv.text = this.getString(R.string.tyl_account_register_dialog_user_protocol_text)
        protocolTv.setOnClickListener {
            val bundle = Bundle()
            // The shown fragment gets the privacy policy URL plus a source tag identifying this
            // screen.
            bundle.putString("url", PrivacyPolicy.url)
            bundle.putString("source", "ll")
            hostActivity?.showBundleFragment(bundle)
        }

        googleLogin.setOnClickListener {
            startGoogleSignIn()
        }

        facebookLogin.setOnClickListener {
            // The visible icon delegates to the Facebook LoginButton, so the result arrives
            // through the callback registered in onCreateView.
            facebookLoginButton.performClick()
        }
    }

    /**
     * Asks the server whether the typed account has a bound email. Without one, the account is
     * verified by a login that, on success, opens the email-binding fragment instead of completing
     * the session. With one, a reset mail is requested. LdActivity is started in handleResponse,
     * the hook the other callbacks use to show their loading dialog, and finished by class name in
     * onFinish.
     */
    private fun checkEmailBinding() {
        HttpApi.checkResetEmail(userNameEt.text.toString(), object : ApiCallback<BindEmailDate>() {
            override fun onFinish() {
                super.onFinish()
                ActivityRegistry.finish(LdActivity::class.java.simpleName)
            }

            override fun handleResponse(request: ApiRequest<BindEmailDate, out ApiRequest<Any, ApiRequest<*, *>>>) {
                activity?.let { it.startActivity(Intent(activity, LdActivity::class.java)) }
            }

            override fun onSuccess(result: BindEmailDate?) {
                val email = result!!.data.email


                // Example: for an account with no email, data.email is empty, so this branch runs
                // the same three checks as the login button and then calls loginWith with
                // onlyCloseLoading true.
                if (TextUtils.isEmpty(email)) {
                    // No email bound: verify the account by logging in
                    if (!protocolCb.isChecked) {
                        hostActivity?.let { AppUtils.showToast(it, getString(R.string.tyl_protocol_must_be_agree)) }
                        return
                    }

                    if (userNameEt.text.isBlank()) {
                        hostActivity?.let { AppUtils.showToast(it, getString(R.string.tyl_account_cannot_blank)) }
                        return
                    }

                    if (userPasswordEt.text.isBlank()) {
                        hostActivity?.let { AppUtils.showToast(it, getString(R.string.tyl_pwd_cannot_blank)) }
                        return
                    }

                    // With onlyCloseLoading true, loginCallback stores nothing and only shows the
                    // email-binding fragment.
                    loginWith(userNameEt.text.toString(), userPasswordEt.text.toString(), false, true)
                } else {
                    // Email bound: send the reset mail to it
                    HttpApi.resetPassword(result.data.email, object : ApiCallback<ResBBean>() {
                        override fun onSuccess(data: ResBBean) {
                            hostActivity?.let { AppUtils.showToast(it, getString(R.string.tyl_email_has_been_send)) }
                        }

                        override fun onError(msg: String?, code: Int) {
                            hostActivity?.let { AppUtils.showToast(it, msg) }
                            LoadingDialogFragment.dismiss()
                        }

                        override fun handleResponse(request: ApiRequest<ResBBean, out ApiRequest<Any, ApiRequest<*, *>>>) {
                            super.handleResponse(request)
                            // Cancelling the loading dialog cancels this request through AtdsApi.
                            LoadingDialogFragment.show(childFragmentManager, getString(R.string.tyl_loading_text))
                                .setCancelListener { AtdsApi.getInstance().cancel(request) }

                        }

                    })
                }

            }

            override fun onError(msg: String?, code: Int) {
                hostActivity?.let { AppUtils.showToast(it, msg) }
            }

        })
    }

    /**
     * Registers a server-generated guest account. On success it clears the first-open flag, puts
     * the returned credentials into the fields and hands them to saveAndLogin. The loading dialog
     * is shown in handleResponse and dismissed here only on error.
     */
    private fun guestLogin() {
        HttpApi.ykUserRegister(object : ApiCallback<YKResult>() {
            override fun onSuccess(result: YKResult?) {
                TianYL.preferences.first_Open = false

                result?.let {
                    val data = it.data

                    // Shows the generated password in plain text so it is readable in the
                    // screenshot that saveAndLogin takes, even if the show-password box is
                    // unchecked.
                    userPasswordEt.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    userNameEt.setText(data.account)
                    userPasswordEt.setText(data.password)

                    saveAndLogin(data.account, data.password)
                }
            }

            override fun onError(msg: String?, code: Int) {
                hostActivity?.let { AppUtils.showToast(it, msg) }
                LoadingDialogFragment.dismiss()
            }


            override fun handleResponse(request: ApiRequest<YKResult, out ApiRequest<Any, ApiRequest<*, *>>>) {
                super.handleResponse(request)
                LoadingDialogFragment.show(childFragmentManager, getString(R.string.tyl_loading_text))
                    .setCancelListener { AtdsApi.getInstance().cancel(request) }

            }
        })

    }


    /** Restores the saved login state and logs in automatically when enabled */
    private fun restoreLoginState() {
        // Automatic login happens only when the saved login flag is set. Without it, the password
        // branch still prefills the fields.
        val isAutoLogin = PrefsUtils.getLogin(context)
        val thirdLoginFlag = PrefsUtils.getThirdLoginFlag(context)

        // The flag is the type last written by loginCallback. For example, loginWith passes 0, so
        // after a password login the else branch runs. 1 means Facebook and 2 means Google.
        when (thirdLoginFlag) {
            1 -> { // Facebook
                if (isAutoLogin) {
                    val accessToken = AccessToken.getCurrentAccessToken()
                    // Only a cached, unexpired Facebook token triggers the request, and its userId
                    // is sent as the id.
                    if (accessToken != null && !accessToken.isExpired) {
                        loginThird(1, AccessToken.getCurrentAccessToken()?.userId)
                    }
                }
            }
            2 -> { // Google
                if (isAutoLogin) {
                    // getLastSignedInAccount returns null when no Google account is cached, and
                    // onGoogleAccount then sends nothing.
                    onGoogleAccount(GoogleSignIn.getLastSignedInAccount(requireContext()))
                }
            }

            else -> {
                // Prefills the account marked current in UserStore. Nothing happens when there is
                // none.
                UserStore.getCurrentUser()?.let {
                    userNameEt.setText(it.account)
                    userPasswordEt.setText(it.password)
                    // Password login
                    if (isAutoLogin) {
                        loginWith(userNameEt.text.toString(), userPasswordEt.text.toString(), false, false)
                    }
                }
            }
        }

        // setOnCheckedChangeListener replaces any earlier listener, so calling this again from
        // onHiddenChanged does not stack handlers.
        passwordShowCb.setOnCheckedChangeListener { _, isChecked ->
            userPasswordEt.inputType =
                if (isChecked) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }


    /**
     * Common callback for login success and failure
     */
    private fun loginCallback(
        onlyCloseLoading: Boolean,
        isAutoRegister: Boolean,
        password: String,
        saveAccount: Boolean,
        type: Int
    ): ApiCallback<LoginResult> {

        // onlyCloseLoading short-circuits everything, so verification logins leave the session
        // untouched. The type parameter is persisted as the third-login flag, and saveAccount
        // decides whether the credentials join the saved-account list.
        return object : ApiCallback<LoginResult>() {
            override fun onSuccess(result: LoginResult?) {
                if (onlyCloseLoading) {
                    hostActivity?.showEmailBindFragment()
                } else {
                    result?.let { loginResult ->
                        // Save the logged-in user
                        with(TianYL) {
                            preferences.contact_way = loginResult.data?.contact_way
                            isLogin = true
                            preferences.is_Login = true
                            PrefsUtils.setLogin(app, true)
                            // Stores 0, 1 or 2 for restoreLoginState to pick the automatic-login
                            // path next time.
                            PrefsUtils.setThirdLoginFlag(app, type)
                            if (saveAccount)
                                // loginThird passes saveAccount false with an empty password, so
                                // only password and guest logins are added to the drop-down list.
                                UserStore.saveUser(UserStore.User(loginResult.data.account, password).setCurrent(true))
                            preferences.userEmail = loginResult.data.email
                            preferences.user_Name = loginResult.data?.account ?: ""
                        }
                        with(TianYL) {
                            preferences.user_Id = loginResult.data?.id
                            // Copies the token currently held in preferences into the result data
                            // before that data reaches the user listener.
                            loginResult.data.setToken(preferences.token)
                            preferences.slug = loginResult.data?.slug ?: ""
                        }
                        // The listener is notified only after the preferences above are written,
                        // so it can read the new session values.
                        TianYL.getUserListener()?.loginSuccess(loginResult.data)
                        // Reload payment products, billing connection and pay messages
                        TianYL.queryProductIdsFromServerForThirdPay()
                        TianYL.connectToPlayBillingService()
                        TianYL.queryPayBottomMsg()

                        LogUtil.logEvent(hostActivity?.applicationContext, "af_login", null)
                        AnalyticsLogger.logUserLogin(loginResult.data?.id)
                        TianYL.firebaseAnalytics.logEvent(
                            "login", Bundle().apply {
                                putString("name", loginResult.data?.nick_name ?: "")
                                putString("slug", loginResult.data?.slug ?: "")
                                putString("email", loginResult.data?.email ?: "")
                            }
                        )

                        // The slug is also written to the game prefs file, separately from TianYL
                        // preferences.
                        PrefsUtils.putString(context, PrefsUtils.gamePrefsName, "slug", loginResult.data.slug)
                        // Login right after registration
                        if (isAutoRegister) {
                            val afParams: MutableMap<String, Any> = HashMap()
                            afParams["af_registration_method"] = "jiuzhou"
                            afParams["slug"] = loginResult.data.slug
                            LogUtil.logEvent(
                                hostActivity,
                                "af_complete_registration",
                                afParams,
                            )

                            TianYL.firebaseAnalytics.logEvent(
                                "sign_up", Bundle().apply {
                                    putString("name", loginResult.data?.nick_name ?: "")
                                    putString("slug", loginResult.data?.slug ?: "")
                                    putString("account", loginResult.data?.account ?: "")
                                }
                            )
                        }
                        // Successful logins close this fragment. Verification logins through
                        // onlyCloseLoading do not.
                        hostActivity?.let { it.removeFragment(this@LoginFragment) }
                    }
                }
            }

            override fun onError(msg: String?, code: Int) {
                // Signing out of the provider clears the cached Google account or Facebook token,
                // so restoreLoginState will not retry the same failing third-party login
                // automatically. Type 0 has nothing to sign out.
                when (type) {
                    2 -> googleSignInClient.signOut()
                    1 -> LoginManager.getInstance().logOut()
                }
                hostActivity?.let { AppUtils.showToast(it, msg) }
                TianYL.getUserListener()?.loginFail(msg)
                LoadingDialogFragment.dismiss()
            }

            override fun handleResponse(request: ApiRequest<LoginResult, out ApiRequest<Any, ApiRequest<*, *>>>) {
                super.handleResponse(request)
                // Uses the "logging in" text, and cancelling the dialog cancels the login request.
                LoadingDialogFragment.show(childFragmentManager, getString(R.string.tyl_loging_in))
                    .setCancelListener { AtdsApi.getInstance().cancel(request) }
            }
        }
    }


    private fun setupUserList() {
        // The drop-down icon is hidden when no accounts are saved. This method never makes it
        // visible again.
        if (userList.isEmpty()) {
            userListDropIv.visibility = View.GONE
        }

        // The drop-down icon toggles the saved account list
        userListDropIv.setOnClickListener {
            // Toggles the list, and the icon's 180 degree rotation marks the open state.
            if (userListLv.visibility == View.GONE) {
                userListLv.visibility = View.VISIBLE
                userListDropIv.rotation = 180f
            } else {
                userListLv.visibility = View.GONE
                userListDropIv.rotation = 0f
            }
        }
        val adapter = ArrayAdapter(
            userListDropIv.context,
            R.layout.tyl_login_number_list_item,
            userList.map { it.account }
        )
        userListLv.adapter = adapter

        // The adapter was built from userList in the same order, so position indexes userList
        // directly.
        userListLv.setOnItemClickListener { _, _, position, _ ->
            val selectedUser = userList[position]
            userNameEt.setText(selectedUser.account)
            userPasswordEt.setText(selectedUser.password)

            userListLv.visibility = View.GONE
            userListDropIv.rotation = 0f
        }
    }

    // ------------------------- Google / Facebook Login --------------------------------

    @Deprecated(
        "Deprecated in Java",
        ReplaceWith("super.onActivityResult(requestCode, resultCode, data)")
    )
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Google result is handled first, and the same result is then also passed to the
        // Facebook callbackManager.
        if (requestCode == requestCodeGoogleSignIn) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }


    /** Third-party login: 1 = Facebook, 2 = Google */
    internal fun loginThird(type: Int, id: String?) {
        // Both login entry points refresh the pay status before sending the request.
        TianYL.payStatusManager.fetchStatus()
        // No password and no saved account for third-party logins. type is reused as the stored
        // third-login flag and for sign-out on error.
        HttpApi.thirdLogin(type, id, loginCallback(false, false, "", false, type))
    }

    /**
     * Starts the Google Sign-In intent.
     */
    private fun startGoogleSignIn() {
        val signInIntent: Intent = googleSignInClient.signInIntent
        startActivityForResult(signInIntent, requestCodeGoogleSignIn)
    }

    /**
     * A null account, from a failed sign-in or an empty cache, ends here without a request or a
     * message.
     */
    private fun onGoogleAccount(account: GoogleSignInAccount?) {
        account?.let {
            loginThird(2, account.id)
        }
    }


    /**
     * Handles the result from the Google Sign-In flow.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult with ApiException rethrows a failed sign-in as that exception, whose
            // status code is logged below.
            val account = completedTask.getResult(ApiException::class.java)
            onGoogleAccount(account)
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w(logTag, "signInResult:failed code=" + e.statusCode)
            onGoogleAccount(null)
        }
    }

    /** Saves the guest account, logs in and stores a screenshot of the credentials */
    private fun saveAndLogin(account: String?, password: String?) {
        // Saved as the current account before the request, so the generated credentials stay
        // stored even if this login fails. loginCallback saves them again on success because
        // loginWith passes saveAccount true.
        UserStore.saveUser(UserStore.User(account, password).setCurrent(true))
        loginWith(account!!, password!!, true, false)
        hostActivity?.let { activity ->
            Handler().postDelayed({
                try {
                    val bitmap = ScreenCapture.capture(activity)
                    ScreenCapture.saveToGallery(activity, bitmap)
                } catch (e: Exception) {
                    LogUtil.logError(
                        "${getString(R.string.tyl_msg_to_image_error)}\uff1a${e.message} "
                    )
                }
            }, 200)
        }
        // This toast appears immediately, before the delayed capture has run.
        context?.let {
            AppUtils.showToast(it, getString(R.string.tyl_msg_to_image_toast_msg))
        }
    }


    /**
     * Every password login uses type 0 and saveAccount true, and pwd is the password stored on
     * success.
     */
    private fun loginWith(account: String, pwd: String, isAutoRegister: Boolean, onlyCloseLoading: Boolean) {
        TianYL.payStatusManager.fetchStatus()
        HttpApi.userRegLogin(
            account,
            pwd,
            loginCallback(onlyCloseLoading, isAutoRegister, pwd, true, 0)
        )
    }
}
