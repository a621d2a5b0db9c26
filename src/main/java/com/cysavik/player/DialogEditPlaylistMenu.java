/*
 * Builds a title-less dialog of playlist actions: a fixed title bar and a scrolling column of
 * tappable rows. When isOnlySave is true it shows only Save; otherwise it also offers open, clear,
 * M3U, system import, disk search and list-visibility rows. Some rows act directly, and the rest
 * store a request code in Main.reportDialogEditPlaylist and dismiss. Saving runs savePlaylist,
 * then namePlaylist (a name prompt), then issetPlaylist (a duplicate check on "editplaylist"),
 * then savePlaylistWithName, which starts a background insert that finally asks Main to rebuild
 * the playlist. State is shared through static fields of Load, ServiceMainPlayer and Main.
 */
package com.cysavik.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.util.ArrayList;

public class DialogEditPlaylistMenu extends Dialog {
	private TextView txtItemTitle;
	private LinearLayout layoutRoot;
	private LinearLayout layoutMain;
	private ScrollView scroll;
	Context context;
	/**
	 * When true, setDate builds only the Save row and skips every other action.
	 */
	boolean isOnlySave = false;

	/**
	 * Fixed view ids for the root column, the scrolling content column and the scroll view.
	 */
	private final int ID_SCROLL=701;
	private final int ID_LAYOUT_SCROLL=702;
	private final int ID_LAYOUT_0=703;

	/**
	 * The window feature must be requested before setContentView, because Android rejects feature
	 * requests once content is set. That is why setLayoutMain runs between the two calls.
	 */
	public DialogEditPlaylistMenu(Context context, boolean isOnlySaveIn) {
		super(context);
		this.context = context;
		this.isOnlySave = isOnlySaveIn;

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setLayoutMain();
		if(layoutRoot!=null) setContentView(layoutRoot);
		else this.dismiss();
	}

	/**
	 * Row height and row text size in pixels, computed once by setLayoutMain; zero means not yet
	 * computed.
	 */
	int iSizeMenu = 0;
	int iSizeTextMenu = 0;

