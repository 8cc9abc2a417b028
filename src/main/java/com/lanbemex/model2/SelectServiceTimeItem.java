/*
 * Keeps a day, its weekday label and its free hours as strings. hours is null until set, and
 * nothing here sorts or checks the hours.
 */
package com.lanbemex.model2;

import java.util.List;

/**
 * 可预约时间: one day ("2016-06-01", "周三") with its free hours ("9:00").
 */
public class SelectServiceTimeItem {
	private String day;
	private String week;
	private List<String> hours;

	public String getDay() { return day; }
	public void setDay(String day) { this.day = day; }
	public String getWeek() { return week; }
	public void setWeek(String week) { this.week = week; }
	public List<String> getHours() { return hours; }
	public void setHours(List<String> hours) { this.hours = hours; }
}
