/*
 * Hosts a two-page pager of favourites and a floating button that opens a contact dialog. On each
 * resume it rebuilds the contact list from a JSON string kept in preferences. It shows the button
 * only when that list has entries, then starts the animation on iv_float. The animation is paused
 * while the fragment is hidden, played again when it is shown and released in onDestroy.
 */
package com.kw.ddys.ui.mine

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.util.Log
import android.view.View
import com.dalmezo.util.JsonUtil
import com.dalmezo.util.PreferenceUtil
import com.dalmezo.util.hide
import com.dalmezo.util.show
import com.garravio.base.ui.base.BaseFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.KefuContactListResponse
import com.kw.ddys.ui.pub.KeFuDialog
import com.kw.ddys.utils.AnimationHelper
import kotlinx.android.synthetic.main.fragment_fav.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import timber.log.Timber

class FavListFragment : BaseFragment() {
    private val animateTool = AnimationHelper()
    override fun onResume() {
        super.onResume()
        var kefuList:MutableList<KefuContactListResponse.Item>? = null
        val string = PreferenceUtil.getString("KefuContactListResponse")

        try {
            kefuList = JsonUtil.json2List(string, KefuContactListResponse.Item::class.java).toMutableList()
        } catch (e:Exception) {
            Timber.e(e,"")
        }
        if(kefuList == null)
            kefuList = mutableListOf()
        Log.i("FavListFragment", "getKefuContactList--kefuList--${kefuList}")
        if(kefuList != null && kefuList.size >0 ) {
            iv_float_fav.show()
        }else iv_float_fav.hide()

        animateTool.play(iv_float)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding pauses the helper rather than destroying it, so the same helper can play again
        // when the fragment is shown.
        if (hidden) animateTool.pause()
        else animateTool.play(iv_float)
    }

    override fun onDestroy() {
        super.onDestroy()
        animateTool.destroy()
    }

    override fun initView(view: View) {
        super.initView(view)
        vp.adapter = Adapter()
        iv_float_fav.onClick {
            KeFuDialog(ctx).show()
        }
    }

    /**
     * Both positions map to fixed fragments and titles; since getCount is 2, the else branches are
     * not reached.
     */
    private inner class Adapter : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> FavYueSaoFragment()
                1 -> FavYuYingFragment()
                else -> Fragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> "月嫂"
                1 -> "育婴师"
                else -> ""
            }
        }

        override fun getCount(): Int = 2
    }

    override fun layoutResID(): Int = R.layout.fragment_fav
}
