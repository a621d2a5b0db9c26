package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import java.io.File;
import java.util.ArrayList;

public class OpenFolder extends Activity {

    /**
     * Filled only from onProgressUpdate and onPostExecute, which run on the UI thread.
     */
    public static ArrayList<RowAlbum> rowAlbum;

    private RelativeLayout mainLayout;

    boolean boolStopAsyncRowAlbum;

    /**
     * Loads the album list from the media database in the background and feeds it to the shared
     * static list in batches, showing a spinner until the first batch or the end.
     */
    private class asyncRowAlbum extends AsyncTask<Integer, Boolean, String> {

        final ArrayList<RowAlbum> rowAlbumTen = new ArrayList<RowAlbum>();
        final ArrayList<RowAlbum> rowAlbumAll = new ArrayList<RowAlbum>();
        ProgressBar barCircle;
        Context context;

        public asyncRowAlbum (Context c) {
            super();
            Load.setLog("PlayerDreams::OpenFldr","asyncRowAlbum");
            context = c;
        }

        @Override
        protected void onPreExecute() {
            // Stays true while the load runs and is set back to false only in onPostExecute.
            boolStopAsyncRowAlbum = true;
            try {
                if (rowAlbum != null && rowAlbum.size() > 0) {
                    // The shared list is emptied before reloading so old albums are not mixed with
                    // the new ones.
                    rowAlbum.clear();
                }

                if (OpenFolder.getInstance() != null) {
                    try {
                        // The spinner is a square one sixth of DISPLAY_MAIN_MAX, for example 1920
                        // gives 320.
                        int progressBarSize = (int) Load.DISPLAY_MAIN_MAX / 6;
                        //создаем лейаут для прогресс бара
                        barCircle = new ProgressBar(context);
                        RelativeLayout.LayoutParams barCircleParam = new RelativeLayout.LayoutParams(progressBarSize, progressBarSize);

                        barCircleParam.width = progressBarSize;
                        barCircleParam.height = progressBarSize;
                        barCircleParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        barCircle.setLayoutParams(barCircleParam);
                        //в конце концов увидим его посреди экрана

                        OpenFolder.getInstance().mainLayout.addView(barCircle);
                    } catch (Exception ex) {
                    }
                }
            }
            catch (Throwable ex) {
                ex.printStackTrace();
            }
            return;
        }

