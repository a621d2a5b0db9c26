/*
 * Pairs an integer number with a replaceable Bitmap; isBitmapIsset returns false only when no
 * bitmap is currently held.
 */
package com.cysavik.player;

import android.graphics.Bitmap;

public class Row15 {
	
	int number;
	Bitmap bmp;
	
	Row15(int num, Bitmap bmp){
		this.number = num;
		this.bmp = bmp;
	}
	
	public int getNumber(){
		return number;
	}
	
	public Bitmap getBitmap(){
		return bmp;
	}
	
	public void setBitmap(Bitmap bitmapScaleCenterCrop){
		this.bmp = bitmapScaleCenterCrop;
	}
	
	public boolean isBitmapIsset() {
		if(bmp==null){
			return false;
		}else{
			return true;
		}
	}

}
