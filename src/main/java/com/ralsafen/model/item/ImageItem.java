/*
 * An item built with the upnp:class object.item.imageItem; the given resources are attached in the
 * order passed.
 */
package com.ralsafen.model.item;

import com.ralsafen.model.DIDLObject;
import com.ralsafen.model.Res;

/**
 * A picture.
 */
public class ImageItem extends Item {
	public static final DIDLObject.Class CLASS = new DIDLObject.Class("object.item.imageItem");

	public ImageItem(String id, String parentID, String title, String creator, Res... resources) {
		super(id, parentID, title, creator, CLASS, resources);
	}
}
