package com.garravio.base.ui.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.garravio.base.ui.base.OnItemClickListener;
import com.garravio.base.ui.base.OnItemLongClickListener;

/**
 * One item type of an {@link AbsDelegationAdapter}: says which items it takes, builds and binds
 * their rows, and reports clicks on a row.
 */
public abstract class AdapterDelegate<T> {
    private OnItemClickListener<T> onItemClickListener;
    private OnItemLongClickListener<T> onItemLongClickListener;

    public abstract boolean isForViewType(Object item);

    public abstract AbsDelegationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(AbsDelegationAdapter.ViewHolder holder, T item, int position);

    public void setOnItemClickListener(OnItemClickListener<T> l) {
        onItemClickListener = l;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> l) {
        onItemLongClickListener = l;
    }

    /**
     * Sets the row's click listeners before {@link #onBindViewHolder}, so a listener the delegate
     * sets on the row itself takes precedence.
     */
    void bind(AbsDelegationAdapter.ViewHolder holder, final T item, final int position) {
        final OnItemClickListener<T> click = onItemClickListener;
        if (click != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onItemClick(position, item);
                }
            });
        }
        final OnItemLongClickListener<T> longClick = onItemLongClickListener;
        if (longClick != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return longClick.onItemLongClick(position, item);
                }
            });
        }
        onBindViewHolder(holder, item, position);
    }
}
