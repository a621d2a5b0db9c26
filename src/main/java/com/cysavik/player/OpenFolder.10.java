package com.cysavik.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cysavik.player.service.ServiceFolderPlayer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public class OpenFolder extends Activity {

	public static ArrayList<RowArtist> rowArtist;

	private static int CODE_ARTIST_GROUP = 1;// 0 - группировать список <Артист> по тегам,
												// 1 - по папкам
	// служебные
	private ImageView imgAnim;
	private RelativeLayout mainLayout;
	public static File parentFile;

	// списки для отображения артистов и папок
	public ListView lvArtist;
	GridView gvArtist;
	public AdapterForArtistList adapterArtistList;
	public AdapterForArtist adapterArtist;
	public AdapterForFolder adapterForFolder;

	// экран
	private TextView txtArtistCount;
	private LinearLayout layoutBottom;
	private HorizontalScrollView scroolTop;

	private Uri uriToDelete;

	// global
	private SharedPreferences preferences;
	private boolean isDialogWriteSDOpen = false;
	boolean boolStopAsyncRowArtist = false;
	AlertDialog alertDialogAlbum;

	// folder
	private void fileDeleteQueryForFile(final int position, final File file) {
		// Nothing is shown for a null or missing file.
		if (file != null && file.exists()) {
			DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dlg, int sumthin) {
					try {
						fileForDeleteOne(position, file);// удаление
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			};

			DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.contextMenuDeleteTitle));
			builder.setMessage(getString(R.string.contextMenuDeleteDialog1) + " " + file.getName() + "?").setPositiveButton(android.R.string.yes,
					okListener).setNegativeButton(android.R.string.no, no).show();
		}
	}

	/**
	 * Deletion is tried in stages, and each later stage runs only if the file still exists. First
	 * a plain File.delete(), then deletion through the granted document tree, and last a check
	 * that reports the result.
	 */
	private void fileForDeleteOne(int index, File file) {
		// 1 - попробуем удалить сами
		try {
			if (file.exists()) {
				file.delete();
			}
		} catch (Throwable t) {
		}

		// 2 - попробуем через SDCARD
		try {
			if (file.exists()) {
				// Once uriToDelete is known it is reused on later calls. The stored
				// "key_internal_uri_extsdcard" value is read only while it is still null.
				if (uriToDelete != null) {
					// The persistable read and write grant is taken again before each document
					// delete so that access to the tree is held for this call.
					getContentResolver().takePersistableUriPermission(uriToDelete,
							Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Load.getDocumentFile(this, file, false, true).delete();
				} else if ((Load.SDK_INT >= 19) && (Load.preferences.getString("key_internal_uri_extsdcard", null) != null)) {
					uriToDelete = Uri.parse(Load.preferences.getString("key_internal_uri_extsdcard", null));
					getContentResolver().takePersistableUriPermission(uriToDelete,
							Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Load.getDocumentFile(this, file, false, true).delete();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		try {
			// Success is judged only by whether the file is gone, not by the return value of
			// either delete call.
			if (file.exists()) {
				Load.toastShow(this, getString(R.string.contextMenuDeleteError), 0);
				// If the file still exists, on SDK 19 and above the user is asked to grant tree
				// access so a later attempt can go through the document tree.
				if (Load.SDK_INT >= 19) {
					writeSDQuery();
				}
			} else {
				// Remembers the folder the deleted file was in.
				parentFile = file.getParentFile();
				// удаляем строчку и перерисовываем файлы
				if ((ServiceFolderPlayer.rowFolder != null) && (ServiceFolderPlayer.rowFolder.size() > 0)
						&& ServiceFolderPlayer.rowFolder.size() > index) {
					ServiceFolderPlayer.rowFolder.remove(index);
					if (adapterForFolder != null) {
						adapterForFolder.notifyDataSetChanged();
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	private void writeSDQuery() {
		isDialogWriteSDOpen = true;
		DialogInterface.OnClickListener okBut = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dlg, int sumthin) {
				try {
					writeSDOK();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		};

		DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dlg, int sumthin) {
				try {
					isDialogWriteSDOpen = true;
					dlg.dismiss();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dialogWriteSDTitle));
		builder.setMessage(getString(R.string.dialogWriteSDText)).setPositiveButton(android.R.string.yes, okBut).setNegativeButton(
				android.R.string.no, no).show();
	}

	private void writeSDOK() {
		try {
			Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
			// The chosen tree comes back to onActivityResult with request code 4, so that code
			// must stay in step with the result handling.
			startActivityForResult(intent, 4);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void setLayoutActiveBodyArtist() {
		Load.setLog("PlayerDreams::OpenFldr", "setLayoutActiveBodyArtist");
		// The stored grouping is read on each rebuild. It defaults to 1, which groups by folders.
		CODE_ARTIST_GROUP = preferences.getInt("CODE_ARTIST_GROUP", 1);
		// Square button size grows with both text size and screen height. For example, 40 px text
		// on a 1700 px screen gives 40 + 1700/34 = 90 px.
		final int SIZE_IMG = Load.TEXT_STANDART_PX + Load.DISPLAY_MAIN_HEIGHT / 34;

		// 1 - стиль отображения альбомов для Артистов
		ImageView imgButtStyleArtist = new ImageView(this);
		if (Load.prefArtistStyleGrid) {
			Load.setColorButton(this, R.drawable.butt_artist_style_list);
			imgButtStyleArtist.setImageDrawable(getResources().getDrawable(R.drawable.butt_artist_style_list));
		} else {
			Load.setColorButton(this, R.drawable.butt_artist_style_grid);
			imgButtStyleArtist.setImageDrawable(getResources().getDrawable(R.drawable.butt_artist_style_grid));
		}
		// Ids are set before any rule refers to them. layoutForArtist is placed LEFT_OF this
		// button, and the count and list are placed BELOW layoutForArtist.
		imgButtStyleArtist.setId(getNextId());
		RelativeLayout.LayoutParams layoutParamImgButtUp = new RelativeLayout.LayoutParams(SIZE_IMG, SIZE_IMG);
		layoutParamImgButtUp.width = SIZE_IMG;
		layoutParamImgButtUp.height = SIZE_IMG;
		// scroolTop and layoutBottom must already be created with ids before this method runs,
		// because the rules here point at them.
		layoutParamImgButtUp.addRule(RelativeLayout.BELOW, scroolTop.getId());
		layoutParamImgButtUp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamImgButtUp.setMargins(Load.DISPLAY_MAIN_HEIGHT / 50, 0, Load.DISPLAY_MAIN_HEIGHT / 50, 0);
		imgButtStyleArtist.setLayoutParams(layoutParamImgButtUp);
		imgButtStyleArtist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					setStyleForArtist();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});

		// 2 - группировка списка (по папкам или по тегам)
		TextView txtArtistGroup = new TextView(this);
		txtArtistGroup.setId(getNextId());
		txtArtistGroup.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
		txtArtistGroup.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
		txtArtistGroup.setSingleLine(true);
		txtArtistGroup.setGravity(Gravity.CENTER);
		if (CODE_ARTIST_GROUP == 1) {
			txtArtistGroup.setText(getString(R.string.contextMenuFolderArtistGroupFolder));
		} else {
			txtArtistGroup.setText(getString(R.string.contextMenuFolderArtistGroupTag));
		}
		txtArtistGroup.setTextColor(Load.prefFontColor);
		LinearLayout.LayoutParams layoutParamTxtArtist = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamTxtArtist
				.setMargins(Load.DISPLAY_MAIN_HEIGHT / 200, Load.DISPLAY_MAIN_HEIGHT / 200, Load.DISPLAY_MAIN_HEIGHT / 200, Load.DISPLAY_MAIN_HEIGHT / 200);
		txtArtistGroup.setLayoutParams(layoutParamTxtArtist);

		LinearLayout layoutForArtist = new LinearLayout(this);
		layoutForArtist.setId(getNextId());

		// задаем адаптивность
		if (Load.prefTheme == 0) {
			layoutForArtist.setBackgroundResource(R.drawable.border_for_button);
		} else {
			// Stroke and corner radius are held to at least 1 px. A max side of 1920 gives a
			// stroke of 1 and a radius of 3, and 800 gives 0 and 1, both raised to 1.
			int roundMin = Load.DISPLAY_MAIN_MAX / 1000;
			roundMin = (roundMin == 0) ? 1 : roundMin;
			int roundMax = Load.DISPLAY_MAIN_MAX / 500;
			roundMax = (roundMax == 0) ? 1 : roundMax;
			final int colorFrom = Color.parseColor("#FF555555");
			final int colorTo = Load.prefColorFormForWhitePanel;
			GradientDrawable bgDrawableForButton = new GradientDrawable();
			bgDrawableForButton.setColor(colorTo);
			bgDrawableForButton.setCornerRadius(roundMax);
			bgDrawableForButton.setStroke(roundMin, colorFrom);
			layoutForArtist.setBackgroundDrawable(bgDrawableForButton);
		}

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		RelativeLayout.LayoutParams layoutParamForArtist = new RelativeLayout.LayoutParams(-1, -2);
		layoutParamForArtist.addRule(RelativeLayout.LEFT_OF, imgButtStyleArtist.getId());
		layoutParamForArtist.addRule(RelativeLayout.BELOW, scroolTop.getId());
		layoutParamForArtist.setMargins(0, Load.DISPLAY_MAIN_HEIGHT / 200, 0, Load.DISPLAY_MAIN_HEIGHT / 200);
		layoutForArtist.addView(txtArtistGroup);
		layoutForArtist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					createContextMenuArtist();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
		layoutForArtist.setLayoutParams(layoutParamForArtist);

		// 3 - кол-во артистов
		txtArtistCount = new TextView(this);
		txtArtistCount.setId(getNextId());
		txtArtistCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
		txtArtistCount.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-BoldCondensed.ttf"));
		txtArtistCount.setSingleLine(true);
		txtArtistCount.setGravity(Gravity.CENTER);
		txtArtistCount.setTextColor(Color.DKGRAY);
		txtArtistCount.setBackgroundResource(R.drawable.border_for_album_count);
		RelativeLayout.LayoutParams layoutParamsTxtArtistCount = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTxtArtistCount.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParamsTxtArtistCount.addRule(RelativeLayout.BELOW, layoutForArtist.getId());
		txtArtistCount.setLayoutParams(layoutParamsTxtArtistCount);

		// 4 - настройка для списка
		// загрузка списка артистов
		if ((rowArtist == null) || (rowArtist.size() == 0)) {
			rowArtist = new ArrayList<RowArtist>();
			if (!boolStopAsyncRowArtist) {
				new asyncRowArtist(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
			}
		}

		mainLayout.addView(imgButtStyleArtist);
		mainLayout.addView(layoutForArtist);
		// Both adapters and both views are cleared, so only the one for the current style stays
		// live. The scroll listeners check for null for this reason.
		adapterArtistList = null;
		adapterArtist = null;
		lvArtist = null;
		gvArtist = null;
		if (Load.prefArtistStyleGrid) {
			gvArtist = new GridView(this);
			gvArtist.setVerticalSpacing(0);
			gvArtist.setVerticalSpacing(0);
			gvArtist.setHorizontalSpacing(0);

			// On the widest screens the column count is derived from the width. At 1800 px each
			// column is 1800/9 - 4 = 196, so 1800/196 gives 9 columns.
			if (Load.mmWidth > 190) {
				adapterArtist = new AdapterForArtist(this, rowArtist, (Load.DISPLAY_MAIN_WIDTH / 9) - 4);
				gvArtist.setColumnWidth((Load.DISPLAY_MAIN_WIDTH / 9) - 4);
				gvArtist.setNumColumns(Load.DISPLAY_MAIN_WIDTH / ((Load.DISPLAY_MAIN_WIDTH / 9) - 4));
			} else if (Load.mmWidth > 110) {
				// Smaller screens use a fixed count of 6, 4 or 2, with each column 4 px narrower
				// than an even share. At 1080 px with 4 columns, each column is 266.
				adapterArtist = new AdapterForArtist(this, rowArtist, (Load.DISPLAY_MAIN_WIDTH / 6) - 4);
				gvArtist.setColumnWidth((Load.DISPLAY_MAIN_WIDTH / 6) - 4);
				gvArtist.setNumColumns(6);
			} else if (Load.mmWidth > 80) {
				adapterArtist = new AdapterForArtist(this, rowArtist, (Load.DISPLAY_MAIN_WIDTH / 4) - 4);
				gvArtist.setColumnWidth((Load.DISPLAY_MAIN_WIDTH / 4) - 4);
				gvArtist.setNumColumns(4);
			} else {
				adapterArtist = new AdapterForArtist(this, rowArtist, (Load.DISPLAY_MAIN_WIDTH / 2) - 4);
				gvArtist.setColumnWidth((Load.DISPLAY_MAIN_WIDTH / 2) - 4);
				gvArtist.setNumColumns(2);
			}

			gvArtist.setAdapter(adapterArtist);
			gvArtist.setGravity(Gravity.CENTER);

			RelativeLayout.LayoutParams layoutGridView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutGridView.addRule(RelativeLayout.BELOW, layoutForArtist.getId());
			layoutGridView.addRule(RelativeLayout.ABOVE, layoutBottom.getId());
			gvArtist.setLayoutParams(layoutGridView);

			gvArtist.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// The adapter is told the scroll state, and the list is redrawn once scrolling
					// stops.
					try {
						if (adapterArtist != null) {
							adapterArtist.setScrollState(scrollState);
						}

						// обновляем список, когда прокрутка остановилась
						if (scrollState == SCROLL_STATE_IDLE && (adapterArtist != null)) {
							adapterArtist.notifyDataSetChanged();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});

			// короткое нажатие
			gvArtist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					try {

						// The cover is preloaded only when the position is in range and the cache
						// path is non-empty and exists. The songs open in every case.
						if ((rowArtist != null) && (position < rowArtist.size()) && (rowArtist.get(position).getCache() != null)
								&& (rowArtist.get(position).getCache().length() > 0)) {
							File fileAlbum = new File(rowArtist.get(position).getCache());
							if (fileAlbum.exists()) {
								try {
									imgAnim = new ImageView(getApplicationContext());
									InputStream is = new FileInputStream(fileAlbum);
									replaceBitmapToMemoryCacheAnim("imgAnim", BitmapFactory.decodeStream(is));
									// Decoding can fail and give no bitmap, so the image is set
									// only if the cache holds one.
									if (getBitmapFromMemCacheAnim("imgAnim") != null) {
										imgAnim.setImageBitmap(getBitmapFromMemCacheAnim("imgAnim"));
									}
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}

						onOpenSongForArtist(position);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			});

			gvArtist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						createContextMenuSong(position);
					} catch (Throwable t) {
						t.printStackTrace();
					}
					// Returning true consumes the long press, so the short click does not also
					// fire.
					return true;
				}
			});

			mainLayout.addView(gvArtist);
		} else {
			lvArtist = new ListView(this);
			adapterArtistList = new AdapterForArtistList(this, rowArtist, Load.DISPLAY_MAIN_MAX / 15);
			lvArtist.setAdapter(adapterArtistList);

			RelativeLayout.LayoutParams layoutListView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lvArtist.setCacheColorHint(0x00000000);// убираем черный фон при скроле
			lvArtist.setFastScrollEnabled(true);
			// Убираем синее свечение при больших списках
			lvArtist.setOverScrollMode(View.OVER_SCROLL_NEVER);
			layoutListView.addRule(RelativeLayout.BELOW, layoutForArtist.getId());
			layoutListView.addRule(RelativeLayout.ABOVE, layoutBottom.getId());
			lvArtist.setLayoutParams(layoutListView);

			lvArtist.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					try {
						if (adapterArtistList != null) {
							adapterArtistList.setScrollState(scrollState);
						}

						// обновляем список, когда прокрутка остановилась
						if (scrollState == SCROLL_STATE_IDLE && (adapterArtistList != null)) {
							adapterArtistList.notifyDataSetChanged();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});

			lvArtist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					try {

						// Same cover preload as in the grid. It runs only when the position is in
						// range and the cache file exists.
						if ((rowArtist != null) && (position < rowArtist.size()) && (rowArtist.get(position).getCache() != null)
								&& (rowArtist.get(position).getCache().length() > 0)) {
							File fileAlbum = new File(rowArtist.get(position).getCache());
							if (fileAlbum.exists()) {
								try {
									imgAnim = new ImageView(getApplicationContext());
									InputStream is = new FileInputStream(fileAlbum);
									replaceBitmapToMemoryCacheAnim("imgAnim", BitmapFactory.decodeStream(is));
									if (getBitmapFromMemCacheAnim("imgAnim") != null) {
										imgAnim.setImageBitmap(getBitmapFromMemCacheAnim("imgAnim"));
									}
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}

						onOpenSongForArtist(position);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			});

			lvArtist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						createContextMenuSong(position);
					} catch (Throwable t) {
						t.printStackTrace();
					}
					// Returning true consumes the long press, so the short click does not also
					// fire.
					return true;
				}
			});

			mainLayout.addView(lvArtist);
		}
		mainLayout.addView(txtArtistCount);

		setArtistCount();
	}

	/**
	 * Flips between grid and list, saves the choice, and rebuilds the screen for the new style.
	 */
	private void setStyleForArtist() {
		Load.setLog("PlayerDreams::OpenFldr", "setStyleForArtist");
		try {
			if (Load.prefArtistStyleGrid) {
				Load.prefArtistStyleGrid = false;
			} else {
				Load.prefArtistStyleGrid = true;
			}
			// commit() writes synchronously, so the new style is stored before the layout is
			// rebuilt.
			preferences.edit().putBoolean("prefArtistStyleGrid", Load.prefArtistStyleGrid).commit();

			// Cached bitmaps are dropped and each row's cache and cacheSmall are worked out again
			// from its name before the rebuild. A failure on one row does not stop the others.
			clearBitmapFromMemCache();

			try {
				if (rowArtist != null && rowArtist.size() > 0) {
					for (int i = 0; i < rowArtist.size(); i++) {
						try {
							rowArtist.get(i).cache = Load.getCacheForAbsolutePuth(rowArtist.get(i).name);
							rowArtist.get(i).cacheSmall = Load.getCacheSmallForAbsolutePuth(rowArtist.get(i).name);
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}

			setLayoutActiveBody(3);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void setArtistCount() {
		Load.setLog("PlayerDreams::OpenFldr", "setArtistCount");
		try {
			if (txtArtistCount != null) {
				// The count is shown only for more than two artists. INVISIBLE keeps its space, so
				// the list below does not shift.
				if (rowArtist != null && rowArtist.size() > 2) {
					txtArtistCount.setText("   " + getString(R.string.dialogArtistCount) + " " + rowArtist.size() + "   ");
					txtArtistCount.setVisibility(View.VISIBLE);
				} else {
					txtArtistCount.setText("");
					txtArtistCount.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void createContextMenuArtist() {
		Load.setLog("PlayerDreams::OpenFldr", "createContextMenuArtist");
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		// Item 0 is tags and item 1 is folders, matching the meaning of CODE_ARTIST_GROUP. The
		// clicked position goes to onContextMenuArtist unchanged.
		CharSequence array[] = { "", "" };
		array[0] = getString(R.string.contextMenuFolderArtistGroupTag);
		array[1] = getString(R.string.contextMenuFolderArtistGroupFolder);

		DialogInterface.OnClickListener dialogInterface = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dlg, int position) {
				try {
					alertDialogAlbum.hide();
					onContextMenuArtist(position);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		};

		ab.setItems(array, dialogInterface);
		// The dialog is kept in a field so the item listener can hide it.
		alertDialogAlbum = ab.create();
		alertDialogAlbum.show();
	}

}
