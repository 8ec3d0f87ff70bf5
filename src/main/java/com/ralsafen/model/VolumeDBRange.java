package com.ralsafen.model;

/**
 * Minimum and maximum volume values in dB.
 */
public class VolumeDBRange {

	/**
	 * The values are boxed and stored as given, so either may be null, and min is not checked
	 * against max.
	 */
	private Short minValue;
	private Short maxValue;
	
	public VolumeDBRange(Short minValue, Short maxValue){
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	
	public Short getMinValue() {
		return minValue;
	}
	public Short getMaxValue() {
		return maxValue;
	}

	
}
