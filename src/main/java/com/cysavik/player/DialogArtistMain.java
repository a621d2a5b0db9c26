/*
 * Shows a popup menu for the artist at index position in the shared list OpenFolder.rowArtist,
 * building its whole layout in code: a title bar, a thin separator, then a scrolling column of
 * clickable text items. Most items only write filter values into Load or OpenFolder, set
 * OpenFolder.ECHO_DIALOG_ARTIST_MAIN to a code from 1 to 5 and dismiss, leaving the follow-up to
 * whatever reads that code. The playlist item does its work here: it checks that the folder name
 * is not already a playlist in the editplaylist table, inserts one row per music file and then
 * offers to open the new playlist in Main. The constructor must build the layout before
 * setContentView, since layout0 only exists once setLayoutMain has run.
 */
package com.cysavik.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AndroidRuntimeException;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.util.ArrayList;

public class DialogArtistMain extends Dialog  {


	private LinearLayout  layout0;
	private LinearLayout  layoutMain;
    private ScrollView    scroll;
	private TextView      txtItemTitle;
	/**
	 * Index into OpenFolder.rowArtist; -1 means no entry, and every use re-checks it against the
	 * current list size before reading.
	 */
	private int position = -1;

	/**
	 * View ids given to the scroll view and the two linear layouts built below.
	 */
	private final int ID_SCROLL    = 701;
    private final int ID_LAYOUT_SCROLL = 702;
    private final int ID_LAYOUT_0  = 703;

    Context context;

