/*
 * Collects the top-level containers and items of one DIDL-Lite answer in two separate lists, each
 * kept in the order added.
 */
package com.ralsafen.model;

import com.ralsafen.model.container.Container;
import com.ralsafen.model.item.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The containers and items of one DIDL-Lite document.
 */
public class DIDLContent {
	private final List<Container> containers = new ArrayList<Container>();
	private final List<Item> items = new ArrayList<Item>();

	public void addContainer(Container container) {
		containers.add(container);
	}

	public void addItem(Item item) {
		items.add(item);
	}

	/**
	 * Returns the live list, so anything added or removed through it changes this content.
	 */
	public List<Container> getContainers() {
		return containers;
	}

	public List<Item> getItems() {
		return items;
	}
}
