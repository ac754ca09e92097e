/*
 * Shows a read-only, multi-select calendar that marks the days a caregiver is booked. initView
 * hides the view, sets up the calendar over the interval and reads the presenter, so the lazy
 * lookup attaches it. The presenter later calls selectDate with the schedules. Each start–end span
 * inside the interval is then marked, the calendar scrolls to the first selected date and the root
 * is shown.
 */
package com.kw.ddys.ui.yuesao

import android.support.v4.app.Fragment
import android.view.View
import com.dalmezo.util.invisible
import com.dalmezo.util.show
import com.garravio.base.ui.base.BaseFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.YuesaoScheduleResponse
import com.squareup.timessquare.CalendarPickerView
import kotlinx.android.synthetic.main.fm_select_date.*
import org.jetbrains.anko.support.v4.act
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Interval
import timber.log.Timber
import java.util.Date

class YueSaoScheduleFragment : BaseFragment(), YueSaoScheduleView {

    // Reuse the presenter fragment registered under its class name, or attach a new one
    private val presenter by lazy {
        val tag = YueSaoSchedulePresenter::class.java.canonicalName
        val found = fm.findFragmentByTag(tag)
        // A missing or detached fragment both lead to a new instance, and it gets the same
        // arguments so it sees this screen's id and role.
        if (found?.isDetached ?: true) {
            val created = Fragment.instantiate(context, tag, null) as YueSaoSchedulePresenter
            created.arguments = arguments
            // Container id 0 adds the fragment without a view, and commitAllowingStateLoss avoids
            // an exception if state was already saved.
            fm.beginTransaction().add(0, created, tag).commitAllowingStateLoss()
            created
        } else {
            found as YueSaoSchedulePresenter
        }
    }

    // Calendar range starts today; screens titled for 育婴师 span three years, others one
    private val interval by lazy {
        val start = DateTime.now().withTimeAtStartOfDay()
        val years = try {
            when (act.title.startsWith("育婴师")) {
                true -> 3
                false -> 1
            }
        } catch (e: Exception) {
            Timber.d(e, "")
            1
        }
        // Interval excludes its end, so adding one day keeps the last day of the year inside the
        // range.
        val end = start.plusDays(1).plusYears(years)
        Interval(start, end)
    }

    override fun initView(view: View) {
        view.invisible()
        calendar
            .init(interval.start.toDate(), interval.end.toDate())
            .displayOnly()
            .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
        // Reading the lazy property finds or attaches the presenter fragment, which starts the
        // schedule request.
        presenter
    }

    override fun selectDate(list: List<YuesaoScheduleResponse.Schedule>) {
        list.forEach {
            it.start_time?.let { date ->
                selectDate(date, it.end_time)
            }
        }
        calendar.selectedDates.firstOrNull()?.let {
            calendar.scrollToDate(it)
        }
        root.show()
    }

    private fun selectDate(start: Date, end: Date?) {
        start.apply {
            // Truncates to local midnight so the start lines up with the calendar's day dates;
            // this mutates the caller's Date.
            hours = 0
            minutes = 0
            seconds = 0
            // Drops the milliseconds, and the double modulo keeps the remainder in 0..999 for
            // times before 1970. For example, time -1500 gives ((-500)+1000)%1000 = 500, so time
            // becomes -2000.
            time -= ((time % 1000) + 1000) % 1000
        }

        val startDate = DateTime(start)
        // A null end makes DateTime use the current time. daysBetween counts whole days, so a
        // start on the 1st and an end on the 3rd gives 2, and repeat marks 3 days.
        val d = Days.daysBetween(startDate, DateTime(end)).days
        repeat(d + 1) {
            startDate.plusDays(it).let {
                // Days outside the calendar range are skipped, and dates already selected by an
                // overlapping schedule aren't selected again.
                if (interval.contains(it)
                    && calendar.selectedDates.contains(it.toDate()).not()
                ) {
                    calendar.selectDate(it.toDate())
                }
            }
        }
    }

    override fun layoutResID() = R.layout.fm_select_date
}
