/*
 * Models one action button attached to an order and turns a tap on it into navigation. click
 * compares the button's code string with the TYPE_ constants and opens the matching activity,
 * passing the whole OrderStatusInfo under the extra key "OrderStatusInfo". The display text in
 * orderButton plays no part in that choice. The class is Serializable because OrderStatusInfo
 * holds a list of these buttons and is itself sent as a Serializable Intent extra.
 */
package com.kw.ddys.model;

import android.content.Context;
import android.content.Intent;

import com.kw.ddys.activity.AdjustTimeActivity;
import com.kw.ddys.activity.OrderDeleteActivity;
import com.kw.ddys.activity.OrderReviewActivity;
import com.kw.ddys.activity.PayActivity;

import java.io.Serializable;

/**
 * 订单按钮
 */
public class OrderButton implements Serializable {
    /**
     * Code values compared with orderButtonCode in click; the match is exact and case-sensitive,
     * so a code differing only in case opens nothing.
     */
    public static final String TYPE_ADJUST = "adjust_time_btn";  // 调整服务时间
    public static final String TYPE_CANCEL = "cancel_order_btn"; // 取消订单

    /**
     * Both payment codes open PayActivity with the same OrderStatusInfo extra, so the Intent
     * carries no separate marker for first versus final payment.
     */
    public static final String TYPE_PREPAY = "prepay_btn"; // 首付款付款
    public static final String TYPE_RESTPAY = "restpay_btn"; // 尾付款付款

    public static final String TYPE_SERVICE = "service_review_btn"; // 服务评价

    /**
     * The only value click reads to choose the target screen.
     */
    private String orderButtonCode;  // 订单按钮码值
    /**
     * Text label of the button; click never reads it.
     */
    private String orderButton;  // 订单按钮

    public OrderButton() {
    }

    public OrderButton(String orderButtonCode, String orderButton) {
        this.orderButtonCode = orderButtonCode;
        this.orderButton = orderButton;
    }

    public String getOrderButtonCode() {
        return orderButtonCode;
    }

    public void setOrderButtonCode(String orderButtonCode) {
        this.orderButtonCode = orderButtonCode;
    }

    public String getOrderButton() {
        return orderButton;
    }

    public void setOrderButton(String orderButton) {
        this.orderButton = orderButton;
    }

    @Override
    public String toString() {
        return "OrderButton{" +
                "orderButtonCode='" + orderButtonCode + '\'' +
                ", orderButton='" + orderButton + '\'' +
                '}';
    }

    /**
     * Each known code starts one activity with orderStatusInfo attached under the key
     * "OrderStatusInfo", and the target screens must read that same key. The constant is on the
     * left of each equals call, so a null code matches no branch instead of throwing. An unknown
     * or null code falls through every branch and nothing happens.
     */
    public void click(Context context, OrderStatusInfo orderStatusInfo) {
        if (TYPE_SERVICE.equals(getOrderButtonCode())) {
            // 点击服务评价 进入服务评价页 (订单全部信息)
            Intent intent = new Intent(context, OrderReviewActivity.class);
            intent.putExtra("OrderStatusInfo", orderStatusInfo);
            context.startActivity(intent);

        } else if (TYPE_RESTPAY.equals(getOrderButtonCode())) {
            // 点击付款按钮，尾付款，跳转付款页面
            Intent intent = new Intent(context, PayActivity.class);
            intent.putExtra("OrderStatusInfo", orderStatusInfo);
            context.startActivity(intent);

        } else if (TYPE_ADJUST.equals(getOrderButtonCode())) {
            // 点击服务量调整按钮，跳转到量调整页面
            Intent intent = new Intent(context, AdjustTimeActivity.class);
            intent.putExtra("OrderStatusInfo", orderStatusInfo);
            context.startActivity(intent);

        } else if (TYPE_CANCEL.equals(getOrderButtonCode())) {
            // 点击取消订单，跳转取消订单提示页面
            Intent intent = new Intent(context, OrderDeleteActivity.class);
            intent.putExtra("OrderStatusInfo", orderStatusInfo);
            context.startActivity(intent);

        } else if (TYPE_PREPAY.equals(getOrderButtonCode())) {
            // 点击首付款支付按钮,跳转到首付款付款页面（订单的所有信息）
            Intent intent = new Intent(context, PayActivity.class);
            intent.putExtra("OrderStatusInfo", orderStatusInfo);
            context.startActivity(intent);
        }
    }
}
