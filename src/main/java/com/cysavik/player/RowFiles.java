package com.cysavik.player;

/**
 * One checked or queued file: a name (UtilsReadArt stores a list index in it as text) and the
 * absolute path.
 */
public class RowFiles{
	
	String name;
	String absolutePath;
	
	RowFiles(String Name, String AbsolutePath){
		this.name = Name;
		this.absolutePath = AbsolutePath;
	}

	public String getName(){
		return name;
	}
	
	public String getAbsolutePath(){
		return absolutePath;
	}
}
