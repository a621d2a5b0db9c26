/*
 * Finds cover art for an audio file on a background thread. It writes the art as a JPEG into a
 * per-file cache and a small thumbnail, stores the cache path in every shared row list, and
 * refreshes the lists, notification and widget that show it. The worker tries sources in a fixed
 * order and stops at the first that leaves a non-empty cache file: an existing cache file, artwork
 * in the tags read by jaudiotagger, MediaMetadataRetriever's embedded picture or a video frame, an
 * image file in the same folder, and, when preferences allow, an image web search. The static
 * utilsReadArt instance is cleared when a worker finishes, which lets testAutoUpdate take the next
 * request from rowAutoUpdate and start it with a delay. Files whose tags could not be read are
 * recorded by path and size in SharedPreferences, so later runs skip the tag reader for them.
 */
package com.cysavik.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.view.View;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

public class UtilsReadArt {

	static final String TAG = "PlayerDreams::UtilsReadArt" ;
	/**
	 * Queue of pending art requests. Each row holds a main-list position as its name and a file
	 * path; addAutoUpdate fills it and testAutoUpdate drains it from the front.
	 */
	public  static ArrayList<RowFiles> rowAutoUpdate ;
	/**
	 * Shared instance created on demand by readArtOfFileStatic. A finishing worker sets it back to
	 * null, and testAutoUpdate only dequeues while it is null, so queued requests run one after
	 * another.
	 */
	public static UtilsReadArt utilsReadArt ;
	/**
	 * Worker thread most recently started by this instance; readArtOfFile interrupts it before
	 * starting a replacement.
	 */
	private Thread threadReadArtOfFileThread ;	
	
	/**
	 * Entry point that starts a read with no delay; any exception is printed and swallowed, so
	 * callers never see a failure.
	 */
	public static void readArtOfFileStatic ( String filePath ) {
        Load.setLog ( TAG, "readArtOfFileStatic" ) ;
       try { 
        	readArtOfFileStatic ( filePath, 0 ) ;
        } catch ( Exception e ) {
        	e.printStackTrace () ;
        }
       
	}	    

	/**
	 * Creates the shared instance on first use and hands it the request. sleep is a delay in
	 * milliseconds the worker waits before any work; 0 or less means no wait.
	 */
	public static void readArtOfFileStatic ( String filePath, int sleep ) {
        Load.setLog ( TAG, "readArtOfFileStaticSleep" ) ;

		try { 
	        if ( utilsReadArt == null ) {
	        	utilsReadArt = new UtilsReadArt () ;
	        }
        	utilsReadArt.readArtOfFile ( filePath, sleep ) ;
        } catch ( Exception e ) {
        	e.printStackTrace () ;
        }
	}	    

    /**
     * Starts a new worker thread for the path and returns at once; the result arrives later
     * through updateRowAll, not as a return value.
     */
    public void readArtOfFile ( String filePath, int sleep ) {	
        Load.setLog ( TAG, "readArtOfFile" ) ;
        try { 
	        
	        // A null or empty path starts no worker.
	        if ( filePath == null || filePath.length () == 0 ) return  ; 	 
	        
	        // The interrupt ends the older worker's pending sleep early, because its catch ignores
	        // the exception. The older worker is not otherwise stopped by this call and carries on
	        // with its own path.
	        if ( threadReadArtOfFileThread != null && threadReadArtOfFileThread.isAlive () ) {
	        	threadReadArtOfFileThread.interrupt () ;

	        }
	        
	        threadReadArtOfFileThread = new Thread ( new readArtOfFileThread ( filePath, sleep ) ) ;
	        threadReadArtOfFileThread.start () ;

        } catch ( Exception e ) {
        	e.printStackTrace () ;
        }

    }

	/**
	 * Queues a path with its position i in the main list, for testAutoUpdate to refresh later; a
	 * null or empty path is ignored.
	 */
	public static void addAutoUpdate ( String filePath, int i ) {
		Load.setLog ( TAG, "addAutoUpdate" ) ;
		try {
			if ( filePath == null || filePath.length () == 0 ) {
				return ;
			}

			if ( rowAutoUpdate == null ) {
				rowAutoUpdate = new ArrayList () ;
			}
			
			if ( rowAutoUpdate != null ) {
				if ( rowAutoUpdate.size () > 0 ) {
					try {
						for ( int j = 0; j < rowAutoUpdate.size (); j++ ) {
							// The duplicate check ignores case, and a path already queued forces i
							// to -1 so nothing is added. Example: after addAutoUpdate("/m/A.mp3",
							// 4), a later addAutoUpdate("/m/a.mp3", 9) leaves the queue unchanged.
							if ( filePath.equalsIgnoreCase ( rowAutoUpdate.get ( j ).absolutePath ) ) {
								i = -1 ;
								break ;
							}
						}
					}catch ( Throwable e) {
						e.printStackTrace () ;
					}
				}
				// A negative position from the caller is also never queued. The position is stored
				// as a decimal string and parsed back by testAutoUpdate.
				if ( i >= 0 ) {
					rowAutoUpdate.add ( new RowFiles ( String.valueOf(i), filePath ) ) ;
				}
			}
	        
		}catch ( Throwable e) {
			e.printStackTrace () ;
		}		

	}

	/**
	 * Takes the oldest queued request and starts a delayed read for it if it still applies.
	 * Requests that no longer apply are dropped and the method calls itself for the next one, so
	 * one call can discard several entries but starts at most one read.
	 */
	private void testAutoUpdate () {
        Load.setLog ( TAG, "testAutoUpdate" ) ;
       try { 
	        // Runs only when no instance is active, which is the state a worker leaves just before
	        // calling this, so a queued read never starts while another holds the shared instance.
	        if ( rowAutoUpdate != null && rowAutoUpdate.size () > 0 && utilsReadArt == null ) {
	        	// The row's name holds the position written by addAutoUpdate; a non-numeric name
	        	// throws here and the outer catch ends the chain.
	        	int i = Integer.valueOf ( rowAutoUpdate.get ( 0 ).name ).intValue () ;
	        	String filePath = rowAutoUpdate.get ( 0 ).absolutePath ;
	        	
	        	// The entry is removed before any check, so each queued request is tried once
	        	// whether or not it is used.
	        	rowAutoUpdate.remove ( 0 ) ;
	        	
	        	// Dropped when the main list is empty or the position is past its end, for example
	        	// position 12 in a list of 10 rows.
	        	if ( ServiceMainPlayer.rowMainList == null || ServiceMainPlayer.rowMainList.size () == 0 || i >= ServiceMainPlayer.rowMainList.size () ) {
	        		testAutoUpdate () ;
	        		return ;
	        	}
	        	
	    		// Dropped unless Main exists and the position lies within the ListView's visible
	    		// range. For example, with rows 5 through 14 visible, a request for 3 or 20 is
	    		// skipped.
	    		if ( Main.getInstance () == null || Main.getInstance ().lv.getFirstVisiblePosition () > i || Main.getInstance ().lv.getLastVisiblePosition () < i ) {	    		
	        		testAutoUpdate () ;
	        		return ;		    			
	    		}	    		
	        	
	        	// The row at that position must still be the same file, compared without case, and
	        	// must not already be flagged. Setting the flag here makes later queued requests
	        	// for that row be dropped.
	        	if ( ServiceMainPlayer.rowMainList.get ( i ).absolutePath.equalsIgnoreCase ( filePath ) && ServiceMainPlayer.rowMainList.get ( i ).isUpdateImgUtilsRead == false ) {
	        		ServiceMainPlayer.rowMainList.get ( i ).isUpdateImgUtilsRead = true ;
	        		
		            // Both cache paths are set to empty before the read starts; updateRowAll later
		            // stores the new path.
		            ServiceMainPlayer.rowMainList.get ( i ).setCache ( "" ) ;
		            ServiceMainPlayer.rowMainList.get ( i ).setCacheSmall ( "" ) ;
		            
	        		// utilsReadArt is null at this point, so this call creates a fresh instance;
	        		// the 5,000 ms delay makes the worker wait before reading.
	        		UtilsReadArt.readArtOfFileStatic ( filePath, 5000 ) ;

	        		
	        	} else {
	        		testAutoUpdate () ;
	        		return ;		    			
	        	}
	        	
	        }
        } catch ( Throwable e ){
        	e.printStackTrace () ;
        }

	}

