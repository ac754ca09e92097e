/*
 * Backs the home grid of service menus, each cell showing the menu's name and its picture loaded
 * by xUtils BitmapUtils. The adapter keeps its own ArrayList. The constructor and update fill it
 * from a copy of the given list, and append adds to the end. Both update and append then redraw
 * the grid.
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
import com.kw.ddys.model.ModularMenu;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页服务菜单格子：菜单图片与名称。
 */
public class HomeMenuListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ModularMenu> list;
    private BitmapUtils bitmapUtils;

    /**
     * The items are copied, so later changes to the caller's list do not reach the grid. A null
     * list gives an empty grid.
     */
    public HomeMenuListAdapter(Context context, List<ModularMenu> list) {
        mInflater = LayoutInflater.from(context);
        bitmapUtils = new BitmapUtils(context);
        this.list = new ArrayList<ModularMenu>();
        if (list != null)
            this.list.addAll(list);
    }

    public void update(List<ModularMenu> list) {
        // update swaps in a new list instead of clearing the old one. A null list empties the
        // grid.
        this.list = new ArrayList<ModularMenu>();
        if (list != null)
            this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 接在已有菜单之后。
     */
    public void append(List<ModularMenu> list) {
        // A null list adds nothing but still redraws. Duplicates are not filtered out, so
        // appending the same menus twice shows them twice.
        if (list != null)
            this.list.addAll(list);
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
        // The id is only the position.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_menu_item, parent, false);
        }
        ModularMenu menu = list.get(pos);
        ImageView imgMenu = (ImageView) convertView.findViewById(R.id.imgMenu);
        TextView tvMenu = (TextView) convertView.findViewById(R.id.tvMenu);
        tvMenu.setText(menu.getMenuValue());
        // A null URL clears the image, so a recycled cell does not keep the previous menu's
        // picture. An empty but non-null URL is still handed to BitmapUtils.
        if (menu.getMenuPictureUrl() != null) {
            bitmapUtils.display(imgMenu, menu.getMenuPictureUrl());
        } else {
            imgMenu.setImageBitmap(null);
        }
        return convertView;
    }
}
