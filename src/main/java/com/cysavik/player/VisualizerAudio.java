package com.cysavik.player;

/**
 * transferring data for visualizer
 * 
 */
public class VisualizerAudio {
	public byte[] bytes;
	/**
	 * Keeps the given array, not a copy, so later writes by the sender show through.
	 */
	public VisualizerAudio (byte[] bytes) {
		this.bytes = bytes;    
	}
}
