package com.ralsafen.model;

/*
 * Channels
	1- Master
	2- LF
	3- RF
	4- CF
	5- LFE
	6- LS
	7- RS
	8- LFC
	9- RFC
	10- SD
	11- SL
	12- SR
	13- T
*/

/**
 * Enumeration for Channels
 */
public enum Channel {
	
	/**
	 * Ordinals start at 0, so each ordinal is the number listed above minus one.
	 */
	Master,
	LF,
	RF,
	CF,
	LFE,
	LS,
	RS,
	LFC,
	RFC,
	SD,
	SL,
	SR,
	T

}
