package com.cysavik.player;

import android.graphics.drawable.BitmapDrawable;

/**
 * Model row for listview
 */
public class RowSearch  {
	/**
	 * One search result. Only name, path, tags and cover path come from the constructor;
	 * cacheSmall, checked and smallDrawable start null or false.
	 */
	String name;
	String absolutePath;
	String tagArtist;
	String tagAlbum;
	String cache;
	String cacheSmall;
	/**
	 * checked changes only through setChecked or direct access from this package.
	 */
	boolean checked;
	BitmapDrawable smallDrawable;
	/**
	 * Argument order matches field order: name, path, artist, album, cover.
	 */
	RowSearch(String name, String absolutePath, String tagArtist, String tagAlbum, String cache) {		
		this.name = name;
		this.absolutePath = absolutePath;
		this.tagArtist  = tagArtist;
		this.tagAlbum = tagAlbum;
		this.cache = cache;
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
		// cacheSmall is independent of smallDrawable; setting one does not update the other.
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
		this.smallDrawable = null;
		this.smallDrawable = smallDrawable;
	}

	/**
	 * get selectable row
	 * @return true
	 */
	public boolean isSelectable() {
		// Always true, so every result row can be picked.
		return true;
	}
}
