/*
 * Wraps one byte array in a public field, stored by reference.
 */
package com.cysavik.player;

public class VisualizerFFT {
	public byte[] bytes;
	public VisualizerFFT (byte[] bytes) {
		this.bytes = bytes;    
	}
}
