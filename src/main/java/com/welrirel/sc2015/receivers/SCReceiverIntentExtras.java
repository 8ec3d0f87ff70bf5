/*
 * Extra keys carrying a reminder's text, row id and from-reminder flag between intents.
 */
package com.welrirel.sc2015.receivers;

public interface SCReceiverIntentExtras {
	public String INTENT_EXTRA_TEXT_KEY = "text_to_display";
	public String PRIMARY_KEY = "udid";
	public String FROM_REMINDER = "fromReminder";
	public String DELEMITER = "_";
}
