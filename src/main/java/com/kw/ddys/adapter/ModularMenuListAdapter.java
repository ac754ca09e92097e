/*
 * Lists menu entries, each row showing a title and an icon built from a ModularMenu. The held list
 * is never null: the constructor and update both swap a null argument for an empty list. append,
 * remove and clearData change that list in place and then refresh. getView reuses the holder kept
 * in a recycled row's tag and leaves binding to ViewHolder.init, which takes the icon from a
 * picture URL when one is set and otherwise from the menu code.
 */
package com.kw.ddys.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kw.ddys.R;
import com.kw.ddys.model.ModularMenu;
import com.kw.ddys.util.DateConvertor;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModularMenuListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Layout resource inflated for every row; it has to contain menuIcon and menuTitle for the
     * holder's injected fields to be filled.
     */
    private int mResId;
    private List<ModularMenu> list;
	private Context context;
	private HashMap<String, Integer> map;

    public ModularMenuListAdapter(Context c, int res, List<ModularMenu> list) {
        mInflater = LayoutInflater.from(c);
        mResId = res;
		context = c;

        if (list == null)
            this.list = new ArrayList<ModularMenu>();
        else
            this.list = list;
        this.bitmapUtils = new BitmapUtils(c);
    }

    public void update(List<ModularMenu> list) {

        if (list == null)
            this.list = new ArrayList<ModularMenu>();
        else
            this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Clears the held list object itself, so a list the caller passed to the constructor or to
     * update is emptied as well.
     */
    public void clearData() {
        if (list != null && list.size() > 0)
            list.clear();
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
    public View getView(final int pos, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Injection and setTag run once per newly inflated row; later calls read the same holder
        // back from the tag instead of looking up the views again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(mResId, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.init(context, list.get(pos),pos);

        return convertView;
    }

    String getDateString(String dateStr) {
        String dateString = "未知";
        if (TextUtils.isEmpty(dateStr)) {
            dateString = "未知";
        } else {
            try {
                Date orderDate = DateConvertor.getSqlDate(dateStr);
                dateString = DateConvertor.getSqlDateString(orderDate);
            } catch (Exception e) {
                e.printStackTrace();
                dateString = "未知";
            }
        }
        return dateString;
    }


	/**
	 * Adds to the end of the held list; a null result changes nothing and skips the refresh.
	 */
	public void append(List<ModularMenu> result) {
		if (result != null) {
			list.addAll(result);
			notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Removes the first element equal to willRemove by its equals method; if none matches, the
	 * list is unchanged but the view still refreshes.
	 */
	public void remove(ModularMenu willRemove) {
		list.remove(willRemove);
		notifyDataSetChanged();
	}

    private BitmapUtils bitmapUtils;

    class ViewHolder {
        @ViewInject(R.id.menuIcon)
		private ImageView menuIcon;
        @ViewInject(R.id.menuTitle)
		private TextView menuTitle;

		public ViewHolder() {
		}

        /**
         * Binds one entry: an empty menu value shows "未知" as the title, and a non-empty picture
         * URL always takes precedence over the menu code when choosing the icon.
         */
        public void init(Context context, ModularMenu modularMenu, int pos) {
			// 本地图片使用setImageResource
			// 网络图片使用加载 bitmapUtils
			menuTitle.setText(TextUtils.isEmpty(modularMenu.getMenuValue()) ? "未知" : modularMenu.getMenuValue());
			if(TextUtils.isEmpty(modularMenu.getMenuPictureUrl())) {
				// 无图片地址时按菜单编码选择本地图标
				if("04000051".equals(modularMenu.getMenuCode())) {
					menuIcon.setImageResource(R.drawable.actionbar_urs_pj);
				} else if("04000052".equals(modularMenu.getMenuCode())) {
					menuIcon.setImageResource(R.drawable.actionbar_urs_chz);
				} else if("04000053".equals(modularMenu.getMenuCode())) {
					menuIcon.setImageResource(R.drawable.actionbar_urs_dd);
				} else if("04000054".equals(modularMenu.getMenuCode())) {
					menuIcon.setImageResource(R.drawable.actionbar_urs_sc);
				} else if("04000055".equals(modularMenu.getMenuCode())) {
					menuIcon.setImageResource(R.drawable.actionbar_urs_shz);
				} else if("04000056".equals(modularMenu.getMenuCode())) {
					menuIcon.setImageResource(R.drawable.actionbar_urs_jk);
				} else if("04000057".equals(modularMenu.getMenuCode())) {
					menuIcon.setImageResource(R.drawable.actionbar_urs_pj);
				}else if("180013".equals(modularMenu.getMenuCode())) {
					menuIcon.setImageResource(R.drawable.actionbar_urs_pj);
				}else if("04000072".equals(modularMenu.getMenuCode())) {
					menuIcon.setImageResource(R.drawable.actionbar_urs_pj);
				} else {
					// A code not matched above clears the icon, so a recycled row does not keep
					// the image of the entry it showed before.
					menuIcon.setImageDrawable(null);
				}
			} else {
				if(bitmapUtils == null) {
					bitmapUtils = new BitmapUtils(context);
				}
				bitmapUtils.display(menuIcon, modularMenu.getMenuPictureUrl());
			}

		}

	}
}
