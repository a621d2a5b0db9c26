/*
 * Holds one album entry: id, name, artist, a checked flag and two cache path strings, each read
 * and changed through getters and setters.
 */
package com.cysavik.player;

public class RowAlbum{
	
	int ID;
	String name;
	String artist;
	String cache;
	String cacheSmall;
	boolean checked;
	
	RowAlbum(int albumID, String album, String artist, boolean Checked){
		this.ID = albumID;
		this.name = album;
		this.artist = artist;
		this.checked = Checked;
		// cache starts as an empty string while cacheSmall stays null until set, so code testing
		// for a missing cache must handle both.
		this.cache = "";
	}
	
	public int getID(){
		return ID;
	}
	
	public String getName(){
		return name;
	}

	public void setName(String Name){
		this.name = Name;
	}
	
	public String getArtist(){
		return artist;
	}
	
	public boolean getChecked(){
		return checked;
	}
	
	public void setChecked(boolean Checked){
		this.checked = Checked;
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

	public boolean isSelectable() {
		return true;
	}
}
