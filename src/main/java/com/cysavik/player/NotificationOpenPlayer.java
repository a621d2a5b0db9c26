/*
 * Routes a tap on the player notification to a screen and then closes itself. When the
 * notification-open preference is 1, it opens the screen of whatever plays now, checking the
 * folder player, then the radio, then the main player. If nothing plays, mode 2 or 3 picks the
 * folder screen and any other mode the main screen. Any other preference value opens the widget
 * control screen instead.
 */
package com.cysavik.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.AndroidRuntimeException;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

public class NotificationOpenPlayer extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
  
    	if (Load.prefNotificationOpen == 1) {
    		if (ServiceFolderPlayer.isPlay()) {
    			openFolder();
    		} else {
    			if (Radio.radioPlayer != null && Radio.radioPlayer.isPlaying()) {
    				openRadio();
    			} else {
	    			if (ServiceMainPlayer.isPlay()) {
			    		openMain();
			    	} else {
			    		if (Load.prefActionMediaPlayer == 2) {
			    			openFolder();
			    		} else if (Load.prefActionMediaPlayer == 3) {
			    			openFolder();
			    		} else {
			    			openMain();
			    		}
			    	}
    			}
    		}
    	} else {
    		// SINGLE_TOP reuses the control screen if it is already on top. The platform raises
    		// AndroidRuntimeException when an activity start needs a new task, so that case is
    		// retried with FLAG_ACTIVITY_NEW_TASK; any other failure is dropped.
    		try {
		    	Intent intent = new Intent(this,WidgetControl.class);
           		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
            } catch (AndroidRuntimeException e) {
        		try {
			    	Intent intent = new Intent(this,WidgetControl.class);
				    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
            	} catch(Exception e1) {
            		
            	}
            } catch(Exception e) {

            } catch(VerifyError e)
			{               

            }
    	}
        // Runs on every branch, so this activity never stays on screen after routing.
        finish();
    }
	
	private void openMain() {
	    // Does nothing while the main screen is flagged as started, so a tap leaves an open main
	    // screen as it is.
	    if (Load.isActivityMainStart == false) {
	        try {
		    	Intent intent = new Intent(this,Load.class);
           		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
           		if (Load.isActivityMainStart == false) {
           			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           		}
				startActivity(intent);
	        } catch (AndroidRuntimeException e) {
	    		try {
			    	Intent intent = new Intent(this,Load.class);
           			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
           			if (Load.isActivityMainStart) {
           					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           			}
					startActivity(intent);
	        	} catch(Exception e1) {
	        		
	        	}
	        } catch(Exception e) {
	        	
	        } catch(VerifyError e)
			{               

	        }
	    }
	}

	private void openFolder() {
        try {
	    	Intent intent = new Intent(this,OpenFolder.class);
      		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      		// NEW_TASK is added only when the folder screen is not flagged as running. A running
      		// one is brought forward through SINGLE_TOP instead.
      		if (Load.isActivityOpenFolderStart == false) {
      			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      		}
			startActivity(intent);
        } catch (AndroidRuntimeException e) {
    		try {
		    	Intent intent = new Intent(this,OpenFolder.class);
      			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      			if (Load.isActivityOpenFolderStart) {
      				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      			}
				startActivity(intent);
        	} catch(Exception e1) {
        		
        	}
        } catch(Exception e) {
        	
        } catch(VerifyError e)
		{               

        }
	}
	
	private void openRadio() {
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
    		
    	} catch(VerifyError e) {               

    	}
	}
}
