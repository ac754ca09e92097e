/*
 * Shows either a web view, when the fragment's menu has operate type WEB, or the fragment_info
 * layout, which it keeps in v. On attach it takes the host activity as its GoInsideListener,
 * falling back to null with a toast when the cast fails. onResume checks that listener without
 * acting on it.
 */
package com.kw.ddys.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kw.ddys.R;
import com.kw.ddys.interfaces.GoInsideListener;

public class InfoFragment extends BaseFragment {

	public static InfoFragment newInstance() {
		InfoFragment fragment = new InfoFragment();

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
		if( menu!=null&&"WEB".equals(menu.getOperateType())){
			return initWebView(inflater, container, savedInstanceState);
		}
		// Inflate the layout for this fragment
		v = inflater.inflate(R.layout.fragment_info, container, false);
        return v;
	}

}
