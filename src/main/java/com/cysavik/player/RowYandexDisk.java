/*
 * Model for one entry of a remote disk listing. It holds the remote path, name, type, size text,
 * an optional local copy path and flags that compare the local copy's size and date with the
 * remote one. Both constructors go through setRow, which also derives a display date and a
 * sortable date from the raw date string.
 */
package com.cysavik.player;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * model row for listview
 */
public class RowYandexDisk {
    public String absolutePath;
    public String localPath;
    public int type;
    public boolean isChange;
    public boolean isLocalCopy;
    public boolean isLocalCopyLength;
    boolean isLocalCopyDate;

    
    String name;
	String date;
	String dateSmall;
    String dateSorting;

    String length;
    String lengthSource;
    public String cacheSmall;




    /**
     * Builds a row with no date or local copy. The empty date makes both derived date fields stay
     * null.
     */
    RowYandexDisk(String absolutePath, String name, int type, String length, String lengthSource) {
        setRow(absolutePath, name, type, length, lengthSource, "", "", false, false, false);
    }
    RowYandexDisk(String absolutePath, String name, int type, String length, String lengthSource, String date, String localPath, boolean isLocalCopy, boolean isLocalCopyLength, boolean isLocalCopyDate) {
        setRow(absolutePath, name, type, length, lengthSource, date, localPath, isLocalCopy, isLocalCopyLength, isLocalCopyDate);
    }

    private void setRow(String absolutePath, String name, int type, String length, String lengthSource, String date, String localPath, boolean isLocalCopy, boolean isLocalCopyLength, boolean isLocalCopyDate) {
        this.absolutePath = absolutePath;
        this.name = name;
        this.type = type;
        this.length = length;
        this.lengthSource = lengthSource;
        this.date = date;
        this.localPath = localPath;
        this.isLocalCopy = isLocalCopy;
        this.isLocalCopyLength = isLocalCopyLength;
        this.isLocalCopyDate = isLocalCopyDate;

        // new Date(String) parses the raw date. If parsing fails or the date is null or empty, the
        // exception is swallowed and dateSmall stays null.
        try {
            SimpleDateFormat mdformat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            this.dateSmall = mdformat.format(new Date(this.date));
        } catch (Throwable t) {}
        try {
            // The fixed-width 14-digit pattern makes plain string order match time order, and it
            // uses the device's default time zone.
            SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMddHHmmss");
            this.dateSorting = mdformat.format(new Date(this.date));
        } catch (Throwable t) {}
    }

	public boolean isSelectable() {
		return true;
	}
}
