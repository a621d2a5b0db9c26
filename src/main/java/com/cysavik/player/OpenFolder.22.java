package com.cysavik.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.util.AndroidRuntimeException;
import android.widget.EditText;
import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;
import java.io.File;
import java.util.ArrayList;

public class OpenFolder extends Activity {
	//result of the folder check dialog
	public static int RETURN_OF_FIALOG_FOLDER_CHECK = 0;
	
	/**
	 * Selects the visible body: 1 songs, 2 albums, 3 artists, anything else folders.
	 */
	static int prefFolderActiveBody;
	
	//list of file in current folder, for screen layout
	public static ArrayList<RowFiles> rowCurrentFiles;
	public static ArrayList<String> rowCurrentFolders;
	public static ArrayList<RowFiles> rowOpenFolderCurrentFiles;
	public static ArrayList<String> rowOpenFolderCurrentFolders;
	//single file to add to a playlist
	public File rowCurrentOneFiles = null;
	public static ArrayList<RowAlbum> rowAlbum;
	public static ArrayList<RowArtist> rowArtist;
	
	public AdapterForSongSmall adapterSongSmall;
	public AdapterForSong adapterSong;
	public AdapterForFolder adapterForFolder;
	public AdapterForAlbum adapterAlbum;
	public AdapterForAlbumList adapterForAlbumList;
	public AdapterForArtist adapterArtist;
	public AdapterForArtistList adapterArtistList;
	
