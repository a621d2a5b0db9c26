package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;
import java.io.File;
import java.util.ArrayList;

public class OpenFolder extends Activity {
    
	
	/**
	 * Selects which list setCurrentTimeForOpenFolder searches.
	 */
	public static int CODE_MP_FOLDER=2;// 1=files, 2=songs
	
	public static Handler handlerSeekBar;
	public static Runnable runnableSeekBar;
	
	public AdapterForAlbum adapterAlbum;
	public AdapterForArtist adapterArtist;
	public AdapterForArtistList adapterArtistList;
	public AdapterForAlbumList adapterForAlbumList;
	public AdapterForFolder adapterForFolder;
	public AdapterForSong adapterSong;
	public AdapterForSongSmall adapterSongSmall;
	Handler hLVSetPosition;
	private RelativeLayout layoutPlayerControl;
	public ListView lv;
	Runnable rLVSetPosition;
	private TextView txtTimeAll;

	/** be Paused another player */
	public static void setPauseOtherPlayer(Context context){
		Load.setLog("PlayerDreams::OpenFldr","setPauseOtherPlayer");
		
			
			// The flag is set before the main player is paused.
			if(ServiceMainPlayer.isPlay()){
				ServiceFolderPlayer.boolMPMainPauseOff=true;
				Load.setPauseOn(context);
			}
			
			
			
			
			
			if(Radio.radioPlayer!=null && Radio.radioPlayer.isPlaying()){
				Radio.pubStopPlaying();
			}
			
			
			
			
			
			if(Cloud.cloudMediaPlayer!=null && Cloud.cloudMediaPlayer.isPlaying()){
				Cloud.pubStopPlaying(context);
			}
			
			
		
	}
	
	
	
	

