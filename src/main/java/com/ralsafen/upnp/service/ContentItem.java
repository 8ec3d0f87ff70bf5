package com.ralsafen.upnp.service;

import com.ralsafen.model.DIDLObject;
import com.ralsafen.model.container.Container;
import com.ralsafen.model.item.Item;

import org.fourthline.cling.model.meta.Service;

/**
 * A container or an item of a device's content, with the service it came from; a list shows its
 * title.
 */
public class ContentItem {
	private final Service<?, ?> service;
	private final DIDLObject content;
	private final boolean isContainer;

	public ContentItem(Container container, Service<?, ?> service) {
		this.service = service;
		this.content = container;
		this.isContainer = true;
	}

	public ContentItem(Item item, Service<?, ?> service) {
		this.service = service;
		this.content = item;
		this.isContainer = false;
	}

	public Container getContainer() {
		return isContainer ? (Container) content : null;
	}

	public Item getItem() {
		return isContainer ? null : (Item) content;
	}

	public Service<?, ?> getService() {
		return service;
	}

	public boolean isContainer() {
		return isContainer;
	}

	@Override
	public String toString() {
		return content.getTitle();
	}
}
