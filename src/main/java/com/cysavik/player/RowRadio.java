package com.cysavik.player;

/**
 * One radio station, read from a DBRadio row: id, name, stream path and preset ("auto", "user" or
 * "rss") are the table's columns. type is the kind of list row (DBRadio builds every station with
 * 2), favorite mirrors the favorite column (1 marked, 0 not) and checked is the list selection,
 * which starts false.
 */
public class RowRadio{
	
	int ID;
	String name;
	String path;
	String preset;
	int type;
	int favorite;
	boolean checked;
	
	RowRadio(int id, String name, String path, String preset, int type, int favorite, boolean checked){
		this.ID = id;
		this.name = name;
		this.path = path;
		this.preset = preset;
		this.type = type;
		this.favorite = favorite;
		this.checked = checked;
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
	
	public String getPreset(){
		return preset;
	}
	
	public int getType(){
		return type;
	}
	
	public int getFavorite(){
		return favorite;
	}
	
	public boolean getChecked(){
		return checked;
	}
}
