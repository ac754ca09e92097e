/*
 * Shows the user's profile header and a settings menu list, filling both first from values cached
 * in shared preferences and then from two server requests. onResume decodes the cached Base64
 * objects and posts them to the handler. requestSetting and requestCustomerInfo fetch fresh data,
 * cache it again and post it to the same handler, so cached and live data go through one rendering
 * path. When the fragment's menu has operate type WEB, a web view replaces the layout and onResume
 * skips all loading.
 */
package com.kw.ddys.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kw.ddys.R;
import com.kw.ddys.activity.PersionalInfoEditorActivity;
import com.kw.ddys.adapter.ModularMenuListAdapter;
import com.kw.ddys.interfaces.GoInsideListener;
import com.kw.ddys.model.BaseResult;
import com.kw.ddys.model.Modular;
import com.kw.ddys.model.ModularMenu;
import com.kw.ddys.view.MyListView;
import com.kw.ddys.view.MySwipeRefreshLayout;
import com.kw.ddys.view.RoundedImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.util.ObjectUtil;

import java.util.List;

public class CenterFragment extends BaseFragment{
	/**
	 * Message codes the handler switches on: PAGESET messages carry a List<Modular> as obj,
	 * CUSTOMER messages carry a CustomerInfo.
	 */
	private static final int PAGESET=0;
	private static final int CUSTOMER=1;
	
	@ViewInject(R.id.swipeLayout)
	MySwipeRefreshLayout swipeLayout;

	@ViewInject(R.id.imgAvator)
	RoundedImageView imgAvator;
	
	@ViewInject(R.id.tvNickName)
	TextView tvNickName;
	@ViewInject(R.id.tvPhoneNumber)
	TextView tvPhoneNumber;
	@ViewInject(R.id.tvCustomerLevel)
	TextView tvCustomerLevel;
	@ViewInject(R.id.imgCall)
	ImageView imgCall;
	
	@ViewInject(R.id.lvSetting)
	MyListView lvSetting;
	
	@ViewInject(R.id.btn_loginout)
	Button btnLoginout;
	
	/**
	 * Customer data last rendered; initCustomerInfo replaces it, substituting a blank CustomerInfo
	 * for null.
	 */
	CustomerInfo customerInfo;
	/**
	 * Holds menu 04000051 after the handler removes it from the list. It is reset to null only
	 * when a 180006 modular with a menu list arrives.
	 */
	ModularMenu editMenu=null;
	
	private BitmapUtils bitmapUtils;
	
	@ViewInject(R.id.imgAvatarBackground)
	ImageView imgAvatarBackground;
	/**
	 * Injected from the same view id as imgAvator.
	 */
	@ViewInject(R.id.imgAvator)
	ImageView ivInfoEdit;
	
	/**
	 * Use this factory method to create a new instance of
	 * this fragment.
	 */
	public static CenterFragment newInstance() {
		CenterFragment fragment = new CenterFragment();

		return fragment;
	}

