/*
 * An item built with the class object.item.videoItem; its resources are attached in the order
 * passed, and setClazz can still change the class.
 */
package com.ralsafen.model.item;

import com.ralsafen.model.DIDLObject;
import com.ralsafen.model.Res;

/**
 * A video.
 */
public class VideoItem extends Item {
	public static final DIDLObject.Class CLASS = new DIDLObject.Class("object.item.videoItem");

	public VideoItem(String id, String parentID, String title, String creator, Res... resources) {
		super(id, parentID, title, creator, CLASS, resources);
	}
}
