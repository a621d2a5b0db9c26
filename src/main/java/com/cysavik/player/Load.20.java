package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.KeyEvent;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class Load extends Activity {

	public static String SELECT_IMAGE_PHOTO_FILE = "";
	public static int DISPLAY_MAIN_WIDTH = 800;
	public static int DISPLAY_MAIN_HEIGHT = 800;

	public static ArrayList<RowMainList> rowScreenLock;
	public static boolean isScreenLockActivity = false;
	
	public static void freeMemoryOpenFolder() {
		setLog("PlayerDreams::Load", "freeMemoryOpenFolder");
		
		// Lists are cleared before being dropped, so their rows are released even where another
		// reference to the list remains.
		if(OpenFolder.rowAlbum != null){if(OpenFolder.rowAlbum.size() > 0){OpenFolder.rowAlbum.clear();}} OpenFolder.rowAlbum = null;
		if(OpenFolder.getInstance() != null){if(OpenFolder.getInstance().adapterAlbum != null){OpenFolder.getInstance().adapterAlbum = null;}}
		
		if(OpenFolder.rowArtist != null){if(OpenFolder.rowArtist.size() > 0){OpenFolder.rowArtist.clear();}} OpenFolder.rowArtist = null;
		if(OpenFolder.getInstance() != null){if(OpenFolder.getInstance().adapterArtist != null){OpenFolder.getInstance().adapterArtist = null;}}
		
		if(ServiceFolderPlayer.rowFolder != null){if(ServiceFolderPlayer.rowFolder.size() > 0){ServiceFolderPlayer.rowFolder.clear();}} ServiceFolderPlayer.rowFolder = null;
		if(OpenFolder.getInstance() != null){if(OpenFolder.getInstance().adapterForFolder != null){OpenFolder.getInstance().adapterForFolder = null;}}
		
		Load.startGC();
	}
	
	public static void freeMemoryRadio() {
		setLog("PlayerDreams::Load", "freeMemoryRadio");

		if(Radio.rowRadio != null){if(Radio.rowRadio.size() > 0){Radio.rowRadio.clear();}} Radio.rowRadio = null;
		if(Radio.adapterRadio != null){Radio.adapterRadio = null;}
		
		Load.startGC();
	}
	
	public static void updateRowMainListCache(Context context, int id){
		setLog("PlayerDreams::Load", "updateRowMainListCache");
		try{
			if(ServiceMainPlayer.rowMainList != null){
				if(ServiceMainPlayer.rowMainList.size() > 0){
					// Ids at or above the size are skipped. A negative id throws and is swallowed
					// by the outer catch.
					if(id < ServiceMainPlayer.rowMainList.size()){	
						File fC = new File(getCacheForAbsolutePuth(ServiceMainPlayer.rowMainList.get(id).absolutePath));
						if(fC.exists()){
							ServiceMainPlayer.rowMainList.get(id).setCache(fC.getAbsolutePath());
							ServiceMainPlayer.rowMainList.get(id).setCacheSmall("");
							// The flag is false only while the adapter refreshes and is restored
							// to true right after. Keep this order.
							ServiceMainPlayer.rowMainList.get(id).setIsTAG(false);
							
							Load.updateAdapter();
							
							ServiceMainPlayer.rowMainList.get(id).setIsTAG(true);
							try{
								// The screen lock list is indexed with the same id without its own
								// bounds check. Failures here are caught locally, so the tablet
								// position update still runs.
								if(isScreenLockActivity){
									if(rowScreenLock != null){
										rowScreenLock.get(id).setCache(fC.getAbsolutePath());
										rowScreenLock.get(id).setCacheSmall("");
										rowScreenLock.get(id).setIsTAG(false);
										
										if(ScreenLock.getInstance() != null){
											if(ScreenLock.getInstance().adapterForMainPhoto != null){
												ScreenLock.getInstance().adapterForMainPhoto.notifyDataSetChanged();
											}
										}
										
										rowScreenLock.get(id).setIsTAG(true);
									}
								}
							}catch(Exception e){e.printStackTrace();}
							
							if(Main.isTabletWidth){
								if(Main.getInstance() != null){
									Main.getInstance().updatePositionLVForTablet(id);
								}
							}
						}
					}
				}
			}
		}catch(Exception e){e.printStackTrace();}
	}
	
	public static void updateRowSongCache(int id){
		setLog("PlayerDreams::Load", "updateRowSongCache");
		try{
			if(ServiceFolderPlayer.rowSong != null){
				if(ServiceFolderPlayer.rowSong.size() > 0){
					if(id < ServiceFolderPlayer.rowSong.size()){	
						File fC = new File(getCacheForAbsolutePuth(ServiceFolderPlayer.rowSong.get(id).getAbsolutePath()));
						if(fC.exists()){
							ServiceFolderPlayer.rowSong.get(id).setCache(fC.getAbsolutePath());
							ServiceFolderPlayer.rowSong.get(id).setCacheSmall("");
							Load.updateAllAdapter();												
						}
					}
				}
			}
		}catch(Exception e){}
	}
	
	public static void updateRowArtistCache(int id){
		setLog("PlayerDreams::Load", "updateRowArtistCache");
		try{
			if(OpenFolder.rowArtist != null){
				if(OpenFolder.rowArtist.size() > 0){
					if(id < OpenFolder.rowArtist.size()){	
						// Artist covers are keyed by the name alone.
						File fC = new File(getCacheForAbsolutePuth(OpenFolder.rowArtist.get(id).getName()));
						if(fC.exists()){
							OpenFolder.rowArtist.get(id).setCache(fC.getAbsolutePath());
							OpenFolder.rowArtist.get(id).setCacheSmall(null);
							Load.updateAllAdapter();												
						}
					}
				}
			}
		}catch(Exception e){}
	}
	
	public static void updateRowAlbumCache(int id){
		setLog("PlayerDreams::Load", "updateRowAlbumCache");
		try{
			if(OpenFolder.rowAlbum != null){
				if(OpenFolder.rowAlbum.size() > 0){
					if(id < OpenFolder.rowAlbum.size()){	
						// The album cache key is name + "%20" + artist. It must match the key used
						// when the file was written.
						File fC = new File(getCacheForAbsolutePuth(OpenFolder.rowAlbum.get(id).getName() + "%20" + OpenFolder.rowAlbum.get(id).getArtist()));
						if(fC.exists()){
							OpenFolder.rowAlbum.get(id).setCache(fC.getAbsolutePath());
							OpenFolder.rowAlbum.get(id).setCacheSmall(null);
							Load.updateAllAdapter();												
						}
					}
				}
			}
		}catch(Exception e){}
	}
	
	public static void setLoadImageFromFile(Context c, Uri imageUri, boolean isMain, boolean isFolder){
		setLog("PlayerDreams::Load", "setLoadImageFromFile");
		try{
			// The inner catch reports OutOfMemoryError with a toast. The outer catch swallows any
			// other Error, so the reset at the end always runs.
			try{
				InputStream image_stream = c.getContentResolver().openInputStream(imageUri);

				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				// The bounds-only pass consumes the stream, so each real decode below opens the
				// Uri again.
				BitmapFactory.decodeStream(image_stream, null, o);

				int scaleToHeight = 0;
				int scaleToWidth = 0;
				
				// fit the longer side to half the display width, keeping the aspect ratio
				if(o.outWidth >= o.outHeight){
					if(o.outWidth > DISPLAY_MAIN_WIDTH/2){
						// Integer arithmetic with DISPLAY_MAIN_WIDTH 800: 400/10 = 40, so a
						// 1200x900 image gives 1200*10/40 = 300 and a height of 900*100/300 = 300,
						// i.e. 400x300. DISPLAY_MAIN_WIDTH below 20 makes the divisor 0, and the
						// ArithmeticException is caught below.
						scaleToHeight = o.outHeight * 100 / (o.outWidth * 10 / (DISPLAY_MAIN_WIDTH/2/10));
						scaleToWidth = (DISPLAY_MAIN_WIDTH/2);
					}
				}else{
					if(o.outHeight > DISPLAY_MAIN_WIDTH/2){
						scaleToHeight = (DISPLAY_MAIN_WIDTH/2);
						scaleToWidth = o.outWidth * 100 / (o.outHeight * 10 / (DISPLAY_MAIN_WIDTH/2/10));
					}
				}
				
				int scale = 1;
				// inSampleSize is doubled until both sides drop below the display size. A
				// 3000x2000 image on 800x800 gives scale 4, i.e. 750x500.
				while (o.outWidth / scale >= DISPLAY_MAIN_WIDTH || o.outHeight / scale >= DISPLAY_MAIN_HEIGHT) {
					scale *= 2;
				}

				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				o2.inPurgeable = true;
				
				if(SELECT_IMAGE_PHOTO_FILE != null){
					if(SELECT_IMAGE_PHOTO_FILE.length() > 0){		
						
						File fO = new File(getCacheForAbsolutePuth(SELECT_IMAGE_PHOTO_FILE));						
						File fO2 = new File(getCacheSmallForAbsolutePuth(SELECT_IMAGE_PHOTO_FILE));
						
						// Old full and small cache files are removed first, so a stale small
						// thumbnail cannot outlive the new cover. Rows get an empty small-cache
						// path to match.
						if(fO.exists()){fO.delete();}
						if(fO2.exists()){fO2.delete();}		
						
						// Both values stay 0 when the longer side already fits in half the display
						// width. Then only the downsampled bitmap is written, without rescaling.
						if(scaleToHeight > 0 & scaleToWidth > 0){		
							Bitmap bmpScale1 = BitmapFactory.decodeStream(c.getContentResolver().openInputStream(imageUri), null, o2);
							
							Bitmap bmpScale = Bitmap.createScaledBitmap(bmpScale1, scaleToWidth, scaleToHeight, false);												
							bmpScale.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(fO));	
						}else{
							BitmapFactory.decodeStream(c.getContentResolver().openInputStream(imageUri), null, o2)
							.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(fO));
						}
						
						if(isMain){
							if(ServiceMainPlayer.rowMainList != null){
								if(ServiceMainPlayer.rowMainList.size() > 0){
									try{
										for(int i = 0; i < ServiceMainPlayer.rowMainList.size(); i++){
											// The match ignores case, and every matching row gets
											// the new cover, not just the first.
											if(ServiceMainPlayer.rowMainList.get(i).absolutePath.equalsIgnoreCase(SELECT_IMAGE_PHOTO_FILE)){
												ServiceMainPlayer.rowMainList.get(i).setCache(fO.getAbsolutePath());
												ServiceMainPlayer.rowMainList.get(i).setCacheSmall("");
												ServiceMainPlayer.rowMainList.get(i).setIsTAG(false);
											}
										}
										
										Load.updateAdapter();	
										
									}catch(Exception e){e.printStackTrace();}
								}
							}
						}
						
						if(isFolder){
							if(ServiceFolderPlayer.rowSong != null){
								if(ServiceFolderPlayer.rowSong.size() > 0){
									try{
										for(int i = 0; i < ServiceFolderPlayer.rowSong.size(); i++){

											if(ServiceFolderPlayer.rowSong.get(i).getAbsolutePath().equalsIgnoreCase(SELECT_IMAGE_PHOTO_FILE)){
												ServiceFolderPlayer.rowSong.get(i).setCache(fO.getAbsolutePath());
												ServiceFolderPlayer.rowSong.get(i).setCacheSmall("");
											}
										}
										if(OpenFolder.getInstance() != null){if(OpenFolder.getInstance().adapterSong != null){OpenFolder.getInstance().adapterSong.notifyDataSetChanged();}}
										if(OpenFolder.getInstance() != null){if(OpenFolder.getInstance().adapterSongSmall != null){OpenFolder.getInstance().adapterSongSmall.notifyDataSetChanged();}}
										
									}catch(Exception e){e.printStackTrace();}
								}
							}
						}						
					}
				}
			}catch(java.lang.OutOfMemoryError e){
				try{
					toatsOutOfMemory(c);
				}catch(Exception e1){e1.printStackTrace();}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}catch(Error e){}
		
		// The selection is cleared even on failure, so each picked image is applied at most once.
		// A later call skips writing until a new path is set.
		SELECT_IMAGE_PHOTO_FILE = null;
	}
	
	public static void sendToYDisk(Context c, String path){
		try{
			File f = new File(path);
			if(f.exists()){	
				// The path and context go through static fields that the YandexDisk activity
				// reads. They must be set before startActivity. A path that does not exist does
				// nothing.
				YandexDisk.isSelectFOLDER = true;				
				YandexDisk.sendFilePath = path;

				YandexDisk.sendContext = null;
				YandexDisk.sendContext = c;
				
				Intent intent = new Intent(c, YandexDisk.class);
				c.startActivity(intent);
			}
		}catch(Throwable e){e.printStackTrace();}
	}
	
	public static void sendFolderToYDisk(Context c, String path){
		try{
			File f = new File(path);
			if(f.exists()){	
				YandexDisk.isSelectFOLDER = true;				
				YandexDisk.sendFolderPath = path;

				YandexDisk.sendContext = null;
				YandexDisk.sendContext = c;
				
				Intent intent = new Intent(c, YandexDisk.class);
				c.startActivity(intent);
			}
		}catch(Throwable e){e.printStackTrace();}
	}

	public static void headsetHookEvent(Context context, int keycode, KeyEvent event){
		setLog("PlayerDreams::Load", "headsetHookEvent");
		try{
			// Only action, event time and repeat count are forwarded. Any exception, including a
			// null event, is swallowed.
			headsetHookAction(context, keycode, event.getAction(), event.getEventTime(), event.getRepeatCount());	
		}catch(Exception e){}
	}
}
