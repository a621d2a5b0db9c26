package com.cysavik.player;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

public class Load extends Activity {
	public static SharedPreferences preferences;
	/**
	 * Поток сканера медиа файлов
	 */
	private static Thread scanerMediaFilesThread;
	public static boolean prefPrefScanerTags = true;
	
	/**
	 * One scan pass, in this order: load the known files from the mediafiles table, prune missing
	 * ones, add new MediaStore audio, walk the storage roots, insert what that walk found, then
	 * read tags for at most 100 untagged rows. Set context before the thread starts; run() clears
	 * it at the end.
	 */
	private static class scanerMediaFilesThread implements Runnable {
		final ArrayList<String> rowPathIsset = new ArrayList<String>();
		Context context;
		final ArrayList<String[]> rowPathNew = new ArrayList<String[]>();
		final ArrayList<String[]> rowPathForTags = new ArrayList<String[]>();
		
		@Override
		public void run() {
			try {Thread.currentThread().setName("scanerMediaFilesThread");} catch (Throwable e) {}
			Load.setLog("PlayerDreams::Load", "scanerMediaFilesThread::run");
			try {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				  
				if(preferences == null) {
					preferences = PreferenceManager.getDefaultSharedPreferences(context);
				}

				TimeUnit.MILLISECONDS.sleep((long)500);

				int mediaSannerErrorCount = preferences.getInt("prefMyMediaScanerStartError", 0);
				// A leftover "start" means the last pass never reached the "end" write at the
				// bottom, so it counts as a failure. A clean pass lowers the counter, with no
				// floor, so it can go below zero. Above 3 it can turn tag scanning off (see
				// further down).
				if(preferences.getString("prefMyMediaScanerStart", "").equals("start")){//Была ошибка
					mediaSannerErrorCount++;
					preferences.edit().putInt("prefMyMediaScanerStartError", mediaSannerErrorCount).commit();
				} else if(preferences.getString("prefMyMediaScanerStart", "").equals("end")){//Ошибки не было - уменьшим счетчик ошибок
					mediaSannerErrorCount--;
					preferences.edit().putInt("prefMyMediaScanerStartError", mediaSannerErrorCount).commit();
				}
				preferences.edit().putString("prefMyMediaScanerStart", "start").commit();//Запишем в реестре, что запустился сканер...

				//Начнем с нового файла...
				int count = 0;
				// The stored value cycles 0,1,…,11,0. Only the run that reads 11 checks that every
				// stored file still exists, so that heavier check happens about once in 12 runs.
				// Other runs trust the table as it is.
				count = preferences.getInt("prefMyMediaScanerCount", 0);
				if(count > 10)
					preferences.edit().putInt("prefMyMediaScanerCount", 0).commit(); //начнем с 0. Ибо будем грузить данные из базы...
				else
					preferences.edit().putInt("prefMyMediaScanerCount", count + 1).commit(); //начнем со следующего
				
				//Начнем исследование папок...
				try {
					final ArrayList<String> rowPathNotIsset = new ArrayList<String>();
					DBMediaFiles mDB = null;
					SQLiteDatabase db = null;
					Cursor cursor = null;
					try {
						mDB = new DBMediaFiles(context);
						db = mDB.getReadableDatabase();
						cursor = db.query("mediafiles", null, null, null, null, null, null);
						if (cursor != null) {
							if(cursor.getCount()>0) {
								while (cursor.moveToNext()) {
									try {
										if(count > 10) {
											File f = new File(cursor.getString(cursor.getColumnIndex("path")));
											if(f.exists())
												rowPathIsset.add(cursor.getString(cursor.getColumnIndex("parentname"))+"/"+
														cursor.getString(cursor.getColumnIndex("name"))+"/"+String.valueOf(cursor.getInt(cursor.getColumnIndex("length"))));
											else
												rowPathNotIsset.add(cursor.getString(cursor.getColumnIndex("path")));
										} else {
											rowPathIsset.add(cursor.getString(cursor.getColumnIndex("parentname"))+"/"+
													cursor.getString(cursor.getColumnIndex("name"))+"/"+String.valueOf(cursor.getInt(cursor.getColumnIndex("length"))));
										}
									} catch (Exception e) {}
								}
							}
						}
					}
					catch (Exception e3) {}
					// Each close sits in its own try, so one failure does not skip the others. The
					// order is cursor, then database, then helper.
					try 
					{
						if (cursor != null)
							cursor.close();
					} catch (Exception e) { e.printStackTrace(); }
					try 
					{
						if (db != null)
							db.close();
					} catch (Exception e1) { e1.printStackTrace(); } 
					try 
					{
						if (mDB != null)
							mDB.close();
					} catch (Exception e2) { e2.printStackTrace(); }
						
					//Удаляем файлы из базы, если их нет физически
					if (rowPathNotIsset.size() > 0) {
						SQLiteDatabase dbw = null;
						DBMediaFiles mDBw = null;
						try {
							mDBw = new DBMediaFiles(context);
							dbw = mDBw.getWritableDatabase();
							for (int i = 0; i < rowPathNotIsset.size(); i++) {
								try {
									dbw.delete("mediafiles", "path=?", new String[]{rowPathNotIsset.get(i)});
								} catch (Throwable e) {}
							}
						} catch (Exception e2) {}
						try 
						{
							if (dbw != null)
								dbw.close();
						} catch (Exception e1) { e1.printStackTrace(); } 
						try 
						{
							if (mDBw != null)
								mDBw.close();
						} catch (Exception e2) { e2.printStackTrace(); }
						// Rows are deleted one by one. A failed delete is skipped and the rest
						// still run.
						rowPathNotIsset.clear();
					}
				} catch (Exception e) {e.printStackTrace();}
				
				String popular_folder = "";
				try {
					popular_folder = preferences.getString("prefPopulareMount", "");
				} catch(Exception e) {}
				
				String popular_folder2 = "";
				try {
					// Rows come sorted by file path (DATA).
					Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DATA);
					if (cursor == null || cursor.getCount() <= 0) {
					} else {
						ArrayList<String[]> folder_counts = new ArrayList<String[]>();
						while (cursor.moveToNext()) {
							try {
								String str = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
								File file = new File(str);
								if(file.exists() && isMusic(file.getName())) {
									boolean add = true;
									String path = file.getParentFile().getName()+"/"+file.getName()+"/"+file.length();
									try {
										if(rowPathIsset != null && rowPathIsset.size() > 0) {
											for(int i = 0; i < rowPathIsset.size(); i++) {
												// Matching ignores case. Two files with the same
												// folder name, file name and size in different
												// parents count as one.
												if(rowPathIsset.get(i).equalsIgnoreCase(path)) {
													add = false;
													break;
												}
											}
										}
									} catch(Exception e) {}
									if(add) {
										DBMediaFiles mDBw22 = null;
										SQLiteDatabase dbw22 = null;
										try {
											mDBw22 = new DBMediaFiles(context);
											dbw22 = mDBw22.getWritableDatabase();
											
											String title = file.getName().trim().replace("  "," ").replace(".", " ").replace("_", " ").replace("-", " ").replace(".mp3","").replace(".flac", "").replace(".mp4", "").replace(".wav", "").replace(".ogg", "").replace(".m4a", "").replace(".m4v", "").replace("+"," ").replace("|", " ");
											ContentValues cv = new ContentValues();
											cv.put("path", file.getAbsolutePath()); //полный путь к файлу
											cv.put("parent", file.getParent()); //путь к файлу
											cv.put("parentname", file.getParentFile().getName()); //имя папки
											cv.put("name", file.getName()); //имя файла
											cv.put("length", file.length()); //размер файла
											cv.put("datemod", String.valueOf(file.lastModified())); //время последнего изменения
											try {
												cv.put("dateadd", String.valueOf(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED))));
											} catch(Exception e) {
												cv.put("dateadd", "");
											}
											try {
												if(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)).length() > 0) {
													cv.put("title", getCP1251ToUTF8(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE))).trim()); //заголовок
												} else {
													cv.put("title", getCP1251ToUTF8(title).trim());
												}
											} catch(Exception e) {
												cv.put("title", title);
											}
											try {
												String s = getCP1251ToUTF8(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST))).trim();
												// Short placeholders are dropped. "<unknown>" (9
												// chars) becomes empty, while "Unknown Artist" (14
												// chars) is kept.
												if(s.toLowerCase().contains("unknown") && s.length() < 12)
													s = "";
												cv.put("artist", s); //Артист
											} catch(Exception e) { cv.put("artist", ""); }
											try {
												String s = getCP1251ToUTF8(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM))).trim();
												if(s.toLowerCase().contains("unknown") && s.length() < 12)
													s = "";
												cv.put("album", s); //Альбом
											} catch(Exception e) { cv.put("album", ""); }
											try {
												cv.put("year", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR))); //Год
											} catch(Exception e) { cv.put("year", ""); }
											try {
												cv.put("numbertrack", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TRACK))); //Номер композиции в альбоме
											} catch(Exception e) { cv.put("numbertrack", ""); }
											try {
												// MediaStore gives milliseconds; 215400 becomes 215
												// seconds. A missing or non-numeric value stores 0.
												cv.put("time",Integer.valueOf(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)))/1000); //Продолжительность
											} catch(Exception e) { cv.put("time",0); }
											cv.put("samplerate", ""); //samplerate
											cv.put("bitrate", ""); //bitrate
											cv.put("cannels", ""); //кол-во каналов
											cv.put("genre", ""); //Жанр
											cv.put("scantag", 0); //сканирован мета теги?
											try {
												// Uses non-short-circuit |, so all three filters
												// always run. Visible 0 keeps the row but hides it
												// from the list.
												if(isVideoFiltr(file) | isCallFiltr(file.getAbsolutePath().toLowerCase()) | isNotShowFiltr(file.getAbsolutePath().toLowerCase()))
													cv.put("visible", 0);										
												else
													cv.put("visible", 1);
											} catch(Exception e) { cv.put("visible", 1); } //вести список для оторажения

											dbw22.insert("mediafiles", null, cv);
											// Adding the new key here stops a second MediaStore
											// row for the same file from being inserted in this
											// same pass.
											rowPathIsset.add(path);

											cv.clear();
										} catch (Exception e) {} 
										try 
										{
											if (dbw22 != null)
												dbw22.close();
										} catch (Exception e){ e.printStackTrace(); } 
										try 
										{
											if (mDBw22 != null)
												mDBw22.close();
										} catch (Exception e){ e.printStackTrace(); }
										OpenFolder.isUpdateNewFiles = true;
									}
									
									String path_folder2 = "";
									String parent = file.getParent();
									// Takes the first path segment. The parent
									// "/storage/emulated/0/Music" gives "/storage" (the next "/"
									// is at index 8). Paths under /mnt, and parents with no second
									// "/", are not counted.
									if(!parent.startsWith("/mnt")) {
										int i = parent.indexOf("/",2);
										if(i >= 0) {
											path_folder2 = parent.substring(0, i);
										}
									}
									if(path_folder2.length() > 0) {//Добавим в ArrayList
										boolean add2 = true;
										if(folder_counts.size() > 0) {
											for(int i = 0; i < folder_counts.size(); i++) {
												try {
													if(folder_counts.get(i)[0].equalsIgnoreCase(path_folder2)) {
														add2 = false;
														// Counts are kept as strings and re-parsed on each
														// hit.
														folder_counts.get(i)[1] = String.valueOf(Integer.valueOf(folder_counts.get(i)[1])+1);
														break;
													}
												} catch(Exception e) {}
											}
										}
										if(add2)
											folder_counts.add(new String[]{path_folder2,"1"});
									}
								}
							} catch(Throwable e) {}
						}
						try {
							cursor.close();
						} catch(Throwable e) {}
						
						try {
							if(folder_counts.size() > 0) {
								// Picks the top-level folder with the most audio files. On a tie,
								// the first one seen wins, which is the lowest path because of the
								// sort order.
								int max = 0;
								for(int i = 0; i < folder_counts.size(); i++) {
									if(i == 0) {
										popular_folder2 = folder_counts.get(0)[0];
										max = Integer.valueOf(folder_counts.get(0)[1]);
									} else {
										try {
											if(Integer.valueOf(folder_counts.get(i)[1]) > max) {
												popular_folder2 = folder_counts.get(i)[0];
												max = Integer.valueOf(folder_counts.get(i)[1]);
											}
										} catch(Exception e) {}
									}
								}
								// The remembered folder is replaced only when the new winner
								// exists on disk. Otherwise the older stored value stays in use.
								if(popular_folder2.length() > 0 && new File(popular_folder2).exists()) {
									try {
										preferences.edit().putString("prefPopulareMount", popular_folder2).commit();
									} catch(Exception e) {e.printStackTrace();}
									popular_folder = popular_folder2;
								}
							}
						} catch(Exception e) {e.printStackTrace();}
					}
				} catch(Exception e) {e.printStackTrace();}
					
				try {
					boolean prefMyMediaScanerEnable = true;
					int error = preferences.getInt("prefMyMediaScanerStartSDError", 0);
					// Same crash marker as above, but for the storage walk. A pass that took more
					// than 120 s also counts as an error. More than 3 errors turns the walk off by
					// default, unless the stored prefMyMediaScanerEnable says otherwise.
					// prefPrefScanerTags being true forces the walk anyway.
					if(preferences.getString("prefMyMediaScanerStartSD", "end").equals("start")){//Была ошибка
						error++;
						preferences.edit().putInt("prefMyMediaScanerStartSDError", error).commit();
						preferences.edit().putString("prefMyMediaScanerStartSD", "end").commit();
					}
					if(preferences.getLong("prefMyMediaScanerStartSDTileSec", 0L) > 120L) {
						error++;
						preferences.edit().putInt("prefMyMediaScanerStartSDError", error).commit();
						preferences.edit().putLong("prefMyMediaScanerStartSDTileSec", 0L).commit();
					}
					if(error > 3)
						prefMyMediaScanerEnable = false;
					
					if(preferences.getBoolean("prefPrefScanerTags", true) || preferences.getBoolean("prefMyMediaScanerEnable", prefMyMediaScanerEnable)) {
						preferences.edit().putString("prefMyMediaScanerStartSD", "start").commit();
						long start = System.currentTimeMillis() / 1000L;
						try
						{
							File f = Environment.getExternalStorageDirectory();
							if (f != null && f.exists())
								scanNewMediaFiles(f);
						} catch (Exception e4) {e4.printStackTrace();}
						
						try
						{
							if(popular_folder.length()>0 && !popular_folder.startsWith("/mnt")) {
								File f = new File(popular_folder);
								if(f.exists())
									scanNewMediaFiles(f);
							}
						} catch (Exception e4) {e4.printStackTrace();}
							
						try
						{
							if(!popular_folder.startsWith("/storage")) {
								File f = new File("/storage");
								if(f.exists())
									scanNewMediaFiles(f);
							}
						} catch (Exception e4) {e4.printStackTrace();}
						
						try
						{
							if(!popular_folder.startsWith("/mnt")) {
								File f = new File("/mnt");
								if(f.exists())
									scanNewMediaFiles(f);
							}
						} catch (Exception e4) {e4.printStackTrace();}
						
						try
						{
							// /sdcard2 and /sdcard are walked only while rowPathNew is still empty
							// after the roots above.
							if (rowPathNew == null || rowPathNew.size() == 0) {
								//sdcard
								File f = new File("/sdcard2");
								if (f.exists())
									scanNewMediaFiles(f);
							}
						} catch (Exception e4) {e4.printStackTrace();}
						
						try
						{
							if (rowPathNew == null || rowPathNew.size() == 0) {
								//sdcard
								File f = new File("/sdcard");
								if (f.exists())
									scanNewMediaFiles(f);
							}
						} catch (Exception e4) {e4.printStackTrace();}
						
						// Elapsed whole seconds. The next pass treats more than 120 as an error.
						long end = (System.currentTimeMillis() / 1000L) - start;
						preferences.edit().putLong("prefMyMediaScanerStartSDTileSec", end).commit();
						preferences.edit().putString("prefMyMediaScanerStartSD", "end").commit();
					}

					if (rowPathNew != null && rowPathNew.size() > 0) {
						SQLiteDatabase db = null;
						DBMediaFiles mDB = null;
						// If opening fails, db stays null and every insert below throws and is
						// skipped, so nothing is added.
						try { mDB = new DBMediaFiles(context); db = mDB.getWritableDatabase(); } catch (Exception e) {} 
						for (int i = 0; i < rowPathNew.size(); i++) {
							try {
								// Extension words are removed wherever they appear, not only at
								// the end. "My_Song-01.mp3" becomes "My Song 01".
								String tempName = rowPathNew.get(i)[3].replace("mp3","").replace("ogg","").replace("flac","").replace("wav","").replace("mpa","").replace("mp4","").replace(".", " ").replace("  ", " ").trim().replace("-", " ").trim().replace("_", " ").trim().replace(":", " ").trim().replace("/", " ").trim().replace("'", " ").trim().replace("+", " ").trim().replace("|", " ").trim();

								ContentValues cv = new ContentValues();
								cv.put("path", rowPathNew.get(i)[0]); //полный путь к файлу
								cv.put("parent", rowPathNew.get(i)[1]); //путь к файлу
								cv.put("parentname", rowPathNew.get(i)[2]); //имя папки
								cv.put("name", rowPathNew.get(i)[3]); //имя файла
								// Entry layout: [0] path, [1] parent, [2] parentname, [3] name,
								// [4] length, [5] datemod. A length outside int range throws, and
								// only that row is skipped.
								cv.put("length", Integer.valueOf(rowPathNew.get(i)[4])); //размер файла
								cv.put("datemod", rowPathNew.get(i)[5]); //время последнего изменения
								cv.put("time",0); //Продолжительность
								cv.put("title", getCP1251ToUTF8(tempName).trim()); //заголовок
								cv.put("artist", ""); //Артист
								cv.put("album", ""); //Альбом
								cv.put("year", ""); //Год
								cv.put("numbertrack", ""); //Номер композиции в альбоме
								cv.put("samplerate", ""); //samplerate
								cv.put("bitrate", ""); //bitrate
								cv.put("cannels", ""); //кол-во каналов
								cv.put("genre", ""); //Жанр
								cv.put("scantag", 0); //сканирован мета теги?
								cv.put("dateadd", String.valueOf(System.currentTimeMillis())); //время добавления

								try {
									if(isVideoFiltr(rowPathNew.get(i)[0].toLowerCase()) | isCallFiltr(rowPathNew.get(i)[0].toLowerCase()) | isNotShowFiltr(rowPathNew.get(i)[0].toLowerCase()))
										cv.put("visible", 0);										
									else
										cv.put("visible", 1);
								} catch(Exception e) { cv.put("visible", 1); } //вести список для оторажения
											
								db.insert("mediafiles", null, cv);
								cv.clear();
							} catch (Exception e) {e.printStackTrace();} 
						}
						try
						{
							if (db != null)
								db.close();
						} catch (Exception e) { e.printStackTrace(); }
						try
						{
							if (mDB != null)
								mDB.close();
						} catch (Exception e) { e.printStackTrace(); }
						OpenFolder.isUpdateNewFiles = true;
					}
					
					boolean scanTags = true;
					if (prefPrefScanerTags && !preferences.getBoolean("prefPrefScanerTags", false) && mediaSannerErrorCount > 3) {
						scanTags = false;
						preferences.edit().putBoolean("prefPrefScanerTags", false).commit();
					}
					if (prefPrefScanerTags && scanTags) {
						DBMediaFiles mDB = null;
						SQLiteDatabase db = null;
						Cursor cursor = null;
						try
						{
							mDB = new DBMediaFiles(context);
							db = mDB.getWritableDatabase();
						} catch (Throwable e) { db = null; }
							
						if (db != null) {
							try
							{
								// Only rows not yet tagged. Each one is later either updated with
								// scantag=1 or deleted, so a file is handled once.
								cursor = db.query("mediafiles", null, "scantag=0", null, null, null,null);
								if (cursor != null && cursor.getCount() > 0) {
									while (cursor.moveToNext())
										rowPathForTags.add(new String[]{
												cursor.getString(cursor.getColumnIndex("path")),
												cursor.getString(cursor.getColumnIndex("parent")),
												cursor.getString(cursor.getColumnIndex("parentname")),
												cursor.getString(cursor.getColumnIndex("name")),
												String.valueOf(cursor.getInt(cursor.getColumnIndex("length"))),
												cursor.getString(cursor.getColumnIndex("datemod")),
												String.valueOf(cursor.getInt(cursor.getColumnIndex("time"))),
												cursor.getString(cursor.getColumnIndex("title")),
												cursor.getString(cursor.getColumnIndex("artist")),
												cursor.getString(cursor.getColumnIndex("album")),
												cursor.getString(cursor.getColumnIndex("year")),
												cursor.getString(cursor.getColumnIndex("numbertrack")),
												cursor.getString(cursor.getColumnIndex("samplerate")),
												cursor.getString(cursor.getColumnIndex("bitrate")),
												cursor.getString(cursor.getColumnIndex("cannels")),
												cursor.getString(cursor.getColumnIndex("genre"))});
								}
							} catch(OutOfMemoryError e) {
								e.printStackTrace();
								// Returning here skips the "end" write at the bottom. The next
								// pass then counts this one as a failure.
								return;
							} catch (Exception e) {e.printStackTrace();}
							catch (Throwable e) {}
						}
						try 
						{
							if (cursor != null)
								cursor.close();
						} catch (Exception e){ e.printStackTrace(); }
						try
						{	
							if (db != null)
								db.close();
						} catch (Exception e) { e.printStackTrace(); }
						try
						{
							if (mDB != null)
								mDB.close();
						} catch (Exception e) { e.printStackTrace(); }
						
						if (rowPathForTags != null && rowPathForTags.size() > 0) {
							MediaPlayer mp = new MediaPlayer();
								
							int max = 0;
							//счетчик попыток узнать продолжительность через MediaPlayer для файлов без тегов
							int playerError = 0;
							while (rowPathForTags.size() > 0) {
								// At most 100 files per pass. The rest stay scantag=0 and are
								// picked up by later passes.
								if (++max > 100)
									break;
								try
								{
									String[] ss = rowPathForTags.get(0);
									rowPathForTags.remove(0);
									File f = null;
									try {
										f = new File(ss[0]);
									} catch (Exception e) {
										e.printStackTrace();
										f = null;
									}
									if(f != null && f.exists()) {
										AudioFile af = null;
										try { af = AudioFileIO.read(f); } catch(Throwable e) {e.printStackTrace(); af = null;}
										if(af != null) {
											// Duration is recomputed only when missing or 0. The
											// MediaPlayer fallback runs only when the file header
											// also gives 0.
											if(ss[6] == null || ss[6].length() == 0 || ss[6].equals("0")) {
												try {
													ss[6] = String.valueOf(af.getAudioHeader().getTrackLength());
												} catch(Exception e) {}
												
												if(ss[6].length() == 0 || ss[6].equals("0")) {
													try {
														mp.setDataSource(ss[0]);
														mp.prepare();
													} catch(Throwable e) {e.printStackTrace();}
													try {
														// Milliseconds to seconds. A duration of -1 also
														// gives 0.
														ss[6] = String.valueOf((mp.getDuration()/1000));
														try {
															// reset() returns the player to idle. Without it,
															// setDataSource for the next file fails because of
															// the player's state.
															mp.reset();
														} catch(Throwable e) {e.printStackTrace();}
													} catch(Exception e) {}
												}
											}
												
											if(ss[6].length() == 0)
												ss[6] = "0";
											try {
												if(af.getTag().getFirst(FieldKey.TITLE).length() > 0)
													ss[7] = getCP1251ToUTF8(af.getTag().getFirst(FieldKey.TITLE)).trim(); //заголовок
											} catch(Exception e) {}
											try { if(af.getTag().getFirst(FieldKey.ARTIST).length() > 0) ss[8] = getCP1251ToUTF8(af.getTag().getFirst(FieldKey.ARTIST)).trim(); } catch(Exception e) {} //Артист
											try { if(af.getTag().getFirst(FieldKey.ALBUM).length() > 0) ss[9] = getCP1251ToUTF8(af.getTag().getFirst(FieldKey.ALBUM)).trim(); } catch(Exception e) {} //Альбом
											// Year and track from tags only fill empty values.
											// Track is normalised by parsing: "03" becomes "3",
											// and "3/12" throws and stays empty.
											try { if(ss[10] == null || ss[10].length() == 0) ss[10] = getCP1251ToUTF8(af.getTag().getFirst(FieldKey.YEAR)); } catch(Exception e) {} //Год
											try { if(ss[11] == null || ss[11].length() == 0) ss[11] = String.valueOf(Integer.valueOf(af.getTag().getFirst(FieldKey.TRACK))); } catch(Exception e) {} //Номер композиции в альбоме
											try { ss[12] = String.valueOf(af.getAudioHeader().getSampleRateAsNumber()); } catch(Exception e) {} //samplerate
											try { ss[14] = af.getAudioHeader().getChannels(); } catch(Exception e) {}
											try { ss[15] = getCP1251ToUTF8(af.getTag().getFirst(FieldKey.GENRE)).trim(); } catch(Exception e) {}
											// Produces, for example, "320kbps CBR" or "192kbps
											// VBR".
											try { ss[13] = af.getAudioHeader().isVariableBitRate() ? (new StringBuilder()).append(String.valueOf((int)af.getAudioHeader().getBitRateAsNumber())).append("kbps VBR").toString() : (new StringBuilder()).append(String.valueOf((int)af.getAudioHeader().getBitRateAsNumber())).append("kbps CBR").toString(); } catch(Exception e) {}
										} else {
											try {
												if(ss[6] == null || ss[6].length() == 0 || ss[6].equals("0")) {
													// Allows at most 24 MediaPlayer attempts per pass
													// for files the tag library cannot read.
													if(++playerError < 25) {
														try {
															try {
																mp.setDataSource(ss[0]);
																mp.prepare();
															} catch(Exception e) {}
															try {
																ss[6] = String.valueOf((mp.getDuration()/1000));
																mp.reset();
															} catch(Exception e) {}
														} catch(OutOfMemoryError e) {
															break;
														}
													}
												}
												if(ss[6].length() == 0)
													ss[6] = "0";
											} catch(Throwable e) {e.printStackTrace();}
										}
											
										try {
											// A fresh helper is opened and closed for every file,
											// so no connection is held across the loop.
											db = null; mDB = null;
											mDB = new DBMediaFiles(context);
											db = mDB.getWritableDatabase();
												
											ContentValues cv = new ContentValues();
											cv.put("time",Integer.valueOf(ss[6])); //Продолжительность
											// The title is replaced only by a non-empty tag value.
											// The other fields are written back even when
											// unchanged.
											if(ss[7].length() > 0) cv.put("title",ss[7]); //заголовок
											cv.put("artist",ss[8]); //Артист
											cv.put("album",ss[9]); //Альбом
											cv.put("year",ss[10]); //Год
											cv.put("numbertrack",ss[11]); //Номер композиции в альбоме
											cv.put("samplerate",ss[12]); //samplerate
											cv.put("bitrate",ss[13]); //bitrate
											cv.put("cannels",ss[14]); //кол-во каналов
											cv.put("genre",ss[15]); //Жанр
											cv.put("scantag",1); //сканирован мета теги?
												
											// Single quotes are doubled for the SQL literal.
											// O'Brien.mp3 is written as 'O''Brien.mp3'.
											db.update("mediafiles", cv, "path='" + ss[0].replace("'", "''") + "'", null);
											cv.clear();
										} catch (Exception e) {e.printStackTrace();} 
										try 
										{
											if (db != null)
												db.close();
										} catch (Exception e) { e.printStackTrace(); }
										try 
										{	
											if (mDB != null)
												mDB.close();
										} catch (Exception e) { e.printStackTrace(); }
										mDB = null;
										db = null;
									} else {
										try {
											db = null; mDB = null;
											mDB = new DBMediaFiles(context);
											db = mDB.getWritableDatabase();
											// The file no longer exists, so its row is removed
											// instead of being tagged.
											db.delete("mediafiles", "path='" + ss[0].replace("'", "''") + "'", null);
										} catch (Exception e) {} 
										try 
										{
											if (db != null)
												db.close();
										} catch (Exception e) { e.printStackTrace(); }
											
										try 
										{
											if (mDB != null)
												mDB.close();
										} catch (Exception e) { e.printStackTrace(); }
										mDB = null;
										db = null;
									}
								} catch(OutOfMemoryError e) {
									e.printStackTrace();
									break;
								} catch (Exception e) {e.printStackTrace();}
								catch (Throwable e) {}
							}
						}
					}
				} catch (Exception e4) {e4.printStackTrace(); }
				// Reached after any caught failure inside, including an OutOfMemoryError break. It
				// marks the pass as finished for the check at the start of the next run.
				preferences.edit().putString("prefMyMediaScanerStart", "end").commit();
				context = null;
				Runtime.getRuntime().gc(); System.gc();
			} catch(Throwable e) {e.printStackTrace();}					
		}
	}
}
