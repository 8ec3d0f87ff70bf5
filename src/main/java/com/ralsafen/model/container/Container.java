/*
 * A container that holds child containers and items in two separate lists, in the order added. The
 * child count is a field of its own and is not derived from the lists. Whoever adds children must
 * set it as well, and it may be null.
 */
package com.ralsafen.model.container;

import com.ralsafen.model.DIDLObject;
import com.ralsafen.model.item.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * A container of containers and items; its child count is kept by whoever fills it.
 */
public class Container extends DIDLObject {
	/**
	 * Null after the no-argument constructor until setChildCount is called.
	 */
	private Integer childCount;
	private final List<Container> containers = new ArrayList<Container>();
	private final List<Item> items = new ArrayList<Item>();

	public Container() {
	}

	public Container(String id, String parentID, String title, String creator, DIDLObject.Class clazz,
			Integer childCount) {
		super(id, parentID, title, creator, clazz);
		this.childCount = childCount;
	}

	public Integer getChildCount() {
		return childCount;
	}

	public void setChildCount(Integer childCount) {
		this.childCount = childCount;
	}

	public List<Container> getContainers() {
		return containers;
	}

	public void addContainer(Container container) {
		containers.add(container);
	}

	public List<Item> getItems() {
		return items;
	}

	public void addItem(Item item) {
		items.add(item);
	}
}
