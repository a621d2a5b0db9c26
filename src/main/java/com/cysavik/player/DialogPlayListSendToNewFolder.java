/*
 * Shows a scrollable folder browser inside a dialog and acts on the folder or file the user picks.
 * The constructor arguments choose the mode. With isTitle true, Select moves the listed files into
 * the chosen folder on a background task. With isTitle false, Select saves the pending playlist
 * there ("playlist") or sets the radio record folder ("radio"). With "open_playlist" or
 * "setting_import", tapping a .m3u or .dat file opens it or records it for import. initialize
 * picks a start folder, setLayoutMain builds the views, and setDate rebuilds the list and rebinds
 * the New folder and Select buttons on each navigation.
 */
package com.cysavik.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * Extends the platform Dialog and builds its whole view tree in code; it shows content only if
 * initialize left layout0 non-null, otherwise it resets itself at once.
 */
public class DialogPlayListSendToNewFolder extends Dialog {
	private static final String TAG="PlayerDreams::DialogPLSendToNewFolder";

	
	/**
	 * Set to null by setReset, so nothing that reads it should run after the dialog has been
	 * reset.
	 */
	Context context;
	
	/**
	 * Start folder, which is one of these: the parent of the first listed file, the radio record
	 * folder, an existing defoultDir, or external storage as a fallback. setNewFolderMove compares
	 * it with the target so a move into this same File object is not started.
	 */
	private File sourceDir;
	
	private TextView txtItemSelect, txtItemPath, txtItemClose, txtItemTitle;
	private ImageView imgNewFolder;
	
	private ScrollView scroll;
	private LinearLayout layoutMain, layout0;
	
	

	/**
	 * isTitle shows the title row and makes Select move the listed files instead of calling
	 * setNewFolderPath; isOpenM3U and isOpenSetting are set from formReport in setLayoutMain and
	 * make setDate list .m3u or .dat files.
	 */
	boolean isTitle, isOpenM3U, isOpenSetting;
	
	/**
	 * Stored by reference, not copied, so the move task's final clear() also empties the list the
	 * caller passed in.
	 */
	private ArrayList<String> rowAbsolutePath;
	
	/**
	 * formReport is compared ignoring case against "playlist", "radio", "open_playlist" and
	 * "setting_import"; any other value leaves a plain folder picker whose Select does nothing
	 * when isTitle is false.
	 */
	private String formReport, defoultDir;
	
	/**
	 * Move mode: title shown, no formReport, start folder taken from the first path.
	 */
	public DialogPlayListSendToNewFolder(Context context, ArrayList<String> rowAbsolutePath){
		super(context);
		this.initialize(context, rowAbsolutePath, true, null, null);
	}

	public DialogPlayListSendToNewFolder(Context context, ArrayList<String> rowAbsolutePath, boolean isTitle, String formReport){
		super(context);
		this.initialize(context, rowAbsolutePath, isTitle, formReport, null);
	}
	
	public DialogPlayListSendToNewFolder(Context context, ArrayList<String> rowAbsolutePath, boolean isTitle, String formReport, String defoultDir){
		super(context);
		this.initialize(context, rowAbsolutePath, isTitle, formReport, defoultDir);
	}
	
