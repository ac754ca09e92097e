/*
 * One order summary holding ids, an order code, dates, status and service codes, an amount, and
 * the yuesao's name and telephone. It is filled through the ten-argument constructor or the
 * setters, and toString prints every field.
 */
package com.kw.ddys.model;

import java.io.Serializable;

public class OrderBaseInfo implements Serializable {
	/**
	 * "createDate": "2015-08-29 08:10:35", "curOrderStatus": "99000007",
	 * "orderCode": "2015082718351407376", "orderDate": "2015-08-27",
	 * "orderId": 19, "serviceContent": "99010011", "totalAmount": "0",
	 * "yuesaoId": 212408150001
	 */

	private long orderId;
	/**
	 * Dates are kept as the text received, like the date-time and date strings in the sample, and
	 * are never parsed here, so ordering them needs parsing first.
	 */
	private String createDate;
	/**
	 * Status and service content are code strings, as in the sample, and this class does not map
	 * them to any meaning.
	 */
	private String curOrderStatus;
	private String orderCode;
	private String orderDate;
	private String serviceContent;
	/**
	 * The amount is a String, such as the sample's 0, so arithmetic on it needs parsing first, and
	 * a non-numeric value would fail at that step.
	 */
	private String totalAmount;
	/**
	 * yuesaoId is a long because the sample value 212408150001 is larger than the int maximum
	 * 2147483647.
	 */
	private long yuesaoId;
	/**
	 * Name and telephone do not appear in the sample JSON, so they stay null unless supplied.
	 */
	private String yuesaoName;
	private String yuesaoTelephone;

	public OrderBaseInfo() {
		super();
	}

	/**
	 * Arguments follow the field order: orderId, then the six strings, then yuesaoId, then name
	 * and telephone.
	 */
	public OrderBaseInfo(long orderId, String createDate,
						 String curOrderStatus, String orderCode, String orderDate,
						 String serviceContent, String totalAmount, long yuesaoId,
						 String yuesaoName, String yuesaoTelephone) {
		super();
		this.orderId = orderId;
		this.createDate = createDate;
		this.curOrderStatus = curOrderStatus;
		this.orderCode = orderCode;
		this.orderDate = orderDate;
		this.serviceContent = serviceContent;
		this.totalAmount = totalAmount;
		this.yuesaoId = yuesaoId;
		this.yuesaoName = yuesaoName;
		this.yuesaoTelephone = yuesaoTelephone;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCurOrderStatus() {
		return curOrderStatus;
	}

	public void setCurOrderStatus(String curOrderStatus) {
		this.curOrderStatus = curOrderStatus;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public long getYuesaoId() {
		return yuesaoId;
	}

	public void setYuesaoId(long yuesaoId) {
		this.yuesaoId = yuesaoId;
	}

	public String getYuesaoName() {
		return yuesaoName;
	}

	public void setYuesaoName(String yuesaoName) {
		this.yuesaoName = yuesaoName;
	}

	public String getYuesaoTelephone() {
		return yuesaoTelephone;
	}

	public void setYuesaoTelephone(String yuesaoTelephone) {
		this.yuesaoTelephone = yuesaoTelephone;
	}

	@Override
	public String toString() {
		return "OrderBaseInfo{" +
				"orderId=" + orderId +
				", createDate='" + createDate + '\'' +
				", curOrderStatus='" + curOrderStatus + '\'' +
				", orderCode='" + orderCode + '\'' +
				", orderDate='" + orderDate + '\'' +
				", serviceContent='" + serviceContent + '\'' +
				", totalAmount='" + totalAmount + '\'' +
				", yuesaoId=" + yuesaoId +
				", yuesaoName='" + yuesaoName + '\'' +
				", yuesaoTelephone='" + yuesaoTelephone + '\'' +
				'}';
	}
}
