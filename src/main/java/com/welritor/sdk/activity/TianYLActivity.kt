/*
 * Hosts the login, user-protocol, payment and email-binding screens as fragments in one container,
 * switching between them by hiding and showing. start and startPay differ in the "intent_arg"
 * extra, which onCreate reads to pick the first screen. All switches go through switchFragment,
 * which uses and updates currentFragment and returns an uncommitted transaction. Each caller then
 * commits it. The companion keeps a weak reference to the latest instance.
 */
package com.welritor.sdk.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.welritor.sdk.R
import sdk.ui.view.databinding.ActivitySdkBinding
import sdk.internal.core.ui.BaseFragment
import priravio.priravio.tiany.ll.UserProtocolFragment
import priravio.priravio.tiany.ll.EmailBindFragment
import priravio.priravio.tiany.ll.LoginFragment
import sdk.internal.core.ui.PayFragment
import sdk.app.support.util.SdkUtils
import java.lang.ref.WeakReference

class TianYLActivity : AppCompatActivity() {

    lateinit var binding: ActivitySdkBinding;

    // Hides the soft keyboard when a touch lands outside the focused input.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.run {
            if (action == MotionEvent.ACTION_DOWN) {
                // currentFocus can be null. SdkUtils.isShouldHideInput decides from the focused
                // view and the touch, and the it?.run guard hides the keyboard only when a view
                // holds focus.
                currentFocus.let {
                    val isShouldHideInput: Boolean = SdkUtils.isShouldHideInput(it, ev)
                    if (isShouldHideInput) {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE)
                                as InputMethodManager
                        it?.run {
                            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                        }
                    }
                }
            }
        }

        // The event is always passed on, so the touch still reaches the view under it after the
        // keyboard is hidden.
        return super.dispatchTouchEvent(ev)
    }

    companion object {

        /**
         * The reference is weak, so this holder does not keep a destroyed activity alive. It stays
         * empty until the first onCreate and then points to the most recent instance.
         */
        var instance: WeakReference<TianYLActivity?> = WeakReference<TianYLActivity?>(null)

        /**
         * Sets intent_arg 1, which makes onCreate open the login screen.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, TianYLActivity::class.java)
                .apply {
                    putExtra("intent_arg", 1)
                })
        }

        /**
         * Also callable from Java as a static method. Routing to payment needs both intent_arg 2
         * and action "PAY". showPayFragment reads the other extras back under these same keys.
         */
        @JvmStatic
        fun startPay(
            context: Context,
            gamePrice: String,
            gamePriceCurrencyCode: String,
            gameProductId: String,
            gameOrderId: String,
            roleName: String,
            server: String,
            productName: String,
            callbackUrl: String,
            extend: String
        ) {
            context.startActivity(Intent(context, TianYLActivity::class.java)
                .apply {
                    putExtra("action", "PAY")
                    putExtra("intent_arg", 2)
                    putExtra("gamePrice", gamePrice)
                    putExtra("gamePriceCurrencyCode", gamePriceCurrencyCode)
                    putExtra("gameProductId", gameProductId)
                    putExtra("gameOrderId", gameOrderId)
                    putExtra("role_name", roleName)
                    putExtra("server", server)
                    putExtra("PRODUCT_NAME", productName)
                    putExtra("CALLBACK_URL", callbackUrl)
                    putExtra("EXTEND", extend)
                })
        }
    }

    /**
     * This is the fragment the last switchFragment made visible. The next switch hides it.
     */
    var currentFragment: Fragment? = null

    /**
     * Holds one fragment per screen, keyed by fully qualified class name.
     */
    val fragments: MutableMap<String, Fragment> = mutableMapOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        instance = WeakReference(this)
        binding = ActivitySdkBinding.inflate(layoutInflater);
        setContentView(binding.root)
        // Keys are class names, the same string switchFragment uses as the fragment tag. After a
        // recreation the fragment manager has already restored the added ones under that tag.
        val restored = supportFragmentManager::findFragmentByTag
        // restored is a reference to findFragmentByTag. A fresh fragment is created only when the
        // manager has none under that tag.
        fragments[LoginFragment::class.java.name] = restored(LoginFragment::class.java.name) ?: LoginFragment()
        fragments[UserProtocolFragment::class.java.name] = restored(UserProtocolFragment::class.java.name) ?: UserProtocolFragment()
        fragments[PayFragment::class.java.name] = restored(PayFragment::class.java.name) ?: PayFragment()
        fragments[EmailBindFragment::class.java.name] = restored(EmailBindFragment::class.java.name) ?: EmailBindFragment()
        if (savedInstanceState != null) {
            // The restored screens are back with their hidden state; track the one on show.
            currentFragment = fragments.values.firstOrNull { it.isAdded && !it.isHidden }
            return
        }
        // 1 opens the login screen, 2 carries a payment request.
        when (intent.getIntExtra("intent_arg", 1)) {
            1 -> {
                switchFragment(fragments[LoginFragment::class.java.name]!!).commitAllowingStateLoss()
            }

            2 -> {
                when (intent.getStringExtra("action")) {
                    "PAY" -> {
                        showPayFragment(intent)
                    }

                }
            }
        }

    }


    /**
     * With a bundle, the fragment's arguments are replaced. A fragment that is not yet added is
     * tagged with its class name, which is the tag onCreate looks up after recreation, and the
     * previous screen is hidden if there is one. For an already-added fragment, the transaction
     * hides currentFragment and shows this one. currentFragment is updated before the caller
     * commits.
     */
    fun switchFragment(fragment: Fragment, bundle: Bundle? = null): FragmentTransaction {
        bundle?.let {
            fragment.arguments = it
        }
        val transaction = supportFragmentManager.beginTransaction()
        if (!fragment.isAdded) {
            currentFragment?.let {
                transaction.hide(it)
            }
            transaction.add(R.id.tyl_activity_oversea_container, fragment, fragment.javaClass.name)
        } else {
            transaction.hide(currentFragment!!).show(fragment)
        }
        currentFragment = fragment
        return transaction
    }

    /**
     * The email-binding screen is reused, so after its first display this goes down the
     * hide-and-show path.
     */
    fun showEmailBindFragment() {
        switchFragment(fragments[EmailBindFragment::class.java.name]!!).commitAllowingStateLoss()
    }

    fun showPayFragment(intent: Intent) {
        // Each call builds a new PayFragment from the intent's extras and replaces the map entry,
        // so it always takes switchFragment's add path under the PayFragment tag.
        fragments[PayFragment::class.java.name] = PayFragment.newInstance(
            intent.getStringExtra("gamePrice"),
            intent.getStringExtra("gamePriceCurrencyCode"),
            intent.getStringExtra("gameProductId"),
            intent.getStringExtra("gameOrderId"),
            intent.getStringExtra("role_name"),
            intent.getStringExtra("server"),
            intent.getStringExtra("PRODUCT_NAME"),
            intent.getStringExtra("CALLBACK_URL"),
            intent.getStringExtra("EXTEND"),
        )
        switchFragment(fragments[PayFragment::class.java.name]!!).commitAllowingStateLoss()
    }

    /**
     * The given bundle becomes the arguments of the reused user-protocol fragment.
     */
    fun showBundleFragment(bundle: Bundle?) {
        switchFragment(fragments[UserProtocolFragment::class.java.name]!!, bundle).commitAllowingStateLoss()
    }

    /**
     * Removing a screen also closes the whole activity, unless it is already finishing.
     */
    fun removeFragment(fragment: BaseFragment) {
        supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        if(!isFinishing){
            finish()
        }
    }

    /**
     * Returns to the login fragment created in onCreate.
     */
    fun showMainFragment() {
        switchFragment(fragments[LoginFragment::class.java.name]!!).commitAllowingStateLoss()
    }
}
