package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class OpenFolder extends Activity {

    public static String prefOpenFolderReplace0Path1, prefOpenFolderReplace0Path2;
    public static ArrayList<String> rowCurrentFolders;
    private Handler newCurrentFolderUpdateHandler, newCurrentFolderHandler;
    private Thread newCurrentFolderThread;
    private static File BOOL_FOLDER_PARENT_UP;

    /**
     * Background task that walks one folder tree and collects its music files, then refreshes the
     * size button on the UI thread when it finishes.
     */
    public class addFoldersOneDirAsyncTask extends AsyncTask<Boolean, Boolean, Boolean> {

        Context context; File oneFolder;

        public addFoldersOneDirAsyncTask(Context context, File oneFolder) {
            Load.setLog("PlayerDreams::OpenFldr", "addFoldersOneDirAsyncTask");
            this.context = context;
            this.oneFolder = oneFolder;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the scan starts. The shared list is created lazily, so
            // the first task to run creates it.
            if(rowCurrentFolders == null) {
                rowCurrentFolders = new ArrayList<String>();
            }
            rowCurrentFolders.add(oneFolder.getAbsolutePath());
        }

        @Override
        protected Boolean doInBackground(Boolean... unused) {
            try {
                Thread.currentThread().setName("addFoldersOneDirAsyncTask");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            try {
                // Any failure or out-of-memory is swallowed, so whatever was collected before the
                // error is kept and onPostExecute still runs.
                addFoldersOneDir(context, oneFolder);
            } catch (Exception | OutOfMemoryError ex) {

            }

            return(null);
        }
        /**
         * Depth-first walk. In each folder the files are handled first and then the subfolders,
         * and each group is sorted by path so results come out in a stable order. A null listing,
         * such as an unreadable folder, is skipped.
         */
        void addFoldersOneDir(Context context, File folder) {
            Load.setLog("PlayerDreams::OpenFldr", "addFoldersOneDir");
            try {
                // Every visited folder is recorded, not only the ones that contain music.
                rowCurrentFolders.add(folder.getAbsolutePath());

                File files[] = folder.listFiles(new FileFilter() {
                    public boolean accept(File file) {
                        return file.isFile();
                    }
                });
                if (files != null) {
                    if(files.length > 0) {
                        try {
                            Arrays.sort(files);
                        } catch (Exception | OutOfMemoryError ex) {

                        }
                    }
                    for (File file : files) {
                        try {
                            if (OpenFolder.isMusic(file.getAbsolutePath())) {
                                addFilesOne(file.getName(), file.getAbsolutePath());
                            }
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                files = folder.listFiles(new FileFilter() {
                    public boolean accept(File file) {
                        return file.isDirectory();
                    }
                });
                if (files != null) {
                    if(files.length > 0) {
                        try {
                            Arrays.sort(files);
                        } catch (Exception | OutOfMemoryError ex) {

                        }
                    }
                    for (File file : files) {
                        try {
                            // Recursion depth grows with the folder nesting. A StackOverflowError
                            // from a very deep tree is caught by the outer handler, which ends
                            // this branch but keeps what was already added.
                            addFoldersOneDir(context, file);
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                }

            } catch (Exception | StackOverflowError | OutOfMemoryError ex) {

            }
        }
        @Override
        protected void onPostExecute(Boolean unused) {
            // Drops the folder reference once the scan is done.
            oneFolder = null;
            setActualSizeButton();
        }
    }

    /**
     * Builds the rows for one folder off the UI thread. Each row is posted as message 1 to the
     * update handler, and a final message 1 to the folder handler marks the end.
     */
    private class newCurrentFolderThread implements Runnable {
        Context context;
        File newFolder;
        public newCurrentFolderThread(Context context, File newFolder) {
            Load.setLog("PlayerDreams::OpenFldr", "newVoidThread");
            this.context = context;
            this.newFolder = newFolder;
        }
        public void run() {
            try {
                Thread.currentThread().setName("newCurrentFolderThread");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            Load.setLog("PlayerDreams::OpenFldr", "newVoidThread:run");
            try {
                if (newFolder != null && newFolder.exists()) {
                    String urlFceRetr = "";
                    try {
                        if (newFolder.getParentFile() != null) {
                            // The "up" row has type 0 and is posted first so it heads the list. It
                            // is skipped when the folder has no parent, as for the root.
                            RowFolder item = new RowFolder(context.getString(R.string.openFolderUp), newFolder.getParentFile().getAbsolutePath(), 0, false, urlFceRetr);
                            newCurrentFolderUpdateHandler.sendMessage(newCurrentFolderUpdateHandler.obtainMessage(1, item));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    File[] arrayFileList = newFolder.listFiles();
                    Load.setLog("PlayerDreams::OpenFldr", "newFolder.listFiles(): " + (arrayFileList != null ? arrayFileList.length : 0));
                    // On many devices "/storage/emulated" itself lists nothing. In that case
                    // "/storage/emulated/0" is shown instead, and the substitution is saved in
                    // preferences under the two keys so it can be reused.
                    if ((arrayFileList == null || arrayFileList.length == 0) && newFolder.getAbsolutePath().equalsIgnoreCase("/storage/emulated")) {
                        File replacementFolder = new File("/storage/emulated/0");
                        if(replacementFolder.listFiles() != null && replacementFolder.listFiles().length > 0) {
                            newFolder = replacementFolder;
                            arrayFileList = replacementFolder.listFiles();
                            BOOL_FOLDER_PARENT_UP = newFolder.getParentFile();
                            if(OpenFolder.getInstance() != null) {
                                prefOpenFolderReplace0Path1 = "/storage/emulated";
                                prefOpenFolderReplace0Path2 = newFolder.getAbsolutePath();
                                PreferenceManager.getDefaultSharedPreferences(OpenFolder.getInstance()).edit().putString("prefOpenFolderReplace0Path1", prefOpenFolderReplace0Path1).commit();
                                PreferenceManager.getDefaultSharedPreferences(OpenFolder.getInstance()).edit().putString("prefOpenFolderReplace0Path2", prefOpenFolderReplace0Path2).commit();
                            }
                        }
                    }
                    // Second fallback, to "/mnt/sdcard". It only runs if the first one did not
                    // take effect, because after a replacement newFolder no longer matches
                    // "/storage/emulated".
                    if ((arrayFileList == null || arrayFileList.length == 0) && newFolder.getAbsolutePath().equalsIgnoreCase("/storage/emulated")) {
                        File replacementFolder = new File("/mnt/sdcard");
                        if(replacementFolder.listFiles() != null && replacementFolder.listFiles().length > 0) {
                            newFolder = replacementFolder;
                            arrayFileList = replacementFolder.listFiles();
                            BOOL_FOLDER_PARENT_UP = newFolder.getParentFile();
                            if(OpenFolder.getInstance() != null) {
                                prefOpenFolderReplace0Path1 = "/storage/emulated";
                                prefOpenFolderReplace0Path2 = newFolder.getAbsolutePath();
                                PreferenceManager.getDefaultSharedPreferences(OpenFolder.getInstance()).edit().putString("prefOpenFolderReplace0Path1", prefOpenFolderReplace0Path1).commit();
                                PreferenceManager.getDefaultSharedPreferences(OpenFolder.getInstance()).edit().putString("prefOpenFolderReplace0Path2", prefOpenFolderReplace0Path2).commit();
                            }
                        }
                    }
                    int count = 0;
                    if (arrayFileList != null && arrayFileList.length > 0) {
                        Load.setLog("PlayerDreams::OpenFldr", "arrayFileList: " + arrayFileList.length);
                        try {
                            // Sorting by path means the row order matches the name order inside
                            // this one folder.
                            Arrays.sort(arrayFileList);
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                        for (File singleFile : arrayFileList) {
                            try {
                                Load.setLog("PlayerDreams::OpenFldr", "arrayFileList: " + count + "=" + arrayFileList[count]);
                                // First pass: subfolders only, skipping hidden ones whose name
                                // starts with ".". Folders are therefore always posted before
                                // files.
                                if (singleFile.isDirectory() && singleFile.getName().length() > 0 && !singleFile.getName().substring(0, 1).equals(".")) {
                                    count++;
                                    if (isCurrentFoldersChecked(singleFile.getAbsolutePath())) {
                                        RowFolder item = new RowFolder(singleFile.getName(), singleFile.getAbsolutePath(), 1, true, urlFceRetr);
                                        newCurrentFolderUpdateHandler.sendMessage(newCurrentFolderUpdateHandler.obtainMessage(1, item));
                                    } else {
                                        RowFolder item = new RowFolder(singleFile.getName(), singleFile.getAbsolutePath(), 1, false, urlFceRetr);
                                        newCurrentFolderUpdateHandler.sendMessage(newCurrentFolderUpdateHandler.obtainMessage(1, item));
                                    }
                                }
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Two days in milliseconds: 2*24*60*60*1000 = 172,800,000, which still
                        // fits in an int. Files modified after this cutoff are flagged as recently
                        // added.
                        long modifiedLastMaxMsec = System.currentTimeMillis() - (2 * 24 * 60 * 60 * 1000);
                        for (File singleFile : arrayFileList) {
                            try {
                                // Second pass: music files and playlists. The lastIndexOf test
                                // matches ".m3u" or ".cue" anywhere in the lowercased name, not
                                // only at the end.
                                if (singleFile.isFile() && (OpenFolder.isMusic(singleFile.getName())
                                        || singleFile.getName().toLowerCase().lastIndexOf(".m3u") != -1
                                        || singleFile.getName().toLowerCase().lastIndexOf(".m3u8") != -1
                                        || singleFile.getName().toLowerCase().lastIndexOf(".cue") != -1)) {
                                    count++;
                                    String typeSubtitle = Load.getFileSize(singleFile);
                                    String typeDetail = new Date(singleFile.lastModified()).toLocaleString();
                                    boolean addedEcently = false;
                                    if (modifiedLastMaxMsec < singleFile.lastModified()) addedEcently = true;
                                    if (isCurrentFileChecked(singleFile.getAbsolutePath())) {
                                        RowFolder item = new RowFolder(singleFile.getName(), singleFile.getAbsolutePath(), Main.getFileType(singleFile.getName()), true, Load.getCacheForAbsolutePuth(singleFile.getAbsolutePath()), typeDetail, typeSubtitle, addedEcently);
                                        newCurrentFolderUpdateHandler.sendMessage(newCurrentFolderUpdateHandler.obtainMessage(1, item));
                                    } else {
                                        RowFolder item = new RowFolder(singleFile.getName(), singleFile.getAbsolutePath(), Main.getFileType(singleFile.getName()), false, Load.getCacheForAbsolutePuth(singleFile.getAbsolutePath()), typeDetail, typeSubtitle, addedEcently);
                                        newCurrentFolderUpdateHandler.sendMessage(newCurrentFolderUpdateHandler.obtainMessage(1, item));
                                    }
                                }
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    // nothing listed near the root: offer the known storage locations instead
                    if(count == 0 && newFolder != null && newFolder.getAbsolutePath().length() < 5) {
                        // Mounted volumes reported by the system come first, then the fixed
                        // candidates. The list is not de-duplicated, so a path can be offered
                        // twice.
                        ArrayList<String> allPaths = getAllPaths();
                        allPaths.add("/mnt");
                        allPaths.add("/data");
                        allPaths.add("/storage");
                        allPaths.add("/sdcard");
                        allPaths.add("/storage/emulated");
                        allPaths.add("/storage/emulated/0");
                        allPaths.add("/mounted");
                        allPaths.add("/storage/extSdCard/");
                        allPaths.add("/storage/sdcard1/");
                        allPaths.add("/storage/sdcard0/");
                        allPaths.add("/mnt/external_sd/");
                        allPaths.add("/mnt/external/");
                        allPaths.add("/mnt/sdcard2/");
                        allPaths.add("/storage/sdcard0/external_sdcard/");
                        allPaths.add("/storage/removable/sdcard1/");
                        allPaths.add("/removable/microsd");
                        allPaths.add("/mnt/media_rw/sdcard1");
                        allPaths.add("/mnt/emmc");
                        for (int i = 0; i < allPaths.size(); i++) {
                            try {
                                File pathFolder = new File(allPaths.get(i));
                                // Only candidates that exist and list at least one entry are
                                // offered.
                                if (pathFolder.exists() && pathFolder.listFiles() != null && pathFolder.listFiles().length > 0) {
                                    if (isCurrentFoldersChecked(pathFolder.getAbsolutePath())) {
                                        RowFolder item = new RowFolder(pathFolder.getName(), pathFolder.getAbsolutePath(), 1, true, urlFceRetr);
                                        newCurrentFolderUpdateHandler.sendMessage(newCurrentFolderUpdateHandler.obtainMessage(1, item));
                                    } else {
                                        RowFolder item = new RowFolder(pathFolder.getName(), pathFolder.getAbsolutePath(), 1, false, urlFceRetr);
                                        newCurrentFolderUpdateHandler.sendMessage(newCurrentFolderUpdateHandler.obtainMessage(1, item));
                                    }
                                }
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            } catch (SecurityException ex) {
                try {
                    Load.setLog("PlayerDreams::OpenFldr", "newVoidThread:run:SecurityException: " + ex.toString());
                    ex.printStackTrace();
                } catch (Throwable exception) {
                    exception.printStackTrace();
                    return;
                }
            } catch (Throwable ex) {
                try {
                    ex.printStackTrace();
                } catch (Throwable exception) {
                    exception.printStackTrace();
                    return;
                }
            }
            try {
                // Sent after normal completion and after a caught error, so the receiver is told
                // the listing ended even when it is partial.
                newCurrentFolderHandler.sendMessage(newCurrentFolderHandler.obtainMessage(1));
                // Cleared only after the last use, because getAllPaths needs context to reach the
                // storage service.
                context = null;
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        /**
         * Reads the volume list by reflection on StorageVolume and StorageManager.getVolumeList.
         * Any failure, such as a missing method, yields an empty list rather than an error.
         */
        public ArrayList<String> getAllPaths() {
            ArrayList<String> volumes = new ArrayList<String>();
            try {
                Class<?> storageVolumeClazz = Class
                        .forName("android.os.storage.StorageVolume");
                Method getVolumeList = getStorageManager().getClass().getMethod(
                        "getVolumeList");
                Method getPath = storageVolumeClazz.getMethod("getPath");
                Method getState = storageVolumeClazz.getMethod("getState");
                Object result = getVolumeList.invoke(getStorageManager());
                final int length = Array.getLength(result);
                for (int i = 0; i < length; i++) {
                    Object storageVolumeElement = Array.get(result, i);
                    String state = (String) getState.invoke(storageVolumeElement);
                    // Only volumes in the "mounted" state (the value of Environment.MEDIA_MOUNTED)
                    // are returned. Volumes whose path is null are skipped.
                    if (state != null && state.equals("mounted")) {
                        String path = (String) getPath.invoke(storageVolumeElement);
                        if (path != null) {
                            volumes.add(path);
                        }
                    }
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }

            return volumes;
        }
        StorageManager getStorageManager() {
            return (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        }
    }
}
