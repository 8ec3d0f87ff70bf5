package com.ralsafen;

import com.ralsafen.model.container.Container;
import com.ralsafen.model.item.Item;

/**
 * A node of the content tree: a container, or an item with the file it is served from.
 */
public class ContentNode {
	private final String id;
	private Container container;
	private Item item;
	private String fullPath;
	private final boolean isItem;

	public ContentNode(String id, Container container) {
		this.id = id;
		this.container = container;
		this.isItem = false;
	}

	public ContentNode(String id, Item item, String fullPath) {
		this.id = id;
		this.item = item;
		this.fullPath = fullPath;
		this.isItem = true;
	}

	public String getId() {
		return id;
	}

	public Container getContainer() {
		return container;
	}

	public Item getItem() {
		return item;
	}

	public String getFullPath() {
		return fullPath;
	}

	public boolean isItem() {
		return isItem;
	}
}
