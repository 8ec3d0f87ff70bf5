/*
 * Holds one reminder row in memory, with mTime derived from the identifier rather than read from
 * its own column.
 */
package com.welrirel.sc2015.database;

import com.welrirel.sc2015.cloud.model.GridShows;

public class SCReminderModel {
	private int mId;
	private String mIdentifier;
	private GridShows gridShow;
	private String mTextToDisplay;
	/**
	 * Has no setter and is set only by setIdentifier.
	 */
	private long mTime;
	private int mExtraSCDetailWhich;
	private String mExtraSCDetailTvId;

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public String getIdentifier() {
		return mIdentifier;
	}

	public void setIdentifier(String mIdentifier) {
		this.mIdentifier = mIdentifier;
		
		// Takes the digits between the first and second underscore: for "r_1500_x", temp is
		// "1500_x" and mTime is 1500. Without a second underscore substring throws, and non-digits
		// there make parseLong throw.
		String temp = this.mIdentifier.substring(this.mIdentifier.indexOf("_") + 1);
		mTime = Long.parseLong(temp.substring(0, temp.indexOf("_")));
	}

	public String getTextToDisplay() {
		return mTextToDisplay;
	}

	public void setTextToDisplay(String mTextToDisplay) {
		this.mTextToDisplay = mTextToDisplay;
	}

	public long getTime() {
		return mTime;
	}

	public int getExtraSCDetailWhich() {
		return mExtraSCDetailWhich;
	}

	public void setExtraSCDetailWhich(int mExtraSCDetailWhich) {
		this.mExtraSCDetailWhich = mExtraSCDetailWhich;
	}

	public String getExtraSCDetailTvId() {
		return mExtraSCDetailTvId;
	}

	public void setExtraSCDetailTvId(String mExtraSCDetailTvId) {
		this.mExtraSCDetailTvId = mExtraSCDetailTvId;
	}

	public GridShows getGridShow() {
		return gridShow;
	}

	public void setGridShow(GridShows gridShow) {
		this.gridShow = gridShow;
	}
}
