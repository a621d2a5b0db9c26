package com.cysavik.player;

/**
 * One artist row: ID holds the number of tracks grouped under the artist (shown after the name),
 * path the folder of the artist. cache starts as an empty string but cacheSmall starts null, as in
 * RowAlbum, so callers must handle both an empty and a null cache path.
 */
public class RowArtist{
	
	int ID;
	String name;
	String path;
	String cache;
	String cacheSmall;
	boolean checked;
	
	RowArtist(int count, String artist, String path, boolean Checked){
		this.ID = count;
		this.name = artist;
		this.path = path;
		this.checked = Checked;
		this.cache = "";
	}
	
	public int getID(){
		return ID;
	}
	
	public String getName(){
		return name;
	}
	
	public String getPath(){
		return path;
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
}
