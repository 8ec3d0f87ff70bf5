/*
 * Carries a ContentDirectoryErrorCode; the message joins its description and the detail, e.g.
 * "Cannot process the request. Unknown BrowseFlag X".
 */
package com.ralsafen.contentdirectory;

/**
 * A failed ContentDirectory action, with its error code.
 */
public class ContentDirectoryException extends Exception {
	private final ContentDirectoryErrorCode errorCode;

	public ContentDirectoryException(ContentDirectoryErrorCode errorCode, String message) {
		super(errorCode.getDescription() + ". " + message);
		this.errorCode = errorCode;
	}

	public ContentDirectoryErrorCode getErrorCode() {
		return errorCode;
	}
}
