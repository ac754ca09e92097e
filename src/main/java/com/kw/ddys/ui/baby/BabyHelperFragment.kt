/*
 * Shows a 280-page, day-by-day pager that ends on the user's predicted day. Tabs are labelled with
 * week, day and calendar date. When today falls in that span, it opens on today's page. A headless
 * presenter fragment is found or added by tag. The contact dialog's phone number is forwarded to
 * presenter.AdvertBook, and onComplete shows a success tip.
 */
package com.kw.ddys.ui.baby

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import com.dalmezo.util.AlertDialogUtil
import com.garravio.base.ui.base.BaseFragment
import com.kw.ddys.R
import com.kw.ddys.data.model.UserModel

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.joda.time.DateTime
import org.joda.time.Interval

class BabyHelperFragment : BaseFragment(), BabyHelperView, BabyContactFragment.SubmitListener {
    /**
     * Reuses the presenter registered under its canonical class name, or instantiates one with
     * this fragment's arguments. A new one is added with container id 0, so it has no view.
     * commitAllowingStateLoss avoids an exception if state was already saved.
     */
    private val presenter by lazy {
        BabyHelperPresenter::class.java.canonicalName.let {
            val f = fm.findFragmentByTag(it)
            (if (f == null || f.isDetached) instantiate(context, it, null).apply {
                this.arguments = this@BabyHelperFragment.arguments
                fm.beginTransaction().add(0, this, it).commitAllowingStateLoss()
            } else f) as BabyHelperPresenter
        }
    }
    /**
     * One dialog instance is reused for every opening.
     */
    private val babyContactFragment = BabyContactFragment()

    class Adapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        val dataTime: DateTime

        // Page 0 gets a date 279 days before the predicted day, and page 279 gets the predicted
        // day itself. dayCountKey is 1-based.
        override fun getItem(position: Int): Fragment {
            return BabyHelperItemFragment().apply {
                arguments = bundleOf(
                        "scheduleDateKey" to dataTime.minusDays(count - position - 1).toDate(),
                        "dayCountKey" to position + 1
                )
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            val date = dataTime.minusDays(count - position - 1)
            // Week is position / 7 and day is position % 7 + 1. For example, position 15 gives
            // week 2, day 2, dated 280 - 15 - 1 = 264 days before the predicted day.
            return "${(position-0) / 7}周第${(position-0) % 7 + 1}天\n${date.monthOfYear().get()}月${date.dayOfMonth().get()}日"
        }

        // 280 pages, i.e. 40 weeks of 7 days.
        override fun getCount() = 280

        init {
            dataTime = DateTime(UserModel.predictDay())
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        this.view!!.findViewById<ViewPager>(R.id.vpBaby).adapter = Adapter(fm)
        this.view!!.findViewById<TabLayout>(R.id.tabLayoutBaby).setupWithViewPager(this.view!!.findViewById<ViewPager>(R.id.vpBaby))
        babyContactFragment.submitListener = this
        // Creates and attaches the presenter fragment
        presenter
        // The Joda Interval includes its start but excludes its end, so on the predicted day
        // itself the pager keeps its default page.
        if (DateTime.now() in interval) {
            // Page = 279 minus the whole days left until the predicted day, with the division
            // truncating. For example, 10.5 days left gives 10, then 280 - 10 - 1 = 269. That is
            // the page the adapter dates 10 days before the predicted day.
            this.view!!.findViewById<ViewPager>(R.id.vpBaby).currentItem = 280 - ((predictDay.toDate().time - DateTime.now().toDate().time) / 3600 / 1000 / 24).toInt() - 1
        }
    }

    /**
     * Captured once when the fragment is constructed, as is the adapter's own copy.
     */
    val predictDay = DateTime(UserModel.predictDay())
    private val interval by lazy {
        Interval(predictDay.minusDays(279), predictDay)
    }

    override fun initListener() {
        super.initListener()
        view!!.findViewById<TextView>(R.id.tvExpert).onClick {
            // Prevents showing the same dialog instance again while it is still added, such as on
            // a double tap.
            if (babyContactFragment.isAdded.not()) {
                babyContactFragment.show(fm, "tag")
            }
        }
    }

    override fun onSubmit(editText: String) {
        // Dismissed here because BabyContactFragment only dismisses itself through its close icon.
        babyContactFragment.dismiss()
        presenter.AdvertBook(editText)
    }

    override fun onComplete() {
        // Shows the success tip in a warning-style alert.
        val string = getString(R.string.baby_advert_suc_tip)
        AlertDialogUtil.showTipWarn(ctx, string)
    }



    override fun layoutResID() = R.layout.fragment_baby_helper
}
