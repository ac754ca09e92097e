package com.garravio.base.ui.pub

import android.content.Context
import android.content.Intent
import android.support.annotation.CallSuper
import android.support.v4.app.Fragment
import com.garravio.base.R
import com.garravio.base.ui.base.BaseActivity
import java.io.Serializable
import org.jetbrains.anko.bundleOf

open class SingleFragmentActivity : BaseActivity() {

    companion object {
        /**
         * Every args value must itself be Serializable for the extra to be written.
         */
        fun newInstance(ctx: Context, option: SingleFragmentActivity.Option): Intent {
            return Intent(ctx, SingleFragmentActivity::class.java)
                    .putExtra("extra", option)
        }
    }

    class Option (
            val title: String? = null,
            val fragment: Class<out Fragment>,
            val args: Array<Pair<String, Any>>
    ): Serializable

    open val options by lazy {
        intent.getSerializableExtra("extra") as? Option
    }

    override fun layoutResID(): Int = R.layout.act_single_fragment

    @CallSuper
    override fun initView() {
        options?.title?.let {
            title = it
        }
        // This throws if the extra is missing. The fragment class needs a public no-argument
        // constructor.
        options!!.fragment.newInstance().apply {
            if (this@SingleFragmentActivity.options is Option) {
                arguments = bundleOf(*this@SingleFragmentActivity.options!!.args)
            }
        }.let {
            // This commits even after state is saved, replacing whatever is in R.id.content.
            fm.beginTransaction().replace(R.id.content, it).commitAllowingStateLoss()
        }
    }

}
