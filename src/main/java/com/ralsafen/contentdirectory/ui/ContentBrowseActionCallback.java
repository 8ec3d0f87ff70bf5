/*
 * The constructor builds a Browse invocation for the given container's direct children, and cling
 * later calls success or failure on its own thread. success parses the Result text off the UI
 * thread, then posts one task that refills the adapter with containers followed by items and
 * reports listLoaded. failure, also used for unreadable Result text, logs and posts
 * listFailedToLoad. The callback is optional.
 */
package com.ralsafen.contentdirectory.ui;

import android.app.Activity;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.ralsafen.ExecuteCallback;
import com.ralsafen.contentdirectory.DIDLParser;
import com.ralsafen.model.BrowseFlag;
import com.ralsafen.model.DIDLContent;
import com.ralsafen.model.container.Container;
import com.ralsafen.model.item.Item;
import com.ralsafen.upnp.service.ContentItem;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

/**
 * Browses a container's children into the adapter, on the activity's UI thread, and then tells
 * the callback whether the list loaded.
 */
public class ContentBrowseActionCallback extends ActionCallback {
	private static final String LOGTAG = "ContentBrowse";
	private final Activity activity;
	private final Service<?, ?> service;
	private final ArrayAdapter<ContentItem> listAdapter;
	private final ExecuteCallback executeCallback;

	public ContentBrowseActionCallback(Activity activity, Service<?, ?> service, Container container,
			ArrayAdapter<ContentItem> listAdapter, ExecuteCallback executeCallback) {
		// A static helper builds the invocation because no fields can be used before super
		// returns.
		super(browse(service, container.getId()));
		this.activity = activity;
		this.service = service;
		this.listAdapter = listAdapter;
		this.executeCallback = executeCallback;
	}

	private static ActionInvocation browse(Service<?, ?> service, String objectId) {
		ActionInvocation invocation = new ActionInvocation(service, "Browse");
		invocation.setInput("ObjectID", objectId);
		invocation.setInput("BrowseFlag", BrowseFlag.DIRECT_CHILDREN.toString());
		invocation.setInput("Filter", "*");
		invocation.setInput("StartingIndex", 0L);
		// At most 999 children from index 0; any beyond that are not loaded.
		invocation.setInput("RequestedCount", 999L);
		// Empty criteria leave the order to the server.
		invocation.setInput("SortCriteria", "");
		return invocation;
	}

	@Override
	public void success(ActionInvocation invocation) {
		final DIDLContent didl;
		try {
			didl = new DIDLParser().parse((String) invocation.getOutput("Result"));
		} catch (Exception e) {
			// Unreadable Result text takes the same path as a failed action, so the list is left
			// unchanged.
			failure(invocation, "Unreadable DIDL-Lite: " + e);
			return;
		}
		// Adapter changes must happen on the UI thread, so only the adapter work is posted there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clearing first makes the new listing replace the old one instead of adding to
				// it.
				listAdapter.clear();
				for (Container container : didl.getContainers()) {
					listAdapter.add(new ContentItem(container, service));
				}
				for (Item item : didl.getItems()) {
					listAdapter.add(new ContentItem(item, service));
				}
				if (executeCallback != null) {
					executeCallback.listLoaded();
				}
			}
		});
	}

	@Override
	public void failure(ActionInvocation invocation, String defaultMsg) {
		// Logged on the calling thread before the UI-thread post.
		Log.i(LOGTAG, defaultMsg);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (executeCallback != null) {
					executeCallback.listFailedToLoad();
				}
			}
		});
	}
}
