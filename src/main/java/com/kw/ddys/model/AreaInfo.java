/*
 * One service area as a name, a numeric id and a code, set through the three-argument constructor
 * or the setters.
 */
package com.kw.ddys.model;

import java.io.Serializable;

public class AreaInfo implements Serializable {
	/**
	 * "serviceAreaCode": "01", "serviceAreaId": 107, "serviceAreaName": "北京"
	 */
	private String serviceAreaName;
	private int serviceAreaId;
	/**
	 * The code stays a String so that a leading zero survives, as in the sample code 01; stored as
	 * an int it would become 1.
	 */
	private String serviceAreaCode;

	public AreaInfo() {
		super();
	}

	/**
	 * Arguments run name, id, code, which differs from the key order in the sample JSON above.
	 */
	public AreaInfo(String serviceAreaName, int serviceAreaId,
					String serviceAreaCode) {
		super();
		this.serviceAreaName = serviceAreaName;
		this.serviceAreaId = serviceAreaId;
		this.serviceAreaCode = serviceAreaCode;
	}

	public String getServiceAreaName() {
		return serviceAreaName;
	}

	public void setServiceAreaName(String serviceAreaName) {
		this.serviceAreaName = serviceAreaName;
	}

	public int getServiceAreaId() {
		return serviceAreaId;
	}

	public void setServiceAreaId(int serviceAreaId) {
		this.serviceAreaId = serviceAreaId;
	}

	public String getServiceAreaCode() {
		return serviceAreaCode;
	}

	public void setServiceAreaCode(String serviceAreaCode) {
		this.serviceAreaCode = serviceAreaCode;
	}

	@Override
	public String toString() {
		return "AreaInfo{serviceAreaName='" + serviceAreaName
				+ "', serviceAreaId=" + serviceAreaId + ", serviceAreaCode='"
				+ serviceAreaCode + "'}";
	}

}
