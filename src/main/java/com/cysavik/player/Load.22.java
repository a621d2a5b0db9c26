package com.cysavik.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Static helpers for media scanning, file moves on SD storage, database path updates and throttled
 * garbage collection. preferences is set lazily by scanerMediaFiles and is used elsewhere without
 * a null check.
 */
public class Load extends Activity {
    public static SharedPreferences preferences;
	
	private static Thread scanerMediaFilesThread;
	
	public static String prefEmail = "";
	public static boolean prefSync = false;
	
	/**
	 * Compared with 19 before asking for SD write access.
	 */
	public static int SDK_INT = 9;
	
	static Uri uriToKeyInt = null;

    /**
     * isGC marks a requested collection. lTimeOldGC is the time in ms of the last immediate one.
     * isTimeOldGC marks a pending deferred startGC run.
     */
    private static boolean isGC = false;
    private static long lTimeOldGC = 0;
    private static boolean isTimeOldGC = false;
	
	static public void scanerMediaFiles(final Context context, boolean bForse)
    {

        setLog("PlayerDreams::Load", "scanerMediaFiles");

        try {
        	if (preferences == null)
        		preferences = PreferenceManager.getDefaultSharedPreferences(context);
        	
        	Long lastScannerTime = 0L;
        	// bForse leaves the time at 0, so every check below is bypassed and a scan starts
        	// unless one is already running.
        	if (!bForse){
        		try {
        			lastScannerTime = preferences.getLong("scanerMediaFilesTime", 0);
				} catch (Exception e) {
				}
        	}
        	
        	// A stored scan time (in seconds) is kept only if no scan thread is running and the
        	// mediafiles table is non-empty with no row left at scantag=0. Otherwise
        	// lastScannerTime falls to 0 and a rescan follows.
        	if (lastScannerTime > 0 && !bForse){
        		if (scanerMediaFilesThread == null || !scanerMediaFilesThread.isAlive()){
        			DBMediaFiles dbMediaFiles = null;
                    SQLiteDatabase DBDB = null;
                    Cursor cursor = null;
                    
            		try {
            			dbMediaFiles = new DBMediaFiles(context);
            			DBDB = dbMediaFiles.getReadableDatabase();
            			
            			cursor = DBDB.query("mediafiles", null, null, null, null, null, null);
            			
            			if (cursor == null || cursor.getCount() == 0){
            				//База пустая
            				lastScannerTime = 0L;
            			}
	    			} catch (Exception e) {
	    			}
        			
	    			try {
	    				if (lastScannerTime > 0){
		    				try {
		    					if (cursor != null)
		    	        		cursor.close();
		    	        	} catch (Exception e2) {
		    	        		e2.printStackTrace();
		    	        	}
		    					
		    				cursor = DBDB.query("mediafiles", new String[] {"path"}, "scantag=0", null, null, null, null);
		    				
		    				if (cursor != null && cursor.getCount() > 0){
		    					//Есть файлы с scantag=0 - нужно новое сканирование
		    					lastScannerTime = 0L;
		    				}
	    				}
	        				
    				} catch (Exception e) {
    				}
	    			
	    			try {
	    	    		try {
	    		    		if (cursor != null)
	    		    			cursor.close();
	    		    	} catch (Exception e2) {
	    		    		e2.printStackTrace();
	    		    	}
	    	    		    	    		
	    		    	try {
	    					if (DBDB != null)
	    						DBDB.close();
	    				} catch (Exception e2) {
	    					e2.printStackTrace();
	    				}
	    	    		    	    		
	    		    	try {
	    		    		if (dbMediaFiles != null)
	    		    			dbMediaFiles.close();
	    		    	} catch (Exception e2) {
	    					e2.printStackTrace();
	    				}
	    			} catch (Exception e2) {
	    			}
        			
        		}
        	}
        	
        	if (lastScannerTime > 0){        	
	        	try {
	        		//Проверка изменения свободного места как признак появления новых файлов
	        		
					//check SD card
					StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
					
					long availableBlocks = stat.getAvailableBlocks();
					
					long timeDifference = availableBlocks - preferences.getLong("scanerMediaFilesSize", 0);
					
					// A change of more than 100 free blocks either way on external storage counts
					// as changed files. The stored block count is refreshed only when that
					// threshold is crossed, so small drifts add up until they exceed 100.
					if (timeDifference > 100 || timeDifference < -100){
						//Чтото с файлами изменилось
						lastScannerTime = 0L;
						
						preferences.edit().putLong("scanerMediaFilesSize", availableBlocks).commit();
					}
				} catch (Throwable e2) {
					e2.printStackTrace();
				}
			}
        	
        	if (lastScannerTime > 0){
	        	try {
	    	    	// 36000 s is 10 hours. An unchanged library scanned more recently than that is
	    	    	// left alone.
	    	    	if ((System.currentTimeMillis() / 1000) - lastScannerTime < 36000){
	    	    		return;
	    	    	}
				} catch (Throwable e2) {
					e2.printStackTrace();
				}
        	}
        	
        	Long ltmp = null;
        	ltmp = System.currentTimeMillis() / 1000;
        	
        	try {
            	// The time is stored before the thread starts. A scan that is already running, or
            	// one that fails, still postpones the next unforced scan by 10 hours.
            	preferences.edit().putLong("scanerMediaFilesTime", ltmp).commit();
			} catch (Exception e) {
			}
        	 
        	// At most one scan thread runs at a time. A call while it is alive only updates the
        	// stored time.
        	if (scanerMediaFilesThread == null || !scanerMediaFilesThread.isAlive())
        	{
        		scanerMediaFilesThread = new Thread(new scanerMediaFilesThread(context));
        		scanerMediaFilesThread.start();
        	}
		} catch (Throwable e2) {
			e2.printStackTrace();
		}
        
    }
	