        protected String doInBackground(Integer ... widget) {

            try {
                // Names the worker thread so it can be told apart in thread dumps.
                Thread.currentThread().setName("asyncRowAlbum");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }

            DBMediaFiles dbFilesHelper = null;
            SQLiteDatabase ldb = null;
            Cursor cursor = null;

            try {
                try {
                    dbFilesHelper = new DBMediaFiles(context);
                    ldb = dbFilesHelper.getReadableDatabase();
                    String select = getSelectForSongFilter(context);
                    // The artist filter is joined to the song filter with AND, and single quotes
                    // are doubled so a name like O'Neil stays one SQL string literal.
                    if (Load.FOLDER_FILTER_ALBUM_ARTIST.length() > 0) {
                        if (select.length() > 0) {
                            select += " AND ";
                        }
                        select += "artist='" + Load.FOLDER_FILTER_ALBUM_ARTIST.replace("'", "''") + "'";
                    }


                    String fields[] = new String[]{"album", "artist", "path"};
                    ArrayList<String[]> albumTmp = new ArrayList<String[]>();
                    ArrayList<String> pathTmp = new ArrayList<String>();

                    // Distinct rows of album, artist and path, sorted by artist then album, so
                    // each path normally arrives once before the loop below deduplicates it again
                    // without regard to case.
                    cursor = ldb.query(true, "mediafiles", fields, select, null, null, null, "artist,album", null);

                    if (cursor != null && cursor.getCount() > 0) {
                        boolean boolQuery = false;
                        File fileAsync = null;
                        while (cursor.moveToNext()) {
                            try {
                                // Rows whose album is empty or only spaces are left out of the
                                // album list.
                                if (cursor.getString(cursor.getColumnIndex("album")).replace(" ", "").length() > 0) {
                                    if (isMusic(cursor.getString(cursor.getColumnIndex("path")))) {
                                        // Paths already seen are skipped, compared ignoring case,
                                        // so one file is never counted twice for its album.
                                        if (pathTmp.size() > 0) {
                                            boolQuery = true;
                                            for (int i = 0; i < pathTmp.size(); i++) {
                                                try {
                                                    if (pathTmp.get(i).equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("path")))) {
                                                        boolQuery = false;
                                                        break;
                                                    }
                                                } catch (Throwable t) {
                                                }
                                            }
                                        } else {
                                            boolQuery = true;
                                        }

                                        if (boolQuery) {
                                            //к нему заталкиваем значения текущего трека
                                            pathTmp.add(cursor.getString(cursor.getColumnIndex("path")));
                                            //после чего начинаем в цикле сверять нет ли такой позиции во во внутреннем хранилище
                                            boolQuery = true;
                                            if (albumTmp.size() > 0) {
                                                for (int i = 0; i < albumTmp.size(); i++) {
                                                    try {
                                                        // Albums are keyed on album plus artist, both
                                                        // compared ignoring case, so the same album title
                                                        // under two artists stays as two rows.
                                                        if (albumTmp.get(i)[1].equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("album")))) {
                                                            if (albumTmp.get(i)[2].equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("artist")))) {
                                                                try {
                                                                    fileAsync = new File(cursor.getString(cursor.getColumnIndex("path")));
                                                                } catch (Exception ex) {
                                                                }
                                                                // A track raises the count only if its file is still
                                                                // on disk; an entry's slots are count as text, album
                                                                // name and artist.
                                                                if (fileAsync != null && fileAsync.exists()) {
                                                                    boolQuery = false;
                                                                    // The count is kept as a string, so it is parsed,
                                                                    // incremented and stored back, for example "4"
                                                                    // becomes "5".
                                                                    albumTmp.get(i)[0] = String.valueOf((Integer.valueOf(albumTmp.get(i)[0]) + 1));
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    } catch (Throwable t) {
                                                        t.printStackTrace();
                                                    }
                                                }
                                            } else {
                                                //если внутреннее хранилище пусто, то выполняем запрос
                                                boolQuery = true;
                                            }
                                            //если вся проверка прошла и мы точно убедились что такого трэка еще нет в коллекции, то продолжаем
                                            if (boolQuery) {
                                                try {
                                                    fileAsync = new File(cursor.getString(cursor.getColumnIndex("path")));
                                                } catch (Exception ex) {
                                                }
                                                if (fileAsync != null && fileAsync.exists()) {
                                                    String[] str = new String[3];
                                                    str[0] = "1";
                                                    str[1] = cursor.getString(cursor.getColumnIndex("album"));
                                                    str[2] = cursor.getString(cursor.getColumnIndex("artist"));
                                                    albumTmp.add(str);
                                                }
                                            }
                                        }
                                        // Cleared after every music row so a File from an earlier
                                        // row cannot pass the exists check when building the next
                                        // one throws.
                                        fileAsync = null;
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }

                    String strPath = "";

                    if (albumTmp.size() > 0) {
                        for (int i = 0; i < albumTmp.size(); i++) {
                            try {
                                RowAlbum rowTmp = new RowAlbum(Integer.valueOf(albumTmp.get(i)[0]), albumTmp.get(i)[1], albumTmp.get(i)[2], false);

                                // With images turned off, every row gets an empty cache path
                                // instead of a file lookup.
                                if (Load.prefGlobalShowImage == false) {
                                    rowTmp.setCache("");
                                }
                                else {
                                    //получаем по пути ссылки на изображения
                                    File fileAsync;
                                    if (rowTmp.getName() != null && rowTmp.getName().length() > 0) {
                                        // The cover cache key is album, then "%20", then artist,
                                        // for example album "Blue" by "Moon" gives "Blue%20Moon".
                                        strPath = rowTmp.getName();
                                        if (rowTmp.getArtist() != null) {
                                            strPath += "%20" + rowTmp.getArtist() ;
                                        }
                                        fileAsync = new File(Load.getCacheForAbsolutePuth(strPath));
                                    } else {
                                        fileAsync = null;
                                    }
                                    if (fileAsync != null && fileAsync.exists()) {
                                        rowTmp.setCache(fileAsync.getAbsolutePath());
                                    }
                                }

                                // Each row goes to both lists: the batch buffer is emptied by the
                                // UI, while the full list keeps every row.
                                rowAlbumTen.add(rowTmp);
                                rowAlbumAll.add(rowTmp);

                                // Rows are handed to the UI in batches; once more than 30 are
                                // buffered, each further row asks the UI thread to drain the
                                // buffer.
                                if (rowAlbumTen.size() > 30) {
                                    publishProgress(false);
                                }
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                    }
                }
                catch (Exception ex) {
                }
                // Cursor, database and helper are closed in that order, and this runs even when
                // the query step failed, because that failure is caught above.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ee) {
                    }
                }
                if (ldb != null) {
                    try {
                        ldb.close();
                    } catch (Exception ee) {
                    }
                }
                if (dbFilesHelper != null) {
                    try {
                        dbFilesHelper.close();
                    } catch (Exception ee) {
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... newArr) {
            try {
                if (rowAlbum == null) {
                    rowAlbum = new ArrayList<RowAlbum>();
                }

                if (rowAlbumTen != null && rowAlbumTen.size() > 0) {
                    if (rowAlbumTen != null && rowAlbumTen.size() > 0) {
                        while (rowAlbumTen.size() > 0) {
                            try {
                                // Rows are taken from the head of the buffer, so the shared list
                                // keeps the order in which the albums were built.
                                rowAlbum.add(rowAlbumTen.get(0));
                                rowAlbumTen.remove(0);
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                                break;
                            }
                        }
                        notifyadapterAlbomPost(-1);
                    }
                }

                // The first batch that reaches the UI also removes the spinner.
                if (barCircle != null) {
                    if (OpenFolder.getInstance() != null) {
                        OpenFolder.getInstance().mainLayout.removeView(barCircle);
                    }
                }
            } catch (Exception ex) {

            }
        }

        @Override
        protected void onPostExecute(String bitmap) {
            try {
                if (rowAlbum == null) {
                    rowAlbum = new ArrayList<RowAlbum>();
                }

                // Rows left in the buffer, at most one batch, are flushed here when the load ends.
                if (rowAlbumTen != null && rowAlbumTen.size() > 0) {
                    if (rowAlbum != null) {
                        if (rowAlbumTen != null && rowAlbumTen.size() > 0) {
                            while (rowAlbumTen.size() > 0) {
                                try {
                                    rowAlbum.add(rowAlbumTen.get(0));

                                    rowAlbumTen.remove(0);
                                } catch (Exception ex) {
                                }
                            }
                            notifyadapterAlbomPost(-1);
                        }
                    }
                }

                // Runs after the last flush so the count covers every loaded album.
                setAlbumCount();

                if (barCircle != null) {
                    if (OpenFolder.getInstance() != null) {
                        OpenFolder.getInstance().mainLayout.removeView(barCircle);
                    }
                }

                boolStopAsyncRowAlbum = false;
                if (Load.prefGlobalShowImage) {
                    if (Load.prefImageLoadOfNet & Load.prefUseNet) {
                        if (Load.prefUseNetOnliWiFi) {
                            if (Load.isConnectedWiFi(context) == false) {
                            }
                        }
                    }
                }
            } catch (Exception ex) {

                ex.printStackTrace();
            }

            Load.setLogGGC("PlayerDreams::OpenFldr","startGC::OpenFolder::22");
            Load.startGC();
        }
    }
}
