package com.ralsafen.model;

import org.teleal.common.util.MimeType;

/**
 * A resource of an item: where to fetch it, its MIME type and size, and what is known of its
 * playing. The file path it is served from stays on this side.
 */
public class Res {
	private MimeType mimeType;
	private Long size;
	private String value;
	private String duration;
	private Long bitrate;
	private String resolution;
	private String actualFilePath;
	private String albumId;

	public Res() {
	}

	public Res(MimeType mimeType, Long size, String uri) {
		this.mimeType = mimeType;
		this.size = size;
		this.value = uri;
	}

	public MimeType getMimeType() {
		return mimeType;
	}

	/**
	 * As DIDL-Lite writes it: "http-get:*:video/mp4:*".
	 */
	public String getProtocolInfo() {
		return "http-get:*:" + mimeType + ":*";
	}

	public Long getSize() {
		return size;
	}

	public String getValue() {
		return value;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public Long getBitrate() {
		return bitrate;
	}

	public void setBitrate(Long bitrate) {
		this.bitrate = bitrate;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getActualFilePath() {
		return actualFilePath;
	}

	public void setActualFilePath(String actualFilePath) {
		this.actualFilePath = actualFilePath;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
}
