/*
 * Binds a GridView of days to a list of DayOccupy. getView reuses convertView and rewrites the day
 * number and the enabled state on every call, so a recycled cell keeps nothing from its previous
 * day. It then tags the cell with its DayOccupy so the shared click listener can tell which day
 * was tapped. update swaps in a new list and redraws.
 */
package com.kw.ddys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kw.ddys.R;
import com.kw.ddys.model.DayOccupy;

import java.util.ArrayList;
import java.util.List;

/**
 * 月嫂档期：每格一天，已被预约（isOccupy 为 1）的日子显示为不可用。
 */
public class DayOccupyGridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<DayOccupy> list;
    private View.OnClickListener listener;

    /**
     * A null list becomes an empty one. A non-null list is kept by reference, not copied.
     */
    public DayOccupyGridViewAdapter(Context context, List<DayOccupy> list, View.OnClickListener listener) {
        mInflater = LayoutInflater.from(context);
        this.listener = listener;
        if (list == null)
            this.list = new ArrayList<DayOccupy>();
        else
            this.list = list;
    }

    public void update(List<DayOccupy> list) {
        if (list == null)
            this.list = new ArrayList<DayOccupy>();
        else
            this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is only the position, so the same id points at another day after update.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A cell is inflated only when there is no recycled view to reuse.
            convertView = mInflater.inflate(R.layout.day_occupy_item, parent, false);
        }
        DayOccupy day = list.get(pos);
        TextView tvDay = (TextView) convertView.findViewById(R.id.tvDay);
        tvDay.setText(String.valueOf(day.getDate()));
        // Only an isOccupy of exactly 1 disables the day. Any other value, such as 0 or 2, leaves
        // it enabled.
        tvDay.setEnabled(day.getIsOccupy() != 1);
        convertView.setTag(day);
        // With a null listener nothing is set. A recycled cell can only carry this adapter's
        // single listener, so nothing stale is left on it.
        if (listener != null) {
            convertView.setOnClickListener(listener);
        }
        return convertView;
    }
}
