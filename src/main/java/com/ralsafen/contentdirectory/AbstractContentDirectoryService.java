/*
 * Cling reads the annotations to expose browse as the Browse action; each output argument is
 * filled from the named getter of the returned BrowseResult. The action method checks the flag
 * text, converts the sort text and delegates to the abstract overload, which a subclass fills with
 * the actual listing. Errors reach the caller as ContentDirectoryException with a service error
 * code.
 */
package com.ralsafen.contentdirectory;

import com.ralsafen.model.BrowseFlag;
import com.ralsafen.model.BrowseResult;
import com.ralsafen.model.SortCriterion;

import org.fourthline.cling.binding.annotations.UpnpAction;
import org.fourthline.cling.binding.annotations.UpnpInputArgument;
import org.fourthline.cling.binding.annotations.UpnpOutputArgument;
import org.fourthline.cling.binding.annotations.UpnpService;

/**
 * The ContentDirectory service: its Browse action reads the arguments and hands them to browse,
 * which a subclass implements. Search finds nothing unless a subclass says otherwise.
 */
@UpnpService(serviceType = "ContentDirectory")
public abstract class AbstractContentDirectoryService {

	@UpnpAction(out = { @UpnpOutputArgument(name = "Result", getterName = "getResult"),
			@UpnpOutputArgument(name = "NumberReturned", getterName = "getCount"),
			@UpnpOutputArgument(name = "TotalMatches", getterName = "getTotalMatches"),
			@UpnpOutputArgument(name = "UpdateID", getterName = "getContainerUpdateID") })
	public BrowseResult browse(@UpnpInputArgument(name = "ObjectID") String objectId,
			@UpnpInputArgument(name = "BrowseFlag") String browseFlag,
			@UpnpInputArgument(name = "Filter") String filter,
			@UpnpInputArgument(name = "StartingIndex") long firstResult,
			@UpnpInputArgument(name = "RequestedCount") long maxResults,
			@UpnpInputArgument(name = "SortCriteria") String orderBy) throws ContentDirectoryException {
		// Text that names no BrowseFlag becomes a null flag, answered with error 720.
		BrowseFlag flag = BrowseFlag.valueOrNullOf(browseFlag);
		if (flag == null) {
			throw new ContentDirectoryException(ContentDirectoryErrorCode.CANNOT_PROCESS, "Unknown BrowseFlag " + browseFlag);
		}
		// The SortCriteria text is converted to criteria before the subclass sees it.
		return browse(objectId, flag, filter, firstResult, maxResults, SortCriterion.valueOf(orderBy));
	}

	public abstract BrowseResult browse(String objectID, BrowseFlag browseFlag, String filter, long firstResult,
			long maxResults, SortCriterion[] orderby) throws ContentDirectoryException;

	/**
	 * Not annotated, so it is not an action here; the default answers an empty result with zero
	 * returned and zero matches.
	 */
	public BrowseResult search(String containerId, String searchCriteria, String filter, long firstResult,
			long maxResults, SortCriterion[] orderBy) throws ContentDirectoryException {
		return new BrowseResult("", 0, 0);
	}
}
