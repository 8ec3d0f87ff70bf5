package com.welrirel.sc2015.fragments;

import com.welrirel.sc2015.database.SCReminderModel;

/**
 * One row of the viewing options: a channel schedule or a streaming offer. playTag is what a tap
 * sends to the TV; reminderStatus is one of ViewingOptionsReminderStatus.
 */
public class ViewingOptionsModel {
	private String name = "";
	private String time = "";
	private String playTag = "";
	private boolean streaming;
	private int reminderStatus;
	private SCReminderModel reminderTagModel;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPlayTag() {
		return playTag;
	}

	public void setPlayTag(String playTag) {
		this.playTag = playTag;
	}

	public boolean isStreaming() {
		return streaming;
	}

	public void setStreaming(boolean streaming) {
		this.streaming = streaming;
	}

	public int getReminderStatus() {
		return reminderStatus;
	}

	public void setReminderStatus(int reminderStatus) {
		this.reminderStatus = reminderStatus;
	}

	public SCReminderModel getReminderTagModel() {
		return reminderTagModel;
	}

	public void setReminderTagModel(SCReminderModel reminderTagModel) {
		this.reminderTagModel = reminderTagModel;
	}

}
