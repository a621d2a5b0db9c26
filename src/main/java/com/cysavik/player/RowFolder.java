/*
 * Holds one folder-browser entry: name, path, an integer type, checked state, cache paths, date
 * and size strings, a playback position and several flags. Every constructor delegates to one of
 * two setParam overloads, which set albumID to -1 and reset isBMP and isBack. getSizeAndDate
 * builds the display text from size and date.
 */
package com.cysavik.player;

import java.io.File;

public class RowFolder{
	
	int type, albumID, currentTime;
	String absolutePath, name, cache, cacheSmall, date, size;
	File cacheSmallFile;
	boolean checked, isBack, isBMP, isCUE, isMore, isNew;
	public int counterRepeter=0;
	
	/**
	 * The five-argument form fills date and size with empty strings and isNew with false.
	 */
	RowFolder(String Name, String AbsolutePath, int TYPE, boolean Checked,String Cache){
		setParam(Name, AbsolutePath, TYPE, Checked, Cache, "", "", false);
	}

	RowFolder(String Name, String AbsolutePath, int TYPE, boolean Checked, String Cache, int CurrentTime, boolean isCUE){
		setParam(Name, AbsolutePath, TYPE, Checked, Cache, CurrentTime, isCUE, "", "");
	}
	
	RowFolder(String Name, String AbsolutePath, int TYPE, boolean Checked, String Cache, String Date, String Size){
		setParam(Name, AbsolutePath, TYPE, Checked, Cache, Date, Size, false);
	}
	
	RowFolder(String Name, String AbsolutePath, int TYPE, boolean Checked, String Cache, String Date, String Size, boolean isNew){
		setParam(Name, AbsolutePath, TYPE, Checked, Cache, Date, Size, isNew);
	}
		
	/**
	 * This overload leaves currentTime at 0 and isCUE false and takes isNew from the caller. It
	 * does not touch isMore, which keeps its default false on a new object.
	 */
	void setParam(String name, String absolutePath, int type, boolean checked, String cache, String date, String size, boolean isNew){
		this.name = name;
		this.absolutePath = absolutePath;
		this.type = type;
		this.checked = checked;
		this.cache = cache;
		this.date = date;
		this.size = size;
		this.currentTime=0;
		this.isBMP=false;
		this.albumID = -1;
		this.isBack = false;
		this.isCUE = false;
		this.isNew = isNew;
	}

	/**
	 * This overload takes currentTime and isCUE from the caller and clears isMore, but leaves
	 * isNew untouched. The seven-argument constructor passes empty date and size strings here.
	 */
	void setParam(String name, String absolutePath, int type, boolean checked, String cache, int currentTime, boolean isCUE, String date, String size){
		this.name = name;
		this.absolutePath = absolutePath;
		this.type = type;
		this.checked = checked;
		this.cache = cache;
		this.date = date;
		this.size = size;
		this.currentTime = currentTime;
		this.isBMP=false;
		this.albumID = -1;
		this.isBack = false;
		this.isMore = false;
		this.isCUE = isCUE;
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
	
	public int getType(){
		return type;
	}

	public void setType(int TYPE){
		this.type = TYPE; 
	}
	
	public boolean getChecked(){
		return checked;
	}
	
	public void setChecked(boolean Checked){
		this.checked = Checked;
	}
	
	public boolean isBack(){
		return isBack;
	}

	public void setIsBack(boolean IsBack){
		this.isBack = IsBack;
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
	
	public void setCacheSmall(String CacheSmall){
		this.cacheSmall = CacheSmall;
	}
	
	public String getDate(){
		return date;
	}

	public void setDate(String Date){
		this.date = Date;
	}

	public String getSize(){
		return size;
	}
	
	public void setSize(String Size){
		this.size = Size;
	}
	
	public int getCurrentTime(){
		return currentTime;
	}

	public void setCurrentTime(int CurrentTime){
		this.currentTime = CurrentTime;
	}
	
	public boolean isBMP(){
		return isBMP;
	}
	
	public void setIsBMP(boolean IsBMP){
		this.isBMP = IsBMP;
	}
	
	public int getAlbumID(){
		return albumID;
	}
	
	public void setAlbumID(int AlbumID){
		this.albumID = AlbumID;
	}

	/**
	 * A null size or date is replaced by an empty string in the field itself before joining. A
	 * non-empty size and date are joined with two spaces. If only one is non-empty, it is returned
	 * alone. If both are empty, the empty size string is returned.
	 */
	public String getSizeAndDate(){
		if(size == null){
			size="";
		}
		if(date == null){
			date="";
		}
		
		if(size.length()>0 && date.length()>0){
			return size+"  "+date;
		}else if(size.length()>0 && date.length()==0){
			return size;
		}else if(size.length()==0 && date.length()>0){
			return date;
		}else{
			return size;
		}
	}
	
	public boolean isSelectable() {
		return true;
	}
}
