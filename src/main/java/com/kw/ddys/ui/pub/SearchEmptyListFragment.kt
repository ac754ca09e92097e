/*
 * Shown when a search finds nothing: for role 2 it rewrites the info text, and its submit button
 * opens RecordFragment in a SingleFragmentActivity with the same origin and role, finishing this
 * screen once that returns OK.
 */
package com.kw.ddys.ui.pub

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dalmezo.ui.ActivityResultHelp
import com.dalmezo.util.getString
import com.dalmezo.util.okFinish
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import org.jetbrains.anko.onClick

class SearchEmptyListFragment : BaseFragment() {

    private val origin: Int by lazy { arguments!!.getInt("origin") }

    /**
     * Defaults to 1 when the arguments lack "role"; the arguments themselves must be non-null.
     */
    private  val role by lazy { arguments!!.getInt("role",1) }

    override fun layoutResID(): Int = R.layout.fragment_search_empty_list

    override fun initView(view: View) {
        if (role == 2) {
            val tvInfo = getView()!!.findViewById<TextView>(R.id.tvInfo)
            // Swaps every occurrence of 月嫂 for 育婴师, case-sensitively, in the layout's text.
            tvInfo.text = (getView()!!.findViewById<TextView>(R.id.tvInfo).getString()).replace("月嫂","育婴师",false)
        }
    }

    override fun initListener() {
        val btSub = getView()!!.findViewById<Button>(R.id.btnSub)
        btSub.onClick {
            val bundle = arrayOf("origin" to origin,"role" to role)
            ActivityResultHelp.start(activity!!, SingleFragmentActivity.newInstance(context!!,
                    SingleFragmentActivity.Option("提交需求",
                            RecordFragment::class.java,
                            *bundle)), object : ActivityResultHelp.ResultAdapter() {
                // okFinish is called for this fragment only when the record screen returns an OK
                // result.
                override fun onActivityResultOk(data: Intent) {
                    okFinish(this@SearchEmptyListFragment)
                }
            })
        }
    }
}
