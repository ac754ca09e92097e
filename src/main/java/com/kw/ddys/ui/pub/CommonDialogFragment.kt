/*
 * Shows a customer-service dialog with a phone number: the right button opens the dialer on that
 * number, while the close icon and the left button only dismiss it. Both show functions reuse one
 * lazily built instance, put the number in the "phone" argument and show the dialog only if it is
 * not already added. One of them first fetches the number from the web config. initView then picks
 * the number, falling back to a city-config contact and then to a string resource.
 */
package com.kw.ddys.ui.pub

import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import com.garravio.base.instance.StartRequestManager
import com.garravio.base.ui.base.BaseDialogFragment
import com.kw.ddys.R
import com.kw.ddys.data.model.ConfigCityModel
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_common_dialog.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.withArguments

class CommonDialogFragment :BaseDialogFragment(){
    var mPhone:String = ""
    companion object {
        /**
         * One instance is shared by every show call, so each call's arguments replace the previous
         * ones.
         */
        private val customerService:CommonDialogFragment by lazy { CommonDialogFragment() }
        fun show(fm: FragmentManager,sub: CompositeDisposable){

            val iStartRequest = StartRequestManager.getIStartRequest(sub)
            iStartRequest.run {
                getConfigWeb {
                    customerService.withArguments(
                        "phone" to it.contact
                    )
                    if (!customerService.isAdded){
                        customerService.show(fm,"custom")
                    }
                }


            }

        }
        fun show(fm: FragmentManager,phone: String = ""){
            customerService.withArguments(
                "phone" to phone
            )
            if (!customerService.isAdded){
                customerService.show(fm,"custom")
            }
        }

    }
    override fun initView() {
        super.initView()
        val string = getString(R.string.customer_service_phone)
        // A missing argument gives the resource string, but an empty one, which the default show
        // parameter passes, falls through to the next check.
        mPhone = arguments?.getString("phone")?:string
        if (TextUtils.isEmpty(mPhone)){
          ConfigCityModel.getKefuContact().run {
              mPhone = this.takeIf {
                  !isNullOrEmpty()
              }?:string
          }
        }
        tvPhone.text = "拨打电话："+mPhone
    }
    override fun initListener() {
        tv_right.onClick {
            // ACTION_DIAL only fills the number into the dialer, and the user still places the
            // call.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$mPhone")
            startActivity(intent)
            dismiss()
        }
        iv_close.onClick {
            dismiss()
        }
        tv_left.onClick {
            dismiss()
        }
    }
    override fun layoutResID(): Int = R.layout.fragment_common_dialog

}
