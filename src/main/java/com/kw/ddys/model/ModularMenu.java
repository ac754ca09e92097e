/*
 * Each menu entry navigates when click is called. Entries whose operateType is NATIVE start a
 * local screen that jumpActivity picks by menuCode, and entries whose operateType is WEB open
 * WebActivity with linkUrl as the address and menuValue as the title. The string constants name
 * the codes and operate types compared there. The data fields are set by the five-argument
 * constructor or the setters and must be filled in before click runs, and an unknown operate type
 * or code starts nothing.
 */
package com.kw.ddys.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.kw.ddys.activity.PersionalInfoEditorActivity;
import com.kw.ddys.activity.PersonalAddressActivity;
import com.kw.ddys.activity.PersonalAppraisementActivity;
import com.kw.ddys.activity.PersonalFavActivity;
import com.kw.ddys.activity.PersonalOrdersActivity;
import com.kw.ddys.activity.PersonalResetPwdActivity;
import com.kw.ddys.activity.SettingActivity;
import com.kw.ddys.ui.WebActivity;
import com.kw.ddys.activity.YuesaoListActivity;

import java.io.Serializable;
import kotlin.Pair;

/**
 * {"menuCode":"04000001_01", "menuValue":"今日价", 
 * "operateType":"WEB", 
 * "menuPictureUrl":"/yuesao/img/1.png"},
 * 
 * */
public class ModularMenu implements Serializable {
	/**
	 * Compared against the ACT_ constants in jumpActivity, and used for navigation only when
	 * operateType is NATIVE.
	 */
	private String menuCode;
	private String menuValue;
	/**
	 * Selects the branch in click: OP_NATIVE or OP_WEB, matched case-sensitively by equals.
	 */
	private String operateType;
	private String menuPictureUrl;
	/**
	 * The page address handed to WebActivity for WEB entries; it is not in the sample JSON above.
	 */
	private String linkUrl;
	/**
	 * 原生--04000001 独立开户------04000002
	 * */
	public static final String ACT_YUESAOLIST = "04000001";
	public static final String ACT_YUESAOLIST_INDEPENDENT = "04000002";
	
	public static final String EXPERT_TYPE_CODE_01 = "04000021";
	public static final String EXPERT_TYPE_CODE_02 = "04000022";
	public static final String EXPERT_TYPE_CODE_03 = "04000023";
	public static final String EXPERT_TYPE_CODE_04 = "04000024";

	public static final String OP_NATIVE = "NATIVE";
	public static final String OP_WEB = "WEB";
	/**
	 * 普通月嫂
	 * */
	public static final String YUESAO_TYPE_CODE_03 = "04000003";
    //tool
	public static final String ACT_URS_MY_TOOLS = "180013";

    //主页
    public static final String ACT_URS_MY_INFO = "04000072";
    //修改密码
	public static final String ACT_URS_RESETPWD = "04000052";
	//我的收藏
	public static final String ACT_URS_MY_FAV = "04000054";
	//订单列表
	public static final String ACT_URS_MY_ORDER = "04000053";
	//我的地址
	public static final String ACT_URS_MY_ADDRESS = "04000056";
	//编辑信息
	public static final String ACT_URS_EDIT = "04000051";
	//设置
	public static final String ACT_URS_SETTING = "04000055";
	//我的评价
	public static final String ACT_URS_MY_APPRAISEMENT = "04000057";


	/**
	 * 页面跳转
	 * */
	public void click(Context mContext){
		// The constants sit on the left of equals, so a null operateType matches neither branch
		// and click does nothing instead of throwing.
		if (OP_NATIVE.equals(getOperateType())) {
			jumpActivity(mContext);
		} else if (OP_WEB.equals(getOperateType())) {
             // A null menuValue becomes an empty title here, while linkUrl goes in unchanged as
             // the url pair value, even when it is null.
             Intent intent = WebActivity.Companion.newNormalInstance(mContext, getMenuValue() == null ? "" : getMenuValue(), new Pair<String, Object>("url", getLinkUrl()));
				   // The bundle repeats linkUrl and menuValue under the keys URL and TITLE, and
				   // putExtras merges them into the intent's existing extras. For TITLE, a null
				   // menuValue is passed as null, not as an empty string.
				   Bundle bundle = new Bundle();
				   bundle.putString("URL", getLinkUrl());
				bundle.putString("TITLE",getMenuValue());
				Log.i("Splash", "clickItem+" + getLinkUrl());
				   intent.putExtras(bundle);
				// setFlags replaces any flags the intent already had, and addFlags then ORs in
				// NEW_TASK, so the intent ends with exactly CLEAR_TOP and NEW_TASK. NEW_TASK lets
				// startActivity work when mContext is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
         }
	}

