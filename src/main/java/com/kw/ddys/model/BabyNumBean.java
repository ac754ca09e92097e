/*
 * A display value and its code, both strings, for one babyNum option.
 */
package com.kw.ddys.model;

import java.io.Serializable;

public class BabyNumBean implements Serializable {
	/**
	 * "babyNum": "2.5", "babyNumCode": "06000001"
	 */

	private String babyNum;
	/**
	 * Both fields are strings: a babyNum such as 2.5 is kept as text rather than parsed, and the
	 * code keeps its leading zero.
	 */
	private String babyNumCode;

	public BabyNumBean() {
		super();
	}

	public BabyNumBean(String babyNum, String babyNumCode) {
		super();
		this.babyNum = babyNum;
		this.babyNumCode = babyNumCode;
	}

	public String getBabyNum() {
		return babyNum;
	}

	public void setBabyNum(String babyNum) {
		this.babyNum = babyNum;
	}

	public String getBabyNumCode() {
		return babyNumCode;
	}

	public void setBabyNumCode(String babyNumCode) {
		this.babyNumCode = babyNumCode;
	}

	@Override
	public String toString() {
		return "BabyNumBean{babyNum='" + babyNum + "', babyNumCode='"
				+ babyNumCode + "'}";
	}

}