	/**
	 * Runnable that performs one art lookup for a single path. Every stage that succeeds, the end
	 * of the last stage and the outer exception handler all clear utilsReadArt and call
	 * testAutoUpdate, which chains into the next queued request.
	 */
	private class readArtOfFileThread implements Runnable {

		String filePath = "" ;	
		/**
		 * Delay in milliseconds applied before the lookup starts.
		 */
		int sleep ;
		
		public readArtOfFileThread ( String filePath, int sleep ) {		
	        Load.setLog ( TAG, "readArtOfFileThread" ) ;
	        this.filePath = filePath ;	
	        this.sleep = sleep ;
		}

		@Override
		public void run () {

			try {
	        	
				Thread.currentThread ().setName ( "readArtOfFileThread" ) ;
			} catch ( Throwable e ) {
				
			}			
			Load.setLog ( TAG, "readArtOfFileThread::run" ) ;
			try {
		        // Background priority keeps the decoding and network work below foreground
		        // threads; if it cannot be set, the worker ends without looking for art.
		        android.os.Process.setThreadPriority ( android.os.Process.THREAD_PRIORITY_BACKGROUND ) ;
			} catch ( Throwable e ) {
				e.printStackTrace () ;
				return ;
			}
			try {
		        try {
		        	// The wait happens before the cache check, so even an already cached image is
		        	// published only after the delay.
		        	if ( sleep > 0 ) {
		        		TimeUnit.MILLISECONDS.sleep ( sleep ) ;
		        	}
		        } catch ( Throwable e2 ) {
		        	
		        }
		        
	        	// Load maps the audio path to its cache image file. If that file already exists
	        	// with content, it is published as is and no source is read.
	        	File fileCache = Load.getCacheForAbsolutePuth_file ( filePath, false ) ;
	        	if ( fileCache != null && fileCache.exists () && fileCache.length () > 0 ) {
					// Set new file
					updateRowAll ( filePath, fileCache.getAbsolutePath () ) ;
					
					utilsReadArt = null ;
		        	testAutoUpdate () ;
	        		return ;
	        	}		        	
		        
				// Search img in file
				File file = new File ( filePath ) ;
				// For a path that no longer exists, all stages are skipped and the worker ends at
				// the bottom with no art.
				if ( file.exists () ) {

					AudioFile audioFile = null ;
					int width = Load.DISPLAY_MAIN_WIDTH * 6 / 10 ;
					int height = Load.DISPLAY_MAIN_HEIGHT * 6 / 10 ;
					if ( Load.DISPLAY_MAIN_MAX < 1_100 ) {
						width = Load.DISPLAY_MAIN_WIDTH * 8 / 10 ;
						height = Load.DISPLAY_MAIN_HEIGHT * 8 / 10 ;
						
					} else if ( Load.DISPLAY_MAIN_MAX < 1_500 ) {
						width = Load.DISPLAY_MAIN_WIDTH * 7 / 10 ;
						height = Load.DISPLAY_MAIN_HEIGHT * 7 / 10 ;
						
					}				
		        	
		        	// Both target edges take the display's smaller side, so the longer edge of a
		        	// cached image is fitted to that length.
		        	int width_real = Load.DISPLAY_MAIN_MIN ;
		        	int height_real = Load.DISPLAY_MAIN_MIN ;

		        	String artist = "" ;
		        	String title = "" ;
		        	String album = "" ;
		        		        
		            // Becomes true when this path and size were recorded earlier as having
		            // unreadable tags; the tag reader is then skipped and the search starts at the
		            // retriever stage.
		            boolean isIssetNoTestAudioFile = false ;	
		            // Set when reading the tags failed, the file is then remembered and not read again
		            boolean isErrorTag = false ;
			        	
					// 1.	
					try {
						// An exception from the lookup counts as a tag failure, which also records
						// the file at stage 2.
						isIssetNoTestAudioFile = isIssetNoTestAudioFile ( file.getAbsolutePath (), file.length () ) ; 
						
					}catch ( Exception e_read ) {
						e_read.printStackTrace () ;
						isErrorTag = true ;
					}
					
					if ( isErrorTag == false && isIssetNoTestAudioFile == false ) {
						try {
							
							// A read failure sets isErrorTag, which skips the tag fields and later
							// records the file with addNoTestAudioFile.
							audioFile = AudioFileIO.read ( file ) ;

						} catch ( Exception e ) {
							e.printStackTrace () ;
							isErrorTag = true ;
						}					
												
				        if ( isErrorTag == false ) { 
				        	try {
				        		if ( audioFile != null ) {
				        			try {
				        				// Each field is read in its own try, so a failing field
				        				// leaves only that value empty; these strings feed the web
				        				// search query in stage 3.
				        				title = Load.getCP1251ToUTF8 ( audioFile.getTag ().getFirst ( FieldKey.TITLE ) ).trim () ;				        				
					        		}catch ( Exception e ) {
					    				e.printStackTrace () ;
					    				title = "" ;
					    			}
				        			try {
				        				artist = Load.getCP1251ToUTF8 ( audioFile.getTag ().getFirst ( FieldKey.ARTIST ) ).trim () ;
					    			}catch ( Exception e ) {
					    				e.printStackTrace () ;
					    				artist = "" ;
					    			}
				        			try {
				        				album = Load.getCP1251ToUTF8 ( audioFile.getTag ().getFirst ( FieldKey.ALBUM ) ).trim () ;
				        				
					    			}catch ( Exception e ) {
					    				e.printStackTrace () ;
					    				album = "" ;
					    			}
					        		
					    			// Only the first artwork entry is used, and only when its data
					    			// is under 3,000,000 bytes. A larger or absent picture is not
					    			// an error, so the worker moves on to the retriever stage
					    			// without recording the file.
					    			if ( audioFile.getTag ().getArtworkList () != null && audioFile.getTag ().getArtworkList ().isEmpty () == false && audioFile.getTag ().getArtworkList ().get ( 0 ).getBinaryData ().length < 3_000_000 ) {

							        	BitmapFactory.Options options = new BitmapFactory.Options () ;
							    		// With inJustDecodeBounds set, this decode fills only
							    		// outWidth and outHeight and allocates no pixels, giving
							    		// the source size for the scale calculations.
							    		options.inJustDecodeBounds = true ;
							    		BitmapFactory.decodeByteArray ( audioFile.getTag ().getArtworkList ().get ( 0 ).getBinaryData (), 0, audioFile.getTag ().getArtworkList ().get ( 0 ).getBinaryData ().length, options ) ;				    				
												    			
							        	width = options.outWidth ;							        	
							        	height = options.outHeight ;
							        	
							        	int width_scaled ;
							        	int height_scaled ;
								        
								        // Fits the longer edge to width_real and scales the other
								        // edge through integer steps. With width_real 1080 and a
								        // 3000 by 2000 picture: 1080 / 10 = 108, 30000 / 108 =
								        // 277, and 200000 / 277 = 722, giving 1080 by 722. A
								        // picture whose longer edge is not above width_real gets 0
								        // by 0, meaning it is saved at its decoded size.
								        if ( width >= height && width > width_real ) {
								        	height_scaled = height * 100 / ( width * 10 / ( width_real / 10 ) ) ;
								        	width_scaled = width_real ;
								        	
								        } else if ( height > height_real ) {							   
								        	width_scaled = width * 100 / ( height * 10 / ( height_real / 10 ) ) ;
								        	height_scaled = height_real ;
								        	
								       } else {
								        	width_scaled = 0 ;
								        	height_scaled = 0 ;
								        	
								       }
								        
								       // Power-of-two subsampling for the full decode. It doubles
								       // while the width still exceeds width_real and stops early
								       // once the height fits. For 3000 by 2000 and 1080 it stops
								       // at 2, decoding 1500 by 1000 before the scale to 1080 by
								       // 722.
								       int inSampleSize = 1 ;  
								        while ( options.outWidth / inSampleSize > width_real ) {
								        	if ( options.outHeight / inSampleSize <= height_real ) {
								        		break ;
								        	}
								        	inSampleSize *= 2 ;								        	
								        }
								        
								        // Thumbnail subsampling doubles until both edges fall
								        // below 160. For 3000 by 2000 it goes 1, 2, 4, 8, 16, 32,
								        // since 3000 / 16 = 187 is still 160 or more, so it
								        // decodes about 93 by 62 before the 80 by 80 scale.
								        int inSampleSize_Thumb = 1 ;
								        while ( options.outWidth / inSampleSize_Thumb  >= 160 | options.outHeight / inSampleSize_Thumb  >= 160 ) {				        	
								        	inSampleSize_Thumb *= 2 ;								        	
								        }
										
							    		// The same options object is reused for the real decode,
							    		// which now returns pixels at the chosen sample size.
							    		options.inJustDecodeBounds = false ;
							    		options.inSampleSize = inSampleSize ;


							    		BitmapFactory.Options options_Thumb = new BitmapFactory.Options () ;
							    		options_Thumb.inSampleSize = inSampleSize_Thumb ;
							    		
								    	// The file is created before compressing; a cache file
								    	// with no content is not taken as art by the cache check
								    	// at the top of the worker.
								    	if ( fileCache.exists () == false ) {
								    		fileCache.createNewFile () ;
								    	}
								    	
								    	// Uses the scaled copy when a target size was computed;
								    	// otherwise the decoded bitmap is compressed directly.
								    	// Both write JPEG at quality 90.
								    	if ( width_scaled > 0 & height_scaled > 0 ) {							    		
								    		Bitmap bitmap = BitmapFactory.decodeByteArray ( audioFile.getTag ().getArtworkList ().get ( 0 ).getBinaryData (), 0, audioFile.getTag ().getArtworkList ().get ( 0 ).getBinaryData ().length, options ) ;
								    	
								    		Bitmap bitmap2 = Bitmap.createScaledBitmap ( bitmap, width_scaled, height_scaled, false ) ; 
									    	bitmap2.compress ( Bitmap.CompressFormat.JPEG, 90, new FileOutputStream ( fileCache ) ) ;	
								    	} else {
								    		BitmapFactory.decodeByteArray ( audioFile.getTag ().getArtworkList ().get ( 0 ).getBinaryData (), 0, audioFile.getTag ().getArtworkList ().get ( 0 ).getBinaryData ().length, options ).compress ( Bitmap.CompressFormat.JPEG, 90, new FileOutputStream ( fileCache ) ) ;								    		
								    	}
					        	
								    	File file_Thumb = Load.getCacheSmallForAbsolutePuth_file ( filePath, false ) ;
								    	
									    // An existing thumbnail is kept; only a missing one is
									    // written.
									    if ( file_Thumb.exists () == false ) {	
									    	file_Thumb.createNewFile () ;								    	
									    	
									    	Bitmap bitmap_thumb = BitmapFactory.decodeByteArray ( audioFile.getTag ().getArtworkList ().get ( 0 ).getBinaryData (), 0, audioFile.getTag ().getArtworkList ().get ( 0 ).getBinaryData ().length, options_Thumb ) ;
									    	// In this branch the thumbnail is forced to 80 by 80,
									    	// so its aspect ratio is not kept.
									    	Bitmap bitmap2_thumb =  Bitmap.createScaledBitmap ( bitmap_thumb, 80, 80, false ) ;
									    	bitmap2_thumb.compress ( Bitmap.CompressFormat.JPEG, 80, new FileOutputStream ( file_Thumb ) ) ;
									    
									    }
									                     
										// Set new file
										updateRowAll ( filePath, fileCache.getAbsolutePath () ) ;
										
										// The shared instance must be cleared before
										// testAutoUpdate, since that method only dequeues while it
										// is null.
										utilsReadArt = null ;
							        	testAutoUpdate () ;
							        	
				        				return ;
					        		}
					        		
				        		}
				        	}catch ( Exception e ) {
				        		e.printStackTrace () ;
				        		// Any failure while reading fields or writing images marks the
				        		// tags as bad, so the file is recorded and the next stages are
				        		// tried.
				        		isErrorTag = true ;
				        	}
					    			
				        }
			        }

			        
			        // 2.
	        		if ( isErrorTag ) {
	        			// Records the path and current size. isIssetNoTestAudioFile matches on
	        			// both, so if the file's size changes, its tags are read again.
	        			addNoTestAudioFile ( file.getAbsolutePath (), file.length () ) ;
	        		}
	        		
		        	try {
			        	MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever () ;
		        		
		        		Bitmap bitmapArt = null ;
		        		
			    		metaRetriver.setDataSource ( filePath ) ;
		            	// The embedded picture is preferred. getFrameAtTime takes microseconds, so
		            	// 1_000 probes the first millisecond, and a null result there skips frame
		            	// grabbing altogether.
		            	if ( metaRetriver.getEmbeddedPicture () != null ) {
				    		bitmapArt = BitmapFactory.decodeByteArray ( metaRetriver.getEmbeddedPicture (), 0, metaRetriver.getEmbeddedPicture ().length) ;

		            	} else if ( metaRetriver.getFrameAtTime ( 1_000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC ) != null ) {        		
		            		
	        				// While the main player is playing, the frame grab first waits five
	        				// seconds.
	        				if ( ServiceMainPlayer.isPlay () ) {
	        					try {
	        	            		TimeUnit.MILLISECONDS.sleep ( 5_000 ) ;
	        					} catch ( Throwable e2 ) {
	        						
	        					}
	        				}
	            			try {
		            			// When this file is the main list's current track with a positive
		            			// allTime, the frame comes from its middle: half of allTime times
		            			// 1,000,000. So allTime 240 requests 120,000,000 in
		            			// getFrameAtTime's microseconds.
		            			if ( ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size () > Load.nowPlayPositionForMain ) {
		            				if ( ServiceMainPlayer.rowMainList.get ( Load.nowPlayPositionForMain ).absolutePath.length () == filePath.length () ) {
		            					if ( ServiceMainPlayer.rowMainList.get ( Load.nowPlayPositionForMain ).absolutePath.equalsIgnoreCase ( filePath ) && ServiceMainPlayer.rowMainList.get ( Load.nowPlayPositionForMain ).allTime > 0 ) {
				        	        		bitmapArt = metaRetriver.getFrameAtTime ( ( ServiceMainPlayer.rowMainList.get ( Load.nowPlayPositionForMain ).allTime / 2 ) * 1000000, MediaMetadataRetriever.OPTION_CLOSEST ) ;
				        	        	}		        	        		
			            			}
	        	        		}
	        	        	} catch ( Throwable e ) {
	        	        		e.printStackTrace () ;
	        	        	}
	            			
	        	        	// Fallbacks when no middle frame was taken: the frame nearest
	        	        	// 10,000,000 microseconds, then the one nearest 1,000,000.
	        	        	if ( bitmapArt == null ) {
	        	        		bitmapArt = metaRetriver.getFrameAtTime ( 10_000_000, MediaMetadataRetriever.OPTION_CLOSEST ) ;
	        	        	}
	        	        	if ( bitmapArt == null ) {
	        	        		bitmapArt = metaRetriver.getFrameAtTime ( 1_000_000, MediaMetadataRetriever.OPTION_CLOSEST ) ;		        	        		
	        	        	}		        	        	     
						}
		            	
		            	if ( bitmapArt != null ) {
			        		try {
					            // Here the full cache gets the bitmap unscaled at quality 90,
					            // unlike the tag and folder stages, which scale it.
					            FileOutputStream out = new FileOutputStream ( fileCache ) ;
					            try {
					            	bitmapArt.compress ( Bitmap.CompressFormat.JPEG, 90, out ) ;
					            } catch ( Exception e2 ) {
					            	e2.printStackTrace () ;
					            }
					            out.close () ;	
					            
					            
                        		File file_Thumb = new File ( Load.getCacheSmallForAbsolutePuth ( filePath ) ) ;
                        		
				                // The thumbnail in this stage is the same full bitmap compressed
				                // at quality 80, written only if no thumbnail file exists yet. A
				                // failure here is ignored and does not stop publishing.
				                if ( file_Thumb.exists () == false ) {
				                	file_Thumb.createNewFile () ;
				    	            try {
				    	            	bitmapArt.compress ( Bitmap.CompressFormat.JPEG, 80, new FileOutputStream ( file_Thumb ) ) ;
				    	            	
				    	            } catch ( Exception | OutOfMemoryError e2 ) {

				    	            }
						            
				                }		            	
	        				
				        		try{
				        			if ( bitmapArt != null ) {
				        				// The bitmap is recycled only after both files are
				        				// written, since both compress calls read from it.
				        				bitmapArt.recycle () ;
					        		}
				        			
				        		}catch ( Throwable e ) {
				        			e.printStackTrace () ;
				        		}				            	
			            		
				        		metaRetriver.release () ;
				        		
				        		// Set new file
				        		updateRowAll ( filePath, fileCache.getAbsolutePath () ) ;
				    		
				        		utilsReadArt = null ;
				        		testAutoUpdate () ;
			        			
			            		return ;
			        		}catch ( Throwable e ) {
			        			e.printStackTrace () ;
			        		}
		            	}
					} catch ( Throwable e) {
		    			e.printStackTrace () ;
		    	    }
		        	
		        	try {
		        		
		        		// Stage for an image stored beside the audio file. The first file in
		        		// listFiles order that matches either name rule is used, so a cover-named
		        		// file can win over a folder-named one if it is listed earlier.
		        		File dir = file.getParentFile () ;
		        		if ( dir != null && dir.exists () && dir.isDirectory () ) {
		        			
		        			File[] files = dir.listFiles () ;
		        			if ( files != null ) {
			        			File fileSel = null ;
			        			for ( File file2 : files ) {
			        				if ( file2.isFile () ) {
			        					// Only files under 3,000,000 bytes whose lower-case name
			        					// ends in .jpg, .png or .bmp are candidates.
			        					if ( file2.length () < 3_000_000 ) { 
			            					String name = file2.getName ().toLowerCase () ;
			            					
			            					if ( name.endsWith ( ".jpg" ) | name.endsWith ( ".png" ) | name.endsWith ( ".bmp" ) ) {
			            						// Names containing "folder" or the folder's own name
			            						// match, for example "abbey road.jpg" in a folder
			            						// named "Abbey Road".
			            						if ( name.indexOf ( "folder" ) >= 0 | name.indexOf ( dir.getName ().toLowerCase () ) >= 0 ) {
			            							fileSel = file2 ;
			            							
			            							break ;
			            							
			            						} else {
			            							// Otherwise, names containing "cover", "albumart" or
			            							// "album_art" match.
			            							if ( name.indexOf ( "cover" ) >= 0 | name.indexOf ( "albumart" ) >= 0 | name.indexOf ( "album_art" ) >= 0 ) {
			            								fileSel = file2 ;

			            								break ;
			            							}	            						
			            						}	            						
			            					}
			        					}	            				
			            			}
			        			}
				        		
				        		if ( fileSel != null && fileSel.exists () ) {
				        			BitmapFactory.Options options = new BitmapFactory.Options () ;
							    	options.inJustDecodeBounds = true ;
							    	
							    	// Bounds-only decode as in the tag stage. Each decode here
							    	// opens a new FileInputStream on the chosen file, since a
							    	// consumed stream cannot be decoded again.
							    	BitmapFactory.decodeStream ( new FileInputStream ( fileSel ), null, options ) ;
							    	
								    width = options.outWidth ;							        	
								    height = options.outHeight ;
								    
								    int width_scaled ;
								    int height_scaled ;
								        
								    // Same sizing rules as the embedded-art stage: the longer edge
								    // is fitted to width_real, and 0 by 0 means save without
								    // scaling.
								    if ( width >= height && width > width_real ) {
								    	height_scaled = height * 100 / ( width * 10 / ( width_real / 10 ) ) ;
								        width_scaled = width_real ;
								            
								    } else if ( height > height_real ) {							   
								    	width_scaled = width * 100 / ( height * 10 / ( height_real / 10 ) ) ;
								        height_scaled = height_real ;
								        	
								    } else {
								    	width_scaled = 0 ;
								        height_scaled = 0 ;
								        	
								    }
					            
								    int inSampleSize = 1 ;  
								    while ( options.outWidth / inSampleSize > width_real ) {
								    	if ( options.outHeight / inSampleSize <= height_real ) {
								        	break ;
							        	}
								    	inSampleSize *= 2 ;								        	
								    }
								    
						            int inSampleSize_Thumb = 1 ;
						            while ( options.outWidth / inSampleSize_Thumb  >= 160 | options.outHeight / inSampleSize_Thumb  >= 160 ) {				        	
										inSampleSize_Thumb *= 2 ;								        	
									}
											
									options.inJustDecodeBounds = false ;
									options.inSampleSize = inSampleSize ;
		
		
									BitmapFactory.Options options_Thumb = new BitmapFactory.Options () ;
									options_Thumb.inSampleSize = inSampleSize_Thumb ;									
				            	
				            		// The stream is opened before decoding, so both branches write
				            		// into the same output, which is closed after the try.
				            		FileOutputStream out = new FileOutputStream ( fileCache ) ;
				            		
				            		try {
					            		if ( width_scaled > 0 & height_scaled > 0 ) {							    		
			            					Bitmap bitmapArt = BitmapFactory.decodeStream ( new FileInputStream ( fileSel ), null, options ) ;				            	    		
			            					bitmapArt = Bitmap.createScaledBitmap ( bitmapArt, width_scaled, height_scaled, false ) ; 
			            				
			            					bitmapArt.compress ( Bitmap.CompressFormat.JPEG, 90, out ) ;
					            		} else {
			            					BitmapFactory.decodeStream ( new FileInputStream ( fileSel ), null, options ).compress ( Bitmap.CompressFormat.JPEG, 90, out ) ;
					    			    }
				            		} catch ( Exception e2 ) {
    					            	e2.printStackTrace () ;
    					            }
					            	
				            		out.close () ;
				            		
					                File file_Thumb = new File ( Load.getCacheSmallForAbsolutePuth ( filePath ) ) ;
							    	
		                			// A missing thumbnail is written from a subsampled decode
		                			// forced to 80 by 80; any exception or out-of-memory error
		                			// here is ignored.
		                			if ( file_Thumb.exists () == false ) {	
		                				file_Thumb.createNewFile () ;								    	
								    	
								    	try {
								    		Bitmap bitmap = BitmapFactory.decodeStream ( new FileInputStream ( fileSel ), null, options_Thumb ) ;	
								    		bitmap = Bitmap.createScaledBitmap ( bitmap, 80, 80, false ) ;
								    		bitmap.compress ( Bitmap.CompressFormat.JPEG, 80, new FileOutputStream ( file_Thumb ) ) ;
								    		
								    	} catch ( Exception | OutOfMemoryError e2 ) {
								    		
								    	}
								    }
		                			
					    			// Set new file
					    			updateRowAll ( filePath, fileCache.getAbsolutePath () ) ;

		                			utilsReadArt = null ;
		                			testAutoUpdate () ;

				        			return ;				        			
				        		}
		        			}
		        		}
		        		
		        	}catch ( Exception e ) {
		        		e.printStackTrace () ;
		        	}	 
		 
		        	// 3.
					boolean isSearchOfWeb = false ;
					// The web stage runs only if all three image and network preferences are on.
					// When Wi-Fi only is set, Wi-Fi must be connected, checked through
					// OpenFolder's context or else Main's; with neither activity present, no
					// search is made.
					if ( Load.prefGlobalShowImage && Load.prefImageLoadOfNet && Load.prefUseNet ) {
						
						if ( Load.prefUseNetOnliWiFi == false || ( OpenFolder.getInstance () != null ? Load.isConnectedWiFi ( OpenFolder.getInstance ().getApplicationContext () ) : Main.getInstance () != null && Load.isConnectedWiFi ( Main.getInstance ().getApplicationContext () ) ) ) {
							isSearchOfWeb = true ;   							
						}
					}
					
	            	if ( isSearchOfWeb ) {	
	            		try {
	            			//parce search file
	            			String fileSearch = "" ;
	            			
	            			// The query is built from tags: the lower-case title, then "%20" and
	            			// the artist, or the album when there is no artist. Example: title
	            			// "Yesterday" and artist "Beatles" give "yesterday%20beatles".
	            			if ( title.length () > 0 ) {
	            				fileSearch = title.toLowerCase () ;
	            			}		
	            			
	            			if ( album.length () > 0 | artist.length () > 0 ) {
	            				if ( artist.length () > 0 ) {
	            					fileSearch = fileSearch + "%20" + artist.toLowerCase () ;
	            					
	            				} else {
	            					fileSearch = fileSearch + "%20" + album.toLowerCase () ;
	            					
	            				}		
	            			}		            			
	            			// A query under 3 characters, including one built from no tags at all,
	            			// is replaced by the lower-case file name.
	            			if ( fileSearch.length () < 3 ) {
	            				fileSearch = file.getName ().toLowerCase () ;
	            			}
			    			
	            			
			    			if ( fileSearch.length () > 0 ) {
			    	        
			    				// Extension words are removed wherever they appear, even inside
			    				// other words, and the listed separators become spaces. Example:
			    				// "my_song.mp3" becomes "my_song.", then "my_song ", then
			    				// "my_song", then "my song".
			    				fileSearch = fileSearch.replace ( "mp3", "" ) ; 
					            fileSearch = fileSearch.replace ( "ogg", "" ) ;
					            fileSearch = fileSearch.replace ( "flac", "" ) ;
					            fileSearch = fileSearch.replace ( "wav", "" ) ;
					            fileSearch = fileSearch.replace ( "mpa", "" ) ;
					            fileSearch = fileSearch.replace ( "mp4", "" ) ;
					            
					            fileSearch = fileSearch.replace ( ".", " " ) ;
					            fileSearch = fileSearch.replace ( "  ", " " ) ;
					            fileSearch = fileSearch.trim () ;
					            
					            fileSearch = fileSearch.replace ( "-", " " ) ;
					            fileSearch = fileSearch.trim () ;
					            
					            fileSearch = fileSearch.replace ( "_", " " ) ;
					            
					            fileSearch = fileSearch.trim () ;
					            fileSearch = fileSearch.replace ( ":", " " ) ;
					            fileSearch = fileSearch.trim () ;
					            fileSearch = fileSearch.replace ( "/", " " ) ;
					            fileSearch = fileSearch.trim () ;
					            fileSearch = fileSearch.replace ( "'", " " ) ;
					            fileSearch = fileSearch.trim () ;
					            fileSearch = fileSearch.replace ( "+", " " ) ;
					            fileSearch = fileSearch.trim () ;
					            fileSearch = fileSearch.replace ( "|", " " ) ; 
					            fileSearch = fileSearch.trim () ;						            
			    			}

				    		String responseString = "" ;
				    		URL url = null ;
				    		URLConnection conn = null ;																	
				    		try {					 
				    			
								// Remaining spaces become %20 before Function.getRusToInternet is
								// applied and the result is appended to the image search URL.
								url = new URL ( "http://images.yandex.ru/yandsearch?family=yes&wp=any&text=" + Function.getRusToInternet ( fileSearch.replace ( " ", "%20" ).trim () ) ) ;

				    			conn = url.openConnection () ;
				    			try {
					    			conn.setRequestProperty ( "User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2" ) ;			
									
					    		} catch ( Exception e ) {
								}catch ( Error e ) {
								}
				    			
				    			// Timeouts are in milliseconds: 10 seconds to read and 7 seconds
				    			// to connect.
				    			conn.setReadTimeout ( 10_000 ) ;
				    			conn.setConnectTimeout ( 7_000 ) ;
								
				    			conn.connect () ;
				    		    InputStream is = new BufferedInputStream ( conn.getInputStream () ) ;
								final int BUFFER_SIZE = 102_400 ;
				    		    byte[] buffer = new byte[BUFFER_SIZE] ;
				    		    int currB ;
				    		    currB = 0 ;
				    		    int i ;
								while ( true ) {
									try {
										
										// The page is read one byte at a time into a 102,400-byte
										// buffer, which becomes a String in the platform default
										// charset each time it fills and once at the end. The
										// surrounding loop exits after one pass through its break.
										while ( ( i = is.read () ) != -1 ) {
											buffer[ currB ]= ( byte ) i ;
											currB++ ;
											if ( currB >= BUFFER_SIZE ) {
												responseString += new String ( buffer ) ;
												
												currB = 0 ;
												buffer = new byte[BUFFER_SIZE] ;
											}
										}											
										if ( currB > 0 ) {
											responseString += new String ( buffer ) ;
										}
										
									} catch ( Exception e ) {
										e.printStackTrace () ;
									}
									is.close () ;

									break ;
								}
				    			
							} catch ( IOException e ) {
								e.printStackTrace () ;
						
							} catch ( Exception e ) {
								e.printStackTrace () ;
								
							} catch ( OutOfMemoryError e ) {

							}						    				
				    		
				    		
			    			List<String[]> list = new ArrayList<String[]> () ;
			    			
			    			try {
			    				if ( responseString != null && responseString.length () > 0 ) {	
	    		        	
				    				// Two parsers are tried in turn on the page; element 1 of each
				    				// list entry is used below as an image URL.
				    				list = ImageManualLoad.parceSearhImage ( responseString, 2 ) ;
				    				if ( list == null || list.size () == 0 ) {
				    					list = ImageManualLoad.parceSearhImage2 ( responseString, 2 ) ;				
				    				}			            			
		            			}
			    			}catch ( Exception e ) {
			    				e.printStackTrace () ;
			    			}
			            	
				    		if ( list != null && list.size () > 0 ) {

								// Makes sure the cache directory exists before the cache file is
								// created in it.
								File dirCacheArt = new File ( Load.getCacheDirAbsolutePuth () ) ;
								if ( dirCacheArt.exists () == false ) {
									dirCacheArt.mkdirs () ;
								}

								boolean testSuccess = false ;
								
								// Candidate URLs are tried in order. Each attempt removes the head
								// of the list, so a failed or skipped URL is not retried, and the
								// loop ends on the first download that leaves a non-empty file.
								while ( list.size () > 0 & testSuccess == false ) {
									try {									        
							        	// Each attempt starts from an empty cache file, so bytes
							        	// from an earlier failed download are not kept.
							        	if ( fileCache.exists () ) {
							        		fileCache.delete () ;
							        	}
							        	fileCache.createNewFile () ;									        	

										if ( fileCache.exists () ) {
											
											String urlImg = list.get ( 0 ) [1] ;
											list.remove ( 0 ) ;
											
											url = new URL ( urlImg ) ;
											// Only http and https links are fetched; any other
											// scheme is skipped and the next candidate is tried.
											if ( "http".equalsIgnoreCase ( url.getProtocol () ) == false && "https".equalsIgnoreCase ( url.getProtocol () ) == false ) {
												continue ;
											}
											FileOutputStream out = new FileOutputStream ( fileCache ) ;
											conn = url.openConnection () ;
											try {
												conn.setRequestProperty ( "User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2" ) ;			
												
											} catch ( Exception e ) {
											}catch ( Error e ) {
											}
							    			
											// Timeouts for image downloads are 5 seconds to
											// connect and 15 seconds to read.
											conn.setConnectTimeout ( 5_000 ) ;
							    			conn.setReadTimeout ( 15_000 ) ;
							    			
							    			conn.connect () ;
							    		    InputStream is = new BufferedInputStream ( conn.getInputStream () ) ;
							    		    
											final int BUFFER_SIZE = 10_240 ;
											final long MAX_IMAGE_SIZE = 3_000_000 ;
											long totalRead = 0 ;
											boolean isTooLarge = false ;
							    		    byte[] buffer = new byte[BUFFER_SIZE] ;
							    		    int currB ;
							    		    currB = 0 ;
							    		    int i ;

							    		    while ( true ) {
								    		
									    		try {	
									    			while ( ( i = is.read () ) != -1 ) {
									    				totalRead++ ;
									    				// Downloads are capped at 3,000,000 bytes. The first
									    				// byte past the cap stops the read and marks the
									    				// image too large, and the partial file is deleted
									    				// after the streams close.
									    				if ( totalRead > MAX_IMAGE_SIZE ) {
									    					isTooLarge = true ;
									    					break ;
									    				}
												    	buffer[ currB ] = ( byte ) i ;
												    	currB++ ;
												    	if ( currB >= BUFFER_SIZE ) {
													    		
												    		if ( testSuccess ) {
												    			is.close () ;
												    			out.close () ;

													    		if ( fileCache.exists () ) {
													    			fileCache.delete () ;
													    		}
													    		buffer = null ;
													    	}
													    		
													    	out.write ( buffer ) ;
												    			
													    	currB = 0 ;
													    	buffer = new byte[BUFFER_SIZE] ;
												    	}
											    	}
											    	if ( currB > 0 && isTooLarge == false ) {
											    		out.write ( buffer ) ;
											    	}
									    		}catch ( Exception e ) {
			    					    			e.printStackTrace () ;
			    					    			
			    					    			fileCache.createNewFile () ;
			    					    			
			    					    		}
								    			
								    			// An attempt counts as a success only when it was
								    			// not cut off and the file holds at least one byte.
								    			if ( isTooLarge == false && fileCache.exists () && fileCache.length () > 0 ) {
								    				testSuccess = true ;
								    			}
								    			
							    				is.close () ;
							    				out.close () ;
							    				if ( isTooLarge && fileCache.exists () ) {
							    					fileCache.delete () ;
							    				}

							    				break ;
							    			}
											
										}
										
									}catch ( Throwable e ) {
										e.printStackTrace () ;
									}
								}
									
				    		}

							// A fresh File reads the size from disk again. The art is published
							// only if the cache holds content; otherwise the empty file left by
							// the attempts is deleted.
							File test_file = new File ( fileCache.getAbsolutePath () ) ;
							if ( test_file.exists () && test_file.length () > 0 ) {
								// Set new file
								updateRowAll ( filePath, fileCache.getAbsolutePath () ) ;

								utilsReadArt = null ;
								testAutoUpdate () ;

								return ;
							}
						
							if ( test_file.exists () ) {
								test_file.delete () ;
							}
							 
			    		} catch ( Exception e ){		
			    			e.printStackTrace () ;
			    		}
		        	}		            	
			                
				}

				// Reached when no stage produced art. The job ends the same way as a success,
				// clearing the shared instance so the queue can continue.
				utilsReadArt = null ;
				testAutoUpdate () ;

	        } catch ( Throwable e ) {
	        	// Any unexpected error also clears the shared instance and continues the queue.
	        	e.printStackTrace () ;	        	
		        utilsReadArt = null ;
				testAutoUpdate () ;
	        }	

		}

	}
	
