/*
 * A dialog fragment that shows a customer-service phone number, with a button that opens the
 * dialer for it. The companion keeps one lazily created instance. Both show overloads put the
 * number into its "phone" argument and show it only when it is not already added. One overload
 * first fetches the number through StartRequestManager and shows the dialog from the callback.
 * initView hides the button when the number is empty.
 */
package com.kw.ddys.ui.pub

import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dalmezo.util.hide
import com.dalmezo.util.show
import com.garravio.base.instance.StartRequestManager
import com.garravio.base.ui.base.BaseDialogFragment
import com.kw.ddys.R
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.withArguments

class CustomerServiceV2Fragment : BaseDialogFragment() {

    override fun layoutResID() = R.layout.fragment_customer_service_v2

    override fun initView() {
        super.initView()
        // A missing bundle or key gives "", which hides the action button.
        val phone = arguments?.getString("phone")?:""
        requireView().findViewById<TextView>(R.id.tvPhone).text = phone
        if (TextUtils.isEmpty(phone)) {
            requireView().findViewById<Button>(R.id.btnAction).hide()
        } else {
            requireView().findViewById<Button>(R.id.btnAction).show()
        }
    }

    override fun initListener() {
        requireView().findViewById<Button>(R.id.btnAction).onClick {
            val intent = Intent(Intent.ACTION_DIAL)
            // The number comes from the TextView, so the dialled number is the one on screen.
            // ACTION_DIAL only opens the dialer and does not place the call.
            val data = Uri.parse("tel:" + requireView().findViewById<TextView>(R.id.tvPhone).text.toString())
            intent.data = data
            startActivity(intent)
        }
        requireView().findViewById<ImageView>(R.id.ivClose).onClick { dismiss() }
    }

    companion object {
        /**
         * Every caller shares this one instance, so a later show() overwrites the arguments of an
         * earlier one.
         */
        private val customerService by lazy { CustomerServiceV2Fragment() }

        fun show(fm: FragmentManager, sub: CompositeDisposable) {
            StartRequestManager.getIStartRequest(sub).getConfigWeb {
                // `it.contact` is the number from the fetched config. The arguments are replaced
                // even when the dialog is already added, but show() is then skipped.
                customerService.withArguments("phone" to it.contact)
                if (!customerService.isAdded) customerService.show(fm, "custom")
            }
        }

        /**
         * With the default "" the dialog opens with the dial button hidden.
         */
        fun show(fm: FragmentManager, phone: String = "") {
            customerService.withArguments("phone" to phone)
            if (!customerService.isAdded)
                customerService.show(fm, "custom")

        }
    }
}
