/*
 * Shows the given menus in a title-less dialog as a four-column grid through HomeMenuListAdapter.
 * Tapping a cell closes the dialog and then runs that menu's click with the context the dialog was
 * built with; tapping outside cancels it.
 */
package com.kw.ddys.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.kw.ddys.adapter.HomeMenuListAdapter;
import com.kw.ddys.model.ModularMenu;

import java.util.List;

/**
 * 首页"工具"菜单：以格子列出菜单，点一项即执行该菜单的跳转并关闭。
 */
public class ToolsDialog extends Dialog {

    public ToolsDialog(final Context context, final List<ModularMenu> menuList) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(4);
        gridView.setAdapter(new HomeMenuListAdapter(context, menuList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModularMenu menu = (ModularMenu) parent.getAdapter().getItem(position);
                // Dismissed before the menu runs; a null item only closes the dialog.
                dismiss();
                if (menu != null) {
                    menu.click(context);
                }
            }
        });
        setContentView(gridView);
        setCanceledOnTouchOutside(true);
    }
}
