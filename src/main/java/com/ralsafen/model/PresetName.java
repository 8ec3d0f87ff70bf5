package com.ralsafen.model;

/**
 * Enumeration for preset names.
 */
public enum PresetName {
	
	  /**
	   * Only one preset exists, so any other name fails valueOf.
	   */
	  FactoryDefault;

}