	/**
	 * Stores the new art path in each shared row list that holds the file and asks each view to
	 * refresh. Each step catches its own errors, so one failing view does not stop the others.
	 */
	private void updateRowAll ( String filePath, String artPath ) {
	   Load.setLog ( TAG, "updateRowAll" ) ;
	   try {
		   
		   	updateRowMain ( filePath, artPath ) ;
		   	updateRowSong ( filePath, artPath ) ;
		   	updateRowScreenLock ( filePath, artPath ) ;
		   	updateRowFolder ( filePath, artPath ) ;
		   	updateNotification ( filePath, artPath ) ;	
		   	updateWidget ( filePath, artPath ) ;	        	

	   		// Runs last, after the lists hold the new path, and refreshes the menu image only if
	   		// the menu shows this file.
	   		updateRowMainPlayNow ( filePath, artPath ) ;
		   	        	
	   }catch ( Throwable e ) {
		   e.printStackTrace () ;
	   }

	}
	
	private void updateRowMainPlayNow ( String filePath, String artPath ) {
	   Load.setLog ( TAG, "updateRowMainPlayNow" ) ;
	   try {
		   
		   if ( Main.getInstance () != null ) {
			   
			   // Acts only while the menu layout is visible and its current file equals the
			   // updated path, compared without case.
			   if ( Main.getInstance ().layoutLMenuMain != null && Main.getInstance ().layoutLMenuMain.getVisibility () == View.VISIBLE ) {		
					
				   if ( Main.getInstance ().autoUpdateMenuNewNowFile != null && Main.getInstance ().autoUpdateMenuNewNowFile.length () > 0 ) {
					   if ( Main.getInstance ().autoUpdateMenuNewNowFile.equalsIgnoreCase ( filePath ) ) {
						
						   Main.getInstance ().autoUpdateMenuNewImage () ;
			   			}
			   		}
			  }
		   }
		   
        } catch ( Throwable e ){
        	e.printStackTrace () ;
        }
			
	}
	
