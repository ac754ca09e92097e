/*
 * Shows a horizontal pager of menu pictures, one per ModularMenu in the list. instantiateItem
 * builds a fresh ImageView for each page, tags it with a ViewHolder, has xUtils BitmapUtils load
 * the picture into it and adds it to the container. destroyItem removes that view again. All pages
 * share one click listener, which finds the tapped menu through the tag.
 */
package com.kw.ddys.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kw.ddys.model.ModularMenu;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：每页显示一个菜单的图片（menuPictureUrl）。每页的 tag 为其 ViewHolder，点击交给 listener。
 */
public class BannerAdapter extends PagerAdapter {
    private List<ModularMenu> dataList;
    private Context context;
    private View.OnClickListener listener;
    private BitmapUtils bitmapUtils;

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null list
     * is kept by reference, not copied, so the pager sees the caller's later edits only after
     * notifyDataSetChanged.
     */
    public BannerAdapter(List<ModularMenu> dataList, Context context, View.OnClickListener listener) {
        if (dataList == null)
            this.dataList = new ArrayList<ModularMenu>();
        else
            this.dataList = dataList;
        this.context = context;
        this.listener = listener;
        this.bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the page key, so an identity check is
        // enough to match the two.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are never reused: each page gets a new ImageView, and destroyItem only detaches
        // it.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewHolder holder = new ViewHolder();
        holder.imageView = imageView;
        holder.menu = dataList.get(position);
        imageView.setTag(holder);
        imageView.setOnClickListener(listener);
        bitmapUtils.display(imageView, holder.menu.getMenuPictureUrl());
        // The view has to be added to the container here, because the pager only shows views that
        // instantiateItem has added itself.
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The click listener reads this tag to learn which menu's page was tapped.
     */
    public static class ViewHolder {
        public ImageView imageView;
        public ModularMenu menu;
    }
}
