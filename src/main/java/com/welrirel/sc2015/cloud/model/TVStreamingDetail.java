/*
 * Carries the detail of one show: title, date and time, image, program type, genre, content type,
 * credits, description, and the schedules that relate to it. Text fields and the schedule list
 * start empty rather than null, so a caller can read any field before it is set. The default image
 * is zero until set. There is no logic beyond getters and setters.
 */
package com.welrirel.sc2015.cloud.model;

import java.util.ArrayList;

/**
 * The detail of one show. Text that the service did not give is "", never null.
 */
public class TVStreamingDetail {
	private String title = "";
	private String dateTime = "";
	private String imageUrl = "";
	private int defaultImage;
	private String programType = "";
	private String sharpGenre = "";
	private String contentType = "";
	private String stars = "";
	private String directors = "";
	private String writers = "";
	private String description = "";
	/**
	 * The getter returns this list itself, so callers can add schedules to it directly.
	 */
	private ArrayList<RelevantSchedules> relevantSchedules = new ArrayList<RelevantSchedules>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getDefaultImage() {
		return defaultImage;
	}

	public void setDefaultImage(int defaultImage) {
		this.defaultImage = defaultImage;
	}

	public String getProgramType() {
		return programType;
	}

	public void setProgramType(String programType) {
		this.programType = programType;
	}

	public String getSharpGenre() {
		return sharpGenre;
	}

	public void setSharpGenre(String sharpGenre) {
		this.sharpGenre = sharpGenre;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getStars() {
		return stars;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}

	public String getDirectors() {
		return directors;
	}

	public void setDirectors(String directors) {
		this.directors = directors;
	}

	public String getWriters() {
		return writers;
	}

	public void setWriters(String writers) {
		this.writers = writers;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList<RelevantSchedules> getRelevantSchedules() {
		return relevantSchedules;
	}

	/**
	 * Replaces the list outright, so a list obtained earlier from the getter is no longer this
	 * show's.
	 */
	public void setRelevantSchedules(ArrayList<RelevantSchedules> relevantSchedules) {
		this.relevantSchedules = relevantSchedules;
	}

}
