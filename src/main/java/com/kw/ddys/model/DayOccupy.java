/*
 * One day of a month with an occupancy flag, ordered by its day number.
 */
package com.kw.ddys.model;

import java.io.Serializable;

public class DayOccupy implements Serializable, Comparable<DayOccupy> {
	/**
	 * "date": 1, "isOccupy": 0
	 */

	private int date;
	private int isOccupy;

	public DayOccupy() {
		super();
	}

	public DayOccupy(int date, int isOccupy) {
		super();
		this.date = date;
		this.isOccupy = isOccupy;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public int getIsOccupy() {
		return isOccupy;
	}

	public void setIsOccupy(int isOccupy) {
		this.isOccupy = isOccupy;
	}

	@Override
	public String toString() {
		return "DayOccupy{date=" + date + ", isOccupy=" + isOccupy + "}";
	}

	/**
	 * Subtracts the day numbers, so sorting ascends by date. Comparing date 3 with date 10 gives
	 * -7, which places 3 first, and equal dates give 0.
	 */
	@Override
	public int compareTo(DayOccupy another) {
		return this.getDate() - another.getDate();
	}

}
