/*
 * A plain holder for one app offered to the TV: name, id, order, type, build number, and image and
 * TV URLs. Text fields start as empty strings, except type, which is null until set. Numbers start
 * at zero. Only getters and setters; nothing here checks or derives a value.
 */
package com.welrirel.sc2015.cloud.model;

/**
 * An app that can be started on the TV.
 */
public class AppModel {
	private String buildNumber = "";
	private String appImageUrl = "";
	private String appTVUrl = "";
	private int id;
	private String appName = "";
	private int appOrder;
	private String type;

	public String getBuildNumber() {
		return buildNumber;
	}

	public void setBuildNumber(String buildNumber) {
		this.buildNumber = buildNumber;
	}

	public String getAppImageUrl() {
		return appImageUrl;
	}

	public void setAppImageUrl(String appImageUrl) {
		this.appImageUrl = appImageUrl;
	}

	public String getAppTVUrl() {
		return appTVUrl;
	}

	public void setAppTVUrl(String appTVUrl) {
		this.appTVUrl = appTVUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getAppOrder() {
		return appOrder;
	}

	public void setAppOrder(int appOrder) {
		this.appOrder = appOrder;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
