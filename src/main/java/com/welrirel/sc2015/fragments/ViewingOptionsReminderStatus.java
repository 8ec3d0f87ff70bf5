/*
 * Status codes for a reminder: not set, in the reminder list, or expired.
 */
package com.welrirel.sc2015.fragments;

public interface ViewingOptionsReminderStatus {
	public int NOT_SET = 1;
	public int IN_REMINDER_LIST = 2;
	public int EXPIRED = 3;
}
