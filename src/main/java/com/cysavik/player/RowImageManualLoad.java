/*
 * Holds one cover-image choice for manual loading: either remote addresses (small, full and
 * another size) or local cache paths, plus alt text, an older small drawable and a checked flag.
 * The three-string constructor fills only the addresses and leaves the cache paths null; the other
 * fills only the cache paths and nulls the addresses.
 */
package com.cysavik.player;

import android.graphics.drawable.BitmapDrawable;

/**
 * class for image load
 * 
 */
public class RowImageManualLoad {
	String url;
	String urlSmall;
	String cache;
	String cacheSmall;
	String otherSize;
	String alt;
	BitmapDrawable smallDrawableOLD;
	boolean checked;
	
	RowImageManualLoad(String urlSmall, String url, String otherSize) {
		this.url = url;
		this.urlSmall = urlSmall;
		this.otherSize = otherSize;
	}
	/**
	 * The boolean only selects this overload over the three-string one; its value is not stored.
	 */
	RowImageManualLoad(String cache, String cacheSmall, boolean overLoad) {
		this.cache = cache;
		this.cacheSmall = cacheSmall;
		url = null;
		urlSmall = null;
		otherSize = null;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = null;
		this.url = url;
	}
	public String getUrlSmall() {
		return urlSmall;
	}
	public void setUrlSmall(String urlSmall) {
		this.urlSmall = null;
		this.urlSmall = urlSmall;
	}
	
	public String getCache() {
		return cache;
	}
	public void setCache(String cache) {
		this.cache = null;
		this.cache = cache;
	}
	public String getCacheSmall() {
		return cacheSmall;
	}
	public void setCacheSmall(String cacheSmall) {
		this.cacheSmall = null;
		this.cacheSmall = cacheSmall;
	}
	public String getOtherSize() {
		return otherSize;
	}
	public void setOtherSize(String otherSize) {
		this.otherSize = null;
		this.otherSize = otherSize;
	}
	public String getAlt() {
		return alt;
	}
	public void setAlt(String alt) {
		this.alt = null;
		this.alt = alt;
	}
	public BitmapDrawable getSmallDrawableOLD() {
		return smallDrawableOLD;
	}
	public void setSmallDrawableOLD(BitmapDrawable smallDrawableOLD) {
		this.smallDrawableOLD = null;
		this.smallDrawableOLD = smallDrawableOLD;
	}
	/**
	 * Selectability here is the checked flag, whereas the other row models always return true.
	 */
	public boolean isSelectable() {
		return checked;
	}
	public void setSelectable(boolean checked) {
		this.checked = checked;
	}
}
