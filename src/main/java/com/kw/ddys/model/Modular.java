/*
 * Describes one home-page module: ids and codes, a display value, two image URLs, a page code and
 * its menu entries. Its ModularMenu list has the type that GoInsideListener.initController
 * accepts, and each entry navigates on its own through ModularMenu.click. The class only stores
 * and returns these values and makes no decisions from them.
 */
package com.kw.ddys.model;

import java.io.Serializable;
import java.util.List;

/**
 * 1= [{"modularId":18,
 * "modularCode":"11000000",
 * "modularEcode":"04000001",
 * "modularValue":"普通月嫂",
 * "modularUrl":"/yuesao/img/yuesao-logo-7.png",
 * "pageCode":"13000001",
 * "menuList":[
 * {"menuCode":"04000001_01","menuValue":"今日价","operateType":"WEB","menuPictureUrl":"/yuesao/img/1.png"},
 * {"menuCode":"04000001_02","menuValue":"奖惩","operateType":"WEB","menuPictureUrl":"/yuesao/img/2.png"},
 * {"menuCode":"04000001_03","menuValue":"真实案例","operateType":"WEB","menuPictureUrl":"/yuesao/img/3.png"},
 * {"menuCode":"04000001_04","menuValue":"口碑测评","operateType":"WEB","menuPictureUrl":"/yuesao/img/4.png"}]}
 * 
 * */
public class Modular implements Serializable {
	/**
	 * A numeric id, unlike the string codes below, which keep leading zeros such as the ones in
	 * 04000001 in the sample.
	 */
	private int modularId;
	private String modularCode;
	private String modularEcode;
	private String modularValue;
	private String modularUrl;
	/**
	 * Not in the sample JSON above, so it stays null unless set through the constructor or the
	 * setter.
	 */
	private String modularPictureUrl;
	private String pageCode;
	/**
	 * Held by reference and null after the no-argument constructor, so iterate it only after a
	 * null check.
	 */
	private List<ModularMenu> menuList;
	
	public Modular() {
		
	}
	
	/**
	 * modularPictureUrl comes fourth, before modularValue and modularUrl, which differs from the
	 * field order; swapping these string arguments still compiles without any warning.
	 */
	public Modular(int modularId, String modularCode, String modularEcode,
			String modularPictureUrl,String modularValue, String modularUrl,
			String pageCode, List<ModularMenu> menuList) {
		super();
		this.modularId = modularId;
		this.modularCode = modularCode;
		this.modularEcode = modularEcode;
		this.modularValue = modularValue;
		this.modularUrl = modularUrl;
		this.modularPictureUrl = modularPictureUrl;
		this.pageCode = pageCode;
		this.menuList = menuList;
	}

	public String getModularPictureUrl() {
		return modularPictureUrl;
	}

	public void setModularPictureUrl(String modularPictureUrl) {
		this.modularPictureUrl = modularPictureUrl;
	}

	public int getModularId() {
		return modularId;
	}

	public void setModularId(int modularId) {
		this.modularId = modularId;
	}

	public String getModularCode() {
		return modularCode;
	}

	public void setModularCode(String modularCode) {
		this.modularCode = modularCode;
	}

	public String getModularEcode() {
		return modularEcode;
	}

	public void setModularEcode(String modularEcode) {
		this.modularEcode = modularEcode;
	}

	public String getModularValue() {
		return modularValue;
	}

	public void setModularValue(String modularValue) {
		this.modularValue = modularValue;
	}

	public String getModularUrl() {
		return modularUrl;
	}

	public void setModularUrl(String modularUrl) {
		this.modularUrl = modularUrl;
	}

	public String getPageCode() {
		return pageCode;
	}

	public void setPageCode(String pageCode) {
		this.pageCode = pageCode;
	}

	/**
	 * Returns the stored list itself, so changes made to it alter this Modular's menus.
	 */
	public List<ModularMenu> getMenuList() {
		return menuList;
	}

	public void setMenuList(List<ModularMenu> menuList) {
		this.menuList = menuList;
	}

	@Override
	public String toString() {
		return "Modular{" +
				"modularId=" + modularId +
				", modularCode='" + modularCode + '\'' +
				", modularEcode='" + modularEcode + '\'' +
				", modularValue='" + modularValue + '\'' +
				", modularUrl='" + modularUrl + '\'' +
				", modularPictureUrl='" + modularPictureUrl + '\'' +
				", pageCode='" + pageCode + '\'' +
				", menuList=" + menuList +
				'}';
	}
}
