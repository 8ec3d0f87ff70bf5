/*
 * Holds a single process-wide map from object id to node, shared by every caller through static
 * methods. The root container is built and stored during class initialisation, so lookups of "0"
 * succeed before anything is added.
 */
package com.ralsafen;

import com.ralsafen.model.DIDLObject;
import com.ralsafen.model.WriteStatus;
import com.ralsafen.model.container.Container;

import java.util.HashMap;

/**
 * The server's content, by object id, for the whole process; the root container has id "0".
 */
public class ContentTree {
	public static final String ROOT_ID = "0";

	private static final HashMap<String, ContentNode> contentMap = new HashMap<String, ContentNode>();
	/**
	 * Must stay below contentMap: createRootNode writes into that map, which would still be null
	 * if this field were initialised first.
	 */
	private static final ContentNode rootNode = createRootNode();

	private static ContentNode createRootNode() {
		Container root = new Container(ROOT_ID, "-1", "GNaP MediaServer root directory", "GNaP Media Server",
				new DIDLObject.Class("object.container"), 0);
		root.setRestricted(true);
		root.setWriteStatus(WriteStatus.NOT_WRITABLE);
		ContentNode node = new ContentNode(ROOT_ID, root);
		contentMap.put(ROOT_ID, node);
		return node;
	}

	public static ContentNode getRootNode() {
		return rootNode;
	}

	/**
	 * Synchronized with addNode because the map is read from request threads while nodes are
	 * added.
	 */
	public static synchronized ContentNode getNode(String id) {
		return contentMap.get(id);
	}

	public static synchronized void addNode(String id, ContentNode node) {
		contentMap.put(id, node);
	}
}
