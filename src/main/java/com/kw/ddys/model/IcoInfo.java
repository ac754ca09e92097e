/*
 * An icon's name, code and image URL as three strings, set through the constructor or the setters
 * and printed by toString.
 */
package com.kw.ddys.model;

import java.io.Serializable;

public class IcoInfo implements Serializable{
	/**
	 * "icoName": "学校","icoCode": "05000026","icoUrl": "xxxxx"
	 */
	private String icoName;
	/**
	 * Kept as a String so that codes with leading zeros, like the sample's, stay intact.
	 */
	private String icoCode;
	private String icoUrl;

	/**
	 * Leaves all three fields null, unlike the three-argument constructor.
	 */
	public IcoInfo() {
	}

	public IcoInfo(String icoName, String icoCode, String icoUrl) {
		super();
		this.icoName = icoName;
		this.icoCode = icoCode;
		this.icoUrl = icoUrl;
	}

	public void setIcoName(String icoName) {
		this.icoName = icoName;
	}

	public void setIcoCode(String icoCode) {
		this.icoCode = icoCode;
	}

	public void setIcoUrl(String icoUrl) {
		this.icoUrl = icoUrl;
	}

	public String getIcoName() {
		return icoName;
	}

	public String getIcoCode() {
		return icoCode;
	}

	public String getIcoUrl() {
		return icoUrl;
	}

	@Override
	public String toString() {
		return "IcoInfo{" +
				"icoName='" + icoName + '\'' +
				", icoCode='" + icoCode + '\'' +
				", icoUrl='" + icoUrl + '\'' +
				'}';
	}
}
