/*
 * Reopens the radio screen from its notification and then closes itself. Any existing radio
 * activity is finished first, so the start below creates a fresh one instead of reusing it through
 * SINGLE_TOP. A rejected start is retried with FLAG_ACTIVITY_NEW_TASK, and all failures are
 * dropped.
 */
package com.cysavik.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.AndroidRuntimeException;

public class NotificationRadio  extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	try {
       		if (Radio.getInstance() != null) Radio.getInstance().finish();
    	} catch(Exception e) {
    		
    	}
        try {
    		try {
		    	Intent intent = new Intent(this,Radio.class);
           		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
	        } catch (AndroidRuntimeException e) {
	    		try {
	    			Intent intent = new Intent(this,Radio.class);
	           		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
	        	} catch(Exception e1) {
	        		
	        	}
	        } catch(Exception e) {
	        	
	        }
        } catch(Exception e) {
        	
        }
        finish();
    }
}
