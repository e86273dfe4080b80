/*
 * Serializable pair of a district's id and name, which JiZhangDistrictAdapter shows by name.
 */
package com.talnerel.finance.entity;

import java.io.Serializable;

/** 区县 */
public class District implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