	public DialogArtistMain (Context context, int position) {

		super(context);

        this.context  = context;
        this.position = position;

		// The title feature must be requested before setContentView, or Android throws; the custom
		// TextView title replaces the system one.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);

        // Fills layout0 (and through setDate, layoutMain and txtItemTitle), so it must come before
        // setContentView uses layout0.
        setLayoutMain();

		this.setContentView(layout0);

	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////   BUILD MAIN LAYOUT   //////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////
	private void setLayoutMain () {

        layout0  = new LinearLayout(context);
        layout0.setId(ID_LAYOUT_0);
        layout0.setOrientation(LinearLayout.VERTICAL);
        layout0.setGravity(Gravity.TOP);
        LinearLayout.LayoutParams lps0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // Dialog width is 90% of the display width with integer division, e.g. 1080 px gives 1080
        // - 108 = 972 px; the same width is used for layoutMain and the scroll view.
        lps0.width = Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10);
        layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10));
        layout0.setLayoutParams(lps0);

		layoutMain  = new LinearLayout(context);
		layoutMain.setId(ID_LAYOUT_SCROLL);
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		layoutMain.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        lps.width = Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10);
        layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10));
        layoutMain.setLayoutParams(lps);

	    scroll = new ScrollView(context);
	    scroll.setId(ID_SCROLL);
	    LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lps1.width = Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10);
        scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10));
        scroll.setLayoutParams(lps1);
        // The menu items go into layoutMain, which sits inside the scroll view so a long menu can
        // scroll on small screens.
        scroll.addView(layoutMain);

        // Runs after layoutMain exists because setDate adds the menu items to it and creates
        // txtItemTitle.
        setDate();

        // Final order inside layout0 is title, dark 3 px separator, then the scrolling menu.
        if (txtItemTitle != null) {
            layout0.addView(txtItemTitle);
            layout0.addView(newSeparatorTitle());
        }
        if (scroll != null) layout0.addView(scroll);

	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////   BUILD DATE LIST ITEM LAYOUT   ////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////
	private  void setDate () {

        // Resource string used as the title when position does not point into rowArtist; in that
        // case dismiss() is called while the dialog is still being built, and the rest of the
        // method still creates every view.
        String title = context.getString(R.string.topActyveBodyArtist);
		if (position >= 0 && OpenFolder.rowArtist != null && OpenFolder.rowArtist.size() > 0 && position < OpenFolder.rowArtist.size()) {

            title = OpenFolder.rowArtist.get(position).getName();

		} else  this.dismiss();

		// Title text uses the enlarged text size from Load in white bold on its own title
		// background drawable.
		txtItemTitle  = new TextView(context);
	    txtItemTitle.setText(title);

	    txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)Load.TEXT_STANDART_UP_PX);
	  	txtItemTitle.setTextColor(Color.WHITE);
	  	txtItemTitle.setGravity(Gravity.CENTER);
	  	txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	  	txtItemTitle.setPadding(5, 5, 5, 5);
	  	txtItemTitle.setBackgroundResource(R.drawable.border_for_dialog_title);
	    LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtItemTitle.setLayoutParams(lps);

        TextView menuAlbum = newItemMenu(context.getString(R.string.contextMenuFolderArtistAlbum));
        // Each click handler re-checks position against rowArtist at click time, since the list is
        // a shared static field read again then; if the check fails the handler only dismisses and
        // leaves the echo code unchanged.
        menuAlbum.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (position >= 0 && OpenFolder.rowArtist != null && OpenFolder.rowArtist.size() > 0 && position < OpenFolder.rowArtist.size()) {
                        // Album choice: sets the album-by-artist filter, nulls the cached album
                        // list and sets echo code 1.
                        Load.FOLDER_FILTER_ALBUM_ARTIST = OpenFolder.rowArtist.get(position).name;
                        OpenFolder.rowAlbum = null;
                        OpenFolder.ECHO_DIALOG_ARTIST_MAIN = 1;
                    }
                    dismiss();
                } catch (Throwable t) {};
            }
        });

        TextView menuSong = newItemMenu(context.getString(R.string.contextMenuFolderArtistSong));
        menuSong.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (position >= 0 && OpenFolder.rowArtist != null && OpenFolder.rowArtist.size() > 0 && position < OpenFolder.rowArtist.size()) {
                        // Song choice: filters songs by this artist with an empty album filter,
                        // nulls ServiceFolderPlayer.rowSong and sets echo code 2.
                        Load.FOLDER_FILTER_SONG_ARTIST = OpenFolder.rowArtist.get(position).getName();
                        Load.FOLDER_FILTER_SONG_ALBUM  = "";
                        ServiceFolderPlayer.rowSong = null;
                        OpenFolder.ECHO_DIALOG_ARTIST_MAIN = 2;
                    }
                    dismiss();
                } catch (Throwable t) {};
            }
        });

        TextView menuPlay = newItemMenu(context.getString(R.string.contextMenuFolderArtistPlay));
        menuPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (position >= 0 && OpenFolder.rowArtist != null && OpenFolder.rowArtist.size() > 0 && position < OpenFolder.rowArtist.size()) {
                        // Play choice sets the same filters as the song choice and differs only by
                        // echo code 3.
                        Load.FOLDER_FILTER_SONG_ARTIST = OpenFolder.rowArtist.get(position).getName();
                        Load.FOLDER_FILTER_SONG_ALBUM  = "";
                        ServiceFolderPlayer.rowSong = null;
                        OpenFolder.ECHO_DIALOG_ARTIST_MAIN = 3;
                    }
                    dismiss();
                } catch (Throwable t) {};
            }
        });

        TextView menuImage = newItemMenu(context.getString(R.string.contextMenuFindImageLoad));
        menuImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (position >= 0 && OpenFolder.rowArtist != null && OpenFolder.rowArtist.size() > 0 && position < OpenFolder.rowArtist.size()) {
                        // Image choice passes the index rather than the name, through
                        // ECHO_DIALOG_ARTIST_MAIN_POSITION, with echo code 4.
                        OpenFolder.ECHO_DIALOG_ARTIST_MAIN_POSITION = position;
                        OpenFolder.ECHO_DIALOG_ARTIST_MAIN = 4;
                    }
                    dismiss();
                } catch (Throwable t) {};
            }
        });

        TextView menuPlaylist = newItemMenu(context.getString(R.string.dialogFileAddFolderPlaylist));
        menuPlaylist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // addFolderToPlaylist does its own range and directory checks; the dialog is
                    // dismissed afterwards whether or not a playlist was created.
                    addFolderToPlaylist(position);
                    dismiss();
                } catch (Throwable t) {};
            }
        });

        TextView menuOpenFile = newItemMenu(context.getString(R.string.dlgOpenFileToFolder));
        menuOpenFile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // openFileToFolder sets echo code 5 only when the path is an existing
                    // directory; otherwise the dialog just closes.
                    openFileToFolder(position);
                    dismiss();
                } catch (Throwable t) {};
            }
        });

		// Album, song, play and image items are always added, each pair split by a separator.
		layoutMain.addView(menuAlbum);
        layoutMain.addView(newSeparator());
        layoutMain.addView(menuSong);
        layoutMain.addView(newSeparator());
        layoutMain.addView(menuPlay);
        layoutMain.addView(newSeparator());
        layoutMain.addView(menuImage);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the CODE_ARTIST_GROUP preference with default 1; only in mode 1 are the two
        // folder-based items offered.
        int code_artist_group = pref.getInt("CODE_ARTIST_GROUP", 1);

        if (code_artist_group == 1)  {

            if (position >= 0 && OpenFolder.rowArtist != null && OpenFolder.rowArtist.size() > 0 && position < OpenFolder.rowArtist.size()) {
                // The playlist and open-folder items also need the artist entry to carry a
                // non-empty path, because both work on that folder.
                if (OpenFolder.rowArtist.get(position).getPath() != null && OpenFolder.rowArtist.get(position).getPath().length() > 0) {
                    layoutMain.addView(newSeparator());
                    layoutMain.addView(menuPlaylist);
                }
            }

            if (position >= 0 && OpenFolder.rowArtist != null && OpenFolder.rowArtist.size() > 0 && position < OpenFolder.rowArtist.size()) {
                if (OpenFolder.rowArtist.get(position).getPath() != null && OpenFolder.rowArtist.get(position).getPath().length() > 0) {
                    layoutMain.addView(newSeparator());
                    layoutMain.addView(menuOpenFile);
                }
            }

        }



	}
	//////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////   GET ITEM MENU (TextView)   ///////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////
	private TextView newItemMenu(String text) {

		TextView txtMenu  = new TextView(context);
	    txtMenu.setText(text);
	    txtMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)Load.TEXT_STANDART_UP_PX);
	  	txtMenu.setTextColor(Color.BLACK);
	  	txtMenu.setGravity(Gravity.CENTER);

	    LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Top and bottom margins are half the standard text size, e.g. 30 px text gives 15 px
        // above and 15 px below each item.
        lps.setMargins(0, Load.TEXT_STANDART_PX/2, 0, Load.TEXT_STANDART_PX/2);
        txtMenu.setLayoutParams(lps);
	  	return txtMenu;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////   GET SEPARATOR   ///////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////
	private LinearLayout newSeparator () {
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundResource(R.drawable.border_for_spector);
        // A full-width bar 3 px high drawn with the separator drawable; lp.height repeats the 3
        // from the constructor.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 3);
        lp.height = 3;
        layout.setLayoutParams(lp);
		return layout;
 	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////   GET SEPARATOR TITLE   //////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////
	private LinearLayout newSeparatorTitle () {
		LinearLayout layout = new LinearLayout(context);
		// Same 3 px bar but in plain dark gray, used only under the title.
		layout.setBackgroundColor(Color.DKGRAY);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 3);
        lp.height = 3;
        layout.setLayoutParams(lp);
		return layout;
 	}

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////   OPEN FILE TO FOLDER    ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private void openFileToFolder (int position) {
        try {
            File file = null;
            if (position >= 0 && OpenFolder.rowArtist != null && OpenFolder.rowArtist.size() > 0 && position < OpenFolder.rowArtist.size()) {
                if (OpenFolder.rowArtist.get(position).getPath() != null && OpenFolder.rowArtist.get(position).getPath().length() > 0) {
                    file = new File(OpenFolder.rowArtist.get (position).getPath());
                    // Acts only when the stored path is an existing directory; any other path, or
                    // any exception, leaves all shared fields untouched.
                    if (file != null && file.exists() && file.isDirectory()) {
                        // Leaves search mode and sets the active-body codes in OpenFolder and Load
                        // to 0 before handing over the folder in START_OPEN_FOLDER with echo code
                        // 5.
                        OpenFolder.IS_SEARCH = false;
                        OpenFolder.prefFolderActiveBody = 0;
                        Load.CODE_FOLDER_ACTIVE_BODY    = 0;
                        OpenFolder.START_OPEN_FOLDER = file;
                        OpenFolder.ECHO_DIALOG_ARTIST_MAIN = 5;

                    }
                }
            }
        } catch (Throwable t) {};
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////   ADD FOLDER TO PLAYLIST  ////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private void addFolderToPlaylist (int position) {
        try {
            File file = null;
            if (position >= 0 && OpenFolder.rowArtist != null && OpenFolder.rowArtist.size() > 0 && position < OpenFolder.rowArtist.size()) {
                if (OpenFolder.rowArtist.get(position).getPath() != null && OpenFolder.rowArtist.get(position).getPath().length() > 0) {
                    file = new File(OpenFolder.rowArtist.get (position).getPath());
                    if (file != null && file.exists() && file.isDirectory()) {
                        // The playlist takes the folder's last path segment as its name, e.g.
                        // /sdcard/Music/Queen gives Queen, and is created only when the name check
                        // returns false.
                        if (!testFolderToPlaylistIssetName(file.getName())) createAddFolderPlayList(file.getName(), file);
                    }
                }
            }
        } catch (Throwable t) {};
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////   CHECK NAME PLAYLIST   ///////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean testFolderToPlaylistIssetName (String name) {
        try {
            // Returns true for taken or unusable names and false only when the query succeeds,
            // finds no row and the name is neither the localized all-playlist name nor all in any
            // case. A null or empty name, or any exception, falls through to the final return
            // true, so no playlist is created then.
            if (name != null && name.length() > 0) {
                Cursor cursor = null;
                // sqlEscapeString quotes the name and doubles inner quotes, e.g. O'Brien becomes
                // 'O''Brien', so it can be placed straight into the playlist= selection.
                String nnmeP = DatabaseUtils.sqlEscapeString (name);
                DBEditPlaylist dbHelper = new DBEditPlaylist(context);
                try {
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    try {
                        cursor = db.query("editplaylist", null, "playlist=" + nnmeP, null, null, null, null);
                        try {
                            // Any existing row with this playlist name means the name is taken;
                            // the user is told by a long toast.
                            if (cursor != null && cursor.getCount() > 0) {
                                Load.toastShow(context, context.getString(R.string.dialogEditPlaylistIsset), Toast.LENGTH_LONG);
                                return true;
                            } else {
                                if (name.equalsIgnoreCase(context.getString(R.string.dialogEditPlaylistAll))) {
                                    Load.toastShow(context, context.getString(R.string.dialogEditPlaylistIsset), Toast.LENGTH_LONG);
                                    return true;
                                } else {
                                    // The literal all is refused as well as the localized string,
                                    // so neither can be used as a folder playlist name.
                                    if (name.equalsIgnoreCase("all")) {
                                        Load.toastShow(context, context.getString(R.string.dialogEditPlaylistIsset), Toast.LENGTH_LONG);
                                        return true;
                                    }
                                    else return false;
                                }
                            }
                        } finally {if (cursor != null)  cursor.close();}
                    } catch (Exception e) {e.printStackTrace();
                    } finally {
                        // Cursor, database and helper are closed in nested finally blocks,
                        // innermost first, on both the return and the exception paths.
                        if (db != null)  db.close();
                    }
                } catch (Exception e) {
                } finally {
                    dbHelper.close();
                }
            }
        } catch (Throwable t) {};
        // Reached only on null or empty input or after an exception, and treats the name as taken.
        return true;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////   CREATE AND ADD FOLDER TO PLAYLIST  //////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private void createAddFolderPlayList (String name, File folder) {
        try {
            ContentValues values = null;
            // Collects the music files of the folder; an empty or null result only shows the
            // no-files toast and writes nothing.
            ArrayList<RowFolder> rowSong = Load.createListMusicFileOfFolder(folder);
            if (rowSong != null && rowSong.size() > 0)    {
                DBEditPlaylist dbHelper = new DBEditPlaylist(context);
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    try {
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                        // Stores the source folder path under a key built from the playlist name,
                        // e.g. prefPlaylistFolderPath-Queen, before the rows are inserted.
                        pref.edit().putString("prefPlaylistFolderPath-" + name, folder.getAbsolutePath()).commit();
                        // One editplaylist row per file with the playlist name, file name,
                        // absolute path, type from Main.getFileType, empty time and the file's
                        // cache value.
                        for (int i=0; i < rowSong.size(); i++)  {
                            try {
                                values = new ContentValues();
                                values.put("playlist", name);
                                values.put("name", rowSong.get(i).getName());
                                values.put("path", rowSong.get(i).getAbsolutePath());
                                values.put("type", Main.getFileType(rowSong.get(i).getName()));
                                values.put("time", "");
                                values.put("cache", rowSong.get(i).getCache());
                                // A failed insert is swallowed inside the loop, so one bad file
                                // skips only its own row and the loop goes on.
                                db.insert("editplaylist", null, values);
                            } catch (Exception e) {}
                            values.clear();
                        }
                        // After the loop the user sees the created name in a toast and is then
                        // asked whether to open the new playlist.
                        Load.toastShow(context, context.getString(R.string.dialogFileAddFolderPlaylistCreate) + " " + name + ".", Toast.LENGTH_LONG);
                        queryOpenNewPlaylist(context, name);
                    } catch (Throwable t) {};
                    // The database is closed after the insert block, even when that block threw,
                    // and the helper after that.
                    if (db != null)  db.close();
                } catch (Exception e) {}
                dbHelper.close();
            } else Load.toastShow(context, context.getString(R.string.dialogFileAddFolderPlaylistNoFiles), Toast.LENGTH_LONG);
        } catch (Throwable t) {};
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////   OPEN AFTER ADD NEW PLAYLIST   //////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private void queryOpenNewPlaylist (final Context context, final String namePlaylist) {
        try {
            // Yes hands over to queryOpenNewPlaylistOK with the same context and name; No only
            // closes the question.
            DialogInterface.OnClickListener dialogClickListenerOK = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        queryOpenNewPlaylistOK(context, namePlaylist);
                    } catch (Throwable t) {};
                }
            };
            DialogInterface.OnClickListener dialogClickListenerNO = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                    } catch (Throwable t) {};
                }
            };
            // The question is a separate AlertDialog, shown before this menu dialog is dismissed
            // by the click handler.
            new AlertDialog.Builder(context).setTitle(context.getString(R.string.dlgOpenNewPlaylistTitle)).setMessage(context.getString(R.string.dlgOpenNewPlaylist))
                    .setPositiveButton(android.R.string.yes, dialogClickListenerOK).setNegativeButton(android.R.string.no,dialogClickListenerNO).show();
        } catch (Throwable t) {t.printStackTrace();};

    }
    //////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////   OPEN NEW PLAYLIST AFTER ADD  ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private void queryOpenNewPlaylistOK (Context context, String namePlaylist) {
        Intent intent = null;
        try{
            // Records the new playlist through Load.setPrefEndPlaylist, empties the shared main
            // list and runs Load.queryDBPlayList before Main is asked to open it.
            Load.setPrefEndPlaylist(context, namePlaylist);
            if (ServiceMainPlayer.rowMainList != null) ServiceMainPlayer.rowMainList.clear();
            Load.queryDBPlayList(context);
            // With a running Main, the playlist is opened in it first and Main is then brought
            // forward.
            if (Main.getInstance() != null) {
                Main.getInstance().openNewPlaylist(namePlaylist, Main.TOP_PLAYLIST_HEIGHT);
                intent = new Intent(context, Main.class);
                context.startActivity(intent);
            }  else {
                // startActivity does not create the activity at once, so Main.getInstance() may
                // still be null here and the playlist is then not opened by this call.
                context.startActivity(new Intent(context, Main.class));
                if (Main.getInstance() != null) Main.getInstance().openNewPlaylist(namePlaylist, Main.TOP_PLAYLIST_HEIGHT);
            }
        } catch (AndroidRuntimeException e) {
            // Started from a non-activity context: retry in a new task
            try {
                intent = new Intent(context, Main.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }  catch (AndroidRuntimeException ee) {} catch (Exception eee) {}
        } catch (Exception e) {};
    }

}
