/*
 * Cancels one order. The order arrives as a serializable extra, its brief fills the screen, and
 * the cancel button posts the order id with the stored customer id. A reply whose isSuccess is "1"
 * sets RESULT_OK and closes the screen; other replies only show the server message.
 */
package com.kw.ddys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kw.ddys.R;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.model.OrderStatusInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 取消订单：显示订单（"OrderStatusInfo"）并在确认后取消。订单列表在回到前台时重新加载，会显示已取消。
 */
public class OrderDeleteActivity extends BaseActivity {
    private OrderStatusInfo orderStatusInfo;

    @ViewInject(R.id.tvOrderBrief)
    private TextView tvOrderBrief;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_delete);
        ViewUtils.inject(this);
        initTitle("取消订单");
        initBackClick(R.id.NO_RES, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra leaves orderStatusInfo null and the brief empty. The click handler then
        // shows a toast instead of sending.
        orderStatusInfo = (OrderStatusInfo) getIntent().getSerializableExtra("OrderStatusInfo");
        if (orderStatusInfo != null) {
            tvOrderBrief.setText(orderStatusInfo.getOrderBrief());
        }
    }

    @OnClick(R.id.btnCancelOrder)
    public void onCancelOrderClick(View v) {
        if (orderStatusInfo == null) {
            showToast("订单信息有误");
            return;
        }
        RequestParams params = new RequestParams();
        // "" + turns the id into text, whatever its type.
        params.addBodyParameter("orderId", "" + orderStatusInfo.getOrderId());
        // The customer id comes from stored data, not from the order.
        params.addBodyParameter("customerId", sharedFileUtils.getString("CustomerId"));
        send("/yuesaoClient/order/v1/cancelOrder", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A non-200 reply shows no toast; transport failures go to fail.
                if (responseInfo.statusCode == 200) {
                    BaseResult<String> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<String>>() {
                    }.getType());
                    showToast("" + result.message);
                    if ("1".equals(result.isSuccess)) {
                        // Only the result code is returned, with no data intent.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                fail(error, msg);
            }
        });
    }
}
