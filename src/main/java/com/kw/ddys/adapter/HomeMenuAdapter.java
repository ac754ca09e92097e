/*
 * Feeds a grid of menu entries, each a map whose "name" value becomes the cell's title. getView
 * reuses the recycled cell when it is given one. It sets the title and attaches a click listener
 * that only shows a short toast with the name followed by "建设中".
 */
package com.kw.ddys.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kw.ddys.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

/**
 * @description 显示gridview对应的item
 */
public class HomeMenuAdapter extends BaseAdapter {
    private Context mContext;
    private List<HashMap<String,Object>> mList;
    private PackageManager pm;
    private BitmapUtils bitmapUtils;
    public HomeMenuAdapter(Context context, List<HashMap<String,Object>> list){
        mContext=context;
        pm=context.getPackageManager();
        mList=list;
        bitmapUtils = new BitmapUtils(context);
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if(convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.grid_view_menu_item, viewGroup, false);
        }

        final HashMap<String, Object> appInfo= mList.get(i);
         ImageView iconView=(ImageView)convertView.findViewById(R.id.menuIcon);
        final TextView titleView=(TextView)convertView.findViewById(R.id.menuTitle);
        // String.valueOf turns a missing "name" into the text "null" instead of failing.
        titleView.setText(String.valueOf(appInfo.get("name")));
        // A new listener is set on every call so that a recycled cell toasts the name of the entry
        // it now shows, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, String.valueOf(appInfo.get("name")) + "建设中", Toast.LENGTH_SHORT).show();
            }
        });

        return convertView;
    }
}
