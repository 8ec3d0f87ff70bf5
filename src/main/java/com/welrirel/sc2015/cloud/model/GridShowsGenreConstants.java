/*
 * Genre keys for the show grid, all lower-case strings except LIFESTYLE, whose value is
 * 'lifeStyle'.
 */
package com.welrirel.sc2015.cloud.model;

public interface GridShowsGenreConstants {
	public static final String ACTION = "action";
	public static final String COMEDY = "comedy";
	public static final String DRAMA = "drama";
	public static final String FAMILY = "family";
	public static final String HORROR = "horror";
	public static final String KIDS = "kids";
	/**
	 * Written with a capital S, so a case-sensitive comparison against 'lifestyle' does not match.
	 */
	public static final String LIFESTYLE = "lifeStyle";
	public static final String NEWS = "news";
	public static final String REALITY = "reality";
	public static final String SCIFI = "scifi";
	public static final String SPORTS = "sports";
	public static final String TALK = "talk";
	public static final String WESTERN = "western";
	
	
}
