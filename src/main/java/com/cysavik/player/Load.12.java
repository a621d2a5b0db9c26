package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;
import java.util.ArrayList;
import java.util.Random;

public class Load extends Activity {

	public static volatile String HISTORY_NOW_PLAYING_PATH;
	private static 	Random rnd = new Random();
	
	public static int CODE_REPEATE = 1;
	public static int CODE_REPEATE_ON = 1;
	public static int CODE_REPEATE_ONE = 2;
	public static int CODE_REPEATE_CIRCLE = 0;
	
	public static int CODE_SHUFFLE = 1;
	public static int CODE_SHUFFLE_ON = 1;
	public static int CODE_SHUFFLE_BACK = 2;
	
	/**
	 * prefDopFunBack holds one of the prefDopFunBack* mode codes below and selects what the Back
	 * action does.
	 */
	public static int prefDopFunBack  = 0;
	public static int prefDopFunBackEditSec= 1;
	public static int prefDopFunBackEditSecPrev= 30;
	public static int prefDopFunBackEditSecBack = 30;
	public static int prefDopFunBackDef	= 0;
	public static int prefDopFunBackDefBack = 1;
	public static int prefDopFunBackEndSec = 2;
	public static int prefDopFunBackFav = 3;
	public static int prefDopFunBackHistDoig = 4;
	public static int prefDopFunBackHistNedoig = 5;
	public static int prefDopFunBackEndSecPrev = 6;
	public static int prefDopFunBackEndSecBack = 7;
	
	public static boolean isNotBackUpPlayPosition = false;
	private static int iRepeateBackPositionOfRow = 0;
	
	public static int getNextPosition() {
		setLog("PlayerDreams::Load","getNextPosition");
		final int i;
		// getRandomNextPosition is tried first. A negative result falls back to a uniform random
		// index.
		if(CODE_SHUFFLE==CODE_SHUFFLE_ON){
			i = getRandomNextPosition();
			if(i >= 0){
				return i;
			}
			// rnd is created again if it was cleared.
			if(rnd==null) rnd = new Random();
	        if(ServiceMainPlayer.rowMainList!=null && ServiceMainPlayer.rowMainList.size()>0 ){
	        	return rnd.nextInt(ServiceMainPlayer.rowMainList.size());    			
	        } 
		}else if(CODE_SHUFFLE==CODE_SHUFFLE_BACK){
			// Going back from index 0 wraps to the last index. Going forward from the last index
			// wraps to 0. An empty or null list gives -1.
			int result = getPlayPosition() - 1;
			if(ServiceMainPlayer.rowMainList!=null && ServiceMainPlayer.rowMainList.size()>0 ){
				if(result<0) {
					return ServiceMainPlayer.rowMainList.size() - 1;
				}
				return result;
			}
		}else{
			int result = getPlayPosition() + 1;
			if(ServiceMainPlayer.rowMainList!=null && ServiceMainPlayer.rowMainList.size()>0 ){
				if(result>=ServiceMainPlayer.rowMainList.size()) {
					return 0;
				}
				return result;
			}
		}
		return -1;		
	}
	
	public static boolean setBackTenSek(final Context context){
		setLog("PlayerDreams::Load","setBackTenSek");
		try{
			// In the default mode, Back first restarts the current track if it is more than 10000
			// ms in. It returns true so the caller does not step to the previous track. The folder
			// player is checked before the main player.
			if(prefDopFunBack == prefDopFunBackDef){
				if(ServiceFolderPlayer.isPlay()){
					if(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() > 10000){
						ServiceFolderPlayer.mediaPlayerFolder.seekTo(0);
						return true;
					}
				}else if(ServiceMainPlayer.isPlay()){
					if(ServiceMainPlayer.mediaPlayer.getCurrentPosition() > 10000){
						ServiceMainPlayer.mediaPlayer.seekTo(0);
						return true;
					}
				}				
			}
			
		}catch(Exception ex){}
		return false;
	}
	