     /**
      * Tries menuCode against each ACT_ constant in turn and starts the first matching screen; a
      * null or unmatched code starts nothing. ACT_URS_EDIT and ACT_URS_MY_INFO both open
      * PersionalInfoEditorActivity.
      */
     private void jumpActivity(Context mContext){
		 // 普通月嫂，原生跳转
		 if (ACT_YUESAOLIST.equals(getMenuCode())) {
			   Intent intent = new Intent(mContext,
                        YuesaoListActivity.class);
			   // The two list codes open the same YuesaoListActivity and differ only in this
			   // YuesaoType extra: -12 here and -13 in the next branch.
			   intent.putExtra("YuesaoType","-12");
			   mContext.startActivity(intent);
				// 独立开户，原生跳转
		  } else if (ACT_YUESAOLIST_INDEPENDENT.equals(getMenuCode())) {
			   Intent intent = new Intent(mContext,
                        YuesaoListActivity.class);
			   intent.putExtra("YuesaoType","-13");
			   mContext.startActivity(intent);
		  } else if (ACT_URS_EDIT.equals(getMenuCode())) {
			   Intent intent = new Intent(mContext,
                        PersionalInfoEditorActivity.class);
			   mContext.startActivity(intent);
		  }else if (ACT_URS_MY_APPRAISEMENT.equals(getMenuCode())){
		    	 Intent intent = new Intent(mContext,
                       PersonalAppraisementActivity.class);
			   	  mContext.startActivity(intent);
		  }else if (ACT_URS_MY_FAV.equals(getMenuCode())){
		  	 Intent intent = new Intent(mContext,
                      PersonalFavActivity.class);
			   mContext.startActivity(intent);
		  }else if(ACT_URS_MY_ADDRESS.equals(getMenuCode())){
		  	 Intent intent = new Intent(mContext,
                     PersonalAddressActivity.class);
			   mContext.startActivity(intent);
		  }else if (ACT_URS_MY_ORDER.equals(getMenuCode())){
		      Intent intent = new Intent(mContext,
                       PersonalOrdersActivity.class);
			  mContext.startActivity(intent);
		  }else if (ACT_URS_RESETPWD.equals(getMenuCode())){
		  	 Intent intent = new Intent(mContext,
                      PersonalResetPwdActivity.class);
			  mContext.startActivity(intent);
		  }else if (ACT_URS_SETTING.equals(getMenuCode())){
		  	 Intent intent = new Intent(mContext,
                      SettingActivity.class);
			  mContext.startActivity(intent);
		  }else if (ACT_URS_MY_INFO.equals(getMenuCode())){
		  	 Intent intent = new Intent(mContext,
                      PersionalInfoEditorActivity.class);
			   mContext.startActivity(intent);
		  }
	 }
	/**
	 * Leaves every field null, so click on such an entry does nothing until operateType is set.
	 */
	public ModularMenu() {
		
	}
	
	/**
	 * Argument order matches the field order: code, value, operate type, picture URL, link URL.
	 */
	public ModularMenu(String menuCode, String menuValue, String operateType,
			String menuPictureUrl, String linkUrl) {
		super();
		this.menuCode = menuCode;
		this.menuValue = menuValue;
		this.operateType = operateType;
		this.menuPictureUrl = menuPictureUrl;
		this.linkUrl = linkUrl;
	}

	public String getMenuCode() {
		return menuCode;
	}

	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}

	public String getMenuValue() {
		return menuValue;
	}

	public void setMenuValue(String menuValue) {
		this.menuValue = menuValue;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public String getMenuPictureUrl() {
		return menuPictureUrl;
	}

	public void setMenuPictureUrl(String menuPictureUrl) {
		this.menuPictureUrl = menuPictureUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	@Override
	public String toString() {
		return "ModularMenu{" +
				"menuCode='" + menuCode + '\'' +
				", menuValue='" + menuValue + '\'' +
				", operateType='" + operateType + '\'' +
				", menuPictureUrl='" + menuPictureUrl + '\'' +
				", linkUrl='" + linkUrl + '\'' +
				'}';
	}
}
