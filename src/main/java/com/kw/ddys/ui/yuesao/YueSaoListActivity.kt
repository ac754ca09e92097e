/*
 * Hosts YueSaoListFragment inside a SingleFragmentActivity and, while open, reacts to logout
 * events by restarting at IndexActivity. Callers build the launching Intent with newInstance.
 */
package com.kw.ddys.ui.yuesao

import android.content.Context
import android.content.Intent
import com.garravio.base.rx.LogoutEvent
import com.garravio.base.rx.bus
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.IndexActivity
import android.support.v4.app.ActivityCompat
import java.io.Serializable
import org.jetbrains.anko.startActivity

class YueSaoListActivity : SingleFragmentActivity() {
    override fun layoutResID() = R.layout.activity_yuesao_list

    override fun initView() {
        super.initView()
        bus {
            // On logout, clears the user state, then finishes this activity and those below it in
            // the task with the same affinity, then opens IndexActivity.
            subscribe(LogoutEvent::class.java) {
                UserModel.logout()
                ActivityCompat.finishAffinity(this@YueSaoListActivity)
                startActivity<IndexActivity>()
            }
        }
    }

    companion object {
        /**
         * Packs the title, the fragment class and the extra key-value pairs into one Option stored
         * under "extra". The cast makes putExtra store it as a Serializable extra.
         */
        fun newInstance(ctx: Context, title: String? = null,
                        vararg args: Pair<String, Any>): Intent
                = Intent(ctx, YueSaoListActivity::class.java).putExtra("extra",
                SingleFragmentActivity.Option(title, YueSaoListFragment::class.java, args) as Serializable)
    }
}
