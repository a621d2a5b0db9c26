package com.cysavik.player;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.cysavik.player.service.ServiceFolderPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class  OpenFolder extends Activity {
	
	TextView txtFolderPuth;
	public ListView lv;
	File currentFile;
	public AdapterForFolder adapterForFolder;
	private SharedPreferences preferences;

	private static File BOOL_FOLDER_PARENT_UP;
	
	public static File parentFile;
	
	LinearLayout layoutFolderPuth;
	
	public static ArrayList<RowFiles> rowCurrentFiles;
	
	public static int CODE_MP_FOLDER = 2;
	
	private void setOnLVFolderClick(int position){
		Load.setLog("PlayerDreams::OpenFldr", "setOnLVFolderClick");
		try{
			if(ServiceFolderPlayer.rowFolder  != null && ServiceFolderPlayer.rowFolder.size() > 0){
				if(position < ServiceFolderPlayer.rowFolder.size()){	
					// Rows of type 0 or 1 are folders and are opened through lvClick. Type 6 is a
					// user radio stream. Every other row is a playlist, a cue sheet or a playable
					// file.
					if((ServiceFolderPlayer.rowFolder.get(position).getType() != 0) & (ServiceFolderPlayer.rowFolder.get(position).getType() != 1)){
						if(ServiceFolderPlayer.rowFolder.get(position).getType() == 6){
							
							addRadioUserHttp(ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath(), ServiceFolderPlayer.rowFolder.get(position).getName());
							
						}else{
							
							// The test finds the text anywhere in the lower-cased path, not only
							// at its end. An .m3u8 path also contains ".m3u", so it takes this
							// branch as well.
							if(ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath().toLowerCase().lastIndexOf(".m3u") != -1){
								
								parseM3U(position);
								
							}else if(ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath().toLowerCase().lastIndexOf(".m3u8") != -1){
								
								parseM3U(position);
								
							}else if(ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath().toLowerCase().lastIndexOf(".cue") != -1){
								
								parseCUE(position);
								
							}else{
								// Marks that playback was started from a plain file row before the
								// row's repeat counter is bumped and its saved position is passed
								// on.
								CODE_MP_FOLDER = 1;
								ServiceFolderPlayer.rowFolder.get(position).counterRepeter = ServiceFolderPlayer.rowFolder.get(position).counterRepeter + 1;
								testPlayPause(ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath(), ServiceFolderPlayer.rowFolder.get(position).getCurrentTime());
							}
						}
					}else{					
						lvClick(position);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void lvClick(int position){
		
		Load.setLog("PlayerDreams::OpenFldr", "lvClick");
		
		if(position >= 0 & position < ServiceFolderPlayer.rowFolder.size()){
			
			RowFolder rowFolder = ServiceFolderPlayer.rowFolder.get(position);
			
			if((rowFolder.getType() == 1) | (rowFolder.getType() == 0)){
				try{
					if(Load.getReadSDCard()){
						
						newCurrentFolder(new File(rowFolder.getAbsolutePath()));
						
					}
				}catch(Exception e){
					// The "null" string is the marker for no saved folder. Without a saved folder
					// the view falls back to the external storage root.
					String prefOldPathFolder = preferences.getString("prefOldPathFolder", "null");
					
					if(!prefOldPathFolder.equals("null")){
						
						currentFile = (new File(prefOldPathFolder));
						
					}else{
						
						currentFile = (Environment.getExternalStorageDirectory());
						
					}
					try{
						newCurrentFolder(currentFile);
					}catch(Exception q){
						q.printStackTrace();
					}
					e.printStackTrace();
				}
			}
		}
	}
	
	private void addRadioUserHttp(String puth, String name){
		Load.setLog("PlayerDreams::OpenFldr", "addRadioUserHttp");
		try{
			Radio.testNewUserRadio(OpenFolder.this, name, puth, true, false);

			// This can run before preferences has been assigned, so the default preferences are
			// fetched here when needed.
			if(preferences == null)
				preferences = PreferenceManager.getDefaultSharedPreferences(OpenFolder.this);
			
			preferences.edit().putString("prefOldRadioPath", puth).commit();
			Load.presetRadio = "user";
			
			if(Radio.getInstance() != null){
				Radio.getInstance().testPlayStop(OpenFolder.this);
			}
			
			startActivity(new Intent(OpenFolder.this, Radio.class));
		}catch(Exception r){
			r.printStackTrace();
		}catch(VerifyError v){
			;
		}
	}
	
	/**
	 * Entries whose file does not exist are dropped.
	 */
	public static ArrayList<String[]> getRowM3UParse(File fileM3U){
		return getRowM3UParse(fileM3U, true);
	}
	
	/**
	 * Reads the playlist line by line. Each line goes through Load.getCP1251ToUTF8 before parsing.
	 * Returns an empty list, never null, when the file cannot be read or holds no lines.
	 */
	public static ArrayList<String[]> getRowM3UParse(File fileM3U, boolean testItemExists){
		
		Load.setLog("PlayerDreams::OpenFldr", "getRowM3UParse");
		
		ArrayList<String[]> rowM3U = new ArrayList<>();
		
		try {

			InputStream is = new BufferedInputStream(new FileInputStream(fileM3U));
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			
			ArrayList<String> item = new ArrayList<>();
			
			String resultString = "";
			
			try {

				while ((resultString = reader.readLine()) != null) {

					item.add(new String(Load.getCP1251ToUTF8(resultString))); 

				}
				reader.close();
				is.close();

			} catch (Exception e) {

			}
			
			try{

				if(item.size() > 0){
					// Relative entries are resolved against the folder that holds the playlist.
					rowM3U = getRowM3UParse(item, fileM3U.getParentFile(), testItemExists);
				}
				
			}catch(Exception e){
				
			}
		}catch(Exception e){
			
		}
		return rowM3U;
	}
	
	/**
	 * Turns playlist lines into {path, display name} pairs. URL entries are added even when
	 * testItemExists is set.
	 */
	public static ArrayList<String[]> getRowM3UParse(ArrayList<String> arString, File patchForRelativePath, boolean testItemExists){

		Load.setLog("PlayerDreams::OpenFldr", "getRowM3UParse");

		String value = "";
		
		ArrayList<String[]> rowM3U = new ArrayList<>();
	
		if(arString != null){
			
			try{
				if(arString.size() > 0){
					
					try	{
						
						for(int i = 0;i < arString.size();i++){

							try{
								
								value = arString.get(i);
								
								/* ---------Разбор строки ---- начало */
								String nameMedia = "";
								String allValue = "";
								
								if(value.length() > 0)
									if(value.substring(0, 1).equals("#")){
										// The title follows the first comma. "#EXTINF:215,Artist -
										// Song" gives "215,Artist - Song" and then "Artist -
										// Song". If nothing follows the comma, the whole "215," is
										// kept as the name.
										if(value.indexOf("#EXTINF") != -1){
											
											allValue = value.replaceAll("#EXTINF:", "").replaceAll("#EXTINF", "");
											
											int k = allValue.indexOf(",", 0);
											
											if(k != -1){
												try{
													if(allValue.length() > ++k){
														nameMedia = new String(allValue.substring(k, allValue.length()));
													}else{
														nameMedia = allValue;
													}
												}catch(Exception e){
													
												}
											}else{
												nameMedia = allValue;
											}
											
										}
										
										// a comment line: the entry itself is on the following line, unless that one is a comment too
										if(i + 1 < arString.size()){
											value = arString.get(i+1);
										}
										if(value.length() > 0){
											if(value.substring(0, 1).equals("#"))
												continue;
										}
										// The entry line is consumed here so the for loop does not
										// read it again. A following comment line is instead
										// reached by the loop itself, and its #EXTINF replaces the
										// pending name.
										i++;
										value = arString.get(i);
									}
								
								if(value.length() > 0){
									
									if(value.indexOf("#EXTINF") == -1){
										
										String imgMedia = null;
										String imgMediaHTTP = null;
										
										// A Windows absolute path such as "C:\Music\a.mp3" becomes
										// "C:/Music/a.mp3" and then "/a.mp3". The slash is kept,
										// so the file is looked up directly inside the playlist
										// folder.
										int kef = value.indexOf(":\\");
										
										if((kef != -1) & (value.indexOf("http:") == -1)){
											
											value = value.replace("\\", "/");
											
											kef = value.lastIndexOf("/");
											
											if(kef == -1)
												kef = value.lastIndexOf("\\");
											
											if(kef != -1 & kef < value.length()){
												value = value.substring(kef, value.length());
											}
										}else{
											if(((value.indexOf("http:") != -1) | (value.indexOf("https:") != -1))){
												
												imgMediaHTTP = value.replace("\\", "/");
												// URLs are kept apart from file paths and are never
												// resolved against the playlist folder.
												value = null;	
												
											}else if ((value.indexOf("\\") != -1) | (value.indexOf("/") != -1)){
												value = value.replace("\\", "/");
											}
										}
										
										if(value != null)
											if(value.length() > 0){
												try{
													imgMedia = new File(patchForRelativePath.getAbsolutePath(), value).getAbsolutePath();
													
													// A file is tried first relative to the playlist
													// folder, then as written. It is dropped if neither
													// exists. An empty name defaults to the file name.
													if(testItemExists){
														if(new File(imgMedia).exists()){
															if(nameMedia.length() == 0)
																nameMedia = new File(imgMedia).getName();
															
															rowM3U.add(new String[]{imgMedia, nameMedia});
														}else{
															imgMedia = new File(value).getAbsolutePath();
															if(new File(imgMedia).exists()){
																if(nameMedia.length() == 0)
																	nameMedia = new File(imgMedia).getName();
																
																rowM3U.add(new String[]{imgMedia, nameMedia});
															}
														}
													}else{
														
														rowM3U.add(new String[]{imgMedia, nameMedia});
														
													}
													
												}catch(Exception e){
													
												}
											}
										
										if(imgMediaHTTP != null)
											if(imgMediaHTTP.length() > 0)
												rowM3U.add(new String[]{imgMediaHTTP, nameMedia.length() == 0?imgMediaHTTP:"HTTP " + nameMedia});
										
									}
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						
					}catch(Exception r){
						
					}
				}
			}catch(Exception t){
				
			}
		}
		
		return rowM3U;
	}
	
	private void parseM3U(int number){
		Load.setLog("PlayerDreams::OpenFldr", "parseM3U");
		try{
			parseM3UFile(new File(ServiceFolderPlayer.rowFolder.get(number).getAbsolutePath()));
		}catch(Exception e){
		
		}
	}
	
	private void parseM3UFile(File fileM3U){
		Load.setLog("PlayerDreams::OpenFldr", "parseM3UFile");
		
		if(fileM3U == null)
			return;
		
		try{

			if(!fileM3U.exists())
				return;
				
			ArrayList<String[]> rowM3U = getRowM3UParse(fileM3U);

			File patchForRelativePath = fileM3U.getParentFile();
				
			try{
				// The shared list is replaced, not reused. Row 0 is the type 0 "up" entry pointing
				// at the playlist's folder, so clicking it returns there through lvClick.
				ServiceFolderPlayer.rowFolder.clear();
			}catch(Exception q){
					
			}
				
			ServiceFolderPlayer.rowFolder = null;
			ServiceFolderPlayer.rowFolder = new ArrayList<>();
				
			ServiceFolderPlayer.rowFolder.add(new RowFolder(getString(R.string.openFolderUpM3U), fileM3U.getParentFile().getAbsolutePath(), 0, false, ""));
				
			if(rowM3U != null)
				if(rowM3U.size()>0){
						
					for(int i = 0;i < rowM3U.size();i++){
							
						try{
							
							// Only entries containing "http:" keep their parsed title. All others
							// show the file name.
							if(rowM3U.get(i)[0].indexOf("http:") != -1){
								
								ServiceFolderPlayer.rowFolder.add(new RowFolder(rowM3U.get(i)[1], 
										rowM3U.get(i)[0], Main.getFileType(rowM3U.get(i)[0]), 
										false, Load.getCacheForAbsolutePuth(rowM3U.get(i)[0])));
							
							}else{
							
								File currentFile = new File(rowM3U.get(i)[0]);
									
								// Files already in rowCurrentFiles are added with the checked flag
								// set.
								if(isCurrentFileChecked(currentFile.getAbsolutePath())){
									
									ServiceFolderPlayer.rowFolder.add(new RowFolder(currentFile.getName(), 
											currentFile.getAbsolutePath(), Main.getFileType(currentFile.getName()), true, Load.getCacheForAbsolutePuth(currentFile.getAbsolutePath())));
									
								}else{
									
									ServiceFolderPlayer.rowFolder.add(new RowFolder(currentFile.getName(), 
											currentFile.getAbsolutePath(), Main.getFileType(currentFile.getName()), false, Load.getCacheForAbsolutePuth(currentFile.getAbsolutePath())));
								}
								
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
						
			try{
				if(ServiceFolderPlayer.rowFolder != null){

					// A new adapter is needed because rowFolder now refers to a new list, and the
					// old adapter still holds the previous one.
					adapterForFolder = null;
					adapterForFolder = new AdapterForFolder(this, ServiceFolderPlayer.rowFolder);

					if(lv == null)
						lv = new ListView(this);
					
					lv.setAdapter(adapterForFolder);;
					
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							setOnLVFolderClick(position);
						}
					});

					lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
						{	
							createContextMenuFolder(position);
							return true;
						}
					});

					lv.setOverScrollMode(View.OVER_SCROLL_NEVER);

					if(txtFolderPuth != null)
						txtFolderPuth.setText(fileM3U.getName());

					// The empty listener replaces any earlier handler, so tapping the path bar
					// does nothing while a playlist is shown.
					layoutFolderPuth.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});

					// Remembers the folder the playlist came from.
					BOOL_FOLDER_PARENT_UP = fileM3U.getParentFile();

				}else{
					newCurrentFolder(patchForRelativePath);
				}
			}catch(Exception e){
				newCurrentFolder(patchForRelativePath);
			}
		}catch(Exception e){
			e.printStackTrace();
			return;
		}

		try{

			if(adapterForFolder != null)
				adapterForFolder.notifyDataSetChanged();

		}catch(Exception e){

		}
		
	}
	
	/**
	 * Returns {audio file path, track title, start in ms} for each track. All tracks use the file
	 * named on the first FILE line with a non-empty quoted name.
	 */
	private ArrayList<String[]> getRowCUEParse(File fileCUE){
		
		Load.setLog("PlayerDreams::OpenFldr", "getRowCUEParse");
		
		ArrayList<String[]> rowCUE = new ArrayList<>();
		
		File patchForRelativePath = fileCUE.getParentFile();
		
		try {

			InputStream is = new BufferedInputStream(new FileInputStream(fileCUE));
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			
			ArrayList<String> item = new ArrayList<>();
			
			String resultString = "";
			
			try {

				while ((resultString = reader.readLine()) != null) {

					item.add(new String(Load.getCP1251ToUTF8(resultString))); 

				}
				reader.close();
				is.close();

			} catch (Exception e) {

			}
			
			try{

				if(item.size() > 0){
					
					String nameFile = "";
						
					String resParse = "";
					
					int i = 0;
					
					for(;i<item.size();i++){
						
						resParse = item.get(i);
						
						try	{
							
							if(resParse.indexOf("FILE") >= 0)
								if(resParse.indexOf("\"") < resParse.lastIndexOf("\"")){
									
									nameFile = resParse.substring(resParse.indexOf("\"") + 1, resParse.lastIndexOf("\""));
									
									if(!(nameFile.length() > 0)){
										continue;
									}
									
									break;
									
								}
						}catch(Throwable e){
							e.printStackTrace();
						}	
					}

					// tracks are read from the FILE line on, or from the top when there is none
					if(i >= item.size())
						i = 0;

					for(;i < item.size();i++){
						
						resParse = item.get(i);
						
						String[] arCUE = new String[]{"", ""};
						
						try	{
							
							// Starting at the FILE line keeps a disc TITLE written before it from
							// being read as a track.
							if(resParse.indexOf("TITLE") >= 0)
								if(resParse.indexOf("\"") < resParse.lastIndexOf("\"")){
									
									arCUE[0] = resParse.substring(resParse.indexOf("\"") + 1, resParse.lastIndexOf("\""));
									
									aFO:
									for(++i;i < item.size();i++){
										
										resParse = item.get(i);
										
										// "INDEX 01 03:25:40" gives minutes "03" and seconds "25",
										// so (3*60+25)*1000 = 205000 ms. Frames are ignored, and a
										// start of 0 is stored as 1.
										if(resParse.indexOf("INDEX 01") >= 0 && resParse.indexOf(":") - 2 >= 0 && resParse.indexOf(":") + 3 <= resParse.length()){
											try	{
												arCUE[1] = String.valueOf((Integer.valueOf(resParse.substring(resParse.indexOf(":") - 2, resParse.indexOf(":"))) * 60 + 
																	Integer.valueOf(resParse.substring(resParse.indexOf(":") + 1,resParse.indexOf(":") + 3)) ) * 1000);
												
												if(arCUE[1].equals("0"))
													arCUE[1] = "1";
												
												rowCUE.add(new String[]{patchForRelativePath.getAbsolutePath() + "/" + nameFile, arCUE[0], arCUE[1]});
												
												break aFO;
												
											}	catch(Throwable e){
												
												e.printStackTrace();
												
											}
										}else if(resParse.indexOf("TITLE") >= 0){
											// A new TITLE before any INDEX 01 drops the pending
											// track. Stepping back lets the outer loop's i++ land
											// on that TITLE again.
											i--;
											break aFO;
										}
									}
								}
						
						}	catch(Throwable e){
							
							e.printStackTrace();
						}
					}
				}

			}catch(Exception e){
				
			}
		}catch(Exception e){
			
		}
		return rowCUE;
	}
	
	private void parseCUE(int number){
		Load.setLog("PlayerDreams::OpenFldr", "parseCUE");
		try{
			parseCUEFile(new File(ServiceFolderPlayer.rowFolder.get(number).getAbsolutePath()));
		}catch(Exception e){
		
		}	
	}
	
	private void parseCUEFile(File fileCUE){
		
		Load.setLog("PlayerDreams::OpenFldr", "parseCUEFile");
		
		if(fileCUE == null)
			return;
		
		try{

			if(!fileCUE.exists())
				return;
			
			ArrayList<String[]> rowCUE = getRowCUEParse(fileCUE);
		
			File patchForRelativePath = fileCUE.getParentFile();
				
			try{
				ServiceFolderPlayer.rowFolder.clear();
			}catch(Exception q){
					
			}

			ServiceFolderPlayer.rowFolder = null;
			ServiceFolderPlayer.rowFolder = new ArrayList<>();

			ServiceFolderPlayer.rowFolder.add(new RowFolder(getString(R.string.openFolderUpCUE), fileCUE.getParentFile().getAbsolutePath(), 0, false, ""));

			if(rowCUE != null)
				if(rowCUE.size()>0){

					for(int i = 0;i < rowCUE.size();i++){

						try{

							File currentFile = new File(rowCUE.get(i)[0]);

							if(isCurrentFileChecked(currentFile.getAbsolutePath())){

								// The start time is parsed back from the string written by
								// getRowCUEParse. A row that fails to parse is skipped.
								ServiceFolderPlayer.rowFolder.add(new RowFolder(rowCUE.get(i)[1], currentFile.getAbsolutePath(), 
										Main.getFileType(currentFile.getName()), true,
										Load.getCacheForAbsolutePuth(currentFile.getAbsolutePath()), Integer.valueOf(rowCUE.get(i)[2]), true));

							}else{

								ServiceFolderPlayer.rowFolder.add(new RowFolder(rowCUE.get(i)[1], currentFile.getAbsolutePath(),
										Main.getFileType(currentFile.getName()), false, 
										Load.getCacheForAbsolutePuth(currentFile.getAbsolutePath()), Integer.valueOf(rowCUE.get(i)[2]), true));

							}
						}catch(Exception e){
							
						}
					}
				}

			try{
				if(ServiceFolderPlayer.rowFolder != null){

					adapterForFolder = null;
					adapterForFolder = new AdapterForFolder(this, ServiceFolderPlayer.rowFolder);

					if(lv == null)
						lv = new ListView(this);

					lv.setAdapter(adapterForFolder);;

					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							setOnLVFolderClick(position);
						}
					});

					lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
						{	
							createContextMenuFolder(position);
							return true;
						}
					});

					lv.setOverScrollMode(View.OVER_SCROLL_NEVER);

					if(txtFolderPuth != null)
						txtFolderPuth.setText(fileCUE.getName());

					layoutFolderPuth.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});

					BOOL_FOLDER_PARENT_UP = fileCUE.getParentFile();

				}else{
					newCurrentFolder(patchForRelativePath);
				}
			}catch(Exception e){
				newCurrentFolder(patchForRelativePath);
			}

			try{
				if(adapterForFolder != null)
					adapterForFolder.notifyDataSetChanged();
			}catch(Exception e){
				
			}
		
		}catch(Throwable e){
			
		}
	}
	
	/**
	 * Compares paths without regard to case. Returns false when rowCurrentFiles is null, empty or
	 * unreadable.
	 */
	public boolean isCurrentFileChecked(String patchToFile){
		
		Load.setLog("PlayerDreams::OpenFldr", "isCurrentFileChecked");
		try{
			if(rowCurrentFiles != null)
				if(rowCurrentFiles.size()>0){
					for(int i = 0;i < rowCurrentFiles.size();i++){
						if(rowCurrentFiles.get(i).getAbsolutePath().equalsIgnoreCase(patchToFile))
							return true;
					}
				}
		}catch(Exception t){
			
		}
		return false;
	}
	
	
}
