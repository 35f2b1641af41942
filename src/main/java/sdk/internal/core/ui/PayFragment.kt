/*
 * Shows a payment chooser that takes nine string arguments from newInstance and hands the order to
 * either TianYL.googlePay or TianYL.otherPay. When the view is created, it marks the shared pay
 * status manager active only if the product id is in ProductIdSet, checks the arguments and calls
 * startPay at once. startPay picks a route from the manager's paid and active flags. The buttons
 * let the user close, try the Google route or pick the other route. Each payment path removes this
 * fragment from its host before handing off.
 */
package sdk.internal.core.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welritor.sdk.R
import com.welritor.sdk.activity.TianYLActivity
import com.welritor.sdk.nomal.TianYL
import sdk.app.support.util.AppUtils
import sdk.game.util.pay.ProductIdSet
import sdk.ui.view.databinding.PayFragmentBinding

class PayFragment : BaseFragment() {
    lateinit var binding: PayFragmentBinding
    
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = PayFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val status = TianYL.payStatusManager
        val productIdSet = ProductIdSet.getInstance()
        // setActive must run before startPay below, because startPay and onPayClick read isActive.
        // A product id that is not in the set leaves the Google route inactive.
        status.setActive(productIdSet.contains(arguments?.getString("gameProductId")))


        Log.d(
            "payFragment_productid",
            "onViewCreated: " + arguments?.getString("gameProductId")
        )
        // This runs before any button is wired, so a missing argument throws here and stops view
        // setup instead of failing inside a payment call.
        checkArguments()
        binding.payBottomMsg.text = TianYL.preferences.payBottomMsg

        // Payment starts as soon as the view exists. The buttons below only matter if the fragment
        // is still shown, for example when TianYL.weakActivity holds no activity and neither pay
        // route runs.
        startPay()
        binding.payBackIv.setOnClickListener { v ->
            onCloseClick(v)

        }
        binding.payGoogle.setOnClickListener { v ->
            onPayClick(v)

        }
        binding.otherPay.setOnClickListener { v ->
            onOtherPayClick(v)

        }
    }
    // Throws if any required payment argument is missing
    fun checkArguments() {
        // Each key matches one stored by newInstance. An empty string passes; only a missing or
        // null value throws.
        if (arguments?.getString("gamePrice") == null) {
            throw  RuntimeException("price is null")
        }
        if (arguments?.getString("gamePriceCurrencyCode") == null) {
            throw  RuntimeException("price_currency_code is null")
        }
        if (arguments?.getString("gameProductId") == null) {
            throw  RuntimeException("game product id is null")
        }
        if (arguments?.getString("gameOrderId") == null) {
            throw  RuntimeException("game order id is null")
        }
        if (arguments?.getString("role_name") == null) {
            throw  RuntimeException("role name is null")
        }
        if (arguments?.getString("server") == null) {
            throw  RuntimeException("server is null")
        }

        if (arguments?.getString("PRODUCT_NAME") == null) {
            throw  RuntimeException("product name is null")
        }
        if (arguments?.getString("CALLBACK_URL") == null) {
            throw  RuntimeException("callback url is null")
        }
        if (arguments?.getString("EXTEND") == null) {
            throw  RuntimeException("extend is null")
        }
    }
   /**
    * The Google route needs the status manager to report both paid and active. Any other
    * combination goes to the other route.
    */
   public fun startPay(){
        if (TianYL.payStatusManager.isPaid() && TianYL.payStatusManager.isActive()) {
            //Handle Google Pay
            startGooglePay()
            if (activity is TianYLActivity) (activity as TianYLActivity).removeFragment(this)


        } else {
            startOtherPay()
        }
    }

    fun startGooglePay() {
        // The whole call is skipped when TianYL.weakActivity is null or its activity has been
        // collected. Then no payment starts and nothing is reported.
        TianYL.weakActivity?.get()?.let {
            // Arguments are checked again because this can be reached from a button tap, not only
            // from onViewCreated. The check also guarantees that the !! reads below succeed.
            checkArguments()
            if (requireActivity() is TianYLActivity) (requireActivity() as TianYLActivity).removeFragment(
                this
            )
            // Values are passed in the same order newInstance stores them. The payment runs
            // against the weakly held activity, not this fragment's host.
            TianYL.googlePay(
                it,
                arguments?.getString("gamePrice")!!,
                arguments?.getString("gamePriceCurrencyCode")!!,
                arguments?.getString("gameProductId")!!,
                arguments?.getString("gameOrderId")!!,
                arguments?.getString("role_name")!!,
                arguments?.getString("server")!!,
                arguments?.getString("PRODUCT_NAME")!!,
                arguments?.getString("CALLBACK_URL")!!,
                arguments?.getString("EXTEND")!!,
            )
        }
    }

    /**
     * Follows startGooglePay step for step but hands off to TianYL.otherPay.
     */
    fun startOtherPay() {
        TianYL.weakActivity?.get()?.let {
            checkArguments()
            if (requireActivity() is TianYLActivity) (requireActivity() as TianYLActivity).removeFragment(
                this
            )
            TianYL.otherPay(
                it,
                arguments?.getString("gamePrice")!!,
                arguments?.getString("gamePriceCurrencyCode")!!,
                arguments?.getString("gameProductId")!!,
                arguments?.getString("gameOrderId")!!,
                arguments?.getString("role_name")!!,
                arguments?.getString("server")!!,
                arguments?.getString("PRODUCT_NAME")!!,
                arguments?.getString("CALLBACK_URL")!!,
                arguments?.getString("EXTEND")!!,
            )
        }
    }

    fun onCloseClick(view: View?) {
        if (activity is TianYLActivity) (activity as TianYLActivity).removeFragment(this)
    }

    fun onPayClick(view: View?) {

        // Only isActive is checked here, not isPaid as in startPay.
        if (TianYL.payStatusManager.isActive()) {
            startGooglePay()
            if (activity is TianYLActivity) (activity as TianYLActivity).removeFragment(this)
        } else {
            // Without an active Google route, the user only gets a toast and the fragment stays
            // open, so the other route can still be picked.
            hostActivity?.let {
                AppUtils
                    .showToast(
                        it,
                        getString(R.string.tyl_nonsupport_google_pay)
                    )
            }

        }
    }
    fun onOtherPayClick(view: View?) {
        startOtherPay()
    }
    
    
    companion object {
        /**
         * Any argument may be null here. A null value is stored as is and later makes
         * checkArguments throw when the view is created.
         */
        fun newInstance(
            price: String?,
            currencyCode: String?,
            productId: String?,
            orderId: String?,
            role: String?,
            server: String?,
            productName: String?,
            callbackUrl: String?,
            extendS: String?
        ): PayFragment {
            val fragment = PayFragment()
            val args = Bundle()
            args.putString("gamePrice", price)
            args.putString("gamePriceCurrencyCode", currencyCode)
            args.putString("gameProductId", productId)
            args.putString("gameOrderId", orderId)
            args.putString("role_name", role)
            args.putString("server", server)
            args.putString("PRODUCT_NAME", productName)
            args.putString("CALLBACK_URL", callbackUrl)
            args.putString("EXTEND", extendS)
            fragment.arguments = args
            return fragment
        }
    }
}
