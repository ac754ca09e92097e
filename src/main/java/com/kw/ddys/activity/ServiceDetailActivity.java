/*
 * Loads a list of service entries for the stored service area, shows the chosen entry's web page
 * and four price tiers, and opens YuesaoListActivity with the parameters of a tapped tier.
 * onCreate reads the menu code from the intent and the area from shared preferences. It then
 * injects views, wires listeners in initView and fetches the data, in that order. The fetched
 * array is shared state: the horizontal adapter lists it and onItemClick picks serviceTypeObject
 * from it. resetPriceData then picks itemTypeObject from that entry's itemTypeList according to
 * the stay radio button, and the four book buttons read both objects at click time.
 */
package com.kw.ddys.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kw.ddys.R;
import com.kw.ddys.adapter.ServiceDetailTypeAdapter;
import com.kw.ddys.model.AreaInfo;
import com.kw.ddys.util.MyProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.util.ObjectUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetailActivity extends BaseActivity implements ServiceDetailTypeAdapter.OnItemClickLitener {
    /**
     * Read from shared preferences in onCreate; its service area code is the only request
     * parameter that varies between fetches.
     */
    AreaInfo areaInfo;
    @ViewInject(R.id.crown_book_button)
    private Button btnCrownBook;
    @ViewInject(R.id.diamond_book_button)
    private Button btnDiamondBook;
    @ViewInject(R.id.gold_medal_book_button)
    private Button btnGoldMedalBook;
    @ViewInject(R.id.jinpai_book_button)
    private Button btnJinpaiBook;
    /**
     * Set to this activity in initView; the loading dialog, the adapter and the click handlers use
     * it, so initView has to run before getServiceDetailData.
     */
    private Context context;
    @ViewInject(R.id.crown_text)
    private TextView crownText;
    @ViewInject(R.id.diamond_text)
    private TextView diamondText;
    @ViewInject(R.id.gold_medal_text)
    private TextView goldMedalText;
    /**
     * Item type whose prices are on screen; resetPriceData replaces it only when itemTypeList has
     * an entry at the chosen index.
     */
    private JSONObject itemTypeObject;
    @ViewInject(R.id.jinpai_amount)
    private TextView jinpaiAmount;
    @ViewInject(R.id.jinpai_text)
    private TextView jinpaiText;
    /**
     * Data array from the last successful fetch, assigned even when isSuccess is not "1"; its
     * positions match the adapter positions.
     */
    private JSONArray jsonArray;
    @ViewInject(R.id.ll_service_order)
    private LinearLayout llServiceOrder;
    ServiceDetailTypeAdapter mAdapter;
    @ViewInject(R.id.crown_amount)
    private TextView mCrownAmount;
    private Dialog mDialog;
    @ViewInject(R.id.diamond_amount)
    private TextView mDiamondAmount;
    @ViewInject(R.id.gold_medal_amount)
    private TextView mGoldMedalAmount;
    @ViewInject(R.id.service_detail_not_stay)
    private RadioGroup mRadioButtonNotStay;
    @ViewInject(R.id.service_detail_stay)
    private RadioButton mRadioButtonStay;
    @ViewInject(R.id.service_detail_radiogroup)
    private RadioGroup mRadioGroup;
    @ViewInject(R.id.service_detail_recyclerview)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.service_detail_webview)
    private WebView mWebView;
    /**
     * Menu code from the HOME_MENU_CODE intent extra, forwarded to the list screen as
     * homeMenuCode.
     */
    private String prodClassId;
    /**
     * Entry of jsonArray now shown: the first one after a fetch, then whichever entry was last
     * tapped.
     */
    private JSONObject serviceTypeObject;

    /**
     * Handles no message codes: every message falls to the default branch and is dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        this.prodClassId = getIntent().getStringExtra("HOME_MENU_CODE");
        this.areaInfo = (AreaInfo) ObjectUtil.getObject(this.sharedFileUtils.getString("com.kw.ddys.AREA_INFO"));
        // Views are injected before initView, which registers listeners on them and would
        // otherwise see unset fields.
        ViewUtils.inject(this);
        initTitle("月子服务");
        initView();
        // Runs after initView so that context, used for the loading dialog and the adapter, is
        // already set.
        getServiceDetailData();
    }

    private void getServiceDetailData() {
        this.mDialog = MyProgressDialog.createLoadingDialog(this.context, "正在获取...");
        this.mDialog.setCancelable(true);
        this.mDialog.show();
        RequestParams params = new RequestParams();
        // Uses the areaInfo loaded in onCreate; the parent menu code sent with it is fixed.
        params.addBodyParameter("serviceAreaCode", this.areaInfo.getServiceAreaCode());
        params.addBodyParameter("parentMenuCode", "-3");
        send("/yuesaoClient/prod/v1/qryProdIntroduction", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog closes on every success callback, before the status and body are
                // checked.
                ServiceDetailActivity.this.mDialog.cancel();
                // Only a 200 status is parsed; any other status just leaves the screen as it was.
                if (responseInfo.statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        ServiceDetailActivity.this.jsonArray = jsonObject.optJSONArray("data");
                        if ("1".equals(jsonObject.optString("isSuccess"))) {
                            // Selects the first entry by default, and resetPriceData(true) below
                            // shows index 0 of its itemTypeList.
                            ServiceDetailActivity.this.serviceTypeObject = ServiceDetailActivity.this.jsonArray.optJSONObject(0);
                            ServiceDetailActivity.this.mWebView.loadUrl(ServiceDetailActivity.this.serviceTypeObject.optString("contentUrl"));
                            ServiceDetailActivity.this.mWebView.setWebChromeClient(new MyWebChromeClient());
                            ServiceDetailActivity.this.resetPriceData(true);
                            // The adapter lists the same array that onItemClick indexes into, so a
                            // tapped position maps to the matching entry.
                            ServiceDetailActivity.this.mAdapter = new ServiceDetailTypeAdapter(ServiceDetailActivity.this.context, ServiceDetailActivity.this.jsonArray);
                            ServiceDetailActivity.this.mAdapter.setOnItemClickLitener(ServiceDetailActivity.this);
                            ServiceDetailActivity.this.mRecyclerView.setAdapter(ServiceDetailActivity.this.mAdapter);
                        }
                    } catch (JSONException e) {
                        // A malformed body is only logged; nothing on screen changes.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ServiceDetailActivity.this.mDialog.cancel();
                // The dialog is closed first, then the shared failure handling runs.
                ServiceDetailActivity.this.fail(error, msg);
            }
        });
    }

    private void initView() {
        this.context = this;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Orientation 0 is horizontal, so the service entries scroll sideways.
        linearLayoutManager.setOrientation(0);
        this.mRecyclerView.setLayoutManager(linearLayoutManager);
        initTitle("服务介绍");
        initBackClick(R.id.NO_RES, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 0 is the cancelled result, set before the screen closes.
                ServiceDetailActivity.this.setResult(0);
                ServiceDetailActivity.this.finish();
            }
        });
        this.mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the stay button counts as not staying, which selects
                // index 1 of itemTypeList.
                if (checkedId == R.id.service_detail_stay) {
                    ServiceDetailActivity.this.resetPriceData(true);
                } else {
                    ServiceDetailActivity.this.resetPriceData(false);
                }
            }
        });
        this.btnJinpaiBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jinpai books the fourth tier, index 3 of priceList, which is the same tier shown
                // in the jinpai labels. All extras are read from serviceTypeObject and
                // itemTypeObject as they stand at click time.
                JSONArray priceArray = ServiceDetailActivity.this.itemTypeObject.optJSONArray("priceList");
                Intent intent = new Intent(ServiceDetailActivity.this.context, YuesaoListActivity.class);
                intent.putExtra("homeMenuCode", ServiceDetailActivity.this.prodClassId);
                intent.putExtra("serviceType", "YZ_SERVICE");
                intent.putExtra("menuItemParamCode", ServiceDetailActivity.this.serviceTypeObject.optString("menuItemCode"));
                intent.putExtra("stayHomeParamName", ServiceDetailActivity.this.itemTypeObject.optString("mappingKey"));
                intent.putExtra("stayHomeParamCode", ServiceDetailActivity.this.itemTypeObject.optString("itemTypeCode"));
                intent.putExtra("servicePriceParamName", priceArray.optJSONObject(3).optString("mappingKey"));
                intent.putExtra("servicePriceParamCode", priceArray.optJSONObject(3).optString("servicePriceCode"));
                ServiceDetailActivity.this.context.startActivity(intent);
            }
        });
        this.btnGoldMedalBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gold medal maps to index 0 of priceList; the other extras are built as in the
                // jinpai handler.
                JSONArray priceArray = ServiceDetailActivity.this.itemTypeObject.optJSONArray("priceList");
                Intent intent = new Intent(ServiceDetailActivity.this.context, YuesaoListActivity.class);
                intent.putExtra("homeMenuCode", ServiceDetailActivity.this.prodClassId);
                intent.putExtra("serviceType", "YZ_SERVICE");
                intent.putExtra("menuItemParamCode", ServiceDetailActivity.this.serviceTypeObject.optString("menuItemCode"));
                intent.putExtra("stayHomeParamName", ServiceDetailActivity.this.itemTypeObject.optString("mappingKey"));
                intent.putExtra("stayHomeParamCode", ServiceDetailActivity.this.itemTypeObject.optString("itemTypeCode"));
                intent.putExtra("servicePriceParamName", priceArray.optJSONObject(0).optString("mappingKey"));
                intent.putExtra("servicePriceParamCode", priceArray.optJSONObject(0).optString("servicePriceCode"));
                ServiceDetailActivity.this.context.startActivity(intent);
            }
        });
        this.btnDiamondBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Diamond maps to index 1 of priceList, matching the diamond labels.
                JSONArray priceArray = ServiceDetailActivity.this.itemTypeObject.optJSONArray("priceList");
                Intent intent = new Intent(ServiceDetailActivity.this.context, YuesaoListActivity.class);
                intent.putExtra("homeMenuCode", ServiceDetailActivity.this.prodClassId);
                intent.putExtra("serviceType", "YZ_SERVICE");
                intent.putExtra("menuItemParamCode", ServiceDetailActivity.this.serviceTypeObject.optString("menuItemCode"));
                intent.putExtra("stayHomeParamName", ServiceDetailActivity.this.itemTypeObject.optString("mappingKey"));
                intent.putExtra("stayHomeParamCode", ServiceDetailActivity.this.itemTypeObject.optString("itemTypeCode"));
                intent.putExtra("servicePriceParamName", priceArray.optJSONObject(1).optString("mappingKey"));
                intent.putExtra("servicePriceParamCode", priceArray.optJSONObject(1).optString("servicePriceCode"));
                ServiceDetailActivity.this.context.startActivity(intent);
            }
        });
        this.btnCrownBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crown maps to index 2 of priceList, matching the crown labels.
                JSONArray priceArray = ServiceDetailActivity.this.itemTypeObject.optJSONArray("priceList");
                Intent intent = new Intent(ServiceDetailActivity.this.context, YuesaoListActivity.class);
                intent.putExtra("homeMenuCode", ServiceDetailActivity.this.prodClassId);
                intent.putExtra("serviceType", "YZ_SERVICE");
                intent.putExtra("menuItemParamCode", ServiceDetailActivity.this.serviceTypeObject.optString("menuItemCode"));
                intent.putExtra("stayHomeParamName", ServiceDetailActivity.this.itemTypeObject.optString("mappingKey"));
                intent.putExtra("stayHomeParamCode", ServiceDetailActivity.this.itemTypeObject.optString("itemTypeCode"));
                intent.putExtra("servicePriceParamName", priceArray.optJSONObject(2).optString("mappingKey"));
                intent.putExtra("servicePriceParamCode", priceArray.optJSONObject(2).optString("servicePriceCode"));
                ServiceDetailActivity.this.context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position comes from the adapter built on jsonArray. The stay choice is kept, so the
        // prices switch to the same item type of the new entry. For example, tapping position 2
        // with stay checked shows itemTypeList[0] of jsonArray[2].
        this.serviceTypeObject = this.jsonArray.optJSONObject(position);
        resetPriceData(this.mRadioButtonStay.isChecked());
        // The web view is reloaded after the prices, so the booking area keeps showing while the
        // new page loads.
        this.mWebView.loadUrl(this.serviceTypeObject.optString("contentUrl"));
    }

    /**
     * Picks the item type for isStay (index 0 when true, 1 when false) and fills the four tier
     * labels from its priceList. The priceList is expected to list at least four tiers in the
     * order gold medal, diamond, crown, jinpai. When itemTypeList has no entry at the chosen
     * index, optJSONObject yields null and the labels keep their previous text. itemTypeObject is
     * then kept as well, so the book buttons use the item type whose labels are shown.
     */
    private void resetPriceData(boolean isStay) {
        JSONObject itemType;
        if (isStay) {
            itemType = this.serviceTypeObject.optJSONArray("itemTypeList").optJSONObject(0);
        } else {
            itemType = this.serviceTypeObject.optJSONArray("itemTypeList").optJSONObject(1);
        }
        if (itemType != null) {
            this.itemTypeObject = itemType;
            JSONArray priceArray = this.itemTypeObject.optJSONArray("priceList");
            this.goldMedalText.setText(priceArray.optJSONObject(0).optString("servicePriceName"));
            this.mGoldMedalAmount.setText(priceArray.optJSONObject(0).optString("servicePrice"));
            this.diamondText.setText(priceArray.optJSONObject(1).optString("servicePriceName"));
            this.mDiamondAmount.setText(priceArray.optJSONObject(1).optString("servicePrice"));
            this.crownText.setText(priceArray.optJSONObject(2).optString("servicePriceName"));
            this.mCrownAmount.setText(priceArray.optJSONObject(2).optString("servicePrice"));
            this.jinpaiText.setText(priceArray.optJSONObject(3).optString("servicePriceName"));
            this.jinpaiAmount.setText(priceArray.optJSONObject(3).optString("servicePrice"));
        }
    }

    /**
     * Installed on the web view after each successful fetch, where it reveals the booking area
     * once a page finishes.
     */
    class MyWebChromeClient extends WebChromeClient {
        MyWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress exceeds 99 only when the page has fully loaded. Only then is the booking
            // area shown. Nothing here hides it again, so it stays visible
            // while later pages load.
            if (newProgress > 99) {
                ServiceDetailActivity.this.llServiceOrder.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
