package com.cysavik.player;

/**
 * Model row for listview
 */
public class RowPreset  {
	/**
	 * The constructor replaces these defaults. There are no setters, so a preset stays fixed after
	 * it is built except through code in this package.
	 */
	String name = "";
	int type = 0;
	int band_60 = 0;
	int band_230 = 0;
	int band_910 = 0;
	int band_3600 = 0;
	int band_14000 = 0;
	
	/**
	 * Band values are stored as given, with no range check.
	 */
	RowPreset(String name, int type, int band_60, int band_230, int band_910, int band_3600, int band_14000) {		
		this.name = name;
		this.type = type;
		this.band_60 = band_60;
		this.band_230 = band_230;
		this.band_910 = band_910;
		this.band_3600 = band_3600;
		this.band_14000 = band_14000;
	}
    /**
     * get name preset
	 * @return name preset
     */
	public String getName() {
		return name;
	}
    /**
     * get type preset
	 * @return type preset
     */
	public int getType() {
		return type;
	}
    /**
     * get band
	 * @return band
     */
	public int getBand60() {
		return band_60;
	}
    /**
     * get band
	 * @return band
     */
	public int getBand230() {
		return band_230;
	}
    /**
     * get band
	 * @return band
     */
	public int getBand910() {
		return band_910;
	}
    /**
     * get band
	 * @return band
     */
	public int getBand3600() {
		return band_3600;
	}
    /**
     * get band
	 * @return band
     */
	public int getBand14000() {
		return band_14000;
	}

}
