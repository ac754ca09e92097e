/*
 * Shows a baby's care records as swipeable tabs, one BabyRecordTodayListFragment per title in the
 * baby_record_title array, each covering a single day counted back from today. initView reads
 * order_id and baby_id from the arguments and hands them to RecordPagerAdapter, which passes them
 * on to every page. The add button and any options-menu item open other screens through JumpUtil
 * with the same two ids. initView must run before initListener or the menu handlers, since they
 * rely on the ids it stores.
 */
package com.valrelix.note

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.util.ArrayMap
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.valrelix.note.utils.JumpUtil
import com.garravio.base.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fm_baby_record.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.withArguments
import org.joda.time.DateTime

class BabyRecordFragment : BaseFragment() {
    private var orderId: Long = 0
    private var babyId: Long = 0


    override fun layoutResID(): Int = R.layout.fm_baby_record

    override fun initView(view: View) {
        setHasOptionsMenu(true)
        orderId = arguments!!.getLong("order_id")
        babyId = arguments!!.getLong("baby_id")

        // The adapter uses the child fragment manager because the pages are nested inside this
        // fragment.
        vpRecord.adapter = RecordPagerAdapter(childFragmentManager, ctx, orderId, babyId)
        // Keeps up to three pages on each side of the current one alive, so nearby days are not
        // rebuilt on every swipe.
        vpRecord.offscreenPageLimit = 3
        tabRecord.setupWithViewPager(vpRecord)
        // Opens on index 2, the last page when the title array has three entries, which is the
        // page for today.
        vpRecord.currentItem = 2
    }

    override fun initListener() = ivBabyRecordAdd.onClick {
        JumpUtil.startToolsList(ctx, orderId, babyId)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater) {
        inflater.inflate(R.menu.record, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Every menu item leads to the full record list, whatever was tapped.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        JumpUtil.startBabyAllRecord(ctx, orderId, babyId)
        return true
    }


    /**
     * The constructor takes its own copies of the ids, which shadow the outer fragment's fields.
     */
    inner class RecordPagerAdapter(fm: FragmentManager, val context: Context, private val orderId: Long, private val babyId: Long) : FragmentPagerAdapter(fm) {
        /**
         * Caches one fragment per position so that repeated getItem calls reuse the same page.
         */
        private val baseMap = ArrayMap<Int, Fragment>()
        private val titles = context.resources.getStringArray(R.array.baby_record_title)

        override fun getItem(position: Int): Fragment {
            var fragment = baseMap.get(position)
            if (fragment == null) {
                fragment = BabyRecordTodayListFragment()
                baseMap.put(position, fragment)
            }
            // The date is today minus (titles.size - position - 1) days; with 3 titles, position 2
            // gives today and position 0 gives two days ago.
            val arg: Array<Pair<String, Any>> = arrayOf("position" to position,
                    "order_id" to orderId,
                    "baby_id" to babyId,
                    "date" to DateTime().minusDays(titles.size - position - 1).toDate())
            fragment.withArguments(*arg)
            return fragment
        }

        override fun getCount(): Int = titles.size

        override fun getPageTitle(position: Int): CharSequence = titles[position]

    }

}
