/*
 * Records a saved playback position in a file within a playlist, with its length, speed and a
 * comment, plus cached display text for the pause time.
 */
package com.cysavik.player;

/**
 * Model row for listview
 */
public class RowTabs {
	public String name;
	public String absolutePath;
	public String parent;
	public String playlist;
	public int timePause;
	public int length;
	public int speed;
	public String comment;
	public String timePauseText;
	public boolean isPlay = false;
	RowTabs() {
	}
	RowTabs(String name, String absolutePath, String parent, String playlist, int timePause, int length, int speed, String comment) {		
		
		this.name = name;
		this.absolutePath = absolutePath; 
		this.parent = parent;
		this.playlist = playlist;
		this.comment = comment;
		this.timePause = timePause;
		this.length = length;
		this.speed = speed;
		
		timePauseText = Load.getTimeFormatMilSec(timePause);
	}

	/**
	 * The text is rebuilt when null or empty, which covers the no-argument constructor. It is not
	 * refreshed when timePause changes later.
	 */
	public String getTimePauseText() {
		if(timePauseText == null || timePauseText.length() == 0)
		timePauseText = Load.getTimeFormatMilSec(timePause);
		return timePauseText;
	}
}
