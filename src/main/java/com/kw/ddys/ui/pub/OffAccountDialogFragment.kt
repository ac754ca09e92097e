/*
 * Shows a dialog with a customer service phone number and a button that opens the dialer with it.
 * Both companion show overloads reuse one lazily created instance, store the number in its "phone"
 * argument, then show it under the tag "custom" only when it isn't already added. initView reads
 * that argument back and hides the dial button when it is empty, so the dial action can only be
 * used while a number is on screen.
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

class OffAccountDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Created on first use and held by the companion object, so every show call reuses this
         * same dialog object.
         */
        private val customerService: OffAccountDialogFragment by lazy { OffAccountDialogFragment() }
        fun show(fm: FragmentManager,sub: CompositeDisposable){
            // Nothing is shown until getConfigWeb's callback runs; its contact field becomes the
            // number.
            StartRequestManager.getIStartRequest(sub).getConfigWeb {customerService.withArguments("phone" to it.contact)
                if(!customerService.isAdded) customerService.show(fm, "custom")
            }
        }
        fun show(fm: FragmentManager, phone: String = "") {
            customerService.withArguments("phone" to phone)
            if (!customerService.isAdded) customerService.show(fm, "custom")
        }
    }

    override fun initView() {
        super.initView()
        val phone = arguments?.getString("phone") ?: ""
        requireView().findViewById<TextView>(R.id.tvPhone).text = phone
        requireView().findViewById<TextView>(R.id.tvDesc).text = "为了您的账号安全，请联系客服申请注销\n我们将在10个工作日内为您处理\n在线时间：9:00–21:00"
        if(TextUtils.isEmpty(phone)){
            requireView().findViewById<Button>(R.id.btnAction).hide()
        }else{
            requireView().findViewById<Button>(R.id.btnAction).show()
        }
    }

    override fun initListener() {
        requireView().findViewById<Button>(R.id.btnAction).onClick {
            // The number is read from tvPhone rather than from the argument, so it dials whatever
            // initView put there.
            Intent(Intent.ACTION_DIAL).apply { data = Uri.parse("tel:${requireView().findViewById<TextView>(R.id.tvPhone).text.toString()}")
            startActivity(this)
            }
        }
        requireView().findViewById<ImageView>(R.id.ivClose).onClick {
            dismiss()
        }
    }

    override fun layoutResID(): Int = R.layout.fragment_customer_service_v2
}
