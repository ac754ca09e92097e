/*
 * Detail page for a service chosen by the menuCode extra, where "-5" is the confinement-meal
 * service and "-6" is the hospital-admission service. onCreate sets the title from that code,
 * reads the serialized area info from shared preferences, then posts the area code and menu code
 * to fetch the service introduction. The first data entry's contentUrl is loaded into the WebView,
 * and the first price of its first item type is shown and kept in serviceName and servicePrice.
 * The confirm button passes those values on to the list or order screen that matches menuCode.
 */
package com.kw.ddys.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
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

public class RuYuanServiceDetailActivity extends BaseActivity {
    private Context context;
    private String menuCode;
    private JSONObject serviceTypeObject;
    private JSONObject itemTypeObject;
    ServiceDetailTypeAdapter mAdapter;
    AreaInfo areaInfo;
    @ViewInject(R.id.tv_service_item)
    private TextView tvServiceItem;
    @ViewInject(R.id.tv_service_price)
    private TextView tvServicePrice;
    @ViewInject(R.id.btn_confirm)
    private TextView btnConfirm;
    @ViewInject(R.id.service_detail_webview)
    private WebView mWebView;
    private Dialog mDialog;
    private JSONArray jsonArray;
    private String serviceName;
    private String servicePrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruyuan_service_detail);
        ViewUtils.inject(this);
        Bundle bundle = getIntent().getExtras();
        // The extras must carry menuCode; any value other than "-5" or "-6" sets no title, and the
        // confirm button then does nothing.
        menuCode = bundle.getString("menuCode");
        if ("-5".equals(menuCode)) {
            initTitle("月子餐");
        } else if ("-6".equals(menuCode)) {
            initTitle("入院服务");
        }
        // Deserialized from the string stored under this key; getServiceDetailData reads its
        // service area code.
        areaInfo = (AreaInfo) ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.AREA_INFO"));
        // initView runs first because it sets context, which getServiceDetailData uses to create
        // the loading dialog.
        initView();
        getServiceDetailData();
    }

    //获取服务标准
    private void getServiceDetailData() {
        mDialog = MyProgressDialog.createLoadingDialog(context, "正在获取...");
        mDialog.setCancelable(true);
        mDialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("serviceAreaCode", areaInfo.getServiceAreaCode());
        params.addBodyParameter("parentMenuCode", menuCode);
        send("/yuesaoClient/prod/v1/qryProdIntroduction", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mDialog.cancel();
                if (responseInfo.statusCode == 200) {
                    try {
                        JSONObject jsObject = new JSONObject(responseInfo.result);
                        // getJSONArray throws if "data" is absent, and the catch below then leaves
                        // the page empty.
                        jsonArray = jsObject.getJSONArray("data");
                        jsonArray.length();
                        // Only when isSuccess is "1" is the first data entry used;
                        // getJSONObject(0) throws on an empty array.
                        if ("1".equals(jsObject.optString("isSuccess"))) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            mWebView.loadUrl(jsonObject.optString("contentUrl"));
                            JSONArray jsonArrayParent = jsonObject.optJSONArray("itemTypeList");
                            // The item type list is optional; without it the price views stay
                            // blank and serviceName and servicePrice stay null for the confirm
                            // button.
                            if (jsonArrayParent != null) {
                                // Only the first item type's first price is shown and stored.
                                JSONArray jsonArray = jsonArrayParent.getJSONObject(0).getJSONArray("priceList");
                                JSONObject jo = jsonArray.getJSONObject(0);
                                serviceName = jo.optString("servicePriceName");
                                servicePrice = jo.optString("servicePrice");
                                tvServiceItem.setText(jo.optString("servicePriceName") + ":");
                                tvServicePrice.setText("￥" + jo.optString("servicePrice"));
                            }
                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged; the dialog has already been cancelled
                        // above.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mDialog.cancel();
                fail(error, msg);
            }
        });
    }

    private void initView() {
        context = this;
        initBackClick(R.id.NO_RES, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Meals open YuesaoListActivity with the code and service name, while admission
                // opens YueZiOrderActivity with the code, name and price.
                if ("-5".equals(menuCode)) {//月子餐
                    Intent intent = new Intent(context, YuesaoListActivity.class);
                    intent.putExtra("homeMenuCode", menuCode);
                    intent.putExtra("serviceName", serviceName);
                    context.startActivity(intent);
                } else if ("-6".equals(menuCode)) {//入院服务
                    Intent intent = new Intent(context, YueZiOrderActivity.class);
                    intent.putExtra("menuCode", menuCode);
                    intent.putExtra("prodName", serviceName);
                    intent.putExtra("prodPrice", servicePrice);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Picks item type 0 when isStay is true and 1 otherwise; optJSONObject gives null for a
     * missing index, which the check below skips.
     */
    private void resetPriceData(boolean isStay) {
        if (isStay) {
            itemTypeObject = serviceTypeObject.optJSONArray("itemTypeList").optJSONObject(0);
        } else {
            itemTypeObject = serviceTypeObject.optJSONArray("itemTypeList").optJSONObject(1);
        }
        if (itemTypeObject != null) {
            itemTypeObject.optJSONArray("priceList");
        }
    }
}