	/**
	 * Finds the first main-list row with this path and stores the art path, plus the thumbnail
	 * path if a non-empty thumbnail exists. It then posts refreshes to the list and photo pager
	 * handlers; later rows with the same path are not touched.
	 */
	private void updateRowMain ( String filePath, String artPath ) {
	   Load.setLog ( TAG, "updateRowMain" ) ;
	   try {
		   
    		if ( ServiceMainPlayer.rowMainList == null || ServiceMainPlayer.rowMainList.size () == 0 ) {
    			return ;
    		}
    		
	        boolean success = false ;
	                    		
	        int filePathLength = filePath.length () ;
    		for ( int i = 0; i < ServiceMainPlayer.rowMainList.size (); i++ ) {	    				    				            			
    		            			
    			// The length test is a quick filter before the case-insensitive compare; a path of
    			// a different length cannot match either way.
    			if ( ServiceMainPlayer.rowMainList.get ( i ).absolutePath.length () == filePathLength ) {
    				if ( ServiceMainPlayer.rowMainList.get ( i ).absolutePath.equalsIgnoreCase ( filePath ) ) {
    					// Set new file
    					ServiceMainPlayer.rowMainList.get ( i ).setCache ( artPath ) ;
    					// The small cache path is reset first, so the row keeps no old thumbnail
    					// path when no new thumbnail file exists.
    					ServiceMainPlayer.rowMainList.get ( i ).setCacheSmall ( "" ) ;
    					File file_Thumb = Load.getCacheSmallForAbsolutePuth_file ( filePath, false ) ;
    					if ( file_Thumb != null && file_Thumb.exists () && file_Thumb.length () > 0 ) {
    						ServiceMainPlayer.rowMainList.get ( i ).setCacheSmall ( file_Thumb.getAbsolutePath () ) ;
    						ServiceMainPlayer.rowMainList.get ( i ).cacheSmallFile = file_Thumb ;
    					}
    		    		
    					success = true ;
    		    		
    					// update main
    					try{
    						if (  Main.getInstance () != null && Main.getInstance ().adapterMainListLV != null ) {	
    							
    							// On tablet-width layouts, a runnable checks at run time whether
    							// this row is the one now playing, so a track change between post
    							// and run skips the reposition.
    							if ( Main.getInstance () != null && Main.isTabletWidth ) {
    								final int fi = i ;
    		        				Main.getInstance ().adapterMainListLV.hUpdateAdapterMainList.post ( 
    		        		                new Runnable () {
    		    						        @Override
    		    						        public void run () {
    		    						        	if ( Load.nowPlayPositionForMain == fi ) {
    		        	    		    				// Update lv_main_list
    		        									Main.getInstance ().updatePositionLVForTablet ( fi ) ;
    		                						}
    		    						        }
    		        		                } 
    		        		        ) ;									
    							}
    							// The adapter refresh is posted whenever the adapter exists, after
    							// the tablet runnable, so both run on the same handler in that
    							// order.
    							Main.getInstance ().adapterMainListLV.hUpdateAdapterMainList.post ( Main.getInstance ().adapterMainListLV.rUpdateAdapterMainList ) ;
    						}
    					}catch ( Exception e ) {
    						e.printStackTrace () ;
    					}

    					try{
    						// Same pattern for the photo pager with its own handler; its refresh
    						// runnable is posted whenever that handler exists, even without a
    						// pager.
    						if ( Main.getInstance () != null && Main.getInstance ().viewPagerPhoto != null && Main.getInstance ().hUpdateAdapterMainPhoto != null ) {	
    							
    							if ( Main.getInstance () != null && Main.isTabletWidth ) {
    								final int fi = i ;			        				
    								Main.getInstance ().hUpdateAdapterMainPhoto.post ( 
    		        		                new Runnable () {
    		    						        @Override
    		    						        public void run () {

    		    						        	if ( Load.nowPlayPositionForMain == fi ) {
    												   Main.getInstance ().updatePositionLVForTablet ( fi ) ;
    	                							}
    		    						        }
    		        		                } 
    		        		        ) ;									
    							}
    						}
    						if ( Main.getInstance () != null && Main.getInstance ().hUpdateAdapterMainPhoto != null ) {
    							Main.getInstance ().hUpdateAdapterMainPhoto.post ( Main.getInstance ().rUpdateAdapterMainPhoto ) ;
    						}
    					}catch ( Exception e ) {
    						e.printStackTrace () ;
    					}
    		            			
    				}
    			}
    			
    			if ( success ) {
    				break ;
    			}	            			
    		}	    		
        } catch ( Throwable e ){
        	e.printStackTrace () ;
        }
			
	}
	
