package com.cysavik.player;

import java.io.File;

/**
 * List row for the main screen. Fields are public, so callers may bypass the getters and setters.
 */
public class RowMainList {
	public String name;
	public String tagName;
	public String tagArtist;
	public String tagAlbum;
	public String absolutePath;
	public int type;
	public String time;
	public boolean play;
	public boolean isTAGBool;
	public boolean isNotFile;
	public boolean isMove;
	public int currentTime;
	public int allTime;
	public File cacheSmallFile;
	public File cacheFile;
	public String bitrate;
	
	public boolean isMore = false;
	public boolean isChois = false;

	public boolean isNew = false;
	public boolean isIssetTabs = false;
	public String cache;
	public String cacheSmall;
	public boolean isUpdateImgUtilsRead = false;
	/**
	 * counterRepeter starts at zero, and neither constructor changes it.
	 */
	public int counterRepeter = 0;

	public RowMainList(String name, String absolutePath, int type, String time, boolean play, boolean isTAGBool ,String tagName, String tagArtist, String tagAlbum, String cache) {		

		set(name, absolutePath, type, time, play, isTAGBool ,tagName, tagArtist, tagAlbum, cache);

	}	
	
	public RowMainList(String name, String absolutePath, int type, String time, boolean play, boolean isTAGBool ,String tagName, String tagArtist, String tagAlbum, String cache, boolean isNew) {		

		// isNew is assigned outside set(), so the other constructor leaves it false; set() never
		// touches it.
		this.isNew = isNew;
		set(name, absolutePath, type, time, play, isTAGBool ,tagName, tagArtist, tagAlbum, cache);
	}	
	
	/**
	 * Shared by both constructors. Resets progress, bitrate, isNotFile, isMore and isChois.
	 * cacheSmall, the cache files, isMove, isIssetTabs and isUpdateImgUtilsRead keep their
	 * defaults.
	 */
	private void set(String name, String absolutePath, int type, String time, boolean play, boolean isTAGBool ,String tagName, String tagArtist, String tagAlbum,  String cache) {
		this.name = name;
		this.tagName = tagName;
		this.tagArtist  = tagArtist;
		this.tagAlbum = tagAlbum;
		this.absolutePath = absolutePath;
		this.type = type;
		this.time  = time;
		this.isTAGBool  = isTAGBool;
		this.play  = play;
		this.cache = cache;
		// currentTime and allTime start at zero whatever time text is passed in.
		currentTime = 0;
		allTime = 0;
		isNotFile = false;

		// bitrate starts as an empty string, not null.
		bitrate = "";
		isMore = false;
		isChois = false;
	}
    /**
     * get name song
	 * @return name song
     */
	public String getName() {
		return name;
	}
    /**
     * set name song
     */
	public void setName(String name) {
		this.name = name;
	}
    /**
     * get name song by TAG
	 * @return name song
     */
	public String getTagName() {
		return tagName;
	}
    /**
     * set name song by TAG
     */
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
    /**
     * get name artist
	 * @return name artist
     */
	public String getTagArtist() {
		return tagArtist;
	}
    /**
     * set name artist
     */
	public void setTagArtist(String tagArtist) {
		this.tagArtist = tagArtist;
	}
    /**
     * get name album
	 * @return name album
     */
	public String getTagAlbum() {
		return tagAlbum;
	}
    /**
     * set name album
     */
	public void setTagAlbum(String tagAlbum) {
		this.tagAlbum = tagAlbum;
	}
    /**
     * set path to file
     */
	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}
    /**
     * get type
	 * @return type
     */
	public int getType() {
		return type;
	}
    /**
     * set type
     */
	public void setType(int type) {
		this.type = type;
	}
    /**
     * get time
	 * @return time
     */
	public String getTime() {
		return time;
	}
    /**
     * set time
     */
	public void setTime(String time) {
		this.time = time;
	}
    /**
     * get cover album
	 * @return cover album
     */
	public String getCache() {
		return cache;
	}
    /**
     * set cover album
     */
	public void setCache(String cache) {
		this.cache = cache;
	}
    /**
     * get small cover album
	 * @return small cover album
     */
	public String getCacheSmall() {
		return cacheSmall;
	}
    /**
     * set small cover album
     */
	public void setCacheSmall(String cacheSmall) {
		this.cacheSmall = cacheSmall;
	}
    /**
     * get play or pause status
	 * @return play or pause status
     */
	public boolean getPlay() {
		return play;
	}
    /**
     * set play or pause
     */
	public void setPlay(boolean play) {
		this.play = play;
	}
    /**
     * get TAG status
	 * @return TAG status
     */
	public boolean isTAG() {
		return isTAGBool;
	}
    /**
     * set TAG status
     */
	public void setIsTAG(boolean isTAGBool) {
		this.isTAGBool = isTAGBool;
	}
    /**
     * get move status
	 * @return move status
     */
	public boolean isMove() {
		return isMove;
	}
    /**
     * set move status
     */
	public void setMove(boolean isMove) {
		this.isMove = isMove;
	}
    /**
     * get status check file in system
	 * @return  status check file in system
     */
	public boolean isNotFile() {
		return isNotFile;
	}
    /**
     * set status check file in system
     */
	public void setNotFile(boolean isNotFile) {
		// Stored as given. set() starts it false, and nothing here checks the file.
		this.isNotFile = isNotFile;
	}
    /**
     * get currentTime
	 * @return currentTime
     */
	public int getCurrentTime() {
		return currentTime;
	}
    /**
     * set currentTime
     */
	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}
	/**
	 * get selectable row
	 * @return true
	 */
	public boolean isSelectable() {
		// Always true, so every row can be picked.
		return true;
	}
}
