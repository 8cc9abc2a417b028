/*
 * Serializable holder for a single street_id string, which is null until set. toString renders it
 * as "StreetId [street_id=...]".
 */
package com.lanbemex.model;

import java.io.Serializable;

public class StreetId implements Serializable{

	private static final long serialVersionUID = 8243484480866855736L;
	
	private String street_id;
	
	public StreetId() {
	}

	/**
	 * @return the street_id
	 */
	public String getStreet_id() {
		return street_id;
	}

	/**
	 * @param street_id the street_id to set
	 */
	public void setStreet_id(String street_id) {
		this.street_id = street_id;
	}

	@Override
	public String toString() {
		return "StreetId [street_id=" + street_id + "]";
	}

}