	public static boolean isVideo(String sPath)
    {
		setLogAll("PlayerDreams::Load", "isVideo");
		
		try {
			setLog("PlayerDreams::Load", "isVideo");
			setLog("PlayerDreams::Load", sPath);
			setLog("PlayerDreams::Load", FileHelper.getMimeType(sPath).toLowerCase());
			
			// Any throwable, including one from getMimeType, makes the result false.
			if (FileHelper.getMimeType(sPath).toLowerCase().startsWith("video")){
				setLog("PlayerDreams::Load", "true");
			}
			
			
			if (FileHelper.getMimeType(sPath).toLowerCase().startsWith("video")){
				return true;
			}else{
				return false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;	
    }
	
	public static void syncPlayer(Context context, String path, String dateAdd, String dateEdit, long isTag)
    {
		
        setLog("PlayerDreams::Load", "syncPlayer");

        try {
        	// Runs only when syncing is on and prefEmail is non-empty.
        	if (prefSync){
        		if (prefEmail != null){
        			if (prefEmail.length() >0){
        	    		Long ltmp = System.currentTimeMillis();
        	        	
        	        	// The same millisecond value is saved as syncLastDate and handed to the
        	        	// thread, so both agree. It is saved before dateEdit.toLowerCase() runs,
        	        	// so a null dateEdit still updates syncLastDate but starts no thread.
        	        	PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("syncLastDate", ltmp).commit();
        	        	
            			Thread mythred = new Thread(new syncPlayerThread(path, dateAdd, dateEdit.toLowerCase(), isTag, String.valueOf(ltmp)));
                		mythred.start();
            		}
        		}
        	}
		} catch (Throwable e2) {
			e2.printStackTrace();
		}
    }
	
	static public void updatePathForDB(Context context, String oldPath, String path, String newName)
    {
		
		DBMediaFiles dbMediaFiles = null;
        SQLiteDatabase DBDB = null;
        
		try {
			dbMediaFiles = new DBMediaFiles(context);
			DBDB = dbMediaFiles.getWritableDatabase();
			
			ContentValues cv = new ContentValues();
			cv.put("path", path);
			cv.put("name", newName);
			
			// Prefix match: every mediafiles row whose path begins with oldPath gets this same
			// path and name. Single quotes are doubled to keep the SQL literal valid. The playlist
			// tables below use an exact match.
			DBDB.update("mediafiles", cv, "path LIKE '" + oldPath.replace("'", "''") + "%'", null);
		} catch (Throwable e) {
		}
		
		try {
	    	try {
				if (DBDB != null)
					DBDB.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	try {
	    		if (dbMediaFiles != null)
	    			dbMediaFiles.close();
	    	} catch (Exception e) {
				e.printStackTrace();
			}
	    	
	    	try {
				final DBEditPlaylist dbEditPlaylist = new DBEditPlaylist(context);
				final SQLiteDatabase DBEditPlaylist;
		    	
				try {
					DBEditPlaylist = dbEditPlaylist.getWritableDatabase();
		    	
					try {
						ContentValues cv = new ContentValues();
						cv.put("path", path);
						cv.put("name", newName);
						DBEditPlaylist.update("editplaylist", cv, "path=?", new String[] { oldPath });
				    } catch (Exception e) {
						e.printStackTrace();
					}
		        
					if (DBEditPlaylist != null)
						DBEditPlaylist.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		        
				if (dbEditPlaylist != null)
					dbEditPlaylist.close();
			} catch (Exception e) {
			}
	    	
	    	try {
				final DBPlaylist dbPlaylist = new DBPlaylist(context);
				final SQLiteDatabase DBPlaylist;
		        
				try {
					DBPlaylist = dbPlaylist.getWritableDatabase();
		        
					try {
						ContentValues cv = new ContentValues();
						cv.put("path", path);
						cv.put("name", newName);
						DBPlaylist.update("playlist", cv, "path=?", new String[] { oldPath });
				    } catch (Exception e) {
						e.printStackTrace();
					}
				    
					if (DBPlaylist != null)
						DBPlaylist.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				if (dbPlaylist != null)
					dbPlaylist.close();
			} catch (Exception e) {
			}
	    	
	    	
			try {
				// Lets the system media scanner index the file at its new path.
				MediaScannerConnection.scanFile(context, new String[] { path }, null,
			            new MediaScannerConnection.OnScanCompletedListener() {
			        public void onScanCompleted(String path, Uri uri) {
			        }
			    });
			} catch (Throwable e) {
			}
			
			// The in-memory lists compare case-insensitively, unlike the database updates above.
			if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0){
				for (int i = 0; i < ServiceMainPlayer.rowMainList.size(); i++){
					try {
						if (ServiceMainPlayer.rowMainList.get(i).absolutePath.equalsIgnoreCase(oldPath)){
							ServiceMainPlayer.rowMainList.get(i).absolutePath = path;
							ServiceMainPlayer.rowMainList.get(i).name = newName;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			if (ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0){		
				for (int i = 0; i < ServiceFolderPlayer.rowSong.size(); i++){
					try {
						if (ServiceFolderPlayer.rowSong.get(i).absolutePath.equalsIgnoreCase(oldPath)){
							ServiceFolderPlayer.rowSong.get(i).absolutePath = path;
							ServiceFolderPlayer.rowSong.get(i).name = newName;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
	
	static public void updateTimeForDB(Context context, String path, int miliseconds, String time)
    {
		DBMediaFiles dbMediaFiles = null;
        SQLiteDatabase DBDB = null;
        
		try {
			dbMediaFiles = new DBMediaFiles(context);
			DBDB = dbMediaFiles.getWritableDatabase();
						
			ContentValues cv = new ContentValues();
			cv.put("time", miliseconds);
			// mediafiles stores the duration as int milliseconds. The playlist tables get the time
			// string instead.
			DBDB.update("mediafiles", cv, "path='" + path.replace("'", "''") + "'", null);
		} catch (Throwable e) { }
		
		try {
	    	try {
				if (DBDB != null)
					DBDB.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	try {
	    		if (dbMediaFiles != null)
	    			dbMediaFiles.close();
	    	} catch (Exception e) {
				e.printStackTrace();
			}
	    	
	    	try {
				final DBEditPlaylist dbEditPlaylist = new DBEditPlaylist(context);
				final SQLiteDatabase DBEditPlaylist;
		    	
				try {
					DBEditPlaylist = dbEditPlaylist.getWritableDatabase();
		    	
					try {
						ContentValues cv = new ContentValues();
						cv.put("time", time);
						DBEditPlaylist.update("editplaylist", cv, "path=?", new String[] { path });
				    } catch (Exception e) {
						e.printStackTrace();
					}
		        
					if (DBEditPlaylist != null)
						DBEditPlaylist.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		        
				if (dbEditPlaylist != null)
					dbEditPlaylist.close();
			} catch (Exception e) {
			}
	    	
	    	try {
				final DBPlaylist dbPlaylist = new DBPlaylist(context);
				final SQLiteDatabase DBPlaylist;
		        
				try {
					DBPlaylist = dbPlaylist.getWritableDatabase();
		        
					try {
						ContentValues cv = new ContentValues();
						cv.put("time", time);
						DBPlaylist.update("playlist", cv, "path=?", new String[] { path });
				    } catch (Exception e) {
						e.printStackTrace();
					}
				    
					if (DBPlaylist != null)
						DBPlaylist.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				if (dbPlaylist != null)
					dbPlaylist.close();
			} catch (Exception e) {
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
	public static void setUriToKeyInt(final Context context)
    {
		
        setLog("PlayerDreams::Load", "setUriToKeyInt");

        try {
			// The tree URI is read from preferences once and then cached. A missing preference or
			// a null preferences field throws and is caught below.
			if (uriToKeyInt == null)
				uriToKeyInt = Uri.parse(preferences.getString("key_internal_uri_extsdcard", null));
			
			// Persists the read and write grant on the SD tree so it survives restarts.
			context.getContentResolver().takePersistableUriPermission(uriToKeyInt, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
	
	public static void createNewFolder(final Context context, String folderName, File parentFolder)
    {
		
        setLog("PlayerDreams::Load", "createNewFolder");

        // A null or empty name, or a null parent, does nothing.
        if (folderName != null){
	        try {
				if (!folderName.equals("") && parentFolder != null){
					File newFolder = new File(parentFolder, folderName);
					
					try {
						// Plain creation is tried first. The document tree is used only if that
						// fails and an SD tree URI was granted, and then mkdirs is retried.
						if (!newFolder.exists())
							newFolder.mkdirs();
					} catch (Throwable e2) {
						e2.printStackTrace();
					}
					
					//Не получилось обычным способом - создаём через доступ к SD
					try {
						if (!newFolder.exists() && preferences.getString("key_internal_uri_extsdcard", null) != null){
							try {
								setUriToKeyInt(context);
								
								getDocumentFile(context, parentFolder, false, true).createDirectory(folderName);
							} catch (Throwable e2) {
								e2.printStackTrace();
							}
						}
					} catch (Throwable e2) {
						e2.printStackTrace();
					}
					
					if (!newFolder.exists())
						newFolder.mkdirs();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
        }
    }
	
	static public void moveFileToNewFolder(final Context context, File section, File pathFolder, final boolean isCopy)
    {
		
        setLog("PlayerDreams::Load", "moveFileToNewFolder");

        try {
			// pathFolder is the target file. The order is: copy through the granted SD tree,
			// rename when moving, plain stream copy, then delete the source if the sizes match.
			// Each copy step runs only while the target still does not exist.
			if (section != null)
			if (section.exists() && !pathFolder.exists())
			{
				@SuppressWarnings("unused")
				long lFileSize = 0;
				try {
					lFileSize = section.length();
				} catch (Throwable e2) {
				}
				
				if (preferences.getString("key_internal_uri_extsdcard", null) != null){
					DocumentFile df = null;
					try {
							setUriToKeyInt(context);
							
							df = getDocumentFile(context, pathFolder, false, true);
							
							if (df != null)
								copyFile(context, section, df);
					} catch (Throwable e2) {
							e2.printStackTrace();
					}
				}
				
				if (section.exists() && !pathFolder.exists() && !isCopy){
					try {
						// The rename keeps the source file name inside the target's parent folder.
						section.renameTo(new File(pathFolder.getParent(), section.getName()));
					} catch (Throwable e2) {
						e2.printStackTrace();
					}
				}
				
				
				if (section.exists() && !pathFolder.exists()){
					try {
						copyFile(section, pathFolder);
					} catch (Throwable e2) {
						e2.printStackTrace();
					}
				}
				
				if (!isCopy){
					isExistToDelete(context, pathFolder, section);
				}
				
				//Не все файлы перемещены - запросить доступ на запись на SD
				if (!isCopy){
					// A move that left the source in place and produced no target asks the user
					// for SD write access, on API 19 and later only.
					if (section.exists()){
						if (!pathFolder.exists()){
							if (SDK_INT >= 19){
								writeSDQuery(context);
							}
						}
					}
				}
			
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Only IOException is caught here. Other exceptions, such as one from the FileOutputStream
	 * cast, reach the caller.
	 */
	public static void copyFile(final Context context, final File sourceLocation, DocumentFile targetLocation)
	{
		
		setLog("PlayerDreams::Load", "copyFile");
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		
		try {
			inStream = new FileInputStream(sourceLocation);
			outStream = (FileOutputStream) context.getContentResolver().openOutputStream(targetLocation.getUri());
	
			FileChannel inChannel = inStream.getChannel();
		    FileChannel outChannel = outStream.getChannel();
		    inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
	        try {
	            if (inStream != null) {
	                inStream.close();
	            }
	            if (outStream != null) {
	                outStream.close();
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
		
		return;
	}
	
	static public void copyFile(File sourceLocation , File targetLocation)
    {
		
        setLog("PlayerDreams::Load", "copyFile");

        try {
        	
			// Never overwrites: an existing target makes this a no-op. The target is created
			// empty, then filled in 8 KB chunks.
			if (targetLocation != null)
			if (!targetLocation.exists())
			{
				targetLocation.createNewFile();
				
				FileInputStream in = new FileInputStream(sourceLocation);
				FileOutputStream out = new FileOutputStream(targetLocation);
				
				try {
					// Copy the bits from input stream to output stream
					byte[] buf = new byte[8192];
					int len;
					try {
						while ((len = in.read(buf)) != -1){
							try {
								out.write(buf, 0, len);
							} catch (Throwable e) {
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				try {
					in.close();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }

	static public void isExistToDelete(final Context context, File targetLocation, File sourceLocation){
		
        setLog("PlayerDreams::Load", "isExistToDelete");

        try {
			if (targetLocation != null)
			if (targetLocation.exists() && sourceLocation != null)
			if (sourceLocation.exists() && targetLocation.length() == sourceLocation.length())
			{
				//Удаляем исходный файл
				try {
					sourceLocation.delete();
				} catch (Throwable e2) {
					e2.printStackTrace();
				}
				
				// If the plain delete left the file in place, deletion is retried through the SD
				// document tree.
				if (sourceLocation != null)
	    		if (sourceLocation.exists()){
	    			try {
						if (preferences.getString("key_internal_uri_extsdcard", null) != null){
							DocumentFile df = null;
							try {
									setUriToKeyInt(context);
									
									df = getDocumentFile(context, sourceLocation, false, true);
									
									if (df != null)
										df.delete();
							} catch (Throwable e2) {
									e2.printStackTrace();
							}
						}
					} catch (Throwable e2) {
						e2.printStackTrace();
					}
	    		}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	private static void writeSDQuery(final Context context)
    {
		
        setLog("PlayerDreams::Load", "writeSDQuery");

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	try {
		            switch (which){
		            case DialogInterface.BUTTON_POSITIVE:
		            	writeSDOK(context);
		                break;
		            case DialogInterface.BUTTON_NEGATIVE:
		                dialog.dismiss();
		                break;
		            }
				} catch (Throwable e) {
					e.printStackTrace();
				}
		    }
		};
		 
		// Nothing here is caught. Failures reach the catch in moveFileToNewFolder.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.dialogWriteSDTitle));
		builder.setMessage(context.getString(R.string.dialogWriteSDText)).setPositiveButton(android.R.string.yes, dialogClickListener)
		    .setNegativeButton(android.R.string.no, dialogClickListener).show();
    }
	
	//вызывается из диалога
	
	private static void writeSDOK(final Context context){
		
        setLog("PlayerDreams::Load", "writeSDOK");

        try {
			if (Main.getInstance() != null){
				// Request code 4 identifies the folder-tree pick in onActivityResult. Main is
				// preferred over OpenFolder.
				Main.getInstance().startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 4);
			}else if (OpenFolder.getInstance() != null){
				OpenFolder.getInstance().startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 4);
			}
        } catch (Throwable e){
        	e.printStackTrace();
        }
	}

    public synchronized static void startMiddleGC(){
        setLogGGC("PlayerDreams::Load", "startMiddleGC");

        try {
            // 5*6000 is 30000 ms, i.e. 30 seconds. On the first call, or within 30 s of the last
            // immediate run, collection runs now and restarts the window. Later calls only
            // schedule one delayed run.
            if (lTimeOldGC == 0 || lTimeOldGC + (5*6000) > System.currentTimeMillis()){
                lTimeOldGC = System.currentTimeMillis();

                isGC = true;
                try {
                    myGC();
                } catch (Exception e){
                }
            }else {
                if (!isGC){
                    isGC = true;



                    // new Handler() needs a Looper on the calling thread. Without one it throws,
                    // the catch below clears isGC, and nothing is scheduled.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                myGC();
                            } catch (Exception e){
                            }
                        }
                    }, 5*6000);
                }
            }
        } catch (Exception e) {
            isGC = false;
        }
    }

    public synchronized static void startGC(){
		setLogGGC("PlayerDreams::Load", "startGC");

        try {
            // Within 10 s of the last run, one run is deferred by 10 s. isTimeOldGC keeps a second
            // deferral from being queued meanwhile.
            if (lTimeOldGC != 0 && lTimeOldGC + (10*1000) >= System.currentTimeMillis()){
                if (!isTimeOldGC && !isGC){
                    isGC = true;
                    isTimeOldGC = true;


                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                lTimeOldGC = System.currentTimeMillis();
                                myGC();
                                isTimeOldGC = false;
                           } catch (Throwable e){
                            }
                        }
                    }, 10*1000);
                }
            }else {
                lTimeOldGC = System.currentTimeMillis();

                isGC = true;
                try {
                    myGC();
                } catch (Exception e){
                }
            }
        } catch (Exception e) {
            isGC = false;
        }
    }

    public synchronized static void startFastGC(){
        setLogGGC("PlayerDreams::Load", "startFastGC");

        try {
            // Same scheme as startMiddleGC, with a 5 s window.
            if (lTimeOldGC == 0 || lTimeOldGC + (5*1000) > System.currentTimeMillis()){
                lTimeOldGC = System.currentTimeMillis();

                isGC = true;

                try {
                    myGC();
                } catch (Exception e){
                }
            }else {

                if (!isGC){
                    isGC = true;


                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                myGC();
                            } catch (Exception e){
                            }
                        }
                    }, 5*1000);
                }
            }
        } catch (Exception e) {
            isGC = false;
        }
    }

    /**
     * Not synchronized and skips every time check: it always flags and collects at once.
     */
    public static void startSuperFastGC(){
        setLogGGC("PlayerDreams::Load", "startSuperFastGC");

        try {

            isGC = true;
        } catch (Exception e) {
            isGC = false;
            return;
        }

        try {

            myGC();
        } catch (Exception e){ }
    }

	public static void myGC(){
        setLogGGC("PlayerDreams::Load", "myGC");

        try {
            // Collects only when a caller set isGC. The flag is cleared either way, so a delayed
            // run whose flag an immediate run already consumed does nothing.
            if (isGC){
                setLogGGC("PlayerDreams::Load", "=====myGC=====");

                isGC = false;
                Runtime.getRuntime().gc();
                System.gc();
            }

            isGC = false;
        } catch (Exception e) {

            isGC = false;
        }
    }
}
