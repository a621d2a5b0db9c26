/*
 * Builds every row of the main track list as a RelativeLayout assembled in code, with no XML
 * inflation. Its children are a cover image, a title and subtitle column, a time badge, and an
 * optional bitrate or position badge. Depending on row state it also adds a play icon, a progress
 * line, a move marker and a bookmark panel. While select, move or delete mode is on, or the row is
 * flagged isMore, a horizontal strip of action buttons on the left forwards clicks to the shared
 * Main instance, DialogPlaylist or Load. When a row has a full-size cover but no thumbnail,
 * getView starts a background thread running setImageRowMainListThreadJob. That thread writes the
 * thumbnail file, then posts rUpdateAdapterMainList through hUpdateAdapterMainList, which asks
 * Main to redraw the list a second later. Sizes are worked out once in the constructor from Load's
 * button height and pixel density, and every getView call reuses them.
 */
package com.cysavik.player.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.cysavik.player.DBTab;
import com.cysavik.player.DialogPlaylist;
import com.cysavik.player.Load;
import com.cysavik.player.Main;
import com.cysavik.player.R;
import com.cysavik.player.RowMainList;
import com.cysavik.player.RowTabs;
import com.cysavik.player.UtilsReadArt;
import com.cysavik.player.service.ServiceMainPlayer;
import com.cysavik.player.utils.CircleTransform;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class AdapterMainListLV extends BaseAdapter {
	private static final String TAG = "PlayerDreams::AdapterMainListLV";

	private Context context;

	private static final int FP = RelativeLayout.LayoutParams.MATCH_PARENT;
	private static final int WC = RelativeLayout.LayoutParams.WRAP_CONTENT;

	// soft control
	private int scrollState = 0;

	// размер блока
	private int SCREEN_IMG_TYPE = 65;

	/**
	 * Side of the small play/pause icon. The constructor sets it to a third of SCREEN_IMG_TYPE,
	 * computed before the lower bound of 5 is applied.
	 */
	private int SCREEN_IMG_PLAY = 20;
	private int SCREEN_IMG_TYPE_2 = 30;
	private int SCREEN_IMG_TYPE_3 = 30;
	private int SCREEN_IMG_TYPE_5 = 5;
	private int SCREEN_IMG_TYPE_10 = 5;

	/**
	 * Chooses where the 1-based row number goes. 1 and 4 prefix the title, 2 and 5 prefix the
	 * subtitle, and 3 prefixes the bitrate badge. Any value below 4 shows the bitrate badge when
	 * the row has a bitrate, and 6 replaces it with "n / total". For example, 0 shows the bitrate
	 * with no number.
	 */
	public int IS_SHOW_NUMBER = 0;

	float iMoveX = 0;
	float iMoveY = 0;

	// потоки обновления контента
	public Handler hUpdateAdapterMainList;
	/**
	 * Redraw request posted by setImageRowMainListThreadJob after a thumbnail has been written. It
	 * does nothing when Main has no instance.
	 */
	public Runnable rUpdateAdapterMainList;

	/**
	 * Rows rendered by this adapter. getView both reads this list and writes to it, caching
	 * thumbnail paths and tab flags on the rows themselves.
	 */
	private ArrayList<RowMainList> tmpRow;

	/**
	 * Stores the list's scroll state. While it equals SCROLL_STATE_FLING, getView shows the
	 * placeholder instead of starting Picasso loads from the thumbnail cache.
	 */
	public void setScrollState(int is_scroll) {
		scrollState = is_scroll;
	}

	/**
	 * Drops any pending redraw posts before both references are cleared, so a callback queued
	 * earlier cannot fire on a handler that is being discarded.
	 */
	private void nullMainListThread() {
		try {
			if (hUpdateAdapterMainList != null) {
				hUpdateAdapterMainList.removeCallbacksAndMessages(null);
			}
			hUpdateAdapterMainList = null;
			rUpdateAdapterMainList = null;
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Each setup step sits in its own try block, so a failure in one, such as reading a
	 * preference, still leaves the later steps to run.
	 */
	public AdapterMainListLV(Context context, ArrayList<RowMainList> tmpRow) {
		super();
		Load.setLog(TAG, "AdapterMainListLV");
		this.context = context;
		this.tmpRow = tmpRow;

		try {
			// Row height in pixels is the button height in millimetres times pixels per
			// millimetre, less a tenth. For example, 100 px becomes 90, giving PLAY 30, TYPE_2 67,
			// TYPE_3 54, TYPE_5 7 and TYPE_10 6.
			SCREEN_IMG_TYPE = (int) ((double) Load.mmTopButtonHeight * (double) Load.countPixelInMm);
			SCREEN_IMG_TYPE -= SCREEN_IMG_TYPE / 10;
			SCREEN_IMG_PLAY = SCREEN_IMG_TYPE / 3;
			if (SCREEN_IMG_TYPE < 5) {
				SCREEN_IMG_TYPE = 5;
			}
			SCREEN_IMG_TYPE_2 = SCREEN_IMG_TYPE * 75 / 100;
			SCREEN_IMG_TYPE_3 = SCREEN_IMG_TYPE * 60 / 100;
			SCREEN_IMG_TYPE_5 = SCREEN_IMG_TYPE * 1 / 12;
			SCREEN_IMG_TYPE_10 = SCREEN_IMG_TYPE * 1 / 15;
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Runs only when a custom button colour is set. The ImageView is never attached; it
			// only receives the two drawables after Load.setColorButton has run on each of them.
			if (Load.prefThemeColorButton != 0) {
				// закрашиваем иконки под указанный цвет
				ImageView imgIcon = new ImageView(context);

				Load.setColorButton(context, R.drawable.butt_top_song);
				imgIcon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.butt_top_song));

				Load.setColorButton(context, R.drawable.butt_delete);
				imgIcon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.butt_delete));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		try {
			nullMainListThread();
			if (hUpdateAdapterMainList == null) {
				hUpdateAdapterMainList = new Handler();
			} else {
				hUpdateAdapterMainList.removeCallbacksAndMessages(null);
			}

			// The Handler created here binds to the Looper of the thread that runs the
			// constructor, and that is where the delayed redraw will run.
			hUpdateAdapterMainList = new Handler();
			rUpdateAdapterMainList = new Runnable() {
				@Override
				public void run() {
					try {
						if (Main.getInstance() != null) {
							Main.getInstance().adapterMainList_notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		} catch (Throwable t) {
			t.printStackTrace();
		}

		try {
			// Read once, so a change to the numbering preference takes effect only when a new
			// adapter is built.
			IS_SHOW_NUMBER = Load.prefPlaylistNumberTrack;
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * A missing list is caught and reported as zero rows.
	 */
	@Override
	public int getCount() {
		try {
			return tmpRow.size();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return tmpRow.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row keeps its ViewHolder, so its cached child views are reused. All children are
	 * detached and the row is rebuilt from scratch on every call, which means ordering and
	 * visibility come only from the addView calls below.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Load.setLogAll(TAG, "AdapterForMainList::getView");
		RelativeLayout viewHolderLayout;
		ViewHolder holder;
		try {
			if (convertView != null && convertView.getTag() != null) {
				viewHolderLayout = (RelativeLayout) convertView;
				viewHolderLayout.removeAllViews();
			} else {
				viewHolderLayout = new RelativeLayout(context);
				viewHolderLayout.setMinimumHeight(SCREEN_IMG_TYPE);
				holder = new ViewHolder();

				viewHolderLayout.setTag(holder);
			}
			holder = (ViewHolder) viewHolderLayout.getTag();
		} catch (Exception e) {
			// If reuse fails, an empty layout is returned so the list still gets a view for this
			// position. After an Error, a garbage collection is requested first.
			return new RelativeLayout(context);
		} catch (Error e) {
			Load.startGC();
			return new RelativeLayout(context);
		}

		try {
			// A row whose absolutePath is the literal "progress" is a loading marker. It shows
			// only a spinner and skips every other child.
			if (tmpRow.get(position).absolutePath != null
					&& tmpRow.get(position).absolutePath.equals("progress")) {
				ProgressBar wheel = new ProgressBar(context);
				LinearLayout.LayoutParams wheelParams = new LinearLayout.LayoutParams(
						SCREEN_IMG_TYPE, SCREEN_IMG_TYPE);
				wheelParams.setMargins(1, 1, 1, 1);
				wheelParams.gravity = Gravity.CENTER;
				wheel.setLayoutParams(wheelParams);

				viewHolderLayout.addView(wheel);

				return viewHolderLayout;
			}

			LinearLayout layout;
			LinearLayout.LayoutParams layoutParams;
			int ID_LAYOUT = -1;
			// The action strip appears when any list mode is on or the row is flagged isMore.
			// ID_LAYOUT remembers its id so that the cover can later be placed to its right.
			if (Main.adapterMainList_getIsSelectMainListOn()
					|| tmpRow.get(position).isMore
					|| Main.adapterMainList_getIsMoveMainListOn()
					|| Main.adapterMainList_getIsDelMainListOn()) {
				layout = new LinearLayout(context);

				ID_LAYOUT = Load.getNextId();
				layout.setId(ID_LAYOUT);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				RelativeLayout.LayoutParams li = new RelativeLayout.LayoutParams(
						WC, FP);
				li.height = SCREEN_IMG_TYPE;
				li.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				li.addRule(RelativeLayout.CENTER_VERTICAL);
				layout.setLayoutParams(li);

				viewHolderLayout.addView(layout);

				// These are non-short-circuit boolean operators, so every mode getter is called.
				// The drag handle shows in move mode, and also when no mode is on (the isMore
				// case). It is hidden in delete mode and in select-only mode.
				if (!Main.adapterMainList_getIsDelMainListOn() & (
						!Main.adapterMainList_getIsSelectMainListOn() | Main
								.adapterMainList_getIsMoveMainListOn())) {
					ImageView imgTypeMove = new ImageView(context);
					layoutParams = new LinearLayout.LayoutParams(
							SCREEN_IMG_TYPE, SCREEN_IMG_TYPE);
					layoutParams.width = SCREEN_IMG_TYPE;
					layoutParams.height = SCREEN_IMG_TYPE;
					imgTypeMove.setPadding(SCREEN_IMG_TYPE_5,
							SCREEN_IMG_TYPE_5, SCREEN_IMG_TYPE_5,
							SCREEN_IMG_TYPE_5);
					imgTypeMove.setLayoutParams(layoutParams);

					Load.setColorButton(context, R.drawable.butt_move);
					imgTypeMove
							.setImageDrawable(context.getResources().getDrawable(
									R.drawable.butt_move));

					layout.addView(imgTypeMove);

					imgTypeMove
							.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(final View view,
													   final MotionEvent motionEvent) {
									// On touch-down the current selection is cleared. If no drag
									// image exists yet, drag-sort starts with both the event and
									// this row's position; otherwise only the event is passed on.
									// Returning false leaves the event unconsumed.
									if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
										if (Main.getInstance() != null) {
											Main.getInstance().nowSelectMainListPosition = -1;
											if (Main.getInstance().nowDragImage == null) {
												Main.getInstance().newDragSort(
														motionEvent);
												Main.getInstance().newDragSort(
														position, SCREEN_IMG_TYPE);
											} else {
												Main.getInstance().newDragSort(
														motionEvent);
											}
										}
									}
									return false;
								}
							});
				}

				// The checkbox shows whenever neither move nor delete mode is on. It is full row
				// size in select mode and 60% of row size on an isMore row.
				if (!Main.adapterMainList_getIsMoveMainListOn()
						& !Main.adapterMainList_getIsDelMainListOn()) {
					ImageView imgTypeIsChois = new ImageView(context);
					if (Main.adapterMainList_getIsSelectMainListOn()) {
						layoutParams = new LinearLayout.LayoutParams(
								SCREEN_IMG_TYPE, SCREEN_IMG_TYPE);
						layoutParams.width = SCREEN_IMG_TYPE;
						layoutParams.height = SCREEN_IMG_TYPE;
						imgTypeIsChois.setPadding(SCREEN_IMG_TYPE_5,
								SCREEN_IMG_TYPE_5, SCREEN_IMG_TYPE_5,
								SCREEN_IMG_TYPE_5);
						imgTypeIsChois.setLayoutParams(layoutParams);
					} else {
						layoutParams = new LinearLayout.LayoutParams(
								SCREEN_IMG_TYPE_3, SCREEN_IMG_TYPE_3);
						layoutParams.width = SCREEN_IMG_TYPE_3;
						layoutParams.height = SCREEN_IMG_TYPE_3;
						imgTypeIsChois.setPadding(SCREEN_IMG_TYPE_10,
								SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10,
								SCREEN_IMG_TYPE_10);
						imgTypeIsChois.setLayoutParams(layoutParams);
					}
					if (tmpRow.get(position).isChois) {
						Load.setColorButton(context, R.drawable.check_on);
						imgTypeIsChois.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.check_on));
					} else {
						Load.setColorButton(context, R.drawable.check_off);
						imgTypeIsChois.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.check_off));
					}

					layout.addView(imgTypeIsChois);

					// Clicking toggles this position's selection through Main. The checkbox image
					// is refreshed only when the list redraws.
					imgTypeIsChois.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							try {
								if (Main.getInstance() != null) {
									Main.getInstance().setSelectMainListChois(
											position);
								}
							} catch (Throwable t) {
								t.printStackTrace();
							}
						}
					});
				}

				// Favourite, bookmark and share buttons appear only when no mode is on, which in
				// this branch means the row is flagged isMore.
				if (!Main.adapterMainList_getIsSelectMainListOn()
						& !Main.adapterMainList_getIsMoveMainListOn()
						& !Main.adapterMainList_getIsDelMainListOn()) {
					final ImageView imgTypeFavorite = new ImageView(context);
					layoutParams = new LinearLayout.LayoutParams(
							SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_2);
					layoutParams.width = SCREEN_IMG_TYPE_2;
					layoutParams.height = SCREEN_IMG_TYPE_2;
					imgTypeFavorite.setPadding(SCREEN_IMG_TYPE_10,
							SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10,
							SCREEN_IMG_TYPE_10);
					imgTypeFavorite.setLayoutParams(layoutParams);

					layout.addView(imgTypeFavorite);

					imgTypeFavorite.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							try {
								if (Main.getInstance() != null) {
									Main.getInstance().setFavorite(position);
								}
							} catch (Throwable t) {
								t.printStackTrace();
							}
						}
					});

					// The favourite icon reflects Main's answer at draw time. If Main has no
					// instance, the row shows as not a favourite.
					if (Main.getInstance() != null
							&& Main.getInstance().isFavorite(position)) {
						Load.setColorButton(context, R.drawable.favorite_on);
						imgTypeFavorite.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.favorite_on));
					} else {
						Load.setColorButton(context, R.drawable.favorite_off);
						imgTypeFavorite.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.favorite_off));
					}

					// закладки
					ImageView imgTabs = new ImageView(context);
					Load.setColorButton(context, R.drawable.butt_tabs);
					imgTabs.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.butt_tabs));
					layoutParams = new LinearLayout.LayoutParams(
							SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_2);
					layoutParams.width = SCREEN_IMG_TYPE_2;
					layoutParams.height = SCREEN_IMG_TYPE_2;
					imgTabs.setPadding(SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10,
							SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10);
					imgTabs.setLayoutParams(layoutParams);

					layout.addView(imgTabs);

					// A long press on the bookmark button always opens this file's bookmark list,
					// whatever is playing.
					imgTabs.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {
							try {
								if (Main.getInstance() != null) {
									Main.getInstance().openTabs(
											new File(
													tmpRow.get(position).absolutePath));
								}
							} catch (Throwable t) {
								t.printStackTrace();
							}
							return true;
						}
					});

					// When this row is the file now playing (path compared ignoring case, and the
					// row's play flag set), a click saves a bookmark at the player's current
					// position. Otherwise a click opens the bookmark list.
					if (ServiceMainPlayer.isPlay()
							&& ServiceMainPlayer.nowPlayPath
							.equalsIgnoreCase(tmpRow.get(position).absolutePath)
							&& tmpRow.get(position).play) {
						imgTabs.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								try {
									if (Main.getInstance() != null) {
										// добавить закладку
										Main.getInstance().setNewTab(
												ServiceMainPlayer.mediaPlayer
														.getCurrentPosition(),
												new File(
														tmpRow.get(position).absolutePath),
												0,
												Load.prefEndPlayList);
									}
									// Marking the row lets the bookmark panel at the end of
									// getView query the database on the next redraw.
									tmpRow.get(position).isIssetTabs = true;
								} catch (Throwable t) {
									t.printStackTrace();
								}
							}
						});
					} else {
						imgTabs.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								try {
									if (Main.getInstance() != null) {
										Main.getInstance().openTabs(
												new File(
														tmpRow.get(position).absolutePath));
									}
								} catch (Throwable t) {
									t.printStackTrace();
								}
							}
						});
					}

					// поделиться
					ImageView imgType49Share = new ImageView(context);
					layoutParams = new LinearLayout.LayoutParams(
							SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_2);
					layoutParams.width = SCREEN_IMG_TYPE_2;
					layoutParams.height = SCREEN_IMG_TYPE_2;
					imgType49Share.setPadding(SCREEN_IMG_TYPE_10,
							SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10,
							SCREEN_IMG_TYPE_10);
					imgType49Share.setLayoutParams(layoutParams);

					Load.setColorButton(context, R.drawable.butt_share);
					imgType49Share
							.setImageDrawable(context.getResources().getDrawable(
									R.drawable.butt_share));

					layout.addView(imgType49Share);

					// Sharing goes straight to Load with the row's path; it does not need a Main
					// instance.
					imgType49Share.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							try {
								Load.fileShare(context,
										tmpRow.get(position).absolutePath);
							} catch (Throwable t) {
								t.printStackTrace();
							}
						}
					});
				}

				// The delete button shows in delete mode and on isMore rows, and is hidden in
				// select and move modes.
				if (!Main.adapterMainList_getIsSelectMainListOn()
						& !Main.adapterMainList_getIsMoveMainListOn()) {
					ImageView imgTypeDel = new ImageView(context);
					layoutParams = new LinearLayout.LayoutParams(
							SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_2);
					layoutParams.width = SCREEN_IMG_TYPE_2;
					layoutParams.height = SCREEN_IMG_TYPE_2;
					imgTypeDel.setPadding(SCREEN_IMG_TYPE_10,
							SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10,
							SCREEN_IMG_TYPE_10);
					imgTypeDel.setLayoutParams(layoutParams);

					Load.setColorButton(context, R.drawable.butt_delete_white);
					imgTypeDel
							.setImageDrawable(context.getResources().getDrawable(
									R.drawable.butt_delete_white));

					layout.addView(imgTypeDel);

					// A click asks for confirmation through DialogPlaylist, using the adapter
					// position.
					imgTypeDel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							try {
								DialogPlaylist.fileDeleteQuery(position, context);
							} catch (Throwable t) {
								t.printStackTrace();
							}
						}
					});

					// A long press records the current time in Main.isNotLVClickLong before
					// calling setDelForAdapterSmall. It returns true, so no ordinary click
					// follows.
					imgTypeDel.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							try {
								if (Main.getInstance() != null) {
									Main.isNotLVClickLong = System
											.currentTimeMillis();
									Main.getInstance().setDelForAdapterSmall();
								}
							} catch (Throwable t) {
								t.printStackTrace();
							}
							return true;
						}
					});
				}
			}

			// картинка
			if (holder.imgTypeFolder == null) {
				// The cover view is created once per holder. Its id is fixed here because
				// layoutFrame, the progress line and the bookmark panel all position themselves
				// relative to it.
				holder.imgTypeFolder = new ImageView(context);
				holder.imgTypeFolder.setId(Load.getNextId());
				RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
						WC, WC);
				layoutParam.width = SCREEN_IMG_TYPE;
				layoutParam.height = SCREEN_IMG_TYPE;
				layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				holder.imgTypeFolder.setLayoutParams(layoutParam);
			}

			// Layout params are reset on every call, because a recycled row may switch between
			// having the action strip and not having it.
			if (ID_LAYOUT >= 0) {
				RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
						WC, WC);
				layoutParam.width = SCREEN_IMG_TYPE;
				layoutParam.height = SCREEN_IMG_TYPE;
				layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParam.addRule(RelativeLayout.RIGHT_OF, ID_LAYOUT);
				holder.imgTypeFolder.setLayoutParams(layoutParam);
			} else {
				RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
						WC, WC);
				layoutParam.width = SCREEN_IMG_TYPE;
				layoutParam.height = SCREEN_IMG_TYPE;
				layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				holder.imgTypeFolder.setLayoutParams(layoutParam);
			}
			viewHolderLayout.addView(holder.imgTypeFolder);
			// Cancels any Picasso load still pending from the row this view showed before, so a
			// late image cannot overwrite the new row's cover.
			Picasso.get().cancelRequest(holder.imgTypeFolder);

			// определяем какая картинка у нас
			if (tmpRow.get(position).isNotFile()) {
				// Entries that are not files show the delete icon instead of a cover.
				holder.imgTypeFolder.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.butt_delete));
			} else {
				// When cover images are turned off globally, every file row gets the placeholder.
				if (Load.prefGlobalShowImage) {
					try {
						// The first choice is a thumbnail file already known on the row and
						// non-empty, which is loaded, cropped and made round by Picasso.
						if (tmpRow.get(position).cacheSmallFile != null
								&& tmpRow.get(position).cacheSmallFile.exists()
								&& tmpRow.get(position).cacheSmallFile.length() > 0) {
							Picasso.get().load(tmpRow.get(position).cacheSmallFile)
									.fit()
									.centerCrop()
									.placeholder(R.drawable.no_album_no_fon_small)
									.transform(new CircleTransform(Load.prefCoverCircle))
									.into(holder.imgTypeFolder);
						} else if (tmpRow.get(position).getCacheSmall() != null
								&& (tmpRow.get(position).getCacheSmall().length() > 0
								& tmpRow.get(position).getCacheSmall().length() <= 4)) {
							// A cacheSmall string of 1 to 4 characters marks a row with no
							// thumbnail. For example, the "null" written by
							// setImageRowMainListThreadJob has length 4, so such rows stop
							// retrying and keep the placeholder.
							Load.setColorButton(context,
									R.drawable.no_album_no_fon_small);
							holder.imgTypeFolder.setImageDrawable(context
									.getResources().getDrawable(
											R.drawable.no_album_no_fon_small));
						} else {
							Load.setColorButton(context,
									R.drawable.no_album_no_fon_small);
							holder.imgTypeFolder
									.setImageDrawable(context
											.getResources()
											.getDrawable(
													R.drawable.no_album_no_fon_small));

							// A null path is replaced by an empty string so the length checks
							// below never see null.
							if (tmpRow.get(position).getCacheSmall() == null) {
								tmpRow.get(position).setCacheSmall("");
							}

							// A stored path longer than 4 characters is turned back into a File.
							// It is dropped again if the file is missing or empty, so the lookup
							// below can run instead.
							if (tmpRow.get(position).cacheSmallFile == null
									&& tmpRow.get(position).getCacheSmall() != null
									&& tmpRow.get(position).getCacheSmall()
									.length() > 4) {
								// тут пытаюсь загрузить файл если он был создан
								try {
									tmpRow.get(position).cacheSmallFile = new File(
											tmpRow.get(position).getCacheSmall());
									if (tmpRow.get(position).cacheSmallFile != null
											&& (!tmpRow.get(position).cacheSmallFile
											.exists() | tmpRow.get(position).cacheSmallFile
											.length() == 0)) {
										tmpRow.get(position).cacheSmallFile = null;
									}
								} catch (Throwable t) {
									t.printStackTrace();
									try {
										tmpRow.get(position).setCacheSmall("");
									} catch (Throwable t1) {
										t1.printStackTrace();
									}
								}
							}

							if (tmpRow.get(position).cacheSmallFile != null) {
								// во время быстрой прокрутки картинку не грузим
								if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
									Picasso.get()
											.load(
													tmpRow.get(position).cacheSmallFile)
											.fit()
											.centerCrop()
											.placeholder(
													R.drawable.no_album_no_fon_small)
											.transform(new CircleTransform(Load.prefCoverCircle))
											.into(holder.imgTypeFolder);
								}
							} else {
								if (tmpRow.get(position).cacheSmallFile == null) {
									// Asks Load where the thumbnail for this path should be. If
									// the file exists and is non-empty, its path is saved on the
									// row so later calls take the first branch.
									tmpRow.get(position).cacheSmallFile = Load
											.getCacheSmallForAbsolutePuth_file(
													tmpRow.get(position).absolutePath, false);
									if (tmpRow.get(position).cacheSmallFile != null
											&& tmpRow.get(position).cacheSmallFile
											.exists()
											&& tmpRow.get(position).cacheSmallFile
											.length() > 0) {
										tmpRow.get(position).setCacheSmall(
												tmpRow.get(position).cacheSmallFile
														.getAbsolutePath());

										if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
											Picasso.get()
													.load(tmpRow.get(position).cacheSmallFile)
													.fit()
													.centerCrop()
													.placeholder(
															R.drawable.no_album_no_fon_small)
													.transform(new CircleTransform(Load.prefCoverCircle))
													.into(holder.imgTypeFolder);
										} else {
											Load.setColorButton(
													context,
													R.drawable.no_album_no_fon_small);
											holder.imgTypeFolder
													.setImageDrawable(context
															.getResources()
															.getDrawable(
																	R.drawable.no_album_no_fon_small));
										}
									} else if (tmpRow.get(position).getCache() != null
											&& tmpRow.get(position).getCache()
											.length() > 0) {
										// картинка будет загружена в
										// setImageRowMainListThreadJob

										Load.setColorButton(
												context,
												R.drawable.no_album_no_fon_small);
										// There is a full-size cover but no thumbnail yet. The
										// placeholder shows until the background job writes the
										// thumbnail and triggers a redraw.
										holder.imgTypeFolder
												.setImageDrawable(context
														.getResources()
														.getDrawable(
																R.drawable.no_album_no_fon_small));

										// A handler on the main looper guarantees that the job's
										// delayed redraw runs on the UI thread.
										if (hUpdateAdapterMainList == null) {
											hUpdateAdapterMainList = new Handler(
													Looper.getMainLooper());
										}

										if (hUpdateAdapterMainList == null) {
											rUpdateAdapterMainList = new Runnable() {
												@Override
												public void run() {
													try {
														if (Main.getInstance() != null) {
															Main.getInstance()
																	.adapterMainList_notifyDataSetChanged();
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											};
										} else {
											hUpdateAdapterMainList
													.removeCallbacksAndMessages(null);
										}

										// A new background-priority thread is started per row that
										// reaches this branch. Each one finishes by rescheduling
										// the shared redraw, so a burst of them collapses into one
										// refresh.
										new Thread() {
											@Override
											public void run() {
												try {
													android.os.Process.setThreadPriority(
															android.os.Process.THREAD_PRIORITY_BACKGROUND);

													setImageRowMainListThreadJob(position);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}.start();
									} else {
										// No full-size cover is known either, so the placeholder
										// stays.
										Load.setColorButton(
												context,
												R.drawable.no_album_no_fon_small);
										holder.imgTypeFolder
												.setImageDrawable(context
														.getResources()
														.getDrawable(
																R.drawable.no_album_no_fon_small));
									}
								}
							}
						}
					} catch (Exception e) {
						// Any failure while choosing the cover falls back to the placeholder.
						e.printStackTrace();
						try {
							Load.setColorButton(context,
									R.drawable.no_album_no_fon_small);
							holder.imgTypeFolder
									.setImageDrawable(context
											.getResources()
											.getDrawable(
													R.drawable.no_album_no_fon_small));
						} catch (Throwable t) {
							t.printStackTrace();
						}
					} catch (OutOfMemoryError e) {
						// Out of memory here shows a notice and requests garbage collection, and
						// the rest of the row is still built.
						e.printStackTrace();
						Load.toatsOutOfMemory(context);
						Load.startGC();
					}
				} else {
					Load.setColorButton(context,
							R.drawable.no_album_no_fon_small);
					holder.imgTypeFolder.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.no_album_no_fon_small));
				}
			}

			// Outside select mode, tapping the cover asks Main to switch selection for this
			// position. In select mode the cover is made inert so that only the checkbox handles
			// taps.
			if (!Main.adapterMainList_getIsSelectMainListOn()) {
				holder.imgTypeFolder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							if (Main.getInstance() != null) {
								Main.getInstance().setSelectMainListOnOff(
										position);
							}
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				});
			} else {
				holder.imgTypeFolder.setOnClickListener(null);
				holder.imgTypeFolder.setClickable(false);
			}

			// время
			if (holder.txtTime == null) {
				// Created once per holder, pinned to the top-right corner. layoutFrame's LEFT_OF
				// rule needs its id, so it must exist before layoutFrame is created.
				holder.txtTime = new TextView(context);
				holder.txtTime.setId(Load.getNextId());
				holder.txtTime.setTextColor(Load.prefFontColor);
				RelativeLayout.LayoutParams li = new RelativeLayout.LayoutParams(
						WC, WC);
				holder.txtTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						Load.TEXT_STANDART_DOWN2_PX);
				li.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				li.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				li.setMargins(0, 0, 1, 0);
				holder.txtTime.setLayoutParams(li);
			}
			holder.txtTime.setText(tmpRow.get(position).getTime());
			// The badge background is only applied when there is a time to show.
			if (holder.txtTime.getText().length() > 0) {
				holder.txtTime.setBackgroundResource(R.drawable.border_text_time);
			}

			if (holder.txtName == null) {
				// наименование
				holder.txtName = new TextView(context);
				holder.txtName.setId(Load.getNextId());
				holder.txtName.setTextColor(Load.prefFontColor);
				holder.txtName.setSingleLine(true);
				holder.txtName
						.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
				LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
						FP, LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.txtName.setLayoutParams(layoutParam1);
			}

			if (holder.txtNameSmall == null) {
				holder.txtNameSmall = new TextView(context);
				holder.txtNameSmall.setId(Load.getNextId());
				holder.txtNameSmall.setTextColor(Load.prefFontColor);
				holder.txtNameSmall.setSingleLine(true);
				holder.txtNameSmall.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						Load.TEXT_STANDART_DOWN_PX);
				holder.txtNameSmall.setTypeface(Typeface.DEFAULT_BOLD,
						Typeface.BOLD);
				LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
						FP, LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.txtNameSmall.setLayoutParams(layoutParam1);
			}

			// layoutFrame is built once and sits between the cover and the time badge. Its rules
			// capture those two ids when it is created.
			if (holder.layoutFrame == null) {
				holder.layoutFrame = new LinearLayout(context);
				holder.layoutFrame.setId(Load.getNextId());
				holder.layoutFrame.setOrientation(LinearLayout.VERTICAL);
				holder.layoutFrame.setGravity(Gravity.CENTER_VERTICAL);
				RelativeLayout.LayoutParams layoutParam1 = new RelativeLayout.LayoutParams(
						FP, FP);
				layoutParam1.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParam1.addRule(RelativeLayout.RIGHT_OF,
						holder.imgTypeFolder.getId());
				layoutParam1.addRule(RelativeLayout.LEFT_OF,
						holder.txtTime.getId());

				holder.layoutFrame.setLayoutParams(layoutParam1);
			}

			RelativeLayout.LayoutParams li;
			// With no time text, the right margin leaves room for the play icon. For example, a
			// SCREEN_IMG_PLAY of 30 gives a margin of 31 px.
			if (holder.txtTime.getText().length() == 0) {
				li = (RelativeLayout.LayoutParams) holder.layoutFrame.getLayoutParams();
				li.setMargins(10, 0, SCREEN_IMG_PLAY + 1, 0);
			} else {
				li = (RelativeLayout.LayoutParams) holder.layoutFrame.getLayoutParams();
				li.setMargins(10, 0, 10, 0);
			}
			// The bookmark panel may have moved this frame to the top on an earlier draw, so it is
			// centred again before the row is rebuilt.
			li.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
			li.addRule(RelativeLayout.CENTER_VERTICAL);

			// The frame's children are detached and added again so the title always comes before
			// the subtitle.
			holder.layoutFrame.removeAllViews();
			holder.layoutFrame.addView(holder.txtName);

			// Tag data is used only when the tag title is non-empty. Otherwise the file name
			// shows, and a single space keeps the subtitle line so the row height stays the same.
			if (tmpRow.get(position).isTAGBool
					&& tmpRow.get(position).tagName.length() > 0) {
				holder.txtName.setText(tmpRow.get(position).tagName);
				holder.txtNameSmall.setText(tmpRow.get(position).tagArtist + " "
						+ tmpRow.get(position).tagAlbum);
				holder.layoutFrame.addView(holder.txtNameSmall);

			} else {
				holder.txtName.setText(tmpRow.get(position).name);
				holder.txtNameSmall.setText(" ");
				holder.layoutFrame.addView(holder.txtNameSmall);
			}
			// A title-name preference of 1 forces the file name even when tags exist.
			if (Load.prefPlaylistTitleName == 1) {
				holder.txtName.setText(tmpRow.get(position).name);
			}

			// The "(NEW) " prefix is added last, so it also precedes artist and album.
			if (tmpRow.get(position).isNew) {
				holder.txtNameSmall.setText("(NEW) " + holder.txtNameSmall.getText());
			}

			viewHolderLayout.addView(holder.layoutFrame);

			// указываем на воспроизведние если что то играет
			if (tmpRow.get(position).play) {
				// isMore rows never get the play icon, though they still get the highlighted
				// background below.
				if (!tmpRow.get(position).isMore) {
					// если корень не ставим отображаем значек играет
					if (holder.imgPlay == null) {
						holder.imgPlay = new ImageView(context);
						holder.imgPlay.setId(Load.getNextId());
						li = new RelativeLayout.LayoutParams(WC, WC);
						li.height = SCREEN_IMG_PLAY;
						li.addRule(RelativeLayout.BELOW, holder.txtTime.getId());
						li.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						li.setMargins(0, 0, 3, 3);
						holder.imgPlay.setLayoutParams(li);
					}

					// The icon shows play while the service is playing and pause otherwise. Its
					// width is reset each time because the params object is reused.
					if (ServiceMainPlayer.isPlay()) {
						Load.setColorButton(context, R.drawable.butt_play_small);
						holder.imgPlay.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.butt_play_small));
						li = (RelativeLayout.LayoutParams) holder.imgPlay.getLayoutParams();
						li.width = SCREEN_IMG_PLAY;
					} else {
						li = (RelativeLayout.LayoutParams) holder.imgPlay.getLayoutParams();
						li.width = SCREEN_IMG_PLAY;
						Load.setColorButton(context, R.drawable.butt_pause_small);
						holder.imgPlay.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.butt_pause_small));
					}
					viewHolderLayout.addView(holder.imgPlay);
				}

				// The highlight colour is chosen by the theme preference.
				if (Load.prefTheme == 0) {
					viewHolderLayout.setBackgroundColor(Color.argb(70, 170, 170, 170));
				} else {
					viewHolderLayout.setBackgroundColor(Color.parseColor("#70AAAAAA"));
				}
			} else {
				viewHolderLayout.setBackgroundColor(Color.TRANSPARENT);
			}

			// The bitrate badge needs IS_SHOW_NUMBER below 4, a row that is not isMore, and a
			// non-empty bitrate. Mode 6 instead shows the position out of the total.
			if (IS_SHOW_NUMBER < 4 && !tmpRow.get(position).isMore
					&& tmpRow.get(position).bitrate.length() > 0) {
				if (holder.txtBitrate == null) {
					holder.txtBitrate = new TextView(context);
					holder.txtBitrate.setId(Load.getNextId());
					holder.txtBitrate.setTextColor(Load.prefFontColor);
					li = new RelativeLayout.LayoutParams(WC, WC);
					holder.txtBitrate.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							Load.TEXT_STANDART_DOWN2_PX);
					li.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					li.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					li.setMargins(0, 0, 1, 0);
					holder.txtBitrate.setLayoutParams(li);
				}
				holder.txtBitrate.setText(tmpRow.get(position).bitrate);
				holder.txtBitrate.setBackgroundResource(R.drawable.border_text_time);
				viewHolderLayout.addView(holder.txtBitrate);
			} else if (IS_SHOW_NUMBER == 6 && !tmpRow.get(position).isMore) {
				if (holder.txtBitrate == null) {
					holder.txtBitrate = new TextView(context);
					holder.txtBitrate.setId(Load.getNextId());
					holder.txtBitrate.setTextColor(Load.prefFontColor);
					li = new RelativeLayout.LayoutParams(WC, WC);
					holder.txtBitrate.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							Load.TEXT_STANDART_DOWN2_PX);
					li.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					li.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					li.setMargins(0, 0, 1, 0);
					holder.txtBitrate.setLayoutParams(li);
				}
				// Example: position 4 in a 20-row list gives "5 / 20".
				holder.txtBitrate.setText((position + 1) + " / "
						+ tmpRow.size());
				holder.txtBitrate.setBackgroundResource(R.drawable.border_text_time);
				viewHolderLayout.addView(holder.txtBitrate);
			}

			// Numbering is applied after the texts above are set, so the number comes before any
			// "(NEW) " prefix. Mode 3 changes nothing when the row has no bitrate badge.
			if (IS_SHOW_NUMBER > 0) {
				if (IS_SHOW_NUMBER == 1 | IS_SHOW_NUMBER == 4) {
					holder.txtName.setText((position + 1) + ". "
							+ holder.txtName.getText());
				} else if (IS_SHOW_NUMBER == 2 | IS_SHOW_NUMBER == 5) {
					holder.txtNameSmall.setText((position + 1) + ". "
							+ holder.txtNameSmall.getText());
				} else if (IS_SHOW_NUMBER == 3) {
					if (holder.txtBitrate != null) {
						holder.txtBitrate.setText((position + 1) + " - "
								+ holder.txtBitrate.getText());
					}
				}
			}

			// прогресс по времени воспроизведения
			if (tmpRow.get(position).currentTime > 0
					& tmpRow.get(position).allTime > 0) {
				int lineVisible = tmpRow.get(position).currentTime
						/ tmpRow.get(position).allTime / 10;
				// The progress line is drawn only for values from 2 to 99.
				if (lineVisible > 1 & lineVisible < 100) {
					LinearLayout showLine = new LinearLayout(context);
					int widthI;
					int sizeBlock = 0;

					if (Main.getInstance() != null
							&& Main.getInstance().lv != null) {
						sizeBlock = Main.getInstance().lv.getWidth()
								- SCREEN_IMG_TYPE;
						// The line's width is that share of the list width minus the cover size.
						// For example, a list 720 px wide with SCREEN_IMG_TYPE 90 and a value of
						// 50 gives 630 * 50 / 100 = 315 px.
						widthI = sizeBlock * lineVisible / 100;
					} else {
						sizeBlock = Load.DISPLAY_MAIN_WIDTH - SCREEN_IMG_TYPE;
						widthI = sizeBlock * lineVisible / 100;
					}

					// The line sits right of the cover on the bottom edge, in the font colour.
					RelativeLayout.LayoutParams li2 = new RelativeLayout.LayoutParams(
							widthI, Load.HEIGHT_SMALL_LINE);
					li2.addRule(RelativeLayout.RIGHT_OF, holder.imgTypeFolder.getId());
					li2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					showLine.setBackgroundColor(Load.prefFontColor);
					showLine.setLayoutParams(li2);

					viewHolderLayout.addView(showLine);
				}
			}

			// время показываем только для не корня
			if (!tmpRow.get(position).isMore
					&& tmpRow.get(position).getTime().length() > 0) {
				// The time badge is added late so that it draws above the children added earlier.
				viewHolderLayout.addView(holder.txtTime);
			}

			// перенос записи в плейлистах
			if (tmpRow.get(position).isMove) {
				// A 3 px yellow bar across the top marks the row being moved within the playlist.
				if (holder.move == null) {
					holder.move = new LinearLayout(context);
					holder.move.setBackgroundColor(Color.YELLOW);
					RelativeLayout.LayoutParams li2 = new RelativeLayout.LayoutParams(
							FP, 3);
					li2.addRule(RelativeLayout.ALIGN_PARENT_TOP,
							RelativeLayout.TRUE);
					holder.move.setLayoutParams(li2);
				}
				viewHolderLayout.addView(holder.move);
			}

			// закладки играющей записи
			if (tmpRow.get(position).play) {
				// The bookmark database is queried only for the playing row that has been flagged
				// as having bookmarks.
				if (tmpRow.get(position).isIssetTabs) {
					try {
						if (DBTab.issetAbsolutePath(new DBTab(context),
								tmpRow.get(position).absolutePath)) {
							ArrayList<RowTabs> rowTabs = DBTab.getRowDataForPath(new DBTab(context), tmpRow.get(position).absolutePath);

							// ставим название текущей закладки
							if (rowTabs != null && rowTabs.size() > 0) {
								// When bookmarks exist, the title frame moves to the top so the
								// bookmark column can sit below it. updateViewLayout applies the
								// change to the frame, which is already attached.
								li = (RelativeLayout.LayoutParams) holder.layoutFrame.getLayoutParams();
								li.removeRule(RelativeLayout.CENTER_VERTICAL);
								li.addRule(RelativeLayout.ALIGN_PARENT_TOP);
								holder.layoutFrame.setLayoutParams(li);

								viewHolderLayout.updateViewLayout(holder.layoutFrame, li);

								LinearLayout layoutTabs = new LinearLayout(context);
								layoutTabs.setId(Load.getNextId());
								layoutTabs.setOrientation(LinearLayout.VERTICAL);
								layoutTabs.setGravity(Gravity.LEFT);
								RelativeLayout.LayoutParams liT = new RelativeLayout.LayoutParams(FP, WC);
								liT.height = SCREEN_IMG_TYPE;
								liT.addRule(RelativeLayout.BELOW, holder.layoutFrame.getId());
								liT.addRule(RelativeLayout.RIGHT_OF, holder.imgTypeFolder.getId());
								liT.setMargins(10, 0, 10, 0);
								layoutTabs.setLayoutParams(liT);

								viewHolderLayout.addView(layoutTabs);

								// заголовок
								final TextView txtOpenTabs = new TextView(context);
								txtOpenTabs.setId(Load.getNextId());
								txtOpenTabs.setTextColor(Load.prefFontColor);
								txtOpenTabs.setTextSize(TypedValue.COMPLEX_UNIT_PX,
										Load.TEXT_STANDART_PX);
								txtOpenTabs.setPadding(
										Load.TEXT_STANDART_DOWN2_PX / 3, 1,
										Load.TEXT_STANDART_DOWN2_PX / 3, 2);
								txtOpenTabs.setSingleLine();
								txtOpenTabs
										.setBackgroundResource(R.drawable.border_for_button_ramka);
								// The header shows the localized label followed by the bookmark
								// count, for example " (3)". Tapping it opens the full bookmark
								// list.
								txtOpenTabs.setText(context
										.getString(R.string.dlgOpenTabs)
										+ " (" + rowTabs.size() + ")");
								txtOpenTabs
										.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT,
												LinearLayout.LayoutParams.WRAP_CONTENT));
								layoutTabs.addView(txtOpenTabs);

								txtOpenTabs
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												try {
													if (Main.getInstance() != null) {
														Main.getInstance()
																.openTabs(
																		new File(
																				tmpRow.get(position).absolutePath));
													}
												} catch (Throwable t) {
													t.printStackTrace();
												}
											}
										});

								// The loop runs once, so only rowTabs.get(0) gets an entry in the
								// row.
								for (int i = 0; i < 1; i++) {
									try {
										final TextView txtNameTabs = new TextView(context);
										txtNameTabs.setId(Load.getNextId());
										txtNameTabs.setTextColor(Load.prefFontColor);
										txtNameTabs.setTextSize(
												TypedValue.COMPLEX_UNIT_PX,
												Load.TEXT_STANDART_PX);
										txtNameTabs.setPadding(
												Load.TEXT_STANDART_DOWN2_PX / 3,
												1, Load.TEXT_STANDART_DOWN2_PX / 3, 2);
										txtNameTabs.setSingleLine();
										txtNameTabs
												.setBackgroundResource(R.drawable.border_for_button_ramka);
										txtNameTabs.setText(rowTabs.get(i).getTimePauseText()
												+ " "
												+ rowTabs.get(i).comment);

										// Speed is stored as a percentage, and a suffix is added
										// only when it is not 100. For example, 125 shows "
										// (1.25x)".
										if (rowTabs.get(i).speed != 100) {
											txtNameTabs.setText(rowTabs.get(i).getTimePauseText() +
													" " + rowTabs.get(i).comment +
													" (" + String.valueOf(rowTabs.get(i).speed / 100f) + "x)");
										}
										txtNameTabs
												.setLayoutParams(new LinearLayout.LayoutParams(
														LinearLayout.LayoutParams.WRAP_CONTENT,
														LinearLayout.LayoutParams.WRAP_CONTENT));
										layoutTabs.addView(txtNameTabs);

										// Speed and position are copied to finals so the click
										// listener keeps this bookmark's values.
										final int no = rowTabs.get(i).speed;
										final int np = rowTabs.get(i).timePause;
										txtNameTabs
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View view) {
														try {
															// A jump happens only while playing, for a positive
															// position that is shorter than the current track's
															// duration.
															if (ServiceMainPlayer.isPlay()
																	&& np > 0
																	&& ServiceMainPlayer.mediaPlayer.getDuration() > np) {
																// The player speed is set from the stored
																// percentage, for example 150 becomes 1.5f. Main's
																// speed bar is updated before the seek and the toast
																// that shows the saved time.
																Load.SPEED_MEDIA_PLAYER = no / 100f;
																if (Main.getInstance() != null) {
																	Main.getInstance().setBarSpeed(no);
																}
																// переходим на закладку
																ServiceMainPlayer.mediaPlayer
																		.seekTo(np);

																Load.toastShow(
																		context,
																		context.getString(R.string.dialogSavedPos)
																				+ " "
																				+ Load.getTimeFormatMilSec(np),
																		Toast.LENGTH_LONG);
															}
														} catch (Throwable t) {
															t.printStackTrace();
														}
													}
												});
									} catch (Throwable t) {
										t.printStackTrace();
									}
								}
							}
						}
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
			// The row is returned as built; any step that failed only leaves its own part missing.
			return viewHolderLayout;
		} catch (Exception e) {
			e.printStackTrace();
			return viewHolderLayout;
		} catch (OutOfMemoryError e) {
			// Out of memory returns whatever part of the row was already built.
			e.printStackTrace();
			return viewHolderLayout;
		} catch (Error e) {
			// Any other Error triggers garbage collection and returns an empty row.
			Load.startGC();
			return new RelativeLayout(context);
		}
	}

	/**
	 * Cached child views for one recycled row. Fields start null, are created on first use, and
	 * keep their ids and most layout rules after that.
	 */
	class ViewHolder {
		ImageView imgPlay, imgTypeFolder;
		TextView txtName, txtNameSmall, txtTime, txtBitrate;
		LinearLayout layoutFrame, move;
	}

	/**
	 * Runs on a background thread. It reads ServiceMainPlayer.rowMainList at adapter position i,
	 * so it relies on that list holding the same rows as tmpRow. It builds a thumbnail from the
	 * row's full-size cover, or falls back to reading embedded art, and then schedules a list
	 * redraw.
	 */
	private void setImageRowMainListThreadJob(final int i) {
		Load.setLogAll(TAG, "setImageRowMainList");
		boolean isAutRead = false;
		try {
			// The thumbnail path is saved on the row before the file exists, so getView can load
			// it once it is written.
			File cacheSmallFile = Load.getCacheSmallForAbsolutePuth_file(
					ServiceMainPlayer.rowMainList.get(i).absolutePath, false);

			ServiceMainPlayer.rowMainList.get(i).setCacheSmall(
					cacheSmallFile.getAbsolutePath());

			// Work is done only when the thumbnail is missing or empty. Otherwise the method goes
			// straight to the redraw step.
			if (!cacheSmallFile.exists() || cacheSmallFile.length() == 0) {
				int widthIn = SCREEN_IMG_TYPE * 2;
				int heightIn = SCREEN_IMG_TYPE * 2;
				int widthIm, heightIm;

				// An empty full-cover path means nothing can be scaled, so the row is marked
				// "null" and the art reader is asked instead.
				if (ServiceMainPlayer.rowMainList.get(i).getCache().length() > 0) {
					BitmapFactory.Options bOptions = new BitmapFactory.Options();
					// This first decode only reads the image size. No pixels are loaded.
					bOptions.inJustDecodeBounds = true;
					Load.decodeFile(ServiceMainPlayer.rowMainList.get(i).getCache(), bOptions);
					// Определяем во сколько раз надо уменьшить исходную
					// картинку
					int scale = 1;
					// The sample factor doubles until both sides fall below twice the row size.
					// For example, with target 200, a 400x300 image goes 1 to 2 to 4. A failed
					// bounds decode, with both sizes at 0, leaves the factor at 1.
					while (bOptions.outWidth / scale >= widthIn
							| bOptions.outHeight / scale >= heightIn) {
						scale *= 2;
					}

					// The second decode at 1229 uses this sample size, with purgeable memory
					// requested.
					bOptions.inJustDecodeBounds = false;
					bOptions.inSampleSize = scale;
					bOptions.inPurgeable = true;

					// The fit below works from the unsampled size and stretches the image so its
					// shorter side equals the row size. For example, with a size of 100, a 400x300
					// image becomes 100x75 and then 133x100.
					widthIm = bOptions.outWidth;
					heightIm = bOptions.outHeight;

					// Each k is a percentage ratio, so all the arithmetic stays in integers.
					if (widthIm > SCREEN_IMG_TYPE) {
						int k = widthIm * 100 / SCREEN_IMG_TYPE;
						heightIm = (heightIm * 100) / k;
						widthIm = SCREEN_IMG_TYPE;
					}

					if (heightIm > SCREEN_IMG_TYPE) {
						int k = heightIm * 100 / SCREEN_IMG_TYPE;
						widthIm = (widthIm * 100) / k;
						heightIm = SCREEN_IMG_TYPE;
					}

					if (widthIm < SCREEN_IMG_TYPE) {
						int k = widthIm * 100 / SCREEN_IMG_TYPE;
						heightIm = (heightIm * 100) / k;
						widthIm = SCREEN_IMG_TYPE;
					}

					if (heightIm < SCREEN_IMG_TYPE) {
						int k = heightIm * 100 / SCREEN_IMG_TYPE;
						widthIm = (widthIm * 100) / k;
						heightIm = SCREEN_IMG_TYPE;
					}

					// The fitted size becomes the target for createScaledBitmap, and also the
					// basis for cropping.
					widthIn = widthIm;
					heightIn = heightIm;

					int wM = widthIn;
					int hM = heightIn;
					int xPeem = 0;
					int yPeem = 0;
					// The longer side is centre-cropped to the row size. For example, a width of
					// 133 gives an x offset of 16 and a crop width of 100. The clamps keep the
					// crop inside the bitmap.
					if (widthIn > SCREEN_IMG_TYPE) {
						xPeem = (widthIn - SCREEN_IMG_TYPE) / 2;
						if (xPeem + SCREEN_IMG_TYPE > widthIn) {
							xPeem = widthIn - SCREEN_IMG_TYPE;
						}
						if (xPeem >= 0) {
							wM = SCREEN_IMG_TYPE;
						} else {
							xPeem = 0;
						}
					}

					if (heightIn > SCREEN_IMG_TYPE) {
						yPeem = (heightIn - SCREEN_IMG_TYPE) / 2;
						if (yPeem + SCREEN_IMG_TYPE > heightIn) {
							yPeem = heightIn - SCREEN_IMG_TYPE;
						}

						if (yPeem >= 0) {
							hM = SCREEN_IMG_TYPE;
						} else {
							yPeem = 0;
						}
					}

					// Decodes with the sample size, scales to the fitted size, then takes the
					// square crop.
					Bitmap bMapUpScale = Bitmap.createScaledBitmap(BitmapFactory
							.decodeFile(ServiceMainPlayer.rowMainList.get(i).getCache(), bOptions), widthIn, heightIn, true);
					bMapUpScale = Bitmap.createBitmap(bMapUpScale, xPeem, yPeem, wM, hM);

					// Сохраняем уменьшенную картинку в файл
					Load.writeBitmap(bMapUpScale, Bitmap.CompressFormat.JPEG, 80, cacheSmallFile.getAbsolutePath());
				} else {
					// No full-size cover, so the marker "null" makes getView show the placeholder
					// without retrying, and embedded art is read below.
					ServiceMainPlayer.rowMainList.get(i).setCacheSmall("null");
					isAutRead = true;
				}
			}
		} catch (FileNotFoundException e) {
			// The cover file was not found. Both cache paths become "null", the stale cover file
			// is deleted if present, and embedded art is requested.
			try {
				String badCache = ServiceMainPlayer.rowMainList.get(i).getCache();
				ServiceMainPlayer.rowMainList.get(i).setCache("null");
				ServiceMainPlayer.rowMainList.get(i).setCacheSmall("null");

				File file = new File(badCache);
				if (file.exists()) {
					file.delete();
				}
				isAutRead = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (NullPointerException e) {
			// A null reference, for example a missing row or an undecodable bitmap, clears both
			// caches and deletes the cover file, but does not request embedded art.
			try {
				String badCache = ServiceMainPlayer.rowMainList.get(i).getCache();
				ServiceMainPlayer.rowMainList.get(i).setCache("null");
				ServiceMainPlayer.rowMainList.get(i).setCacheSmall("null");

				File file = new File(badCache);
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception e) {
			// Any other exception only marks both caches as "null".
			ServiceMainPlayer.rowMainList.get(i).setCache("null");
			ServiceMainPlayer.rowMainList.get(i).setCacheSmall("null");
		} catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(context);
		}
		// Garbage collection is requested on every path, after the bitmaps have been released.
		Load.startGC();

		if (isAutRead) {
			try {
				// Embedded art is read only when the row is on screen, the list is not flinging,
				// the screen is on, and this row has not been tried before. That keeps off-screen
				// rows from queueing work.
				if (Main.getInstance() != null
						&& Main.lvScrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING
						&& ServiceMainPlayer.rowMainList.get(i).isUpdateImgUtilsRead == false
						&& Load.isScreenOn && Main.getInstance().lv
						.getFirstVisiblePosition() <= i && Main.getInstance().lv
						.getLastVisiblePosition() >= i) {
					// When no reader is active, this row is read at once and flagged so it is not
					// tried again. Otherwise it is queued with its position.
					if (UtilsReadArt.utilsReadArt == null) {
						ServiceMainPlayer.rowMainList.get(i).isUpdateImgUtilsRead = true;

						UtilsReadArt.readArtOfFileStatic(ServiceMainPlayer.rowMainList.get(i).absolutePath);
					} else {
						// очередь
						UtilsReadArt.addAutoUpdate(
								ServiceMainPlayer.rowMainList.get(i).absolutePath, i);
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		try {
			if (hUpdateAdapterMainList != null) {
				hUpdateAdapterMainList.removeCallbacksAndMessages(null);
				if (rUpdateAdapterMainList != null) {
					// Earlier pending redraws are removed and a single one is scheduled for 1000
					// ms later, so thumbnails that finish close together trigger one
					// notifyDataSetChanged.
					hUpdateAdapterMainList.postDelayed(rUpdateAdapterMainList, 1000);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
