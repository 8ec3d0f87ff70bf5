/*
 * An immutable pair of a person's name and role, used for a music track's artist.
 */
package com.ralsafen.model;

public class PersonWithRole {
	private final String name;
	private final String role;

	public PersonWithRole(String name, String role) {
		this.name = name;
		this.role = role;
	}

	public String getName() {
		return name;
	}

	public String getRole() {
		return role;
	}
}
