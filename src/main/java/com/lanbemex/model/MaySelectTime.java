/*
 * Only wraps the free-time data; no status fields are declared here.
 */
package com.lanbemex.model;

/**
 * Reply of ReserveTime.getCanUserHourBybidAndProjectTime.Logic: the beautician's free times.
 */
public class MaySelectTime {
	private MaySelectTimeVO data;

	public MaySelectTimeVO getData() { return data; }
	public void setData(MaySelectTimeVO data) { this.data = data; }
}
