/*
 * Lists the customer's saved addresses and lets the user pick, edit, delete or add one. The list
 * is fetched from the server on every onResume, so returning from the editor refreshes it; the
 * first non-empty load creates the adapter and later loads update it. Tapping an item stores it in
 * shared storage as the default search address and the service address string. If the screen was
 * opened with COME_FROM_ORDER set to true, it also returns the address to the caller with
 * RESULT_OK, then finishes. Deleting remembers the address in addressDeleted, asks for
 * confirmation, posts its id, and removes the row on success.
 */
package com.kw.ddys.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kw.ddys.R;
import com.kw.ddys.adapter.AddressListAdapter;
import com.kw.ddys.model.AddressInfo;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.util.MyProgressDialog;
import com.kw.ddys.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.util.ObjectUtil;

import java.util.List;

public class PersonalAddressActivity extends BaseActivity {
    @ViewInject(R.id.lvAddress)
    MyListView lvAddress;

    /**
     * Created on the first non-empty list and reused afterwards, so the row click listener is
     * attached only once.
     */
    private AddressListAdapter addressListAdapter;
    private Dialog dialog;
    private AddressInfo addressDeleted;//准备删除的Address


    /**
     * Stays false unless the launching intent carries COME_FROM_ORDER set to true.
     */
    private boolean isComeFromOrder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_address);
        ViewUtils.inject(this);

        initTitle("我的地址");
        initBackClick(R.id.NO_RES, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("COME_FROM_ORDER")) {
            isComeFromOrder = bundle.getBoolean("COME_FROM_ORDER", false);
        }

        lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AddressListAdapter adapter = ((AddressListAdapter) adapterView.getAdapter());
                AddressInfo address = (AddressInfo) adapter.getItem(position);
                // The id is marked as checked in the adapter, and the address is stored in both
                // keys on every tap, whether or not the screen was opened from an order.
                adapter.setChecked("" + address.getAddressId());
                //确定当前页面为选择的服务地址，下次打开搜索，默认显示所选择地址
                sharedFileUtils.putString("com.kw.ddys.FIND_SETTING_LOCAL_ADDRESS",
                        ObjectUtil.getBASE64String(address));

                //提交全地址
                sharedFileUtils.putString("yuesaoServiceAddr", address.getAddress());
                if (address != null && isComeFromOrder) {//从订单页面进入时，返回所选地址

                    // The launching intent is reused as the result, so its original extras go back
                    // along with ADDRESS.
                    Intent intent = getIntent();
                    intent.putExtra("ADDRESS", address);
                    setResult(RESULT_OK, intent);
                }
                // The screen finishes after any tap; only the order flow receives a result.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here rather than in onCreate reloads the list after returning from
        // PersonalAddressEditorActivity, and also on first show.
        requestAddressList();
    }

    @OnClick(R.id.tvAddressAdd)
    public void onAddressAddClick(View v) {
        Intent intent = new Intent(getBaseContext(), PersonalAddressEditorActivity.class);
        startActivity(intent);
    }

    private void requestAddressList() {
        RequestParams params = new RequestParams();
        // The customer id comes from shared storage; if it is missing or empty, a toast is shown
        // and no request is sent.
        String customerId = sharedFileUtils.getString("CustomerId");
        if(TextUtils.isEmpty(customerId)) {
            showToast("无法获取客户信息");
            return;
        }
        params.addBodyParameter("customerId", customerId);
        send("/yuesaoClient/cust/address/v1/qryAddressList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(responseInfo.statusCode == 200) {
                    Gson gson = new Gson();
                    BaseResult<List<AddressInfo>> result = gson.fromJson(responseInfo.result,
                            new TypeToken<BaseResult<List<AddressInfo>>>(){}.getType());
                    if("1".equals(result.isSuccess)) {
                        // A null or empty list changes nothing, so rows from an earlier load stay
                        // on screen.
                        if(result.data != null && result.data.size() > 0 && lvAddress != null) {
                            if(lvAddress != null) {

                                lvAddress.setVisibility(View.VISIBLE);
                                if (addressListAdapter == null) {

                                    addressListAdapter =
                                            new AddressListAdapter(PersonalAddressActivity.this, result.data, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent;
                                            switch (view.getId()) {
                                                case R.id.imgEdit:
                                                    intent = new Intent(getBaseContext(), PersonalAddressEditorActivity.class);
                                                    intent.putExtra("ADDRESS", (AddressInfo) view.getTag());
                                                    startActivity(intent);
                                                    break;
                                                case R.id.imgDelete:
                                                    // Kept in a field because the confirm button runs
                                                    // later in a separate listener, and
                                                    // requestDeleteAddress reads it from there.
                                                    addressDeleted = (AddressInfo) view.getTag();

                                                    showOkCancelAlertDialog(false, "确认删除该地址?",
                                                            addressDeleted.getAddress(), "删除", "取消",
                                                            new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    //执行delete操作
                                                                    requestDeleteAddress();
                                                                    // The delete request is sent first and then the
                                                                    // confirm dialog closes, while the progress dialog
                                                                    // opens in the request's onStart.
                                                                    dimissOkCancelAlertDialog();
                                                                }
                                                            }, new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    //取消
                                                                    dimissOkCancelAlertDialog();
                                                                }
                                                            });


                                                    break;
                                            }
                                        }
                                    });

                                    lvAddress.setAdapter(addressListAdapter);
                                } else {
                                    // update swaps the data in the existing adapter, so the
                                    // listener attached at creation keeps working.
                                    addressListAdapter.update(result.data);
                                }
                            }
                        }
                    } else {
                        showToast("" + result.message);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                fail(error,msg);
            }
        });
    }

    private void requestDeleteAddress() {//删除地址信息
        RequestParams params = new RequestParams();
        // This guard covers the case where the confirm button fires without a row having set
        // addressDeleted.
        if (addressDeleted == null) {
            showToast("找不到订单信息，中止操作");
            return;
        }
        params.addBodyParameter("addressId", "" + addressDeleted.getAddressId());
        send("/yuesaoClient/cust/address/v1/deleteAddress", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = MyProgressDialog.createLoadingDialog(PersonalAddressActivity.this, "请稍后...");
                dialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if(responseInfo.statusCode == 200) {
                    Gson gson = new Gson();
                    BaseResult<String> result = gson.fromJson(responseInfo.result,
                            new TypeToken<BaseResult<String>>(){}.getType());
                    // The server message is shown whatever the outcome.
                    showToast("" + result.message);
                    // Prefixing with an empty string turns a null isSuccess into "null", so a
                    // missing flag counts as failure.
                    if(("" + result.isSuccess).equals("1")) {//删除成功
                        if (addressListAdapter != null) {
                            // The row is removed locally rather than by reloading the list; the
                            // full list is fetched again on the next onResume.
                            addressListAdapter.remove(addressDeleted);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                fail(error,msg);
            }
        });
    }
}
