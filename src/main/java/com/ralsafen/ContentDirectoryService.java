/*
 * Answers UPnP ContentDirectory browse requests from the in-memory ContentTree. It looks up the
 * requested node, wraps that node or its children in DIDL content, and serialises the result with
 * DIDLParser into a BrowseResult. Any failure is rethrown as a CANNOT_PROCESS
 * ContentDirectoryException, and search is passed to the base class unchanged.
 */
package com.ralsafen;

import com.ralsafen.contentdirectory.AbstractContentDirectoryService;
import com.ralsafen.contentdirectory.ContentDirectoryErrorCode;
import com.ralsafen.contentdirectory.ContentDirectoryException;
import com.ralsafen.contentdirectory.DIDLParser;
import com.ralsafen.model.BrowseFlag;
import com.ralsafen.model.BrowseResult;
import com.ralsafen.model.DIDLContent;
import com.ralsafen.model.SortCriterion;
import com.ralsafen.model.container.Container;
import com.ralsafen.model.item.Item;

public class ContentDirectoryService extends AbstractContentDirectoryService {

	@Override
	public BrowseResult browse(String objectID, BrowseFlag browseFlag,
			String filter, long firstResult, long maxResults,
			SortCriterion[] orderby) throws ContentDirectoryException {
		try {
			DIDLContent didl = new DIDLContent();    
			ContentNode n = ContentTree.getNode(objectID);
			// An unknown object ID is not an error: it yields an empty result with both counts
			// zero.
			if (n == null)
				return new BrowseResult("", 0L, 0L);
			BrowseResult browseResult;
			// An item is answered the same way whatever browseFlag asks for, with both counts set
			// to one.
			if (n.isItem()) {
				// Browsing a single item returns just that item
				didl.addItem(n.getItem());
				browseResult = new BrowseResult(new DIDLParser().generate(didl), 1L, 1L);
			} else {
				if (browseFlag == BrowseFlag.METADATA) {
					// Add container metadata for single container
					didl.addContainer(n.getContainer());
					browseResult = new BrowseResult(new DIDLParser().generate(didl), 1L, 1L);
				} else {
					// List a container and its child objects
					for (Container container : n.getContainer().getContainers()) {
						didl.addContainer(container);
					}
					for (Item item : n.getContainer().getItems()) {
						didl.addItem(item);
					}
					// Both counts come from the container's childCount, which
					// InitializeMediaServer.prepareMediaServer raises by one for each item or
					// sub-container it adds.
					browseResult = new BrowseResult(new DIDLParser().generate(didl), n.getContainer().getChildCount().intValue(), n.getContainer().getChildCount().intValue());
				}
			}
			return browseResult;
			// maxResult & firstResult are ignored
		} catch (Exception ex) {
			// Any exception from the tree lookup or DIDL generation becomes the service's declared
			// exception, carrying the original exception's text.
			throw new ContentDirectoryException(ContentDirectoryErrorCode.CANNOT_PROCESS, ex.toString());
		}
	}
	
	@Override
	public BrowseResult search(String containerId,
			String searchCriteria, String filter,
			long firstResult, long maxResults,
			SortCriterion[] orderBy) throws ContentDirectoryException {
		// The base class implementation handles search.
		return super.search(containerId, searchCriteria, filter, firstResult, maxResults, orderBy);
	}
	
}
