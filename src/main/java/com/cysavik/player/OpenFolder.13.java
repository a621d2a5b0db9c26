package com.cysavik.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.cysavik.player.service.ServiceFolderPlayer;
import java.io.File;
import java.util.ArrayList;

public class OpenFolder extends Activity{
	public AdapterForAlbum adapterAlbum;
	
	AlertDialog alertDialogAlbum;
	
	/**
	 * Static, so these rows are shared by every instance of this activity.
	 */
	public static ArrayList<RowAlbum> rowAlbum;
	
	public static int ECHO_DIALOG_ALBUM_MAIN=0;
	public static int ECHO_DIALOG_ALBUM_MAIN_POSITION=-1;
	public static boolean MPLAYER_FOLDER_AUTO_PLAY_FOR_SONG=false;
	public void addCheckedAlbum(int position) {
		Load.setLog("PlayerDreams::OpenFldr", "addCheckedAlbum");
		// A negative position passes this check. Rows are matched on both album name and artist,
		// and only paths that still exist on disk are added.
		if (rowAlbum!=null && rowAlbum.size()>0 && position<rowAlbum.size()) {
			DBMediaFiles dbMediaFiles=null;
			SQLiteDatabase sqLiteDatabase=null;
			Cursor cursor=null;
			try {
				dbMediaFiles=new DBMediaFiles(this);
				sqLiteDatabase=dbMediaFiles.getReadableDatabase();
				cursor=sqLiteDatabase.query("mediafiles", null, "album=? AND artist=?", new String[]{rowAlbum.get(position).name, rowAlbum.get(position).artist}, null, null, null);
				if (cursor!=null && cursor.getCount()>0) {
					while (cursor.moveToNext()) {
						if (new File(cursor.getString(cursor.getColumnIndex("path"))).exists()) {
							addFilesOne(cursor.getString(cursor.getColumnIndex("title")), cursor.getString(cursor.getColumnIndex("path")));
						}
					}
				}
			}catch (Exception exception) {}
			finally {
				// The cursor is closed before its database, and each close has its own try so one
				// failure does not skip the other.
				try {
					if (cursor!=null) {
						cursor.close();
					}
				}catch (Exception exception) {}
				try {
					if (sqLiteDatabase!=null) {
						sqLiteDatabase.close();
					}
				}catch (Exception exception) {}
			}
			
			// The helper is closed last, after the cursor and database are released.
			try {
				if (dbMediaFiles!=null) {
					dbMediaFiles.close();
				}
			}catch (Exception exception) {}
		}
	}
	
	public void removeCheckedAlbum(int position) {
		Load.setLog("PlayerDreams::OpenFldr", "removeCheckedAlbum");
		// Same match as addCheckedAlbum. A file missing from disk is not passed to removeFileOne.
		if (rowAlbum!=null && rowAlbum.size()>0 && position<rowAlbum.size()) {
			DBMediaFiles dbMediaFiles=null;
			SQLiteDatabase sqLiteDatabase=null;
			Cursor cursor=null;
			try {
				dbMediaFiles=new DBMediaFiles(this);
				sqLiteDatabase=dbMediaFiles.getReadableDatabase();
				cursor=sqLiteDatabase.query("mediafiles", null, "album=? AND artist=?", new String[]{rowAlbum.get(position).name, rowAlbum.get(position).artist}, null, null, null);
				if (cursor!=null && cursor.getCount()>0) {
					while (cursor.moveToNext()) {
						if (new File(cursor.getString(cursor.getColumnIndex("path"))).exists()) {
							removeFileOne(cursor.getString(cursor.getColumnIndex("path")));
						}
					}
				}
			}catch (Exception exception) {}
			finally {
				try {
					if (cursor!=null) {
						cursor.close();
					}
				}catch (Exception exception) {}
				try {
					if (sqLiteDatabase!=null) {
						sqLiteDatabase.close();
					}
				}catch (Exception exception) {}
			}
			
			try {
				if (dbMediaFiles!=null) {
					dbMediaFiles.close();
				}
			}catch (Exception exception) {}
		}
	}
	
	/**
	 * Never returns null. The list is empty when rowAlbum is null or empty or the position is past
	 * its end, and partial when the query fails midway.
	 */
	public ArrayList<String> getAlbumToListPath(int position) {
		Load.setLog("PlayerDreams::OpenFldr", "getAlbumToListPath");
		ArrayList<String> listPath=new ArrayList<String>();
		if (rowAlbum!=null && rowAlbum.size()>0 && position<rowAlbum.size()) {
			DBMediaFiles dbMediaFiles=null;
			SQLiteDatabase sqLiteDatabase=null;
			Cursor cursor=null;
			try {
				dbMediaFiles=new DBMediaFiles(this);
				sqLiteDatabase=dbMediaFiles.getReadableDatabase();
				cursor=sqLiteDatabase.query("mediafiles", null, "album=? AND artist=?", new String[]{rowAlbum.get(position).name, rowAlbum.get(position).artist}, null, null, null);
				if (cursor!=null && cursor.getCount()>0) {
					while (cursor.moveToNext()) {
						if (new File(cursor.getString(cursor.getColumnIndex("path"))).exists()) {
							listPath.add(cursor.getString(cursor.getColumnIndex("path")));
						}
					}
				}
			}catch (Exception exception) {}
			finally {
				try {
					if (cursor!=null) {
						cursor.close();
					}
				}catch (Exception exception) {}
				try {
					if (sqLiteDatabase!=null) {
						sqLiteDatabase.close();
					}
				}catch (Exception exception) {}
			}
			
			try {
				if (dbMediaFiles!=null) {
					dbMediaFiles.close();
				}
			}catch (Exception exception) {}
		}
		return listPath;
	}
	
