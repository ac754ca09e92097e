/*
 * A screen that shows the logout button only while logged in and badges the title when a newer
 * version code is stored. It also handles the clear-cache, version check, feedback and about rows.
 * onCreate injects views, builds the wait dialog in initView and then checks the badge.
 * checkUpdate takes over the shared update agent with its own listener and turns automatic popups
 * off, and onDestroy hands both back.
 */
package com.kw.ddys.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garravio.base.ui.pub.SingleFragmentActivity;
import com.kw.ddys.R;
import com.kw.ddys.ui.pub.AboutFragment;
import com.kw.ddys.util.DialogHelp;
import com.kw.ddys.view.BadgeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.util.App;
import com.util.DensityUtil;

public class SettingActivity extends BaseActivity {
    @ViewInject(R.id.btn_loginout)
    Button btnLoginout;
    /**
     * Built in initView; checkUpdate shows it and the update listener hides it, so initView has to
     * run first.
     */
    ProgressDialog checkDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ViewUtils.inject(this);
        initView();
        warnUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume so the logout button follows login state after returning from
        // other screens.
        if (isLogin()) {
            this.btnLoginout.setVisibility(View.VISIBLE);
        } else {
            this.btnLoginout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the listener, which holds this activity, so later update results no longer reach a
        // finished screen.
        UmengUpdateAgent.setUpdateListener(null);
        // The agent is shared: later checks elsewhere pop up their own update dialog again.
        UmengUpdateAgent.setUpdateAutoPopup(true);
        super.onDestroy();
    }

    @Override
    protected void warnUser() {
        // The badge appears only when the code stored under com.kw.ddys.versioncode is greater
        // than the installed one. For example, stored 12 against installed 11 adds it, while equal
        // codes do not.
        if (App.getVersionCode(getBaseContext()) < this.sharedFileUtils.getInt("com.kw.ddys.versioncode")) {
            BadgeView badgeView = new BadgeView(getBaseContext());
            badgeView.setBackground(5, -65536);
            // The badge is a 10 dp square, converted to pixels for the current screen density.
            badgeView.setWidth(DensityUtil.dp2px(getBaseContext(), 10.0f));
            badgeView.setHeight(DensityUtil.dp2px(getBaseContext(), 10.0f));
            badgeView.setText("");
            badgeView.setBadgeGravity(21);
            badgeView.setTargetView(findViewById(R.id.title2));
        }
    }

    private void initView() {
        initTitle("设置");
        initBackClick(R.id.NO_RES, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.finish();
            }
        });
        this.checkDialog = DialogHelp.getWaitDialog(this, "正在检测更新...");
    }

    @OnClick({R.id.layout_clear, R.id.layout_about, R.id.layout_version, R.id.layout_feedback})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_clear:
                // Clearing runs only after the user confirms; both buttons close the alert.
                showOkCancelAlertDialog(true, "提示", "将清除本地缓存文件,是否继续?", "继续", "关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingActivity.this.clearCacheFolder(SettingActivity.this.getBaseContext().getCacheDir(), System.currentTimeMillis());
                        SettingActivity.this.dimissOkCancelAlertDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingActivity.this.dimissOkCancelAlertDialog();
                    }
                });
                return;
            case R.id.layout_version:
                checkUpdate();
                return;
            case R.id.layout_feedback:
                startActivity(new Intent(getBaseContext(), FeedBackActivity.class));
                return;
            case R.id.layout_about:
                startActivity(SingleFragmentActivity.Companion.newInstance(this, new SingleFragmentActivity.Option("关于", AboutFragment.class)));
                return;
            default:
                return;
        }
    }

    @Override
    protected void checkUpdate() {
        this.checkDialog.show();
        // Automatic popup is off, so only the listener below decides what to show.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // Status 0 opens the update dialog for the response; 1, 2 and 3 each show a toast,
                // and any other status shows nothing.
                switch (updateStatus) {
                    case 0:
                        UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
                        break;
                    case 1:
                        SettingActivity.this.showToast("已经是最新版本");
                        break;
                    case 2:
                        SettingActivity.this.showToast("没有wifi连接， 只在wifi下更新");
                        break;
                    case 3:
                        SettingActivity.this.showToast("超时");
                        break;
                }
                // The wait dialog is hidden whatever the status.
                SettingActivity.this.checkDialog.hide();
            }
        });
        UmengUpdateAgent.update(this);
    }

    @OnClick({R.id.btn_loginout})
    public void onLoginOutClick(View v) {
        // Only the isLogin flag is cleared before the screen closes with a slide transition.
        this.sharedFileUtils.putBoolean("isLogin", false);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
