/*
 * Base for the older screens. It builds request URLs and sends xUtils requests, fills in the
 * header bar, keeps one managed alert dialog, reads the login flag, clears cache folders and loads
 * a shared icon table. Subclasses call send or get with a path; the URL comes from getRequestUrl,
 * and failures usually go to fail. The dialog field and the static icon map hold state between
 * calls, and clearBeforeExit resets both.
 */
package com.kw.ddys.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.util.PreferenceUtil;
import com.dalmezo.util.ToastUtil;
import com.google.gson.Gson;
import com.kw.ddys.R;
import com.kw.ddys.data.AppConstant;
import com.kw.ddys.model.IcoInfo;
import com.kw.ddys.util.SharedFileUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.util.ObjectUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 旧界面的基类：标题栏（headerMenu1 返回、headerTitle 标题、headerMenu2/headerMenu3 菜单、headerDivider 分割线）、
 * 提示与对话框、登录状态，以及经 xUtils 发往 /yuesaoClient/... 的请求。
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * 与 Kotlin 部分共用的服务器地址设置，为空时用 AppConstant.BASE_URL。
     */
    public static final String BASE_URL_KEY = "BaseUrlKey";

    /**
     * Created during field initialisation with this activity as its argument, before onCreate
     * runs. The icon table and the customer id are both read from this store.
     */
    protected SharedFileUtils sharedFileUtils = new SharedFileUtils(this);
    protected Gson gson = new Gson();

    /**
     * Holds the dialog from showOkCancelAlertDialog; each new dialog dismisses the previous one
     * first.
     */
    private AlertDialog okCancelAlertDialog;
    /**
     * Static, so one table is shared by all screens and outlives single activities until
     * clearBeforeExit sets it to null.
     */
    private static Map<String, IcoInfo> icoMap;

    /**
     * 请求地址：设置中的服务器地址（为空时 AppConstant.BASE_URL）去掉末尾的 "/" 后接上 path。
     * 旧界面所有请求都由这里得到地址。
     */
    public static String getRequestUrl(String path) {
        String baseUrl = PreferenceUtil.INSTANCE.getString(BASE_URL_KEY);
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = AppConstant.BASE_URL;
        }
        // Every trailing slash is removed and the path gets exactly one leading slash, so the join
        // has a single slash: base "host/" with path "a/b" and base "host" with path "/a/b" both
        // give "host/a/b". The path must not be null.
        while (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return baseUrl + path;
    }

    /**
     * POST 请求，参数在请求体中。
     */
    public void send(String path, RequestParams params, RequestCallBack<String> callBack) {
        // Each request uses a new HttpUtils, and the callback receives the body as a String.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, getRequestUrl(path), params, callBack);
    }

    /**
     * GET 请求，参数在查询串中。
     */
    public void get(String path, RequestParams params, RequestCallBack<String> callBack) {
        new HttpUtils().send(HttpRequest.HttpMethod.GET, getRequestUrl(path), params, callBack);
    }

    /**
     * 请求失败时的提示。
     */
    public void fail(HttpException error, String msg) {
        if (error != null) {
            // Logs only when an exception object is present; the toast is shown either way.
            error.printStackTrace();
        }
        showToast("网络连接失败,请稍后重试");
    }

    public void showToast(String msg) {
        ToastUtil.INSTANCE.showMessage(msg);
    }

    public boolean isLogin() {
        return PreferenceUtil.INSTANCE.getBoolean("isLogin");
    }

    public void initTitle(String title) {
        View headerTitle = findViewById(R.id.headerTitle);
        if (headerTitle instanceof TextView) {
            ((TextView) headerTitle).setText(title);
        }
    }

    /**
     * 返回按钮。res 为 R.id.NO_RES 时保留布局中的图标。
     */
    public void initBackClick(int res, View.OnClickListener listener) {
        // No text is passed. With R.id.NO_RES, the layout's icon stays and the button is not
        // hidden, because only NO_ICON can hide it.
        initHeaderMenu(findViewById(R.id.headerMenu1), res, null, listener);
    }

    /**
     * 标题栏右侧的两个菜单（headerMenu2、headerMenu3）。图标为 R.id.NO_ICON 且没有文字的菜单不显示。
     */
    public void initMenuClick(int res2, String text2, View.OnClickListener listener2,
                              int res3, String text3, View.OnClickListener listener3) {
        initHeaderMenu(findViewById(R.id.headerMenu2), res2, text2, listener2);
        initHeaderMenu(findViewById(R.id.headerMenu3), res3, text3, listener3);
    }

    public void initHeaderDivider(boolean show) {
        View divider = findViewById(R.id.headerDivider);
        if (divider != null) {
            divider.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置标题栏上的一个按钮，fragment 的标题栏也用它。
     */
    public static void initHeaderMenu(View menu, int res, String text, View.OnClickListener listener) {
        if (menu == null) {
            return;
        }
        // NO_ICON, NO_RES and 0 all keep the current icon. Only NO_ICON with empty text hides the
        // menu and drops its listener; res 0 with null text still shows the view.
        boolean hasIcon = res != R.id.NO_ICON && res != R.id.NO_RES && res != 0;
        if (res == R.id.NO_ICON && TextUtils.isEmpty(text)) {
            menu.setVisibility(View.GONE);
            menu.setOnClickListener(null);
            return;
        }
        menu.setVisibility(View.VISIBLE);
        if (menu instanceof ImageView) {
            if (hasIcon) {
                ((ImageView) menu).setImageResource(res);
            }
            // The text becomes the accessibility description of an icon button; a null text clears
            // it.
            menu.setContentDescription(text);
        } else if (menu instanceof TextView) {
            TextView textView = (TextView) menu;
            if (hasIcon) {
                Drawable icon = ContextCompat.getDrawable(menu.getContext(), res);
                // Puts the icon on the left at its intrinsic size and clears the other three
                // compound drawables.
                textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
            // A null text keeps the layout's text, while an empty string clears it.
            if (text != null) {
                textView.setText(text);
            }
        }
        menu.setOnClickListener(listener);
    }

    public void showOkAlertDialog(boolean cancelable, String title, String msg, String ok,
                                  final View.OnClickListener okListener) {
        showOkCancelAlertDialog(cancelable, title, msg, ok, null, okListener, null);
    }

    /**
     * 按钮的监听收到被点的按钮，对话框不会自行关闭，由监听调用 dimissOkCancelAlertDialog()。
     * cancel 为 null 时只有确定按钮。
     */
    public void showOkCancelAlertDialog(boolean cancelable, String title, String msg, String ok, String cancel,
                                        final View.OnClickListener okListener,
                                        final View.OnClickListener cancelListener) {
        // Any dialog still showing is dismissed first, so only one managed dialog exists at a
        // time.
        dimissOkCancelAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(cancelable);
        builder.setTitle(title);
        builder.setMessage(msg);
        // Buttons exist only after show, so their View listeners are attached after
        // builder.show(). When a listener is null, the default one just dismisses the dialog.
        builder.setPositiveButton(ok, null);
        if (cancel != null) {
            builder.setNegativeButton(cancel, null);
        }
        okCancelAlertDialog = builder.show();
        Button okButton = okCancelAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (okButton != null) {
            okButton.setOnClickListener(okListener != null ? okListener : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dimissOkCancelAlertDialog();
                }
            });
        }
        Button cancelButton = okCancelAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(cancelListener != null ? cancelListener : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dimissOkCancelAlertDialog();
                }
            });
        }
    }

    public void dimissOkCancelAlertDialog() {
        if (okCancelAlertDialog != null && okCancelAlertDialog.isShowing()) {
            okCancelAlertDialog.dismiss();
        }
        // Cleared even when the dialog was already gone, so a stale reference never survives.
        okCancelAlertDialog = null;
    }

    /**
     * 提示用户（如有新版本），由需要的界面实现。
     */
    protected void warnUser() {
    }

    /**
     * 检查更新，由需要的界面实现。
     */
    protected void checkUpdate() {
    }

    /**
     * 删除 dir 下修改时间早于 curTime 的文件（含子目录中的），返回删除的文件数。
     */
    public int clearCacheFolder(File dir, long curTime) {
        int deletedFiles = 0;
        if (dir == null || !dir.isDirectory()) {
            return deletedFiles;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return deletedFiles;
        }
        for (File child : children) {
            // Folders are emptied depth first and then counted like files when old enough and
            // deletable. An old folder holding two old files returns 3. A folder still holding a
            // newer file stays, because deleting a non-empty directory fails.
            if (child.isDirectory()) {
                deletedFiles += clearCacheFolder(child, curTime);
            }
            if (child.lastModified() < curTime && child.delete()) {
                deletedFiles++;
            }
        }
        return deletedFiles;
    }

    /**
     * 月嫂星级图标，按图标编码取。读自 MainActivity 保存的 com.kw.ddys.YUESAO_LEVEL_ICO，读不到时为空表。
     */
    public Map<String, IcoInfo> getIcoMap(Context context) {
        // An empty table is reloaded on each call, so a table saved later is picked up. A read or
        // cast error leaves null, which becomes a new empty HashMap.
        if (icoMap == null || icoMap.isEmpty()) {
            try {
                icoMap = (Map<String, IcoInfo>) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.YUESAO_LEVEL_ICO"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (icoMap == null) {
                icoMap = new HashMap<String, IcoInfo>();
            }
        }
        return icoMap;
    }

    /**
     * 退出程序前清理：关闭对话框，丢弃内存中的图标表。
     */
    public void clearBeforeExit(MainActivity activity) {
        dimissOkCancelAlertDialog();
        icoMap = null;
    }
}
