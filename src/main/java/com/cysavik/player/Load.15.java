package com.cysavik.player;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.io.InputStream;

public class Load extends Activity {

	/**
	 * -1 means unknown. Used as the progress maximum for the main player.
	 */
	public static int mediaPlayerDuration = -1;
	
	/**
	 * 2 selects the folder view, 3 the song list. Any other value uses the main player list.
	 */
	public static int	prefActionMediaPlayer = 1;
	/**
	 * Path of the paused file. Empty means there is no saved pause to show.
	 */
	public static String savePauseForFile = "";
	/**
	 * Saved position in milliseconds. 0 or less means no time is shown.
	 */
	public static long savePauseForDuration = 0;
	
	/**
	 * Current repeat mode. It is compared with CODE_REPEATE_ONE and CODE_REPEATE_ON, and any other
	 * value shows the off icon. All of these are non-final, so the comparisons use their current
	 * values.
	 */
	public static int CODE_REPEATE = 1; 
	public static int CODE_REPEATE_ON = 1; 
	public static int CODE_REPEATE_ONE = 2;
	/**
	 * Separate from the mode. When repeat is on, 0 shows the plain icon and anything else shows
	 * the circle icon.
	 */
	public static int CODE_REPEATE_CIRCLE = 0;
	
	/**
	 * Current shuffle mode. It is compared with CODE_SHUFFLE_ON and CODE_SHUFFLE_BACK, and any
	 * other value shows the off icon.
	 */
	public static int CODE_SHUFFLE = 1; 
	public static int CODE_SHUFFLE_ON = 1; 
	public static int CODE_SHUFFLE_BACK = 2;
	
	/**
	 * Either this or Widget42.WIDGET_UPDATE_42 enables updateWidget42.
	 */
	public static boolean WIDGET_UPDATE_42 = false;
	/**
	 * When true, a "circle_" cover next to the cached cover is preferred if it exists.
	 */
	public static boolean prefCoverCircle = false;
	
