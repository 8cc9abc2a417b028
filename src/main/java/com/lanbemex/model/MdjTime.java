/*
 * Immutable after construction; the two-argument form leaves minutes null, so callers that read
 * minutes must handle that case.
 */
package com.lanbemex.model;

/**
 * A time picked in the time dialogs: day label, hour and (SelectTimeDialog) minutes.
 */
public class MdjTime {
	private String day;
	private String hour;
	private String minutes;

	public MdjTime(String day, String hour) {
		this.day = day;
		this.hour = hour;
	}

	public MdjTime(String day, String hour, String minutes) {
		// Chains to the two-argument constructor so that day and hour are set in one place.
		this(day, hour);
		this.minutes = minutes;
	}

	public String getDay() { return day; }
	public String getHour() { return hour; }
	public String getMinutes() { return minutes; }
}