	public static boolean setBackEndSek(){
		setLog("PlayerDreams::Load","setBackTenSek");
		try{
			if(prefDopFunBack == prefDopFunBackEndSec){
				if(ServiceFolderPlayer.isPlay()){
					// This seeks prefDopFunBackEditSec seconds before the end, clamped to 0. With
					// a duration of 200000 ms and 1 s it seeks to 199000.
					int iPos = ServiceFolderPlayer.mediaPlayerFolder.getDuration() - (prefDopFunBackEditSec * 1000);
					if(iPos>0){
						ServiceFolderPlayer.mediaPlayerFolder.seekTo( iPos );
					}else{
						ServiceFolderPlayer.mediaPlayerFolder.seekTo( 0 );
					}
					return true;
				}else{
					if(ServiceMainPlayer.isPlay()){
						int iPos = ServiceMainPlayer.mediaPlayer.getDuration() - (prefDopFunBackEditSec * 1000) ;
						if(iPos>0){
							ServiceMainPlayer.mediaPlayer.seekTo( iPos );
						}else{
							ServiceMainPlayer.mediaPlayer.seekTo( 0 );
						}
						return true;
					}
				}
			} else if(prefDopFunBack == prefDopFunBackEndSecPrev){
				if(ServiceFolderPlayer.isPlay()){
					// This jumps forward prefDopFunBackEditSecPrev seconds. At 60000 ms with 30 s
					// it seeks to 90000 ms. If that is not before the end, it seeks to 1 s before
					// the end.
					int iPos = ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() + (prefDopFunBackEditSecPrev * 1000);
					if(ServiceFolderPlayer.mediaPlayerFolder.getDuration() > iPos){
						ServiceFolderPlayer.mediaPlayerFolder.seekTo( iPos );
					}else{
						ServiceFolderPlayer.mediaPlayerFolder.seekTo( ServiceFolderPlayer.mediaPlayerFolder.getDuration()-1000 );
					}
					return true;
				}else{
					if(ServiceMainPlayer.isPlay()){
						int iPos = ServiceMainPlayer.mediaPlayer.getCurrentPosition() + (prefDopFunBackEditSecPrev * 1000) ;
						if(ServiceMainPlayer.mediaPlayer.getDuration() > iPos){
							ServiceMainPlayer.mediaPlayer.seekTo( iPos );
						}else{
							ServiceMainPlayer.mediaPlayer.seekTo( ServiceMainPlayer.mediaPlayer.getDuration()-1000 );
						}
						return true;
					}
				}
			} else if(prefDopFunBack == prefDopFunBackEndSecBack){
				if(ServiceFolderPlayer.isPlay()){
					// This jumps back prefDopFunBackEditSecBack seconds, clamped to 0.
					int iPos = ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() - (prefDopFunBackEditSecBack * 1000);
					if(iPos>0){
						ServiceFolderPlayer.mediaPlayerFolder.seekTo( iPos );
					}else{
						ServiceFolderPlayer.mediaPlayerFolder.seekTo( 0 );
					}
					return true;
				}else{
					if(ServiceMainPlayer.isPlay()){
						int iPos = ServiceMainPlayer.mediaPlayer.getCurrentPosition() - (prefDopFunBackEditSecBack * 1000) ;
						if(iPos>0){
							ServiceMainPlayer.mediaPlayer.seekTo( iPos );
						}else{
							ServiceMainPlayer.mediaPlayer.seekTo( 0 );
						}
						return true;
					}
				}
			}
			
		}catch(Exception ex){}
		return false;
	}
	
