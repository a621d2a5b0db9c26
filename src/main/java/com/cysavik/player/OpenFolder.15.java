package com.cysavik.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.cysavik.player.service.ServiceFolderPlayer;
import java.io.File;
import java.util.ArrayList;

/**
 * Activity for the song list; dialog results pass back through static fields, and each dismiss
 * listener reads them and then clears them.
 */
public class OpenFolder extends Activity {

/**
 * A value of 0 or more overrides the stored grouping when setNewGroupeSong decides whether to
 * reload; -1 leaves the stored value in charge.
 */
public static int nowSortigSelectDialog = -1;
public static boolean IS_SEARCH;
public static ArrayList<RowAlbum> rowAlbum;

/**
 * Item codes set by the dialogs; 0 means no choice was made, and the handlers reset them to 0
 * after acting.
 */
public static int DIALOG_OPENFOLDER_SONG = 0;
public static int DIALOG_OPENFOLDER_SONG_LONG = 0;
public static int DIALOG_OPENFOLDER_SONG_TAB_POSITION;
public static File DIALOG_OPENFOLDER_SONG_TAB_FILE;
public static String DIALOG_OPENFOLDER_SONG_OPEN_VIDEO_PATH;
private SharedPreferences preferences;

public AdapterForSong adapterSong;
public AdapterForSongSmall adapterSongSmall;
Handler hLVSetPosition;
Runnable rLVSongSetPosition;
public File rowCurrentOneFiles = null;

/**
 * Builds the selection string for the song filter; any failure returns null. Example: minimum 60,
 * maximum 300 and a disabled extension "wav" give "visible>0 AND time>60 AND time<300 AND name NOT
 * LIKE '%.wav'".
 */
private static String getSelectForSongFilter(Context context){
	String select = null;
	try{
		select = "visible>0";
		// Both stored limits are clamped to 0..10000000, and 0 means that limit is left out.
		long filterSongTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("filterSongTime", 60);
		if(filterSongTime > 10000000) filterSongTime = 10000000;
		if(filterSongTime < 0) filterSongTime = 0;
		long filterSongTimeM = PreferenceManager.getDefaultSharedPreferences(context).getLong("filterSongTimeM", 0);
		if(filterSongTimeM > 10000000) filterSongTimeM = 10000000;
		if(filterSongTimeM < 0) filterSongTimeM = 0;
		
		if(filterSongTime > 0){
			select += " AND " + "time>" + String.valueOf(filterSongTime);
		}
		if(filterSongTimeM > 0){
			// The string already starts with "visible>0", so this separator is always added here.
			if(select.length() > 0) select += " AND ";
			select += "time<" + String.valueOf(filterSongTimeM);
		}
		
		// Exclude disabled file extensions
		try{
			if(Load.prefAllSongFilterRasOff != null){
				if(Load.prefAllSongFilterRasOff.size() > 0){
					for(int i = 0; i < Load.prefAllSongFilterRasOff.size(); i++){
						// A failing extension is skipped, and the other extensions are still
						// added.
						try{
							if(select.length() > 0) select += " AND ";
							select += "name NOT LIKE '%." + Load.prefAllSongFilterRasOff.get(i) + "'";
						}catch(Throwable e){
							e.printStackTrace();
						}
					}
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}

		if(select.length() == 0) select = null;
	}catch(Throwable e){
		e.printStackTrace();
		select = null;
	}
	
	return select;
}



/**
 * Flips the small-style preference; clearing rowSong makes the list rebuild in the new style.
 */
private void setStyleForSong(){
	Load.setLog("PlayerDreams::OpenFldr", "setStyleForSong");
	if(preferences == null) preferences = PreferenceManager.getDefaultSharedPreferences(this);

	boolean prefStyleForSongSmall = preferences.getBoolean("prefStyleForSongSmall", false);
	if(prefStyleForSongSmall){
		preferences.edit().putBoolean("prefStyleForSongSmall", false).commit();
	} else{
		preferences.edit().putBoolean("prefStyleForSongSmall", true).commit();
	}
	
	ServiceFolderPlayer.rowSong = null;
	
	setLayoutActiveBody(1);
}

private void setGroupForSong(){
	Load.setLog("PlayerDreams::OpenFldr", "setGroupForSong");
	if(preferences == null) preferences = PreferenceManager.getDefaultSharedPreferences(this);
	// Kept before the dialog opens so a reload happens only if the grouping really changed.
	final int oldGroupeSong = preferences.getInt("prefGroupSong", 6);
	
	DialogGroupSong mDlgGroupSong = new DialogGroupSong(this);
	mDlgGroupSong.setOnDismissListener(new DialogInterface.OnDismissListener(){
		public void onDismiss(DialogInterface dialog){
			try{
				setNewGroupeSong(oldGroupeSong);
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	});
	mDlgGroupSong.show();
}

private void setNewGroupeSong(int oldGroupeSong){
	Load.setLog("PlayerDreams::OpenFldr", "setNewGroupeSong");
	
	int newGroupeSong = preferences.getInt("prefGroupSong", 6);
	
	int chooce = newGroupeSong;
	// A pending sort choice wins over the stored preference in this comparison.
	if(nowSortigSelectDialog >= 0) chooce = nowSortigSelectDialog;
	
	if(chooce != oldGroupeSong){
		ServiceFolderPlayer.rowSong = null;
		
		setLayoutActiveBody(1);
	}
}

private void setTestPlayPause(int n){
	Load.setLog("PlayerDreams::OpenFldr", "setTestPlayPause");
	// Out-of-range positions are ignored; the repeat counter is raised before playback is toggled.
	if(ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0 && n < ServiceFolderPlayer.rowSong.size()){

		ServiceFolderPlayer.rowSong.get(n).counterRepeter++;
		testPlayPause(ServiceFolderPlayer.rowSong.get(n).getAbsolutePath());
	}
}

public void lvSongSelection(int n){
	Load.setLog("PlayerDreams::OpenFldr", "lvSongSelection");
	try{
		// A negative position means no target yet, so the stored runnable is retried after 1000
		// ms.
		if(n < 0){
			hLVSetPosition.postDelayed(rLVSongSetPosition, 1000);
		} else if(getInstance() != null && getInstance().lvSong != null){
			getInstance().lvSong.setSelection(n);
		}
	}catch(Throwable e){
		e.printStackTrace();
	}
}

public void setCheckedSong(int n){
	Load.setLog("PlayerDreams::OpenFldr", "setCheckedSong");
	
	
	
	try{
		if(ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0 && n < ServiceFolderPlayer.rowSong.size()){

			// Toggles the row and keeps the selected-files list in step: checking adds the path,
			// unchecking removes it.
			if(ServiceFolderPlayer.rowSong.get(n).getChecked()){
				ServiceFolderPlayer.rowSong.get(n).setChecked(false);
				removeFileOne(ServiceFolderPlayer.rowSong.get(n).getAbsolutePath());
			} else{
				ServiceFolderPlayer.rowSong.get(n).setChecked(true);
				addFilesOne(ServiceFolderPlayer.rowSong.get(n).getName(), ServiceFolderPlayer.rowSong.get(n).getAbsolutePath());
			}
			if(adapterSong != null)	adapterSong.notifyDataSetChanged();
			if(adapterSongSmall != null)	adapterSongSmall.notifyDataSetChanged();
			
			setActualSizeButton();
		}
	}catch(Exception e){}
}



private void createContextMenuSongTime(){
	Load.setLog("PlayerDreams::OpenFldr", "createContextMenuSongTime");
	
	try{
		// Clamped to 0..100000000 only for display; the values saved on OK are capped at 36000.
		if(preferences == null) preferences = PreferenceManager.getDefaultSharedPreferences(this);
		long filterSongTime = preferences.getLong("filterSongTime", 60);
		if(filterSongTime > 100000000) filterSongTime = 100000000;
		if(filterSongTime < 0) filterSongTime = 0;
		long filterSongTimeM = preferences.getLong("filterSongTimeM", 0);
		if(filterSongTimeM > 100000000) filterSongTimeM = 100000000;
		if(filterSongTimeM < 0) filterSongTimeM = 0;
	
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		RelativeLayout mainrl = new RelativeLayout(this);
	
		TextView alertTextView = new TextView(this);
		// Views need distinct nonzero ids (1 to 4) because each BELOW rule refers to the id of the
		// view above it.
		alertTextView.setId(1);
		alertTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		alertTextView.setText(getString(R.string.dlgFilterTimeM) + " (" + getString(R.string.PreferencesSecong) + "):");
		RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(Load.DISPLAY_MAIN_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsText.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		paramsText.addRule(RelativeLayout.CENTER_HORIZONTAL);
		alertTextView.setLayoutParams(paramsText);
		
		final EditText input = new EditText(this);
		input.setId(2);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_NORMAL);
		input.setText(String.valueOf(filterSongTime));
		input.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
		RelativeLayout.LayoutParams paramsInput = new RelativeLayout.LayoutParams(Load.DISPLAY_MAIN_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsInput.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsInput.addRule(RelativeLayout.BELOW, alertTextView.getId());
		input.setLayoutParams(paramsInput);
		
		TextView alertTextView2 = new TextView(this);
		alertTextView2.setId(3);
		alertTextView2.setGravity(Gravity.CENTER_HORIZONTAL);
		alertTextView2.setText(getString(R.string.dlgFilterTimeB) + " (" + getString(R.string.PreferencesSecong) + "):");
		RelativeLayout.LayoutParams paramsText2 = new RelativeLayout.LayoutParams(Load.DISPLAY_MAIN_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsText2.addRule(RelativeLayout.BELOW, input.getId());
		paramsText2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		alertTextView2.setLayoutParams(paramsText2);
		
		final EditText input2 = new EditText(this);
		input2.setId(4);
		input2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_NORMAL);
		input2.setText(String.valueOf(filterSongTimeM));
		input2.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
		RelativeLayout.LayoutParams paramsInput2 = new RelativeLayout.LayoutParams(Load.DISPLAY_MAIN_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsInput2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsInput2.addRule(RelativeLayout.BELOW, alertTextView2.getId());
		input2.setLayoutParams(paramsInput2);
		
		mainrl.addView(alertTextView);
		mainrl.addView(input);
		mainrl.addView(alertTextView2);
		mainrl.addView(input2);
		
		alert.setView(mainrl);
	
		alert.setTitle(getString(R.string.dlgFilterTimeTitle));
	
		alert.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id){
				try{
					String val = input.getText().toString().trim();
					// An empty field counts as "0", which turns that limit off.
					if(val.length() == 0) val = "0";
					
					String val2 = input2.getText().toString().trim();
					if(val2.length() == 0) val2 = "0";
					
					setContextMenuSongTime(val, val2);
					dialog.dismiss();
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
		});
	
		alert.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id){
				try{
					dialog.cancel();
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
		});
	
		alert.show();
	}catch(Exception e){
	}catch(OutOfMemoryError e){
	}
}

private void setContextMenuSongTime(String val, String val2){
	Load.setLog("PlayerDreams::OpenFldr", "setContextMenuSongTime");
	
	try{
		boolean commited = false;
		long valLong = 0;
		// Starts at 36000 so the minimum is capped at 36000 before the maximum is read.
		long val2Long = 36000;
		if(val != null && val.length() > 0){
			// A non-numeric string throws here and is silently dropped; if only the second field
			// fails, the first value is already saved but the list is not reloaded.
			valLong = Long.valueOf(val);
			if(valLong < 0) valLong = 0;
			if(valLong > val2Long) valLong = val2Long;
			if(preferences == null) preferences = PreferenceManager.getDefaultSharedPreferences(this);
			preferences.edit().putLong("filterSongTime", valLong).commit();
			
			commited = true;
		}
		if(val2 != null && val2.length() > 0){
			val2Long = Long.valueOf(val2);
			if(val2Long < 0) val2Long = 0;
			if(val2Long > 36000) val2Long = 36000;
			if(preferences == null) preferences = PreferenceManager.getDefaultSharedPreferences(this);
			preferences.edit().putLong("filterSongTimeM", val2Long).commit();
			
			commited = true;
		} else{
			// An empty maximum counts as 0 here, so the range check below is skipped.
			val2Long = 0;
		}

		// A minimum above the maximum is still saved and only warned about. Example: 120 and 60
		// are both stored and the toast is shown.
		if(valLong > 0 && val2Long > 0 && valLong > val2Long) Load.toastShow(this, getString(R.string.dlgFilterTimeError), Toast.LENGTH_LONG);

		if(commited){
			// Clearing rowSong forces the filtered list to be built again.
			ServiceFolderPlayer.rowSong = null;
			
			setLayoutActiveBody(1);
		}
	}catch(Exception e){
	}
}







private void createContextMenuSong(){
	Load.setLog("PlayerDreams::OpenFldr", "createContextMenuSong");
	
	try{
		DialogOpenFolderSong md = new DialogOpenFolderSong(this);
		md.setOnDismissListener(new DialogInterface.OnDismissListener(){
			public void onDismiss(DialogInterface dialog){
				try{
					onDialogOpenFolderSong();
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
		});
		md.show();
	}catch(Exception e){
	}catch(VerifyError e){
	}
}

private void onDialogOpenFolderSong(){
	Load.setLog("PlayerDreams::OpenFldr", "onDialogOpenFolderSong");
	
	// Only codes above 0 act; the code is reset to 0 at the end so a later dismiss does not repeat
	// the action.
	if(DIALOG_OPENFOLDER_SONG > 0){

		if(DIALOG_OPENFOLDER_SONG == 1){
			Load.FOLDER_FILTER_SONG_ALBUM = "";
			Load.FOLDER_FILTER_SONG_ARTIST = "";
			ServiceFolderPlayer.rowSong = null;
			
			setLayoutActiveBody(1);

		} else if(DIALOG_OPENFOLDER_SONG == 2){
			Load.FOLDER_FILTER_ALBUM_ARTIST = "";
			rowAlbum = null;
			
			setLayoutActiveBody(2);

		} else if(DIALOG_OPENFOLDER_SONG == 3){
			
			setLayoutActiveBody(3);

		} else if(DIALOG_OPENFOLDER_SONG == 4){
			
			setRefresh();

		} else if(DIALOG_OPENFOLDER_SONG == 6){
			try{
				setGroupForSong();
			}catch(Throwable e){
				e.printStackTrace();
			}
		} else if(DIALOG_OPENFOLDER_SONG == 7){
			try{
				createContextMenuSongTime();
			}catch(Throwable e){
				e.printStackTrace();
			}
		} else if(DIALOG_OPENFOLDER_SONG == 8){
			openDialogMenuRashirenie();
			
		} else if(DIALOG_OPENFOLDER_SONG == 9){ // search
			try{
				IS_SEARCH = true;
				// The list is emptied and the adapters are told right away, so the old rows are
				// gone before the search body is shown.
				if(ServiceFolderPlayer.rowSong != null) ServiceFolderPlayer.rowSong.clear();
				try{
					if(adapterSong != null) adapterSong.notifyDataSetChanged();
				}catch(Exception e){}
				try{
					if(adapterSongSmall != null) adapterSongSmall.notifyDataSetChanged();
				}catch(Exception e){}
				setLayoutActiveBody(1);
			}catch(Throwable e){
				e.printStackTrace();
			}
		} else if(DIALOG_OPENFOLDER_SONG == 10){
			try{
				setStyleForSong();
			}catch(Throwable e){
				e.printStackTrace();
			}
		} else if(DIALOG_OPENFOLDER_SONG == 5){
			// Filters and rowSong are cleared before the SD scan starts, so the next build uses
			// fresh data.
			Load.scanerMediaFiles(this, true);
			setUpdateMediaStore();

			Load.FOLDER_FILTER_SONG_ALBUM = "";
			Load.FOLDER_FILTER_SONG_ARTIST = "";
			ServiceFolderPlayer.rowSong = null;
		
			
			Load.scanMediaSD mScanMediaSD = new Load.scanMediaSD(this);
			mScanMediaSD.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);

		}
		DIALOG_OPENFOLDER_SONG = 0;
	}
}


private void setRefresh(){
	Load.setLog("PlayerDreams::OpenFldr", "setRefresh");
	try{
		Load.scanerMediaFiles(this, true);

		// Both tasks run on the thread pool, so they can run at the same time rather than one
		// after the other.
		rowSongMyMediaScanerAsynk mScaner = new rowSongMyMediaScanerAsynk(OpenFolder.this, 5000);
		mScaner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
		
		asyncRowSongCurrentFiles mMyMediaScaner = new asyncRowSongCurrentFiles();
		mMyMediaScaner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
	}catch(Throwable e){
		e.printStackTrace();
	}
}


public void openFileToFolder(){
	Load.setLog("PlayerDreams::OpenFldr", "openFileToFolder");

	try{
		IS_SEARCH = false;
		setLayoutActiveBody(0);
	}catch(Throwable e){
	}
}

private void setUpdateMediaStore(){
	Load.setLog("PlayerDreams::OpenFldr", "setUpdateMediaStore");
	try{
		MediaScannerConnection mScanner = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient(){
			public void onMediaScannerConnected(){}

			public void onScanCompleted(String path, Uri uri){}
		});
		mScanner.connect();
		if(mScanner.isConnected()){
			mScanner.scanFile("/mnt/sdcard", "audio/*");
		}
		mScanner.disconnect();
	}catch(Exception e){
	}
}

public void onScanCompleted(String path, Uri uri){
	Load.setLog("PlayerDreams::OpenFldr", "onScanCompleted");
}

private void createContextMenuSongContext(int n){
	Load.setLog("PlayerDreams::OpenFldr", "createContextMenuSongContext");
	try{
		if(ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0 && n < ServiceFolderPlayer.rowSong.size()){
			// Cleared first so a path from an earlier dialog cannot trigger code 5.
			DIALOG_OPENFOLDER_SONG_OPEN_VIDEO_PATH = "";
			DialogOpenFolderSongLong md = new DialogOpenFolderSongLong(this, ServiceFolderPlayer.rowSong.get(n).getAbsolutePath(), n, true);
			md.setOnDismissListener(new DialogInterface.OnDismissListener(){
				public void onDismiss(DialogInterface dialog){
					try{
						onDialogOpenFolderSongLong();
					}catch(Throwable e){
						e.printStackTrace();
					}
				}
			});
			md.show();
		}
	}catch(Exception e){
	}
}


private void onDialogOpenFolderSongLong(){
	Load.setLog("PlayerDreams::OpenFldr", "onDialogOpenFolderSongLong");
	
	if(DIALOG_OPENFOLDER_SONG_LONG > 0){
		if(DIALOG_OPENFOLDER_SONG_LONG == 1){

			setSelectAll();

		} else if(DIALOG_OPENFOLDER_SONG_LONG == 2){
			setRefresh();

		} else if(DIALOG_OPENFOLDER_SONG_LONG == 3){
			openFileToFolder();

		} else if(DIALOG_OPENFOLDER_SONG_LONG == 4){
			if(rowCurrentOneFiles != null) createAddPlayList();

		} else if(DIALOG_OPENFOLDER_SONG_LONG == 5 && DIALOG_OPENFOLDER_SONG_OPEN_VIDEO_PATH != null && (DIALOG_OPENFOLDER_SONG_OPEN_VIDEO_PATH).length() > 0){ // Open video
			String path = DIALOG_OPENFOLDER_SONG_OPEN_VIDEO_PATH;
			openVideo(path);

		} else if(DIALOG_OPENFOLDER_SONG_LONG == 6){ // add new tab
			setNewTab(DIALOG_OPENFOLDER_SONG_TAB_POSITION, DIALOG_OPENFOLDER_SONG_TAB_FILE);
		} else if(DIALOG_OPENFOLDER_SONG_LONG == 7){ // open tabs
			openTabs(DIALOG_OPENFOLDER_SONG_TAB_FILE);
		}
		// The tab position and file are reset together with the code so a stale file is not
		// reused.
		DIALOG_OPENFOLDER_SONG_LONG = 0;
		DIALOG_OPENFOLDER_SONG_TAB_POSITION = 0;
		DIALOG_OPENFOLDER_SONG_TAB_FILE = null;
	}
}


private void setNewTab(int n, File item){
	Load.setLog("PlayerDreams::OpenFldr", "setNewTab");
	
	try{
		// Speed is stored as a percentage. Example: 1.25 becomes 125.
		int speed = (int) (Load.SPEED_MEDIA_PLAYER * 100.0F);
		int length = Load.getFileDurationIntMilsec(item.getAbsolutePath());
		RowTabs mRowTabs = new RowTabs(item.getName(), item.getAbsolutePath(), item.getParentFile().getName(), "", n, length, speed, "");
		Load.setLog("PlayerDreams::OpenFldr", mRowTabs.name + " " + mRowTabs.absolutePath + " " + mRowTabs.parent + " " + mRowTabs.playlist + " " + mRowTabs.timePause + " " + mRowTabs.length + " " + mRowTabs.speed + " " + mRowTabs.comment);

		// A tab row is added only if it is not already in the database; the tab dialog opens
		// either way.
		if(DBTab.isset(new DBTab(this), mRowTabs) == false){
			DBTab.add(new DBTab(this), mRowTabs);
		}

		DialogTab mDialogTab = new DialogTab(this, mRowTabs, -1);
		mDialogTab.show();
	}catch(Throwable e){
		e.printStackTrace();
	}
}


private void openTabs(File file){
	Load.setLog("PlayerDreams::OpenFldr", "openTabs");
	if(file != null){
		try{
			Intent intent = new Intent(this, Tabs.class);
			intent.putExtra("absolutePath", file.getAbsolutePath());
			startActivity(intent);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
}


/**
 * Only unchecked rows are added, so a path is never added twice for a row that was already
 * selected.
 */
private void setSelectAll(){
	Load.setLog("PlayerDreams::OpenFldr", "setSelectAll");
	try{
		if(ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0){

			for(int i = 0; i < ServiceFolderPlayer.rowSong.size(); i++){
				if(i < ServiceFolderPlayer.rowSong.size()){

					if(ServiceFolderPlayer.rowSong.get(i).getChecked() == false){
						ServiceFolderPlayer.rowSong.get(i).setChecked(true);
						addFilesOne(ServiceFolderPlayer.rowSong.get(i).getName(), ServiceFolderPlayer.rowSong.get(i).getAbsolutePath());
					}
				}
			}

			setActualSizeButton();
		}

		if(adapterSong != null) adapterSong.notifyDataSetChanged();
		if(adapterSongSmall != null) adapterSongSmall.notifyDataSetChanged();
	}catch(Exception e){
	}

}

}