	boolean isOpenM3URadio = false;
	 /**
	  * The flag is set before initialize but only read later by openM3U, to send the chosen file
	  * to the radio screen instead of the main player.
	  */
	 public DialogPlayListSendToNewFolder(Context context, ArrayList<String> rowAbsolutePath, boolean isTitle, String formReport, boolean isOpenM3URadio){
			super(context);
			this.isOpenM3URadio = isOpenM3URadio;
			this.initialize(context, rowAbsolutePath, isTitle, formReport, null);
	}
	
	
	
	
	/**
	 * sourceDir must be set before setLayoutMain, because setLayoutMain lists that folder through
	 * setDate. An empty list with isTitle true leaves nothing to move, so the dialog resets at
	 * once. Every failure here also ends in setReset rather than showing a half-built dialog.
	 */
	private void initialize(Context context, ArrayList<String> rowAbsolutePath, boolean isTitle, String formReport, String defoultDir) {		
		// Window features must be requested before setContentView is called.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
					
		this.context = context;
		this.rowAbsolutePath = rowAbsolutePath;
		this.isTitle = isTitle;
		this.formReport = formReport;
		this.isOpenM3U = false;
		this.isOpenSetting = false;
		this.defoultDir = defoultDir;
		
		try{
			if(rowAbsolutePath != null && rowAbsolutePath.size() > 0){
				// A path without a parent yields null, which the next check replaces with external
				// storage.
				try{ sourceDir = new File(this.rowAbsolutePath.get(0)).getParentFile(); }
	        	catch(Throwable th){}
				if(sourceDir == null || !sourceDir.exists()) sourceDir = Environment.getExternalStorageDirectory();
				// A failure before layout0 is assigned leaves it null, and the check below then
				// resets the dialog.
				try{this.setLayoutMain();}catch(Throwable th){}
				if(layout0 != null){
					this.setContentView(layout0);
				} else this.setReset();
			} else if(!isTitle){				
				// Without files to move, the picker starts at the current radio record folder.
				try{ sourceDir = new File(Radio.RECORD_PATH); }
	        	catch(Throwable th){}
				if(sourceDir == null || !sourceDir.exists()) sourceDir = Environment.getExternalStorageDirectory();
				try{this.setLayoutMain();}catch(Throwable th){}
				if(layout0 != null){
					this.setContentView(layout0);
				} else this.setReset();
			} else this.setReset();
		} catch(Throwable th){ this.setReset(); }
	}
	
	/**
	 * View ids; ID_IMG is what lets the Select text be placed LEFT_OF the plus icon in the
	 * RelativeLayout.
	 */
	private final int ID_SCROLL = 701;
	private final int ID_LAYOUT_SCROLL = 702;
	private final int ID_LAYOUT_0 = 703;
	private final int ID_IMG = 704;
	
	
	/**
	 * Row and button height in pixels, shared by all row builders; computed on the first
	 * setLayoutMain only, while it is still 0.
	 */
	int iSizeMenu=0,
			iSizeTextMenu=0;
	
	private void setLayoutMain(){
		
		// An existing defoultDir overrides the folder chosen in initialize; a missing one is
		// ignored.
		if(defoultDir != null && defoultDir.length() > 0){
			File check = new File(defoultDir);
			if(check.exists()) sourceDir = check;
		}
		
		if(iSizeMenu == 0){
			int iDiv = 7;
			
			if(Load.mmHieght > 110)
				iDiv = 8;
			
			iSizeMenu = (int)(Load.countPixelInMm * iDiv);
			
			// The final size comes from TEXT_STANDART_PX alone: 20 px text gives iSizeMenu = 60
			// and iSizeTextMenu = 60/2 - 60/8 = 30 - 7 = 23.
			iSizeMenu = Load.TEXT_STANDART_PX * 3;
			iSizeTextMenu = iSizeMenu / 2 - iSizeMenu / 8;
		}
		
		
		
		layout0 = new LinearLayout(context);
		layout0.setId(ID_LAYOUT_0);
		layout0.setOrientation(LinearLayout.VERTICAL);
		layout0.setGravity(Gravity.TOP);
		
		LinearLayout.LayoutParams LLP_1_1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Dialog width is 90% of the display width; a 1080 px display gives 1080 - 108 = 972 px.
		LLP_1_1.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10);
		layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
		layout0.setLayoutParams(LLP_1_1);
		
		
		
		layoutMain = new LinearLayout(context);
		layoutMain.setId(ID_LAYOUT_SCROLL);
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		layoutMain.setGravity(Gravity.CENTER);
		
		layoutMain.setBackgroundColor(Color.rgb(227, 227, 227));
		
