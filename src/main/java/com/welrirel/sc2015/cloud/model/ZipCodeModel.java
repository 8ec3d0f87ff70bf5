/*
 * Collects the hits of a lineup search as ZipHit objects, together with the reply's queryId and
 * hitCount, both kept as strings.
 */
package com.welrirel.sc2015.cloud.model;

import java.util.ArrayList;

public class ZipCodeModel {
	
	protected String queryId = "";
	protected String hitCount = "";
	private ArrayList<ZipHit> hits ;
	
	public ZipCodeModel(){
		hits = new ArrayList<ZipHit>();
		
	}

	public String getQueryId() {
		return queryId;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}
	
	public String getHitCount() {
		return hitCount;
	}

	public void setHitCount(String hitCount) {
		this.hitCount = hitCount;
	}

	public ArrayList<ZipHit> getHits() {
		return hits;
	}

	public void setHits(ArrayList<ZipHit> hits) {
		this.hits = hits;
	}
	
	/**
	 * Recreates the list when setHits left it null, so adding after setHits(null) still works.
	 */
	public void addHit(ZipHit zipHit){
		if(hits == null)
			hits = new ArrayList<ZipHit>();
		
		this.hits.add(zipHit);
	}
}
