/*
 * Binds a list of TrainingInfo to rows showing the school, the content and a "begin - end" date
 * range. getView reuses convertView, rewrites the texts and sets the row's tag to the current
 * item. update swaps in a new list and redraws.
 */
package com.kw.ddys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kw.ddys.R;
import com.kw.ddys.model.TrainingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 月嫂详情中的培训经历列表：学校、内容与起止时间。每行以其 TrainingInfo 为 tag，点击交给 listener（可为 null）。
 */
public class TrainingListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<TrainingInfo> list;
    private View.OnClickListener listener;

    /**
     * A null list becomes an empty one. A non-null list is kept by reference, not copied.
     */
    public TrainingListAdapter(Context context, List<TrainingInfo> list, View.OnClickListener listener) {
        mInflater = LayoutInflater.from(context);
        this.listener = listener;
        if (list == null)
            this.list = new ArrayList<TrainingInfo>();
        else
            this.list = list;
    }

    /**
     * Passing null empties the list instead of failing.
     */
    public void update(List<TrainingInfo> list) {
        if (list == null)
            this.list = new ArrayList<TrainingInfo>();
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
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view to reuse.
            convertView = mInflater.inflate(R.layout.training_list_item, parent, false);
        }
        // The date range joins the two strings with " - ". For example, "2015-03" and "2015-06"
        // give "2015-03 - 2015-06", and by Java string concatenation a null end shows as the text
        // "null".
        TrainingInfo info = list.get(pos);
        ((TextView) convertView.findViewById(R.id.tvTrainSchool)).setText(info.getTrainSchool());
        ((TextView) convertView.findViewById(R.id.tvTrainContent)).setText(info.getTrainContent());
        ((TextView) convertView.findViewById(R.id.tvTrainDate)).setText(info.getTrainBeginStr() + " - " + info.getTrainEndStr());
        // The tag is set on every bind, so a recycled row points at its current item and not at an
        // earlier one.
        convertView.setTag(info);
        if (listener != null) {
            convertView.setOnClickListener(listener);
        }
        return convertView;
    }
}
