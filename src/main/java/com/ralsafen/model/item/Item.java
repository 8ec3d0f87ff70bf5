/*
 * The base item: a DIDL object built with a class and its resources.
 */
package com.ralsafen.model.item;

import com.ralsafen.model.DIDLObject;
import com.ralsafen.model.Res;

import java.util.Arrays;

/**
 * A playable object with its resources.
 */
public class Item extends DIDLObject {

	/**
	 * The varargs resources are appended to the inherited list in order; with none passed the item
	 * has no resources.
	 */
	public Item(String id, String parentID, String title, String creator, DIDLObject.Class clazz, Res... resources) {
		super(id, parentID, title, creator, clazz);
		getResources().addAll(Arrays.asList(resources));
	}
}