		LinearLayout.LayoutParams LLP_1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		LLP_1.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
		// The list area is 60% of the display height (1920 * 6 / 10 = 1152 px), and the scroll
		// view gets the same height, so long folders scroll inside it.
		LLP_1.height = Load.DISPLAY_MAIN_HEIGHT * 6 / 10;
		layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
		layoutMain.setLayoutParams(LLP_1);
		scroll = new ScrollView(context);
		scroll.setId(ID_SCROLL);
		
		scroll.setBackgroundColor(Color.rgb(227, 227, 227));
		
		LinearLayout.LayoutParams LLP_2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LLP_2.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
		LLP_2.height = Load.DISPLAY_MAIN_HEIGHT * 6 / 10;
		scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
		scroll.setLayoutParams(LLP_2);
		scroll.addView(layoutMain);
		
		// Reached only with a non-empty list, because initialize resets otherwise, so get(0) is in
		// range. One file shows its name; several show the count followed by the files label.
		if(isTitle){
			txtItemTitle = new TextView(context);
			if(rowAbsolutePath.size() < 2){
				File cur = new File(rowAbsolutePath.get(0));
				txtItemTitle.setText(cur.getName());
			} else txtItemTitle.setText(rowAbsolutePath.size() + " " + context.getString(R.string.yDiskNotifFiles));
			
			txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
			txtItemTitle.setLines(1);
			txtItemTitle.setTextColor(Color.WHITE);
			txtItemTitle.setBackgroundColor(Color.DKGRAY);
			txtItemTitle.setGravity(Gravity.CENTER);
			txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			
			LinearLayout.LayoutParams LLP_5 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			txtItemTitle.setLayoutParams(LLP_5);
			layout0.addView(txtItemTitle);
		}
		
		txtItemPath = new TextView(context);
		txtItemPath.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
		txtItemPath.setTextColor(Color.WHITE);
		txtItemPath.setBackgroundColor(Color.DKGRAY);
		txtItemPath.setGravity(Gravity.CENTER);
		txtItemPath.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		
		LinearLayout.LayoutParams LLP_5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		txtItemPath.setLayoutParams(LLP_5);
		layout0.addView(txtItemPath);
		
		// Bottom bar: the plus icon pinned right, the Select text filling the space to its left.
		layoutMainBottom = new RelativeLayout(context);	
		layoutMainBottom.setBackgroundColor(Color.DKGRAY);
		layoutMainBottom.setMinimumHeight(iSizeMenu);
		
		LinearLayout.LayoutParams LLP_BOTTOM = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		
		
