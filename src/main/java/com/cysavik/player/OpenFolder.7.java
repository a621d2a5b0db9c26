package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.cysavik.player.service.ServiceFolderPlayer;
import java.io.File;
import java.util.ArrayList;

public class OpenFolder extends Activity {
	public static File START_OPEN_FOLDER;
	public static File START_OPEN_FILE;
	public static File START_OPEN_FOLDER_SELECT_FILE;
	public static File parentFile;
	public static String prefOpenFolderReplace0Path1;
	public static String prefOpenFolderReplace0Path2;
	HorizontalScrollView scroolFolder;
	LinearLayout layoutFolderPuth;
	public AdapterForFolder adapterForFolder;
	public ListView lv;
	private Thread rowFolderBitmapAlternativeThread;
	private long timeToStart = 0L;
	private static File BOOL_FOLDER_PARENT_UP;
	private static String backAbsolutePath = "";
	public static boolean boolDialogFolderUpdate = false;

	public void newCurrentFolder(final File newFolder) throws Exception {
		Load.setLog("PlayerDreams::OpenFldr", "newCurrentFolder");
		File currentFolder = newFolder;
		try {
			if (newFolder != null) {
				Load.setLog("PlayerDreams::OpenFldr", "newCurrentFolder: " + newFolder.getAbsolutePath());
			}

			BOOL_FOLDER_PARENT_UP = null;
			boolDialogFolderUpdate = false;
			try {
				// interrupt() only requests a stop; the old listing thread may still post rows for
				// a short time.
				if (newCurrentFolderThread != null && newCurrentFolderThread.isAlive()) {
					newCurrentFolderThread.interrupt();
					newCurrentFolderThread = null;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			try {
				if (rowFolderBitmapAlternativeThread != null && rowFolderBitmapAlternativeThread.isAlive()) {
					rowFolderBitmapAlternativeThread.interrupt();
					rowFolderBitmapAlternativeThread = null;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			try {
				// "/sdcard", in any case, is swapped for "/mnt/sdcard" only if that folder exists.
				if (currentFolder.getAbsolutePath().equalsIgnoreCase("/sdcard")) {
					File newCurr = new File("/mnt/sdcard");
					if (newCurr.exists()) {
						currentFolder = newCurr;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// These checks run in order and later ones override earlier ones, so if all three are
			// set, START_OPEN_FILE's parent wins. Only START_OPEN_FOLDER is cleared here; the
			// other two stay set until the listing handler finds their row.
			try {
				if (OpenFolder.START_OPEN_FOLDER != null && OpenFolder.START_OPEN_FOLDER.exists()) {
					currentFolder = OpenFolder.START_OPEN_FOLDER;
					OpenFolder.START_OPEN_FOLDER = null;
				}

				if (OpenFolder.START_OPEN_FOLDER_SELECT_FILE != null && OpenFolder.START_OPEN_FOLDER_SELECT_FILE.exists()) {
					currentFolder = OpenFolder.START_OPEN_FOLDER_SELECT_FILE.getParentFile();
				}

				if (OpenFolder.START_OPEN_FILE != null && OpenFolder.START_OPEN_FILE.exists()) {
					currentFolder = OpenFolder.START_OPEN_FILE.getParentFile();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// Map a path under the first prefix (dropping a leading "/0") onto the second prefix, if that folder exists
			try {
				if (prefOpenFolderReplace0Path1 != null && prefOpenFolderReplace0Path1.length() > 0 && prefOpenFolderReplace0Path2 != null
						&& prefOpenFolderReplace0Path2.length() > 0) {
					if (currentFolder.getAbsolutePath().toLowerCase().startsWith(prefOpenFolderReplace0Path1.toLowerCase())) {
						// Example: prefix1 "/storage/emulated" and path
						// "/storage/emulated/0/Music" give mm "/0/Music", then "/Music", so the
						// target is prefix2 + "/Music". The match ignores case, but the cut uses
						// prefix1's length.
						String mm = currentFolder.getAbsolutePath().substring(prefOpenFolderReplace0Path1.length(),
								currentFolder.getAbsolutePath().length());

						if (mm.startsWith("/0")) {
							mm = currentFolder.getAbsolutePath()
									.substring(prefOpenFolderReplace0Path1.length() + "/0".length(), currentFolder.getAbsolutePath().length());
						}

						File folderMetka = new File(prefOpenFolderReplace0Path2 + mm);
						if (folderMetka.exists()) {
							currentFolder = folderMetka;
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// Build the breadcrumb bar from the root down to the current folder
			try {
				// The list runs from the current folder at index 0 up to the root at the last
				// index.
				ArrayList<File> layoutFolder = new ArrayList<File>();
				boolean flagExit = false;
				File curr = currentFolder;
				while (flagExit == false) {
					try {
						layoutFolder.add(curr);
						if (curr.getParentFile() != null) {
							curr = curr.getParentFile();
						} else {
							flagExit = true;
						}
					} catch (Exception ex) {
						flagExit = true;
					}
				}

				if (layoutFolder.size() > 0) {
					layoutFolderPuth.removeAllViews();
					// The walk goes backwards so the bar reads from the root on the left to the
					// current folder on the right.
					for (int i = (layoutFolder.size() - 1); i >= 0; i--) {
						try {
							final File currNewFolder = layoutFolder.get(i);
							// The root "/" has an empty name, so it gets no button.
							if (currNewFolder.getName().length() != 0) {
								TextView tv = new TextView(this);
								tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
								tv.setTypeface(Typeface.createFromAsset(this.getAssets(), "Roboto-Condensed.ttf"));
								tv.setSingleLine(true);
								tv.setGravity(Gravity.CENTER);
								tv.setText(currNewFolder.getName());
								tv.setTextColor(Load.prefFontColor);

								LinearLayout.LayoutParams param10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								param10.setMargins(0, 0, 0, 0);
								tv.setPadding(Load.DISPLAY_MAIN_HEIGHT / 200, Load.DISPLAY_MAIN_HEIGHT / 200, Load.DISPLAY_MAIN_HEIGHT / 200,
										Load.DISPLAY_MAIN_HEIGHT / 200);
								param10.gravity = Gravity.CENTER;
								tv.setLayoutParams(param10);

								if (Load.prefTheme == 0) {
									tv.setBackgroundResource(R.drawable.border_for_button);
								} else {
									// Stroke width and corner radius scale with the larger display
									// side, clamped to at least 1 px. For example, 1920 gives a 1
									// px stroke and a 3 px radius.
									int line2px = Load.DISPLAY_MAIN_MAX / 1000;
									if (line2px == 0) {
										line2px = 1;
									}
									int sizeRoundRectsPix = Load.DISPLAY_MAIN_MAX / 500;
									if (sizeRoundRectsPix == 0) {
										sizeRoundRectsPix = 1;
									}
									int lineColor = Color.parseColor("#FF555555");
									int color_fon = Load.prefColorFormForWhitePanel;

									GradientDrawable gradiemtSendProtocol = new GradientDrawable();
									gradiemtSendProtocol.setColor(color_fon);
									gradiemtSendProtocol.setCornerRadius(sizeRoundRectsPix);
									gradiemtSendProtocol.setStroke(line2px, lineColor);

									tv.setBackgroundDrawable(gradiemtSendProtocol);
								}

								// Ancestors navigate on a tap. The current folder (i == 0) opens
								// the file dialog with -1 instead; a long press opens that dialog
								// for every entry.
								if (i > 0) {
									tv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												newCurrentFolder(currNewFolder);
											} catch (Throwable e) {
												e.printStackTrace();
											}
										}
									});
								} else {
									tv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												newDialogFile(-1, currNewFolder);
											} catch (Throwable e) {
												e.printStackTrace();
											}
										}
									});
								}

								tv.setOnLongClickListener(new View.OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {

										try {
											newDialogFile(-1, currNewFolder);
										} catch (Throwable e) {
											e.printStackTrace();
										}

										return true;
									}
								});

								layoutFolderPuth.addView(tv);

								// A ">" follows every entry except the current folder at the end
								// and the root, which has no button.
								if (i > 0 && i < (layoutFolder.size() - 1)) {
									TextView tvoNQ = new TextView(this);
									tvoNQ.setText(">");
									tvoNQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
									tvoNQ.setTypeface(Typeface.createFromAsset(this.getAssets(), "Roboto-Condensed.ttf"));
									tvoNQ.setSingleLine(true);
									tvoNQ.setGravity(Gravity.CENTER);
									tvoNQ.setTextColor(Load.prefFontColor);

									LinearLayout.LayoutParams param0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									param0.setMargins(Load.DISPLAY_MAIN_HEIGHT / 100, 0, Load.DISPLAY_MAIN_HEIGHT / 100, 0);
									tvoNQ.setLayoutParams(param0);

									layoutFolderPuth.addView(tvoNQ);
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
				// The 100 ms delay gives the new views a chance to be laid out before scrolling,
				// so the current folder ends up visible at the right end.
				scroolFolder.postDelayed(new Runnable() {
					@Override
					public void run() {
						scroolFolder.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
					}
				}, 100);
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// This stays null, as reset at the top, when the folder is a root or the lookup fails.
			try {
				if (currentFolder.getParentFile() != null) {
					try {
						BOOL_FOLDER_PARENT_UP = currentFolder.getParentFile();
					} catch (Exception e) {
						BOOL_FOLDER_PARENT_UP = null;
					}
				} else {
					BOOL_FOLDER_PARENT_UP = null;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			// The single | evaluates all three null checks. If any piece is missing, the row list,
			// adapter and listeners are all rebuilt together, because the adapter is built on that
			// exact list; otherwise the list is cleared in place and the adapter is reused.
			if (ServiceFolderPlayer.rowFolder == null | adapterForFolder == null | lv == null) {
				ServiceFolderPlayer.rowFolder = null;

				adapterForFolder = null;
				ServiceFolderPlayer.rowFolder = new ArrayList<RowFolder>();
				adapterForFolder = new AdapterForFolder(OpenFolder.this, ServiceFolderPlayer.rowFolder);
				if (lv == null) {
					lv = new ListView(OpenFolder.this);
				}

				lv.setAdapter(adapterForFolder);

				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
						setOnLVFolderClick(index);
					}
				});

				lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						createContextMenuFolder(position);
						return true;
					}
				});

				lv.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScrollStateChanged(AbsListView view, int scrollState) {

						try {
							if (adapterForFolder != null) {
								adapterForFolder.setScrollState(scrollState);
							}

							// Scroll state 0 is idle; the list refreshes once scrolling stops.
							if (scrollState == 0) {
								if (adapterForFolder != null) {
									adapterForFolder.notifyDataSetChanged();
								}
							}

							// Fast scroll is on only after scrolling past the first 10 items of a
							// list with more than 100 rows.
							if (lv.getFirstVisiblePosition() > 10) {
								if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 100) {
									lv.setFastScrollEnabled(true);
								} else {
									lv.setFastScrollEnabled(false);
								}

							} else {
								lv.setFastScrollEnabled(false);
							}

							timeToStart = 0;
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}

					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

					}
				});

				lv.setOverScrollMode(View.OVER_SCROLL_NEVER);

			} else {
				ServiceFolderPlayer.rowFolder.clear();
			}

			try {
				if (adapterForFolder != null) {
					adapterForFolder.notifyDataSetChanged();
				}
			} catch (Exception ex) {
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			// Hands the resolved folder to the overload that lists it in the background.
			newCurrentFolder(this, currentFolder);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private Handler newCurrentFolderHandler;
	private Handler newCurrentFolderUpdateHandler;
	private Thread newCurrentFolderThread;

	/**
	 * Both handlers bind to the calling thread's Looper, so this must run on a thread that has
	 * one, normally the UI thread.
	 */
	public void newCurrentFolder(final Context context, final File newFolder) {
		Load.setLog("PlayerDreams::OpenFldr", "newCurrentFolder:context");
		try {
			if (newFolder != null) {
				Load.setLog("PlayerDreams::OpenFldr", "newCurrentFolder:context: " + newFolder.getAbsolutePath());
			}

			newCurrentFolderUpdateHandler = null;
			// Message what 1 carries one RowFolder in obj. Rows are appended one by one as the
			// background thread finds them, with a refresh after each.
			newCurrentFolderUpdateHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					Load.setLog("PlayerDreams::OpenFldr", "newCurrentFolderHandler");
					try {
						switch (msg.what) {
							case 1:
								if (msg.obj != null) {
									RowFolder rf = (RowFolder) msg.obj;
									if (ServiceFolderPlayer.rowFolder == null) {
										ServiceFolderPlayer.rowFolder = new ArrayList<RowFolder>();
									}

									if (ServiceFolderPlayer.rowFolder != null) {
										ServiceFolderPlayer.rowFolder.add(rf);
									}

									try {
										if (OpenFolder.getInstance() != null) {
											if (OpenFolder.getInstance().adapterForFolder != null) {
												OpenFolder.getInstance().adapterForFolder.notifyDataSetChanged();
											}
										}
									} catch (Exception ex) {

									}

								}

								break;
						}
					} catch (Throwable e2) {
						e2.printStackTrace();
						return false;
					}

					return true;
				}
			});

			newCurrentFolderHandler = null;
			// Message what 1 marks the end of a listing. It refreshes, records parentFile, then
			// tries to select START_OPEN_FILE, then START_OPEN_FOLDER_SELECT_FILE, then restores
			// the back position.
			newCurrentFolderHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					Load.setLog("PlayerDreams::OpenFldr", "newCurrentFolderHandler");
					try {
						switch (msg.what) {
							case 1:
								try {
									try {
										if (OpenFolder.getInstance() != null) {
											if (OpenFolder.getInstance().adapterForFolder != null) {
												OpenFolder.getInstance().adapterForFolder.notifyDataSetChanged();
											}
										}
									} catch (Throwable e1) {
										e1.printStackTrace();
									}

									try {
										OpenFolder.parentFile = newFolder;
									} catch (Throwable e2) {
										e2.printStackTrace();
									}

									try {
										if (OpenFolder.START_OPEN_FILE != null && OpenFolder.START_OPEN_FILE.exists()) {
											if (ServiceFolderPlayer.rowFolder != null) {
												int xx = ServiceFolderPlayer.rowFolder.size();
												for (int i = 0; i < xx; i++) {
													if (ServiceFolderPlayer.rowFolder.get(i).getAbsolutePath()
															.equalsIgnoreCase(OpenFolder.START_OPEN_FILE.getAbsolutePath())) {
														setOnLVFolderClick(i);
														OpenFolder.START_OPEN_FILE = null;
														// Returning here skips setting backAbsolutePath and
														// the image pass below, and makes the handler report
														// the message as unhandled.
														return false;
													}
												}
											}
										}
									} catch (Throwable e1) {
										e1.printStackTrace();
									}

									try {
										if (OpenFolder.START_OPEN_FOLDER_SELECT_FILE != null && OpenFolder.START_OPEN_FOLDER_SELECT_FILE.exists()) {
											if (ServiceFolderPlayer.rowFolder != null) {
												int xx = ServiceFolderPlayer.rowFolder.size();
												for (int i = 0; i < xx; i++) {
													if (OpenFolder.START_OPEN_FOLDER_SELECT_FILE.getAbsolutePath()
															.equalsIgnoreCase(ServiceFolderPlayer.rowFolder.get(i).absolutePath)) {
														if (OpenFolder.getInstance() != null) {
															// The selection needs the list view. Without it, the
															// pending selection request stays set for a later
															// listing.
															if (OpenFolder.getInstance().lv != null) {
																OpenFolder.getInstance().lv.setSelection(i);
																ServiceFolderPlayer.rowFolder.get(i).setIsBack(true);
																OpenFolder.START_OPEN_FOLDER_SELECT_FILE = null;
																return false;
															}
														}
													}
												}
											}
										}
									} catch (Throwable e1) {
										e1.printStackTrace();
									}

									if (ServiceFolderPlayer.rowFolder == null) {
										return true;
									}

									try {
										if (ServiceFolderPlayer.rowFolder != null) {
											if (backAbsolutePath != null && backAbsolutePath.length() > 0) {
												// backAbsolutePath holds the previously listed
												// folder. When it contains the new path, as when
												// going up from "/a/b/c" to "/a/b", the row of the
												// folder just left is marked and selected.
												if (backAbsolutePath.indexOf(newFolder.getAbsolutePath()) >= 0) {
													try {
														int xx = ServiceFolderPlayer.rowFolder.size();
														for (int i = 0; i < xx; i++) {
															try {
																if (backAbsolutePath.equalsIgnoreCase(ServiceFolderPlayer.rowFolder.get(i).absolutePath)) {
																	ServiceFolderPlayer.rowFolder.get(i).setIsBack(true);
																	if (OpenFolder.getInstance() != null) {
																		if (OpenFolder.getInstance().lv != null) {
																			OpenFolder.getInstance().lv.setSelection(i);
																		}
																	}
																	break;
																} else if (ServiceFolderPlayer.absolutePathForPlay
																		.equalsIgnoreCase(ServiceFolderPlayer.rowFolder.get(i).absolutePath)) {
																	if (OpenFolder.getInstance() != null) {
																		if (OpenFolder.getInstance().lv != null) {
																			OpenFolder.getInstance().lv.setSelection(i);
																		}
																	}
																}
															} catch (Throwable e2) {
																e2.printStackTrace();
															}
														}
													} catch (Throwable e2) {
														e2.printStackTrace();
													}
												}
											}
										}

									} catch (Throwable e2) {
										e2.printStackTrace();
									}

									try {
										backAbsolutePath = null;
										// Remembers this folder as the back path for the next
										// navigation.
										backAbsolutePath = new String(newFolder.getAbsolutePath());

										if (Load.prefGlobalShowImage) {
											rowFolderBitmapAlternative(context);
										}
									} catch (Throwable e2) {
										e2.printStackTrace();
									}
								} catch (Throwable e) {
									e.printStackTrace();
									return false;
								}

								break;
						}
					} catch (Throwable e2) {
						e2.printStackTrace();
						return false;
					}
					return true;
				}
			});

			try {
				if (newCurrentFolderThread != null && newCurrentFolderThread.isAlive()) {
					newCurrentFolderThread.interrupt();
					newCurrentFolderThread = null;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// Each call replaces the listing thread; any previous one was interrupted just above.
			newCurrentFolderThread = new Thread(new newCurrentFolderThread(context, newFolder));
			newCurrentFolderThread.start();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


}
