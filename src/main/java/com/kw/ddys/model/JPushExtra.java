package com.kw.ddys.model;

import java.io.Serializable;

/**
 * Fields are public with no accessors; versionCode is text, not a number.
 */
public class JPushExtra implements Serializable {

	/** "title": 推送标题 */
	public String title;
	/** "urlStr": "跳转链接" */
	public String urlStr;
	/** "versionName": "更新后的版本名称" */
	public String versionName;
	/** "versionCode": "更新后的版本code" */
	public String versionCode;
	
	public String actionType;
	
	public String actionId;
	
	public JPushExtra() {
		
	}

}