	private void onOpenSongForAlbum(int position) {
		Load.setLog("PlayerDreams::OpenFldr", "onOpenSongForAlbum");
		if (rowAlbum!=null && rowAlbum.size()>0 && position<rowAlbum.size()) {
			Load.FOLDER_FILTER_SONG_ARTIST=rowAlbum.get(position).artist;
			Load.FOLDER_FILTER_SONG_ALBUM=rowAlbum.get(position).name;
			// rowSong is cleared so the song body does not keep the previous list.
			ServiceFolderPlayer.rowSong=null;
			// 1: song list body
			setLayoutActiveBody(1);
		}
	}
	
	private void createContextMenuAlbum() {
		Load.setLog("PlayerDreams::OpenFldr", "createContextMenuAlbum");
		android.app.AlertDialog.Builder builderContextMenuAlbum=new android.app.AlertDialog.Builder(this);
		// The item order must match the which values 0, 1 and 2 handled in onContextMenuAlbum.
		CharSequence item[]={"","",""};
		item[0]=getString(R.string.contextMenuFolderAlbumAll);
		item[1]=getString(R.string.contextMenuFolderAlbumArtist);
		item[2]=getString(R.string.contextMenuFolderAlbumSong);
		builderContextMenuAlbum.setItems(item, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					alertDialogAlbum.hide();
					onContextMenuAlbum(which);
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
			}
		});
		alertDialogAlbum=builderContextMenuAlbum.create();
		alertDialogAlbum.show();
	}
	
	private void onContextMenuAlbum(int which) {
		Load.setLog("PlayerDreams::OpenFldr", "onContextMenuAlbum");
		switch(which) {
		case 0:
			Load.setLog("PlayerDreams::OpenFldr","CONTEXT_MENU_ALBUM_ALL");
			// Clears the album rows and the artist filter before showing the album body.
			rowAlbum=null;
			Load.FOLDER_FILTER_ALBUM_ARTIST="";
			// 2: album list body
			setLayoutActiveBody(2);
			break;
			
		case 1:
			Load.setLog("PlayerDreams::OpenFldr","CONTEXT_MENU_ALBUM_ARTIST");
			// 3: artist list body
			setLayoutActiveBody(3);
			break;
			
		case 2:
			Load.setLog("PlayerDreams::OpenFldr","CONTEXT_MENU_ALBUM_SONG");
			// Both song filters are emptied and rowSong is cleared before the song body is shown.
			Load.FOLDER_FILTER_SONG_ALBUM="";
			Load.FOLDER_FILTER_SONG_ARTIST="";
			ServiceFolderPlayer.rowSong=null;
			// 1: song list body
			setLayoutActiveBody(1);
			break;
		}
	}
	
	private void nullAlbumThread() {
		try {
			try {
				// Pending callbacks are removed before the fields are nulled, because once the
				// handler reference is gone the runnable can no longer be cancelled.
				if (adapterAlbum!=null && adapterAlbum.hUpdateAdapterAlbum!=null) {
					adapterAlbum.hUpdateAdapterAlbum.removeCallbacks(adapterAlbum.rUpdateAdapterAlbum);
				}
			}catch (Exception exception) {}
			if (adapterAlbum!=null) {
				adapterAlbum.hUpdateAdapterAlbum=null;
				adapterAlbum.rUpdateAdapterAlbum=null;
			}
		}catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}
	
	private void createContextMenuAlbum(int position) {
		Load.setLog("PlayerDreams::OpenFldr", "createContextMenuAlbum");
		DialogAlbumMain dialogAlbumMain=new DialogAlbumMain(this,position);
		dialogAlbumMain.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				try {
					dissmasDialogAlbumMain();
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
			}
		});
		dialogAlbumMain.show();
	}
	
	private void dissmasDialogAlbumMain() {
		Load.setLog("PlayerDreams::OpenFldr", "dissmasDialogAlbumMain");
		// Only the value 1 switches to the song body with auto play set.
		if (ECHO_DIALOG_ALBUM_MAIN==1) {
			MPLAYER_FOLDER_AUTO_PLAY_FOR_SONG=true;
			// 1: song list body
			setLayoutActiveBody(1);
		}
		// The state is reset after every dismiss, whatever its value, so the next dialog starts
		// from 0 and -1.
		ECHO_DIALOG_ALBUM_MAIN=0;
		ECHO_DIALOG_ALBUM_MAIN_POSITION=-1;
	}
}
