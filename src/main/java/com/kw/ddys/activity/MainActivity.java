/*
 * Hosts five tab fragments in R.id.content behind a bottom bar of five clickable layouts, each
 * with an icon and a label. setTabSelect is the single switch point: it clears every tab's
 * highlight, hides each fragment it knows of, then adds or shows the chosen one under a tag from
 * TAG1 to TAG5 and records it in content. The content field then routes input: on the home
 * fragment, back asks to exit; other fragments handle back first; FindFragment receives activity
 * results. At startup it caches level icons in shared storage and starts the push SDK and the
 * Umeng update check. Fragments switch or relabel tabs through the GoInsideListener methods check
 * and initController.
 */
package com.kw.ddys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.kw.ddys.R;
import com.kw.ddys.fragment.BaseFragment;
import com.kw.ddys.fragment.CenterFragment;
import com.kw.ddys.fragment.FindFragment;
import com.kw.ddys.fragment.HealthFragment;
import com.kw.ddys.fragment.InfoFragment;
import com.kw.ddys.fragment.YSHomeFagment;
import com.kw.ddys.interfaces.GoInsideListener;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.model.IcoInfo;
import com.kw.ddys.model.ModularMenu;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.util.ObjectUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements GoInsideListener, View.OnClickListener {
    private FragmentManager manager;
    private HealthFragment healthFragment;
    private InfoFragment infoFragment;
    private CenterFragment centerFragment;
    private FindFragment findFragment;
    private YSHomeFagment mainFragment;
    private Fragment fromFragment;

    private RelativeLayout mRlTab1;
    private RelativeLayout mRlTab2;
    private RelativeLayout mRlTab3;
    private RelativeLayout mRlTab4;
    private RelativeLayout mRlTab5;
    private ImageView mIvTab1;
    private ImageView mIvTab2;
    private ImageView mIvTab3;
    private ImageView mIvTab4;
    private ImageView mIvTab5;
    private TextView mTvTab1;
    private TextView mTvTab2;
    private TextView mTvTab3;
    private TextView mTvTab4;
    private TextView mTvTab5;

    private List<ModularMenu> controllerSettingList;

    private Fragment content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        // Posting with a delay lets initView below fill the tab fields before setTabSelect runs;
        // calling it directly here would reach resetTab with null views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setTabSelect(0);
            }
        }, 200);

        initView();
        initEvent();
        requestYuesaoLevelIco();

        // The push SDK is started with the application context, not the activity, so it is not
        // bound to this screen's lifetime.
        PushManager.getInstance().initialize(this.getApplicationContext());
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);//开启自动更新
        UmengUpdateAgent.forceUpdate(this);//开启强制更新
        // Update dialog status 6 closes this activity; every other status is ignored.
        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
            @Override
            public void onClick(int status) {
                switch (status) {
                    case 6:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });


    }

    private void requestYuesaoLevelIco() {
        RequestParams params = new RequestParams();
        // Only icons of type yuesaoLevelIco are requested.
        params.addQueryStringParameter("icoTypeCode", "yuesaoLevelIco");
        get("/yuesaoClient/staticData/v1/getAppIco", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode == 200) {
                    BaseResult<List<IcoInfo>> result = gson.fromJson(responseInfo.result,
                            new TypeToken<BaseResult<List<IcoInfo>>>() {
                            }.getType());
                    if ("1".equals(result.isSuccess)) {
                        // A successful answer with no data removes the cached entry, so older
                        // icons are not left behind.
                        if (result.data == null) {
                            sharedFileUtils.remove("com.kw.ddys.YUESAO_LEVEL_ICO");
                        } else {
                            // Icons are keyed by their ico code; if two share a code, the later
                            // one replaces the earlier. The map is stored as a Base64 string under
                            // the same key that is removed above.
                            Map<String, IcoInfo> map = new HashMap<String, IcoInfo>();
                            for (IcoInfo ii : result.data) {
                                map.put(ii.getIcoCode(), ii);
                            }
                            sharedFileUtils.putString("com.kw.ddys.YUESAO_LEVEL_ICO",
                                    ObjectUtil.getBASE64String(map));
                        }
                    } else {
                        showToast("" + result.message);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                fail(error, msg);
            }
        });
    }

    private void initWeb(String menuValue,String linkUrl){

    }

    /**
     * Entry point for fragments to switch tabs; res is the same 0 to 4 index setTabSelect takes.
     */
    @Override
    public void check(int res) {
        setTabSelect(res);
    }

    @Override
    public void initController(List<ModularMenu> menuList) {
        // Exactly five entries are needed, one per tab in bar order; any other count leaves the
        // labels unchanged. The "" + prefix makes a null menu value show as the text null.
        if (menuList == null || menuList.size() != 5) {
            return;
        }
        controllerSettingList = menuList;
        if (mTvTab1 != null) {
            mTvTab1.setText("" + menuList.get(0).getMenuValue());
        }
        if (mTvTab2 != null) {
            mTvTab2.setText("" + menuList.get(1).getMenuValue());
        }
        if (mTvTab3 != null) {
            mTvTab3.setText("" + menuList.get(2).getMenuValue());
        }
        if (mTvTab4 != null) {
            mTvTab4.setText("" + menuList.get(3).getMenuValue());
        }
        if (mTvTab5 != null) {
            mTvTab5.setText("" + menuList.get(4).getMenuValue());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the home tab, back always opens an exit confirmation and returns true. Confirming
            // runs clearBeforeExit, finishes, and plays the slide animation; cancelling only
            // closes the dialog.
            if (content instanceof YSHomeFagment) {
                showOkCancelAlertDialog(false, "提示", "是否退出程序?",
                        "确认", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dimissOkCancelAlertDialog();
                                clearBeforeExit(MainActivity.this);
                                finish();
                                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dimissOkCancelAlertDialog();
                            }
                        });
                return true;
            } else if(content != null && !((BaseFragment)content).onKeyDown(keyCode,event)){
                setTabSelect(0);
                return true;
            }
        }
        // Reached for non-back keys, when no tab has been shown yet, or when a non-home fragment
        // reported the back key as handled.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach FindFragment only while it is the tab on screen; otherwise normal dispatch
        // applies.
        if(content instanceof FindFragment) {
            ((FindFragment) content).onActivityResult(requestCode,resultCode,data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Must run before initEvent and setTabSelect, which use these fields without null checks.
     */
    private void initView() {
        mRlTab1 = (RelativeLayout) findViewById(R.id.rl_tab1);
        mRlTab2 = (RelativeLayout) findViewById(R.id.rl_tab2);
        mRlTab3 = (RelativeLayout) findViewById(R.id.rl_tab3);
        mRlTab4 = (RelativeLayout) findViewById(R.id.rl_tab4);
        mRlTab5 = (RelativeLayout) findViewById(R.id.rl_tab5);
        mTvTab1 = (TextView) findViewById(R.id.tv_tab1);
        mTvTab2 = (TextView) findViewById(R.id.tv_tab2);
        mTvTab3 = (TextView) findViewById(R.id.tv_tab3);
        mTvTab4 = (TextView) findViewById(R.id.tv_tab4);
        mTvTab5 = (TextView) findViewById(R.id.tv_tab5);
        mIvTab1 = (ImageView) findViewById(R.id.iv_tab1);
        mIvTab2 = (ImageView) findViewById(R.id.iv_tab2);
        mIvTab3 = (ImageView) findViewById(R.id.iv_tab3);
        mIvTab4 = (ImageView) findViewById(R.id.iv_tab4);
        mIvTab5 = (ImageView) findViewById(R.id.iv_tab5);
    }

    private void initEvent() {
        mRlTab1.setOnClickListener(this);
        mRlTab2.setOnClickListener(this);
        mRlTab3.setOnClickListener(this);
        mRlTab4.setOnClickListener(this);
        mRlTab5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab layout maps to its index 0 to 4; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.rl_tab1:
                setTabSelect(0);
                break;
            case R.id.rl_tab2:
                setTabSelect(1);
                break;
            case R.id.rl_tab3:
                setTabSelect(2);
                break;
            case R.id.rl_tab4:
                setTabSelect(3);
                break;
            case R.id.rl_tab5:
                setTabSelect(4);
                break;
        }
    }

    /**
     * 设置点击底部导航栏后的变化, 这个方法可以直接调用哦
     *
     * @param index 下标, 从0开始
     */
    public void setTabSelect(int index) {
        FragmentManager manager = getSupportFragmentManager();
        // All hide, show and add steps go into this one transaction, so the tab change is applied
        // as a single step at commit.
        FragmentTransaction transaction = manager.beginTransaction();
        // Clearing every highlight first leaves exactly one tab highlighted after the switch. An
        // index outside 0 to 4 matches no case, so all tabs end unhighlighted while the current
        // fragment stays visible.
        resetTab();// 重置
        // Fragments restored by the manager after recreation are looked up, so hideTab can hide them;
        // a field already set keeps a fragment whose add is still pending.
        if (mainFragment == null) mainFragment = (YSHomeFagment) manager.findFragmentByTag("TAG1");
        if (infoFragment == null) infoFragment = (InfoFragment) manager.findFragmentByTag("TAG2");
        if (findFragment == null) findFragment = (FindFragment) manager.findFragmentByTag("TAG3");
        if (healthFragment == null) healthFragment = (HealthFragment) manager.findFragmentByTag("TAG4");
        if (centerFragment == null) centerFragment = (CenterFragment) manager.findFragmentByTag("TAG5");
        // 选中的下标需要设置选中
        switch (index) {
            case 0:
                // 查找在manager中是否存在该Fragment的实例
                mainFragment = (YSHomeFagment) manager.findFragmentByTag("TAG1");
                hideTab(transaction);
                if (mainFragment == null) {
                    mainFragment = new YSHomeFagment();
                    transaction.add(R.id.content, mainFragment, "TAG1");
                } else {
                    transaction.show(mainFragment);
                }
                Log.i("MainActivity","YSHomeFagment:" + mainFragment.toString());
                // content is what onKeyDown and onActivityResult read to find the visible
                // fragment.
                content = mainFragment;
                mIvTab1.setSelected(true);
                mTvTab1.setTextColor(getResources().getColor(R.color.radio_textcolor_pressed));
                break;
            case 1:
                infoFragment = (InfoFragment) manager.findFragmentByTag("TAG2");
                hideTab(transaction);
                if (infoFragment == null) {
                    infoFragment = new InfoFragment();
                    transaction.add(R.id.content, infoFragment, "TAG2");
                } else {
                    transaction.show(infoFragment);
                }
                Log.i("MainActivity","InfoFragment:" + infoFragment.toString());
                content = infoFragment;
                mIvTab2.setSelected(true);
                mTvTab2.setTextColor(getResources().getColor(R.color.radio_textcolor_pressed));
                break;
            // While this tab is current, onActivityResult forwards results to FindFragment.
            case 2:
                findFragment = (FindFragment) manager.findFragmentByTag("TAG3");
                hideTab(transaction);
                if (findFragment == null) {
                    findFragment = new FindFragment();
                    transaction.add(R.id.content, findFragment, "TAG3");
                } else {
                    transaction.show(findFragment);
                }
                Log.i("MainActivity","FindFragment:" + findFragment.toString());
                content = findFragment;
                mIvTab3.setSelected(true);
                mTvTab3.setTextColor(getResources().getColor(R.color.radio_textcolor_pressed));
                break;
            case 3:
                healthFragment = (HealthFragment) manager.findFragmentByTag("TAG4");
                hideTab(transaction);
                if (healthFragment == null) {
                    healthFragment = new HealthFragment();
                    transaction.add(R.id.content, healthFragment, "TAG4");
                } else {
                    transaction.show(healthFragment);
                }
                Log.i("MainActivity","HealthFragment:" + healthFragment.toString());
                content = healthFragment;
                mIvTab4.setSelected(true);
                mTvTab4.setTextColor(getResources().getColor(R.color.radio_textcolor_pressed));
                break;
            case 4:
                // Same lookup, hide, then add-or-show order as the other tabs; this tab's fragment
                // uses tag TAG5.
                centerFragment = (CenterFragment) manager.findFragmentByTag("TAG5");
                hideTab(transaction);
                if (centerFragment == null) {
                    centerFragment = new CenterFragment();
                    transaction.add(R.id.content, centerFragment, "TAG5");
                } else {
                    transaction.show(centerFragment);
                }
                Log.i("MainActivity","CenterFragment:" + centerFragment.toString());
                content = centerFragment;
                mIvTab5.setSelected(true);
                mTvTab5.setTextColor(getResources().getColor(R.color.radio_textcolor_pressed));
                break;
        }
        // commit only schedules the transaction; the fragment manager runs it later on the main
        // thread, not before this method returns.
        transaction.commit();
    }

    /**
     * Returns every icon to unselected and every label to white before one tab is highlighted
     * again.
     */
    private void resetTab() {
        mIvTab1.setSelected(false);
        mIvTab2.setSelected(false);
        mIvTab3.setSelected(false);
        mIvTab4.setSelected(false);
        mIvTab5.setSelected(false);
        mTvTab1.setTextColor(getResources().getColor(R.color.white));
        mTvTab2.setTextColor(getResources().getColor(R.color.white));
        mTvTab3.setTextColor(getResources().getColor(R.color.white));
        mTvTab4.setTextColor(getResources().getColor(R.color.white));
        mTvTab5.setTextColor(getResources().getColor(R.color.white));
    }

    private void hideTab(FragmentTransaction transaction) {
        // Only fragments already held in a field are hidden; tabs never opened have null fields
        // and are skipped.
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if (infoFragment != null) {
            transaction.hide(infoFragment);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (healthFragment != null) {
            transaction.hide(healthFragment);
        }
        if (centerFragment != null) {
            transaction.hide(centerFragment);
        }
    }
}
