/*
 * Pairs a device model name with its physical screen width and height in millimetres. The
 * no-argument constructor exists so that getRow can be called to build the fixed table.
 */
package com.cysavik.player;

import java.util.ArrayList;

public class RowSizeReal{
    String model;
    int mmWidth;
    int mmHieght;
    RowSizeReal(){}
    RowSizeReal(String model, int mmWidth, int mmHieght) {
        this.model = model;
        this.mmWidth = mmWidth;
        this.mmHieght = mmHieght;

    }
    /**
     * Returns a new list of exactly three entries on each call, or null if building it throws, so
     * callers must check for null.
     */
    public ArrayList<RowSizeReal> getRow(){
        try {
            ArrayList<RowSizeReal> arrayListRowSizeReal = new ArrayList<RowSizeReal>();
            arrayListRowSizeReal.add(new RowSizeReal("M6 Note", 68, 121));
            arrayListRowSizeReal.add(new RowSizeReal("ALCATEL ONE TOUCH 5036D", 56, 99));
            arrayListRowSizeReal.add(new RowSizeReal("Impress_Vega", 63, 125));

            return arrayListRowSizeReal;
        } catch (Throwable t) {t.printStackTrace(); return null;}
    }
}
