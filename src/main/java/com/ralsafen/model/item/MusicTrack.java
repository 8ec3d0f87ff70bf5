/*
 * A music track built with the class object.item.audioItem.musicTrack. It adds an album name and
 * an artist with a role, both fixed at construction with no setters.
 */
package com.ralsafen.model.item;

import com.ralsafen.model.DIDLObject;
import com.ralsafen.model.PersonWithRole;
import com.ralsafen.model.Res;

/**
 * A song, with its album and artist.
 */
public class MusicTrack extends Item {
	public static final DIDLObject.Class CLASS = new DIDLObject.Class("object.item.audioItem.musicTrack");

	private final String album;
	private final PersonWithRole artist;

	/**
	 * Creator is a plain string kept by the base, apart from the artist.
	 */
	public MusicTrack(String id, String parentID, String title, String creator, String album, PersonWithRole artist,
			Res... resources) {
		super(id, parentID, title, creator, CLASS, resources);
		this.album = album;
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public PersonWithRole getArtist() {
		return artist;
	}
}
