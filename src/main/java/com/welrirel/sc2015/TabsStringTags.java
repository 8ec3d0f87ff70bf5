/*
 * Display labels for five tabs; fields in an interface are implicitly public static final.
 */
package com.welrirel.sc2015;

public interface TabsStringTags {
	public String HOME = "HOME";
	public String TV_GUIDE = "TV GUIDE";
	public String STREAMING = "STREAMING";
	public String FILTER = "FILTER";
	public String REMOTE = "REMOTE";
}
