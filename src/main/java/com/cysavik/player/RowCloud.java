/*
 * Holds one cloud list entry: display name, absolute path, an optional completed local File,
 * artist and album tags, two cache paths, a checked flag and a small drawable. Every field is a
 * plain mutable value set through the constructor or a setter.
 */
package com.cysavik.player;

import android.graphics.drawable.BitmapDrawable;

import java.io.File;

public class RowCloud{
	
	String cache;
	String cacheSmall;
	
	String name;
	String absolutePath;
	File fileComplite;
	String tagArtist, tagAlbum;
	boolean checked;
	BitmapDrawable smallDrawable;
	
	/**
	 * Only name and path are set here, and fileComplite is set to null. The tags, cache paths,
	 * checked flag and drawable keep their null or false defaults until their setters run.
	 */
	RowCloud(String Name, String AbsolutePath){
		this.name = Name;
		this.absolutePath = AbsolutePath;
		this.fileComplite = null;
	}
	
	public String getName(){
		return name;
	}

	public void setName(String Name){
		this.name = Name;
	}
	
	public String getAbsolutePath(){
		return absolutePath;
	}

	public void setAbsolutePath(String AbsolutePath){
		this.absolutePath = AbsolutePath;
	}

	public File getFileComplite(){
		return fileComplite;
	}

	public void setFileComplite(File File){
		this.fileComplite = File;
	}
	
	public String getTagArtist(){
		return tagArtist;
	}

	public void setTagArtist(String TagArtist){
		this.tagArtist = TagArtist;
	}

	public String getTagAlbum(){
		return tagAlbum;
	}

	public void setTagAlbum(String TagAlbum){
		this.tagAlbum = TagAlbum;
	}
	
	public String getCache(){
		return cache;
	}

	public void setCache(String Path){
		this.cache = Path;
	}
	
	public String getCacheSmall(){
		return cacheSmall;
	}

	public void setCacheSmall(String Path){
		this.cacheSmall = Path;
	}
	
	public boolean getChecked(){
		return checked;
	}
	
	public void setChecked(boolean Checked){
		this.checked = Checked;
	}
	
	public BitmapDrawable getSmallDrawable(){
		return smallDrawable;
	}

	public void setSmallDrawable(BitmapDrawable smallDrawable){
		this.smallDrawable = smallDrawable;
	}
	
	/**
	 * Every entry reports itself selectable.
	 */
	public boolean isSelectable() {
		return true;
	}
}
