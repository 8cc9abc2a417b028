/*
 * Fixed once built: the constructor sets the name, note and open flag, and only getters are
 * exposed, with no setters.
 */
package com.lanbemex.model;

/**
 * A city of the fixed city lists: its name, a note (service area or opening date) and whether it is open.
 */
public class SelectCityVO {
	private String name;
	private String desc;
	private boolean open;

	public SelectCityVO(String name, String desc, boolean open) {
		this.name = name;
		this.desc = desc;
		this.open = open;
	}

	public String getName() { return name; }
	public String getDesc() { return desc; }
	public boolean isOpen() { return open; }
}
