package com.ralsafen.model;

/**
 * Enumeration for Write Status.
 * <WRITABLE | NOT_WRITABLE | UNKNOWN | MIXED>
 */
public enum WriteStatus {
	
	/**
	 * Constant names are the accepted values, and their order fixes the ordinals.
	 */
	WRITABLE, NOT_WRITABLE, UNKNOWN, MIXED
	
}