	/**
	 * Same matching as updateRowMain for the folder player's songs. Only the full-size cache path
	 * is set, the small one is cleared, and the OpenFolder song adapter refresh is posted.
	 */
	private void updateRowSong ( String filePath, String artPath ) {
	   Load.setLog ( TAG, "updateRowSong" ) ;
       try {
    		if ( ServiceFolderPlayer.rowSong == null || ServiceFolderPlayer.rowSong.size () == 0 ) {
    			return ;
    		}
    					    		    		
	        int songSize = ServiceFolderPlayer.rowSong.size () ;

            boolean success = false ;
                   		
            int filePathLength = filePath.length () ;
        	for ( int i = 0; i < songSize; i++ ) {
        		
        		if ( ServiceFolderPlayer.rowSong.get ( i ).absolutePath.length () == filePathLength ) {
        			if ( ServiceFolderPlayer.rowSong.get ( i ).absolutePath.equalsIgnoreCase ( filePath ) ) {
        				// Set new file
        				ServiceFolderPlayer.rowSong.get ( i ).setCache ( artPath ) ;
        				ServiceFolderPlayer.rowSong.get ( i ).setCacheSmall ( "" ) ;
        				success = true ;
        				
	        			// update OpenFolder
	    				try {
		        			if ( OpenFolder.getInstance () != null && OpenFolder.getInstance ().adapterSong != null ) {
		        				OpenFolder.getInstance ().adapterSong.hUpdateAdapterSong.post ( OpenFolder.getInstance ().adapterSong.rUpdateAdapterSong ) ;
		        			}
	    				}catch ( Exception e ) {
	    					e.printStackTrace () ;
	    				}
        			}
        		}
        		
                if ( success ) {
                	break ;
                }	            			
            }		    		
        } catch ( Throwable e ) {
        	e.printStackTrace () ;
        }
			
	}
	
