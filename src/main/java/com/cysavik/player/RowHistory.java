package com.cysavik.player;

import android.graphics.drawable.BitmapDrawable;

import java.io.File;

/**
 * Model row for listview
 */
public class RowHistory  {
	/**
	 * One history entry. The constructor fills name, path, date, tags, cover path, existence flag
	 * and count. The small cover fields and checked start null or false until set.
	 */
	String name;
	String absolutePath;
	String date;
	String tagArtist;
	String tagAlbum;
	String cache;
	String cacheSmall;
	/**
	 * cacheSmallFile has no accessor here, and the constructor leaves it null.
	 */
	File cacheSmallFile;
	boolean checked;
	int count;
	boolean isExist;
	BitmapDrawable smallDrawable;
	
	/**
	 * In the arguments isExist comes before count, the reverse of the field order.
	 */
	RowHistory(String name, String absolutePath, String date, String tagArtist, String tagAlbum, String cache, boolean isExist, int count) {		
		this.name = name;
		this.absolutePath = absolutePath;
		this.date = date;
		this.tagArtist  = tagArtist;
		this.tagAlbum  = tagAlbum;
		this.cache = cache;
		this.count = count;
		this.isExist = isExist;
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
     * get path to file
	 * @return path to file
     */
	public String getAbsolutePath() {
		return absolutePath;
	}
    /**
     * set path to file
     */
	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}
    /**
     * get last play date
	 * @return last play date
     */
	public String getDate() {
		return date;
	}
    /**
     * set last play date
     */
	public void setDate(String date) {
		this.date = date;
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
     * checked song
	 * @return checked song
     */
	public boolean getChecked() {
		return checked;
	}
    /**
     * set checked song
     */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
    /**
     * get count
	 * @return count
     */
	public int getCount() {
		return count;
	}
    /**
     * set count
     */
	public void setCount(int count) {
		this.count = count;
	}
    /**
     * check file exist
	 * @return exist file
     */
	public boolean exist() {
		// Returns the flag stored at construction or by setExist; it does not look at the file
		// system.
		return isExist;
	}
    /**
     * set file exist
     */
	public void setExist(boolean isExist) {
		this.isExist = isExist;
	}
    /**
     * get small cover album
	 * @return small cover album
     */
	public BitmapDrawable getSmallDrawable() {
		return smallDrawable;
	}
    /**
     * set small cover album
     */
	public void setSmallDrawable(BitmapDrawable smallDrawable) {
		this.smallDrawable = smallDrawable;
	}

	/**
	 * get selectable row
	 * @return true
	 */
	public boolean isSelectable() {
		// Always true, so every history row can be picked in the list.
		return true;
	}
}
