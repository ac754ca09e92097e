/*
 * Binds a list of CustomerReview to rows showing the customer name, the review date text and the
 * review content. getView reuses convertView and sets all three texts on every call. update swaps
 * in a new list and redraws.
 */
package com.kw.ddys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kw.ddys.R;
import com.kw.ddys.model.CustomerReview;

import java.util.ArrayList;
import java.util.List;

/**
 * 月嫂详情中的客户评价列表。
 */
public class ReviewListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<CustomerReview> list;

    /**
     * A null list becomes an empty one. A non-null list is kept by reference, not copied.
     */
    public ReviewListAdapter(Context context, List<CustomerReview> list) {
        mInflater = LayoutInflater.from(context);
        if (list == null)
            this.list = new ArrayList<CustomerReview>();
        else
            this.list = list;
    }

    /**
     * Passing null empties the list instead of failing.
     */
    public void update(List<CustomerReview> list) {
        if (list == null)
            this.list = new ArrayList<CustomerReview>();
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
            // A row is inflated only when there is no recycled view to reuse. A recycled row has
            // all three texts overwritten, so nothing from its previous review is left.
            convertView = mInflater.inflate(R.layout.review_list_item, parent, false);
        }
        // The date is shown exactly as getReviewDateStr returns it; no formatting is done here.
        CustomerReview review = list.get(pos);
        ((TextView) convertView.findViewById(R.id.tvReviewName)).setText(review.getCustomerName());
        ((TextView) convertView.findViewById(R.id.tvReviewDate)).setText(review.getReviewDateStr());
        ((TextView) convertView.findViewById(R.id.tvReviewContent)).setText(review.getReviewContent());
        return convertView;
    }
}