	/**
	 * Same pattern for the folder rows, refreshing OpenFolder's folder adapter.
	 */
	private void updateRowFolder ( String filePath, String artPath ) {
	   Load.setLog ( TAG, "updateRowFolder" ) ;
       try {
    		if ( ServiceFolderPlayer.rowFolder == null || ServiceFolderPlayer.rowFolder.size () == 0 ) {
    			return ;
    		}
    					    		    		
	        int songSize = ServiceFolderPlayer.rowFolder.size () ;

            boolean success = false ;
                   		
            int filePathLength = filePath.length () ;
        	for ( int i = 0; i < songSize; i++ ) {
        		
        		if ( ServiceFolderPlayer.rowFolder.get ( i ).absolutePath.length () == filePathLength ) {
        			if ( ServiceFolderPlayer.rowFolder.get ( i ).absolutePath.equalsIgnoreCase ( filePath ) ) {
        				// Set new file
        				ServiceFolderPlayer.rowFolder.get ( i ).setCache ( artPath ) ;
        				ServiceFolderPlayer.rowFolder.get ( i ).setCacheSmall ( "" ) ;
        				success = true ;
        				
	        			// update OpenFolder
	    				try {
		        			if ( OpenFolder.getInstance () != null && OpenFolder.getInstance ().adapterForFolder != null ) {
		        				OpenFolder.getInstance ().adapterForFolder.hUpdateAdapterFolder.post ( OpenFolder.getInstance ().adapterForFolder.rUpdateAdapterFolder ) ;
		        			}
	    				}catch ( Exception e ) {
	    					e.printStackTrace () ;
	    				}
        			}
        		}
        		
                if ( success ) {
                	break ;
                }	            			
            }		    		
        } catch ( Throwable e ) {
        	e.printStackTrace () ;
        }
			
	}
	
