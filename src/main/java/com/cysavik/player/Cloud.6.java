package com.cysavik.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class Cloud extends Activity {
    public static MediaPlayer cloudMediaPlayer;
    static Handler hMPTest;
    static Runnable rMPTest;
    static File fileMainCache = new File(Load.getCloudCacheDirAbsolutePuth(), "main.dat");
    static int iNewSelect = -1;
    static String cloudUrlPlayNow = "";
    static boolean cloudBoolPrepareNow = false, cloudBoolDownloadNow = false, cloudBoolDownloadNowSuperEnd = false;
    static int cloudIDClosePlayNow = -1;
    /**
     * Step and pause added to the 100 KB base that decides when playback may start.
     */
    static int cloudIntPreLoadStepKb = 50, cloudIntPreLoadPauseKb = 0;
    static int cloudTotalKBReadNow = 0, cloudTotalBitReadNow = 0, cloudTotalBitConnectNow = 0;
    static double cloudTotalDurationNow = 0;
    public static int cloudActualPosition = -1;
    public static boolean isPlayOrPause = false;
    static String urlOfSuccesFullDownload = "";
    static int cloudIDForNowPlayUrl = 0;
    private static TextView txtTimeAll;
    private static TextView txtTimeAge;
    private static TextView txtBiteAll;
    private static TextView txtBiteAge;
    static int cloudFileCacheCounter = 0;
    public static AdapterForSong adapterSong;
    static int tmpTotalBitReadForDuration = 0;
    static long lEndStartMilSec = 0;
    public static ArrayList<RowCloud> rowCloud;
    static ArrayList<String[]> rowDownload = new ArrayList<>();
    private static SeekBar seekBar;
    /**
     * These equal the platform values MATCH_PARENT (-1) and WRAP_CONTENT (-2).
     */
    static int FP = -1, WC = -2;

    /**
     * Menu dialog for one row of rowCloud, selected by position.
     */
    public class DialogMore extends Dialog {
        int position;
        Context context;

        public DialogMore(Context context, int position) {
            super(context);
            this.context = context;
            this.position = position;
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);
            this.setLayoutMain();
            this.setContentView(layout0);
        }

        private ScrollView scroll;

        private LinearLayout layoutMain;
        private LinearLayout layout0;


        private final int ID_SCROLL = 701;
        private final int ID_LAYOUT_SCROLL = 702;
        private final int ID_LAYOUT_0 = 703;

        private void setLayoutMain() {

            //****************************
            // создаем контейнер для основного лайута
            //****************************
            layout0 = new LinearLayout(context);
            layout0.setId(ID_LAYOUT_0);
            layout0.setOrientation(LinearLayout.VERTICAL);
            layout0.setGravity(Gravity.TOP);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(FP, FP);
            // The dialog is 90% of the display width, for example 1080 - 108 = 972 px.
            titleParams.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
            layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
            layout0.setLayoutParams(titleParams);


            //****************************
            // создаем основного лайута
            //****************************
            layoutMain = new LinearLayout(context);
            layoutMain.setId(ID_LAYOUT_SCROLL);
            layoutMain.setOrientation(LinearLayout.VERTICAL);
            layoutMain.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(FP, FP);
            mainLayoutParams.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
            layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
            layoutMain.setLayoutParams(mainLayoutParams);

            //****************************
            // создаем скролл
            //****************************
            scroll = new ScrollView(context);
            scroll.setId(ID_SCROLL);
            LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(FP, WC);
            scrollParams.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
            scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
            scroll.setLayoutParams(scrollParams);
            scroll.addView(layoutMain);


            //****************************
            // заполняем пункты меню
            //****************************
            setDate();

            //****************************
            // заносим сформированно в основной лайут думалаге
            //****************************
            if (scroll != null) layout0.addView(scroll);

        }

        private void setDate() {
            // Any exception leaves the menu with only the items added so far.
            try {
                final String fURL = rowCloud.get(position).getAbsolutePath();
                final String fName = rowCloud.get(position).getName();
                final File fileComplite = rowCloud.get(position).getFileComplite();

                TextView tvDialogCloudSelectToDownload = newItemMenu(context.getString(R.string.dialogCloudSelectToDownload));
                tvDialogCloudSelectToDownload.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            downloadFile(position);
                        } catch (Exception e) {
                        }
                        dismiss();
                    }
                });
                // download via
                TextView tvDialogCloudSelectDownloadVia = newItemMenu("Download via");
                tvDialogCloudSelectDownloadVia.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            downloadVia(fURL);
                        } catch (Exception e) {
                        }
                        dismiss();
                    }
                });
                // share URL
                TextView tvDialogCloudSelectShareURL = newItemMenu("Share URL");
                tvDialogCloudSelectShareURL.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            shareURL(fURL, fName);
                        } catch (Exception e) {
                        }
                        dismiss();
                    }
                });
                // favorite
                TextView tvDialogCloudSelectToFavorite = newItemMenu(context.getString(R.string.dialogCloudSelectToFavorite));
                tvDialogCloudSelectToFavorite.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            setFavorite(fURL, fName);
                        } catch (Exception e) {
                        }
                        dismiss();
                    }
                });
                // delete favorite
                TextView tvDialogCloudDeleteToFavorite = newItemMenu(context.getString(R.string.dialogCloudDeleteToFavorite));
                tvDialogCloudDeleteToFavorite.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            deleteFavorite(fURL, fName);
                        } catch (Exception e) {
                        }
                        dismiss();
                    }
                });
                // save
                TextView tvDialogCloudSelectToSave = newItemMenu(context.getString(R.string.dialogCloudSelectToSave));
                tvDialogCloudSelectToSave.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            savePredownloadFile(position);
                        } catch (Exception e) {
                        }
                        dismiss();
                    }
                });
                // предварительно просматриваем есть ли загрузка данного файла, чтобы меню было адекватным
                boolean boolFileInDownload = false;
                try {
                    if (rowDownload != null && rowDownload.size() > 0) {
                        for (int j = 0; j < rowDownload.size(); j++) {
                            // Index 1 of each download entry holds the URL; an entry that is too
                            // short throws, and the file is then treated as not downloading.
                            if (rowDownload.get(j)[1].equals(fURL)) {
                                boolFileInDownload = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // cancel download
                TextView tvDialogCloudSelectToCancalDownload = newItemMenu(context.getString(R.string.dialogCloudSelectToCancalDownload));
                tvDialogCloudSelectToCancalDownload.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            deleteOneDownload(fURL, fName);
                        } catch (Exception e) {
                        }
                        dismiss();
                    }
                });
                // если файл существует, добавляем сейв, если загружается - отмену загрузки, иначе загрузку
                if (fileComplite != null && fileComplite.exists()) {
                    layoutMain.addView(tvDialogCloudSelectToSave);
                } else if (boolFileInDownload) {
                    layoutMain.addView(tvDialogCloudSelectToCancalDownload);
                } else {
                    layoutMain.addView(tvDialogCloudSelectToDownload);
                }
                // добавляем разделение и избранное только в случае, если есть адрес файла
                if (fURL.length() > 0) {
                    layoutMain.addView(newSeparator());
                    // When iNewSelect is 3 the menu offers removal from favorites instead of
                    // adding.
                    if (iNewSelect == 3) {
                        layoutMain.addView(tvDialogCloudDeleteToFavorite);
                    } else {
                        layoutMain.addView(tvDialogCloudSelectToFavorite);
                    }
                }
            } catch (Exception e) {
            }
        }

        private TextView newItemMenu(String newItemMenu) {

            TextView tv1 = new TextView(context);
            tv1.setText(newItemMenu);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
            tv1.setTextColor(Color.BLACK);
            tv1.setGravity(android.view.Gravity.CENTER);


            //установка параметров раскладке
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(FP, WC);
            // Half the standard text size above and below each item.
            titleParams.setMargins(0, Load.TEXT_STANDART_PX / 2, 0, Load.TEXT_STANDART_PX / 2);
            tv1.setLayoutParams(titleParams);
            return tv1;
        }

        private LinearLayout newSeparator() {
            LinearLayout tvLinear = new LinearLayout(context);
            tvLinear.setBackgroundResource(R.drawable.border_for_spector);

            //установка параметров раскладке
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(FP, 3);
            titleParams.height = 3;
            tvLinear.setLayoutParams(titleParams);
            return tvLinear;
        }
    }

    /**
     * Downloads urlFile into a cache file while playback starts on the partly written file; a task
     * stops as soon as a newer one cancels it.
     */
    static public class playNewUrlAsuncTask extends AsyncTask<Boolean, String, Boolean> {
        Context context;
        String urlName, urlFile;
        int id;
        boolean isComplite = false;
        File cloudFileMainCache;

        public playNewUrlAsuncTask(Context context, String urlName, String urlFile, int id) {
            this.context = context;
            this.urlName = urlName;
            this.urlFile = urlFile;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the download. The shared cache file is replaced by a
            // per-URL file, which also moves the folder that deleteOldFilesAsuncTask cleans.
            fileMainCache = cloudFileMainCache = new File(getPathFileNameFromMp3(urlName));
            // All shared playback and progress state is reset here so the new task starts from
            // zero counters.
            cloudBoolPrepareNow = true;
            cloudBoolDownloadNow = true;
            cloudBoolDownloadNowSuperEnd = true;
            cloudUrlPlayNow = urlFile;
            cloudIntPreLoadStepKb = 50;
            cloudTotalKBReadNow = 0;
            cloudFileCacheCounter = 0;
            cloudTotalBitConnectNow = 0;
            cloudTotalBitReadNow = 0;
            cloudTotalDurationNow = 0f;
            tmpTotalBitReadForDuration = 0;
            cloudIntPreLoadPauseKb = 0;
            lEndStartMilSec = 0;
            urlOfSuccesFullDownload = "";
            isPlayOrPause = true;

            if (txtBiteAge != null) txtBiteAge.setText("");
            if (txtBiteAll != null) txtBiteAll.setText("");
            if (txtTimeAge != null) txtTimeAge.setText("");
            if (txtTimeAll != null) txtTimeAll.setText("");
            try {
                // The previous monitor callback is removed before a new one is started by
                // handlerMPTest below.
                if (hMPTest != null && rMPTest != null) hMPTest.removeCallbacks(rMPTest);
            } catch (Exception e) {
            }
            hMPTest = null;
            rMPTest = null;

            try {
                if (cloudMediaPlayer != null) {
                    // The previous player is stopped before the reference is dropped.
                    pubStopPlaying(context);
                    cloudMediaPlayer = null;
                }
            } catch (Exception e) {
            }

            try {
                adapterSong.notifyDataSetChanged();
            } catch (Exception e) {
            }
            handlerMPTest(context, fileMainCache);

            try {
                if (seekBar != null) {
                    seekBar.setProgress(0);
                    seekBar.setSecondaryProgress(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // set the player notification
            try {
                setNotificationPlayer(context);
            } catch (Exception e) {
            }

        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try { Thread.currentThread().setName("playNewUrlAsuncTask"); } catch (Throwable t) { }
            // Each new task carries a larger id, and raising cloudIDClosePlayNow to this id or
            // above cancels it; this check skips the connection entirely when the task was
            // cancelled before it started.
            if (cloudIDClosePlayNow >= id) return null;
            try {
                URL url = new URL(urlFile);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(15000);
                // Connect within 15 s; a single read may block for up to 1200000 ms, which is 20
                // minutes.
                connection.setReadTimeout(1200000);
                connection.connect();
                try {
                    // HttpURLConnection reports -1 when the length is unknown; the catch only
                    // covers exceptions, and the later retry runs only while the value is 0.
                    cloudTotalBitConnectNow = connection.getContentLength();
                } catch (Exception e) {
                    cloudTotalBitConnectNow = 0;
                }
                // create a BufferedInputStream
                InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                try {
                    // The old cache file is removed and recreated so each download starts with an
                    // empty file.
                    if (cloudFileMainCache.exists()) cloudFileMainCache.delete();
                } catch (Exception e) {
                }
                cloudFileMainCache.createNewFile();
                // create a OutputStream
                FileOutputStream outStream = new FileOutputStream(cloudFileMainCache);
                // Checked again after the cache file is opened, so a cancel during connecting also
                // removes the empty file.
                if (cloudIDClosePlayNow >= id) {
                    input.close();
                    outStream.close();
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (cloudFileMainCache.exists()) cloudFileMainCache.delete();
                    } catch (Exception e) {
                    }
                    return null;
                }
                // start write stream in file
                try {

                    byte data[] = new byte[8192];
                    int count;

                    while (true) {
                        // читаем строго по одному пакету
                        int b = 0;
                        // The stream is read one byte at a time so that every packet except the
                        // last is filled to exactly 8192 bytes; the counters below rely on that
                        // full size.
                        for (count = 0; count < 8192; count++) {
                            b = input.read();
                            if (b != -1) data[count] = (byte) b;
                            else break;
                        }

                        // конец потока: дописываем последний неполный пакет
                        if (b == -1) {
                            if (count > 0 && cloudIDClosePlayNow < id) {
                                // Only the task whose id is the current one may clear the shared
                                // download flag, so a stale task cannot change the state of a
                                // newer one.
                                if (cloudIDForNowPlayUrl == id)
                                    cloudBoolDownloadNow = false;
                                outStream.write(data, 0, count);
                                // On completion the byte count used for duration becomes the full
                                // content length.
                                tmpTotalBitReadForDuration = cloudTotalBitConnectNow;
                                urlOfSuccesFullDownload = urlFile;
                                isComplite = true;
                                lEndStartMilSec = 0;
                                publishProgress();
                            }
                            break;
                        }

                        // делаем проверку, если загрузка отменена, то прекращаем и удаляем файл
                        if (cloudIDClosePlayNow >= id) {
                            input.close();
                            outStream.close();
                            try {
                                connection.disconnect();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (cloudFileMainCache.exists()) cloudFileMainCache.delete();
                            } catch (Exception e) {
                            }
                            return null;
                        }

                        // заполняем файл строго по одному пакету
                        outStream.write(data);
                        data = new byte[8192];
                        cloudTotalBitReadNow += 8192;
                        // Kilobytes here are counted per 1000 bytes, not 1024.
                        cloudTotalKBReadNow = cloudTotalBitReadNow / 1000;
                        // Playback preparation is signalled once more than 100 + pause + step KB
                        // has arrived; with step 50 and pause 0 that is more than 150 KB, reached
                        // after the 19th packet (19 * 8192 = 155648 bytes, 155 KB), since 18
                        // packets give only 147 KB.
                        if (cloudBoolPrepareNow) if (cloudTotalKBReadNow > 100 + cloudIntPreLoadPauseKb + cloudIntPreLoadStepKb) {
                            tmpTotalBitReadForDuration = cloudTotalBitReadNow;
                            try {
                                if (cloudTotalBitConnectNow == 0)
                                    cloudTotalBitConnectNow = connection.getContentLength();
                            } catch (Exception e) {
                                cloudTotalBitConnectNow = 0;
                            }
                            publishProgress();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // close file and connection
                input.close();
                outStream.close();
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            try {
                // Only the current task ends the preparing phase; the player is started on every
                // progress call.
                if (cloudIDForNowPlayUrl == id) cloudBoolPrepareNow = false;
                startCloudMediaPlayer(context);
                // обновляем список
                try {
                    adapterSong.notifyDataSetChanged();
                } catch (Exception e) {
                }
                setAutoStatusPlayButton(context);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // State is updated only if this task is still the current one; a finished old task
                // leaves it alone.
                if (cloudIDForNowPlayUrl == id) {
                    cloudBoolDownloadNowSuperEnd = false;
                    cloudBoolDownloadNow = false;
                    // The completed file is attached to the row at cloudActualPosition when the
                    // task ends, not to the row selected at start.
                    if (isComplite) rowCloud.get(cloudActualPosition).setFileComplite(cloudFileMainCache);
                }
            } catch (Exception e) {
            }
            try {
                adapterSong.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deletes old cache files in the background while keeping the one in use.
     */
    static public class deleteOldFilesAsuncTask extends AsyncTask<Boolean, String, Boolean> {
        Context context;
        File notDelete = null;

        public deleteOldFilesAsuncTask(Context context, File notDelete) {
            this.context = context;
            this.notDelete = notDelete;
        }

        @Override
        protected Boolean doInBackground(Boolean... arg0) {
            try { Thread.currentThread().setName("deleteOldFilesAsuncTask"); } catch (Throwable t) { }
            try {
                // Cleans the folder holding the current cache file: only plain files whose names
                // start with "cache" are deleted, and subfolders are not entered.
                File[] listFile = fileMainCache.getParentFile().listFiles();
                // listFiles returns null when the folder cannot be read, and then nothing is
                // deleted.
                if (listFile != null) {
                    if (listFile.length > 0) {
                        for (File cf : listFile) {
                            if (cf.isFile() && cf.getName().startsWith("cache")) {
                                // Files are matched by absolute path; with notDelete null every
                                // matching file is deleted.
                                if (notDelete == null || !(notDelete.getAbsolutePath().equals(cf.getAbsolutePath())))
                                    try {
                                        cf.delete();
                                    } catch (Exception e) {
                                    }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
