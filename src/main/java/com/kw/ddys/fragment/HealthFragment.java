/*
 * Shows either a web view, when the fragment's menu has operate type WEB, or the static
 * fragment_health layout. On attach it takes the host activity as its GoInsideListener. If the
 * activity does not implement that interface, it shows a toast and keeps the listener null.
 * onResume checks the listener but does nothing with it.
 */
package com.kw.ddys.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kw.ddys.R;
import com.kw.ddys.interfaces.GoInsideListener;

public class HealthFragment extends BaseFragment {

	/**
	 * Use this factory method to create a new instance of
	 * this fragment.
	 */
	public static HealthFragment newInstance() {
		HealthFragment fragment = new HealthFragment();

		return fragment;
	}

	private GoInsideListener listener;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			listener=(GoInsideListener)activity;
		}catch(ClassCastException e){
			e.printStackTrace();
			showToast("It must has implements GoInsideListener!");
			listener=null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(listener!=null){
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if(menu!=null&&"WEB".equals(menu.getOperateType())){
			return initWebView(inflater, container, savedInstanceState);
		}
		return inflater.inflate(R.layout.fragment_health, container, false);
	}

}
