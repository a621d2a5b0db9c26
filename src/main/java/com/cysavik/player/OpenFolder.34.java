package com.cysavik.player;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 *  Открытие папки
 */
public class OpenFolder extends Activity {
	/**
	 * Shared by both tasks. Rows are appended only on the UI thread, in onProgressUpdate and
	 * onPostExecute.
	 */
	public static ArrayList<RowArtist> rowArtist;
    private static int CODE_ARTIST_GROUP = 1;
	public AdapterForArtist adapterArtist;
	public AdapterForArtistList adapterArtistList;
    private RelativeLayout mainLayout;
    /**
     * Set to true in onPreExecute and back to false in onPostExecute.
     */
    boolean boolStopAsyncRowArtist = false;

    /**
     * Builds the folder or artist rows from the mediafiles table in the background and hands them
     * to rowArtist in batches.
     */
    private class asyncRowArtist extends AsyncTask<Integer, Boolean, String> {
        final ArrayList<RowArtist> rowArtistTen = new ArrayList<RowArtist>();
        final ArrayList<RowArtist> rowArtistAll = new ArrayList<RowArtist>();
        Context context;
        ProgressBar barCircle;

        public asyncRowArtist(Context _context) {
            Load.setLog("PlayerDreams::OpenFldr", "asyncRowArtist");
            context = _context;
        }

