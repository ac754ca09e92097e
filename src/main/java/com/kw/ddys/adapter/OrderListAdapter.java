/*
 * Lists orders, each row showing a status line, an HTML-formatted summary and a row of action
 * buttons built from the order's button list. All buttons share the one OnClickListener given to
 * the constructor. Each button carries its OrderButton and OrderStatusInfo as view tags, so the
 * listener can tell which action on which order was tapped. update replaces the held list, while
 * append and remove change it in place, each followed by a refresh.
 */
package com.kw.ddys.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kw.ddys.R;
import com.kw.ddys.model.OrderButton;
import com.kw.ddys.model.OrderStatusInfo;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<OrderStatusInfo> dataList;
	private Context context;

	private View.OnClickListener onClickListener;
	/**
	 * Row layout; the three-argument constructor uses R.layout.order_item. Views the layout lacks
	 * stay null after injection, which is why init checks tvOrderStatus, tvOrderBrief and
	 * btnLayout before using them.
	 */
	private int res;

	private String checked;


	public String getChecked() {
		return checked;
	}

	/**
	 * Storing the value calls notifyDataSetChanged, so the visible rows are bound again.
	 */
	public void setChecked(String checked) {
		this.checked = checked;
		notifyDataSetChanged();
	}


	
	public OrderListAdapter(Context c, List<OrderStatusInfo> list,int res,View.OnClickListener onClickListener) {
		// A null list becomes an empty one, so getCount and getView never meet null.
		if (list == null) {
			dataList = new ArrayList<OrderStatusInfo>();
		} else {
			this.dataList = list;
		}
		
		context = c;
		mInflater = LayoutInflater.from(c);

		this.bitmapUtils = new BitmapUtils(c);
		this.res = res;
		this.onClickListener = onClickListener;


	}

	public OrderListAdapter(Context c, List<OrderStatusInfo> list, View.OnClickListener onClickListener) {
		this(c,list,R.layout.order_item,onClickListener);
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(res, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.init(context, dataList.get(pos), pos);

		return convertView;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void update(List<OrderStatusInfo> list) {
		if (list == null) {
			dataList = new ArrayList<OrderStatusInfo>();
		} else {
			this.dataList = list;
		}
		notifyDataSetChanged();
	}

	public void append(List<OrderStatusInfo> result) {
		if (dataList != null) {
			dataList.addAll(result);
			notifyDataSetChanged();
		}
	}

	/**
	 * Removes the first order equal to orderWillCancel and refreshes; if none matches, only the
	 * refresh happens.
	 */
	public void remove(OrderStatusInfo orderWillCancel) {
		if (dataList != null) {
			dataList.remove(orderWillCancel);
			notifyDataSetChanged();
		}
	}

	private final BitmapUtils bitmapUtils;

	class ViewHolder {
		public ViewHolder() {
		}

		@ViewInject(R.id.tvOrderStatus)
		TextView tvOrderStatus;

		@ViewInject(R.id.line)
		View line;

		@ViewInject(R.id.tvOrderBrief)
		TextView tvOrderBrief;

		@ViewInject(R.id.btnLayout)
		LinearLayout btnLayout;

		@ViewInject(R.id.btnPay)
		TextView btnPay;

		@ViewInject(R.id.btnCheck)
		TextView btnCheck;

		public void init(final Context context, final OrderStatusInfo info,int pos) {


			if(tvOrderStatus != null) {
				if(TextUtils.isEmpty(info.getOrderStatus())) {
					tvOrderStatus.setText(null);
				} else {
					tvOrderStatus.setText(info.getOrderStatus());
				}
			}

			if(tvOrderBrief!=null) {
				if(TextUtils.isEmpty(info.getOrderBrief())) {
					tvOrderBrief.setText(null);
				} else {
					tvOrderBrief.setText(Html.fromHtml(info.getOrderBrief()));
				}
			}

			if(btnLayout != null) {
				// Rows are recycled, so the previous order's buttons are removed before new ones
				// are added; without this they would pile up.
				btnLayout.removeAllViews();

				// The divider line is hidden when the order has no buttons and shown otherwise.
				if(info.getOrderButtonList() == null || info.getOrderButtonList().isEmpty()) {
					line.setVisibility(View.GONE);
				} else {

					line.setVisibility(View.VISIBLE);

					int size = info.getOrderButtonList().size();

					LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// One layout params object with a 5dp left margin is shared by every button in
					// the row, spacing each button from the one before it.
					parmas.setMargins(DensityUtil.dp2px(context,5),0,0,0);

					for(int i=0;i<size;i++) {
						final OrderButton orderButton = info.getOrderButtonList().get(i);

						TextView btn  =  (TextView)mInflater.inflate(R.layout.order_item_btn,null);
						btn.setText(orderButton.getOrderButton());
						// These two tags, keyed by the ids ORDER_BUTTON and ORDER_STATUS_INFO, are
						// what the shared listener reads to learn which action and which order a
						// tap belongs to.
						btn.setTag(R.id.ORDER_BUTTON,orderButton);
						btn.setTag(R.id.ORDER_STATUS_INFO, info);
						btn.setOnClickListener(onClickListener);
						btn.setLayoutParams(parmas);
						btnLayout.addView(btn);
					}
				}
			}

		}
	}
}