	public static boolean setBackPositionOfRow(final Context context){
		setLog("PlayerDreams::Load","setBackPositionOfRow");
		final int iaaa;
		if(prefDopFunBack == prefDopFunBackDef | prefDopFunBack == prefDopFunBackDefBack){
			if (setBackTenSek(context) == true){
				return true;
			}
			try{
				isNotBackUpPlayPosition = true;
			// This needs at least two entries. The last entry is the current track and the second
			// to last is the target. The last one is removed before the target plays.
			if(ServiceMainPlayer.rowBackPosition!=null && ServiceMainPlayer.rowBackPosition.size()>1 ){
			if(ServiceMainPlayer.rowNextPosition==null)	ServiceMainPlayer.rowNextPosition = new ArrayList<RowBackPosition>();
			RowBackPosition vl = ServiceMainPlayer.rowBackPosition.get(ServiceMainPlayer.rowBackPosition.size()-2);

			// Type 0 replays an index in rowMainList. Types 1 and 2 reopen a path through
			// OpenFolder with CODE_MP_FOLDER set to 2 or 1.
			if(vl.getType() == 0){
				ServiceMainPlayer.rowBackPosition.remove(ServiceMainPlayer.rowBackPosition.size()-1);
				iaaa = getPlayPosition();
				
				// If the history target is the track already playing, the method recurses one step
				// further back. The counter is post-incremented and reset only when the cap is
				// hit, so 6 recursions pass before playback goes ahead anyway. The count carries
				// over between calls.
				if(iaaa==vl.getPosition()){									
					if(iRepeateBackPositionOfRow++ <= 5){
						return setBackPositionOfRow(context);
					}else{
						iRepeateBackPositionOfRow = 0;
					}
				}
				createMP(context, vl.getPosition(), "play", 0);
				return true;
			} else if(vl.getType() == 1){
				ServiceMainPlayer.rowBackPosition.remove(ServiceMainPlayer.rowBackPosition.size()-1);
				OpenFolder.CODE_MP_FOLDER = 2;
				if(ServiceFolderPlayer.absolutePathForPlay.length()> 0 ){
					if(ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(vl.getPath()) ){					
						if(iRepeateBackPositionOfRow++ <= 5){
							return setBackPositionOfRow(context);
						}else{
							iRepeateBackPositionOfRow = 0;
						}
					}
				}				
				OpenFolder.createMPNew(context, vl.getPath(), "play", 0, false);
				return true;
			} else if(vl.getType() == 2){
				ServiceMainPlayer.rowBackPosition.remove(ServiceMainPlayer.rowBackPosition.size()-1);
				OpenFolder.CODE_MP_FOLDER = 1;
				if(ServiceFolderPlayer.absolutePathForPlay.length()> 0 ){
					if(ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(vl.getPath()) ){										
						if(iRepeateBackPositionOfRow++ <= 5){
							return setBackPositionOfRow(context);
						}else{
							iRepeateBackPositionOfRow = 0;
						}
					}
				}
				OpenFolder.createMPNew(context, vl.getPath(), "play", 0, false);
				return true;
			}
			}
			}catch(Exception ex){
				return false;
			}			
		}else if(prefDopFunBack == prefDopFunBackEndSec){
			setBackEndSek();
			return true;						
		}else if(prefDopFunBack == prefDopFunBackEndSecPrev  | prefDopFunBack == prefDopFunBackEndSecBack){
			setBackEndSek();
			return true;						
		}else if(prefDopFunBack == prefDopFunBackFav){
			WidgetControl.setFavorite(context);
			return true;						
		}else if(prefDopFunBack == prefDopFunBackHistDoig){
			String aaa = null;
			try{
			// The path is copied before advancing, so the history entry below goes to the track
			// that was playing, not to the new one.
			if(HISTORY_NOW_PLAYING_PATH!=null){
				aaa = new String(HISTORY_NOW_PLAYING_PATH);
			}
			}catch(Throwable e){
				e.printStackTrace();
			}
			if (setNextPositionOfRow(context) == false){
				createMPNew(context, getAutoNextPosition( context, getPlayPosition(), true ), "play", 0);
			}
			if(aaa!=null){
				voidInsertPlayEndDBHistory( context, new String(aaa));
			}
			return true;						
		}else if(prefDopFunBack == prefDopFunBackHistNedoig){
			if (setNextPositionOfRow(context) == false){
				createMPNew(context, getAutoNextPosition( context, getPlayPosition(), true ), "play", 0);
			}										
			return true;						
		}
		return false;
	}
	
	public static boolean setNextPositionOfRow(final Context context){
		setLog("PlayerDreams::Load","setNextPositionOfRow");
			// Repeat-one reports nothing taken, so the caller picks the next track itself.
			if(CODE_REPEATE == CODE_REPEATE_ONE) {
				return false;
			}
			try{
			if(ServiceMainPlayer.rowNextPosition!=null && ServiceMainPlayer.rowNextPosition.size() > 0){
				// rowNextPosition is used as a stack, and its last entry is popped and played.
				RowBackPosition vl = ServiceMainPlayer.rowNextPosition.get(ServiceMainPlayer.rowNextPosition.size()-1);						
				if(vl.getType() == 0){						
					ServiceMainPlayer.rowNextPosition.remove(ServiceMainPlayer.rowNextPosition.size()-1);						
					createMPNew(context, vl.getPosition(), "play", 0);									
					return true;
				}else if(vl.getType() == 1){
					ServiceMainPlayer.rowNextPosition.remove(ServiceMainPlayer.rowNextPosition.size()-1);
					OpenFolder.CODE_MP_FOLDER = 2;
					OpenFolder.createMPNew(context, vl.getPath(), "play", 0, false);
					return true;
				}else if(vl.getType() == 2){
					ServiceMainPlayer.rowNextPosition.remove(ServiceMainPlayer.rowNextPosition.size()-1);
					OpenFolder.CODE_MP_FOLDER = 1;
					OpenFolder.createMPNew(context, vl.getPath(), "play", 0, false);
					return true;
				}
			}
			}catch(Exception ex){
				ex.printStackTrace();
			}						
		return false;
	}
	
