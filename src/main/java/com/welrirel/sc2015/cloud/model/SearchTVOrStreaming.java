/*
 * Carries a string mode, with TYPE_TV and TYPE_STREAMING as its two named values; isTv() returns
 * that string, not a boolean.
 */
package com.welrirel.sc2015.cloud.model;

public class SearchTVOrStreaming {
	
	public static final String TYPE_TV = "type_tv";
	public static final String TYPE_STREAMING  = "type_streaming";
	
	private String isTv = "";
	
	public SearchTVOrStreaming(String isTv){
		this.isTv = isTv;
	}

	public String isTv() {
		return isTv;
	}

	public void setTv(String isTv) {
		this.isTv = isTv;
	}

}