    /**
     * Picks the data source by prefActionMediaPlayer: 2 reads rowFolder, 3 reads rowSong, anything
     * else reads ServiceMainPlayer.rowMainList. When nothing matches, setTextPause stays true and
     * the widget is reset to blanks at the end.
     */
    public static void updateWidget42(Context context, int position) throws NullPointerException {
    	setLogAll("PlayerDreams::Load", "updateWidget42");
        // Non-short-circuit OR, so both flags are always read. Either one being true is enough to
        // refresh the widget.
        if (Load.WIDGET_UPDATE_42 | Widget42.WIDGET_UPDATE_42) {
        		// -> repeat
    			if (Load.CODE_REPEATE == Load.CODE_REPEATE_ONE) {
    				Widget42.setButtRepeate(context, R.drawable.butt_repeat_one);
    			} else if (Load.CODE_REPEATE == Load.CODE_REPEATE_ON) {
    				if (Load.CODE_REPEATE_CIRCLE == 0) { 
    					Widget42.setButtRepeate(context, R.drawable.butt_repeat_on);
    				} else { 
    					Widget42.setButtRepeate(context, R.drawable.butt_repeat_circle);
    				}
    			} else {
    				Widget42.setButtRepeate(context, R.drawable.butt_repeat_off);
    			}
    			// -> shuffle
    			if (Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_ON) {
    				Widget42.setButtShuffle(context, R.drawable.butt_shuffle_on);
    			} else if (Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_BACK) {
    				Widget42.setButtShuffle(context, R.drawable.butt_shuffle_back);
    			} else {
    				Widget42.setButtShuffle(context, R.drawable.butt_shuffle_off);
    			}
    			
    			boolean setTextPause = true;
    			// -> set info for folder
    			if (Load.prefActionMediaPlayer == 2) {
    				boolean testEnd = true;
        			if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0) {
        				for (int i = 0; i < ServiceFolderPlayer.rowFolder.size(); i++) {
        						// rowFolder is a static field read afresh on every access. These
        						// re-checks keep get(i) in range if the list is replaced or
        						// shortened while the loop runs.
        						if (ServiceFolderPlayer.rowFolder != null) {
	    							if (i < ServiceFolderPlayer.rowFolder.size()) {
	    								if (ServiceFolderPlayer.rowFolder.get(i).getAbsolutePath()
	    										.equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
	    									if (ServiceFolderPlayer.isPlay()) {
		    		            				Widget42.setButtPlay(context, R.drawable.widget_pause);
		    		            			} else {
		    		            				Widget42.setButtPlay(context, R.drawable.widget_play);
		    		            			}
		    		            			Widget42.setText(
		    		            					context, 
		    		            					"", 
		    		            					ServiceFolderPlayer.rowFolder.get(i).getName(),  
		    		            					"",  
		    		            					""); 
	    									
		    		            			File file_cache = null;
	    									if (ServiceFolderPlayer.rowFolder.get(i).getCache() != null &&
	    											ServiceFolderPlayer.rowFolder.get(i).getCache().length() > 0) {
	    										file_cache = new File(ServiceFolderPlayer.rowFolder.get(i).getCache());
	    									} else {
	    										// No stored cache path, so derive one from the track
	    										// path. It is stored on the row only if the file
	    										// exists, so later calls skip the derivation. Rows
	    										// whose file is missing keep an empty cache and fall
	    										// through to the album art branch.
	    										file_cache = new File(getCacheForAbsolutePuth(ServiceFolderPlayer.rowFolder.get(i).absolutePath));
	    										if (file_cache.exists()) {
	    											ServiceFolderPlayer.rowFolder.get(i).setCache(file_cache.getAbsolutePath());
	    										}
	    									}
	    									
	    									// cover -> circle
	    									if (prefCoverCircle) {
	    										// The round cover is expected in the same folder,
	    										// named "circle_" plus the cover's name. If it is
	    										// absent, the square cover is kept. file_cache is
	    										// never null here because both branches above assign
	    										// it.
	    										File file_circle = new File(file_cache.getParent(), "circle_"+file_cache.getName());
	    										if (file_circle.exists()) {
	    											file_cache = file_circle;
	    										}
	    									}

	    				        			
	    				        			// Tests the row's cache string, not file_cache alone.
	    				        			// A derived path that did not exist was never stored,
	    				        			// so it leads to the album art branch instead.
	    				        			if (ServiceFolderPlayer.rowFolder.get(i).getCache() != null &&
	    				        					ServiceFolderPlayer.rowFolder.get(i).getCache().length() > 0 &&
	    									  	    file_cache.exists()) {
	    				        				try {
	    				        					Widget42.setButtPhoto(
	    				        						context, 
	    				        						null,
	    				        						file_cache,
	    				        						null);
	    				        				} catch (Exception e) {
	    				        					Widget42.setButtPhoto(
	    				        						context, 
	    				        						null,
	    				        						null, 
	    				        						null);
	    				        				} catch (OutOfMemoryError e) {
	    				        		        	// message
	    				        		        	toatsOutOfMemory(context);
	    				        					Widget42.setButtPhoto(
	    				        						context, 
	    				        						null,
	    				        						file_cache,
	    				        						null);
	    				        				}
	    				        			} else {
	    				        				if (ServiceFolderPlayer.rowFolder.get(i).getAlbumID() >= 0) {
	    					        				Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
	    					        				Uri uri = ContentUris.withAppendedId(sArtworkUri, ServiceFolderPlayer.rowFolder.get(i).getAlbumID());
	    					        				ContentResolver res = context.getContentResolver(); 
	    					        				InputStream in;
													try {
														in = res.openInputStream(uri);
	    					        				
	    					        					if (in != null) {
	    					        						Widget42.setButtPhoto(
	    					        							context, 
	    															null,
	    					        								null, 
	    					        								in);
	    					        					}
													} catch (Exception e) {
														Widget42.setButtPhoto(
	    					        								context, 
	    					        								null,
	    					        								null,
	    					        								null);
	    					        		        } catch (OutOfMemoryError e) {
		    					        		    	Widget42.setButtPhoto(
		    					        						context, 
		    					        						null,
		    					        						null, 
		    					        						null);
		    					        		    	// message
		    					        		    	toatsOutOfMemory(context);
		    					        		    }
												} else {
	    				        					Widget42.setButtPhoto(
	    				        						context, 
	    				        						null,
	    				        						null, 
	    				        						null);
	    				        				}
	    				        			}
	    				        			
	    				        			// A matching row was found, so the saved-pause text
	    				        			// below is skipped.
	    				        			testEnd = false;
	    				        			
	    				        			// Counts only rows of type 3 or 4, so folder and other
	    				        			// rows don't shift the shown position. type_3_4 is
	    				        			// that count up to and including row i. For types
	    				        			// [1,3,4,3] and i=2, type_3_4=2 and rows=3, shown as
	    				        			// "2" of "3". If row i is not type 3 or 4, it gets the
	    				        			// count of the qualifying rows before it.
	    				        			int type_3_4 = 0;
	    				        			int rows = 0;
	    				        			for (int k = 0; k < ServiceFolderPlayer.rowFolder.size(); k++) {
	    				        				if (ServiceFolderPlayer.rowFolder != null) {
	    				        					if (k < ServiceFolderPlayer.rowFolder.size()) {
    				        						boolean typeAlbumAudio = (ServiceFolderPlayer.rowFolder.get(k).getType() == 3);
    										    	typeAlbumAudio |= (ServiceFolderPlayer.rowFolder.get(k).getType() == 4);
    										    	if (typeAlbumAudio) {
    										    		rows++;
    										    	}
    										    	if (k == i) {
    										    		type_3_4 = rows;
    										    	}
	    				        					}
	    				        				}
	    				        			}
	    				        			Widget42.setPosition(
	    			        					context,
	    			        					String.valueOf(type_3_4),
	    			        					String.valueOf(rows)
	    			        				);
	    				        			// Stops at the first case-insensitive path match.
	    				        			// Later duplicates are never shown.
	    				        			break;
	    								} // if ServiceFolderPlayer.absolutePathForPlay equalsIgnoreCase
	    							}
        						}
        				}
        			} // ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0
        			// No row matched the playing path, so show the paused file instead.
        			// savePauseForDuration is in milliseconds and is divided by 1000 before
        			// formatting. Clearing setTextPause keeps the final blank reset from wiping
        			// this text. If savePauseForFile is empty, the reset still runs.
        			if (testEnd && Load.savePauseForFile.length() > 0) {
	    				Widget42.setText(
		            					context, 
		            					Load.savePauseForFile,
		            					"", 
		            					"",  
		            					""); 
	        			if (Load.savePauseForDuration > 0) {
	        				Widget42.setTextTime(
	        					context,  
	        					getTimeFormatHour(Load.savePauseForDuration / 1000),
	        					""); 
	        			}
	        			setTextPause = false;
	        		}
    			} else if (Load.prefActionMediaPlayer == 3) {
    				// -> set info for song
        			boolean testEnd = true;
        			if (ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0) {
        				for (int i = 0; i < ServiceFolderPlayer.rowSong.size(); i++) {
        					if (ServiceFolderPlayer.rowSong != null) {
        						if (i < ServiceFolderPlayer.rowSong.size()) {
        							// Same lookup as the folder branch. The shown position here is
        							// i+1 over the whole rowSong list, with no type filter.
        							if (ServiceFolderPlayer.rowSong.get(i).getAbsolutePath()
					    					.equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
        								if (ServiceFolderPlayer.isPlay()) {
	    		            				Widget42.setButtPlay(context, R.drawable.widget_pause);
	    		            			} else {
	    		            				Widget42.setButtPlay(context, R.drawable.widget_play);
	    		            			}
	    		            			Widget42.setText(
	    		            					context, 
	    		            					ServiceFolderPlayer.rowSong.get(i).getName(), 
	    		            					ServiceFolderPlayer.rowSong.get(i).getFileName(), 
	    		            					ServiceFolderPlayer.rowSong.get(i).getArtist(),  
	    		            					ServiceFolderPlayer.rowSong.get(i).getAlbum()); 
	    		            			
	    		            			File file_cache = null;
	    		            			if (ServiceFolderPlayer.rowSong.get(i).getCache() != null &&
	    										ServiceFolderPlayer.rowSong.get(i).getCache().length() > 0) {
	    									file_cache = new File(ServiceFolderPlayer.rowSong.get(i).getCache());
	    								} else {
	    									file_cache = new File(getCacheForAbsolutePuth(ServiceFolderPlayer.rowSong.get(i).absolutePath));
	    									if (file_cache.exists()) {
	    										ServiceFolderPlayer.rowSong.get(i).setCache(file_cache.getAbsolutePath());
	    									}
	    								}
	    		            			
	    		            			// cover -> circle
    			    					if (prefCoverCircle) {
    			    						File file_circle = new File(file_cache.getParent(), "circle_"+file_cache.getName());
    			    						if (file_circle.exists()) {
    			    							file_cache = file_circle;
    			    						}
    			    					}
	    				        			
	    								if (ServiceFolderPlayer.rowSong.get(i).getCache() != null &&
	    				        				!ServiceFolderPlayer.rowSong.get(i).getCache().equals("") &&
	    		    				   		  	    file_cache.exists()) {
	    				        			try {
	    				        				// widget
	    				        				Widget42.setButtPhoto(
	    					            					context, 
	    					            					null, 
	    					            					file_cache, 
	    					            					null);
	    				        			} catch (Exception e) {
	    				        				Widget42.setButtPhoto(
	    				        					context, 
	    				        					null, 
	    				        					null, 
	    				        					null);
	    		    		            	} catch (OutOfMemoryError e) {
	    									// message
	    					            	toatsOutOfMemory(context);
	    									// widget
	    									Widget42.setButtPhoto(
					            					context, 
					            					null, 
					            					null, 
					            					null);
	    								}
	    				        		} else {
	    				        			// widget
	    				        			Widget42.setButtPhoto(
				            					context, 
				            					null, 
				            					null, 
				            					null);
	    				        		}

    		            			// set position 
                    				Widget42.setPosition(
                    					context,
                    					String.valueOf(i + 1),
                    					String.valueOf(ServiceFolderPlayer.rowSong.size())
                    				);
                    				
	    				        	testEnd = false;
	    				        	
	    				        	break;
        							}
        						}
        					}
        				}
        			} // if - rowSong != null && rowSong.size() > 0
        			if (testEnd && Load.savePauseForFile.length() > 0) {
	    				Widget42.setText(
		            					context, 
		            					Load.savePauseForFile,
		            					"", 
		            					"",  
		            					""); 
	        			if (Load.savePauseForDuration > 0) {
	        				Widget42.setTextTime(
	        					context,  
	        					getTimeFormatHour(Load.savePauseForDuration / 1000),
	        					""); 
	        			}
	        			setTextPause = false;
	        		}
    			} else {
    				boolean setTextPauseMain = false;
	    			// Shows the saved pause when no player exists and the row at position is not
	    			// the paused file (or the list is null or too short). Otherwise the row at
	    			// position is shown with live state.
	    			if (ServiceMainPlayer.mediaPlayer == null && 
	    				(ServiceMainPlayer.rowMainList == null || 
	    					( position >= ServiceMainPlayer.rowMainList.size() ||
	    					  !ServiceMainPlayer.rowMainList.get(position).absolutePath.equalsIgnoreCase(Load.savePauseForFile) ))) {
	    				// Paused file name and time first, then updateWidget42TestPosition
	    				// replaces them with tags if the file is found in a list.
	    				if (Load.savePauseForFile.length() > 0) {
	    					Widget42.setText(
		            					context, 
		            					Load.savePauseForFile,
		            					"", 
		            					"",  
		            					""); 
		        			if (Load.savePauseForDuration > 0) {
		        				Widget42.setTextTime(
		        					context,  
		        					getTimeFormatHour(Load.savePauseForDuration / 1000),
		        					""); 
		        			}
		        			
				        	// album for position
				        	updateWidget42TestPosition(context, position);
		        			
		        		} else {
		        			// Nothing to show: setTextPause becomes true and the widget is blanked
		        			// below.
		        			setTextPauseMain = true;
		        		}
	    			} else {
	    				if (ServiceMainPlayer.isPlay()) {
    	    				Widget42.setButtPlay(context, R.drawable.widget_pause);
   	    				} else {
   	    					Widget42.setButtPlay(context, R.drawable.widget_play);
   	    				}
    	    				// Guards get(position). Outside the range, the widget gets empty text,
    	    				// position and photo.
    	    				if (position >= 0 && ServiceMainPlayer.rowMainList != null &&
    	    					position < ServiceMainPlayer.rowMainList.size()) {
    	    					Widget42.setText(
			            					context, 
			            					ServiceMainPlayer.rowMainList.get(position).getTagName(),
			            					ServiceMainPlayer.rowMainList.get(position).getName(), 
			            					ServiceMainPlayer.rowMainList.get(position).getTagArtist(),  
			            					ServiceMainPlayer.rowMainList.get(position).getTagAlbum()); 
	    				        
			    				File file_cache = null;
			        			if (ServiceMainPlayer.rowMainList.get(position).getCache() != null &&
										ServiceMainPlayer.rowMainList.get(position).getCache().length() > 0) {
									file_cache = new File(ServiceMainPlayer.rowMainList.get(position).getCache());
								} else {
									file_cache = new File(getCacheForAbsolutePuth(ServiceMainPlayer.rowMainList.get(position).absolutePath));
									if (file_cache.exists()) {
										ServiceMainPlayer.rowMainList.get(position).setCache(file_cache.getAbsolutePath());
									}
								}
	        					
				    			// cover -> circle
				    			if (prefCoverCircle) {
				    				File file_circle = new File(file_cache.getParent(), "circle_"+file_cache.getName());
				    				if (file_circle.exists()) {
				    					file_cache = file_circle;
				    				}
				    			}
				    				    			
			        			if (ServiceMainPlayer.rowMainList.get(position).getCache() != null &&
				        					!ServiceMainPlayer.rowMainList.get(position).getCache().equals("") &&
				    				   		  	    file_cache.exists()) {
				        			try {
				        				// widget
				        				Widget42.setButtPhoto(
					            					context, 
					            					null, 
					            					file_cache, 
					            					null);
				        			} catch (Exception e) {
				        				Widget42.setButtPhoto(
					            					context, 
					            					null, 
					            					null, 
					            					null);
		    		            	} catch (OutOfMemoryError e) {
										// message
						            	toatsOutOfMemory(context);
										// widget
										Widget42.setButtPhoto(
						            					context, 
						            					null, 
						            					null, 
						            					null);
									}
				        		} else {
				        			// widget
				        			Widget42.setButtPhoto(
					            					context, 
					            					null, 
					            					null, 
					            					null);
				        		}
			        			
			        			// set position 
	            				Widget42.setPosition(
	            					context,
	            					String.valueOf(position + 1),
	            					String.valueOf(ServiceMainPlayer.rowMainList.size())
	            				);
    	                        
    	                        // With no player, there is no live time, so show the saved pause
    	                        // time beside the row's total.
    	                        if (ServiceMainPlayer.mediaPlayer == null) {
	    	        				if (Load.savePauseForDuration > 0) {
	    	        					Widget42.setTextTime(
			        						context,  
											getTimeFormatHour(Load.savePauseForDuration / 1000),
											ServiceMainPlayer.rowMainList.get(position).getTime()); 
	    	        				}
    	        				}
    	    				} else { // no row for position
    	    					// message
    	    					Widget42.setText(
    	            					context, 
    	            					"",
    	            					"", 
    	            					"",  
    	            					""); 
        			
    	        				// set position
    	        				Widget42.setPosition(
    	        					context,
    	        					"",
    	        					""
    	        				); 
    	        				
    	                        // photo
        				        Widget42.setButtPhoto(
        				        	context, 
			    					null, 
			    					null, 
			    					null);
    	    				}
	    			}
	    			setTextPause = setTextPauseMain;
	    		}
				// Reached only when no branch found anything to show. Resets the play button,
				// text, photo and position together so stale track data doesn't remain.
				if (setTextPause) {
					Widget42.setButtPlay(context, R.drawable.widget_play);
					// message
        			Widget42.setText(
        					context, 
        					"",
        					"", 
        					"",  
        					""); 
			
					// photo
			        Widget42.setButtPhoto(
			        	context, 
						null, 
						null, 
						null);
				
	        		// set position
	        		Widget42.setPosition(
	        			context,
	        			"",
	        			""
	        		); 
				}

				// set time
    	        updateWidget42Time(context);
        }
    }
    /**
     * Tries, in order: main list at position, song list at position, folder list at position, then
     * a scan of the whole song list. testEnd makes the first match win. Any Throwable is
     * swallowed, so a failure leaves whatever was already written to the widget.
     */
    public static void updateWidget42TestPosition(Context context, int position) {
    	setLogAll("PlayerDreams::Load", "updateWidget42TestPosition");
		try {
			if (position >= 0) {
				boolean testEnd = true;
	        	if (ServiceMainPlayer.rowMainList != null && 
	        			position < ServiceMainPlayer.rowMainList.size() &&
	        			ServiceMainPlayer.rowMainList.get(position).absolutePath.equalsIgnoreCase(savePauseForFile)) {
	        		Widget42.setText(
            			context, 
            			ServiceMainPlayer.rowMainList.get(position).getTagName(),
            			ServiceMainPlayer.rowMainList.get(position).getName(), 
            			ServiceMainPlayer.rowMainList.get(position).getTagArtist(),  
            			ServiceMainPlayer.rowMainList.get(position).getTagAlbum());
		        			
					if (ServiceMainPlayer.isPlay()) {
    					Widget42.setButtPlay(context, R.drawable.widget_pause);
   					} else {
   						Widget42.setButtPlay(context, R.drawable.widget_play);
   					}
					
					// set position
    				Widget42.setPosition(
    					context,
    					String.valueOf(position + 1),
    					String.valueOf(ServiceMainPlayer.rowMainList.size())
    				);

    				if (Load.savePauseForDuration > 0) {
        				Widget42.setTextTime(
        					context,  
        					getTimeFormatHour(Load.savePauseForDuration / 1000),
        					ServiceMainPlayer.rowMainList.get(position).getTime()); 
        			} else {
        				Widget42.setTextTime(
            					context,  
            					"", 
            					ServiceMainPlayer.rowMainList.get(position).getTime()); 
        			}
    				
    				testEnd = false;
    			}
	        	
	        	if (testEnd && ServiceFolderPlayer.rowSong != null && 
	        			position < ServiceFolderPlayer.rowSong.size() &&
	        			ServiceFolderPlayer.rowSong.get(position).absolutePath.equalsIgnoreCase(savePauseForFile)) {
	        		Widget42.setText(
            			context, 
            			ServiceFolderPlayer.rowSong.get(position).getName(),
            			ServiceFolderPlayer.rowSong.get(position).getFileName(), 
            			ServiceFolderPlayer.rowSong.get(position).getArtist(),  
            			ServiceFolderPlayer.rowSong.get(position).getAlbum());
		        			
					if (ServiceFolderPlayer.isPlay()) {
    					Widget42.setButtPlay(context, R.drawable.widget_pause);
   					} else {
   						Widget42.setButtPlay(context, R.drawable.widget_play);
   					}
					
					// set position
    				Widget42.setPosition(
    					context,
    					String.valueOf(position + 1),
    					String.valueOf(ServiceFolderPlayer.rowSong.size())
    				);
    				
    				if (Load.savePauseForDuration > 0) {
        				Widget42.setTextTime(
        					context,  
        					getTimeFormatHour(Load.savePauseForDuration / 1000),
        					ServiceFolderPlayer.rowSong.get(position).getTime()); 
        			} else {
        				Widget42.setTextTime(
            					context,  
            					"", 
            					ServiceFolderPlayer.rowSong.get(position).getTime()); 
        			}
    				
    				testEnd = false;
				}
	        	
	        	if (testEnd && ServiceFolderPlayer.rowFolder != null && 
	        			(position < ServiceFolderPlayer.rowFolder.size()) &&
	        				ServiceFolderPlayer.rowFolder.get(position).absolutePath.equalsIgnoreCase(savePauseForFile)) {
	        		// message
	        		Widget42.setText(
	        			context, 
	        			"",
	        			ServiceFolderPlayer.rowFolder.get(position).getName(), 
        				"",
        				"");
	        		
        			// button play
	        		if (ServiceFolderPlayer.isPlay()) {
    					Widget42.setButtPlay(context, R.drawable.widget_pause);
   					} else {
   						Widget42.setButtPlay(context, R.drawable.widget_play);
   					}
				        
				    // set position
    				Widget42.setPosition(
    					context,
    					String.valueOf(position + 1),
    					String.valueOf(ServiceFolderPlayer.rowFolder.size())
    				);
    				testEnd = false;
	        	}
	        	
	        	// The scan still needs position to be inside rowSong, though it compares every
	        	// row, not just the one at position.
	        	if (testEnd && ServiceFolderPlayer.rowSong != null && 
	        			(position < ServiceFolderPlayer.rowSong.size())) {
	        		// search the song list for the paused file
	        		int len = savePauseForFile.length();
	        		int rows = ServiceFolderPlayer.rowSong.size();
	        		for (int i = 0; i < rows; i++) {
	        			int row_len = ServiceFolderPlayer.rowSong.get(i).absolutePath.length();
	        			// equalsIgnoreCase already requires equal lengths, so the length test only
	        			// skips the call. It does not change which row matches.
	        			if (row_len == len && ServiceFolderPlayer.rowSong.get(i).absolutePath.equalsIgnoreCase(savePauseForFile)) {
	        				// message
	        				Widget42.setText(
				    				context, 
				    				ServiceFolderPlayer.rowSong.get(i).getName(),
				    				ServiceFolderPlayer.rowSong.get(i).getFileName(), 
				    				ServiceFolderPlayer.rowSong.get(i).getArtist(),
				    				ServiceFolderPlayer.rowSong.get(i).getAlbum());
				    		// time
				    		if (Load.savePauseForDuration > 0) {
		        				Widget42.setTextTime(
		        					context,  
		        					getTimeFormatHour(Load.savePauseForDuration / 1000),
		        					ServiceFolderPlayer.rowSong.get(i).getTime()); 
		        			} else {
		        				Widget42.setTextTime(
		            					context,  
		            					"", 
		            					ServiceFolderPlayer.rowSong.get(i).getTime()); 
		        			}
		    				break;
	        			}
	        		}
	        	}
			}
        } catch (Throwable e) {
        }
    }
    /**
     * Modes 2 and 3 both read mediaPlayerFolder. Time and progress change only while playing, so a
     * paused widget keeps the last values written.
     */
    public static void updateWidget42Time(Context context) {
    	setLogAll("PlayerDreams::Load", "updateWidget42Time");
    	if (Load.prefActionMediaPlayer == 2) {
			if (ServiceFolderPlayer.isPlay()) {
				Widget42.setTextTime(
						context, 
						String.valueOf(getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition()/1000)),
						String.valueOf(getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000)));
	        	// progress bar
	        	Widget42.setProgress(
	        			context, 
	        			ServiceFolderPlayer.mediaPlayerFolder.getDuration(), 
	        			ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition()); 
			}
		} else if (Load.prefActionMediaPlayer == 3) {
			if (ServiceFolderPlayer.isPlay()) {
				Widget42.setTextTime(
						context, 
						String.valueOf(getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition()/1000)),
						String.valueOf(getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000)));
	        	// progress bar
	        	Widget42.setProgress(
	        			context, 
	        			ServiceFolderPlayer.mediaPlayerFolder.getDuration(), 
	        			ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition()); 
			}
		} else {
			if (ServiceMainPlayer.mediaPlayer != null) {
				if (ServiceMainPlayer.isPlay()) {
					Widget42.setTextTime(
							context, 
							getCurrentPositionTimeAgo(),
							getCurrentPositionTimeAll());
		        	// progress bar
					Widget42.setProgress(
		        			context, 
		        			Load.mediaPlayerDuration, 
		        			ServiceMainPlayer.mediaPlayer.getCurrentPosition()); 
				}
			}
		}
    }
}