	public static boolean isRepeateNextPosition(final Context context, final String absolutePathOfPlay){
		setLog("PlayerDreams::Load","isRepeateNextPosition");
		try{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			String aaa = "";
			final int iSize = ServiceMainPlayer.rowMainList.size();
			
			// Up to three stored previous paths are compared, fewer for short lists, so a
			// two-track list checks only one. The match is a substring test on the joined paths. A
			// null list throws inside the try, and the method returns false.
			if(iSize>1) aaa = aaa + prefs.getString("oldAbsolutePathOfPlay1", "");
			if(iSize>2) aaa = aaa + prefs.getString("oldAbsolutePathOfPlay2", "");
			if(iSize>3) aaa = aaa + prefs.getString("oldAbsolutePathOfPlay3", "");
			if(aaa.indexOf(absolutePathOfPlay)>=0){
				return true;
			}else{
				return false;
			}			
		}catch(Exception ex){
			ex.printStackTrace();
		}
			return false;
	}
	

	public static int getBackPosition() {
		setLog("PlayerDreams::Load","getBackPosition");
		final int i;		
		if(CODE_SHUFFLE==CODE_SHUFFLE_ON){
			i = getRandomNextPosition();
			if(i >= 0){
				return i;
			}
			if(rnd==null) rnd = new Random();
	        if(ServiceMainPlayer.rowMainList!=null && ServiceMainPlayer.rowMainList.size()>0 ){
	        	return rnd.nextInt(ServiceMainPlayer.rowMainList.size());    			
	        }
		}else{
			final int iBackPosition = getPlayPosition() - 1;
			if(ServiceMainPlayer.rowMainList!=null && ServiceMainPlayer.rowMainList.size()>0 ){
				if(iBackPosition >= 0)	return iBackPosition;

				return ServiceMainPlayer.rowMainList.size()-1;
			}
		}
		return -1;		
	}
	
	public static int getAutoNextPosition( final Context context ){
		setLog("PlayerDreams::Load","getAutoNextPosition");
		// With repeat and shuffle both on, 0 is passed instead of the current position. Index 0 is
		// then the one treated as current.
		if(CODE_REPEATE == CODE_REPEATE_ON & CODE_SHUFFLE == CODE_SHUFFLE_ON ){
			return getAutoNextPosition(context, 0, false);
		}else{
			return getAutoNextPosition(context, getPlayPosition(), false );
		}
	}
	
