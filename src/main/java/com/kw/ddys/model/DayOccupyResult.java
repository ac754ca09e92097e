/*
 * A year and a month with the list of DayOccupy entries for it. Because DayOccupy is Comparable,
 * Collections.sort on dateList orders it by day.
 */
package com.kw.ddys.model;

import java.io.Serializable;
import java.util.List;

public class DayOccupyResult implements Serializable {
	/**
	 * year": 2016, "month": 2, "dateList":
	 */

	private int year;
	private int month;
	/**
	 * Held by reference exactly as passed in, and null after the no-argument constructor until
	 * setDateList is called.
	 */
	private List<DayOccupy> dateList;

	public DayOccupyResult() {
		super();
	}

	public DayOccupyResult(int year, int month, List<DayOccupy> dateList) {
		super();
		this.year = year;
		this.month = month;
		this.dateList = dateList;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public List<DayOccupy> getDateList() {
		return dateList;
	}

	public void setDateList(List<DayOccupy> dateList) {
		this.dateList = dateList;
	}

	@Override
	public String toString() {
		return "DayOccupyResult{year=" + year + ", month=" + month
				+ ", dateList=" + dateList + "}";
	}

}
