/*
 * Hosts BabyHelperFragment through SingleFragmentActivity and adds a share action to the menu. Bus
 * subscriptions set up in initView handle logout by clearing the user and restarting at
 * IndexActivity. They also collect share title, description and URL per day from UpdateBabyShare
 * events. When share is tapped, the entries for the ViewPager's current page are looked up. A
 * pregnancy-tool link carrying the predicted date in seconds is then built, and everything goes to
 * ShareFragmentV2.
 */
package com.kw.ddys.ui.baby

import android.content.Context
import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.support.v4.view.ViewPager
import android.view.Menu
import android.view.MenuItem

import com.garravio.base.rx.LogoutEvent
import com.garravio.base.rx.UpdateBabyShare
import com.garravio.base.rx.bus
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.IndexActivity
import com.kw.ddys.ui.pub.ShareFragmentV2

import java.util.Date

import org.jetbrains.anko.startActivity

import timber.log.Timber

class BabyHelperActivity : SingleFragmentActivity() {
    /**
     * All three maps are keyed by UpdateBabyShare.day as a string and read with the ViewPager's
     * currentItem as a string, so both numberings must match for a lookup to succeed.
     */
    private var shareTitleMap = mutableMapOf<String, String>()
    private var shareDesMap = mutableMapOf<String, String>()
    private var shareUrlMap = mutableMapOf<String, String>()

    override fun initView() {
        super.initView()
        bus {
            subscribe(LogoutEvent::class.java) {
                UserModel.logout()
                // Finishing the whole task before starting IndexActivity leaves no logged-in
                // screen on the back stack.
                ActivityCompat.finishAffinity(this@BabyHelperActivity)
                startActivity<IndexActivity>()
            }
            subscribe(UpdateBabyShare::class.java) {
                // A later event for the same day overwrites the earlier entries.
                shareTitleMap[it.day.toString()] = it.shareTitle
                shareDesMap[it.day.toString()] = it.shareDes
                shareUrlMap[it.day.toString()] = it.shareUrl
            }
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.share, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return onMenuItemClick(item)
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_share -> {
                // The cast relies on newInstance having made BabyHelperFragment the content
                // fragment.
                val fragment = fm.findFragmentById(R.id.content) as BabyHelperFragment
                // A missing view or pager, or a page with no stored entry (the !! throws), is
                // logged and gives "", so sharing still opens. Example: with no event yet for page
                // 12, shareUrlMap["12"] is null and shareUrl becomes "".
                val shareUrl = try {
                    shareUrlMap[fragment.view!!.findViewById<ViewPager?>(R.id.vpBaby).currentItem.toString()]!!
                } catch (e: Exception) {
                    Timber.e(e, "")
                    ""
                }
                val shareTitle = try {
                    shareTitleMap[fragment.view!!.findViewById<ViewPager?>(R.id.vpBaby).currentItem.toString()]!!
                } catch (e: Exception) {
                    Timber.e(e, "")
                    ""
                }
                val shareDes = try {
                    shareDesMap[fragment.view!!.findViewById<ViewPager?>(R.id.vpBaby).currentItem.toString()]!!
                } catch (e: Exception) {
                    Timber.e(e, "")
                    ""
                }
                // Defaults to the current time in seconds when predictDay is null. For example,
                // 1,700,000,000,000 ms becomes 1,700,000,000.
                var ycDate = Date().time / 1000
                try {
                    ycDate = UserModel.predictDay()!!.time / 1000
                } catch (e: Exception) {
                    Timber.e(e, "")
                }
                // A relative path that is appended to the site base in the share call below.
                val url = String.format("html/tool_pregnancy.html?yc_date=%s", ycDate)

                ShareFragmentV2.show(fm, shareUrl, String.format("https://m.babyhelper.example/%s", url), shareTitle, shareDes)
            }
        }
        // Every item is reported as handled, whether or not it matched menu_share.
        return true
    }

    companion object {
        /**
         * The title, fragment class and args travel as a SingleFragmentActivity.Option under the
         * "extra" key.
         */
        fun newInstance(ctx: Context, title: String? = null, vararg args: Pair<String, Any>): Intent {
            return Intent(ctx, BabyHelperActivity::class.java).putExtra("extra", SingleFragmentActivity.Option(title,
                    BabyHelperFragment::class.java, args))
        }
    }
}