	public static int getAutoNextPosition( final Context context, int playPosition, final boolean isButtonNext ) {
		setLog("PlayerDreams::Load","getAutoNextPosition");
		int iBackPosition;
		// Repeat-one only replays the same index on automatic advance. A Next press falls through
		// and moves on.
		if(CODE_REPEATE == CODE_REPEATE_ONE & isButtonNext == false){
			return playPosition;
		}else if(CODE_REPEATE == Load.CODE_REPEATE_ON | isButtonNext == true  ){
			if(CODE_SHUFFLE == Load.CODE_SHUFFLE_ON){
				try{
					if(ServiceMainPlayer.rowMainList!=null && ServiceMainPlayer.rowMainList.size()>0 ){
						if(ServiceMainPlayer.rowMainList.size()==1){
							return 0;
						}else if(ServiceMainPlayer.rowMainList.size()==2){								
							// With two tracks this returns the other index: 0 gives 1 and 1 gives
							// 0. Any position above 1 is clamped to 1, so it gives 0.
							return 1-  (playPosition>1 ? 1 : playPosition);
						}else if(ServiceMainPlayer.rowMainList.size()==3){								
							iBackPosition = playPosition + 1;
							if(iBackPosition<= 2) 	return iBackPosition;
							return 0 ;
						}else{
							// from a random start, scan up to 20 tracks and take the least repeated one
							final int ITERATOR_STEP = 20;
							iBackPosition = playPosition;
							int iTempPosition = playPosition, iCounterRepeter = 9999;
							// The scan starts at a random index, not at playPosition. The value
							// assigned just above is always overwritten here.
							iTempPosition = new Random().nextInt(ServiceMainPlayer.rowMainList.size());
							boolean bool = true;
							while (bool){
								// The scan visits min(20, size) indexes and wraps to 0 at the end
								// of the list. With 50 tracks and a start of 45 it visits 45..49
								// and then 0..14.
								for (int i=0; i<( ITERATOR_STEP > ServiceMainPlayer.rowMainList.size() ? ServiceMainPlayer.rowMainList.size():ITERATOR_STEP ); i++) {
									try{
										// It keeps the scanned track with the lowest
										// counterRepeter and never picks the current one. A count
										// of 0 cannot be beaten, so that track is returned at
										// once.
										if((ServiceMainPlayer.rowMainList.get(iTempPosition).counterRepeter < iCounterRepeter) 
												& 
											(playPosition != iTempPosition)
												){
											iCounterRepeter = ServiceMainPlayer.rowMainList.get(iTempPosition).counterRepeter;
											iBackPosition = iTempPosition;
											if(iCounterRepeter == 0){
												return iTempPosition;
											}
										}
									}catch(Throwable e){
										e.printStackTrace();
									}
									iTempPosition = iTempPosition + 1;
									try{
										if( iTempPosition>=ServiceMainPlayer.rowMainList.size() ){
											iTempPosition = 0;
										}		
									}catch(Throwable e){
											e.printStackTrace();
									}
								}
								// The while loop always runs exactly once.
								break;
							}
							return iBackPosition;
						}

					}						
				}catch(Exception ex){
					getAutoNextPosition(context);							
				}catch(Error er){
					getAutoNextPosition(context);							
				}
			}else if(CODE_SHUFFLE==CODE_SHUFFLE_BACK){
				iBackPosition = playPosition - 1;
				if(ServiceMainPlayer.rowMainList!=null && ServiceMainPlayer.rowMainList.size()>0 ){
					if(iBackPosition >= 0)	return iBackPosition;
					// The list wraps to the last index only when CODE_REPEATE_CIRCLE is 0.
					// Otherwise the start of the list yields -1.
					if(CODE_REPEATE_CIRCLE==0){
						return ServiceMainPlayer.rowMainList.size()-1;
					}
				}					
			}else{
				iBackPosition = playPosition + 1;
				if(ServiceMainPlayer.rowMainList!=null && ServiceMainPlayer.rowMainList.size()>0 ){		
					if(iBackPosition < ServiceMainPlayer.rowMainList.size() ){
						return iBackPosition; 				
					}else{
						if(CODE_REPEATE_CIRCLE==0){
							return 0;
						}							
					}
				}
			}
		}
		// -1 means there is no next track: the list is null or empty, or its edge was reached
		// without wrapping.
		return -1;		
	}
	
	private static long updateWidgetOldTime = 0l;
	public static void updateWidget(Context context, boolean isUpdateNow){
		setLog("PlayerDreams::Load","updateWidget");
			try{
				if(isUpdateNow){
					updateWidget2(context);
				}else{
					// This throttles widget updates. The first call runs and stores its time.
					// Calls within 2000 ms after it are dropped. The next call after that runs and
					// resets the time to 0, so the call following it also runs and starts a new
					// window. Calls at 0, 1, 2.5 and 2.6 s run at 0, 2.5 and 2.6 s.
					if(updateWidgetOldTime==0){
						updateWidgetOldTime = System.currentTimeMillis();
						updateWidget2(context);
					}else{
						long aaaa = System.currentTimeMillis();
						if(updateWidgetOldTime+2000l < aaaa){
							updateWidgetOldTime = 0l;
							updateWidget2(context);							
						}
					}
				}
			}catch(Throwable e){
				e.printStackTrace();
			}			
	}	
}