	private void setLayoutMain(){
		if(iSizeMenu==0){
			int counrLinePlus = 7;
			if(Load.mmHieght>110) counrLinePlus = 8;
			iSizeMenu = (int)(Load.countPixelInMm * counrLinePlus);
			// The row height is three standard text heights. For example, TEXT_STANDART_PX = 40
			// gives iSizeMenu 120 and iSizeTextMenu 120/2 − 120/8 = 60 − 15 = 45.
			iSizeMenu = Load.TEXT_STANDART_PX*3;
			iSizeTextMenu = iSizeMenu/2;
			iSizeTextMenu -= iSizeMenu/8;
		}

		layoutRoot = new LinearLayout(context);
		layoutRoot.setId(ID_LAYOUT_0);
		layoutRoot.setOrientation(LinearLayout.VERTICAL);
		layoutRoot.setGravity(Gravity.TOP);
		LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The dialog takes 90% of the display width; for a width of 1080, that is 1080 − 108 = 972
		// px.
		lParam.width = Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10);
		layoutRoot.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10));
		layoutRoot.setLayoutParams(lParam);

		layoutMain = new LinearLayout(context);
		layoutMain.setId(ID_LAYOUT_SCROLL);
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		layoutMain.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lParam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lParam2.width = Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10);
		layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10));
		layoutMain.setLayoutParams(lParam2);

		scroll = new ScrollView(context);
		scroll.setId(ID_SCROLL);
		LinearLayout.LayoutParams lParam1Scroll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lParam1Scroll.width = Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10);
		scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10));
		scroll.setLayoutParams(lParam1Scroll);
		scroll.addView(layoutMain);

		// setDate adds rows to layoutMain, so layoutMain and the scroll view must exist before
		// this call.
		setDate();

		// The title and its separator go into the root ahead of the scroll view, so they stay
		// fixed while only the rows scroll.
		if(txtItemTitle!=null) {
			layoutRoot.addView(txtItemTitle);
			layoutRoot.addView(newSeparatorTitle());
		}
		if(scroll!=null) layoutRoot.addView(scroll);
	}

	/**
	 * Creates the title view and every menu row, in this order: Save, Open, Clear, Open M3U,
	 * Import System, disk search, a show or hide list toggle, and Show All. Clear, the toggle and
	 * Show All are each conditional. Exceptions thrown inside click handlers are swallowed, so a
	 * failing action leaves the dialog as it is.
	 */
	private void setDate() {
		txtItemTitle = new TextView(context);
		txtItemTitle.setText(context.getString(R.string.dialogEditPlaylistTitle));
		txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
		txtItemTitle.setLines(1);
		txtItemTitle.setTextColor(Color.WHITE);
		txtItemTitle.setBackgroundColor(Color.DKGRAY);
		txtItemTitle.setGravity(Gravity.CENTER);
		txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		LinearLayout.LayoutParams lParamTitel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		txtItemTitle.setLayoutParams(lParamTitel);

		RelativeLayout layoutSave = newItemLayoutMenuDialogSavePosition(context.getString(R.string.dialogEditPlaylistSave));
		layoutSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// savePlaylist dismisses only when there are tracks to save; with an empty
					// list the tap does nothing and the dialog stays open.
					savePlaylist(context);
				}catch(Throwable e){
				}
			}
		});
		layoutMain.addView(layoutSave);

		if(!isOnlySave) {
			RelativeLayout layoutOpen = newItemLayoutMenuDialogSavePosition(context.getString(R.string.dialogEditPlaylistOpen));
			layoutOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						// openPlaylist shows a second dialog whose dismissal also dismisses this
						// one.
						openPlaylist();
						hide();
					}catch(Throwable e){
					}
				}
			});

			RelativeLayout layoutClear = newItemLayoutMenuDialogSavePosition(context.getString(R.string.dialogEditPlaylistClear));
			layoutClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						clearPlaylist();
						dismiss();
					} catch (Throwable e) {
					}
				}
			});

			RelativeLayout layoutOpenM3U = newItemLayoutMenuDialogSavePosition(context.getString(R.string.dialogEditPlaylistOpenM3U));
			layoutOpenM3U.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						// This row does no work itself; it only records a request code for Main
						// and closes the dialog.
						Main.reportDialogEditPlaylist = Main.reportDialogEditPlaylistSearchM3U;
						dismiss();
					}catch(Throwable e){
					}
				}
			});

			RelativeLayout layoutImportSystem = newItemLayoutMenuDialogSavePosition(context.getString(R.string.dialogEditPlaylistImportSystem));
			layoutImportSystem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						Main.reportDialogEditPlaylist = Main.reportDialogEditPlaylistImportSystem;
						dismiss();
					}catch(Throwable e){
					}
				}
			});

			RelativeLayout layoutYDisk = newItemLayoutMenuDialogSavePosition(context.getString(R.string.yDiskSearchPlaylist) + " " + context.getString(R.string.PreferencesPrefTitleYDisk));
			layoutYDisk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						Main.reportDialogEditPlaylist = Main.reportDialogEditPlaylistSearchYDisk;
						dismiss();
					}catch(Throwable e){
					}
				}
			});

			RelativeLayout layoutShowList = newItemLayoutMenuDialogSavePosition(context.getString(R.string.dialogEditPlaylistShowList));
			layoutShowList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						Main.reportDialogEditPlaylist = Main.reportDialogEditPlaylistShowPlaylist;
						dismiss();
					}catch(Throwable e){
					}
				}
			});

			RelativeLayout layoutNotShowList = newItemLayoutMenuDialogSavePosition(context.getString(R.string.dialogEditPlaylistNotShowList));
			layoutNotShowList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						Main.reportDialogEditPlaylist = Main.reportDialogEditPlaylistShowPlaylist;
						dismiss();
					}catch(Throwable e){
					}
				}
			});

			layoutMain.addView(layoutOpen);
			// The Clear row is offered only when no last-saved playlist name is stored in
			// Load.prefEndPlayList.
			if (Load.prefEndPlayList==null||Load.prefEndPlayList.length()==0) {
				layoutMain.addView(layoutClear);
			}
			layoutMain.addView(layoutOpenM3U);
			layoutMain.addView(layoutImportSystem);
			layoutMain.addView(layoutYDisk);
			// Exactly one of the two visibility rows is added, chosen by whether the playlist is
			// currently shown on the main screen.
			if(Load.prefPlaylistShowMainScreen){
				layoutMain.addView(layoutNotShowList);
			}else layoutMain.addView(layoutShowList);
			if (Load.preferences != null) {
				// The default is true when the key is absent, so Show All appears only when the
				// preference was stored as false.
				if (!Load.preferences.getBoolean("prefShowSystemPlaylistAll", true)) {
					RelativeLayout layoutShowAll = newItemLayoutMenuDialogSavePosition(context.getString(R.string.dialogEditPlaylistShowAllPlaylist));
					layoutShowAll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try{
								Main.reportDialogEditPlaylist = Main.reportDialogEditPlaylistShowSystemPlaylist;
								dismiss();
							}catch(Throwable e){
							}
						}
					});
					layoutMain.addView(layoutShowAll);
				}
			}
		}
	}

	/**
	 * Builds one menu row: a light grey block at least iSizeMenu high, a 1 px white line at the
	 * top, a 2 px grey line at the bottom, and the label over the full area.
	 */
	private RelativeLayout newItemLayoutMenuDialogSavePosition(String nameItm){
		//root
		RelativeLayout layout = new RelativeLayout(context);
		layout.setBackgroundColor(Color.rgb(227, 227, 227));
		layout.setMinimumHeight(iSizeMenu);

		//lineV1
		LinearLayout lineV1 = new LinearLayout(context);
		lineV1.setMinimumHeight(1);
		lineV1.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
		lineV1.setBackgroundColor(Color.rgb(255, 255, 255));
		RelativeLayout.LayoutParams lParamLine = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		lParamLine.height = 1;
		lParamLine.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lineV1.setLayoutParams(lParamLine);
		layout.addView(lineV1);

		//lineV2
		LinearLayout lineV2 = new LinearLayout(context);
		lineV2.setMinimumHeight(1);
		lineV2.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
		lineV2.setBackgroundColor(Color.rgb(160, 160, 160));
		RelativeLayout.LayoutParams lParamLine2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
		lParamLine2.height = 2;
		lParamLine2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lineV2.setLayoutParams(lParamLine2);
		layout.addView(lineV2);

		//txtTitle
		TextView txtTitle = new TextView(context);
		txtTitle.setText(nameItm);
		txtTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		// The label size is half the row height minus a seventh; a 120 px row gives 60 − 17 = 43
		// px.
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, iSizeMenu/2-iSizeMenu/7);
		txtTitle.setTextColor(Color.DKGRAY);
		RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		// Horizontal padding is a tenth of the row height, for example 12 px on each side for a
		// 120 px row.
		lParam.setMargins(iSizeMenu/10, 0, iSizeMenu/10, 0);
		txtTitle.setMinimumHeight(iSizeMenu);
		txtTitle.setLayoutParams(lParam);
		layout.addView(txtTitle);

		return layout;
	}

	/**
	 * A 3 px dark grey bar placed between the title and the scrolling rows.
	 */
	private LinearLayout newSeparatorTitle(){
		LinearLayout lineS = new LinearLayout(context);
		lineS.setBackgroundColor(Color.DKGRAY);
		LinearLayout.LayoutParams lParamLineS = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
		lParamLineS.height = 3;
		lineS.setLayoutParams(lParamLineS);
		return lineS;
	}

	/**
	 * Stops playback and removes its notification only when a media player exists, then empties
	 * the in-memory list and refreshes the adapter. Last, it deletes every row of the "playlist"
	 * table; a null where clause matches all rows. Saved playlists in "editplaylist" are not
	 * touched.
	 */
	private void clearPlaylist(){
		if (ServiceMainPlayer.mediaPlayer != null) {
			Load.mpStopAndReset(context);
			Load.cancelNotificationUnRow(context, ServiceMainPlayer.iService, true);
		}
		if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0) {
			ServiceMainPlayer.rowMainList.clear();
		}
		Load.updateAdapter();
		try {
			DBPlaylist db = new DBPlaylist(context);
			// Each database step has its own try, so a failed delete still lets the database and
			// helper be closed.
			try {
				SQLiteDatabase sqlDB = db.getWritableDatabase();
				try {
					sqlDB.delete("playlist", null, null);
				} catch (Exception e) {
				}
				if (sqlDB != null)
					sqlDB.close();
			} catch (Exception e) {
			}
			db.close();
		} catch (Exception e) {
		}
	}

	private void savePlaylist(final Context context){
		if(ServiceMainPlayer.rowMainList!=null&&ServiceMainPlayer.rowMainList.size()>0){
			namePlaylist(context, "", ServiceMainPlayer.rowMainList);
			dismiss();
		}
	}

	/**
	 * Static, so callers can prefill a name and pass any row list. Only the last path segment is
	 * shown; for example, "/music/rock.m3u" becomes "rock.m3u", and the default "" gives an empty
	 * field.
	 */
	public static void namePlaylist(final Context context, String fileName, final ArrayList<RowMainList> saveRow){
		if(fileName==null) fileName = "";
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		final EditText textFileName = new EditText(context);
		if(fileName!=null) textFileName.setText(new File(fileName).getName());
		alertDialog.setView(textFileName);
		alertDialog.setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					String nameNew = textFileName.getText().toString().trim();
					// A blank or whitespace-only name saves nothing. A name is checked and saved
					// only once it contains visible text.
					if (!nameNew.equals("")) {
						// Validation does not keep this prompt; a rejected name is handled by
						// issetPlaylist opening a fresh prompt.
						issetPlaylist(context, nameNew, saveRow);
						dialog.dismiss();
					}
				} catch (Exception | Error e) {
				}
			}
		});

		alertDialog.setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					dialog.cancel();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		alertDialog.show();
	}

	/**
	 * Looks up rows in "editplaylist" whose playlist column equals the name. Any match shows a
	 * toast and reopens the prompt with that name; no match goes on to saving. Failures while
	 * opening the database, creating the helper or reading the cursor also reopen the prompt. A
	 * failure of the query call itself is caught silently, so neither a save nor a new prompt
	 * follows.
	 */
	private static void issetPlaylist(final Context context, final String fileName, final ArrayList<RowMainList> saveRow){
		try {
			DBEditPlaylist dbp = new DBEditPlaylist(context);
			try {
				SQLiteDatabase sqlDB = dbp.getReadableDatabase();
				try {
					Cursor cursor = sqlDB.query("editplaylist", null, "playlist=?", new String[]{fileName}, null, null, null);
					try{
						if(cursor!=null&&cursor.getCount()>0){
							Load.toastShow(context, context.getString(R.string.dialogEditPlaylistIsset), Toast.LENGTH_LONG);
							namePlaylist(context, fileName, saveRow);
						}else{
							savePlaylistWithName(context, fileName, saveRow);
						}
					}catch(Exception e){
						namePlaylist(context, fileName, saveRow);
					}
					if(cursor!=null)cursor.close();
				}catch (Exception e){
				}
				if(sqlDB!=null) sqlDB.close();
			}catch (Exception e){
				namePlaylist(context, fileName, saveRow);
			}
			dbp.close();
		}catch (Exception e){
			namePlaylist(context, fileName, saveRow);
		}
	}

	private static void savePlaylistWithName(Context context, String saveName, ArrayList<RowMainList> saveRow){
		try {
			// The name is stored as the last playlist preference before any row is written, so it
			// is set even if the background insert fails.
			Load.setPrefEndPlaylist(context, saveName);
			// A null list stays null; the worker's loop then throws, and the catch there skips
			// writing.
			ArrayList<RowMainList> rowsCopy = saveRow == null ? null : new ArrayList<RowMainList>(saveRow);
			// THREAD_POOL_EXECUTOR lets this insert run alongside other AsyncTasks instead of
			// queueing behind them. The Boolean argument is not read.
			new savePlaylistWithNameAsynk(context, saveName, rowsCopy).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);

		}catch (Exception e){
		}
	}
	/**
	 * Writes one "editplaylist" row per entry, all tagged with the same playlist name, with no
	 * transaction. saveRow is a copy taken on the main thread before the task starts, and the loop
	 * reads it on a worker thread. Entries added or removed afterwards do not change what gets stored.
	 */
	public static class savePlaylistWithNameAsynk extends AsyncTask<Boolean,Boolean,Boolean> {
		Context context;
		String name;
		ArrayList<RowMainList> saveRow;
		public savePlaylistWithNameAsynk(Context context, String name, ArrayList<RowMainList> saveRow) {
			this.context = context;
			this.name = name;
			this.saveRow = saveRow;
		}

		protected Boolean doInBackground(Boolean... _voids) {
			// Names the worker thread so it can be identified in thread dumps. A failure to rename
			// is ignored.
			try{ Thread.currentThread().setName("savePlaylistWithNameAsynk");}catch (Throwable e){}
			try {
				DBEditPlaylist dbp = new DBEditPlaylist(context);
				try {
					SQLiteDatabase sqlDB = dbp.getWritableDatabase();
					try {
						// SQLiteDatabase.insert returns −1 on a failed row instead of throwing, so
						// one bad row does not stop the rest. An exception thrown mid-loop does
						// stop it, leaving the rows already inserted.
						for (int i = 0; i < saveRow.size(); i++) {
							ContentValues values = new ContentValues();
							values.put("playlist", name);
							values.put("name", saveRow.get(i).name);
							values.put("path", saveRow.get(i).absolutePath);
							values.put("type", saveRow.get(i).type);
							values.put("time", saveRow.get(i).time);
							values.put("cache", saveRow.get(i).cache);
							sqlDB.insert("editplaylist", null, values);
							values.clear();
						}
					}catch (Exception e){
					}
					if(sqlDB!=null) sqlDB.close();
				}catch (Exception e){
				}
				dbp.close();
			}catch (Exception | Error e){
			}
			// The result is always null and onPostExecute does not use it.
			return null;
		}
		/**
		 * Runs on the main thread after the writes. It asks Main to rebuild the playlist view for
		 * the new name, then drops its references so the finished task holds no context.
		 */
		protected void onPostExecute(Boolean result) {
			try {
				Main.getInstance().reMakePlaylistScrool(Main.TOP_PLAYLIST_HEIGHT, name);
				context = null;
				name = null;
				saveRow = null;
			}catch (Exception | Error e){
			}
		}
	}

	/**
	 * Opens the saved-playlist chooser. Its dismiss listener closes this menu too, so both dialogs
	 * go away together.
	 */
	private void openPlaylist(){
		try {
			DialogEditPlaylistOpen dialog = new DialogEditPlaylistOpen(context);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					try {
						dismiss();
					}catch(Exception | Error e){
					}
				}
			});
			dialog.show();
		}catch (Exception e){
		}
	}
}
