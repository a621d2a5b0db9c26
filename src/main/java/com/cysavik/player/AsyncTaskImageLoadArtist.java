/*
 * Fetches artist images in the background and writes each image's file path back onto the shared
 * artist list in OpenFolder. Two walking loops step through that list and start a one-artist task
 * for each chosen row. The empty-turn loop picks only rows whose cache is "" or "null", while the
 * all-turn loop picks every row. The loops and the one-artist tasks share the volatile flag
 * boolTurnImageLoad: a task sets it in onPreExecute and clears it in onPostExecute, and a loop
 * does not advance while it is set. Both loops end early once Load.isStopAsyncFolder is true.
 */
package com.cysavik.player;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AsyncTaskImageLoadArtist {
    // Set while a single artist image is being loaded; the turn loops wait on it
    static volatile boolean boolTurnImageLoad = false;

    /**
     * Walks OpenFolder.rowArtist from index 0 and starts a load only for rows whose cache is the
     * literal "" or "null"; any other row is skipped. Every pass first sleeps 100 ms. While a load
     * is running, the pass waits a further 900 ms and the index stays put. The walk ends when the
     * index reaches the list size, when Load.isStopAsyncFolder is set, or after 10000 passes. At
     * 100 ms or more per pass, that cap is at least about 1000 s. A NullPointerException, such as
     * the list becoming null mid-walk, is printed and ends the walk.
     */
    public static void voidImageLoadArtistEmptyTurn(Context ctx) {
        try {
            if (OpenFolder.rowArtist != null) {
                if (OpenFolder.rowArtist.size() > 0) {
                    int index = 0;
                    int attempts = 0;

                    // The size is read again on every pass, so rows added or removed during the
                    // walk move the stopping point.
                    while (index < OpenFolder.rowArtist.size() && !Load.isStopAsyncFolder && OpenFolder.rowArtist != null) {
                        attempts = attempts + 1;

                        try {
                            TimeUnit.MILLISECONDS.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Three 300 ms sleeps give 900 ms of extra waiting, and the same row is
                        // checked again on the next pass.
                        if (boolTurnImageLoad) {
                            try {
                                TimeUnit.MILLISECONDS.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            try {
                                TimeUnit.MILLISECONDS.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            try {
                                TimeUnit.MILLISECONDS.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A null cache counts as filled and falls to the else branch, which
                            // only advances the index.
                            if (OpenFolder.rowArtist.get(index).getCache() != null &&
                                    (OpenFolder.rowArtist.get(index).getCache().equals("") |
                                            OpenFolder.rowArtist.get(index).getCache().equals("null"))) {
                                if (index < OpenFolder.rowArtist.size()) {
                                    // The row's index is passed so onPostExecute writes the path
                                    // back by position, not by name.
                                    AsyncTaskImageLoadForArtistOne at = new AsyncTaskImageLoadForArtistOne(ctx, OpenFolder.rowArtist.get(index).getName(), index);
                                    // executeOnExecutor runs onPreExecute on this calling thread
                                    // before returning, so boolTurnImageLoad is already true when
                                    // the next pass checks it.
                                    at.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
                                    index = index + 1;
                                } else {
                                    break;
                                }
                            } else {
                                index = index + 1;
                            }
                        }

                        // Waiting passes count toward the cap too; jumping the index to the size
                        // makes the loop test fail.
                        if (attempts > 10000) {
                            index = OpenFolder.rowArtist.size();
                        }
                    }
                }
            }
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Same pacing, flag handling and 10000-pass cap as the empty-turn walk, but it starts a load
     * for every row whatever its current cache holds. Rows that already have an image therefore
     * get it downloaded again.
     */
    public static void voidImageLoadArtistAllTurn(Context ctx) {
        try {
            if (OpenFolder.rowArtist != null) {
                if (OpenFolder.rowArtist.size() > 0) {
                    int index = 0;
                    int attempts = 0;
                    while (index < OpenFolder.rowArtist.size() && !Load.isStopAsyncFolder && OpenFolder.rowArtist != null) {
                        attempts = attempts + 1;

                        try {
                            TimeUnit.MILLISECONDS.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (boolTurnImageLoad) {
                            try {
                                TimeUnit.MILLISECONDS.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            try {
                                TimeUnit.MILLISECONDS.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            try {
                                TimeUnit.MILLISECONDS.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // With no cache filter, the index advances by exactly one for each
                            // load started.
                            if (index < OpenFolder.rowArtist.size()) {
                                AsyncTaskImageLoadForArtistOne at = new AsyncTaskImageLoadForArtistOne(ctx, OpenFolder.rowArtist.get(index).getName(), index);
                                at.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
                                index = index + 1;
                            } else {
                                break;
                            }
                        }

                        if (attempts > 10000) {
                            index = OpenFolder.rowArtist.size();
                        }
                    }
                }
            }
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Background wrapper that runs the empty-turn walk off the main thread; its result is always
     * null.
     */
    static public class AsyncTaskImageLoadForEmptyTurn extends AsyncTask<Integer, Void, String> {
        Context ctx;

        public AsyncTaskImageLoadForEmptyTurn(Context ctx1) {
            this.ctx = ctx1;
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // Names the worker thread for debugging; a failure to rename is ignored and the
                // walk still runs.
                Thread.currentThread().setName("AsyncTaskImageLoadForEmptyTurn");
            } catch (Throwable throwable) {
            }

            voidImageLoadArtistEmptyTurn(ctx);
            return null;
        }
    }

    /**
     * Background wrapper for the all-turn walk; like the empty-turn wrapper, it returns null.
     */
    static public class AsyncTaskImageLoadForAllTurn extends AsyncTask<Integer, Void, String> {
        Context ctx;

        public AsyncTaskImageLoadForAllTurn(Context ctx1) {
            this.ctx = ctx1;
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                Thread.currentThread().setName("AsyncTaskImageLoadForAllTurn");
            } catch (Throwable throwable) {
            }
            voidImageLoadArtistAllTurn(ctx);
            return null;
        }
    }

    /**
     * Loads one artist image. It builds a search query from the name and fetches the search page.
     * The first image link found is downloaded into the artist's cache file. The file path is
     * returned, or null on a stop, an empty search, disabled writing or any error.
     */
    static public class AsyncTaskImageLoadForArtistOne extends AsyncTask<Integer, Void, String> {
        Context ctx;
        String name;
        int position;

        public AsyncTaskImageLoadForArtistOne(Context ctx, String name, int position) {
            this.ctx = ctx;
            this.name = name;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            // Raising the flag here makes the walking loops hold back until onPostExecute clears
            // it.
            boolTurnImageLoad = true;
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                Thread.currentThread().setName("AsyncTaskImageLoadForArtistOne");
            } catch (Throwable throwable) {
            }

            // A stop that was requested before the task started ends it without touching the cache
            // file.
            if (Load.isStopAsyncFolder) return null;

            // When writing is disabled the task returns null, and onPostExecute then only
            // refreshes the list and clears the flag.
            if (Load.getWriteSDCard()) {
                File file = new File(Load.getCacheForAbsolutePuth(name));
                // The old cached image is removed before the search, so a failed search leaves
                // this artist with no cache file.
                if (file.exists()) file.delete();

                // Underscores, hyphens, dots, commas and quotes become spaces, then each run of
                // whitespace becomes one plus sign; for example "Some_Band - Live" gives "Some
                // Band   Live" and then "Some+Band+Live".
                String nameFormatRus = name.replace("_"," ").replace("-", " "). // Подготовим строку для поиска
                        replace(".", " ").replace(",", " ").replace("\'", " ").
                        replace("\"", " ").replaceAll("\\s+","+");
                nameFormatRus = Function.getRusToInternet(nameFormatRus);

                try {
                    List<String[]> list = new ArrayList<String[]>();

                    // A null or empty page leaves list empty, which leads to the null return
                    // below.
                    final String CodeSourse = ImageManualLoad.getSourceCode("http://zaycev.net/search.html?query_search=" + nameFormatRus);
                    if (CodeSourse != null && CodeSourse.length() > 0) {
                        // The first parser is tried first; the second parser's results are
                        // appended only when the first yields nothing.
                        list = ImageManualLoad.parceSearhImageZ1(CodeSourse, true);
                        if (list == null || list.size() == 0) {
                            List<String[]> newList =  ImageManualLoad.parceSearhImageZ2(CodeSourse);
                            if (newList !=null && newList.size() > 0) {
                                for (int AL = 0; AL < newList.size(); AL++) {
                                    list.add(newList.get(AL));
                                }
                            }
                        }
                    }

                    // Write access is checked again after the network calls; if it is gone, or no
                    // image link was found, the result is null.
                    if ((!Load.getWriteSDCard()) || list == null || list.size() <= 0) {
                        return null;
                    } else {
                        // Only the first field of the first result is used as the image address.
                        InputStream in = new URL(list.get(0)[0]).openStream();
                        if (file.exists()) file.delete();
                        try {
                            // If creating the file throws, the input is closed and the exception
                            // is rethrown to the outer catch, which swallows it, so the result is
                            // null.
                            file.createNewFile();
                        } catch (IOException createException) {
                            in.close();
                            throw createException;
                        }
                        if (!file.exists()) {
                            in.close();
                            return null;
                        } else {
                            FileOutputStream out = (new FileOutputStream(file));
                            // Bytes are read one at a time into a 10240-byte buffer that is
                            // flushed each time it fills; a 25000-byte image is written as 10240 +
                            // 10240 + 4520 bytes.
                            byte[] buffer = new byte[10240];
                            int count = 0;
                            int read = 0;

                            try {
                                while ((read = in.read()) != -1) {
                                    // Load.stopDialogManualLoadImage is checked before each byte
                                    // is stored; once set, both streams are closed and the partial
                                    // file is deleted.
                                    if (Load.stopDialogManualLoadImage) {
                                        if (in != null) in.close();
                                        out.close();
                                        if (file.exists()) file.delete();
                                        return null;
                                    }

                                    buffer[count] = (byte) read;
                                    count++;
                                    if (count >= 10240) {
                                        out.write(buffer);
                                        buffer = new byte[10240];
                                        count = 0;
                                    }
                                }
                                // Writes the tail left in the buffer after the last full flush.
                                if (count > 0) out.write(buffer, 0, count);
                                if (in != null) in.close();
                                out.close();
                            } catch (IOException exception) {
                                exception.printStackTrace();
                                try {
                                    in.close();
                                } catch (IOException closeException) {
                                }
                                try {
                                    out.close();
                                } catch (IOException closeException) {
                                }
                                if (file.exists()) file.delete();
                                return null;
                            }
                            // This absolute path is the only non-null result and is what
                            // onPostExecute stores on the row.
                            return file.getAbsolutePath();
                        }
                    }
                } catch (Exception e) {
                }
            }
            // Reached when writing is disabled or after the outer catch swallows an error.
            return null;
        }

        @Override
        protected void onPostExecute(String path) {
            try {
                // The path is stored only if it is non-empty and the position is still inside the
                // current list.
                if (path != null && path.length() > 0 && position >= 0 && OpenFolder.rowArtist != null) {
                    if (OpenFolder.rowArtist.size() > 0 && position < OpenFolder.rowArtist.size()) {
                        OpenFolder.rowArtist.get(position).setCache(path);
                        // After a new full image is set, any small cached image file for the row
                        // is deleted and its field is reset to "".
                        if (OpenFolder.rowArtist.get(position).getCacheSmall() != null && OpenFolder.rowArtist.get(position).getCacheSmall().length() > 0) {
                            File fl = new File(OpenFolder.rowArtist.get(position).getCacheSmall());
                            if (fl.exists()) {
                                fl.delete();
                            }
                            OpenFolder.rowArtist.get(position).setCacheSmall("");
                        }
                    }
                }
            } catch (Exception e1) {
            }

            // The artist list view is refreshed whether or not a path was stored; errors here are
            // ignored.
            try {
                if (OpenFolder.getInstance() != null) {
                    if (OpenFolder.getInstance().adapterArtist != null) {
                        OpenFolder.getInstance().adapterArtist.notifyDataSetChanged();
                    }
                }
            } catch (Exception | Error error) {

            }

            try {
                // The flag is cleared last and on every outcome, which lets the walking loop move
                // to its next row.
                boolTurnImageLoad = false;
            } catch (Exception e) {
            }
        }
    }
}
