package com.ralsafen.model;

/**
 * What a Browse asks for: an object's own metadata, or a container's children.
 */
public enum BrowseFlag {
	METADATA("BrowseMetadata"), DIRECT_CHILDREN("BrowseDirectChildren");

	private final String protocolString;

	BrowseFlag(String protocolString) {
		this.protocolString = protocolString;
	}

	/**
	 * The flag with this protocol name, or null.
	 */
	public static BrowseFlag valueOrNullOf(String protocolString) {
		for (BrowseFlag flag : values()) {
			if (flag.protocolString.equals(protocolString)) {
				return flag;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return protocolString;
	}
}
