/*
 * Shows a dialog for choosing, importing or deleting playlists: rows to open an M3U file, import
 * system playlists and load every stored entry, then one row per distinct playlist name read from
 * the "editplaylist" table, each with a delete icon. The constructor builds the whole view tree
 * once through setLayoutMain, which sizes rows from Load values and calls setDate to fill the
 * scrolling list before the title and scroll view are attached. A row tap goes to selectPlaylist,
 * which either hands the name to the running Main instance or rebuilds
 * ServiceMainPlayer.rowMainList directly from the table. Deleting asks for confirmation, removes
 * every row with that name, then swaps this dialog for a newly built one so the list matches the
 * table again.
 */
package com.cysavik.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cysavik.player.service.ServiceMainPlayer;

import java.util.ArrayList;

/**
 * Builds every view in code; no layout resource is used.
 */
public class DialogEditPlaylistOpen extends Dialog{
	
	private final int ID_SCROLL = 701;
	private final int ID_LAYOUT_SCROLL = 702;
	private final int ID_LAYOUT_0 = 703;
	/**
	 * Base id for delete icons; row i gets ID_IMG + i, and because i starts at 0 these ids never
	 * collide with 701 to 703.
	 */
	private final int ID_IMG = 1703;

	Context context;
	/**
	 * Zero means "not computed yet"; setLayoutMain fills it once, and every row, icon and font
	 * size below is derived from it.
	 */
	int iSizeMenu = 0;
	int iSizeTextMenu = 0;
	
	private LinearLayout rootLayout;
	private LinearLayout layoutMain;
	private ScrollView scroll;
	private TextView txtItemTitle;
	
	public DialogEditPlaylistOpen(Context c)
	{
		// requestWindowFeature must come before setContentView, because Android rejects feature
		// requests once content has been added.
		super(c);		
		this.context = c;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setLayoutMain();
		setContentView(rootLayout);	
	}
	
	private void setLayoutMain()
	{		
		//Размер меню
		if(iSizeMenu == 0)
		{
			int mmMenu = 7;
			if(Load.mmHieght > 110){mmMenu=8;}
			iSizeMenu = (int)(Load.countPixelInMm*mmMenu);
			// Row height is three standard text heights; for example, TEXT_STANDART_PX 20 gives
			// 60, and the line below then gives 60/2 - 60/8 = 30 - 7 = 23.
			iSizeMenu = 3*Load.TEXT_STANDART_PX;
			iSizeTextMenu = iSizeMenu/2-iSizeMenu/8;
		}
			
		//----------------		
		//Общий слой для группировки слоев меню, текста и списка
		rootLayout = new LinearLayout(context);
		rootLayout.setId(ID_LAYOUT_0);
		//Ориентация слоя - вертикально
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.TOP);
			
