/*
 * Adapter for a ListView of addresses. It reuses row views through a tag-held ViewHolder and
 * rebinds every field on each getView. The row buttons share one click listener and carry their
 * AddressInfo as a tag, so the listener reads the tag to learn which address was hit. update swaps
 * the list, remove drops one entry and setChecked moves the check mark, and each call redraws.
 */
package com.kw.ddys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kw.ddys.R;
import com.kw.ddys.model.AddressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的地址列表。每行的编辑、删除按钮（imgEdit、imgDelete）以该行的 AddressInfo 为 tag，点击交给 listener；
 * checked 为选中地址的 addressId 文本。
 */
public class AddressListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<AddressInfo> list;
    private View.OnClickListener listener;
    /**
     * Compared as text with "" + addressId; for example, id 12 matches "12". Null matches no row.
     */
    private String checked;

    public AddressListAdapter(Context context, List<AddressInfo> list, View.OnClickListener listener) {
        mInflater = LayoutInflater.from(context);
        this.listener = listener;
        // A null list becomes an empty one, so getCount returns 0. Otherwise the caller's list
        // object itself is kept, so remove changes it too.
        if (list == null)
            this.list = new ArrayList<AddressInfo>();
        else
            this.list = list;
    }

    public void update(List<AddressInfo> list) {
        if (list == null)
            this.list = new ArrayList<AddressInfo>();
        else
            this.list = list;
        notifyDataSetChanged();
    }

    public void remove(AddressInfo info) {
        // Removes by equals. When info is absent nothing changes, but the list still redraws.
        list.remove(info);
        notifyDataSetChanged();
    }

    public void setChecked(String checked) {
        this.checked = checked;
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
        // The position doubles as the id, so ids shift when items are removed.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.address_list_item, parent, false);
            holder = new ViewHolder();
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tvPhoneNumber);
            holder.imgChecked = (ImageView) convertView.findViewById(R.id.imgChecked);
            holder.imgEdit = convertView.findViewById(R.id.imgEdit);
            holder.imgDelete = convertView.findViewById(R.id.imgDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AddressInfo info = list.get(pos);
        holder.tvAddress.setText(info.getAddress());
        holder.tvPhoneNumber.setText(info.getPhoneNumber());
        // INVISIBLE rather than GONE keeps the mark's space reserved in every row.
        holder.imgChecked.setVisibility(("" + info.getAddressId()).equals(checked) ? View.VISIBLE : View.INVISIBLE);
        // Tags and the listener are set on every bind because a recycled row still carries the
        // previous address.
        holder.imgEdit.setTag(info);
        holder.imgEdit.setOnClickListener(listener);
        holder.imgDelete.setTag(info);
        holder.imgDelete.setOnClickListener(listener);
        return convertView;
    }

    static class ViewHolder {
        TextView tvAddress;
        TextView tvPhoneNumber;
        ImageView imgChecked;
        View imgEdit;
        View imgDelete;
    }
}
