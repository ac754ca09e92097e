/*
 * Carries one due-date adjustment request made of a customer id, an order id, the new due date and
 * a reason. The values are set through the four-argument constructor or the setters, read back
 * through the getters, and toString prints all four for logging.
 */
package com.kw.ddys.model;

import java.io.Serializable;

/**
 * customerId is a long because the sample value 10000000000000001 is larger than the int maximum
 * 2147483647 but fits easily in a long.
 */
public class AdjustDueDateInfo implements Serializable {
	/**
	 * "adjustDueDate": "2016-04-19", "adjustReason": "", "customerId":
	 * 10000000000000001, "orderId": 37
	 */
	private long customerId;
	private long orderId;
	/**
	 * The due date is kept as the raw year-month-day text shown in the sample and is never parsed
	 * here, so any format passes through as given.
	 */
	private String adjustDueDate;
	private String adjustReason;

	public AdjustDueDateInfo() {

	}

	public AdjustDueDateInfo(long customerId, long orderId,
			String adjustDueDate, String adjustReason) {
		super();
		this.customerId = customerId;
		this.orderId = orderId;
		this.adjustDueDate = adjustDueDate;
		this.adjustReason = adjustReason;
	}

	public void setAdjustDueDate(String adjustDueDate) {
		this.adjustDueDate = adjustDueDate;
	}

	public void setAdjustReason(String adjustReason) {
		this.adjustReason = adjustReason;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public String getAdjustDueDate() {
		return adjustDueDate;
	}

	public String getAdjustReason() {
		return adjustReason;
	}

	public long getCustomerId() {
		return customerId;
	}

	public long getOrderId() {
		return orderId;
	}

	@Override
	public String toString() {
		return "AdjustDueDateInfo{" +
				"adjustDueDate='" + adjustDueDate + '\'' +
				", adjustReason='" + adjustReason + '\'' +
				", customerId=" + customerId +
				", orderId=" + orderId +
				'}';
	}
}