		layoutMainBottom.setLayoutParams(LLP_BOTTOM);
		
		
		imgNewFolder = new ImageView(context);
		imgNewFolder.setId(ID_IMG);
		imgNewFolder.setImageResource(R.drawable.butt_plus);
		RelativeLayout.LayoutParams RLP_txtItemRecord = new RelativeLayout.LayoutParams(
		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RLP_txtItemRecord.width = iSizeMenu;
		RLP_txtItemRecord.height = iSizeMenu;
		RLP_txtItemRecord.addRule(RelativeLayout.CENTER_VERTICAL);
		RLP_txtItemRecord.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		imgNewFolder.setLayoutParams(RLP_txtItemRecord);
		
		layoutMainBottom.addView(imgNewFolder);
		
		txtItemSelect = new TextView(context);
		txtItemSelect.setText(context.getString(R.string.dialogPLMoveNewFolderSelect));
		txtItemSelect.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
		txtItemSelect.setLines(1);
		txtItemSelect.setTextColor(Color.WHITE);
		txtItemSelect.setBackgroundColor(Color.DKGRAY);
		txtItemSelect.setGravity(Gravity.CENTER);
		txtItemSelect.setMinimumHeight(iSizeMenu);
		txtItemSelect.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		
		RelativeLayout.LayoutParams LLP_6 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		LLP_6.addRule(RelativeLayout.CENTER_VERTICAL);
		LLP_6.addRule(RelativeLayout.LEFT_OF, imgNewFolder.getId());
		
		txtItemSelect.setLayoutParams(LLP_6);
		layoutMainBottom.addView(txtItemSelect);
		
		
		
		// Close is built in every mode but placed in the bar only for the open and import modes
		// below.
		txtItemClose = new TextView(context);
		txtItemClose.setText(context.getString(R.string.dialogClose));
		txtItemClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
		txtItemClose.setLines(1);
		txtItemClose.setTextColor(Color.WHITE);
		txtItemClose.setBackgroundColor(Color.DKGRAY);
		txtItemClose.setGravity(Gravity.CENTER);
		txtItemClose.setMinimumHeight(iSizeMenu);
		txtItemClose.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		
		RelativeLayout.LayoutParams LLP_7 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		LLP_7.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		txtItemClose.setLayoutParams(LLP_7);
		
		
		txtItemClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					DialogPlayListSendToNewFolder.this.dismiss();
				}catch(Throwable th){ }
			}
		});
		
		if(formReport != null && formReport.length() > 0){
			if(formReport.equalsIgnoreCase("open_playlist")){
				isOpenM3U = true;
				// Replaces plus and Select with Close; in open_playlist mode the bar is then left
				// out of layout0 entirely, so the list fills the dialog.
				layoutMainBottom.removeAllViews();
				layoutMainBottom.addView(txtItemClose);
			} else if(formReport.equalsIgnoreCase("setting_import")){
				isOpenSetting = true;
				layoutMainBottom.removeAllViews();
				layoutMainBottom.addView(txtItemClose);
			}
		}
		
		
		
		// Must run after isOpenM3U and isOpenSetting are set, since setDate reads them to decide
		// which files to list.
		try{this.setDate(sourceDir);}
		catch(Throwable th){ }
		
		
		if(scroll != null) layout0.addView(scroll);
		if(!isOpenM3U) layout0.addView(layoutMainBottom);
		
		
	}
	
	
	
	private void setReset(){
		try{
			layout0.removeAllViews();
			layout0.destroyDrawingCache();
			layout0 = null;
			
			context = null;
			
			this.dismiss();
		} catch(Exception e){}
	}
		
	
	
	/**
	 * Bottom button bar built in setLayoutMain; it is added to layout0 unless isOpenM3U is set.
	 */
	RelativeLayout layoutMainBottom;
	/**
	 * Shows one folder. It clears the list, shows the path, and adds a ".." row when a parent
	 * exists. Then it adds rows for visible subfolders and, in open or import mode, rows for .m3u
	 * or .dat files, all in listFiles order. Each row's click calls setDate again. At the end the
	 * plus and Select listeners are rebound to newDir, so they always act on the folder on screen.
	 */
	private void setDate(final File newDir){
		Load.setLog(TAG, "setDate");
		
		try{
			if(layoutMain != null){
				layoutMain.removeAllViews();
			}
			if(txtItemPath != null) txtItemPath.setText(newDir.getAbsolutePath());
			Load.setLog(TAG, "setDate " + newDir.getAbsolutePath());
			if(newDir != null && newDir.exists()){
				try{
					// The ".." row leads to the parent folder and is left out at a root, whose
					// parent is null.
					if(newDir.getParentFile() != null && newDir.getParentFile().exists() && !newDir.equals("/") && !newDir.equals("\\") && newDir.getParent().length() > 0){
					
						RelativeLayout itemMain = newItemLayoutMenuDialogSavePosition();
						itemMain.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v){
								try{
									DialogPlayListSendToNewFolder.this.setDate(newDir.getParentFile());
								}catch(Throwable th){ }
							}
						});
						itemMain.addView(newItemMenuDialogSavePosition(".."));
						layoutMain.addView(itemMain);
					}
				}catch(Throwable th){ th.printStackTrace(); }
				
				
					
				
				// listFiles gives null when the folder cannot be read, which the block below
				// handles.
				File[] updateFiles = newDir.listFiles();
				try{
					// Unreadable system roots list as null; offer the known storage mount points instead
					if(updateFiles == null){
						if(newDir.getAbsolutePath().equalsIgnoreCase("/storage/emulated") 
								| newDir.getAbsolutePath().equalsIgnoreCase("/storage")){
							
							
							File dir1 = new File("/storage/emulated/0");
							if(dir1.exists()){
								updateFiles = new File[]{dir1};
							}	
							
						} else if(newDir.getAbsolutePath().equalsIgnoreCase("/")){
							try{
								// Only the candidates that exist are offered; if none exist the
								// list stays empty, and "/" has no ".." row either.
								File[] dir1 = new File[]{new File("/storage"), new File("/storage/emulated/0"), 
										new File("/mnt"), new File("/mnt/sdcard")}; 
								
								ArrayList<File> rowUpdateFiles = new ArrayList<File>();
								
								if(dir1[0].exists()) rowUpdateFiles.add(dir1[0]);
								if(dir1[1].exists()) rowUpdateFiles.add(dir1[1]);
								if(dir1[2].exists()) rowUpdateFiles.add(dir1[2]);
								if(dir1[3].exists()) rowUpdateFiles.add(dir1[3]);
								
								if(rowUpdateFiles.size() > 0){
									updateFiles = rowUpdateFiles.toArray(new File[rowUpdateFiles.size()]);
								} 
							}catch(Throwable th){th.printStackTrace();}
						}
					}
				}catch(Throwable th){th.printStackTrace();}
				
				try{
					if(updateFiles != null && updateFiles.length > 0){
						
						for(final File forFile : updateFiles){
							
							Load.setLog(TAG, "setDate forFile " + forFile.getAbsolutePath());
							// Hidden folders are skipped; files are listed only in the open and
							// import passes below.
							if(forFile.isDirectory() && !forFile.isHidden()){
								
								Load.setLog(TAG, "setDate forFile " + forFile.getAbsolutePath() + " isDir");
								
								RelativeLayout itemMain = newItemLayoutMenuDialogSavePosition();
								itemMain.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v){
										try{
											setDate(forFile);
										}catch(Throwable th){th.printStackTrace(); }
									}
								});
								itemMain.addView(newItemMenuDialogSavePosition(forFile.getName()));
								layoutMain.addView(itemMain);
							}
						}
						
						// A second pass over the same array places all files after all folders.
						if(isOpenM3U){
							for(final File forFile : updateFiles){
								
								// The match is on the lowercased name, so ".M3U" also qualifies.
								if(forFile.isFile() && !forFile.isHidden() && forFile.getName().toLowerCase().endsWith(".m3u")){
									
									RelativeLayout itemMain = newItemLayoutMenuDialogSavePosition();
									itemMain.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v){
											try{
												// openM3U catches its own exceptions, so the dialog
												// is dismissed even if handing over the file fails.
												openM3U(forFile);
												
												DialogPlayListSendToNewFolder.this.dismiss();
											}catch(Throwable th){ }
										}
									});
									itemMain.addView(newItemMenuDialogOpenM3U(forFile.getName()));
									layoutMain.addView(itemMain);
								}
							}
							
						}
						
						if(isOpenSetting){
							for(final File forFile : updateFiles){
								
								// .dat files for the settings import, shown with the same two-line
								// row style as playlists.
								if(forFile.isFile() && !forFile.isHidden() && forFile.getName().toLowerCase().endsWith(".dat")){
									
									RelativeLayout itemMain = newItemLayoutMenuDialogSavePosition();
									itemMain.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v){
											try{
												// Only records the path for the Preferences screen;
												// dismiss then closes the browser.
												openSetting(forFile);
												
												DialogPlayListSendToNewFolder.this.dismiss();
											}catch(Throwable th){ }
										}
									});
									itemMain.addView(newItemMenuDialogOpenM3U(forFile.getName()));
									layoutMain.addView(itemMain);
								}
							}
						}
					}
				}catch(Throwable th){th.printStackTrace();}
			}
			
			// In open_playlist mode the bar is not shown, so its listeners are not bound.
			if(!isOpenM3U){
				if(imgNewFolder != null){
					imgNewFolder.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try{
								// Offers the localized default name; the folder is created inside
								// the folder shown at this moment.
								createFolder(DialogPlayListSendToNewFolder.this.context.getString(R.string.dialogPLMoveNewFolderNewFolder), newDir);	
							}catch(Throwable th){ th.printStackTrace(); }
							
						}
					});
				}
				
				if(txtItemSelect != null){
					txtItemSelect.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v){
							try{
								// Runs the action for the current folder and closes at once; a
								// file move continues on its background task after the dialog is
								// gone.
								setNewFolderMove(newDir);
								
								dismiss();
							}catch(Throwable th){ th.printStackTrace(); }
							
						}
					});
				}
			}
			
			
		}catch(Throwable th){
			th.printStackTrace();
			// Any failure while listing closes the dialog.
			setReset();
		}
	}
	
	/**
	 * Label for folders and the ".." entry: one line, text size iSizeMenu/2 - iSizeMenu/7 (30 - 8
	 * = 22 px for iSizeMenu 60), side margins of a tenth of iSizeMenu.
	 */
	private TextView newItemMenuDialogSavePosition(String name){
		TextView temp = new TextView(context);
		temp.setText(name);
		temp.setLines(1);
		temp.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
		temp.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(iSizeMenu/2) - (int)(iSizeMenu/7));
		temp.setTextColor(Color.DKGRAY);
		
		RelativeLayout.LayoutParams RLP_4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		RLP_4.setMargins(iSizeMenu / 10, 0, iSizeMenu / 10, 0);
		temp.setMinimumHeight(iSizeMenu);
		temp.setLayoutParams(RLP_4);
		
		return temp;
	}
	
	/**
	 * Label for selectable files: two lines, bold, smaller text (30 - 12 = 18 px for 60), with a
	 * left margin of iSizeMenu/3 that indents files against folders.
	 */
	private TextView newItemMenuDialogOpenM3U(String name){
		TextView temp = new TextView(context);
		temp.setText(name);
		temp.setLines(2);
		temp.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
		temp.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(iSizeMenu/2) - (int)(iSizeMenu/5));
		temp.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		temp.setTextColor(Color.DKGRAY);
		
		RelativeLayout.LayoutParams RLP_4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		RLP_4.setMargins(iSizeMenu / 3, 0, iSizeMenu / 10, 0);
		temp.setMinimumHeight(iSizeMenu);
		temp.setLayoutParams(RLP_4);
		
		return temp;
	}
	
	/**
	 * Row container with a 1 px white line at the top and a 2 px gray line at the bottom, which
	 * together draw the separator between rows; -1 is RelativeLayout.TRUE for the alignment rules.
	 */
	private RelativeLayout newItemLayoutMenuDialogSavePosition(){
		RelativeLayout temp = new RelativeLayout(context);
		temp.setBackgroundColor(Color.rgb(227, 227, 227));
		temp.setMinimumHeight(iSizeMenu);
		
		LinearLayout TOP = new LinearLayout(context);
		TOP.setMinimumHeight(1);
		TOP.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
		TOP.setBackgroundColor(Color.rgb(255, 255, 255));
		
		RelativeLayout.LayoutParams LLP_LINE_1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 1);
		LLP_LINE_1.height = 1;
		LLP_LINE_1.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		TOP.setLayoutParams(LLP_LINE_1);
		
		temp.addView(TOP);
		
		LinearLayout BOTTOM = new LinearLayout(context);
		BOTTOM.setMinimumHeight(1);
		BOTTOM.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
		BOTTOM.setBackgroundColor(Color.rgb(160, 160, 160));
		
		RelativeLayout.LayoutParams LLP_LINE_2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 2);
		LLP_LINE_2.height = 2;
		LLP_LINE_2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		BOTTOM.setLayoutParams(LLP_LINE_2);
		
		temp.addView(BOTTOM);
		
		return temp;
	}
	
	
	
	/**
	 * Asks for a name in an AlertDialog and creates that folder under dir on OK; Cancel only
	 * closes the prompt.
	 */
	private void createFolder(String defValue, final File dir){
		
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		
		
		final EditText txtFileName = new EditText(context);
		txtFileName.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
		
		// getName keeps only the last path segment of the default text.
		if(defValue != null)
			txtFileName.setText((new File(defValue).getName()));
		else txtFileName.setText("");
		
		alert.setView(txtFileName);

		alert.setPositiveButton(context.getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
						try{
							// The name is trimmed first, so blank input creates nothing.
							createFolderAction(txtFileName.getText().toString().trim(), dir);
							dialog.dismiss();
						}catch(Exception e){}
						catch(Error th){}
					}
		});

		alert.setNegativeButton(context.getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
						try{
							dialog.cancel();
						}catch(Exception e){}
						catch(Error th){}
					}
		});
		alert.show();
	}
	
	/**
	 * Creates the folder through Load.createNewFolder and falls back to mkdirs if it is still
	 * missing. It then opens the new folder in the list once it exists. If both attempts fail, the
	 * view stays on dir.
	 */
	private void createFolderAction(String value, File dir) {
		if (!value.equals("") && dir != null) {
			Load.createNewFolder(context, value, dir);
			
			File fileTemp = new File(dir, value);
			if(fileTemp.exists())
				setDate(fileTemp);
			else if(!fileTemp.exists()){
				fileTemp.mkdirs();
				if(fileTemp.exists())
					setDate(fileTemp);
			}
		}
	}
	
	/**
	 * Handles a Select click. When isTitle is false it goes to setNewFolderPath. When isTitle is
	 * true it starts the move task, but only if there are files, the target exists and the target
	 * is not the sourceDir object.
	 */
	private void setNewFolderMove(final File newDir){
		try{
			if(!isTitle) setNewFolderPath(newDir);
			else {
				if(rowAbsolutePath != null && rowAbsolutePath.size() > 0){
					// The thread-pool executor lets the task run beside other AsyncTasks; the
					// false argument is not read by doInBackground.
					if(newDir != null && newDir.exists() && sourceDir != newDir) 
						new setNewFolderMoveAsynk(context, newDir).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
				}
			}
		}catch(Throwable th){}
	}
	
	/**
	 * Hands the absolute path to the radio screen or the main player, depending on isOpenM3URadio;
	 * nothing happens if that instance is null.
	 */
	private void openM3U(final File name4Open){
		try{
			if(isOpenM3URadio){
				if(Radio.getInstance() != null)
					Radio.getInstance().newUserRadioManualM3U_Path(name4Open.getAbsolutePath());
			} else {
				if(Main.getInstance() != null)
					Main.getInstance().newOpenM3U(name4Open.getAbsolutePath());
			}
		}catch(Throwable th){}
	}
	
	/**
	 * Stores the chosen path in a static field for the Preferences screen, only while that screen
	 * has an instance.
	 */
	private void openSetting(final File name4OpenSetting){
		try{
			if(Preferences.getInstance() != null)
				Preferences.fileImportManualSelect = name4OpenSetting.getAbsolutePath();
		}catch(Throwable th){}
	}
	
	/**
	 * "playlist" saves Main's pending playlist into newDir if its name is non-empty. "radio"
	 * updates the static record path and stores it under prefRecordPath with commit, which writes
	 * synchronously. Other values do nothing.
	 */
	private void setNewFolderPath(final File newDir){
		try{
			if(formReport != null && formReport.length() > 0){
				if(formReport.equalsIgnoreCase("playlist")){
					
					if(Main.getInstance() != null && Main.getInstance().namePlaylist4Save != null && Main.getInstance().namePlaylist4Save.length() > 0)
						Main.getInstance().savePlaylist(Main.getInstance().namePlaylist4Save, newDir);
					
				} else if(formReport.equalsIgnoreCase("radio")){
					
					Radio.RECORD_PATH = newDir.getAbsolutePath();
					PreferenceManager.getDefaultSharedPreferences(context).edit().putString("prefRecordPath", newDir.getAbsolutePath()).commit();
					
				}
			}
		}catch(Throwable th){}
	}
	
	/**
	 * Moves the files in rowAbsolutePath into newDir off the UI thread and reports the count on
	 * the UI thread. It reads the dialog's fields directly, so they must stay set until
	 * onPostExecute, which clears them itself.
	 */
	private class setNewFolderMoveAsynk extends AsyncTask<Boolean, Boolean, Boolean> {
		Context context;
		
		File newDir;
		
		public setNewFolderMoveAsynk(Context context, final File newDir){
			this.context = context;
			this.newDir = newDir;
		}
		
		@Override
		protected void onPreExecute() {
			
		}
	    @Override
	    protected Boolean doInBackground(Boolean... arg0) {
	    	try {
				Thread.currentThread().setName("setNewFolderMoveAsynk");
			} catch (Throwable e) {
			}
	    	
	    	try{
	    		if(rowAbsolutePath != null &&  rowAbsolutePath.size() > 0){
	    			for(int i=0; i<rowAbsolutePath.size(); i++){
	    				
	    				try{
	    					File file1 = new File(rowAbsolutePath.get(i));
	    					File file2 = new File(newDir, file1.getName());
	    					
	    					// Skips missing or empty sources and any name already present in the
	    					// target, so no target file is overwritten; three files with one name
	    					// clash move at most two.
	    					if(file1.exists() && file1.length() > 0 && !file2.exists()){
	    						
	    						Load.moveFileToNewFolder(context, file1, file2, false);	    						
			    				// A move counts only if the target now exists and is non-empty;
			    				// only then is the stored database path switched from old to new.
			    				if(file2.exists() && file2.length() > 0){
			    					countFileMove++;
			    				
			    					Load.updatePathForDB(context, file1.getAbsolutePath(), file2.getAbsolutePath(), file2.getName());
			    				}
	    					}
	    				}catch(Throwable th){th.printStackTrace();}
	    			}
	    		}
	    	}catch(Throwable th){th.printStackTrace();}
			// The result is unused; the outcome travels in countFileMove.
			return null;
	    }
	    
	    /**
	     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
	     * writes visible on the UI thread.
	     */
	    int countFileMove = 0;
	    
	    @Override
	    protected void onPostExecute(Boolean result){
	    	try{
	    		if(countFileMove > 0){
	    			// With two moves, the toast reads the move label, 2, the files label and a
	    			// period.
	    			Load.toastShow(context, context.getString(R.string.dlgMoveFileEcho) + " " + countFileMove + " " + context.getString(R.string.yDiskNotifFiles) + ".", 0);
	    			// Refreshes the folder-bound playlist only when it is the playlist currently
	    			// in use.
	    			if(Load.prefEndPlayListUpdateFolder != null && Load.prefEndPlayListUpdateFolder.length() > 0 &&
	    					Load.prefEndPlayList != null && Load.prefEndPlayListUpdateFolder.equals(Load.prefEndPlayList)){
	    				
	    				Load.updatePlaylistOfFolder(context, Load.prefEndPlayListUpdateFolder);
	    			}
	    			// If the folder screen tracks updates, it reopens the source folder and clears
	    			// its cached file and folder lists so they are read again.
	    			if(OpenFolder.boolDialogFolderUpdate && OpenFolder.getInstance() != null && rowAbsolutePath.size() > 0){
	    				OpenFolder.getInstance().newCurrentFolder(new File(rowAbsolutePath.get(0)).getParentFile());
	    				try{
	    					if(OpenFolder.rowCurrentFiles != null) OpenFolder.rowCurrentFiles.clear();
	    	    			if(OpenFolder.rowCurrentFolders != null) OpenFolder.rowCurrentFolders.clear();
	    	    			OpenFolder.getInstance().setActualSizeButton();
	    				}catch(Throwable th){th.printStackTrace();}
	    			}
	    		} else Load.toastShow(context, "Error", 1);
	    		
	    		// Empties the caller's list and drops the references; setReset then tears down the
	    		// views and dismisses.
	    		if(rowAbsolutePath != null) rowAbsolutePath.clear();
	    		rowAbsolutePath = null;
	    		sourceDir = null;
	    	} catch(Throwable th){	Load.toastShow(context, "Error", 1); }
	    	

			setReset();
	    }
	} 
}