	/**
	 * Same pattern for the lock-screen rows, refreshing ScreenLock's photo adapter.
	 */
	private void updateRowScreenLock ( String filePath, String artPath ) {
	   Load.setLog ( TAG, "updateRowScreenLock" ) ;
       try {
    		if ( Load.rowScreenLock == null || Load.rowScreenLock.size () == 0 ) {
    			return ;
    		}
    					    		    		
	        int rowSize = Load.rowScreenLock.size () ;

            boolean success = false ;
                   		
            int filePathLength = filePath.length () ;
        	for ( int i = 0; i < rowSize; i++ ) {
        		
        		if ( Load.rowScreenLock.get ( i ).absolutePath.length () == filePathLength ) {
        			if ( Load.rowScreenLock.get ( i ).absolutePath.equalsIgnoreCase ( filePath ) ) {
        				// Set new file
        				Load.rowScreenLock.get ( i ).setCache ( artPath ) ;
        				Load.rowScreenLock.get ( i ).setCacheSmall ( "" ) ;
        				success = true ;
        				
	        			// update ScreenLock
	    				try {
		        			if ( ScreenLock.getInstance () != null && ScreenLock.getInstance ().adapterForMainPhoto != null ) {
		        				ScreenLock.getInstance ().adapterForMainPhoto.hUpdateAdapterMainList.post ( ScreenLock.getInstance ().adapterForMainPhoto.rUpdateAdapterMainList ) ;
		        			}
	    				}catch ( Exception e ) {
	    					e.printStackTrace () ;
	    				}
        			}
        		}
        		
                if ( success ) {
                	break ;
                }	            			
            }		    		
        } catch ( Throwable e ) {
        	e.printStackTrace () ;
        }
			
	}
	