		@SuppressWarnings("deprecation")
		LinearLayout.LayoutParams lpRootLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// The dialog is 90% of the display width; for example, 1080 - 1080/10 = 972 pixels, and
		// the same value is used for the inner layout and the scroll view.
		lpRootLayout.width = Load.DISPLAY_MAIN_WIDTH-Load.DISPLAY_MAIN_WIDTH/10;
		rootLayout.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH-Load.DISPLAY_MAIN_WIDTH/10);
		rootLayout.setLayoutParams(lpRootLayout);
			
		layoutMain = new LinearLayout(context);
		layoutMain.setId(ID_LAYOUT_SCROLL);
		//Ориентация слоя - вертикально
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		layoutMain.setGravity(Gravity.CENTER);
			
		@SuppressWarnings("deprecation")
		LinearLayout.LayoutParams lpLayMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		lpLayMain.width = Load.DISPLAY_MAIN_WIDTH-Load.DISPLAY_MAIN_WIDTH/10;
		layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH-Load.DISPLAY_MAIN_WIDTH/10);
		layoutMain.setLayoutParams(lpLayMain);
		//-----------------
		scroll = new ScrollView(context);
		scroll.setId(ID_SCROLL);
		// The scroll view wraps its content, so a short list keeps the dialog small while a long
		// one scrolls inside it.
		LinearLayout.LayoutParams lpScroll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lpScroll.width = Load.DISPLAY_MAIN_WIDTH-Load.DISPLAY_MAIN_WIDTH/10;
		scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH-Load.DISPLAY_MAIN_WIDTH/10);
		scroll.setLayoutParams(lpScroll);
		// layoutMain is the scroll view's single child, and setDate adds every menu row to it.
		scroll.addView(layoutMain);
		//----------------		
		setDate();
		if(txtItemTitle != null){rootLayout.addView(txtItemTitle);}
		if(scroll != null)
		{
			rootLayout.addView(scroll);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setDate()
	{
		// The whole build is wrapped in one Throwable catch, so a failure part way leaves the
		// dialog showing only the rows added before it.
		try{
			//----------- Заголовок -------------
	        txtItemTitle = new TextView(context);
	        txtItemTitle.setText(context.getString(R.string.dialogEditPlaylistTitle));
	        txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,Load.TEXT_STANDART_UP_PX);
	        txtItemTitle.setLines(1);
	        txtItemTitle.setTextColor(Color.WHITE);
	        txtItemTitle.setBackgroundColor(Color.DKGRAY);
	        txtItemTitle.setGravity(Gravity.CENTER);
	        txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	        LinearLayout.LayoutParams lpItemTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        txtItemTitle.setLayoutParams(lpItemTitle);
	        //----------- Меню -------------
	        //---------------- Открыть плейлист M3U -------------
			RelativeLayout newPlaylist1 = newItemLayoutMenuDialogSavePosition();
			newPlaylist1.setOnClickListener(new View.OnClickListener()
			{  
				@Override 
				public void onClick(View v)
				{	
					// Import and dismiss are in separate try blocks, so the dialog closes even
					// when the import throws.
					try{importM3U();}catch(Throwable e){}
					try{dismiss();}catch(Throwable e){}
				}
			});
	        TextView subMenuItemName1 = new TextView(context);
	        subMenuItemName1.setText(context.getString(R.string.dialogEditPlaylistOpenM3U));
	        subMenuItemName1.setLines(1);
	        subMenuItemName1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	        // The label font is iSizeMenu/2 - iSizeMenu/7; with a row height of 60 that is 30 - 8
	        // = 22 pixels.
	        subMenuItemName1.setTextSize(TypedValue.COMPLEX_UNIT_PX,iSizeMenu/2-iSizeMenu/7);
	        subMenuItemName1.setTextColor(Color.DKGRAY);
	        RelativeLayout.LayoutParams propSubMenuItemName1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
	        propSubMenuItemName1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        propSubMenuItemName1.setMargins(iSizeMenu/10, 0, iSizeMenu/10, 0);
	        subMenuItemName1.setMinimumHeight(iSizeMenu);
	        subMenuItemName1.setLayoutParams(propSubMenuItemName1);
			newPlaylist1.addView(subMenuItemName1);
	        layoutMain.addView(newPlaylist1);
	        //------------------------------------
			RelativeLayout newPlaylist0 = newItemLayoutMenuDialogSavePosition();
			newPlaylist0.setOnClickListener(new View.OnClickListener()
			{  
				@Override 
				public void onClick(View v)
				{	
					try{importSystem();}catch(Throwable e){}
					try{dismiss();}catch(Throwable e){}
				}
			});
	        subMenuItemName1 = new TextView(context);
	        subMenuItemName1.setText(context.getString(R.string.dialogEditPlaylistImportSystem));
	        subMenuItemName1.setLines(1);
	        subMenuItemName1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	        subMenuItemName1.setTextSize(TypedValue.COMPLEX_UNIT_PX,iSizeMenu/2-iSizeMenu/7);
	        subMenuItemName1.setTextColor(Color.DKGRAY);
	        propSubMenuItemName1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
	        propSubMenuItemName1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        propSubMenuItemName1.setMargins(iSizeMenu/10, 0, iSizeMenu/10, 0);
	        subMenuItemName1.setMinimumHeight(iSizeMenu);
	        subMenuItemName1.setLayoutParams(propSubMenuItemName1);
			newPlaylist0.addView(subMenuItemName1);
	        layoutMain.addView(newPlaylist0);
	        //---------------- Все медиафайлы -------------
			RelativeLayout newPlaylist = newItemLayoutMenuDialogSavePosition();
			// This localized label is both the row text and the key selectPlaylist checks to load
			// every table row with no playlist filter.
			final String namePlaylist = new String(context.getString(R.string.dialogEditPlaylistAll));
			newPlaylist.setOnClickListener(new View.OnClickListener()
			{  
				@Override 
				public void onClick(View v)
				{	
					// No dismiss here because selectPlaylist closes the dialog itself on its
					// normal paths.
					try{selectPlaylist(namePlaylist);}catch(Throwable e){}
				}
			});
	        TextView subMenuItemName = new TextView(context);
	        subMenuItemName.setText(namePlaylist);
	        subMenuItemName.setLines(1);
	        subMenuItemName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	        subMenuItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX,iSizeMenu/2-iSizeMenu/7);
	        subMenuItemName.setTextColor(Color.DKGRAY);
	        RelativeLayout.LayoutParams propSubMenuItemName = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
	        propSubMenuItemName.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        propSubMenuItemName.setMargins(iSizeMenu/10, 0, iSizeMenu/10, 0);
	        subMenuItemName.setMinimumHeight(iSizeMenu);
	        subMenuItemName.setLayoutParams(propSubMenuItemName);
			newPlaylist.addView(subMenuItemName);        
			layoutMain.addView(newPlaylist);
	        //----------------------------------------------
			//Читаем список плейлистов
			DBEditPlaylist dbHelper = null;
			SQLiteDatabase db = null;
			try{
				dbHelper = new DBEditPlaylist(context);
				db = dbHelper.getReadableDatabase();
				if(db != null)
				{
					ArrayList<String> myPlList = new ArrayList<String>();
					Cursor c = null;
					try{
					    String[] columns = new String[] {"playlist"};
					    // Only the playlist column is read from every row; a name appears once per
					    // stored entry, so it can repeat many times.
					    c = db.query("editplaylist", columns, null, null, null, null, null);
					    if (c != null && c.getCount() > 0)
					    {
					    	    while (c.moveToNext()) 
					    	    {								
                                    try {
                                        String name = c.getString(c.getColumnIndex("playlist"));
                                        // Duplicates are dropped by a linear scan that keeps
                                        // first-seen order; for example, the names A, A, B, A give
                                        // [A, B].
                                        boolean mFlagAdd = true;
                                        if (myPlList.size() > 0) {
                                            for (int i = 0; i < myPlList.size(); i++) {
                                                if (name.equals(myPlList.get(i))) {
                                                    mFlagAdd = false;
                                                    break;
                                                }
                                            }
                                        }
                                        // A row whose column lookup throws is skipped by the empty
                                        // catch and does not stop the loop.
                                        if (mFlagAdd) myPlList.add(name);
                                    } catch (Exception e) {
                                    }
					    	    }								
					    }else{
							// When the query returns no rows, a single placeholder line is shown
							// instead, and tapping it just closes the dialog.
							TextView subMenuItemName2 = new TextView(context);
							subMenuItemName2.setText(context.getString(R.string.dialogEmpty));
							subMenuItemName2.setLines(1);
							subMenuItemName2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
							subMenuItemName2.setTextSize(TypedValue.COMPLEX_UNIT_PX,iSizeMenu/2-iSizeMenu/7);
							subMenuItemName2.setTextColor(Color.DKGRAY);
							RelativeLayout.LayoutParams propSubMenuItemName2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
							propSubMenuItemName2.setMargins(iSizeMenu/10, 0, iSizeMenu/10, 0);
							subMenuItemName2.setMinimumHeight(iSizeMenu);
							subMenuItemName2.setLayoutParams(propSubMenuItemName2);
							subMenuItemName2.setOnClickListener(new View.OnClickListener()
							{	
						        @Override
						        public void onClick(View v)
						        {
						        	try{dismiss();}catch(Exception | Error e){}
						        }
					        });
							layoutMain.addView(subMenuItemName2);
					    }
					} catch (Exception e) {
					}finally {
					    // The cursor and database are closed before any playlist rows are built;
					    // the rows use only the names copied into myPlList.
					    if(c!=null)c.close();
					    if(db!=null)db.close();
					    dbHelper.close();
					}
					if(myPlList.size() > 0)
					{
						// One row per distinct name, in the order the names were first met in the
						// table.
						for(int i=0; i<myPlList.size(); i++)
						{
							// Copied into a final local so each click listener keeps its own row's
							// name.
							final String namePlaylist1 = myPlList.get(i);
							
					        RelativeLayout playlistItem = newItemLayoutMenuDialogSavePosition();
					        playlistItem.setOnClickListener(new View.OnClickListener()
					        {	
		        			    @Override
		        				public void onClick(View v)
		        				{
		        			    	try{selectPlaylist(namePlaylist1);}catch(Throwable e){}
		        				}			
					        });
					        ImageView imgButtonAct = new ImageView(context);
					        // A distinct id is needed so the name label can be placed LEFT_OF this
					        // icon inside the same row.
					        imgButtonAct.setId(ID_IMG + i);
					        //Для закраски картинки
							Load.setColorButton(context, R.drawable.butt_delete);
					        Drawable butt_hol_open_mini = context.getResources().getDrawable(R.drawable.butt_delete);
					        imgButtonAct.setImageDrawable(butt_hol_open_mini);
					        imgButtonAct.setScaleType(ScaleType.CENTER_CROP);
					        // The icon is a square one row high, pinned to the right edge of the
					        // row.
					        RelativeLayout.LayoutParams lpParamsImgButton = new RelativeLayout.LayoutParams(iSizeMenu, iSizeMenu);
					        lpParamsImgButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					        lpParamsImgButton.setMargins(iSizeMenu/10, 0, iSizeMenu/10, 0);
					        imgButtonAct.setMinimumHeight(iSizeMenu);
					        imgButtonAct.setLayoutParams(lpParamsImgButton);
					        // The icon has its own listener, so a tap on it deletes the playlist
					        // instead of selecting it through the row listener.
					        imgButtonAct.setOnClickListener(new View.OnClickListener()
					        {	
		        			    @Override
		        				public void onClick(View v)
		        				{
		        			    	try{deletePlaylist(namePlaylist1);}catch(Throwable e){}
		        				}
					        });
					        //-----------------
					        TextView playlistItemName = new TextView(context);
					        playlistItemName.setText(namePlaylist1);
					        playlistItemName.setLines(1);
					        playlistItemName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					        playlistItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX,iSizeMenu/2-iSizeMenu/7);
					        playlistItemName.setTextColor(Color.DKGRAY);
					        RelativeLayout.LayoutParams propPlaylistItemName = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
					        propPlaylistItemName.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					        // Laying the name out left of the icon keeps long names from running
					        // under the delete button.
					        propPlaylistItemName.addRule(RelativeLayout.LEFT_OF, imgButtonAct.getId());
					        propPlaylistItemName.setMargins(iSizeMenu/10, 0, iSizeMenu/10, 0);
					        playlistItemName.setMinimumHeight(iSizeMenu);
					        playlistItemName.setLayoutParams(propPlaylistItemName);
					        playlistItem.addView(imgButtonAct);
					        playlistItem.addView(playlistItemName);
					        layoutMain.addView(playlistItem);
					        //----------------------------
						}
					}		        
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try{
					if(db!= null){db.close();}
					if(dbHelper!= null){dbHelper.close();}
				} catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		} catch(Throwable e)
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Returns an empty row container: light grey, at least one row high, with a 1 pixel white line
	 * on top and a 2 pixel darker line at the bottom; callers add their own label and listener.
	 */
	private RelativeLayout newItemLayoutMenuDialogSavePosition()
	{
	    RelativeLayout mRelPlSavePos_ = new RelativeLayout(context);
	    mRelPlSavePos_.setBackgroundColor(Color.rgb(227, 227, 227));
	    
	    mRelPlSavePos_.setMinimumHeight(iSizeMenu);
	   
	    LinearLayout mTopLine= new LinearLayout(context);
	    mTopLine.setMinimumHeight(1);
	    mTopLine.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
	    mTopLine.setBackgroundColor(Color.rgb(255,255,255));
        RelativeLayout.LayoutParams lpParamsTopLine = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 1);
        lpParamsTopLine.height = 1;
        // -1 is RelativeLayout.TRUE, so this pins the line to the top edge.
        lpParamsTopLine.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        mTopLine.setLayoutParams(lpParamsTopLine);
        mRelPlSavePos_.addView(mTopLine);
	    
        LinearLayout mBottomLine= new LinearLayout(context);
        mBottomLine.setMinimumHeight(1);
        mBottomLine.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
	    mBottomLine.setBackgroundColor(Color.rgb(160, 160, 160));
        RelativeLayout.LayoutParams lpParamsBottomLine = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (2));
        lpParamsBottomLine.height = 2;
        lpParamsBottomLine.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        mBottomLine.setLayoutParams(lpParamsBottomLine);
        mRelPlSavePos_.addView(mBottomLine);
        
        return mRelPlSavePos_;
	}

	private void importM3U()
	{
		try{
			// Works only while the Main instance exists; otherwise the tap does nothing before the
			// dialog is dismissed.
			if(Main.getInstance() != null){Main.getInstance().newOpenM3U();}
		} catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
	private void importSystem()
	{
		try{
			if(Main.getInstance() != null){Main.getInstance().importSystemPlaylist();}
		} catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Shows a yes/no confirmation; the delete runs only from the positive button.
	 */
	@SuppressWarnings("deprecation")
	private void deletePlaylist(final String name)
	{
		try{
			
			DialogInterface.OnClickListener myListenerAccept = new DialogInterface.OnClickListener() 
			{
				@Override 
				public void onClick(DialogInterface dialog , int which)
				{
					// Shows a progress indicator held by another singleton; any failure, such as a
					// null instance, is ignored.
					try{YandexDisk.getInstance().barCircle.setVisibility(View.VISIBLE);}catch(Throwable e){}
					try{
						// Single quotes are doubled because deletePlaylistDialogOK places the name
						// inside a quoted SQL literal; for example, Rock'n'Roll becomes
						// playlist='Rock''n''Roll'.
						deletePlaylistDialogOK(name.replace("'", "''"));
						//--------- Обновляем диалог--------
						DialogEditPlaylistOpen dialogEditPlaylistOpen = new DialogEditPlaylistOpen(context);
						dismiss();
						dialogEditPlaylistOpen.show();
					}catch(Throwable e){}
				}
			};
			DialogInterface.OnClickListener myListenerCancel = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					try{dialog.dismiss();}catch(Throwable e){}
				}
			};		
			AlertDialog.Builder adb=new AlertDialog.Builder(context);
			adb.setTitle(context.getString(R.string.contextMenuDeleteTitle2));
			// The message shows the name as given, not the quote-doubled form.
			String mess = context.getString(R.string.contextMenuDeleteDialog2) + " " + name + "?";
			adb.setMessage(new String(mess));
			adb.setPositiveButton(android.R.string.yes, myListenerAccept);
			adb.setNegativeButton(android.R.string.no, myListenerCancel);		
			adb.show();			
			
		} catch(Throwable e)
		{
			e.printStackTrace();
		}	
	}
	/**
	 * Removes every table row whose playlist equals the already escaped name; errors are only
	 * printed, so the caller reopens the dialog whether or not the delete worked.
	 */
	private void deletePlaylistDialogOK(String name)
	{
		DBEditPlaylist dbHelper = null;
		SQLiteDatabase db = null;
		try{
			dbHelper = new DBEditPlaylist(context);
			try{
				// The database is closed before the helper that opened it.
				db = dbHelper.getWritableDatabase();
				try{
				//Выполняем удаление указанного плейлиста
				db.delete("editplaylist", "playlist='"+name+"'", null);
				} catch(Exception e)
				{
					e.printStackTrace();
				}
				if(db != null){db.close();}
			} catch(Exception e)
			{
				e.printStackTrace();
			}
			dbHelper.close();
		} catch(Exception e)
		{
			e.printStackTrace();
		} catch(Error e)
		{
			e.printStackTrace();
		}		
	}
	/**
	 * Has two paths: with Main running it delegates and returns early; without it, the player's
	 * list is rebuilt here from the table and then the label is updated.
	 */
	private void selectPlaylist(final String name)
	{
		DBEditPlaylist dbHelper = null;
		SQLiteDatabase db = null;
		try{
			if(Main.getInstance() != null)
			{
				//Обновляем плейлист
				Main.getInstance().openNewPlaylist(name, Main.TOP_PLAYLIST_HEIGHT);
				//Закрываем диалог
				dismiss();
				return;
			} else
			{
				// With no Main instance, the name is saved as a preference before the player is
				// stopped and its list cleared.
				Load.setPrefEndPlaylist(context, name);
				//Обнуляем плеер
				try{
					if(ServiceMainPlayer.mediaPlayer != null)
					{
						Load.mpStopAndReset(context);
					}
					if(ServiceMainPlayer.rowMainList != null) ServiceMainPlayer.rowMainList.clear();
				}catch(Exception e){}
				// After a successful clear the size is 0, so a new list is created only when the
				// list was null or the clear failed and left items.
				if(ServiceMainPlayer.rowMainList == null || ServiceMainPlayer.rowMainList.size() > 0) {ServiceMainPlayer.rowMainList = null; ServiceMainPlayer.rowMainList = new ArrayList<RowMainList>();}
				dbHelper = new DBEditPlaylist(context);
				try{
					db = dbHelper.getReadableDatabase();
					try{
						Cursor c = null;
						String SQL_QUERY = "playlist=?";
						// The "all" label is matched without regard to case; when it matches, both
						// the selection and its args are null and every row is loaded, otherwise
						// the query is playlist=? with the name as its one argument.
						boolean allPlaylists = name.equalsIgnoreCase(context.getString(R.string.dialogEditPlaylistAll));
						c = db.query("editplaylist", null, allPlaylists ? null : SQL_QUERY, allPlaylists ? null : new String[] {name}, null, null, null);
					    //данные
						try{
						    if (c != null)
						    {
							    if (c.getCount() > 0)
						    	{
						    		while (c.moveToNext()) 
						    		{
						    			try{
											// Each cursor row becomes one RowMainList from its
											// name, path, type, time and cache columns plus fixed
											// false and empty values; a row that fails to read is
											// skipped.
											ServiceMainPlayer.rowMainList.add(new RowMainList(c.getString(c.getColumnIndex("name")),
																						 c.getString(c.getColumnIndex("path")),
																						 c.getInt(c.getColumnIndex("type")),
																						 c.getString(c.getColumnIndex("time")),
																						 false,
																						 false,
																						 "",
																						 "",
																						 "",
																						 c.getString(c.getColumnIndex("cache"))));																																
							    		} catch(Exception e){}
						    		}
									// The adapter is refreshed only when at least one row was
									// read.
									Load.updateAdapter();
						    	}
						    }
						} catch(Exception e)
						{
						}
					    if(c!=null)c.close();
					} catch(Exception e)
					{
					}
					if(db!=null)db.close();
				} catch(Exception e)
				{
				}
				dbHelper.close();
				//Читаем тэги для всего плейлиста
				Load.tagInfo(context, 0);
				Load.tagInfoAutoStart(context);
			}

			try{
				// Both the Main instance and its label are checked again because this path runs
				// only when Main was absent at the start.
				if(Main.getInstance() != null && Main.getInstance().txtPlaylistName != null){Main.getInstance().txtPlaylistName.setText(Load.prefEndPlayList);}
			}catch(Exception | Error e){}
			try{dismiss();}catch(Exception e){}
		} catch(Exception e)
		{
		}		
	}	
}