        @Override
        protected void onPreExecute() {
            boolStopAsyncRowArtist = true;
            try {
                if (getInstance() != null) {
                    try {
                        // The spinner is a square one sixth of DISPLAY_MAIN_MAX. A failure to add
                        // it is ignored and loading still goes on.
                        int SMALL_MAIN = Load.DISPLAY_MAIN_MAX / 6;
                        barCircle = new ProgressBar(context);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SMALL_MAIN, SMALL_MAIN);
                        layoutParams.width = SMALL_MAIN;
                        layoutParams.height = SMALL_MAIN;
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        barCircle.setLayoutParams(layoutParams);
                        getInstance().mainLayout.addView(barCircle);
                    } catch (Exception ignore) {}
                }
            } catch (Throwable ignore) {ignore.printStackTrace();}
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            try {Thread.currentThread().setName("asyncRowArtist");} catch (Throwable e) {e.printStackTrace();}
            DBMediaFiles dbMediaFiles = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                try {
                    dbMediaFiles = new DBMediaFiles(context);
                    db = dbMediaFiles.getReadableDatabase();

                    String selection = getSelectForSongFilter(context);

                    String ORDER_BY = "artist";
                    String[] columns = new String[] { "artist", "parent", "path"};
                    // When CODE_ARTIST_GROUP is 1, rows are grouped and sorted by parent folder
                    // name. Otherwise they are grouped and sorted by artist.
                    if (CODE_ARTIST_GROUP == 1){
                        ORDER_BY = "parentname";
                        columns = new String[] { "parentname", "parent", "path"};
                    }

                    // Запрос
                    ArrayList<String[]> musicList = new ArrayList<String[]>();
                    ArrayList<String> tmpFilesPath = new ArrayList<String>();
                    cursor = db.query(
                            false,
                            "mediafiles",
                            columns,
                            selection, null, null, null,
                            ORDER_BY,
                            null);

                    if ( cursor!=null && cursor.getCount()>0) {
                        File tmpFile_1 = null;
                        boolean isPlus = false;
                        while (cursor.moveToNext()) {
                            try {
                                // Non-music paths are skipped before the dedupe step, so they
                                // never enter tmpFilesPath.
                                if (!isMusic(cursor.getString(cursor.getColumnIndex("path")))) {
                                    continue;
                                }

                                //список для подсчета кол-ва файлов в списке
                                isPlus = false;
                                // Case-insensitive linear scan, so the same path met twice in the
                                // query is counted once. Only music files reach this list.
                                if (tmpFilesPath.size()>0) {
                                    isPlus = true;
                                    for (int i=0; i<tmpFilesPath.size(); i++) {
                                        try {
                                            if (tmpFilesPath.get(i).equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("path")))) {
                                                isPlus = false;
                                                break;
                                            }
                                        } catch (Throwable ex) {
                                        }
                                    }
                                }  else {
                                    isPlus = true;
                                }
                                if (isPlus) {
                                    tmpFilesPath.add(cursor.getString(cursor.getColumnIndex("path")));

                                    //к-во, имя, путь родителя
                                    for (int i=0; i<musicList.size(); i++) {
                                        try {
                                            if (CODE_ARTIST_GROUP == 1){
                                                if (musicList.get(i)[1].equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("parentname")))) {
                                                    try {tmpFile_1 = new File(cursor.getString(cursor.getColumnIndex("path")));} catch (Exception ignore){}
                                                    if (tmpFile_1!=null && tmpFile_1.exists()) {
                                                        isPlus = false;
                                                        // The count column is kept as text, so it is parsed,
                                                        // incremented and written back. A matching row whose
                                                        // file is missing is not counted here and is not
                                                        // added below, although its path stays in
                                                        // tmpFilesPath.
                                                        musicList.get(i)[0] = String.valueOf( Integer.valueOf(musicList.get(i)[0])+1);
                                                        break;
                                                    }
                                                }
                                            } else {
                                                if (musicList.get(i)[1].equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("artist")))) {
                                                    try {tmpFile_1 = new File(cursor.getString(cursor.getColumnIndex("path")));} catch (Exception ignore){}
                                                    if (tmpFile_1!=null && tmpFile_1.exists()) {
                                                        isPlus = false;
                                                        musicList.get(i)[0] = String.valueOf( Integer.valueOf(musicList.get(i)[0])+1);
                                                        break;
                                                    }
                                                }
                                            }
                                        } catch (Throwable ex) {
                                        }
                                    }
                                }

                                // Opens a new group with count 1. Entries are {count, name, parent
                                // path}.
                                if (isPlus) {
                                    try {tmpFile_1 = new File(cursor.getString(cursor.getColumnIndex("path")));} catch (Exception ignore){}
                                    if (tmpFile_1!=null && tmpFile_1.exists()) {
                                        //1, имя, путь родителя
                                        //0 - это артист, 1 - это папка
                                        if (CODE_ARTIST_GROUP == 1){
                                            musicList.add(new String[] { "1",cursor.getString(cursor.getColumnIndex("parentname")), cursor.getString(cursor.getColumnIndex("parent"))});
                                        } else {
                                            musicList.add(new String[] { "1",cursor.getString(cursor.getColumnIndex("artist")), cursor.getString(cursor.getColumnIndex("parent"))});
                                        }
                                    }
                                }
                                tmpFile_1 = null;
                            } catch (Exception ex) {
                            }
                        }
                    }
                    if (musicList.size()>0) {
                        RowArtist row;
                        for (int i=0; i<musicList.size(); i++) {
                            try {
                                row = new RowArtist(Integer.valueOf(musicList.get(i)[0]), musicList.get(i)[1], musicList.get(i)[2], false);
                                // Rows with an empty or null name are dropped.
                                if (row.getName()!=null && row.getName().length()>0) {
                                    rowArtistTen.add(row);
                                    rowArtistAll.add(row);
                                    // Once more than 7 rows are pending, a progress update moves
                                    // all but the last 2 into rowArtist. Whatever is left is moved
                                    // in onPostExecute.
                                    if (rowArtistTen.size()>7) {
                                        publishProgress(false);
                                    }
                                }
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ex) {
                }
                // Closing runs in reverse order of opening, and it also runs after a failed query,
                // because the inner catch swallows the error.
                try { if (cursor!=null) {cursor.close();}} catch (Exception ignore) { }
                try  { if (db!=null) {db.close();}} catch (Exception ignore) { }
                try  { if (dbMediaFiles!=null) {dbMediaFiles.close();}} catch (Exception ignore) { }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... progress) {
            try {
                if ( rowArtistTen!=null && rowArtistTen.size()>2) {
                    if (rowArtist==null) {
                    	rowArtist = new ArrayList<RowArtist>();
                    }
                    // Two rows are kept back and are flushed by onPostExecute.
                    while (rowArtistTen.size()>2) {
                        try {
                            rowArtist.add(rowArtistTen.get(0));
                            rowArtistTen.remove(0);
                        } catch (Exception ignore) {}
                    }
                    if (adapterArtist!=null) {
                        adapterArtist.notifyDataSetChanged();
                    }
                    if (adapterArtistList!=null) {
                        adapterArtistList.notifyDataSetChanged();
                    }
                }
                // The spinner is removed on the first batch, so the list shows while the rest is
                // still loading.
                if (barCircle != null && getInstance() != null) {
                    getInstance().mainLayout.removeView(barCircle);
                }
            } catch (Exception ignore) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                boolStopAsyncRowArtist = false;
                // Moves the remaining rows, refreshes both adapters and updates the count, whether
                // or not any progress was published.
                if ( rowArtistTen!=null && rowArtistTen.size()>0) {
                    if ( rowArtistTen!=null && rowArtistTen.size()>0) {
                        if (rowArtist==null) {
                        	rowArtist = new ArrayList<RowArtist>();
                        }
                        while (rowArtistTen.size()>0) {
                            try {
                                rowArtist.add(rowArtistTen.get(0));
                                rowArtistTen.remove(0);
                            } catch (Exception ignore) {}
                        }
                        if (adapterArtist!=null) {
                            adapterArtist.notifyDataSetChanged();
                        }
                        if (adapterArtistList!=null) {
                            adapterArtistList.notifyDataSetChanged();
                        }
                    }
                }
                setArtistCount();

                if (barCircle != null && getInstance() != null) {
                    getInstance().mainLayout.removeView(barCircle);
                }
                Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::17");
                Load.startGC();
                if (Load.prefGlobalShowImage) {
                    // Art loading starts only after the full list is in rowArtist, because that
                    // task walks rowArtist by index.
                    new asyncRowArtistArt(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fills each row's cache path, either from an existing file or by cropping album art from the
     * media store into a square JPEG.
     */
    private class asyncRowArtistArt extends AsyncTask<Boolean, Boolean, Boolean> {
        int iUpdate = 0;
        Context context;
        public asyncRowArtistArt(Context _context) {
            Load.setLog("PlayerDreams::OpenFldr", "asyncRowArtistArt");
            context = _context;
        }
        @Override
        protected Boolean doInBackground(Boolean... arg0) {
            try {Thread.currentThread().setName("asyncRowArtistArt");} catch (Throwable e) {e.printStackTrace();}
            try {
                if ( rowArtist!=null && rowArtist.size()>0) {
                    Cursor cursor = null;
                    for (int i=0; i<rowArtist.size(); i++) {
                        // Checked on every row so that leaving the folder can stop the loop early.
                        if (Load.isStopAsyncFolder) {return null;}
                        // rowArtist is static and can be replaced or shrunk during the loop, so it
                        // is checked again on each pass.
                        if (rowArtist==null) {
                            return null;
                        }
                        if (i>=rowArtist.size()) {
                            return null;
                        }
                        File fileIm=null;
                        if ( rowArtist.get(i).getName()!=null && rowArtist.get(i).getName().length()>0){
                            fileIm = new File(Load.getCacheForAbsolutePuth(rowArtist.get(i).getName()));
                        }
                        // A cached image is reused without querying the media store.
                        if (fileIm!=null && fileIm.exists()){
                            //есть в кэше
                            rowArtist.get(i).setCache(fileIm.getAbsolutePath());
                            publishProgress();
                        } else {
                            //нет - читаем новые
                            String whereClause = "artist_id="+String.valueOf(rowArtist.get(i).getID());
                            try{
                                ContentResolver musicResolver = context.getContentResolver();
                                cursor = musicResolver.query(android.provider.MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, whereClause, null, null);
                                if(cursor!=null && cursor.getCount()>0){
                                    while (cursor.moveToNext()) {
                                        // The art URI is keyed by the album _ID from the Albums
                                        // cursor, not by the artist.
                                        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                                        ContentResolver mCR = OpenFolder.this.getContentResolver();
                                        Uri mUri = uri;
                                        InputStream in;
                                        int DISPLAY_MAIN_MIN = Load.DISPLAY_MAIN_MIN;

                                        try {
                                            in = mCR.openInputStream(mUri);
                                            if (in!=null){
                                                //перебираем размер файла
                                                int scale = 1;

                                                BitmapFactory.Options options = new BitmapFactory.Options();
                                                // The bounds pass reads only the size, and b stays
                                                // null. The stream is consumed, which is why it is
                                                // reopened before the real decode.
                                                options.inJustDecodeBounds = true;
                                                Bitmap b = BitmapFactory.decodeStream(in, null, options);
                                                // Doubles the sample size until both sides drop
                                                // below the display size. Example: with outWidth
                                                // 1200 and DISPLAY_MAIN_WIDTH 480, the scale goes 1,
                                                // 2, 4 and stops at 300. The non-short-circuit |
                                                // evaluates both sides, which gives the same result
                                                // here.
                                                while (
                                                        (options.outWidth/scale>=Load.DISPLAY_MAIN_WIDTH) |
                                                                (options.outHeight/scale>=Load.DISPLAY_MAIN_HEIGHT)
                                                        ) {
                                                    scale*=2;
                                                }

                                                //Поехали читать заново
                                                options.inJustDecodeBounds = false;
                                                options.inSampleSize = scale;
                                                options.inPurgeable = true;
                                                // W and H come from the bounds pass, so they are the
                                                // full source size, not the subsampled size. The
                                                // scaled bitmap below is sized from them.
                                                int W = options.outWidth;
                                                int H = options.outHeight;
                                                int margin_left = 0, margin_top = 0;
                                                if (W>DISPLAY_MAIN_MIN) {
                                                    // Integer math works in hundredths of the ratio.
                                                    // Example with W=600, H=400, DISPLAY_MAIN_MIN=200: H
                                                    // becomes 40000/300=133 and W becomes 200. The H<MIN
                                                    // step then gives W=20000/66=303 and H=200, so the
                                                    // short side always ends at DISPLAY_MAIN_MIN.
                                                    H = H * 100 / ((W*100)/DISPLAY_MAIN_MIN);
                                                    W = DISPLAY_MAIN_MIN;
                                                }
                                                if (H>DISPLAY_MAIN_MIN) {
                                                    W = W * 100 / ((H*100)/DISPLAY_MAIN_MIN);
                                                    H = DISPLAY_MAIN_MIN;
                                                }
                                                // These two steps enlarge a small side up to
                                                // DISPLAY_MAIN_MIN. If W*100 is below
                                                // DISPLAY_MAIN_MIN, the divisor is zero and the
                                                // ArithmeticException is caught below, so this album
                                                // produces no image.
                                                if (W<DISPLAY_MAIN_MIN) {
                                                    H = H * 100 / ((W*100)/DISPLAY_MAIN_MIN);
                                                    W = DISPLAY_MAIN_MIN;
                                                }
                                                if (H<DISPLAY_MAIN_MIN) {
                                                    W = W * 100 / ((H*100)/DISPLAY_MAIN_MIN);
                                                    H = DISPLAY_MAIN_MIN;
                                                }
                                                // размеры обрезанной картинки
                                                int WIDTH = W, HEIGHT = H;
                                                // Centre crop of the long side. In the example
                                                // above, margin_left=(303-200)/2=51, and the window
                                                // 51..251 lies inside the width 303. WIDTH becomes
                                                // DISPLAY_MAIN_MIN only when the margin is not
                                                // negative.
                                                if (W>DISPLAY_MAIN_MIN) {
                                                    margin_left = W-DISPLAY_MAIN_MIN;
                                                    margin_left = margin_left/2;
                                                    // Pulls the window back so
                                                    // margin_left+DISPLAY_MAIN_MIN never passes W.
                                                    if (margin_left+DISPLAY_MAIN_MIN>W) {margin_left = margin_left-((margin_left+DISPLAY_MAIN_MIN)-W);}
                                                    if (margin_left<0) { margin_left=0; } else { WIDTH = DISPLAY_MAIN_MIN; }
                                                }
                                                if (H>DISPLAY_MAIN_MIN) {
                                                    margin_top = H-DISPLAY_MAIN_MIN;
                                                    margin_top = margin_top/2;
                                                    if (margin_top+DISPLAY_MAIN_MIN>H) {margin_top = margin_top-((margin_top+DISPLAY_MAIN_MIN)-H);}
                                                    if (margin_top<0) { margin_top=0; } else { HEIGHT = DISPLAY_MAIN_MIN; }
                                                }

                                                try {
                                                    // The cache file is created before decoding. The
                                                    // path is stored on the row only after the JPEG
                                                    // compress call returns without error.
                                                    FileOutputStream stream2 = new FileOutputStream(fileIm);
                                                    // поток уже прочитан при определении размеров, открываем заново
                                                    in.close();
                                                    in = mCR.openInputStream(mUri);
                                                    b = BitmapFactory.decodeStream(in,null, options);
                                                    //растягиваем
                                                    Bitmap bScal = Bitmap.createScaledBitmap(b, W, H, false);
                                                    if (bScal!=null) {
                                                        //обрезаем
                                                        Bitmap bScalCut = Bitmap.createBitmap(bScal, margin_left, margin_top, WIDTH, HEIGHT);

                                                        if (bScalCut!=null) {
                                                            //сохраняем готовый файл
                                                            try {
                                                                bScalCut.compress(Bitmap.CompressFormat.JPEG, 90, stream2);
                                                                rowArtist.get(i).setCache(fileIm.getAbsolutePath());
                                                            } catch (Exception ignore) {}
                                                        }
                                                    }

                                                } catch (Exception ignore) {
                                                }
                                                Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::18");
                                                Load.startGC();
                                                // After the first album whose art stream opened, the
                                                // cursor jumps to the end, so each row gets at most
                                                // one image.
                                                cursor.moveToLast();
                                                publishProgress();
                                            }
                                        } catch (Exception ex) {ex.printStackTrace();}
                                        catch (OutOfMemoryError ex) {
                                            ex.printStackTrace();
                                            Load.toatsOutOfMemory(context);
                                            return null;
                                        }
                                    }
                                }
                            } catch (Exception ex){
                                // The cursor is nulled after closing so the close after the loop
                                // does not run on it again.
                                if (cursor!=null) { cursor.close(); cursor=null;}
                            }
                        }
                    }
                    if (cursor!=null) { cursor.close(); }
                }
            } catch (Exception ex) {ex.printStackTrace();}
            return null;
        }
        @Override
        protected void onProgressUpdate(Boolean... progress) {
            // Adapters are refreshed on every 10th image only. onPostExecute does a final refresh
            // for the remainder.
            iUpdate++;
            if (iUpdate>=10) {
                iUpdate=0;
                OpenFolder.this.notifyadapterArtistPost(-1);
            }
        }
        @Override
        protected void onPostExecute(Boolean result) {
            OpenFolder.this.notifyadapterArtistPost(-1);
            // The Wi-Fi check runs only when all four settings are on.
            if (Load.prefGlobalShowImage & Load.prefImageLoadOfNet & Load.prefUseNet & Load.prefUseNetOnliWiFi) {
                Load.isConnectedWiFi(context);
            }
            Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::19");
            Load.startGC();
        }
    }
    /**
     * адаптер для папок
     */
    public class AdapterForFolder extends BaseAdapter {
        private final int ID_CHECKED;
        private final int ID_NAME_DOP;
        private final int ID_NAME;
        private final int ID_TYPE;
        private int scrollState = 0;
    }
}
