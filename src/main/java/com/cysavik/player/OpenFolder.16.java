package com.cysavik.player;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.TextView;
import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OpenFolder extends Activity {
    public AdapterForSong adapterSong;
    public static Handler handlerSeekBar = null;
    public static Runnable runnableSeekBar = null;
    
    public static ArrayList<RowFiles> rowCurrentFiles=null;
    public static int CODE_MP_FOLDER=2;
    private TextView txtTimeAll;
    
    public AdapterForSongSmall adapterSongSmall;
    
	/**
	 * Pending callbacks are removed before the handler and runnable are nulled, because once
	 * nulled the runnable can no longer be named for removal and would keep firing. Each adapter
	 * has its own try, so a failure on the first still lets the second be cleared.
	 */
	private void nullSongAdapterThread() {
		try {
			try {
				if(adapterSong!=null) {
					if(adapterSong.hUpdateAdapterSong!=null) adapterSong.hUpdateAdapterSong.removeCallbacks(adapterSong.rUpdateAdapterSong);
				}
		    } catch (Exception ex) { }
			if(adapterSong!=null) {
				adapterSong.hUpdateAdapterSong=null;
				adapterSong.rUpdateAdapterSong=null;
			}
	    } catch (Throwable ex) {ex.printStackTrace();}
		try {
			try {
				if(adapterSongSmall!=null) {
					if(adapterSongSmall.hUpdateAdapterSong!=null) adapterSongSmall.hUpdateAdapterSong.removeCallbacks(adapterSongSmall.rUpdateAdapterSong);
				}
			} catch (Exception ex) { }
			if(adapterSongSmall!=null) {
				adapterSongSmall.hUpdateAdapterSong=null;
				adapterSongSmall.rUpdateAdapterSong=null;
			}
		} catch (Throwable ex) {ex.printStackTrace();}
	}
	
	/**
	 * Returns false when the song list is null, empty or shorter than position. A negative
	 * position throws inside the try and also yields false.
	 */
	boolean isFavoriteSong(int position) {
    	Load.setLog("PlayerDreams::OpenFldr", "setFavorite");
    	try {
    		if(ServiceFolderPlayer.rowSong!=null) {
    			if(ServiceFolderPlayer.rowSong.size()>0) {
    				if(ServiceFolderPlayer.rowSong.size()>position) {
    					return isFavorite(ServiceFolderPlayer.rowSong.get(position).absolutePath);
    				}
    			}
    		}
    	} catch (Throwable ex) {ex.printStackTrace();}
    	return false;
	}
	
	@SuppressWarnings("resource")
	boolean isFavorite(String path) {
    	Load.setLog("PlayerDreams::OpenFldr", "setFavorite");
    	try {
    		if(path!=null) {
    			if(path.length()>0) {
    		    	try {
		    			DBEditPlaylist dbEditPlaylist=new DBEditPlaylist(this);
		    			try {
		    				SQLiteDatabase database = dbEditPlaylist.getReadableDatabase();
		    				try {
			    				if(database!=null) {
			    					Cursor cursor;
			    					// Single quotes in the path are doubled to keep the SQL
			    					// literal intact, so "Don't" becomes "Don''t".
			    					cursor = database.query("editplaylist", null, "playlist='"+this.getString(R.string.dialogEditPlaylistFavorite)+"' AND path='"+path.replace("'", "''")+"'", null, null, null, null);
			    					if(cursor!=null) {
			    						if(cursor.getCount()>0) {
			    							// This early return must close the cursor, database
			    							// and helper itself, because the closes further down
			    							// are skipped.
			    							try {
			    								cursor.close();
			    								cursor=null;
			    								database.close();
			    								database=null;
											    dbEditPlaylist.close();
			    							} catch (Throwable ex) { ex.printStackTrace(); }
			    							return true;
			    						}
			    					}
			    					if(cursor!=null) { cursor.close(); cursor=null; }
			    				}
			    			} catch (Exception ex) { }
		    				if(database!=null) { database.close(); database=null; }
		    			} catch (Exception ex) { }
		    			dbEditPlaylist.close();
		    	    } catch (Throwable ex) { ex.printStackTrace(); }
    			}
    		}
    	} catch (Throwable ex) { 
    		ex.printStackTrace();
    	}
    	return false;
	}
	
	/**
	 * Toggles the song in the Favorite playlist: it inserts a row when absent and deletes it when
	 * present. The adapter is refreshed so the row redraws.
	 */
	private void setFavoriteSong(int position) {
    	Load.setLog("PlayerDreams::OpenFldr", "setFavorite");
    	try {
    		if(ServiceFolderPlayer.rowSong!=null) {
    			if(ServiceFolderPlayer.rowSong.size()>0) {
    				if(ServiceFolderPlayer.rowSong.size()>position) {
    					
    					if(!isFavorite(ServiceFolderPlayer.rowSong.get(position).absolutePath)) {
    						try {
				    			DBEditPlaylist dataBaseNowPlayingList=new DBEditPlaylist(this);
				    			try {
				    				SQLiteDatabase database = dataBaseNowPlayingList.getReadableDatabase();
				    				try {
					    				if(database!=null) {
					    					ContentValues cv = new ContentValues();
					    					cv.put("playlist", this.getString(R.string.dialogEditPlaylistFavorite));
							    			cv.put("name", ServiceFolderPlayer.rowSong.get(position).name);
							    			cv.put("path", ServiceFolderPlayer.rowSong.get(position).absolutePath);
							    			cv.put("type", Main.getFileType(ServiceFolderPlayer.rowSong.get(position).fileName));
							    			cv.put("time", ServiceFolderPlayer.rowSong.get(position).time);
							    			cv.put("cache", ServiceFolderPlayer.rowSong.get(position).cache);
							    			database.insert("editplaylist", null, cv);
							    			try {
							    				if(adapterSong!=null) {
							    					adapterSong.notifyDataSetChanged();
							    				}
							    			} catch (Throwable ex) {ex.printStackTrace();}
					    				}
				    				} catch (Exception ex) {}
					    			if(database!=null) { database.close(); database=null; }
				    			} catch (Exception ex) {}
				    			dataBaseNowPlayingList.close();
				    	    } catch (Throwable ex) { ex.printStackTrace(); }
    					} else {

    						try {
				    			DBEditPlaylist dataBaseNowPlayingList=new DBEditPlaylist(this);
				    			try {
				    				SQLiteDatabase database = dataBaseNowPlayingList.getReadableDatabase();
				    				try {
					    				if(database!=null) {
							    			// Bound arguments are used here, so the path needs no
							    			// quote escaping.
							    			database.delete("editplaylist", "playlist=? AND path=?", new String[]{this.getString(R.string.dialogEditPlaylistFavorite), ServiceFolderPlayer.rowSong.get(position).absolutePath});
							    			try {
							    				if(adapterSong!=null) {
							    					adapterSong.notifyDataSetChanged();
							    				}
							    			} catch (Throwable ex) {ex.printStackTrace();}
					    				}
				    				} catch (Exception ex) {}
					    			if(database!=null) { database.close(); database=null; }
				    			} catch (Exception ex) {}
				    			dataBaseNowPlayingList.close();
				    	    } catch (Throwable ex) { ex.printStackTrace(); }
    					
    					}

    				}
    			}
    		}
    	} catch (Throwable ex) {ex.printStackTrace();}
	}
	
	/**
	 * Index of the one expanded row, or -1 when none is open.
	 */
	private int nowSelectSongPosition;
	/**
	 * At most one row is expanded at a time. A negative position collapses every row.
	 */
	private void setSelectSongOnOff(int position) {
    	try {
			// The previously open row is collapsed first. When the index is -1 the lookup throws
			// inside the inner try and the toggle below still runs.
			if(position!=nowSelectSongPosition) {
		    	try {
		    		if(ServiceFolderPlayer.rowSong!=null) {
						if(ServiceFolderPlayer.rowSong.size()>0) {
							if(ServiceFolderPlayer.rowSong.size()>nowSelectSongPosition) {
								ServiceFolderPlayer.rowSong.get(nowSelectSongPosition).isMore=false;
								nowSelectSongPosition=-1;
							}
						}
					}
				} catch (Throwable ex) {ex.printStackTrace();}
			}
	    	if(position>=0) {
	    		if(ServiceFolderPlayer.rowSong!=null) {
					if(ServiceFolderPlayer.rowSong.size()>0) {
	    				if(ServiceFolderPlayer.rowSong.size()>position) {
	    					// Tapping the open row again closes it.
	    					if(ServiceFolderPlayer.rowSong.get(position).isMore) {
	    						ServiceFolderPlayer.rowSong.get(position).isMore=false;
	    						nowSelectSongPosition=-1;
	    					} else {
	    						ServiceFolderPlayer.rowSong.get(position).isMore=true;
	    						nowSelectSongPosition=position;
	    					}
			    			if(adapterSong!=null) {
			    				adapterSong.notifyDataSetChanged();
			    			}
		    			}
				    }
				}
	    	} else {
				if(ServiceFolderPlayer.rowSong!=null) {
					if(ServiceFolderPlayer.rowSong.size()>0) {
						try {
							int ss=ServiceFolderPlayer.rowSong.size();
							for(int i=0;i<ss;i++) {
								ServiceFolderPlayer.rowSong.get(i).isMore=false;
							}
				    	} catch (Throwable ex) {ex.printStackTrace();}
		    			if(adapterSong!=null) {
		    				adapterSong.notifyDataSetChanged();
		    			}
				    }
				}
	    	}
	    } catch (Throwable ex) {
	    	ex.printStackTrace();
	    }
    }
	
	/**
	 * With no player yet, this starts the first load instead of toggling.
	 */
	public void testPlayPause2() {
    	Load.setLog("PlayerDreams::OpenFldr", "testPlayPause2");
    	if(ServiceFolderPlayer.mediaPlayerFolder!=null) {
    		if(ServiceFolderPlayer.isPlay()) {
    			setPausePlayerFolderOn();
    		} else {
    			setPausePlayerFolderOff();
    		}
    	} else {
			ServiceFolderPlayer.createNextMPFolderFirstLoad(this, true);
        }
    }

	public void testPlayPause(String path) {
		testPlayPause(path, 0);
	}

    /**
     * Tapping the path that is playing stops playback entirely. Tapping another path switches to
     * it. Tapping the paused current path resumes it without reloading.
     */
    public void testPlayPause(String path, int startMilliSec) {
    	Load.setLog("PlayerDreams::OpenFldr", "testPlayPause");
    	if(ServiceFolderPlayer.mediaPlayerFolder!=null && ServiceFolderPlayer.mediaPlayerFolder.isPlaying()) {
			if(path!=null && path.length()>0) {
				if(path.equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
					try {
		            	if(ServiceFolderPlayer.mediaPlayerFolder!=null) {
		            		try {
		            			ServiceFolderPlayer.mediaPlayerFolder.pause();
		            		} catch (Exception ex) { ex.printStackTrace(); }
		            	}
					} catch (Throwable ex) { 
						ex.printStackTrace(); 
					}
					try {
						// The position is saved in whole seconds, so 83500 ms becomes 83.
						Load.syncPlayer(this, "folderplayer", "", path, ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition()/1000);
					} catch (Throwable ex) {ex.printStackTrace();}
					new ServiceFolderPlayer.mpStopAsynk().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
					try { Load.resetWakeLock(new WeakReference<Context>(this).get()); } catch (Throwable ex) {ex.printStackTrace();}
					try {
						stopService(new Intent(this, ServiceFolderPlayer.class));
					} catch (Exception ex) { } catch (VerifyError ex) { }
					// Cleared so the next tap on the same path starts a new player rather than
					// resuming.
					ServiceFolderPlayer.absolutePathForPlay="";
					autoStatusPlayButton();
					cancelNotification(this, true);
					clearMPlayerFolderControl();
				} else {
					ServiceFolderPlayer.absolutePathForPlay=path;
					cancelNotification(this, false);
					Load.HISTORY_MANUAL=true;
					createMP(path, "play", startMilliSec);
				}
			}
		} else {
			// The comparison ignores case, as on the playing branch above.
			if(ServiceFolderPlayer.mediaPlayerFolder!=null && !ServiceFolderPlayer.mediaPlayerFolder.isPlaying()
					&& ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(path)) {
				ServiceFolderPlayer.mpStartAndVolumeUpStart();
			} else {
				ServiceFolderPlayer.absolutePathForPlay=path;
				Load.HISTORY_MANUAL=true;
				createMP(path, "play", startMilliSec);
			}
		}
	}
    
	public void setPausePlayerFolderOn() {
		Load.setLog("PlayerDreams::OpenFldr", "setPausePlayerFolderOn");
		try {
			setPausePlayerFolderOn(this, true);
		} catch (Exception ex) {}
	}

	public static void setPausePlayerFolderOn(Context context) {
		Load.setLog("PlayerDreams::OpenFldr", "setPausePlayerFolderOn::isNotifStop");
		try {
			setPausePlayerFolderOn(context, true);
		} catch (Throwable ex) { ex.printStackTrace(); }
	}
	/**
	 * Pauses the folder player, saves the position and refreshes the UI, lock screen and widget.
	 * isNotifStop chooses between removing the notification and updating it.
	 */
	public static void setPausePlayerFolderOn(Context context, boolean isNotifStop) {
		Load.setLog("PlayerDreams::OpenFldr", "setPausePlayerFolderOn::isNotifStop");
		try {
			// Incremented on every call, even when nothing is playing.
			ServiceFolderPlayer.id_createMPNewHandlerAsynk++;
			if(ServiceFolderPlayer.isPlay()) {

				ServiceFolderPlayer.mediaPlayerFolder.pause();

				try {
					Load.syncPlayer(context, "folderplayer", "", ServiceFolderPlayer.absolutePathForPlay, ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition()/1000);
				} catch (Throwable ex) {ex.printStackTrace();}
				try {
					ServiceFolderPlayer.mediaPlayerFolder.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
							// After an error while paused, completion must not start the next track
							ServiceFolderPlayer.mediaPlayerFolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer arg0) {
								}
							});
							// Returning false marks the error as unhandled, so MediaPlayer then
							// calls the completion listener. That is why a no-op completion
							// listener is installed just before.
							return false;
						}
					});
				} catch (Throwable ex) {ex.printStackTrace();}
				if(ServiceFolderPlayer.absolutePathForPlay!=null && !ServiceFolderPlayer.absolutePathForPlay.equals("")) {
					Load.voidHandlerSavePauseDB(context, new File(ServiceFolderPlayer.absolutePathForPlay), true);
				}
				try {
					if(getInstance()!=null) {
						getInstance().autoStatusPlayButton();
						getInstance().updateAdapterOpenFolder();
					}
				} catch (Throwable ex) {ex.printStackTrace();}
				try { Load.resetWakeLock(new WeakReference<Context>(context).get()); } catch (Exception ex) {}
				try {
					if(ScreenLock.getInstance()!=null) {
						if(ScreenLock.isScreenLockShow) {
							ScreenLock.getInstance().autoStatusPlayButton();
						}
					}
				} catch (Throwable ex) {ex.printStackTrace();}
				Load.setScreenLockActivity();

			}
			// When the notification is kept, the main player's service is used if that player is
			// playing, and the folder player's service otherwise.
			if(isNotifStop) {
				cancelNotification(context, true);
			} else {
				if(ServiceMainPlayer.isPlay()) {
					Load.updateNotificationPlayPauseUnRow(context, ServiceMainPlayer.iService);
					Load.updateNotificationUnRowUPDATE(context, ServiceMainPlayer.iService);
				} else {
					if (ServiceFolderPlayer.isPlay()) {
						Load.updateNotificationPlayPauseUnRow(context, ServiceFolderPlayer.iService);
						Load.updateNotificationUnRowUPDATE(context, ServiceFolderPlayer.iService);
					} else {
						Load.updateNotificationPlayPauseUnRow(context, ServiceFolderPlayer.iService);
						Load.updateNotificationUnRowUPDATE(context, ServiceFolderPlayer.iService);
					}
				}
			}
			Load.updateWidget(context, true);
			try {
				if(getInstance()!=null) {
					if(rowCurrentFiles!=null) {
						if(rowCurrentFiles.size()>0) {
							getInstance().clearMPlayerFolderControl();
						}
					}
				}
			} catch (Throwable ex) {ex.printStackTrace();}
		} catch (Exception ex) {}
	}
	
	public void setPausePlayerFolderOff() {
		Load.setLog("PlayerDreams::OpenFldr", "setPausePlayerFolderOff");
		try {
			setPausePlayerFolderOff(this);
		} catch (Throwable ex) {ex.printStackTrace();}
	}

	/**
	 * Does nothing while the phone ringer flag is set. If no player exists, one is rebuilt from
	 * the stored path at 0 ms, or the next track is tried when no path is stored.
	 */
	public static void setPausePlayerFolderOff(Context context) {
		Load.setLog("PlayerDreams::OpenFldr", "setPausePlayerFolderOff");
		if(Load.isPhoneRinger) return;
		if (ServiceFolderPlayer.mediaPlayerFolder != null) {

			ServiceFolderPlayer.mpStartAndVolumeUpStart();

			// Called after this player starts, so the other player is paused.
			setPauseOtherPlayer(context);
			try {
				// The non-short-circuit | evaluates both sides. The equalizer is rebound when the
				// stored id is not 2 or the audio session differs from the one recorded.
				boolean isNeedEqualizerRefresh= (Load.ID_FOR_PLAYER_AND_EQUALIZER_MP!=2) |
						(ServiceFolderPlayer.mediaPlayerFolder.getAudioSessionId() != Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB);
				if(isNeedEqualizerRefresh) {
					Load.ID_FOR_PLAYER_AND_EQUALIZER = ServiceFolderPlayer.mediaPlayerFolder.getAudioSessionId();
					RegisterProcedureNotAndroidLevel4.setEqualizer(context);
				}
			} catch (Exception ex) {}
			Load.updateNotificationPlayPauseUnRow(context, ServiceMainPlayer.iService);
			Load.updateNotificationUnRowUPDATE(context, ServiceMainPlayer.iService);
			updateNotification(context);
			try {
				if(getInstance()!=null) {
					if(getInstance().txtTimeAll!=null) {
						if(ServiceFolderPlayer.mediaPlayerFolder!=null) {
							getInstance().txtTimeAll.setText(Load.getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000));
						}
					}
				}
		    } catch (Throwable ex) {ex.printStackTrace();}
			
			// The old seek bar runnable is removed before a new updater starts, so two updaters
			// never run at once.
			try { 
				if(handlerSeekBar!=null) if(runnableSeekBar!=null) handlerSeekBar.removeCallbacks(runnableSeekBar);
			} catch (Exception ex) {}
			handlerSeekBar=null;
			runnableSeekBar=null;
			try {
				Load.count_updateNotificationProfOfMain = 0;
				seekBarProgressUpdaterThrows(context);
				if(getInstance()!=null) {
					getInstance().autoStatusPlayButton();
				}
		    } catch (Throwable ex) {ex.printStackTrace();}

			Load.updateWidget(context, true);
			Load.id_hPreferencesPauseAsynk++;

			new Load.SavePauseDBFolderPlayerNewAsync(context, ServiceFolderPlayer.absolutePathForPlay, ServiceFolderPlayer.id_NowFolderPlayer, 5000L)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);

			try { Load.setWakeLockAcquire(new WeakReference<Context>(context).get()); } catch (Exception ex) {}
			
	    } else {
	    	if (ServiceFolderPlayer.absolutePathForPlay!=null && ServiceFolderPlayer.absolutePathForPlay.length()>0) {
				createMPNew(context, ServiceFolderPlayer.absolutePathForPlay, "play", 0, false);
			} else {
				// The error counter grows before moving on, so createNextMPFolder sees the failed
				// attempt.
				ServiceFolderPlayer.iMPNextError++;
				ServiceFolderPlayer.createNextMPFolder(context, true);
			}
		}
		try {
			Load.registerHeadsetReceiverCTXTest(context, true);
		} catch (Throwable ex) {ex.printStackTrace();}
		try {
			if(ScreenLock.getInstance()!=null) {
				if(ScreenLock.isScreenLockShow) {
					ScreenLock.getInstance().autoStatusPlayButton();
				}
			}
		} catch (Throwable ex) {ex.printStackTrace();}
		Load.setScreenLockActivity();
	}

    /**
     * Stops any current playback, then plays the first song as CODE_MP_FOLDER 2. With a null or
     * empty list it only stops.
     */
    public static void autoPlayMPlayerForSong(Context context) {
    	Load.setLog("PlayerDreams::OpenFldr", "autoPlayMPlayerForSong");
   		if(ServiceFolderPlayer.mediaPlayerFolder!=null) {
	        ServiceFolderPlayer.mpStopAndReset(context);
	        cancelNotification(context, false);
        }
        if(ServiceFolderPlayer.rowSong!=null) {
	        if(ServiceFolderPlayer.rowSong.size()>0) {
			    CODE_MP_FOLDER=2;
				ServiceFolderPlayer.absolutePathForPlay=ServiceFolderPlayer.rowSong.get(0).getAbsolutePath();
				createMPNew(context, ServiceFolderPlayer.absolutePathForPlay, "play", 0, false);
			}
		}
    }

	/**
	 * Same as the song variant, but plays the first folder entry as CODE_MP_FOLDER 1 through the
	 * instance createMP.
	 */
	public void autoPlayMPlayerForFolder() {
    	Load.setLog("PlayerDreams::OpenFldr", "autoPlayMPlayerForFolder");
	    if(ServiceFolderPlayer.mediaPlayerFolder!=null) {
	    	ServiceFolderPlayer.mpStopAndReset(this);
	        cancelNotification(this, false);
	    }
        if(ServiceFolderPlayer.rowFolder!=null) {
	        if(ServiceFolderPlayer.rowFolder.size()>0) {
		        CODE_MP_FOLDER=1;
                ServiceFolderPlayer.absolutePathForPlay=ServiceFolderPlayer.rowFolder.get(0).getAbsolutePath();
				createMP(ServiceFolderPlayer.absolutePathForPlay, "play", 0);
		    }
		}
    }

}
