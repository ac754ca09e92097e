/*
 * Shows a CalendarPickerView that runs from today up to a maximum date, and returns the chosen
 * day. setupViews bounds the calendar, preselects today or the day passed as epoch millis under
 * "item", and enables the options menu. The menu_finish action then finishes with the end of the
 * selected day as epoch millis. The calendar is fetched through findCachedView each time.
 */
package com.kw.ddys.ui.pub;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dalmezo.util.UiUtils;
import com.garravio.base.ui.base.BaseFragment;
import com.kw.ddys.R;
import com.kw.ddys.R;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;
import java.util.HashMap;

import org.joda.time.DateTime;

import unnamed.FunctionBase;
import unnamed.NoArgFunction;
import unnamed.NullChecks;
import unnamed.Pairs;

public final class SelectDateFragment extends BaseFragment {

    private HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_date;
    }

    @Override
    protected void setupViews(View rootView) {
        NullChecks.checkParameter(rootView, "view");
        DateTime today = new DateTime();
        DateTime maxDate = today.plusYears(1);
        // A "maxDate" argument counts only when it is a DateTime; anything else, including
        // absence, keeps the one-year default.
        Object maxDateArg = this.getArguments().get("maxDate");
        Object selectedMax = maxDateArg instanceof DateTime ? maxDateArg : null;
        if (selectedMax == null) {
            selectedMax = maxDate;
        }

        maxDate = (DateTime) selectedMax;
        CalendarPickerView calendar = (CalendarPickerView) this.findCachedView(R.id.calendar);
        calendar.init(today.toDate(), maxDate.toDate());
        // Selects the current date on the calendar; the callers below ignore the boolean that
        // selectDate returns.
        class TodaySelectedCheck extends FunctionBase implements NoArgFunction {
            TodaySelectedCheck() {
                super(0);
            }

            @Override
            public Object invoke() {
                return this.check();
            }

            public final boolean check() {
                CalendarPickerView calendar2 = (CalendarPickerView) SelectDateFragment.this
                        .findCachedView(R.id.calendar);
                return calendar2.selectDate(new Date());
            }
        }

        NoArgFunction<Boolean> todaySelectedCheck = (NoArgFunction) (new TodaySelectedCheck());
        long lItem = this.getArguments().getLong("item");
        // Bundle.getLong returns 0 for a missing key, so 0 means no day was preselected.
        if (lItem == 0L) {
            todaySelectedCheck.invoke();
        } else {
            try {
                DateTime date = new DateTime(lItem);
                // Keeps year, month and day at 00:00 in the default time zone, dropping the time
                // of day before selecting.
                DateTime tv = new DateTime(date.getYear(), date.getMonthOfYear(),
                        date.getDayOfMonth(), 0, 0);
                calendar = (CalendarPickerView) this.findCachedView(R.id.calendar);

                calendar.selectDate(tv.toDate());

            } catch (Exception e) {
                // Any exception while building or selecting the passed day falls back to selecting
                // today.
                todaySelectedCheck.invoke();
            }

        }

        // Without this, onCreateOptionsMenu is not called and the menu_finish action never
        // appears.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap;
        if (this.viewCache != null) {
            hashMap = this.viewCache;
            hashMap.clear();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        NullChecks.checkParameter(inflater, "inflater");
        // Adds the items of R.menu.dialog before the base class adds its own.
        inflater.inflate(R.menu.dialog, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View findCachedView(int view) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view1 = (View) this.viewCache.get(Integer.valueOf(view));
        if (view1 == null) {
            View view2 = this.getView();
            if (view2 == null) {
                return null;
            }

            View view3 = view2.findViewById(view);
            this.viewCache.put(Integer.valueOf(view), view3);
            return view3;
        } else {
            return view1;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NullChecks.checkParameter(item, "item");
        if (item.getItemId() == R.id.menu_finish) {
            // For a day selected at 00:00, adding one day and subtracting one second gives
            // 23:59:59 of that same day. That value is sent as epoch millis under "item".
            CalendarPickerView calendar = (CalendarPickerView) this.findCachedView(R.id.calendar);
            // Return the last millisecond of the selected day
            UiUtils.finishWithResult(this, Pairs.of("item", Long.valueOf(new DateTime(calendar.getSelectedDate())
                    .plusDays(1).minusSeconds(1).getMillis())));
        }

        // Returns true for every item, so any selection counts as handled.
        return true;
    }

}
