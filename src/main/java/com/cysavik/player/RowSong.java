/*
 * Model for one song row in a list: its database-style ID, tag text, file path and name, cover
 * cache paths, duration text, bitrate and per-row display state. Fields are public, so other code
 * may read and write them directly as well as through the getters and setters.
 */
package com.cysavik.player;

import java.io.File;

/**
 * Model row for listview 
 */
public class RowSong {
	public int ID;
	public String name;
	public String artist;
	public String album;
	public String absolutePath;
	public String fileName;
	public String cache;
	public String time;
	public String bitrate;
	public int currentTime;
	public boolean checked;
	public boolean isBMP;
	public boolean isMore = false;
	public int counterRepeter = 0;
	public boolean isDateNew;
	public String cacheSmall;
	public File cacheSmallFile;
	public String lengthFormat;
	/**
	 * Only the listed arguments are stored. currentTime starts at 0, and isBMP and isMore start
	 * false. isDateNew, cacheSmall, cacheSmallFile, lengthFormat and counterRepeter keep Java
	 * defaults (false, null or 0) until set elsewhere.
	 */
	public RowSong(int ID, String name, String artist, String album, String time, String absolutePath, String fileName, String cache, String bitrate, boolean checked) {		
		this.ID = ID;
		this.name = name;
		this.artist  = artist;
		this.album = album;
		this.absolutePath = absolutePath;
		this.fileName = fileName;
		this.time  = time;
		this.cache = cache;
		this.checked = checked;
		currentTime = 0;
		isBMP = false;
		isMore = false;
		this.bitrate = bitrate;
	}

	/**
	 * ID has no setter, but the field is public and can still be changed.
	 */
	public int getID() {
		return ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getCache() {
		return cache;
	}

	public void setCache(String cache) {
		this.cache = cache;
	}
	
	public String getCacheSmall() {
		return cacheSmall;
	}

	public void setCacheSmall(String cacheSmall) {
		this.cacheSmall = cacheSmall;
	}

	public int getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}

	public boolean isBMP() {
		return isBMP;
	}

	public void setIsBMP(boolean isBMP) {
		this.isBMP = isBMP;
	}
	
	/**
	 * The isNew flag is stored in isDateNew; setNew and isNew are its only accessors.
	 */
	public void setNew(boolean isNew) {
		this.isDateNew = isNew;
	}
	public boolean isNew() {
		return isDateNew;
	}

	/**
	 * get selectable row
	 * @return true
	 */
	public boolean isSelectable() {
		return true;
	}
}