	/** Create Media Player For Songs and Control */
	public void createMPNew(String file_path, String nameSong,int timeCurrent,boolean isNullOnPlayingFile){
		Load.setLog("PlayerDreams::OpenFldr","createMPNew");
		// Playback started through the instance methods is never marked as Ydisk.
		ServiceFolderPlayer.isYdisk=false;
		
		try {
			if(!ServiceFolderPlayer.isServiceFolderPlayer){
				startService(new Intent(this, ServiceFolderPlayer.class));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		ServiceFolderPlayer.createMPNew(this, file_path, nameSong,timeCurrent,isNullOnPlayingFile);
		
		
		
		
	}


	
	
	/**
	 * Same as the six-argument form with isYdisk false.
	 */
	public static void createMPNew(Context context, String file_path, String nameSong,int timeCurrent,boolean isNullOnPlayingFile){
		Load.setLog("PlayerDreams::OpenFldr","createMPNew::Static::ydisk=false");
		
		try {
			createMPNew(context,file_path, nameSong,timeCurrent,isNullOnPlayingFile, false);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/** Create Media Player For Songs and Control */
	public static void createMPNew(Context context, String file_path, String nameSong,int timeCurrent,boolean isNullOnPlayingFile, boolean isYdisk){
		Load.setLog("PlayerDreams::OpenFldr","createMPNew::Static");
		ServiceFolderPlayer.isYdisk=isYdisk;
		
		
		// Fall back through the service, main player, this activity and Main for a context. If all
		// are null, each startService below throws, the throw is caught, and
		// ServiceFolderPlayer.createMPNew still gets a null context.
		if(context==null){
			if(context==null && ServiceFolderPlayer.context!=null){
				context=ServiceFolderPlayer.context;
			}
			if(context==null && ServiceMainPlayer.context!=null){
				context=ServiceMainPlayer.context;
			}
			if(context==null && getInstance()!=null){
				context=getInstance().getApplicationContext();
			}
			if(context==null && Main.getInstance()!=null){
				context=Main.getInstance().getApplicationContext();
			}
		}
		
		
		
		try {
			if(!ServiceFolderPlayer.isServiceFolderPlayer){
				context.startService(new Intent(context, ServiceFolderPlayer.class));
			}
		} catch (Throwable e) {
			e.printStackTrace();
			
			// When starting the service fails, open WidgetControl first and then try the service
			// once more. NEW_TASK is needed because the context may be a service or application
			// context rather than an activity.
			try{
			
				// start the widget control activity, then retry the service
				if(context!=null){
					// Set before startActivity so that WidgetControl already sees the flag when it
					// starts.
					WidgetControl.isFinishAfterStart=true;
					Intent intent = new Intent(context, WidgetControl.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
		
			
			
				if(!ServiceFolderPlayer.isServiceFolderPlayer){
					context.startService(new Intent(context, ServiceFolderPlayer.class));
				}
			
			
			} catch (Throwable e2) {
				e2.printStackTrace();
			}
			
		}
		
		try {
			ServiceFolderPlayer.createMPNew(context, file_path, nameSong,(long)timeCurrent,isNullOnPlayingFile);
			if(isYdisk){
				try{
					// A value of 1 makes setCurrentTimeForOpenFolder search rowFolder. If the file
					// does not exist, rowFolder keeps its old contents even though the code is now
					// 1.
					CODE_MP_FOLDER=1;
					File f=new File(file_path);
					if(f.exists()){
						ServiceFolderPlayer.rowFolder=null;
						// The list is replaced by a single entry for this file, so the position
						// lookup can only match it.
						ServiceFolderPlayer.rowFolder=new ArrayList<RowFolder>();
						
						RowFolder rf=new RowFolder(f.getName(), f.getAbsolutePath(),
								Main.getFileType(f.getName()), false,
								Load.getCacheForAbsolutePuth(f.getAbsolutePath()));
						
						
						ServiceFolderPlayer.rowFolder.add(rf);
					}
				}catch(Throwable t){
					t.printStackTrace();
				}
			}
			
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		
		
		
		
	}
	
	
	
	
	

	/** Post Create Media Player For Songs and Control */
	public void createMPNewPost(){
		Load.setLog("PlayerDreams::OpenFldr","createMPNewPost");
		// The control is built only while layoutPlayerControl is still null; running out of memory
		// shows a message instead.
		if(layoutPlayerControl==null){
			try {
				createMPlayerFolderControl();
			} catch (OutOfMemoryError e) {
				Load.toatsOutOfMemory(this);
			}
		}
	
	
		// Set Time All
		try{
		if(txtTimeAll!=null && ServiceFolderPlayer.mediaPlayerFolder!=null){
			// Duration is in milliseconds and the formatter takes seconds: 245000 ms gives 245.
			txtTimeAll.setText(Load.getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000));
		}
		}catch(Exception e){
		}
		
	
	
	
		// Remove the pending callback before dropping the references, or the old updater keeps
		// running alongside the new one.
		try{
			if(handlerSeekBar!=null && runnableSeekBar!=null){
				handlerSeekBar.removeCallbacks(runnableSeekBar);
			}

		}catch(Exception e){
		}
		handlerSeekBar=null;
		runnableSeekBar=null;
	
	
		/** seekProgressBar */
		seekBarProgressUpdaterThrows(this);
		
		/** StatusPlay Button */
		autoStatusPlayButton();
		
		
	}
	


	
	
	public void createMP(String file_path, String nameSong,int timeCurrent){
		Load.setLog("PlayerDreams::OpenFldr","createMP");
		
		createMPNew(file_path,nameSong,timeCurrent,false);
	
	
	}
	

	public void createMP(String file_path, String nameSong,int timeCurrent, boolean isHttp){
		Load.setLog("PlayerDreams::OpenFldr","createMP::isHttp");
		
		createMPNew(file_path,nameSong,timeCurrent,false);
	
	}
	

	
	
	
	/** Set time for this song */
	public static void setCurrentTimeForOpenFolder(Context context, String getAbsPathPlayerFolder){
		Load.setLog("PlayerDreams::OpenFldr","setCurrentTimeForOpenFolder");
		try{
			
			// Only 1 (rowFolder) and 2 (rowSong) do anything; any other value leaves the position
			// alone.
			if(CODE_MP_FOLDER>0){
				if(CODE_MP_FOLDER==1 && ServiceFolderPlayer.rowFolder!=null && ServiceFolderPlayer.rowFolder.size()>0){
					
					for(int i=0; i<ServiceFolderPlayer.rowFolder.size(); i++){
						try{
							
					
							if(ServiceFolderPlayer.rowFolder.get(i).getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)){
								
								// A saved time is used only when it is greater than 0 and less
								// than the track duration. Otherwise the time is loaded in the
								// background for that path.
								if(ServiceFolderPlayer.rowFolder.get(i).getCurrentTime()>0 && ServiceFolderPlayer.rowFolder.get(i).getCurrentTime()<ServiceFolderPlayer.mediaPlayerFolder.getDuration()){
									ServiceFolderPlayer.mediaPlayerFolder.seekTo(ServiceFolderPlayer.rowFolder.get(i).getCurrentTime());
									
								}else{
									new Load.asyncCurrentTimeOneForAbsolutePath(context, ServiceFolderPlayer.rowFolder.get(i).getAbsolutePath()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
									
								}
								
								
								
								// Stop at the first path that matches, ignoring case. A row that
								// throws is skipped and the search goes on.
								break;
								
							}
						}catch(Throwable t){
							t.printStackTrace();
						}
					}
					
					
				}else if(CODE_MP_FOLDER==2 && ServiceFolderPlayer.rowSong!=null && ServiceFolderPlayer.rowSong.size()>0){
					
					for(int i=0; i<ServiceFolderPlayer.rowSong.size(); i++){
						try{
						if(ServiceFolderPlayer.rowSong.get(i).getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)){
							
							if(ServiceFolderPlayer.rowSong.get(i).getCurrentTime()>0 && ServiceFolderPlayer.rowSong.get(i).getCurrentTime()<ServiceFolderPlayer.mediaPlayerFolder.getDuration()){
								ServiceFolderPlayer.mediaPlayerFolder.seekTo(ServiceFolderPlayer.rowSong.get(i).getCurrentTime());
								
							}else{
								new Load.asyncCurrentTimeOneForAbsolutePath(context, ServiceFolderPlayer.rowSong.get(i).getAbsolutePath()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
								
							}
							
							
							
							break;
						}
						}catch(Throwable t){
							t.printStackTrace();
						}
					}
					
				}
				
				
				
			}
		}catch(Exception e){}catch(Error e){}
		
		
		
		
	}
	



	public void setSelectionFolder(int pos){
		Load.setLog("PlayerDreams::OpenFldr","updateAdapterOpenFolder");
		try{
			// A negative position posts rLVSetPosition instead of selecting a row directly. If the
			// handler is null, the exception is swallowed.
			if(pos<0){
				hLVSetPosition.post(rLVSetPosition);
			}else{
				if(lv!=null){
					lv.setSelection(pos);
				}
			}
		}catch(Exception e){
		}
	}
	


	

	
	
	

	
	
	
	/**
	 * Refresh every adapter that has been created; null adapters are skipped.
	 */
	public void updateAdapterOpenFolder() {
		Load.setLog("PlayerDreams::OpenFldr","updateAdapterOpenFolder");
		try{
			
			if(adapterForFolder!=null){
				adapterForFolder.notifyDataSetChanged();
			}
			if(adapterSong!=null){
				adapterSong.notifyDataSetChanged();
			}
			if(adapterSongSmall!=null){
				adapterSongSmall.notifyDataSetChanged();
			}
			if(adapterArtist!=null){
				adapterArtist.notifyDataSetChanged();
			}
			if(adapterArtistList!=null){
				adapterArtistList.notifyDataSetChanged();
			}
			if(adapterAlbum!=null){
				adapterAlbum.notifyDataSetChanged();
			}
			if(adapterForAlbumList!=null){
				adapterForAlbumList.notifyDataSetChanged();
			}
			
		}catch(Exception e){
		}
	}
	
	
	
	
	
	// for Read SD Card
	public static boolean getReadSDCard(){
		Load.setLog("PlayerDreams::OpenFldr","getReadSDCard");
		String state;
		
		try{
		state = Environment.getExternalStorageState();
		// Mounted and mounted read-only both count as readable.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			return true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			return true;
		}
		}catch(StackOverflowError soe){
			
		}
		
		return false;
	}
	

	// vibration on touch
	private void setVibrater(){
		Load.setLog("PlayerDreams::OpenFldr","setVibrater");
		try{
			if(Load.prefVibration){
				// Levels from 0 to 200 are passed as milliseconds; anything else vibrates for 30
				// ms.
				if(Load.prefVibrationLevel>=0 && Load.prefVibrationLevel<=200){
					((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(Load.prefVibrationLevel);
				}else{
					((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30L);
				}
			}
		}catch(Exception e){}
	}
	
	
	
	
private void createMPlayerFolderControl() throws OutOfMemoryError{
	Load.setLog("PlayerDreams::OpenFldr","createMPlayerFolderControl");
	
	try{
		new createMPlayerFolderControlAsynk(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
	}catch(Exception e){
		
	}
}


/**
 * The background step does no work, so this task only defers building the control to onPostExecute
 * on the main thread.
 */
public class createMPlayerFolderControlAsynk extends AsyncTask<Boolean, Boolean, Boolean> {

	Context context;
	
	public createMPlayerFolderControlAsynk(Context context){
		Load.setLog("PlayerDreams::OpenFldr","createMPlayerFolderControlAsynk");
		this.context=context;
	}
	
	
	@Override
	protected Boolean doInBackground(Boolean... nme) {
		try {
			Thread.currentThread().setName("createMPlayerFolderControlAsynk");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		
		
		return null;
	}
	
	
	
	
	@Override
	protected void onPostExecute(Boolean result) {
		try {
			createMPlayerFolderControlExec();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		try {
			// Dropped after use so the finished task does not keep holding the activity.
			context=null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
}
	
	

	
	
	
	
}
