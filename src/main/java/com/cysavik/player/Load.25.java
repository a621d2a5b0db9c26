package com.cysavik.player;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Load extends Activity {

	public static boolean prefVideoShow = true;
	public static SharedPreferences preferences;
	static boolean boolTurnImageLoadOfNetOne = false;

	private static Thread scanerMediaFilesThread;

	private static class scanerMediaFilesThread implements Runnable {

		final ArrayList<String> rowPathIsset = new ArrayList();
		final ArrayList<String[]> rowPathNew = new ArrayList();

		private void scanNewMediaFiles(File folder) {
			try {
				if (folder != null && folder.isDirectory()) {
					File[] files = folder.listFiles();
					if (files != null && files.length > 0) {
						// A .nomedia file hides the media files of this folder only; subfolders
						// are still walked.
						boolean nomedia = false;
						try {
							for (File file : files) {
								if (file.isFile() && file.getName().equalsIgnoreCase(".nomedia")) {
									nomedia = true;
									break;
								}
							}
						} catch (Exception e) {
						}
						for (File file : files) {
							try {
								if (file.isDirectory()) {
									scanNewMediaFiles(file);
								} else if (nomedia == false && file.isFile() && isMusic(file.getAbsolutePath())) {
									addNewMediaFile(file);
								}
							} catch (Exception e) {
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}

		private void addNewMediaFile(File file) {
			try {
				if (file != null && file.isFile()) {
					boolean isNew = true;
					// Duplicate key is parent folder name, file name and size, so the same file
					// copied into another folder with the same parent name counts as already
					// known. Compared ignoring case.
					String keyName = file.getParentFile().getName() + "/" + file.getName() + "/" + file.length();
					try {
						if (isNew && rowPathIsset != null && rowPathIsset.size() > 0) {
							for (int i = 0; i < rowPathIsset.size(); i++) {
								if (rowPathIsset.get(i).equalsIgnoreCase(keyName)) {
									isNew = false;
									break;
								}
							}
						}
					} catch (Exception e) {
					}
					try {
						if (isNew && rowPathNew != null && rowPathNew.size() > 0) {
							for (int i = 0; i < rowPathNew.size(); i++) {
								// Column 6 of each new row holds the same key built in
								// addNewMediaFile.
								if (rowPathNew.get(i)[6].equalsIgnoreCase(keyName)) {
									isNew = false;
									break;
								}
							}
						}
					} catch (Exception e) {
					}
					if (isNew) {
						// Row layout: absolute path, parent path, parent name, file name, size,
						// last modified, duplicate key.
						rowPathNew.add(new String[]{file.getAbsolutePath(), file.getParent(), file.getParentFile().getName(), file.getName(), String.valueOf(file.length()), String.valueOf(file.lastModified()), file.getParentFile().getName() + "/" + file.getName() + "/" + file.length()});
					}
				}
			} catch (Exception e) {
			}
		}

		private boolean isMusic(String path) {
			return isMusicLower(path.toLowerCase(), path.length() - 4);
		}

		/**
		 * Matches only an extension that ends the path: index is length minus 4, so a
		 * four-character extension such as ".mp3" must start at or after it. For "a/song.mp3"
		 * (length 10) index is 6 and ".mp3" sits at 6; longer extensions lower the bound by their
		 * extra characters.
		 */
		private boolean isMusicLower(String path, int index) {
			if (path.lastIndexOf(".mp3") >= index) {
				return true;
			} else if (path.lastIndexOf(".ogg") >= index) {
				return true;
			} else if (path.lastIndexOf(".3gp") >= index) {
				return true;
			} else if (path.lastIndexOf(".3gpp") >= index) {
				return true;
			} else if (path.lastIndexOf(".mp4") >= index) {
				return true;
			} else if (path.lastIndexOf(".amr") >= index) {
				return true;
			} else if (path.lastIndexOf(".m4a") >= index) {
				return true;
			} else if (path.lastIndexOf(".m4v") >= index) {
				return true;
			} else if (path.lastIndexOf(".wav") >= index) {
				return true;
			} else if (path.lastIndexOf(".mid") >= index) {
				return true;
			} else if (path.lastIndexOf(".xmf") >= index) {
				return true;
			} else if (path.lastIndexOf(".opus") >= index) {
				return true;
			} else if (path.lastIndexOf(".mxmf") >= index - 1) {
				return true;
			} else if (path.lastIndexOf(".flac") >= index - 1) {
				return true;
			} else if (path.lastIndexOf(".rtttl") >= index - 2) {
				return true;
			} else if (path.lastIndexOf(".rtx") >= index) {
				return true;
			} else if (path.lastIndexOf(".ota") >= index) {
				return true;
			} else if (path.lastIndexOf(".imy") >= index) {
				return true;
			} else if (path.lastIndexOf(".aac") >= index) {
				return true;
			} else if (path.lastIndexOf(".ape") >= index) {
				return true;
			} else if (path.lastIndexOf(".wma") >= index) {
				return true;
			} else if (path.lastIndexOf(".mpga") >= index - 1) {
				return true;
		    } else if (prefVideoShow) {
				if (path.lastIndexOf(".mkv") >= index) {
					return true;
				} else if (path.lastIndexOf(".avi") >= index) {
					return true;
				} else if (path.lastIndexOf(".flv") >= index) {
					return true;
				} else if (path.lastIndexOf(".webm") >= index) {
					return true;
				} else if (path.lastIndexOf(".m4b") >= index) {
					return true;
				}
			}
			return false;
		}

		private boolean isVideoFiltr(File file) {
			try {
				return isVideoFiltr(file.getAbsolutePath().toLowerCase());
			} catch (Throwable e) {
			}
			return false;
		}

		/**
		 * With prefVideoShow on, nothing is filtered. Otherwise only .mp4/.3gp/.webm files under a
		 * camera or video folder and larger than 20,000,000 bytes are filtered. A folder segment
		 * at position 0 of the path does not count.
		 */
		private boolean isVideoFiltr(String nameLower) {
			try {
				if (prefVideoShow) {
					return false;
				}
				if ((nameLower.lastIndexOf(".mp4") >= nameLower.length() - 4 || nameLower.lastIndexOf(".3gp") >= nameLower.length() - 4 || nameLower.lastIndexOf(".webm") >= nameLower.length() - 5) && (nameLower.indexOf("/dcim/") > 0 || nameLower.indexOf("/camera/") > 0 || nameLower.indexOf("/видео/") > 0 || nameLower.indexOf("/video/") > 0)) {
					File file = new File(nameLower);
					if (file.exists() && file.length() > 20000000L) {
						return true;
					}
				}
			} catch (Throwable e) {
			}
			return false;
		}

		private boolean isCallFiltr(String nameLower) {
			try {
				if (nameLower.indexOf("/call/") > 0) {
					return true;
				}
			} catch (Throwable e) {
			}
			return false;
		}

		private ArrayList<String> rowNotShowFolder = null;

		/**
		 * The excluded-folder list is read from preferences once and then reused for this object's
		 * lifetime. Entries are numbered from 1 up to prefNotShowFolderNumber, and reading stops
		 * at the first empty one.
		 */
		private boolean isNotShowFiltr(String nameLower) {
			try {
				if (rowNotShowFolder == null) {
					rowNotShowFolder = new ArrayList();
					if (preferences != null) {
						int max = preferences.getInt("prefNotShowFolderNumber", 0);
						for (int i = 1; i <= max; i++) {
							if (preferences.getString("prefNotShowFolder" + i, "").length() > 0) {
								rowNotShowFolder.add(preferences.getString("prefNotShowFolder" + i, ""));
							} else {
								break;
							}
						}
					}
				}
				if (rowNotShowFolder != null && rowNotShowFolder.size() > 0) {
					for (int i = 0; i < rowNotShowFolder.size(); i++) {
						if (nameLower.indexOf(rowNotShowFolder.get(i)) > 0) {
							return true;
						}
					}
				}
			} catch (Throwable e) {
			}
			return false;
		}

		@Override
		public void run() {
		}
	}

	/**
	 * Lists the audio paths the MediaStore already knows, then walks the storage root and hands
	 * every music file not in that list to the media scanner. count is the number of files handed
	 * over.
	 */
	public static class scanMediaSD extends AsyncTask<Boolean, Boolean, Boolean> {

		Context context;
		final ArrayList<String> arrayPath = new ArrayList();
		final ArrayList<String> arrayPathSD = new ArrayList();
		int count = 0;

		public scanMediaSD(Context context) {
			setLog("PlayerDreams::Load", "scanMediaSD");
			this.context = context;
		}

		protected void onPreExecute() {
			toastShow(context, "SCANNING SD START", 1);
		}

		protected Boolean doInBackground(Boolean... params) {
			try {
				Thread.currentThread().setName("scanMediaSD");
			} catch (Throwable e) {
			}
			Cursor cur = null;
			try {
				cur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
				if (cur != null && cur.getCount() > 0) {
					while (cur.moveToNext()) {
						try {
							final File file = new File(cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA)));
							if (file.exists()) {
								boolean ca = true;
								for (int i = 0; i < arrayPath.size(); i++) {
									if (arrayPath.get(i).equalsIgnoreCase(file.getAbsolutePath())) {
										ca = false;
										break;
									}
								}
								// folders holding a .nomedia file are skipped
								try {
									File[] listFiles = file.getParentFile().listFiles();
									// Folders with 500 or more entries are not searched for
									// .nomedia, so their files stay in the known list.
									if (listFiles != null && listFiles.length > 0 && listFiles.length < 500) {
										for (File delete: listFiles) {
											if (delete.getName().equalsIgnoreCase(".nomedia")) {
												ca = false;
												break;
											}
										}
									}
								} catch (Exception | java.lang.OutOfMemoryError e) {
								}
								if (ca) {
									arrayPath.add(file.getAbsolutePath());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} catch (java.lang.OutOfMemoryError e) {
							// Out of memory stops reading the cursor; the paths gathered so far
							// are still used.
							break;
						}
					}
				}
			} catch (Exception e) {
			} catch (java.lang.OutOfMemoryError e) {
			}
			try {
				if (cur != null) {
					cur.close();
					cur = null;
				}
			} catch (Exception e) {
				// If closing the cursor fails, the folder walk is skipped entirely.
				return null;
			}
			try {
				// /storage is preferred; /mnt is walked only when /storage is not a directory.
				File fold = new File("/storage");
				if (fold != null && fold.exists() && fold.isDirectory()) {
					scanFolder(new File("/storage"));
				} else {
					scanFolder(new File("/mnt"));
				}
				if (arrayPathSD != null && arrayPathSD.size() > 0) {
					for (int i = 0; i < arrayPathSD.size(); i++) {
						try {
							String path = arrayPathSD.get(i);
							boolean isNew = true;
							if (arrayPath != null && arrayPath.size() > 0) {
								try {
									for (int b = 0; b < arrayPath.size(); b++) {
										try {
											if (path.equalsIgnoreCase(arrayPath.get(b))) {
												isNew = false;
												// A matched path is removed so later searches scan a
												// shorter list; each MediaStore path can match only
												// once.
												arrayPath.remove(b);
												break;
											}
										} catch (Throwable e) {
										}
									}
								} catch (Throwable e) {
								}
							}
							if (isNew) {
								count++;
								try {
									MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
										public void onScanCompleted(String path, Uri uri) {
										}
									});
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Boolean boo) {
			try {
				if (OpenFolder.getInstance() != null) {
					OpenFolder.getInstance().setLayoutActiveBody(1);
				}
				toastShow(context, "SCANNING SD STOP (" + count + " SONGS)", 1);
				// Dropped so the finished task no longer holds the context.
				context = null;
			} catch (Exception e) {
			}
		}

		/**
		 * A .nomedia file stops this folder and its whole subtree. Files are collected before
		 * subfolders are entered.
		 */
		private void scanFolder(File folder) {
			try {
				if (folder != null && folder.exists() && folder.isDirectory()) {
					File[] listFiles = folder.listFiles();
					if (listFiles != null) {
						try {
							for (File file: listFiles) {
								if (file.isFile() && file.getName().equalsIgnoreCase(".nomedia")) {
									return;
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
						try {
							for (File file: listFiles) {
								if (file.isFile() && OpenFolder.isMusic(file.getName())) {
									arrayPathSD.add(file.getAbsolutePath());
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
						try {
							for (File file: listFiles) {
								if (file.isDirectory()) {
									scanFolder(file);
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public static class AsyncTaskImageLoadOfNetOne extends AsyncTask<Integer, Void, String> {

		Context ctx;
		int position = -1;
		boolean forced = false;

		public AsyncTaskImageLoadOfNetOne(Context context, boolean b) {
			setLog("PlayerDreams::Load", "AsyncTaskImageLoadOfNetOne");
			this.ctx = context;
			forced = b;
		}

		protected void onPreExecute() {
			// Set before the background work and cleared in onPostExecute whatever the result, so
			// it marks a lookup in progress.
			boolTurnImageLoadOfNetOne = true;
		}

		protected String doInBackground(Integer... pos) {
			try {
				Thread.currentThread().setName("AsyncTaskImageLoadOfNetOne");
			} catch (Throwable e) {
			}
			try {
				if (getWriteSDCard() == true && ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0 && pos != null && pos.length > 0 && pos[0] < ServiceMainPlayer.rowMainList.size()) {
					position = pos[0];
					try {
						if (position >= 0 && ServiceMainPlayer.rowMainList != null && position < ServiceMainPlayer.rowMainList.size()) {
							File imgF = new File(getCacheForAbsolutePuth(ServiceMainPlayer.rowMainList.get(position).absolutePath));
							File imgS = new File(getCacheSmallForAbsolutePuth(ServiceMainPlayer.rowMainList.get(position).absolutePath));
							// An existing cached image is reused unless the caller forced a
							// reload.
							if (imgF.exists() && forced == false) {
								return imgF.getAbsolutePath();
							}
							String name = ServiceMainPlayer.rowMainList.get(position).getName();
							int lastIndexPoint = name.lastIndexOf(".");
							// Strips the extension from the file name; a name starting with a dot
							// keeps it.
							if (lastIndexPoint > 0 && lastIndexPoint < name.length()) {
								name = new String(name.substring(0, lastIndexPoint));
							}
							// Built from artist, then title while under 35 characters, then file
							// name while still under 35. Artist "Abc" and title "Song" give " Abc
							// Song name" before cleaning.
							String searchName = "";
							if (ServiceMainPlayer.rowMainList.get(position).getTagArtist().length() > 0) {
								searchName += " " + ServiceMainPlayer.rowMainList.get(position).getTagArtist();
							}
							if (searchName.length() < 35 && ServiceMainPlayer.rowMainList.get(position).getTagName().length() > 0) {
								searchName += " " + ServiceMainPlayer.rowMainList.get(position).getTagName();
							}
							if (searchName.length() < 35) {
								searchName += " " + name;
							}
							// Fallback query taken from the file name alone, used when the first
							// search finds nothing.
							String searchName2 = new String(name);
							searchName2 = searchName2.replace("_", " ");
							searchName2 = searchName2.replace("-", " ");
							searchName2 = searchName2.replace(".", " ");
							searchName2 = searchName2.replace(",", " ");
							searchName2 = searchName2.replace("'", " ");
							searchName2 = searchName2.replace("\"", " ");
							searchName2 = searchName2.replace(".mp3", "");

							searchName = searchName.replace(".mp3", "");
							searchName = searchName.replace("_", " ");
							searchName = searchName.replace("-", " ");
							searchName = searchName.replace(".", " ");
							searchName = searchName.replace(",", " ");
							searchName = searchName.replace("'", " ");
							searchName = searchName.replace("\"", " ");
							searchName = searchName.replace("unknown", " ");
							searchName = searchName.replace("Unknown", " ");
							searchName = searchName.replace("UNKNOWN", " ");
							// Each run of whitespace becomes a single "+" so the query fits in the
							// URL, e.g. " Abc  Song" becomes "+Abc+Song".
							searchName = searchName.replaceAll("\\s+", "+");
							searchName = Function.getRusToInternet(searchName);

							List<String[]> imageList = new ArrayList();
							try {
								List<String[]> imageList1 = null;

								String html = "";
								html = ImageManualLoad.getSourceCode("http://zaycev.net/search.html?query_search=" + searchName);
								if (html != null && html.length() > 0) {
									imageList = ImageManualLoad.parceSearhImageZ1(html, false);
									if (imageList.size() == 0) {
										imageList1 = ImageManualLoad.parceSearhImageZ2(html);
										if (imageList1 != null && imageList1.size() > 0) {
											for (int i = 0; i < imageList1.size(); i++) {
												imageList.add(imageList1.get(i));
											}
										}
									}
								}
								// retry with the plain file name
								if (imageList == null || imageList.size() == 0) {
									html = ImageManualLoad.getSourceCode("http://zaycev.net/search.html?query_search=" + searchName2);
									if (html != null && html.length() > 0) {
										imageList = ImageManualLoad.parceSearhImageZ1(html, false);
										if (imageList == null || imageList.size() == 0) {
											imageList1 = ImageManualLoad.parceSearhImageZ2(html);
											if (imageList1 != null && imageList1.size() > 0) {
												for (int i = 0; i < imageList1.size(); i++) {
													imageList.add(imageList1.get(i));
												}
											}
										}
									}
								}
								if (imageList != null && imageList.size() > 0) {
									// Only the first result is used; column 1 holds the image
									// address.
									URL ulrn = new URL(imageList.get(0)[1]);
									InputStream is = ulrn.openStream();
									if (imgF.exists()) {
										imgF.delete();
									}
									imgF.createNewFile();
									// The small cached image is deleted so that it no longer
									// matches the new full image; onPostExecute also clears its
									// path.
									if (imgS.exists()) {
										imgS.delete();
									}
									// Writing happens only if the new file was actually created.
									if (imgF.exists()) {
										FileOutputStream fos = new FileOutputStream(imgF);
										try {
											byte[] content = null;
											int i = 0;
											content = new byte[1024 * 10];
											// Bytes are read one at a time into a 10,240-byte
											// buffer. A full buffer is written and replaced, and
											// the partial tail is written after the stream ends.
											for (int r = -1; (r = is.read()) != -1; ) {
												content[i] = (byte) r;
												i++;
												if (i >= 1024 * 10) {
													fos.write(content);
													i = 0;
													content = new byte[1024 * 10];
												}
											}
											if (i > 0) {
												fos.write(content, 0, i);
											}
											if (is != null) {
												is.close();
											}
											fos.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
										return imgF.getAbsolutePath();
									}
								}
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String path) {
			try {
				// The position is checked again because the main list may have changed while the
				// download ran.
				if (path != null && path.length() > 0 && position >= 0 && ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0 && position < ServiceMainPlayer.rowMainList.size()) {
					ServiceMainPlayer.rowMainList.get(position).setCache(path);
					ServiceMainPlayer.rowMainList.get(position).setCacheSmall("");
					ServiceMainPlayer.rowMainList.get(position).setIsTAG(false);
					updateAdapter();
					updateWidget(ctx, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolTurnImageLoadOfNetOne = false;
		}
	}
}
