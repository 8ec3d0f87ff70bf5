package com.welrirel.sc2015.cloud.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One show in a grid: id, title, image (or a default drawable), content type and rank. Without an
 * image URL (null) the grid shows the default drawable and the title.
 */
public class GridShows {
	private String id = "";
	private String title = "";
	private String imageUrl;
	private int defaultImage;
	private String contentType = "";
	private int rank;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * Reads the text written by toString(); other text leaves the show as it is.
	 */
	public void setData(String data) {
		try {
			JSONObject json = new JSONObject(data);
			id = json.optString("id");
			title = json.optString("title");
			imageUrl = json.optString("imageUrl", null);
			defaultImage = json.optInt("defaultImage");
			contentType = json.optString("contentType");
			rank = json.optInt("rank");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The show as JSON text; database rows and intent extras carry it.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("title", title);
			json.put("imageUrl", imageUrl);
			json.put("defaultImage", defaultImage);
			json.put("contentType", contentType);
			json.put("rank", rank);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
