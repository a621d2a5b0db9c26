/*
 * Stores a device model, a hardware string and an SDK integer; only the model has a getter and
 * setter.
 */
package com.cysavik.player;

public class RowGadget {
	
	String MODEL, HARDWARE;
	int SDK;
	
	RowGadget(String MODEL, String HARDWARE, int SDK) {
		this.MODEL = MODEL;
		this.HARDWARE = HARDWARE;
		this.SDK = SDK;
	}

	public String getMODEL() {
		return MODEL;
	}

	public void setMODEL(String MODEL) {
		this.MODEL = MODEL;
	}
	
}
