package com.ralsafen.model;

/**
 * A Browse answer: the DIDL-Lite text, how many objects it holds, and how many there are in all.
 */
public class BrowseResult {
	private final String result;
	private final long count;
	private final long totalMatches;

	public BrowseResult(String result, long count, long totalMatches) {
		this.result = result;
		this.count = count;
		this.totalMatches = totalMatches;
	}

	public String getResult() {
		return result;
	}

	public long getCount() {
		return count;
	}

	public long getTotalMatches() {
		return totalMatches;
	}

	/**
	 * The content never changes while the server runs.
	 */
	public long getContainerUpdateID() {
		return 0;
	}
}