    private void createAddPlayList(String name) {
    	Load.setLog("PlayerDreams::OpenFldr", "createAddPlayList");
    	try{
    		// The database check only runs when there is something to add, either a single file or
    		// a non-empty list.
    		boolean isDuplicateOne = this.rowCurrentOneFiles != null;
    		boolean isDuplicateArr = OpenFolder.rowCurrentFiles != null && OpenFolder.rowCurrentFiles.size() > 0;
    		
    		if(isDuplicateOne || isDuplicateArr){
    			//list of rows for delete duplicates
    			ArrayList<String> deleteDuplicate_rows = new ArrayList<String>();
				try{
					DBEditPlaylist dbPlayListDuplicate = new DBEditPlaylist(this);
					try{
						SQLiteDatabase dbRedableDuplicate = dbPlayListDuplicate.getReadableDatabase();
						try{
							// The name is escaped with sqlEscapeString before it is put into the
							// selection.
							Cursor dbCursorDuplicate = dbRedableDuplicate.query("editplaylist", null, "playlist="+DatabaseUtils.sqlEscapeString(name), null, null, null, null);
							try{
								if(dbCursorDuplicate != null && dbCursorDuplicate.getCount() > 0){
									while(dbCursorDuplicate.moveToNext()){
										try{
											deleteDuplicate_rows.add(dbCursorDuplicate.getString(dbCursorDuplicate.getColumnIndex("path")));
										}catch(Exception e) {
				    					}
									}
								}
							}catch (Exception e) { }
							if(dbCursorDuplicate != null){dbCursorDuplicate.close();}
						}catch (Exception e) { }
						if(dbRedableDuplicate != null){dbRedableDuplicate.close();}
					}catch (Exception e) { }
					dbPlayListDuplicate.close();
				}catch (Throwable t){ t.printStackTrace(); }
				try{
					// A single file takes precedence. The selected list is only filtered when no
					// single file is set.
					if(deleteDuplicate_rows.size() > 0 && this.rowCurrentOneFiles != null){
						for(int i=0;i<deleteDuplicate_rows.size();i++){
							if(this.rowCurrentOneFiles.getAbsolutePath().equalsIgnoreCase(deleteDuplicate_rows.get(i))){
								this.rowCurrentOneFiles = null;
								break;
							}
						}
					}else if(deleteDuplicate_rows.size() > 0 && OpenFolder.rowCurrentFiles != null && OpenFolder.rowCurrentFiles.size() > 0){
						for(int i=0;i<deleteDuplicate_rows.size();i++){
							for(int j=0;j<OpenFolder.rowCurrentFiles.size();j++){
								if(OpenFolder.rowCurrentFiles.get(j).getAbsolutePath().equalsIgnoreCase(deleteDuplicate_rows.get(i))){
									// Each stored path removes at most one matching entry,
									// compared ignoring case. The break also stops the inner loop
									// before removal shifts the indexes.
									OpenFolder.rowCurrentFiles.remove(j);
									break;
								}
							}
						}
					}
				}catch (Throwable t){ t.printStackTrace(); }
    			//files left after the check against the database
    			isDuplicateOne = this.rowCurrentOneFiles != null;
    			isDuplicateArr = OpenFolder.rowCurrentFiles != null && OpenFolder.rowCurrentFiles.size() > 0;
    		}
	    	
    		// If every file was already in the playlist, nothing is inserted and no toast is
    		// shown. The selection is still cleared and the open dialog still offered below.
    		if(isDuplicateOne || isDuplicateArr){
		    	//current playlist is started
		    	boolean isReloadCurrentPlaylist = false;
		    	// The in-memory list of the playing playlist is only extended when this name
		    	// matches the current playlist, ignoring case. That keeps it in step with the rows
		    	// written below.
		    	if(Load.prefEndPlayList != null && Load.prefEndPlayList.length()>0 && Load.prefEndPlayList.equalsIgnoreCase(name) && ServiceMainPlayer.rowMainList != null){
		    		isReloadCurrentPlaylist = true;
		    	}
		    	
		    	//connect to database play
		    	DBEditPlaylist add_playlist_db = new DBEditPlaylist(this);
		    	//writable database
		    	SQLiteDatabase add_playlist_db_write = null;
		    	try{
		    		add_playlist_db_write = add_playlist_db.getWritableDatabase();
		    		try{
			    		// Adding files by hand clears the folder path stored for this playlist
			    		// name.
			    		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("prefPlaylistFolderPath-" + name, "").commit();
						if(this.rowCurrentOneFiles != null){
							try{
								ContentValues values = new ContentValues();
								try{
									values.put("playlist", name);
									values.put("name", this.rowCurrentOneFiles.getName());
									values.put("path", this.rowCurrentOneFiles.getAbsolutePath());
									values.put("type", Main.getFileType(this.rowCurrentOneFiles.getName()));
									values.put("time", "");
									values.put("cache", "");
									// A failing row is skipped on its own, so the rest of the
									// files are still written.
									add_playlist_db_write.insert("editplaylist", null, values);
									if(isReloadCurrentPlaylist){
										ServiceMainPlayer.rowMainList.add(new RowMainList(this.rowCurrentOneFiles.getName(), this.rowCurrentOneFiles.getAbsolutePath(), Main.getFileType(this.rowCurrentOneFiles.getName()), "", false, false, "", "", "", ""));
									}
								}catch(Exception e) { }
								values.clear();
							}catch(Exception e) { }
						}else if(OpenFolder.rowCurrentFiles != null && OpenFolder.rowCurrentFiles.size() > 0){
							for(int i=0;i<OpenFolder.rowCurrentFiles.size();i++){
								try{
									ContentValues values = new ContentValues();
									try{
										values.put("playlist", name);
										values.put("name", OpenFolder.rowCurrentFiles.get(i).getName());
										values.put("path", OpenFolder.rowCurrentFiles.get(i).getAbsolutePath());
										values.put("type", Main.getFileType(OpenFolder.rowCurrentFiles.get(i).getName()));
										values.put("time", "");
										values.put("cache", "");
										add_playlist_db_write.insert("editplaylist", null, values);
										if(isReloadCurrentPlaylist){
											ServiceMainPlayer.rowMainList.add(new RowMainList(OpenFolder.rowCurrentFiles.get(i).getName(), OpenFolder.rowCurrentFiles.get(i).getAbsolutePath(), Main.getFileType(OpenFolder.rowCurrentFiles.get(i).getName()), "", false, false, "", "", "", ""));
										}
									}catch(Exception e) { }
									values.clear();
								}catch(Exception e) { }
							}
						}
						// The toast is shown even if some rows failed to insert.
						Load.toastShow(this, getString(R.string.dialogFileAddFolderPlaylistCreate)+" "+name+".", 1);
		    		}catch(Throwable t) { t.printStackTrace(); }
					if(add_playlist_db_write!=null){
						add_playlist_db_write.close();
						add_playlist_db_write = null;
					}
				}catch(Exception e) { }
		    	//disconnect from database play
				add_playlist_db.close();
				add_playlist_db = null;
    		}
    	}catch(Exception | VerifyError e) { return; }
    	//clear the selection and offer to open the playlist
    	try{
			// Only the single file is dropped when one was set. Otherwise all four static file and
			// folder lists are nulled.
			if(this.rowCurrentOneFiles != null){
				this.rowCurrentOneFiles = null;
			}else{
				OpenFolder.rowCurrentFiles = null;
				OpenFolder.rowCurrentFolders = null;
				OpenFolder.rowOpenFolderCurrentFiles = null;
		    	OpenFolder.rowOpenFolderCurrentFolders = null;
			}
	    	setActualSizeButton();
	    	try{
                // The active body picks which list gets unchecked: 1 is songs, 2 albums, 3
                // artists, any other value folders. Both adapters of that body are refreshed so
                // the cleared checks show in either layout.
                if(prefFolderActiveBody == 1)      {   if(ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0){   for(int j=0;j<ServiceFolderPlayer.rowSong.size();j++){       ServiceFolderPlayer.rowSong.get(j).checked = false;   }if(adapterSong != null) {adapterSong.notifyDataSetChanged();}if(adapterSongSmall != null) {adapterSongSmall.notifyDataSetChanged();}   }
                }else if(prefFolderActiveBody == 2){   if(rowAlbum != null && rowAlbum.size() > 0){               for(int j=0;j<rowAlbum.size();j++){                 rowAlbum.get(j).checked = false;                   }if(adapterAlbum != null) {adapterAlbum.notifyDataSetChanged();}if(adapterForAlbumList != null) {adapterForAlbumList.notifyDataSetChanged();}   }
                }else if(prefFolderActiveBody == 3){   if(rowArtist != null && rowArtist.size() > 0){               for(int j=0;j<rowArtist.size();j++){                 rowArtist.get(j).checked = false;                   }if(adapterArtist != null) {adapterArtist.notifyDataSetChanged();}if(adapterArtistList != null) {adapterArtistList.notifyDataSetChanged();}   }
    		    }else{
			    																				if(ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0){  for(int j=0;j<ServiceFolderPlayer.rowFolder.size();j++){    ServiceFolderPlayer.rowFolder.get(j).checked = false; }if(adapterForFolder != null) {adapterForFolder.notifyDataSetChanged();}   }
			    		}
	    	}catch(Exception e) { }
			// The offer to open the playlist comes only after the selection is cleared and the
			// adapters are refreshed.
			queryOpenNewPlaylist(OpenFolder.this, name);
    	}catch(Exception | VerifyError e) { }
	}
	
