/*
 * Asks, from a notification tap, whether to cancel all disk uploads and downloads. "Yes" raises
 * both cancel-all flags on ServiceYndexDisk, calls its two cancel methods and closes this
 * activity. "No" closes it and dismisses the dialog. Any exception or error in either handler is
 * swallowed.
 */
package com.cysavik.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class NotificationYDisk extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int which) {
            	try {
            		ServiceYndexDisk.isCancalAllPut = true;
            		ServiceYndexDisk.isCancalAllDownload = true;
            		ServiceYndexDisk.cancelPutFile(getApplicationContext());
            		ServiceYndexDisk.cancelDownload(getApplicationContext());
            		finish();
            	} catch(Exception e) {
            		
            	} catch(Error e) {
            		
            	}
            }
         };
         DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, final int which) {
	            	try {
	            		finish();
	            		dialog.dismiss();
	            	} catch(Exception e) {
	            		
	            	} catch(Error e) {
	            		
	            	}
	            }
         };
        // The message is the string resource with a question mark appended. The activity stays
        // open behind the dialog until one of the two buttons finishes it.
        AlertDialog myQuittingDialogBox =new AlertDialog.Builder(NotificationYDisk.this)
        .setMessage(new StringBuilder().append(getString(R.string.yDiskDialogCancalAllDownload)).append("?").toString())
        .setPositiveButton(android.R.string.yes,positiveListener)
        .setNegativeButton(android.R.string.no,negativeListener).show();
	}
}
