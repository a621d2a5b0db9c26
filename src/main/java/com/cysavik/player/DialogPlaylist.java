/*
 * Builds a context menu for one row of the shared playlist ServiceMainPlayer.rowMainList and runs
 * the chosen action on that row's file. The menu is built in code: setLayoutMain makes the
 * containers, setDate creates every menu row and then adds only the rows that fit the file's
 * current state. Some actions run here, such as delete, hide, rename, properties and saving the
 * play time. Others only write a code and data into static Main.DIALOG_PLAYLIST_* fields and
 * dismiss the dialog. Delete and hide run as AsyncTasks that copy the list on the UI thread,
 * remove the row afterwards, save the playlist again and may restart playback. With
 * isFindInPlaylist set, no menu is shown: the properties dialog is posted and this dialog closes
 * itself.
 */
package com.cysavik.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * A Dialog whose whole view tree is built in code; each instance serves either one index into
 * ServiceMainPlayer.rowMainList or one File passed to the third constructor.
 */
public class DialogPlaylist extends Dialog {

	/**
	 * Log tag passed to Load.setLog by the constructors and by setLayoutMain.
	 */
	private static final String TAG = "PlayerDreams::DlgPlaylist";

	/**
	 * Set by every constructor and used to build views, strings and intents. renameFileAction sets
	 * it to null after a successful rename, just before it calls dismiss.
	 */
	Context context;
	/**
	 * Index into ServiceMainPlayer.rowMainList. The File constructor never assigns it, so there it
	 * keeps the int default of 0.
	 */
	private int position;

	/**
	 * layout0 is the root passed to setContentView and holds the title and then the scroll;
	 * layoutMain sits inside the scroll and receives the menu rows in the order setDate adds them.
	 */
	private LinearLayout layoutMain, layout0;
	private ScrollView scroll;
	private TextView txtItemTitle;
	/**
	 * View ids given to the scroll, the menu column and the root, in that order.
	 */
	private final int ID_SCROLL = 701;
	private final int ID_LAYOUT_SCROLL = 702;
	private final int ID_LAYOUT_0 = 703;
	/**
	 * Minimum height in pixels of one menu row. It is computed once in setLayoutMain while it is
	 * still 0, and newItemLayoutMenuDialogSavePosition and newItemLayoutMenuDialogSpace read it.
	 */
	int iSizeMenu = 0;
	int iSizeTextMenu = 0;
	/**
	 * Set only by the File constructor. When it is non-null and exists, the isFindInPlaylist path
	 * shows properties for this file instead of for a playlist row.
	 */
	private File file;

