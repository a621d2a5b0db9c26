package com.cysavik.player;

/**
 * One entry of the back history and the play-next queue. type 0 plays index position of the main
 * list; types 1 (song mode) and 2 (folder mode) play the file at path in the folder player.
 */
public class RowBackPosition{
	
	int type;
	public String path;
	int position;
	
	public RowBackPosition(int type, String path, int position){
		this.type = type;
		this.path = path;
		this.position = position;
	}
	
	public int getType(){
		return type;
	}
	
	public String getPath(){
		return path;
	}
	
	public int getPosition(){
		return position;
	}
}
