package com.ralsafen.model;

/**
 * Allowed range <NORMAL | SHUFFLE | REPEAT_ONE | REPEAT_ALL | RANDOM | DIRECT_1 | INTRO>
 */

public enum PlayMode {
	
	/**
	 * Constant names are the accepted values, and their order fixes the ordinals.
	 */
	NORMAL, SHUFFLE, REPEAT_ONE, REPEAT_ALL, RANDOM, DIRECT_1, INTRO

}
