package com.welrirel.sc2015.cloud.model;

/**
 * A person in the actor list: the name shown and the id the filter grid searches by.
 */
public class ByActors {
	private String name = "";
	private String id = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