	/**
	 * Opens the normal action menu for the row at position.
	 */
	public DialogPlaylist(Context context, int position) {
		super(context);
		Load.setLog(TAG, "DialogPlaylist 1");
		this.context = context;
		this.position = position;
		// Both window features are requested here, before dialogPlaylistNow calls setContentView,
		// because Android rejects a feature request made after content is set. The second feature
		// is requested by its numeric id.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(11);
		// The fullscreen flag follows the "prefFullScreen" preference, default false, so the
		// dialog matches the app's fullscreen mode.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean prefFullScreen = sharedPref.getBoolean("prefFullScreen", false);
		if (prefFullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Only the menu path runs here, because isFindInPlaylist is false.
		dialogPlaylistNow(context, position, false);
	}

	/**
	 * With isFindInPlaylist true, no menu is built: setLayoutMain posts fileProperties for the row
	 * and dismisses this dialog. With false, this acts like the first constructor.
	 */
	public DialogPlaylist(Context context, int position,
			boolean isFindInPlaylist) {
		super(context);
		Load.setLog(TAG, "DialogPlaylist 2");
		this.context = context;
		this.position = position;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(11);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean prefFullScreen = sharedPref.getBoolean("prefFullScreen", false);
		if (prefFullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		dialogPlaylistNow(context, position, isFindInPlaylist);
	}

	/**
	 * Opens for a file instead of a row index. The file field must be assigned before
	 * dialogPlaylistNow, because setLayoutMain checks it to choose which properties to show.
	 */
	public DialogPlaylist(Context context, File file, boolean isFindInPlaylist) {
		super(context);
		Load.setLog(TAG, "DialogPlaylist 3");
		this.context = context;
		this.file = file;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(11);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean prefFullScreen = sharedPref.getBoolean("prefFullScreen", false);
		if (prefFullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// position is still the field default of 0 here. If file is null or missing, the fallback
		// branch in setLayoutMain shows properties for row 0.
		dialogPlaylistNow(context, position, isFindInPlaylist);
	}

	/**
	 * Builds the views first and only then installs layout0, because setLayoutMain is what creates
	 * layout0. Calling setContentView first would pass null.
	 */
	private void dialogPlaylistNow(Context context, int position,
			boolean isFindInPlaylist) {

		setLayoutMain(isFindInPlaylist);

		setContentView(layout0);
	}

	/**
	 * Creates the root, the scroll and the menu column, each 90% of Load.DISPLAY_MAIN_WIDTH wide.
	 * It then either posts the properties dialog or fills the menu through setDate, and finally
	 * attaches the title and the scroll to layout0.
	 */
	private void setLayoutMain(boolean isFindInPlaylist) {
		try {
			Load.setLog(TAG, "setLayoutMain");

			// The sizes are computed only while iSizeMenu is 0. The value that counts is the
			// second assignment: three times Load.TEXT_STANDART_PX.
			if (iSizeMenu == 0) {
				int size = 7;
				if (Load.mmHieght > 110) {
					size = 8;
				}
				iSizeMenu = (int) (Load.countPixelInMm * (double) size);
				iSizeMenu = Load.TEXT_STANDART_PX * 3;
				// Text size is a half minus an eighth of the row height. Example: TEXT_STANDART_PX
				// 40 gives iSizeMenu 120, and iSizeTextMenu is 60 - 15 = 45.
				iSizeTextMenu = (iSizeMenu / 2) - (iSizeMenu / 8);
			}

			layout0 = new LinearLayout(context);
			layout0.setId(ID_LAYOUT_0);
			layout0.setOrientation(LinearLayout.VERTICAL);
			layout0.setGravity(Gravity.TOP);
			LinearLayout.LayoutParams params00 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Width is the display width minus a tenth, with integer division. A 1080 px display
			// gives 1080 - 108 = 972 px; the same value is also set as the minimum width.
			params00.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH
					/ 10;// Изменяем ширниу

			layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH
					- Load.DISPLAY_MAIN_WIDTH / 10);
			layout0.setLayoutParams(params00);

			layoutMain = new LinearLayout(context);
			layoutMain.setId(ID_LAYOUT_SCROLL);
			layoutMain.setOrientation(LinearLayout.VERTICAL);
			layoutMain.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params0.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH
					/ 10;// Изменяем ширниу

			layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH
					- Load.DISPLAY_MAIN_WIDTH / 10);
			layoutMain.setLayoutParams(params0);

			// The scroll's height wraps its content, so a short menu does not stretch to full
			// height while a long one scrolls. The scroll holds layoutMain as its only child.
			scroll = new ScrollView(context);
			scroll.setId(ID_SCROLL);
			LinearLayout.LayoutParams paramsScroll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsScroll.width = Load.DISPLAY_MAIN_WIDTH
					- Load.DISPLAY_MAIN_WIDTH / 10;// Изменяем ширниу

			scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH
					- Load.DISPLAY_MAIN_WIDTH / 10);
			scroll.setLayoutParams(paramsScroll);
			scroll.addView(layoutMain);

			try {
				// The properties call is posted to a Handler on the current thread, so it runs
				// after the constructor has returned instead of inside it. Each posted task opens
				// the properties dialog and then dismisses this menu. In this branch setDate is
				// never called, so txtItemTitle stays null and layoutMain stays empty.
				if (isFindInPlaylist) {
					// A given File that exists takes priority. Otherwise the row at position is
					// used, and a missing file there leads to the not-found dialog.
					if (file != null && file.exists()) {
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								try {
									fileProperties(file);
									dismiss();
								} catch (Exception e) {
								}
							}
						});
					} else {
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								try {
									fileProperties(position);
									dismiss();
								} catch (Exception e) {
								}
							}
						});
					}
				} else {
					// The normal path: build the title and every menu row for the current
					// position.
					setDate();
				}
			} catch (Throwable e) {
			}

			// The title is null when setDate did not create it (index out of range or find mode),
			// and it is then left out.
			if (txtItemTitle != null) {
				layout0.addView(txtItemTitle);
			}

			if (scroll != null) {
				layout0.addView(scroll);
			}

		} catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(context);
			dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the title and every menu row for the playlist row at position, then adds them to
	 * layoutMain in a fixed order. Some rows are added only when they apply: video, artist, album,
	 * tab and clear-saved-time. If the index is out of range, the dialog dismisses itself instead.
	 */
	private void setDate() {
		try {
			/*
			 * txtItemTitle - просто описание
			 */
			if (ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()) {

				// A one-line bold white title on dark gray showing the row's name, sized with the
				// standard text pixel size.
				txtItemTitle = new TextView(context);
				txtItemTitle
						.setText(ServiceMainPlayer.rowMainList.get(position).name);
				txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						Load.TEXT_STANDART_PX);
				txtItemTitle.setLines(1);
				txtItemTitle.setTextColor(Color.WHITE);
				txtItemTitle.setBackgroundColor(Color.DKGRAY);
				txtItemTitle.setGravity(Gravity.CENTER);
				txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

				LinearLayout.LayoutParams paramsItem = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				txtItemTitle.setLayoutParams(paramsItem);
			}

			// The same bounds check guards the menu. If it fails, the else branch at the end
			// dismisses the dialog, so an empty menu is never shown.
			if (ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()) {

				// -------- Delete
				RelativeLayout lineDelete = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.contextMenuDelete));
				// Delete does not delete right away. fileDelete opens a yes/no AlertDialog, so
				// this menu can close at once.
				lineDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							fileDelete(position);
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// ------ button 1
				RelativeLayout lineActionFileHide = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.contextMenuHide));
				// Hide removes the row from the playlist through fileHideAsynk; unlike delete, the
				// file itself is left on disk.
				lineActionFileHide.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							fileHide(position);
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// ------ button 1

				// ------ button 2
				RelativeLayout lineRingtone = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.contextMenuRingtone));
				// Opens DialogRingtone for the file when it exists, then closes this menu.
				lineRingtone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							createDialogRingtone(position);
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// ------ button 2
	
	
				// ------ button 4 SEND
				RelativeLayout lineActionFileSendTo = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.contextMenuFileSendTo));
				// Shares the file through Load.fileShare.
				lineActionFileSendTo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							fileSendTo(position);
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// ------ button 4 SEND

				// ------ button 4 SEND
				RelativeLayout lineActionFileSendToMP3 = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.contextMenuFileSendToApp));
				// The second share row goes through Load.fileShareApp instead of Load.fileShare.
				lineActionFileSendToMP3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							fileSendToMP3(position);
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// ------ button 4 SEND

				// -------- FindImageLoad
				String s1 = context
						.getString(R.string.contextMenuFindImageLoad);
				// The caption switches to the "already loaded" string when the row's cache string
				// is non-empty and is not the literal text "null". Both cases run the same action.
				if (ServiceMainPlayer.rowMainList != null
						&& ServiceMainPlayer.rowMainList.size() > 0
						&& position < ServiceMainPlayer.rowMainList.size()
						&& ServiceMainPlayer.rowMainList.get(position)
								.getCache().length() > 0
						&& !ServiceMainPlayer.rowMainList.get(position)
								.getCache().equals("null")) {
					s1 = context.getString(R.string.contextMenuFindImageLoadisIsset);// Картинка
																						// уже
																						// загружена
				}
				RelativeLayout lineActionFileFindImageLoad = newItemLayoutMenuDialogSavePosition(s1);
				// Image lookup may first ask about network use, through fileFindImageLoad's
				// confirmation dialogs, before DialogImageLoad opens.
				lineActionFileFindImageLoad
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									fileFindImageLoad(position);
									dismiss();
								} catch (Throwable e) {
								}
							}
						});
				// -------- FindImageLoad

				// -------- CurrentTime
				RelativeLayout lineCurrentTime = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.contextMenuCurrentTime));
				// Saves the current playback time for this row; fileRemember only does so when the
				// row is the one marked as playing.
				lineCurrentTime.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							fileRemember(position);
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				RelativeLayout lineCurrentTimeDelete = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.contextMenuCurrentTimeDelete));
				// Clears the saved time both in memory and in the database.
				lineCurrentTimeDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fileRememberDelete(position);
						dismiss();
					}
				});
				// -------- CurrentTime

				// -------- Properties
				RelativeLayout lineProperties = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.dialogFilePropertiesFolder));
				lineProperties.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							fileProperties(position);
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// -------- Properties

				// -------- Sort
				RelativeLayout lineSort = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.menuSortTitle2));
				// Sort does not act here. It hands the choice back through the static result code
				// Main.DIALOG_PLAYLIST_RESULT = 1 and dismisses.
				lineSort.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Main.DIALOG_PLAYLIST_RESULT = 1;
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// -------- Sort

				RelativeLayout lineActionTagEditer = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.tagEditerTitle));// Редактор тэгов
				// Opens the TagEditor activity for the file, if it exists.
				lineActionTagEditer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							tagEditor(position);
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// ------ button 2

				// -------- AddNextPlay
				RelativeLayout lineAddNextPlay = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.contextMenuAddNextPlay));
				// Queues this row to play next; see addNextPlay.
				lineAddNextPlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							addNextPlay(position);
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// -------- AddNextPlay
	
				// ------ button 2
				RelativeLayout lineActionTextSong = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.contextMenuTextSong));
				// Opens the TextSong activity for the file, if it exists.
				lineActionTextSong.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							textSong(position);
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// ------ button 2

				// ------ button 2
				RelativeLayout lineActionCut = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.cutModuleTitleBig));
				// Opens the Cut activity for the file, if it exists.
				lineActionCut.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							cut(position);
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// ------ button 2

				// -------- UploadFile
				RelativeLayout lineYDiskSendTo = newItemLayoutMenuDialogSavePosition(context.getString(R.string.yDiskSendToYDisk));
				// Passes the row's absolute path to Load.sendToYDisk.
				lineYDiskSendTo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							sendToYDisk(position);
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// -------- UploadFile


				// ------ button 2
				RelativeLayout lineNewFolder = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.dialogPLMoveNewFolderTitle));
				// Opens DialogPlayListSendToNewFolder with a one-element path list.
				lineNewFolder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							sendToNewFolder(position);
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// ------ button 2

				
				// -------- Rename file
				RelativeLayout lineActionFileRename = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.dialogFileRenameFile));
				// This row does not dismiss here. The rename prompt's cancel button, or a
				// successful rename in renameFileAction, closes this dialog.
				lineActionFileRename.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							renameFile("", position);
						} catch (Throwable e) {
						}
					}
				});
				// -------- Rename file

				
				
				// ---- Объедидть файлы -----
				// ------ button 2
				RelativeLayout line13 = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.dialogPlaylistCombaineSong));
				// Combine and copy call the same Main method with the row's path; the boolean is
				// false for combine and true for copy.
				line13.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Main.getInstance().combinePlaylistSong(ServiceMainPlayer.rowMainList
									.get(position).absolutePath, false);
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				RelativeLayout line14 = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.dialogPlaylistCopySong));
				line14.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Main.getInstance().combinePlaylistSong(ServiceMainPlayer.rowMainList
									.get(position).absolutePath, true);
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// ---- Объедидть файлы -----

				
				// ------ button 3
				RelativeLayout line11 = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.dialogPLAllMove));
				// Result code 2: move every song to another playlist, done by the caller through
				// Main.DIALOG_PLAYLIST_RESULT.
				line11.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Main.DIALOG_PLAYLIST_RESULT = 2;// Перенести все в другой плейлист
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// ------ button 3

				// ------ button 2
				RelativeLayout line6 = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.dialogPLAllDel));
				// Result code 3: remove every song from this playlist, done by the caller.
				line6.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Main.DIALOG_PLAYLIST_RESULT = 3;// Удалить
																// все из
																// этого
																// плейлиста
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// ------ button 2

				// ------ button 1
				RelativeLayout line12 = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.dialogPLAllSelect));
				// Result code 4: select all visible rows, done by the caller.
				line12.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Main.DIALOG_PLAYLIST_RESULT = 4;// Выделить все
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// ------ button 1

				// ------ button 3
				RelativeLayout layout14 = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.dialogSearchClip));
				// Opens a browser search built from the row's tags or name; see searchClip.
				layout14.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							searchClip(position);
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// ------ button 3

				// -------- FolderParent
				RelativeLayout lineOpenPosition = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.dlgOpenFileToFolder));
				// openFileToFolder also finishes the Main instance after starting OpenFolder.
				lineOpenPosition.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							openFileToFolder(position);
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// -------- FolderParent

				RelativeLayout lineTagEditerList = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.dlgOpenFileToAlbum));// По
																	// альбому
				lineTagEditerList.setOnClickListener(new View.OnClickListener() {
					// Opens OpenFolder filtered by this row's album tag, plus its artist tag when
					// present.
					@Override
					public void onClick(View v) {
						try {
							openAlbum(position);
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// ------ button 2

				// ------ button 2
				RelativeLayout lineArtist = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.dlgOpenFileToArtist));
				// Opens OpenFolder filtered by this row's artist tag.
				lineArtist.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							openArtist(position);
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// ------ button 2

				// ------ button prefs
				RelativeLayout layoutPrefs = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.menuPreferencesTitle));
				// Result code 5: open settings, done by the caller.
				layoutPrefs.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Main.DIALOG_PLAYLIST_RESULT = 5;// Настройки
							dismiss();
						} catch (Throwable e) {
						}
					}
				});
				// ------ button prefs
	
				RelativeLayout layout20 = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.videoShowThisVideo));// Показывать
																	// на
																	// весь
																	// экран
				layout20.setOnClickListener(new View.OnClickListener() {
					// Result code 6: show the playing video full screen. The row is added further
					// down only when that video is the one on screen.
					@Override
					public void onClick(View v) {
						try {
							Main.DIALOG_PLAYLIST_RESULT = 6;// Показывать видео
							dismiss();
						} catch (Throwable e) {
						}
					}
				});

				// The file passed to the tab actions is the given File when there is one;
				// otherwise it is the row's path when that path is non-empty. If both are missing
				// it stays null.
				String path = null;
				File fileToSend = file;
				if (fileToSend == null) {
					try {
						if (ServiceMainPlayer.rowMainList
								.get(position).absolutePath.length() > 0) {
							path = ServiceMainPlayer.rowMainList
									.get(position).absolutePath;
							fileToSend = new File(path);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				// ----
				int fileDurationMilsec = 0;
				// allTime is taken as seconds and turned into milliseconds: 215 becomes 215000.
				// Zero or a negative value leaves 0.
				try {
					if (ServiceMainPlayer.rowMainList.get(position).allTime > 0){
						fileDurationMilsec = (int) (ServiceMainPlayer.rowMainList.get(position).allTime * 1000);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}

				// ----
				String time = "";
				String plst = "";
				// The time suffix and playlist name are filled in only when the player is past
				// position 0 and is playing this row's path (compared ignoring case). As a side
				// effect, the current position is stored in Main.DIALOG_PLAYLIST_TAB_POSITION.
				// Example: 83000 ms is shown in parentheses after the add-tab caption.
				try {
					if (ServiceMainPlayer.mediaPlayer != null
							&& ServiceMainPlayer.mediaPlayer.getCurrentPosition() > 0
							&& ServiceMainPlayer.nowPlayPath != null) {
						if (ServiceMainPlayer.nowPlayPath
								.equalsIgnoreCase(ServiceMainPlayer.rowMainList
										.get(position).absolutePath)) {
							Main.DIALOG_PLAYLIST_TAB_POSITION = ServiceMainPlayer.mediaPlayer
									.getCurrentPosition();
							time = " ("
									+ Load.getTimeFormatMilSec(Main.DIALOG_PLAYLIST_TAB_POSITION)
									+ ")";
							if (Load.prefEndPlayList != null
									&& position >= 0) {
								plst = Load.prefEndPlayList;
							}
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}

				// Final copies are made so the anonymous click listeners below can capture the
				// values computed above.
				final File finalFileToSend = fileToSend;
				final int finalFileDurationMilsec = fileDurationMilsec;
				final String finalFileToSendPlaylist = plst;
				RelativeLayout layoutTabAdd = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.dlgAddTab) + time);
				// Result code 7 passes the file, its duration in ms and the playlist name through
				// static Main fields for the caller's add-tab step.
				layoutTabAdd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Main.DIALOG_PLAYLIST_RESULT = 7;
							Main.DIALOG_PLAYLIST_TAB_FILE = finalFileToSend;
							Main.DIALOG_PLAYLIST_TAB_FILE_DURATION_MILSEC = finalFileDurationMilsec;
							Main.DIALOG_PLAYLIST_TAB_PLAYLIST = finalFileToSendPlaylist;
							dismiss();
						} catch (Throwable e) {
						}
					}
				});

				RelativeLayout lineTabOpen = newItemLayoutMenuDialogSavePosition(context
						.getString(R.string.dlgOpenTabs));
				// Result code 8 passes the file through Main.DIALOG_PLAYLIST_TAB_FILE so the
				// caller can open existing tabs.
				lineTabOpen.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Main.DIALOG_PLAYLIST_RESULT = 8;
							Main.DIALOG_PLAYLIST_TAB_FILE = finalFileToSend;
							dismiss();
						} catch (Throwable e) {
						}
					}
				});

				// The full-screen video row is shown only when video display is on, the player is
				// playing with a known video width, the playing path equals this row's path, and
				// the video size status is 0. It then heads the menu, followed by a divider.
				if (Load.prefVideoShow
						&& ServiceMainPlayer.isPlay()
						&& ServiceMainPlayer.mediaPlayerWidth > 0
						&& ServiceMainPlayer.nowPlayPath
								.equalsIgnoreCase(ServiceMainPlayer.rowMainList
										.get(position).absolutePath)
						&& Main.CODE_VIDEO_STATUS_SIZE == 0) {
					layoutMain.addView(layout20);// Показывать на весь экран
					layoutMain.addView(newItemLayoutMenuDialogSpace());
				}
				// The fixed order of the file-management group: delete, hide, copy, combine, new
				// folder, rename, open folder.
				layoutMain.addView(lineDelete);// Удалить
				layoutMain.addView(lineActionFileHide);// Скрыть
				layoutMain.addView(line14);// Копировать
				layoutMain.addView(line13);// Объединить
				layoutMain.addView(lineNewFolder);// NewFolder
				layoutMain.addView(lineActionFileRename);// Переименовать
				layoutMain.addView(lineOpenPosition);// Перейти в папку файла
				
				
				// The artist and album rows appear only when those tags are non-null and
				// non-empty, the same test openArtist and openAlbum use.
				if(ServiceMainPlayer.rowMainList.get(position).getTagArtist() != null && ServiceMainPlayer.rowMainList.get(position).getTagArtist().length() > 0){
					layoutMain.addView(lineArtist);// Тэг Исполнитель
				}
				
				if(ServiceMainPlayer.rowMainList.get(position).getTagAlbum() != null && ServiceMainPlayer.rowMainList.get(position).getTagAlbum().length() > 0){
					layoutMain.addView(lineTagEditerList);// Тэг Album
				}

				// Sections are separated by thin dark strips from newItemLayoutMenuDialogSpace.
				layoutMain.addView(newItemLayoutMenuDialogSpace());
				layoutMain.addView(lineAddNextPlay);// AddNextPosition
				layoutMain.addView(lineRingtone);// Установить как рингтон
				layoutMain.addView(lineActionFileSendTo);// Отправить файл
				layoutMain.addView(lineActionFileSendToMP3);// Отправить
															// файл
				layoutMain.addView(lineYDiskSendTo);// Отправить в яндекс диск

				layoutMain.addView(newItemLayoutMenuDialogSpace());
				layoutMain.addView(lineActionFileFindImageLoad);// FindImageLoad
				layoutMain.addView(lineActionTagEditer);// tagEditer
				layoutMain.addView(lineActionCut);// cut
				layoutMain.addView(lineActionTextSong);// Текст
															// песни
				layoutMain.addView(layout14);// Поиск клипов

				layoutMain.addView(newItemLayoutMenuDialogSpace());
				try {
					// Add-tab appears only when time was filled in, which means this row is
					// playing. Open-tab appears only when DBTab already has an entry for this
					// path.
					if (time.length() > 0) {
						layoutMain.addView(layoutTabAdd);// Tab
					}
					if(DBTab.issetAbsolutePath(new DBTab(context), ServiceMainPlayer.rowMainList
							.get(position).absolutePath)){
						layoutMain.addView(lineTabOpen);// Open Tab
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				try {
					// Clear-saved-time appears only when the row has a saved time above 0.
					// Remember-time is always added after it.
					if (ServiceMainPlayer.rowMainList
							.get(position).getCurrentTime() > 0) {
						layoutMain.addView(lineCurrentTimeDelete);// Время текущее
													// сбросить
					}
				} catch (Exception e) {
				}
				layoutMain.addView(lineCurrentTime);// Запомнить текущее время
				layoutMain.addView(line12);// Выделить все видимые
											// пути из плейлиста
				layoutMain.addView(line11);// Перенести все песни в
											// другой плейлист
				layoutMain.addView(line6);// Удалить все песни из
											// плейлиста
				layoutMain.addView(lineSort);// Сортировка
				layoutMain.addView(layoutPrefs);// Настройки
				layoutMain.addView(lineProperties);// Свойства
			} else {
				// Out-of-range index: the dialog closes instead of showing an empty menu.
				dismiss();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Builds one tappable menu row: a light gray RelativeLayout at least iSizeMenu high, a 1 px
	 * white line pinned to the top, a 2 px darker line pinned to the bottom, and a single-line
	 * caption. The caption has side margins of iSizeMenu/10, so 120 gives 12 px.
	 */
	private RelativeLayout newItemLayoutMenuDialogSavePosition(String caption) {
		RelativeLayout lineLayout = new RelativeLayout(context);
		lineLayout.setBackgroundColor(Color.rgb(227, 227, 227));
		lineLayout.setMinimumHeight(iSizeMenu);
		{
			LinearLayout lineBackWhite = new LinearLayout(context);
			lineBackWhite.setMinimumHeight(1);
			lineBackWhite.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
			lineBackWhite.setBackgroundColor(Color.rgb(255, 255, 255));
			android.widget.RelativeLayout.LayoutParams paramsDivider = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			paramsDivider.height = 1;
			// -1 is the value of RelativeLayout.TRUE, which turns on ALIGN_PARENT_TOP for the top
			// line.
			paramsDivider.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			lineBackWhite.setLayoutParams(paramsDivider);
			lineLayout.addView(lineBackWhite);
		}
		{
			LinearLayout lineBack = new LinearLayout(context);
			lineBack.setMinimumHeight(1);
			lineBack.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
			lineBack.setBackgroundColor(Color.rgb(160, 160, 160));
			android.widget.RelativeLayout.LayoutParams paramsDivider = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 2);
			paramsDivider.height = 2;
			// The same TRUE value pins the 2 px line to the parent's bottom.
			paramsDivider.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			lineBack.setLayoutParams(paramsDivider);
			lineLayout.addView(lineBack);
		}
		TextView txt = new TextView(context);
		txt.setText(caption);
		txt.setLines(1);
		txt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
		txt.setTextColor(Color.DKGRAY);
		android.widget.RelativeLayout.LayoutParams paramsItem = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		paramsItem.setMargins(iSizeMenu / 10, 0, iSizeMenu / 10, 0);
		txt.setMinimumHeight(iSizeMenu);
		txt.setLayoutParams(paramsItem);
		lineLayout.addView(txt);

		return lineLayout;
	}

	/**
	 * A dark gray separator strip one seventh of a row high, with integer division: iSizeMenu 120
	 * gives 17 px.
	 */
	private RelativeLayout newItemLayoutMenuDialogSpace() {
		RelativeLayout lineLayout = new RelativeLayout(context);
		lineLayout.setBackgroundColor(Color.DKGRAY);
		lineLayout.setMinimumHeight(iSizeMenu / 7);
		android.widget.RelativeLayout.LayoutParams paramsDivider = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (iSizeMenu / 7));
		paramsDivider.height = (iSizeMenu / 7);
		lineLayout.setLayoutParams(paramsDivider);
		return lineLayout;
	}

	// ----------------------------- search clip
	private void searchClip(int position) {
		try {
			if (ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()) {

				String artist = "";
				// The artist and the "+" joiner are added only when the artist tag is non-empty,
				// so a title alone has no leading "+".
				if (ServiceMainPlayer.rowMainList
						.get(position).getTagArtist().length() > 0) {
					artist = ServiceMainPlayer.rowMainList
							.get(position).getTagArtist()
							+ "+";
				}
				String name = "";
				if (ServiceMainPlayer.rowMainList
						.get(position).getTagName().length() > 0) {
					name = artist
							+ ServiceMainPlayer.rowMainList
									.get(position).getTagName();
				} else {
					name = artist
							+ ServiceMainPlayer.rowMainList
									.get(position).getName();
				}
				// replaceAll takes regular expressions, so the dot in ".mp3" matches any single
				// character. Example: "Band+My_Song-Live.mp3" becomes "Band+My Song Live" and then
				// "Band+My+Song+Live".
				name = name.replaceAll(".mp3", "").replaceAll("-", " ")
						.replaceAll("_", " ").replaceAll("&", " ")
						.replaceAll("'", "").trim().replaceAll(" ", "+");

				// Uri.encode is told to keep "+", so the separators stay as query-string spaces
				// while other characters are percent-encoded.
				String url = "http://www.youtube.com/results?sp=CAASAhAB&q="
						+ Uri.encode(name, "+");

				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				context.startActivity(browserIntent);

			}
		} catch (Throwable e) {
		}
	}

	// ----------------------------- rename
	private void renameFile(String fileSystemPath, int position) {
		// Shows an EditText prompt for a new file name. An empty fileSystemPath means "prefill
		// with the current name"; a non-empty one is the name the user typed before it collided.
		// Nothing is shown if the row's file no longer exists.
		try {
			if (ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()) {

				final File fileSelect = new File(
						ServiceMainPlayer.rowMainList
								.get(position).absolutePath);
				if (!fileSelect.exists()) {
					return;
				}

				if (fileSystemPath != null && fileSystemPath.equals("")) {
					fileSystemPath = fileSelect.getName();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				final EditText edit = new EditText(context);
				edit.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
				// Only the last path part is shown, so a value containing directories still shows
				// just a file name.
				if (fileSystemPath != null)
					edit.setText(new File(fileSystemPath).getName());
				else
					edit.setText("");

				builder.setTitle(context.getString(R.string.dialogFileRenameFile));
				builder.setView(edit);

				// OK passes the trimmed text on; an empty name does nothing.
				builder.setPositiveButton(
						context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								try {
									String name = edit.getText().toString().trim();
									if (!name.equals("")) {
										renameFileAction(name, position,
												fileSelect);
										dialogInterface.dismiss();
									}
								} catch (Throwable e) {
								}
							}
						});

				// Cancel closes both the prompt and this menu dialog.
				builder.setNegativeButton(
						context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try {
									dialog.cancel();
									dismiss();
								} catch (Throwable e) {
								}
							}
						});
				builder.show();

			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Renames the file within its own folder. When the name is free, it updates the row's path and
	 * name, saves the playlist, updates stored paths and closes the dialog. When the target
	 * exists, it shows a toast and reopens the prompt with the typed name.
	 */
	private void renameFileAction(String name, int position,
			File fileSelect) {
		try {
			if (name.length() > 0 && fileSelect != null) {
				// The new file is always placed in the old file's parent folder; only the name
				// changes.
				File fileRename = new File(fileSelect.getParent() + "/"
						+ name);
				if (!fileRename.exists()) {
					// The old path is copied before the row is overwritten, because
					// Load.updatePathForDB needs both the old and new paths.
					String fileNameOldPath = new String(
							ServiceMainPlayer.rowMainList
									.get(position).absolutePath);
					// If renameTo fails, the method returns before touching the row or any
					// database, so memory and disk stay in step.
					if (!fileSelect.renameTo(fileRename)) {
						return;
					}
					ServiceMainPlayer.rowMainList
							.get(position).absolutePath = fileRename
							.getAbsolutePath();
					ServiceMainPlayer.rowMainList
							.get(position).name = name;
					// ============ Перезаписываем плейлист
					ArrayList<RowMainList> tmp = new ArrayList<RowMainList>();
					for (int a = 0; a < ServiceMainPlayer.rowMainList
							.size(); a++) {
						try {
							tmp.add(ServiceMainPlayer.rowMainList.get(a));
						} catch (Exception e) {
						}
					}
					// The playlist is saved only when the snapshot copied every row. The named
					// playlist from Load.prefEndPlayList is used when set, otherwise the default
					// playlist.
					if (tmp.size() == ServiceMainPlayer.rowMainList
							.size()) {
						if (Load.prefEndPlayList != null
								&& Load.prefEndPlayList.length() > 0) {
							new Load.asyncInsertDBPlaylistWithName(
									context, Load.prefEndPlayList,
									false)
											.executeOnExecutor(
													AsyncTask.THREAD_POOL_EXECUTOR,
													tmp);
						} else {
							new Load.asyncInsertDBPlaylist(context,
									false).executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											tmp);
						}
						// --- Запускаем TagEditer
						Load.tagInfoAutoStart(context);
					}
					// ============ Перезаписываем плейлист
					
					
					// ============ Обновляем путь в базах
					Load.updatePathForDB(context, fileNameOldPath, fileRename.getAbsolutePath(), fileRename.getName());

					try {
						// The field is cleared only after all context-using calls above. dismiss
						// works on the Dialog itself and does not read this field.
						context = null;
					} catch (Throwable e) {
					}
					dismiss();
				} else {
					Load.toastShow(context,
							context.getString(R.string.dialogFileRenameFolderIfIsset), Toast.LENGTH_LONG);
					// On a name collision the prompt reopens with the typed name prefilled, and
					// this menu stays open.
					renameFile(name, position);
				}
			}
		} catch (Throwable e) {
		}
	}

	// ----------------------------- tag editor
	private void tagEditor(int position) {
		try {
			if (ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()) {

				File fileSelect = new File(
						ServiceMainPlayer.rowMainList
								.get(position).absolutePath);

				if (fileSelect.exists()) {
					Main.BOOLEAN_NOT_FINISH_HOME_BUTTON = true;

					Intent mIntent = new Intent(context, TagEditor.class);
					mIntent.putExtra("absolutePath",
							fileSelect.getAbsolutePath());
					context.startActivity(mIntent);
				} else {
					Load.toastShow(context, context.getString(R.string.dialogFileNotFound),
							Toast.LENGTH_LONG);
				}

			}
		} catch (Exception e) {
		} catch (VerifyError e) {
		}
	}

	// ----------------------------- next play
	private void addNextPlay(int position) {
		try {
			if (ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()) {
				if (new File(ServiceMainPlayer.rowMainList.get(position).absolutePath).exists()) {
					if (ServiceMainPlayer.rowNextPosition == null) {
						ServiceMainPlayer.rowNextPosition = new ArrayList<RowBackPosition>();
					}
					ServiceMainPlayer.rowNextPosition.add(0, new RowBackPosition(0, ServiceMainPlayer.rowMainList.get(position).absolutePath, position));
					Load.testNextPlayQueue(context);
				}
			}
		} catch (Exception e) {
		}
	}

	// ----------------------------- text song
	private void textSong(int position) {
		try {
			if (ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()) {

				File fileSelect = new File(
						ServiceMainPlayer.rowMainList
								.get(position).absolutePath);

				if (fileSelect.exists()) {

					Main.BOOLEAN_NOT_FINISH_HOME_BUTTON = true;

					Intent mIntent = new Intent(context, TextSong.class);
					mIntent.putExtra("absolutePath",
							fileSelect.getAbsolutePath());
					context.startActivity(mIntent);
				}
			}
		} catch (Exception e) {
		} catch (VerifyError e) {
		}
	}
	
	// ----------------------------- cut editer
	private void cut(int position) {
		try {
			if (ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()) {

				File fileSelect = new File(
						ServiceMainPlayer.rowMainList
								.get(position).absolutePath);

				if (fileSelect.exists()) {

					Main.BOOLEAN_NOT_FINISH_HOME_BUTTON = true;

					Intent mIntent = new Intent(context, Cut.class);
					mIntent.putExtra("absolutePath",
							fileSelect.getAbsolutePath());
					context.startActivity(mIntent);
				}
			}
		} catch (Exception e) {
		} catch (VerifyError e) {
		}
	}
	// ----------------------------- cut editer

	private void sendToYDisk(int position) {
		try {
			if (ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()) {
				Load.sendToYDisk(context, ServiceMainPlayer.rowMainList.get(position).absolutePath);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the single path in a list, since DialogPlayListSendToNewFolder takes a list of paths.
	 */
	private void sendToNewFolder(int position) {
		try {
			if (ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()) {
				ArrayList<String> listFile = new ArrayList<>();
				listFile.add(ServiceMainPlayer.rowMainList.get(position).absolutePath);
				new DialogPlayListSendToNewFolder(context, listFile).show();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	/**
	 * Checks the bounds and then hands off to the static confirmation step.
	 */
	private void fileDelete(int position) {
		if (ServiceMainPlayer.rowMainList != null
				&& ServiceMainPlayer.rowMainList.size() > 0
				&& position < ServiceMainPlayer.rowMainList.size()) {
			fileDeleteQuery(position, context);
		}
	}

	/**
	 * Static so other screens can reuse it: shows a yes/no dialog naming the row. On yes, it
	 * checks the index again, because the shared list may have changed while the dialog was open,
	 * and then deletes through fileDeleteAction.
	 */
	public static void fileDeleteQuery(final int position, final Context context) {
		if (ServiceMainPlayer.rowMainList != null
				&& ServiceMainPlayer.rowMainList.size() > 0
				&& position < ServiceMainPlayer.rowMainList.size()) {
			DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						if (ServiceMainPlayer.rowMainList != null
								&& ServiceMainPlayer.rowMainList.size() > 0
								&& position < ServiceMainPlayer.rowMainList.size()) {
							fileDeleteAction(ServiceMainPlayer.rowMainList.get(position).absolutePath, position, context);
						}
					} catch (Throwable e) {
						// Handle or log or ignore
					}
				}
			};
			DialogInterface.OnClickListener myDeclineClickListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(
					context.getString(R.string.contextMenuDeleteTitle))
					.setMessage(
							context.getString(R.string.contextMenuDeleteDialog1)
								+ " "
								+ ServiceMainPlayer.rowMainList.get(position).getName() + "?")
					.setPositiveButton(android.R.string.yes, myClickListener)
			.setNegativeButton(android.R.string.no, myDeclineClickListener);
			builder.show();
		}
	}

	/**
	 * Resets Load.nowPlayPositionForMain to -1 and starts the delete task on the thread pool, so
	 * several AsyncTasks can run at once.
	 */
	private static void fileDeleteAction(String absolutePath, int position, Context context) {
		try {
			Load.nowPlayPositionForMain = -1;
			new fileDeleteActionAsynk(context, absolutePath, position)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes a playlist row's file in three phases. onPreExecute, on the UI thread, copies the
	 * list. doInBackground tries to delete the file. onPostExecute stops playback if needed,
	 * removes the row and saves the playlist again. A null result counts as failure.
	 */
	public static class fileDeleteActionAsynk extends AsyncTask<Boolean, Boolean, Boolean> {
		String absolutePath;
		/**
		 * Index into the live list and into tmp; both must refer to the same row, which is why
		 * both are copied at pre-execute time.
		 */
		int position = -1;
		String playListName;
		File file;
		/**
		 * Set in the background when the deleted row was playing; it chooses between pausing and a
		 * full stop afterwards.
		 */
		boolean isStop = false;
		Context context;
		final ArrayList<RowMainList> tmp = new ArrayList<RowMainList>();
		/**
		 * Index of the row that was playing, or -1. Repeat mode uses it to choose what plays next.
		 */
		int iNowPlayPosition = -1;

		public fileDeleteActionAsynk(Context context, String absolutePath, int position) {
			this.context = context;
			this.absolutePath = absolutePath;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			try {
				// Функция выполняется в UI-потоке

				file = new File(absolutePath);

				// The copy is taken only when the file exists. A missing file leaves tmp empty, so
				// every later tmp.get(position) throws and is caught; the task then reports
				// failure.
				if (file.exists()) {
					playListName = Load.prefEndPlayList;
					for (int a = 0; a < ServiceMainPlayer.rowMainList.size(); a++) {
						try {
							tmp.add(ServiceMainPlayer.rowMainList.get(a));
						} catch (Exception e) {
						}
					}
					// The copy taken before deletion goes to Load.asyncInsertDBNotSavePlaylist.
					new Load.asyncInsertDBNotSavePlaylist(context)
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, tmp);
				}

			} catch (Throwable e) {
			}
		}

		@Override
		protected Boolean doInBackground(Boolean... sUrl) {
			try {
				Thread.currentThread().setName("fileDeleteActionAsynk");
			} catch (Throwable e1) {
			}
			try {
				// Функция выполняется в отдельном потоке

				// --------- Если файл воспринимается как уже открытый
				if (tmp != null && tmp.get(position).play && ServiceMainPlayer.isPlay()) {
					isStop = true;
					iNowPlayPosition = position;
				}
			} catch (Throwable e1) {
			}

			try {
				if (file.exists()) {
					// A plain File.delete is tried first; success ends the task with true.
					boolean isFileDelete = file.delete();
					if (isFileDelete) {
						return true;
					}
				}
			} catch (Throwable e) {
			}

			try {
				// -------------------- Удаление через доступ к внешней карте
				if (file.exists()) {
					// Second attempt: when a persisted tree URI is stored under
					// "key_internal_uri_extsdcard", it takes read and write permission on that URI
					// and deletes through the DocumentFile from Load.getDocumentFile.
					String path = Load.preferences.getString(
							"key_internal_uri_extsdcard", null);
					if (path != null) {
						Uri OTG_URI = Uri.parse(Load.preferences.getString(
								"key_internal_uri_extsdcard", null));

						Main.getInstance().getContentResolver()
								.takePersistableUriPermission(
										OTG_URI,
										Intent.FLAG_GRANT_READ_URI_PERMISSION
												| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						Load.getDocumentFile(context, file, false, true).delete();
					}
				}
			} catch (Throwable e) {
			}

			try {
				// Success is finally judged by whether the file is gone, whichever attempt removed
				// it.
				if (!file.exists()) {
					return true;
				}
			} catch (Throwable e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean sUrl) {
			try {
				// Функция выполняется в UI-потоке

				if (sUrl != null && sUrl) {
					try {
						// If the deleted row was playing, it pauses when the player was running
						// (isStop) or stops and resets otherwise, and cancels the notification. It
						// also refreshes the tablet video view when a video is on screen.
						if (tmp != null && tmp.get(position).play) {
							if (isStop) {
								Load.setPauseOn(context);
							} else {
								Load.mpStopAndReset(context);
							}
							Load.cancelNotificationUnRow(context,
									ServiceMainPlayer.iService, false);

							if (ServiceMainPlayer.isServiceMainPlayerVideo && Main.getInstance() != null && Main.CODE_VIDEO_STATUS_SIZE == 0) {
								Main.getInstance().updateVideoTablet();
							}
						}
					} catch (Throwable e2) {
					}

					// The row is removed from both the live list and the copy at the same index,
					// so the copy saved below matches the list shown.
					ServiceMainPlayer.rowMainList
							.remove(position);
					tmp.remove(position);

					Load.updateAdapter();
					// In repeat mode, playback continues when the deleted row was playing. Example
					// with 5 rows, deleting index 2: 4 remain, 4 > 2, so the old row 3, now at
					// index 2, plays. Deleting index 4: 4 is not > 4, so Load.getNextPosition
					// picks instead.
					if (Load.CODE_REPEATE == Load.CODE_REPEATE_ON && iNowPlayPosition >= 0 && ServiceMainPlayer.rowMainList.size() > 0) {
						if (ServiceMainPlayer.rowMainList.size() > iNowPlayPosition) {
							Load.createMP(context, iNowPlayPosition, "play",0);
						} else {
							int position2 = Load.getNextPosition();
							Load.createMP(context, position2, "play",0);
						}

					}
					// Saves the copy under the playlist name captured before the task started, or
					// to the default playlist when there is none.
					if (playListName != null && playListName.length() > 0) {
						new Load.asyncInsertDBPlaylistWithName(context,
								playListName, false).executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR, tmp);
					} else {
						new Load.asyncInsertDBPlaylist(context, false)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR, tmp);
					}

					Load.updateWidget(context, true);
					
					if(ServiceMainPlayer.rowNextPosition != null && ServiceMainPlayer.rowNextPosition.size() > 0) {
						String pathDelete = absolutePath;
						// Removes every queued entry with the deleted path, ignoring case. a--
						// makes the loop check the same index again, because after remove(a) the
						// next entry moves into slot a.
						for (int a = 0; a < ServiceMainPlayer.rowNextPosition.size(); a++) {
							try {
								if(pathDelete.equalsIgnoreCase(ServiceMainPlayer.rowNextPosition.get(a).path)){
									ServiceMainPlayer.rowNextPosition.remove(a);
									a--;
								}
							} catch (Throwable e1) {
								e1.printStackTrace();
							}
						}
					}
					
					if(ServiceMainPlayer.rowBackPosition != null && ServiceMainPlayer.rowBackPosition.size() > 0) {
						String pathDelete = absolutePath;
						// The same path removal for the back-history list.
						for (int a = 0; a < ServiceMainPlayer.rowBackPosition.size(); a++) {
							try {
								if(pathDelete.equalsIgnoreCase(ServiceMainPlayer.rowBackPosition.get(a).path)){
									ServiceMainPlayer.rowBackPosition.remove(a);
									a--;
								}
							} catch (Throwable e1) {
								e1.printStackTrace();
							}
						}
					}
					
					
				} else {
					// On failure a toast is shown, and the row is still removed from the live list
					// but not from a saved playlist.
					Load.toastShow(context,
							context.getString(R.string.contextMenuDeleteError),
							Toast.LENGTH_SHORT);
					ServiceMainPlayer.rowMainList.remove(position);
					Load.updateAdapter();
				}

				// Main's list adapter and, when present, its photo pager adapter are told to
				// redraw after the row count changed.
				try {
					if(Main.getInstance() != null){
						Main.getInstance().adapterMainList_notifyDataSetChanged();
						if(Main.getInstance().viewPagerPhoto != null){
							Main.getInstance().viewPagerPhoto.getAdapter().notifyDataSetChanged();
						}
					}
				} catch (Throwable e) {}

				Load.getPlayPosition();
			} catch (Throwable e) {
			}
			
			// References are dropped at the end, so the finished task does not keep the Context
			// alive.
			try {
				context = null;
				playListName = null;
				file = null;
			} catch (Throwable e) {
			}

		}
	}

	/**
	 * Opens DialogRingtone with the row's name and file, only when the file exists.
	 */
	private void createDialogRingtone(int position) {
		try {
			if (ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()) {

				File filePath = new File(
						ServiceMainPlayer.rowMainList
								.get(position).absolutePath);

				if (filePath.exists()) {
					new DialogRingtone(context, ServiceMainPlayer.rowMainList
							.get(position).getName(), filePath).show();
				}

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shares the row's file through Load.fileShare after the bounds check.
	 */
	private void fileSendTo(int position) {
		try {
			if (ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()) {

				Load.fileShare(context, ServiceMainPlayer.rowMainList
						.get(position).absolutePath);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Shares the row's file through Load.fileShareApp after the bounds check.
	 */
	private void fileSendToMP3(int position) {
		try {
			if (ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()) {

				Load.fileShareApp(context, ServiceMainPlayer.rowMainList
						.get(position).absolutePath);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Instance form used by the menu; it forwards this dialog's context.
	 */
	public void fileRemember(int position) {
	    fileRemember(context, position);
	}

	/**
	 * Saves the player's current position for the row. Vibration is optional: the preferred
	 * duration when it lies in 0..200 ms, otherwise 30 ms. Nothing is saved unless the row is
	 * marked as playing.
	 */
	public static void fileRemember(Context context, int position) {
		try {
			// ------ vibration
			if (Load.prefVibration) {
				if (Load.prefVibrationLevel >= 0	&& Load.prefVibrationLevel <= 200) {
					Vibrator v = (Vibrator) context
							.getSystemService(Context.VIBRATOR_SERVICE);
					v.vibrate(Load.prefVibrationLevel);
				} else {
					Vibrator v = (Vibrator) context
							.getSystemService(Context.VIBRATOR_SERVICE);
					v.vibrate(30);
				}
			}
			if (ServiceMainPlayer.mediaPlayer != null
					&& ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()
					&& position >= 0) {
				if (ServiceMainPlayer.rowMainList.get(position)
						.getPlay()) {

					// The database gets the exact position. The in-memory row gets a value 5 s
					// earlier when the position is past 5000 ms: 65000 stores 65000 but sets
					// 60000, while 3000 sets 3000 in both.
					Load.insertDBCurrentTime(context,
							ServiceMainPlayer.rowMainList.get(position).absolutePath,
							ServiceMainPlayer.mediaPlayer.getCurrentPosition());

					if (ServiceMainPlayer.mediaPlayer
							.getCurrentPosition() > 5000) {
						ServiceMainPlayer.rowMainList
								.get(position)
								.setCurrentTime(
										ServiceMainPlayer.mediaPlayer
												.getCurrentPosition()
												- (5 * 1000));
					} else {
						ServiceMainPlayer.rowMainList
								.get(position)
								.setCurrentTime(
										ServiceMainPlayer.mediaPlayer
												.getCurrentPosition());
					}

					// The toast shows the position converted to whole seconds for
					// Load.getTimeFormatHour: 65400 ms becomes 65 s.
					String time = Load.getTimeFormatHour(ServiceMainPlayer.mediaPlayer.getCurrentPosition()/1000);
					Load.toastShow(context,
							context.getString(R.string.contextMenuCurrentTimeDialog1)
									+ " " + time + " "
									+ context.getString(R.string.contextMenuCurrentTimeDialog2),
							Toast.LENGTH_SHORT);

				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Variant for callers that already know the path and the time in ms. It vibrates the same way
	 * and writes to the database, but does not touch any playlist row.
	 */
	public static void fileRemember(Context context, String path, int duration) {
		try {
			// ------ vibration
			if (Load.prefVibration) {
				if (Load.prefVibrationLevel >= 0	&& Load.prefVibrationLevel <= 200) {
					Vibrator v = (Vibrator) context
							.getSystemService(Context.VIBRATOR_SERVICE);
					v.vibrate(Load.prefVibrationLevel);
				} else {
					Vibrator v = (Vibrator) context
							.getSystemService(Context.VIBRATOR_SERVICE);
					v.vibrate(30);
				}
			}

			Load.insertDBCurrentTime(context, path, duration);
			String time = Load.getTimeFormatHour(duration/1000);
			Load.toastShow(context,
					context.getString(R.string.contextMenuCurrentTimeDialog1)
							+ " " + time + " "
							+ context.getString(R.string.contextMenuCurrentTimeDialog2),
					Toast.LENGTH_SHORT);
		} catch (Exception e) {
		}
	}

	/**
	 * Clears the saved time: sets the row's in-memory value to 0 and deletes its database entry.
	 * It requires a non-null media player, like fileRemember.
	 */
	public void fileRememberDelete(int position) {
		try {
			if (ServiceMainPlayer.mediaPlayer != null
					&& ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()
					&& position >= 0) {

				ServiceMainPlayer.rowMainList.get(position)
						.setCurrentTime(0);

				Load.deleteDBCurrentTime(context,
						ServiceMainPlayer.rowMainList.get(position).absolutePath);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Entry point from the menu: checks the bounds and starts the network checks with nothing
	 * confirmed yet.
	 */
	public void fileFindImageLoad(int position) {
		if (ServiceMainPlayer.rowMainList != null
				&& ServiceMainPlayer.rowMainList.size() > 0
				&& position < ServiceMainPlayer.rowMainList.size()) {

			fileFindImageLoad(position, false, false);
		}

	}

	/**
	 * Asks for consent step by step. If the app does not use the network and the user has not
	 * confirmed, it asks; yes calls again with isNetQuery true. If only Wi-Fi is allowed, there is
	 * no Wi-Fi and the user has not confirmed, it asks; yes calls again with isWiFiQuery true.
	 * Only then does DialogImageLoad open.
	 */
	public void fileFindImageLoad(int position, boolean isNetQuery,
			boolean isWiFiQuery) {
		if (!isNetQuery && !Load.prefUseNet) {
			fileFindImageLoadQueryNet(position, isNetQuery, isWiFiQuery);
		} else if (!isWiFiQuery && Load.prefUseNetOnliWiFi
				&& !Load.isConnectedWiFi(context)) {
			fileFindImageLoadQueryNetWiFi(position, isNetQuery,
					isWiFiQuery);
		} else {

			new DialogImageLoad(context, position, 0).show();

		}
	}

	/**
	 * Network consent prompt. Yes keeps the Wi-Fi flag and marks the network as confirmed; no does
	 * nothing.
	 */
	private void fileFindImageLoadQueryNet(final int position,
			final boolean isNetQuery, final boolean isWiFiQuery) {
		DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					fileFindImageLoad(position, true, isWiFiQuery);
				} catch (Throwable e) {
					// Handle or log or ignore
				}
			}
		};
		DialogInterface.OnClickListener myDeclineClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// dialog - диалог, в котором находится кнопка
				// which - номер кнопки, по которой кликнули
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(
				context.getString(R.string.contextMenuFindImageLoadTitle))
				.setMessage(
						context.getString(R.string.contextMenuFindImageLoadNotNetText))
				.setPositiveButton(android.R.string.yes, myClickListener)
				.setNegativeButton(android.R.string.no,
						myDeclineClickListener);
		builder.show();
	}

	/**
	 * Wi-Fi consent prompt. Yes keeps the network flag and marks Wi-Fi as confirmed; no does
	 * nothing.
	 */
	private void fileFindImageLoadQueryNetWiFi(final int position,
			final boolean isNetQuery, final boolean isWiFiQuery) {
		DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					fileFindImageLoad(position, isNetQuery, true);
				} catch (Throwable e) {
					// Handle or log or ignore
				}
			}
		};
		DialogInterface.OnClickListener myDeclineClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// dialog - диалог, в котором находится кнопка
				// which - номер кнопки, по которой кликнули
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(
				context.getString(R.string.contextMenuFindImageLoadTitle))
				.setMessage(
						context.getString(R.string.contextMenuFindImageLoadNotWiFiText))
				.setPositiveButton(android.R.string.yes, myClickListener)
				.setNegativeButton(android.R.string.no,
						myDeclineClickListener);
		builder.show();
	}

	/**
	 * Turns the row's path into a File and shows its properties; a missing file leads to the
	 * not-found dialog.
	 */
	private void fileProperties(int position) {
		try {
			if (ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()) {

				File fileSelect = new File(
						ServiceMainPlayer.rowMainList
								.get(position).absolutePath);

				fileProperties(fileSelect);

			}
		} catch (Exception e) {
		}

	}

	/**
	 * Shows size, duration, modification date, bitrate, tags and play counts in an AlertDialog.
	 * Duration, bitrate and tags come from the row at this dialog's position field, and only when
	 * that row points at fileSelect. A missing file leads to the "not found" dialog instead.
	 */
	private void fileProperties(File fileSelect) {
		try {
			if (fileSelect != null && fileSelect.exists()) {

				// OK closes both the properties dialog and this menu.
				DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
							dismiss();
						} catch (Throwable e) {
							// Handle or log or ignore
						}
					}
				};

				// ---- Размер
				String lengthface = null;
				lengthface = Load.getFileSize(fileSelect);
				// Row data such as duration, bitrate and tags is used only when the row at this
				// dialog's position points at the same path. Otherwise values come from the file
				// or the databases.
				final boolean isRowFile = ServiceMainPlayer.rowMainList != null
						&& position >= 0 && position < ServiceMainPlayer.rowMainList.size()
						&& fileSelect.equals(new File(ServiceMainPlayer.rowMainList.get(position).absolutePath));
				// ---- Время
				String time = null;
				if (isRowFile && ServiceMainPlayer.rowMainList
						.get(position).getTime() != null
						&& !ServiceMainPlayer.rowMainList
								.get(position).getTime().equals("")) {
					time = ServiceMainPlayer.rowMainList
							.get(position).getTime();
				} else {
					// Without a stored time, the duration is read by preparing a MediaPlayer on
					// the file. It is reset and released afterwards. Example: 245000 ms is passed
					// on as 245 s.
					MediaPlayer mp = new MediaPlayer();
					try {
						mp.setDataSource(fileSelect.getAbsolutePath());
						mp.prepare();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					time = Load.getTimeFormatHour(mp.getDuration()/1000L);
					try {
						mp.reset();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						mp.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// ---- Дата изменения
				Date d = new Date(fileSelect.lastModified());

				String operator;

				operator = "\n"
						+ context.getString(R.string.dialogFilePropertiesFolderText3)
						+ " " + lengthface;
				operator = operator
						+ "\n\n"
						+ context.getString(R.string.dialogFilePropertiesFolderText6)
						+ " " + time;
				operator = operator
						+ "\n\n"
						+ context.getString(R.string.dialogFilePropertiesFolderText4)
						+ " " + d.toLocaleString();

				boolean isAdd = false;
				// --------- Битрейт
				try {
					if (isRowFile && ServiceMainPlayer.rowMainList
							.get(position).bitrate != null
							&& ServiceMainPlayer.rowMainList
									.get(position).bitrate.length() > 0) {
						operator += "\n\n"
								+ context
										.getString(R.string.PreferencesTopPlaylistShowBitrateTitle)
								+ ": "
								+ ServiceMainPlayer.rowMainList
										.get(position).bitrate
								+ "\n";
					} else {
						// Fallback bitrate lookup in the "mediafiles" table by file name and byte
						// length. Single quotes are doubled for SQL: Rock'n.mp3 becomes
						// 'Rock''n.mp3'. Only the first matching row is read.
						String bitrate = null;
						DBMediaFiles mediaFiles = new DBMediaFiles(context);
						SQLiteDatabase databaseSQLite;
						try {
							databaseSQLite = mediaFiles.getWritableDatabase();
						} catch (SQLiteException ex) {
							mediaFiles.close();
							mediaFiles = null;
							databaseSQLite = null;
						}

						if (databaseSQLite != null) {
							String length = "";
							try	{
								length = String.valueOf(fileSelect.length());
							} catch (Throwable ee) {	}
							String klause = "name='"+fileSelect.getName().replace("'", "''")+"' AND length="+length;
							Cursor query = null;
							try {
								query = databaseSQLite.query("mediafiles", null, klause, null, null, null, null);

								if (query != null
										&& query.getCount() > 0) {
									query.moveToFirst();
									bitrate = query.getString(query
											.getColumnIndex("bitrate"));
								}

							} catch (Exception e) {

							}

							// Cursor, database and helper are closed in that order, whether or not
							// the query worked.
							if (query != null) {
								query.close();
							}
							query = null;
							if (databaseSQLite != null) {
								databaseSQLite.close();
							}
							databaseSQLite = null;
							if (mediaFiles != null) {
								mediaFiles.close();
							}
							mediaFiles = null;

							if(bitrate != null && bitrate.length() > 0){
								operator = operator
										+ "\n\n"
										+ context.getString(R.string.PreferencesTopPlaylistShowBitrateTitle)
										+ ": "
										+ bitrate
										+ "\n";
							}

						}
					}
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
				// --------- Битрейт

				// --------- Теги
				if (isRowFile && ServiceMainPlayer.rowMainList
						.get(position).tagArtist != null
						&& ServiceMainPlayer.rowMainList
								.get(position).tagArtist.length() > 0) {
					operator = operator
							+ "\n"
							+ context.getString(R.string.tagEditerCaptionArtist)
							+ ": "
							+ ServiceMainPlayer.rowMainList
									.get(position).tagArtist;
					isAdd = true;
				}
				if (isRowFile && ServiceMainPlayer.rowMainList
						.get(position).tagAlbum != null
						&& ServiceMainPlayer.rowMainList
								.get(position).tagAlbum.length() > 0) {
					operator = operator
							+ "\n"
							+ context.getString(R.string.tagEditerCaptionAlbum)
							+ ": "
							+ ServiceMainPlayer.rowMainList
									.get(position).tagAlbum;
					isAdd = true;
				}
				if(isAdd){
					operator = operator + "\n";
				}
				// --------- Теги

				// --------- DBHistory
				// --------- Слушал с начала до конца
				DBHistory dBHistory = null;
				SQLiteDatabase databaseSQLite = null;
				int listenedEnd = 0;
				int listenedNotEnd = 0;
				try {
					dBHistory = new DBHistory(context);
					databaseSQLite = null;
					try {
						databaseSQLite = dBHistory.getReadableDatabase();
					} catch (SQLiteException ex) {
						dBHistory.close();
						dBHistory = null;
						databaseSQLite = null;
					}

					if (databaseSQLite != null) {
						Cursor query = null;
						try {
							final String[] columns = new String[]{
									"COUNT (_id) AS count", "*"};

							// --------------- Слушал до конца
							query = databaseSQLite.query(
									"history",
									columns,
									"play_end="
											+ 1
											+ " AND LOWER(path)="
											+ DatabaseUtils.sqlEscapeString(fileSelect
													.getPath().toLowerCase()),
									null, "path", null, "count DESC");

							if (query != null
									&& query.getCount() > 0) {
								query.moveToNext();
								listenedEnd = Integer
										.valueOf(query.getString(query
												.getColumnIndex("count")));
							}
							// ---------------  Не слушал до конца
							if (query != null) {
								query.close();
							}
							query = databaseSQLite.query(
									"history",
									columns,
									"play_end="
											+ 0
											+ " AND LOWER(path)="
											+ DatabaseUtils.sqlEscapeString(fileSelect
													.getPath().toLowerCase()),
									null, "path", null, "count DESC");

							if (query != null
									&& query.getCount() > 0) {
								query.moveToNext();
								listenedNotEnd = Integer
										.valueOf(query.getString(query
												.getColumnIndex("count")));
							}

						} catch (Exception e) {
						}

						if (query != null) {
							query.close();
						}
						query = null;

					}
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					// The database and helper are closed in finally, even when a query throws.
					if (databaseSQLite != null) {
						databaseSQLite.close();
					}
					databaseSQLite = null;
					if (dBHistory != null) {
						dBHistory.close();
					}
					dBHistory = null;
				}

				operator = operator + "\n" + context.getString(R.string.dlgPropertiesListenEnd) + " " + listenedEnd;
				operator = operator + "\n" + context.getString(R.string.dlgPropertiesListenNotEnd) + " " + listenedNotEnd;
				// --------- DBHistory

				TextView txtOperator = new TextView(context);
				txtOperator.setGravity(Gravity.LEFT);
				txtOperator.setText(operator);

				// The path is a separate TextView so it can take its own tap handler.
				TextView txtPath = new TextView(context);
				txtPath.setGravity(Gravity.LEFT);
				txtPath.setText("\n"
						+ context.getString(R.string.dialogFilePropertiesFolderText5)
						+ " " + fileSelect.getPath());
				// Tapping the path opens its folder and a long press on the name starts a rename,
				// both when the row points at this file; tapping the name copies it.
				txtPath.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isRowFile) {
							openFileToFolder(position);
						}
					}
				});

				// The file name is shown as a larger centered header.
				final String fileName = fileSelect.getName();
				TextView txtName = new TextView(context);
				txtName.setGravity(Gravity.CENTER);
				txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP2_PX);
	
				txtName.setText(fileName);
				txtName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setNewTextToClipboard(fileName);
					}
				});
				txtName.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						try {
							if (isRowFile) {
								renameFile("", position);
							}
						} catch (Throwable e) {
						}
						// Returns true, so the long press is marked as consumed.
						return true;
					}

				});
	
				// --------------------
				ScrollView s = new ScrollView(context);
				// The name sits above a scroll holding the details and the path, so long text
				// scrolls while the name stays visible.
				LinearLayout l = new LinearLayout(context);
				l.setOrientation(LinearLayout.VERTICAL);
				l.addView(txtOperator);
				l.addView(txtPath);
				s.addView(l);

				LinearLayout l2 = new LinearLayout(context);
				l2.setOrientation(LinearLayout.VERTICAL);
				l2.addView(txtName);
				l2.addView(s);

				AlertDialog.Builder builder = new AlertDialog.Builder(context)
						.setView(l2).setPositiveButton(android.R.string.ok,
								myClickListener);
				builder.show();
				// The static OpenFolder.boolDialogFolderNotUpdate flag is raised once the dialog
				// is shown.
				OpenFolder.boolDialogFolderNotUpdate = true;
			} else {
				// A missing file leads to a yes/no dialog offering to search for it by name.
				filePropertiesNotFound(position);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Puts the text on the clipboard with the label "filename" and confirms it with a toast.
	 */
	private void setNewTextToClipboard(String s) {
		try {
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("filename", s);
			clipboard.setPrimaryClip(clip);

			Load.toastShow(context,
					context.getString(R.string.dlgCopy) + " " + s
							+ ".", Toast.LENGTH_LONG);
		} catch (Throwable e) {
		}
	}

	/**
	 * Shows the file-not-found toast when a search finds nothing.
	 */
	private void filePropertiesNotFoundToast(int position) {
		try {
			Load.toastShow(context,
					context.getString(R.string.dialogFileNotFound),
					Toast.LENGTH_LONG);
		} catch (Throwable e) {
		}
	}

	/**
	 * Asks whether to search for a missing file. Yes runs the search and closes the prompt; no
	 * only closes it.
	 */
	private void filePropertiesNotFound(final int position) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			TextView txtFile = new TextView(context);
			txtFile.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
			txtFile.setText((context.getString(R.string.dialogFileNotFound) + "\n"
							+ context.getString(R.string.dialogFileNotFound2)));
			txtFile.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
			builder.setView(txtFile);

			builder.setPositiveButton(
					context.getString(R.string.dialogHeadSetyes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							try {
								filePropertiesNotFoundSearch(position);
								dialogInterface.cancel();
							} catch (Throwable e) {
							}
						}
					});

			builder.setNegativeButton(
					context.getString(R.string.dialogHeadSetno), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.cancel();
							} catch (Throwable e) {
							}
						}
					});
			builder.show();
		} catch (Throwable e) {
		}
	}

	/**
	 * Searches the storage for a file with the row's name. On a hit, it rewrites the row's path
	 * and reopens properties; otherwise it shows the not-found toast.
	 */
	private void filePropertiesNotFoundSearch(int position) {
		try {
			if (ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()) {

				String newPath = null;
				String name = ServiceMainPlayer.rowMainList
						.get(position).name;
				newPath = getNewPathToFileName(new File(
						ServiceMainPlayer.rowMainList
								.get(position).absolutePath));

				if (newPath != null) {
					filePropertiesNotFoundSearchOK(position, newPath, true);
				} else {
					filePropertiesNotFoundToast(position);
				}

			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Points the row at newPath in memory and in the "editplaylist" table, matching the old path
	 * through a bound "?" argument so quotes in paths need no escaping. When isFindPath is true,
	 * it then shows the properties again.
	 */
	private void filePropertiesNotFoundSearchOK(int position, String newPath,
			boolean isFindPath) {
		try {
			if (ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()) {

				String absolutePathOld = ServiceMainPlayer.rowMainList
						.get(position).absolutePath;
				// The old path is kept before the row is overwritten, because it is the WHERE
				// argument for the update.
				String absolutePathOld2 = absolutePathOld;
				ServiceMainPlayer.rowMainList
						.get(position).absolutePath = newPath;

				// ============ Перезаписываем плейлист
				String where = "path=?";
				String[] whereArgs = new String[]{absolutePathOld2};
				ContentValues values = new ContentValues();
				values.put("path", newPath);

				try {
					DBEditPlaylist dBEditPlaylist = new DBEditPlaylist(context);
					SQLiteDatabase databaseSQLite = null;
					try {
						databaseSQLite = dBEditPlaylist.getWritableDatabase();
					} catch (SQLiteException ex) {
						dBEditPlaylist.close();
						dBEditPlaylist = null;
					}

					if (databaseSQLite != null) {
						try {
							databaseSQLite.update(
									"editplaylist", values,
									where, whereArgs);
						} catch (Exception e) {
						}
					}

					if (databaseSQLite != null) {
						databaseSQLite.close();
					}
					databaseSQLite = null;
					if (dBEditPlaylist != null) {
						dBEditPlaylist.close();
					}
					dBEditPlaylist = null;
				} catch (Throwable e) {
				}

				values.clear();
				values = null;

				if (isFindPath) {
					fileProperties(position);
				}

			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Result of the current search, reset at the start of each getNewPathToFileName call; the
	 * recursive search stops once it is non-null.
	 */
	private String sNewPathToFileName = null;
	/**
	 * Static, so it outlives this dialog: the first path ever found. Later searches look first
	 * under that path's parent folder.
	 */
	private static String sNewPathToFileNameNewPath = null;

	/**
	 * Returns the path itself when the file exists. Otherwise it runs up to four searches, each
	 * only if nothing is found yet: the parent folder of the last remembered hit, the old parent
	 * folder, the old grandparent, then the first existing of /storage, /sdcard or /mnt. It
	 * returns null when nothing matches.
	 */
	private String getNewPathToFileName(File fileSelect) {
		try {
			sNewPathToFileName = null;
			if (fileSelect != null) {
				if (fileSelect.exists()) {
					return fileSelect.getAbsolutePath();
				} else {
					String name = fileSelect.getName();

					// ------------ Ищем новый путь к старому пути 1 -
					try {
						if (sNewPathToFileName == null
								|| sNewPathToFileName.length() < 1) {
							try {
								if (sNewPathToFileNameNewPath != null
										&& sNewPathToFileNameNewPath.length() > 0) {
									File fileParent1 = new File(
											sNewPathToFileNameNewPath);
									if (fileParent1.getParentFile().exists()) {
										getNewPathToFileNameSearchPath(
												fileParent1.getParentFile(),
												name);

									}
									fileParent1 = null;
								}
							} catch (Throwable e) {
							}
						}
					} catch (Throwable e) {
					}

					// ------------ Ищем новый путь к старому пути 2 -
					try {
						if (sNewPathToFileName == null
								|| sNewPathToFileName.length() < 1) {
							try {
								File fileParent = fileSelect.getParentFile();// /mnt/sdcard1/aa
								if (fileParent != null && fileParent.exists()) {
									getNewPathToFileNameSearchPath(fileParent,
											name);
								}
								fileParent = null;
							} catch (Throwable e) {
							}
						}
					} catch (Throwable e) {
					}

					// ------------ Ищем новый путь к старому пути 3 -
					try {
						if (sNewPathToFileName == null
								|| sNewPathToFileName.length() < 1) {
							try {
								// Example: /mnt/sdcard1/aa/song.mp3 moved to /mnt/sdcard1/bb.
								// Searching aa fails, and searching /mnt/sdcard1 here finds
								// bb/song.mp3.
								File fileParent = fileSelect.getParentFile()
										.getParentFile();// /mnt/sdcard1
								if (fileParent != null && fileParent.exists()) {
									getNewPathToFileNameSearchPath(fileParent,
											name);
								}
								fileParent = null;
							} catch (Throwable e) {
							}
						}
					} catch (Throwable e) {
					}

					// ------------ Ищем новый путь к старому пути 4 -
					try {
						if (sNewPathToFileName == null
								|| sNewPathToFileName.length() < 1) {
							try {
								File fileSD = new File("/storage");
								if (fileSD.exists()) {
									getNewPathToFileNameSearchPath(fileSD, name);
								} else {
									fileSD = new File("/sdcard");
									if (fileSD.exists()) {
										getNewPathToFileNameSearchPath(fileSD,
												name);
									} else {
										fileSD = new File("/mnt");
										if (fileSD.exists()) {
											getNewPathToFileNameSearchPath(
													fileSD, name);
										}
									}
								}
								fileSD = null;
							} catch (Throwable e) {
							}
						}
					} catch (Throwable e) {
					}
				}
			}
			// Only the first hit is remembered, because the static field is set only while it is
			// still null.
			if (sNewPathToFileNameNewPath == null
					&& sNewPathToFileName != null
					&& sNewPathToFileName.length() > 0) {
				sNewPathToFileNameNewPath = sNewPathToFileName;
			}
		} catch (Throwable e) {
		}

		return sNewPathToFileName;
	}

	/**
	 * Depth-first search under file for a regular file whose name equals name, ignoring case. It
	 * stops at the first hit, in the order listFiles returns, which is not sorted. Folders that
	 * cannot be listed give null and are skipped.
	 */
	private void getNewPathToFileNameSearchPath(File file, String name) {
		try {
			if (file != null && file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null && files.length > 0) {
					for (File file2 : files) {
						if (sNewPathToFileName != null) {
							return;
						}
						if (file2.isFile()
								&& file2.getName().equalsIgnoreCase(name)) {
							sNewPathToFileName = file2.getAbsolutePath();
							return;
						} else if (file2.isDirectory()) {
							if (sNewPathToFileName != null) {
								return;
							}
							getNewPathToFileNameSearchPath(file2, name);
							if (sNewPathToFileName != null) {
								return;
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	// ----------------------------- open folder

	private void openFileToFolder(int position) {
		try {
			if (ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()) {

				File fileSelect = new File(
						ServiceMainPlayer.rowMainList
								.get(position).absolutePath);
				if (fileSelect.exists()) {

					OpenFolder.IS_SEARCH = false;

					OpenFolder.prefFolderActiveBody = 0;
					Load.CODE_FOLDER_ACTIVE_BODY = 0;

					OpenFolder.START_OPEN_FOLDER_SELECT_FILE = fileSelect;
					Intent mIntent = new Intent(context, OpenFolder.class);
					context.startActivity(mIntent);

					if (Main.getInstance() != null) {
						Main.getInstanceFinish();
					}

				}

			}
		} catch (Throwable e) {
		}
	}

	// ----------------------------- open album
	private void openAlbum(int position) {
		try {
			if (ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()
					&& ServiceMainPlayer.rowMainList
							.get(position).getTagAlbum() != null
					&& ServiceMainPlayer.rowMainList
							.get(position).getTagAlbum().length() > 0) {

				OpenFolder.IS_SEARCH = false;
				Load.FOLDER_FILTER_SONG_ALBUM = "";
				Load.FOLDER_FILTER_SONG_ARTIST = "";
				ServiceFolderPlayer.rowSong = null;
				OpenFolder.prefFolderActiveBody = 1;
				Load.CODE_FOLDER_ACTIVE_BODY = 1;
				Load.FOLDER_FILTER_SONG_ALBUM = ServiceMainPlayer.rowMainList.get(position).getTagAlbum();
				if (ServiceMainPlayer.rowMainList
						.get(position).getTagArtist() != null
						&& ServiceMainPlayer.rowMainList
								.get(position).getTagArtist().length() > 0) {
					Load.FOLDER_FILTER_SONG_ARTIST = ServiceMainPlayer.rowMainList.get(position).getTagArtist();
				}

				Intent mIntent = new Intent(context, OpenFolder.class);
				context.startActivity(mIntent);

			}
		} catch (Throwable e) {
		}
	}

	// ----------------------------- open artist
	private void openArtist(int position) {
		try {
			if (ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()
					&& ServiceMainPlayer.rowMainList
							.get(position).getTagArtist() != null
					&& ServiceMainPlayer.rowMainList
							.get(position).getTagArtist().length() > 0) {

				OpenFolder.IS_SEARCH = false;
				Load.FOLDER_FILTER_SONG_ALBUM = "";
				Load.FOLDER_FILTER_SONG_ARTIST = "";
				ServiceFolderPlayer.rowSong = null;
				OpenFolder.prefFolderActiveBody = 1;
				Load.CODE_FOLDER_ACTIVE_BODY = 1;
				Load.FOLDER_FILTER_SONG_ARTIST = ServiceMainPlayer.rowMainList
						.get(position).getTagArtist();
				Load.FOLDER_FILTER_SONG_ARTIST_TEMPTAG = 0;
				Intent mIntent = new Intent(context, OpenFolder.class);
				context.startActivity(mIntent);

			}
		} catch (Throwable e) {
		}
	}

	// ----------------------------- hide
	private void fileHide(int position) {
		try {
			if (ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0
					&& position < ServiceMainPlayer.rowMainList.size()) {
				Load.nowPlayPositionForMain = -1;
				new fileHideAsynk(context, position).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, false);
			}
		} catch (Exception e) {
		}
	}

	// ----------------------------- hide
	public static class fileHideAsynk extends AsyncTask<Boolean, Boolean, Boolean> {
		int position = -1;
		String playListName;
		boolean isStop = false;
		Context context;
		final ArrayList<RowMainList> tmp = new ArrayList<RowMainList>();
		int iNowPlayPosition = -1;

		public fileHideAsynk(Context context, int position) {
			this.context = context;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			// Функция выполняется в UI-потоке
			try {
				// Copies the list on the UI thread and passes the copy to
				// Load.asyncInsertDBNotSavePlaylist before the row is removed.
				playListName = Load.prefEndPlayList;
				for (int a = 0; a < ServiceMainPlayer.rowMainList.size(); a++) {
					try {
						tmp.add(ServiceMainPlayer.rowMainList.get(a));
					} catch (Exception e) {
					}
				}
				new Load.asyncInsertDBNotSavePlaylist(context)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								tmp);
			} catch (Throwable e) {
			}
		}

		@Override
		protected Boolean doInBackground(Boolean... sUrl) {
			// Функция выполняется в отдельном потоке
			try {
				Thread.currentThread().setName("fileHideAsynk");
			} catch (Throwable e1) {
			}
			try {

				// --------- Если файл воспринимается как уже открытый
				if (tmp != null && tmp.get(position).play
						&& ServiceMainPlayer.isPlay()) {
					isStop = true;
					iNowPlayPosition = position;
				}

			} catch (Throwable e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Boolean sUrl) {
			// Функция выполняется в UI-потоке
			try {
				// If the hidden row was playing, it pauses when the player was running and
				// otherwise stops, then cancels the notification.
				if (tmp != null && tmp.get(position).play) {
					if (isStop) {
						Load.setPauseOn(context);
					} else {
						Load.mpStopAndReset(context);
					}
					Load.cancelNotificationUnRow(context,
							ServiceMainPlayer.iService, false);
				}
			} catch (Throwable e2) {
			}

			try {
				// Removing the same index from the live list and the copy keeps the saved playlist
				// equal to what is shown.
				ServiceMainPlayer.rowMainList
						.remove(position);
				tmp.remove(position);

				try {
					if(Main.getInstance() != null){
						Main.getInstance().adapterMainList_notifyDataSetChanged();
						if(Main.getInstance().viewPagerPhoto != null){
							Main.getInstance().viewPagerPhoto.getAdapter().notifyDataSetChanged();
						}
					}
				} catch (Throwable e) {}

				Load.updateAdapter();

				// In repeat mode the row that slid into the hidden row's index plays. When the
				// hidden row was last, Load.getNextPosition chooses instead, as in the delete
				// task.
				if (Load.CODE_REPEATE == Load.CODE_REPEATE_ON
						&& iNowPlayPosition >= 0
						&& ServiceMainPlayer.rowMainList.size() > 0) {
					if (ServiceMainPlayer.rowMainList
							.size() > iNowPlayPosition) {
						Load.createMP(context, iNowPlayPosition,
								"play", 0);
					} else {
						int position2 = Load.getNextPosition();
						Load.createMP(context, position2, "play", 0);
					}

				}
				// Saves the copy without the hidden row under the playlist name captured earlier,
				// or to the default playlist.
				if (playListName != null && playListName.length() > 0) {
					new Load.asyncInsertDBPlaylistWithName(context,
							playListName, false).executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, tmp);
				} else {
					new Load.asyncInsertDBPlaylist(context, false)
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, tmp);
				}

				Load.getPlayPosition();
				Load.updateWidget(context, true);
			} catch (Throwable e) {
			}

			try {
				// References are dropped so the finished task does not keep the Context.
				context = null;
				playListName = null;
			} catch (Throwable e) {
			}

		}
	}
}