	private void createAddPlayListNew(String pathname) {
    	Load.setLog("PlayerDreams::OpenFldr", "createAddPlayListNew");
    	try{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			// The field starts with the suggested name, so the user can edit it instead of typing
			// it again.
			final EditText input = new EditText(this);
			input.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
			input.setText(pathname);
			alert.setView(input);
						
			alert.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener () {
				public void onClick(DialogInterface dialog, int whichButton) {
					try{				 
						Editable value = input.getText();
						// Surrounding spaces are trimmed, so a name of only spaces counts as
						// empty.
						createAddPlayListNewOK(value.toString().trim());
						
					}catch(Throwable t) { t.printStackTrace(); }
				}
			});
			
			alert.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener () {
				public void onClick(DialogInterface dialog, int whichButton) {
					try{
						dialog.cancel();
					}catch(Throwable t) { t.printStackTrace(); }
				}
			});
			alert.show();
    	}catch(Throwable t) { t.printStackTrace(); }
	}
	
	private void createAddPlayListNewOK(String pathname) {
    	Load.setLog("PlayerDreams::OpenFldr", "createNewFolderDialog");
    	try{
    		// An empty name reopens the dialog, so it repeats until a name is given or it is
    		// cancelled.
    		if(pathname == null || pathname.length() == 0){
    			createAddPlayListNew(pathname);
    		}else{
		    	try{
			    	DBEditPlaylist dbPlayList = new DBEditPlaylist(this);
				    try{
				    	SQLiteDatabase dbPlayListRead = dbPlayList.getReadableDatabase();
				    	try{
				    		// A name counts as taken only when at least one row already uses it. A
				    		// taken name shows a toast and reopens the dialog with the same text.
				    		Cursor dbCursor = dbPlayListRead.query("editplaylist", null, "playlist="+DatabaseUtils.sqlEscapeString(pathname), null, null, null, null);
				    		try{
				    			if(dbCursor != null && dbCursor.getCount()>0){
				    				Load.toastShow(this, getString(R.string.dialogEditPlaylistIsset), 1);
				    				createAddPlayListNew(pathname);
				    			}else{
				    				createAddPlayList(pathname);
				    			}
				    		}catch (Exception e) { createAddPlayListNew(pathname); }
				    		if(dbCursor != null){dbCursor.close();}
				    	}catch (Exception e) { e.printStackTrace(); }
				    	if(dbPlayListRead != null){dbPlayListRead.close();dbPlayListRead = null;}
				    }catch (Exception e) { createAddPlayListNew(pathname); }
				    dbPlayList.close();
				    dbPlayList = null;
		    	}catch (Exception e) { }
    		}
    	}catch(Error e) { e.printStackTrace(); }
	}

    private void createDialogCheck(){
    	Load.setLog("PlayerDreams::OpenFldr", "createDialogCheck");
    	// The dialog gets the active body so it works on the matching list. Its result is read
    	// when it is dismissed.
    	DialogFolderCheck dialog = new DialogFolderCheck(OpenFolder.this, prefFolderActiveBody);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				try{createDialogCheckDismissListener();}catch (Throwable t) { t.printStackTrace(); }
			}
		});
		dialog.show();
    }
    
    private void createDialogCheckDismissListener(){
    	Load.setLog("PlayerDreams::OpenFldr", "createDialogCheckDismissListener");
		// A result of 1 drops the cached list of the active body so setLayoutActiveBody rebuilds
		// it. The reset to 0 keeps a later dismiss without a new result from reloading.
		if(RETURN_OF_FIALOG_FOLDER_CHECK == 1){
		    if(prefFolderActiveBody == 1)      {ServiceFolderPlayer.rowSong = null;setLayoutActiveBody(1);
		}else if(prefFolderActiveBody == 2){rowAlbum = null;setLayoutActiveBody(2);
		}else if(prefFolderActiveBody == 3){rowArtist = null;setLayoutActiveBody(3);
		}else{
				                                            									  ServiceFolderPlayer.rowFolder = null;setLayoutActiveBody(0);
		    }
	    }
		RETURN_OF_FIALOG_FOLDER_CHECK = 0;
    }
	
    //ask whether to open the new playlist
    private void queryOpenNewPlaylist(final Context context, final String namePlaylist) {
    	Load.setLog("PlayerDreams::OpenFldr", "queryOpenNewPlaylist");
    	try{
	        // One listener serves both buttons. Yes opens the playlist, and No only closes the
	        // dialog.
	        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	        		try{
	       		        switch (which){
	       		            case DialogInterface.BUTTON_POSITIVE:
	       		            	try{
	       		            		queryOpenNewPlaylistOK(context, namePlaylist);
	       		            	}catch(Throwable t) { t.printStackTrace(); }
		       		            break;
	       		            case DialogInterface.BUTTON_NEGATIVE:
		       		            try{
			           		    	dialog.dismiss();dialog = null;
		       		            }catch(Throwable t) { t.printStackTrace(); }
		       		            break;
	       		        }
	        		}catch (Throwable t) { t.printStackTrace(); }
	        	}
	        };
	
	        new AlertDialog.Builder(context)
	            .setTitle(context.getString(R.string.dlgOpenNewPlaylistTitle))
	            .setMessage(context.getString(R.string.dlgOpenNewPlaylist))
	            .setPositiveButton(android.R.string.yes, dialogClickListener)
	            .setNegativeButton(android.R.string.no, dialogClickListener)
	            .show();
	    }catch(Throwable t) { t.printStackTrace(); }
    }
    
    private void queryOpenNewPlaylistOK(Context context, String namePlaylist) {
    	Load.setLog("PlayerDreams::OpenFldr", "queryOpenNewPlaylistOK");
    	try{
    		try{
	    		// Order matters: the playlist is stored as current, the in-memory list is emptied,
	    		// and the list is reloaded from the database before Main shows it.
	    		Load.setPrefEndPlaylist(context, namePlaylist);
	    		if(ServiceMainPlayer.rowMainList != null){ServiceMainPlayer.rowMainList.clear();}
	    		Load.queryDBPlayList(context);
	    		if(Main.getInstance() != null){
			  		Main.getInstance().openNewPlaylist(namePlaylist, Main.TOP_PLAYLIST_HEIGHT);
			  		context.startActivity(new Intent(context, Main.class));
			  	}else{
			  		context.startActivity(new Intent(context, Main.class));
			  		if(Main.getInstance() != null){  
			  			Main.getInstance().openNewPlaylist(namePlaylist, Main.TOP_PLAYLIST_HEIGHT);
			  		}
			    }
	    		finish();
    		}catch(AndroidRuntimeException e) { 
    			try{
		    		Intent intent = new Intent(context, Main.class);
		    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    		context.startActivity(intent);
    			}catch(AndroidRuntimeException e1) { }
    		}
    		
    	}catch(Exception e) { }
    }
    
    private void updateAdapters(){
    	Load.setLog("PlayerDreams::OpenFldr", "updateAdapters");
    	// Each refresh has its own try, so one failing adapter does not stop the others.
    	try{if(adapterSong != null)       {adapterSong.notifyDataSetChanged();}}catch(Exception e) {}
    	try{if(adapterSongSmall != null)  {adapterSongSmall.notifyDataSetChanged();}}catch(Exception e) {}
    	try{if(adapterForFolder != null)  {adapterForFolder.notifyDataSetChanged();}}catch(Exception e) {}
    	try{if(adapterAlbum != null)      {adapterAlbum.notifyDataSetChanged();}}catch(Exception e) {}
    							          {if(adapterForAlbumList != null){adapterForAlbumList.notifyDataSetChanged();}}
    	try{if(adapterArtist != null)     {adapterArtist.notifyDataSetChanged();}}catch(Exception e) {}
    							          {if(adapterArtistList != null){adapterArtistList.notifyDataSetChanged();}}
    }
    
    //cache of images
	private LruSoftCache<String, BitmapDrawable> bitmapCache;
	//set list of image
	public void newLruBitmapCache() {
		try{
			// The cache is created lazily and only once. Every add, replace and remove calls this
			// first, so none of them sees a null cache.
			if(bitmapCache == null){
	            bitmapCache = new LruSoftCache<String, BitmapDrawable>(300);
			}
		}catch(Throwable t) { t.printStackTrace(); }
	}
    
    //add in list new image
	public void addBitmapToMemoryCache(final String key, final BitmapDrawable bitmap) {
		try{
			newLruBitmapCache();
			// The check and the put run under the cache lock. The first bitmap stored for a key is
			// kept, and keys of four characters or fewer are never stored.
			synchronized (bitmapCache) {
				if (getBitmapFromMemCache(key) == null && key.length() > 4) {
					bitmapCache.put(key, bitmap);
				}
			}
		}catch(Throwable t) { t.printStackTrace(); }
	}
    
    //change current image
	public void replaceBitmapToMemoryCache(final String key, final BitmapDrawable bitmap) {
		try{
			newLruBitmapCache();
			// The old entry is removed first, so the check below lets the new bitmap replace it.
			removeBitmapFromMemCache(key);
			synchronized (bitmapCache) {
				if (getBitmapFromMemCache(key) == null) {
					bitmapCache.put(key, bitmap);
				}
			}
		}catch(Throwable t) { t.printStackTrace(); }
	}
	
	//if image exist, then delete it
	public void removeBitmapFromMemCache(String key) {
		try{
			newLruBitmapCache();
			bitmapCache.remove(key);
		}catch(Throwable t) { }
	}
}
