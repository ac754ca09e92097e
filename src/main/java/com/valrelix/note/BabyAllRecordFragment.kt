/*
 * Lists every baby record by reusing BabyRecordListFragment with its own adapter, a custom empty
 * placeholder and a date menu. Choosing a date in the menu asks the presenter to reload the list
 * from that date.
 */
package com.valrelix.note

import android.support.v4.app.Fragment
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.garravio.base.ui.pub.EmptyListFragment
import com.garravio.base.ui.pub.SelectDateFragment
import org.jetbrains.anko.support.v4.withArguments
import org.joda.time.DateTime
import java.util.Date

class BabyAllRecordFragment : BabyRecordListFragment() {
    override fun createAdapterDelegate() = AllRecordListAdapter(this)

    override fun initView(view: View) {
        super.initView(view)
        // Without this call, onCreateOptionsMenu is never invoked and the date menu does not
        // appear.
        setHasOptionsMenu(true)
    }

    override fun initEmpty() {
        // commitAllowingStateLoss avoids the exception that a normal commit throws when the
        // fragment's state has already been saved.
        fm.beginTransaction().replace(android.R.id.empty,
                EmptyListFragment().withArguments("info" to getString(R.string.all_tools_empty_tip), "image" to R.drawable.ic_tools_empty)).commitAllowingStateLoss()
    }


    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater) {
        inflater.inflate(R.menu.date, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The item id is not checked, so any menu item opens the date picker, and true marks the
        // selection as handled.
        SelectDateFragment.show(fm, "请选择查找日期", object : SelectDateFragment.OnDateResultCallBack {
            override fun onResult(item: Long) {
                // The picker returns epoch milliseconds, which are wrapped in a Date for the
                // presenter.
                presenter.updateFromDate(Date(item))
            }
        }, 0, DateTime().minusYears(1))
        return true
    }

    class AllRecordListAdapter(fragment: BabyRecordListFragment) : BabyRecordListFragment.RecordAdapter(fragment, true)
}