	/**
	 * Asks the playing player to rebuild its notification. The main player takes precedence when
	 * both report playing, and nothing happens when no notification exists.
	 */
	private void updateNotification ( String filePath, String artPath ) {
	   Load.setLog ( TAG, "updateNotification" ) ;

       try {
    		if ( Load.notificationMain == null ) {
    			return ;
    		}
    		
			if ( ServiceMainPlayer.isPlay () ) {
				Load.updateNotification ( ServiceMainPlayer.context, ServiceMainPlayer.iService ) ;
					
			} else if ( ServiceFolderPlayer.isPlay () ) {
				OpenFolder.updateNotification ( ServiceFolderPlayer.context ) ;
				
			}		    		
        } catch ( Throwable e ) {
        	e.printStackTrace () ;
        }
			
	}	
	
	
	/**
	 * Refreshes the widget with the first context found: OpenFolder, then Main, then the playing
	 * main service, then the playing folder service. With none available, the widget is not
	 * updated.
	 */
	private void updateWidget ( String filePath, String artPath ) {
	   Load.setLog ( TAG, "updateNotification" ) ;

       try {
    		if ( OpenFolder.getInstance () != null ) {
    			Load.updateWidget ( OpenFolder.getInstance ().getApplicationContext (), true ) ;
    			
    		} else if ( Main.getInstance () != null ) {
    			Load.updateWidget ( Main.getInstance ().getApplicationContext (), true ) ;
    			
    		} else if ( ServiceMainPlayer.isPlay () ) {
    			Load.updateWidget ( ServiceMainPlayer.context, true ) ;
    			
    		} else if ( ServiceFolderPlayer.isPlay () ) {
    			Load.updateWidget ( ServiceFolderPlayer.context, true ) ;
			} 		    		

        } catch ( Throwable e ) {
        	e.printStackTrace () ;
        }
			
	}	
	
	/**
	 * Searches the tag-failure records in SharedPreferences, slots 1 to 4,999 under numbered keys.
	 * The first empty slot ends the search with false, so records are read as contiguous from slot
	 * 1.
	 */
	private boolean isIssetNoTestAudioFile ( String absolutePath, Long length ) {
		Load.setLog ( TAG, "isIssetNoTestAudioFile" ) ;
		try {
			int i = 1 ;

			while ( i < 5_000 ) {
				try {
					// A match needs the same path, ignoring case, and the same stored size; a slot
					// with no size entry yields -1. Example: a file recorded at 4,200,000 bytes
					// that now measures 4,300,000 no longer matches.
					if ( Load.preferences.getString ( "prefPathNoTestAudioFile" + i, "" ).length () == 0 ) {

						return false ;

					} else if ( Load.preferences.getString ( "prefPathNoTestAudioFile" + i, "" ).equalsIgnoreCase ( absolutePath ) && Load.preferences.getLong ( "prefPathNoTestAudioFileLengt" + i, -1 ) == length) {

						return true ;
					}
				} catch ( Throwable e ) {
					// Any failure while reading preferences counts as not recorded, so the tags
					// are read again.
					return false ;
				}
				i++ ;
			}
		} catch (  Throwable e ) { //potential nullpointerexception

		}
		return false ;
	}

	/**
	 * Appends a tag-failure record of path and size. The slot after the stored count is tried
	 * first, with a scan from slot 1 as the fallback.
	 */
	private void addNoTestAudioFile ( String absolutePath, Long length ) {
		Load.setLog ( TAG, "addNoTestAudioFile" ) ;
		try {
			boolean success = false ;
			int i = 0 ;

			int prefPathNoTestAudioFile_Count = Load.preferences.getInt ( "prefPathNoTestAudioFileCount", 0 ) ;
			// With a count of 7, slot 8 is checked; if it is empty, the path, size and new count 8
			// are committed as three separate edits.
			if ( prefPathNoTestAudioFile_Count > 0 ) {
				prefPathNoTestAudioFile_Count++ ;
				
				if ( Load.preferences.getString ( "prefPathNoTestAudioFile" + prefPathNoTestAudioFile_Count, "" ).length () == 0 ) {
					Load.preferences.edit ().putString ( "prefPathNoTestAudioFile" + prefPathNoTestAudioFile_Count, absolutePath ).commit () ;
					Load.preferences.edit ().putLong ( "prefPathNoTestAudioFileLengt" + prefPathNoTestAudioFile_Count, length ).commit () ;
					Load.preferences.edit ().putInt ( "prefPathNoTestAudioFileCount", prefPathNoTestAudioFile_Count ).commit () ;
					
					success = true ;
									
				}
				
			}

			// Scans upward from slot 1 to the first empty slot, writes there and sets the count to
			// that slot. The loop ends at the first empty slot or once i passes 5,000.
			if ( success == false ) {				
				while ( success == false ) {
					i++ ;
					
					if ( i > 5_000 ) {
						success = true ;
					}
					
					if ( Load.preferences.getString ( "prefPathNoTestAudioFile" + i, "" ).length () == 0 ) {
						success = true ;
				
						Load.preferences.edit ().putString ( "prefPathNoTestAudioFile" + i, absolutePath ).commit () ;
						Load.preferences.edit ().putLong ( "prefPathNoTestAudioFileLengt" + i, length ).commit () ;
						Load.preferences.edit ().putInt ( "prefPathNoTestAudioFileCount", i ).commit () ;
					}
				
				}			
			}
		}catch ( Throwable e ) {
		}		

	}	

}