	private GoInsideListener listener;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// If the activity does not implement GoInsideListener, the cast throws, a toast is
			// shown and listener stays null.
			listener=(GoInsideListener)activity;
		}catch(ClassCastException e){
			e.printStackTrace();
			showToast("It must has implements GoInsideListener!");
			listener=null;
		}
	}

	/**
	 * All view updates from cache and network go through here, keyed by msg.what.
	 */
	Handler handler=new Handler(){
		public void handleMessage(final Message msg) {
			switch(msg.what){
			case PAGESET:
				List<Modular> modulars = (List<Modular>)msg.obj;
				if(modulars!=null){
					int size=modulars.size();
					if(size>0){
						for(int i=0;i<size;i++){
							Modular modular=modulars.get(i);
							// Only a modular with code 180006 feeds lvSetting; if several match,
							// the last one's adapter is the one left set.
							if("180006".equals(modular.getModularCode())){
								if(modular.getMenuList()!=null){
									editMenu=null;
									for(ModularMenu m:modular.getMenuList()){
										if("04000051".equals(m.getMenuCode())){
											editMenu=m;
											// The break right after remove stops the for-each
											// before its iterator advances over the changed list,
											// which would otherwise throw
											// ConcurrentModificationException. The removal changes
											// the posted list object itself.
											modular.getMenuList().remove(m);
											break;
										}
									}
									ModularMenuListAdapter adapter=new ModularMenuListAdapter(getActivity(), R.layout.modular_item_03,modular.getMenuList());
									lvSetting.setAdapter(adapter);
								}
							}
						}
					}
				}
				// Runs even when the posted list is null or has no matching modular.
				initLoginoutBtn();
				break;
			case CUSTOMER:
				CustomerInfo cInfo = (CustomerInfo)msg.obj;
				// A null info leaves the header untouched; a non-null info while logged out is
				// swapped for a blank one so the placeholders show.
				if(cInfo!=null){
					if(isLogin()){
						initCustomerInfo(cInfo);
					}else{
						initCustomerInfo(null);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		if(listener!=null){
		}
		// Web-mode fragments have no native views to fill, so the whole cache-and-request sequence
		// is skipped.
		if(menu==null||!"WEB".equals(menu.getOperateType())){
			List<Modular> modulars = null;
			try{
				// The cached string is a Base64-serialized object. A decode failure deletes the
				// key, so the next resume starts without a cache instead of failing again.
				modulars = (List<Modular>)ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.CENTER_SETTING"));
			}catch(Exception e){
				e.printStackTrace();
				sharedFileUtils.remove("com.kw.ddys.CENTER_SETTING");
			}
			if(modulars!=null)
			handler.sendMessage(handler.obtainMessage(PAGESET, modulars));
			try{
				customerInfo = (CustomerInfo)ObjectUtil.getObject(sharedFileUtils.getString("com.kw.ddys.CustomerInfo"));
			}catch(Exception e){
				e.printStackTrace();
				sharedFileUtils.remove("com.kw.ddys.CustomerInfo");
			}
			// Posted even when null; the handler ignores a null CUSTOMER message.
			handler.sendMessage(handler.obtainMessage(CUSTOMER, customerInfo));
			// Cached data is shown first, then refreshed: customer info only when logged in, the
			// menu always.
			if(isLogin()){
				requestCustomerInfo();
			}
			requestSetting();
		}
	}
	
	private void initLoginoutBtn(){
		// This fragment only hides the button; it keeps whatever visibility the layout gives it
		// otherwise.
		if(!isLogin()){
			btnLoginout.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returning here skips injection, so every @ViewInject field stays null. initCustomerInfo
		// null-checks its views for that reason.
		if(menu!=null&&"WEB".equals(menu.getOperateType())){
			return initWebView(inflater, container, savedInstanceState);
		}
		// Inflate the layout for this fragment
		v = inflater.inflate(R.layout.fragment_center, container, false);
        // Must run before any injected field is used below.
        ViewUtils.inject(this, v);
        
        initTitle(v, "个人中心");
        
        lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ModularMenuListAdapter adapter=(ModularMenuListAdapter)parent.getAdapter();
				ModularMenu menu=(ModularMenu)adapter.getItem(position);
				if(menu!=null){
					// menu 04000055 opens without requiring login
					if("04000055".equals(menu.getMenuCode())){
						menu.click(getActivity());
					}else if(checkLogin()){
						menu.click(getActivity());
					}
				}
			}
        });

		// The spinner is stopped only inside requestSetting's callbacks, so a pull always ends
		// when that request completes.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
				if(isLogin()){
					requestCustomerInfo();
				}
                requestSetting();
            }
        });
		swipeLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.holo_blue_bright),
                ContextCompat.getColor(getActivity(), R.color.holo_green_light),
                ContextCompat.getColor(getActivity(), R.color.holo_orange_light),
                ContextCompat.getColor(getActivity(), R.color.holo_red_light));
        return v;
	}
	
	@OnClick(R.id.btn_loginout)
	public void onLoginoutClick(View v){
		// Clears the login flag and the cached customer info, then shows placeholders. The
		// CustomerId key is left in place.
		sharedFileUtils.putBoolean("isLogin", false);
		sharedFileUtils.remove("com.kw.ddys.CustomerInfo");
		initCustomerInfo(null);
		initLoginoutBtn();
	}

	private void requestSetting(){
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("pageCode", "ysClientMyPage");
		get("/yuesaoClient/staticData/v1/getPageMenuInfo", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
        		// Stops the spinner on any response, before the status and body are checked.
        		swipeLayout.setCanRefresh(true);
				swipeLayout.setRefreshing(false);
				if(responseInfo.statusCode==200){
					Gson gson=new Gson();
					BaseResult<List<Modular>> result=gson.fromJson(responseInfo.result, new TypeToken<BaseResult<List<Modular>>>(){}.getType());
					if("1".equals(result.isSuccess)){
						// An empty or missing list is neither cached nor posted, so the menu
						// already on screen stays.
						if(result.data!=null&&result.data.size()>0){
							// Cached before posting, so the stored copy still includes menu
							// 04000051, which the handler then removes from the posted list.
							sharedFileUtils.putString("com.kw.ddys.CENTER_SETTING", ObjectUtil.getBASE64String(result.data));
							handler.sendMessage(handler.obtainMessage(PAGESET, result.data));
						}
					}else{
						showToast(""+result.message);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
        		swipeLayout.setCanRefresh(true);
        		swipeLayout.setRefreshing(false);
				fail(error, msg);
			}
		});
	}
	
	private void requestCustomerInfo(){
		RequestParams params=new RequestParams();
		String customerId=sharedFileUtils.getString("CustomerId");
		// Without a stored customer id no request is sent; a toast is shown instead.
		if(TextUtils.isEmpty(customerId)){
			showToast("无法获取客户信息");
			return;
		}
		params.addBodyParameter("customerId", customerId);
		send("/yuesaoClient/cust/v1/qryCustomerInfo", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(responseInfo.statusCode==200){
					Gson gson=new Gson();
					BaseResult<CustomerInfo> result=gson.fromJson(responseInfo.result, new TypeToken<BaseResult<CustomerInfo>>(){}.getType());
					if("1".equals(result.isSuccess)){
						if(result.data!=null){
							// Same caching scheme as the menu, read back by onResume under the
							// same key.
							sharedFileUtils.putString("com.kw.ddys.CustomerInfo", ObjectUtil.getBASE64String(result.data));
							handler.sendMessage(handler.obtainMessage(CUSTOMER, result.data));
						}
					}else{
						showToast(""+result.message);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				fail(error, msg);
			}
		});
	}

	private void initCustomerInfo(CustomerInfo info) {
		// A null argument becomes an empty CustomerInfo, so every field below falls back to its
		// tip string and the avatar to the default image.
		if(info==null){
			info = new CustomerInfo();
		}
		this.customerInfo=info;
		if(imgAvator!=null){
			if(!TextUtils.isEmpty(info.getHeadImgUrl())){
				// Created lazily on the first avatar URL and reused after that.
				if(bitmapUtils==null)
					bitmapUtils=new BitmapUtils(getActivity());
	            bitmapUtils.display(imgAvator,info.getHeadImgUrl(), new BitmapLoadCallBack<RoundedImageView>() {
					@Override
					public void onLoadCompleted(RoundedImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
						container.setImageBitmap(bitmap);
					}

					@Override
					public void onLoadFailed(RoundedImageView container, String uri, Drawable drawable) {
						container.setImageResource(R.mipmap.avatar_default);
					}
				});
			}else{
				imgAvator.setImageResource(R.mipmap.avatar_default);
			}
		}
		 if(tvNickName!=null){
			 tvNickName.setText(TextUtils.isEmpty(info.getNickName())?getResources().getString(R.string.tip_nickname):info.getNickName());
		 }
		 if(tvPhoneNumber!=null){
			 tvPhoneNumber.setText(TextUtils.isEmpty(info.getPhoneNumber())?getResources().getString(R.string.tip_phonenum):info.getPhoneNumber());
		 }
		 if(tvCustomerLevel!=null){
			 tvCustomerLevel.setText(TextUtils.isEmpty(info.getCustomerLevel())?getResources().getString(R.string.tip_customerlevel):info.getCustomerLevel());
		 }
		 if(imgCall!=null){
			 if(TextUtils.isEmpty(info.getPhoneNumber())){
				 imgCall.setVisibility(View.GONE);
			 }else{
				 // The number is kept as the view's tag for onCallClick to read.
				 imgCall.setTag(info.getPhoneNumber());
				 imgCall.setVisibility(View.GONE);
			 }
		 }
	}

	@OnClick(R.id.imgCall)
	public void onCallClick(View v){
		String phoneNum=(String) v.getTag();
		// The tag is null when no number was stored; TextUtils.isEmpty treats null as empty.
		if(!TextUtils.isEmpty(phoneNum)){
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
			startActivity(intent);
		}
	}

	@OnClick(R.id.imgAvator)
	public void onAvatorClick(View v){
		// The result of checkLogin is not used here.
		checkLogin();
	}
	
	@OnClick(R.id.llHead)
	public void onInfoLayoutClick(View v){
		checkLogin();
	}
	
	@OnClick(R.id.imgAvator)
	public void onEditInfo(View v){
		// The profile editor opens only when checkLogin returns true.
		if(checkLogin()){
			Intent intent=new Intent(getActivity(),PersionalInfoEditorActivity.class);
			getActivity().startActivity(intent);
		}
	}

}
