/*
 * Serializable holder for a city's id, its name and its list of District entries, with plain
 * getters and setters.
 */
package com.talnerel.finance.entity;

import java.io.Serializable;
import java.util.List;

/** 城市, with its districts */
public class City implements Serializable {

	private String id;
	private String name;
	/**
	 * getSon_country returns this list itself, so changes made through the returned list change
	 * the city.
	 */
	private List<District> son_country;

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

	public List<District> getSon_country() {
		return son_country;
	}

	public void setSon_country(List<District> son_country) {
		this.son_country = son_country;
	}
}
