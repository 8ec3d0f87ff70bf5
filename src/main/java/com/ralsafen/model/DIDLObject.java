/*
 * Holds what every container and item shares: ids, title, creator, write status, upnp:class and a
 * list of resources. Subclass constructors or the setters fill these fields. Every object starts
 * restricted. Write status stays null until set, and so does the class unless the constructor is
 * given one.
 */
package com.ralsafen.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What containers and items share: identity, title, creator, class and resources.
 */
public abstract class DIDLObject {

	/**
	 * A upnp:class value, such as "object.item.videoItem".
	 */
	public static class Class {
		private final String value;

		public Class(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	private String id;
	private String parentID;
	private String title;
	private String creator;
	private boolean restricted = true;
	private WriteStatus writeStatus;
	private Class clazz;
	/**
	 * Item's constructor fills this list from its resources; the getter hands out the list itself,
	 * so callers add resources to it directly.
	 */
	private final List<Res> resources = new ArrayList<Res>();

	protected DIDLObject() {
	}

	/**
	 * Creator has no setter, so this constructor is the only place one can be given; the
	 * no-argument constructor leaves it null.
	 */
	protected DIDLObject(String id, String parentID, String title, String creator, Class clazz) {
		this.id = id;
		this.parentID = parentID;
		this.title = title;
		this.creator = creator;
		this.clazz = clazz;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreator() {
		return creator;
	}

	public boolean isRestricted() {
		return restricted;
	}

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}

	public WriteStatus getWriteStatus() {
		return writeStatus;
	}

	public void setWriteStatus(WriteStatus writeStatus) {
		this.writeStatus = writeStatus;
	}

	public Class getClazz() {
		return clazz;
	}

	public void setClazz(Class clazz) {
		this.clazz = clazz;
	}

	public List<Res> getResources() {
		return resources;
	}
}
