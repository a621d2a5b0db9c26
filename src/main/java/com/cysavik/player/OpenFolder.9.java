package com.cysavik.player;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import com.cysavik.player.service.ServiceFolderPlayer;
import java.io.File;
import java.util.ArrayList;

public class OpenFolder extends Activity {

    /**
     * Static, so the selection is shared by every OpenFolder instance and outlives a single
     * activity instance.
     */
    public static ArrayList<RowFiles> rowCurrentFiles;
    /**
     * Compared case-insensitively by isCurrentFoldersChecked.
     */
    public static ArrayList<String> rowCurrentFolders; //абсолютный адрес выбранных папок

    public AdapterForFolder adapterForFolder;
    private TextView txtBottomAdd;

    /**
     * -1 means no row is currently expanded.
     */
    private int nowSelectFolderPosition = -1; //номер папки, которую выбрали, чтобы изменить

    //анализ путей папок
    private boolean isCurrentFoldersChecked(String newFolder) {
        Load.setLog("PlayerDreams::OpenFldr", "isCurrentFoldersChecked");
        boolean checkPath = false;
        // A null or empty list means no folder is selected, so the result is false.
        if (rowCurrentFolders != null && rowCurrentFolders.size() > 0) {
            for (int q = 0; q < rowCurrentFolders.size(); q++) {
                if (rowCurrentFolders.get(q).equalsIgnoreCase(newFolder)) {
                    checkPath = true;
                    break;
                }
            }
        }
        return checkPath;
    }

    /**
     * Null or empty paths return false. Anything else is lowered first, so the extension match
     * ignores case.
     */
    public static boolean isMusic(String path) {
        Load.setLogAll("PlayerDreams::OpenFldr", "isMusic");
        String lowerCasePath = path;
        if (lowerCasePath != null && lowerCasePath.length() > 0) {
            lowerCasePath = lowerCasePath.toLowerCase();
            return OpenFolder.isMusicToLowerCase(lowerCasePath);
        }
        return false;
    }

    //проверка расширения по пути в нижнем регистре
    public static boolean isMusicToLowerCase(String lowerCasePath) {
        Load.setLogAll("PlayerDreams::OpenFldr", "isMusicToLowerCase");
        // A path shorter than four characters cannot end in any listed extension. This guard also
        // keeps length - 4 at zero or above, so a lastIndexOf miss (-1) can never pass the >=
        // test.
        if (lowerCasePath.length() < 4) return false;
        // Each test passes only when the extension ends the path. Example: "a.mp3" has length 5
        // and ".mp3" at index 1, and 1 >= 1 is true. For "x.mp3.txt" the index is 1 against a
        // threshold of 5, so it is false.
        if (lowerCasePath.lastIndexOf(".mp3") >= lowerCasePath.length() - 4) return true; //audio
        if (lowerCasePath.lastIndexOf(".ogg") >= lowerCasePath.length() - 4) return true; //audio
        // "a.3gpp" does not match here, because ".3gp" sits at index 1 against a threshold of 2.
        // The five-character test below catches it.
        if (lowerCasePath.lastIndexOf(".3gp") >= lowerCasePath.length() - 4) return true;
        // The length > 4 guard keeps length - 5 at zero or above. Without it a miss (-1 >= -1)
        // would accept any four-character path.
        if (lowerCasePath.length() > 4 && lowerCasePath.lastIndexOf(".3gpp") >= lowerCasePath.length() - 5)
            return true;
        if (lowerCasePath.length() > 4 && lowerCasePath.lastIndexOf(".webm") >= lowerCasePath.length() - 5)
            return true;
        if (lowerCasePath.lastIndexOf(".mp4") >= lowerCasePath.length() - 4) return true;
        if (lowerCasePath.lastIndexOf(".amr") >= lowerCasePath.length() - 4) return true; //audio
        if (lowerCasePath.lastIndexOf(".m4a") >= lowerCasePath.length() - 4) return true; //audio
        if (lowerCasePath.lastIndexOf(".m4v") >= lowerCasePath.length() - 4) return true;
        if (lowerCasePath.lastIndexOf(".wav") >= lowerCasePath.length() - 4) return true; //audio
        if (lowerCasePath.lastIndexOf(".mid") >= lowerCasePath.length() - 4) return true; //audio
        if (lowerCasePath.lastIndexOf(".xmf") >= lowerCasePath.length() - 4) return true; //audio
        if (lowerCasePath.length() > 4 && lowerCasePath.lastIndexOf(".opus") >= lowerCasePath.length() - 5)
            return true; //audio
        if (lowerCasePath.length() > 4 && lowerCasePath.lastIndexOf(".mxmf") >= lowerCasePath.length() - 5)
            return true; //audio
        if (lowerCasePath.length() > 4 && lowerCasePath.lastIndexOf(".flac") >= lowerCasePath.length() - 5)
            return true; //audio
        // Six-character extension, so length > 5 is needed to keep length - 6 non-negative for the
        // same reason.
        if (lowerCasePath.length() > 5 && lowerCasePath.lastIndexOf(".rtttl") >= lowerCasePath.length() - 6)
            return true; //audio
        if (lowerCasePath.lastIndexOf(".rtx") >= lowerCasePath.length() - 4) return true; //audio
        if (lowerCasePath.lastIndexOf(".ota") >= lowerCasePath.length() - 4) return true; //audio
        if (lowerCasePath.lastIndexOf(".imy") >= lowerCasePath.length() - 4) return true; //audio
        if (lowerCasePath.lastIndexOf(".aac") >= lowerCasePath.length() - 4) return true;
        if (lowerCasePath.lastIndexOf(".ape") >= lowerCasePath.length() - 4) return true; //audio
        if (lowerCasePath.lastIndexOf(".wma") >= lowerCasePath.length() - 4) return true;
        if (lowerCasePath.lastIndexOf(".mkv") >= lowerCasePath.length() - 4) return true; //audio,video
        if (lowerCasePath.length() > 4 && lowerCasePath.lastIndexOf(".mpga") >= lowerCasePath.length() - 5)
            return true; //audio
        if (lowerCasePath.lastIndexOf(".avi") >= lowerCasePath.length() - 4) return true; //audio,video
        if (lowerCasePath.lastIndexOf(".flv") >= lowerCasePath.length() - 4) return true; //audio,video
        if (lowerCasePath.lastIndexOf(".m4b") >= lowerCasePath.length() - 4) return true; //audio
        return false;
    }

    //добавить/удалить файлы у них в списке
    public void setChecked(int position) { //выделить папку
        Load.setLog("PlayerDreams::OpenFldr", "setChecked");
        try {
            // Positions outside rowFolder are ignored. Each call flips the row's checked state and
            // adds or removes its content to match.
            if (position >= 0 && position < ServiceFolderPlayer.rowFolder.size()) {
                if (ServiceFolderPlayer.rowFolder.get(position).getChecked()) {
                    ServiceFolderPlayer.rowFolder.get(position).setChecked(false);
                    // Type 0 is the "back" row: only its flag flips, and nothing is added or
                    // removed.
                    if (ServiceFolderPlayer.rowFolder.get(position).getType() == 0) //назад
                    {
                    } else if (ServiceFolderPlayer.rowFolder.get(position).getType() == 1) //директория
                    {
                        removeFolders(position);
                    } else //файл
                    {
                        removeFiles(position);
                    }
                } else {
                    ServiceFolderPlayer.rowFolder.get(position).setChecked(true);
                    if (ServiceFolderPlayer.rowFolder.get(position).getType() == 0) //назад
                    {
                    } else if (ServiceFolderPlayer.rowFolder.get(position).getType() == 1) //директория
                    {
                        addFolders(position);
                    } else //файл
                    {
                        addFiles(position);
                    }
                }
                // The button label and list are refreshed after every toggle so the count shown
                // matches rowCurrentFiles.
                setActualSizeButton();
                if (adapterForFolder != null) {
                    adapterForFolder.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addFiles(int position) { //добавить файл в лист выбранных файлов для добавления
        Load.setLog("PlayerDreams::OpenFldr", "addFiles");
        if (position >= 0 && position < ServiceFolderPlayer.rowFolder.size()) {
            addFilesOne(ServiceFolderPlayer.rowFolder.get(position).getName(),
                    ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath());
        }
    }

    public void addFilesOne(String nameFile, String pathFile) { //добавляю отдельные файлы из папок
        Load.setLog("PlayerDreams::OpenFldr", "addFilesOne");
        boolean alreadyOn = false;
        // The list is created lazily here. Other methods, such as removeFileOne, read it without
        // creating it.
        if (rowCurrentFiles == null) {
            rowCurrentFiles = new ArrayList<RowFiles>();
        }
        if (rowCurrentFiles != null && rowCurrentFiles.size() > 0) {
            for (int q = 0; q < rowCurrentFiles.size(); q++) {
                // Duplicates are detected by path, ignoring case, so the same file is never listed
                // twice.
                if (rowCurrentFiles.get(q).getAbsolutePath().equalsIgnoreCase(pathFile)) {
                    alreadyOn = true;
                    break;
                }
            }
        }
        if (alreadyOn == false) { //нет этого файла
            // Files that are not recognised media are silently skipped.
            if (OpenFolder.isMusic(pathFile)) {
                if (rowCurrentFiles != null) {
                    rowCurrentFiles.add(new RowFiles(nameFile, pathFile));
                }
            }
        }
        // The status panel is updated even when nothing was added.
        setNewStatusBottomPanel();
    }

    public void addFolders(int position) { //добавить папку в лист папок для сканирования
        Load.setLog("PlayerDreams::OpenFldr", "addFolders");
        try {
            // With no SD card read access the folder is neither scanned nor marked checked.
            if (Load.getReadSDCard() == false) return;
            if (position >= 0 && position < ServiceFolderPlayer.rowFolder.size()) {
                File addFolder = new File(ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath());
                if (addFolder.exists()) {
                    if (addFolder.isDirectory()) {
                        try {
                            addFoldersOneDirAsyncTask addFolderClass = new addFoldersOneDirAsyncTask(OpenFolder.this, addFolder);
                            // The scan runs on the shared thread pool, so the folder's files
                            // arrive after this method returns.
                            addFolderClass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                        } catch (OutOfMemoryError e) {
                            Load.toatsOutOfMemory(OpenFolder.this);
                        }
                        // The row is marked checked before the scan completes, and also after an
                        // OutOfMemoryError toast.
                        ServiceFolderPlayer.rowFolder.get(position).setChecked(true);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void removeFiles(int position) { //удаление файла из выбранных
        Load.setLog("PlayerDreams::OpenFldr", "removeFiles");
        if (position >= 0 && position < ServiceFolderPlayer.rowFolder.size()) {
            removeFileOne(ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath());
        }
    }

    public void removeFileOne(String pathFile) {//удаление 1 файла из выбранных
        Load.setLog("PlayerDreams::OpenFldr", "removeFileOne");
        // rowCurrentFiles must already exist when this runs.
        if (rowCurrentFiles.size() > 0) {
            try {
                for (int q = 0; q < rowCurrentFiles.size(); q++) {
                    if (rowCurrentFiles.get(q).getAbsolutePath().equalsIgnoreCase(pathFile)) {
                        // Only the first case-insensitive match is removed, and the loop stops
                        // right away, so the index shift does not matter.
                        rowCurrentFiles.remove(q);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setNewStatusBottomPanel();
    }

    private void removeFolders(int position) { //удаление папки из выбранных для сканирования
        Load.setLog("PlayerDreams::OpenFldr", "removeFolders");
        if (position >= 0 && position < ServiceFolderPlayer.rowFolder.size()) {
            // Removal starts only when some folders are selected. It runs asynchronously by the
            // row's path.
            if (rowCurrentFolders.size() > 0) {
                removeFoldersAsynk rfa = null;
                rfa = new removeFoldersAsynk(OpenFolder.this, ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath());
                rfa.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
            }
        }
    }

    /**
     * Same removal as removeFolders, but by path with no position check.
     */
    public void removeFoldersAsynkRemote(String absolutePath) {
        Load.setLog("PlayerDreams::OpenFldr", "removeFoldersAsynkRemote");
        try {
            removeFoldersAsynk rfa = null;
            rfa = new removeFoldersAsynk(OpenFolder.this, absolutePath);
            rfa.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setActualSizeButton() {
        Load.setLog("PlayerDreams::OpenFldr", "setActualSizeButton");
        try {
            // The count is appended only for a non-empty list. Example: three files give "<label>
            // (3)".
            if (rowCurrentFiles == null)
                txtBottomAdd.setText(getResources().getString(R.string.openFolderButtonAdd));
            else if (rowCurrentFiles.size() > 0)
                txtBottomAdd.setText(getResources().getString(R.string.openFolderButtonAdd) + " (" + String.valueOf(rowCurrentFiles.size()) + ")");
            else
                txtBottomAdd.setText(getResources().getString(R.string.openFolderButtonAdd));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void createContextMenuFolder(int position) { //контекстное меню в списке папок
        Load.setLog("PlayerDreams::OpenFldr", "createContextMenuFolder");

        if (ServiceFolderPlayer.rowFolder == null || ServiceFolderPlayer.rowFolder.size() <= 0) return;
        // A negative position is not checked here.
        if (position >= ServiceFolderPlayer.rowFolder.size()) return;

        // Back rows get no context menu. Rows with an empty path are skipped.
        if (ServiceFolderPlayer.rowFolder.get(position).getType() == 0) //назад
        {
        } else if (ServiceFolderPlayer.rowFolder.get(position).getType() == 1) //директория
        {
            if (!ServiceFolderPlayer.rowFolder.get(position).absolutePath.equals(""))
                newDialogFile(position, new File(ServiceFolderPlayer.rowFolder.get(position).absolutePath));
        } else //файл
        {
            if (!ServiceFolderPlayer.rowFolder.get(position).absolutePath.equals(""))
                newDialogFile(position, new File(ServiceFolderPlayer.rowFolder.get(position).absolutePath));
        }
    }

    boolean isFavoriteFolder(int position) {
        Load.setLog("PlayerDreams::OpenFldr", "setFavorite");
        try {
            // An out-of-range position reports not favorite.
            if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0 && ServiceFolderPlayer.rowFolder.size() > position) {
                return isFavorite(ServiceFolderPlayer.rowFolder.get(position).absolutePath);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    //если есть - удаляем
    //если нет - добавляем
    private void setFavoriteFolder(int position) {
        Load.setLog("PlayerDreams::OpenFldr", "setFavorite");
        try {
            if (ServiceFolderPlayer.rowFolder == null || ServiceFolderPlayer.rowFolder.size() <= 0) return;
            if (ServiceFolderPlayer.rowFolder.size() <= position) return;

            // This toggles the folder: add it to the favorites playlist when absent, otherwise
            // delete it.
            if (!isFavorite(ServiceFolderPlayer.rowFolder.get(position).absolutePath)) //добавляем
            {
                DBEditPlaylist dbHelper = new DBEditPlaylist(OpenFolder.this);
                try {
                    SQLiteDatabase database = dbHelper.getReadableDatabase();
                    try {
                        ContentValues cv = new ContentValues();
                        // The playlist is keyed by the localized favorites string, so lookup and
                        // delete must use the same resource.
                        cv.put("playlist", getString(R.string.dialogEditPlaylistFavorite));
                        cv.put("name", ServiceFolderPlayer.rowFolder.get(position).name);
                        cv.put("path", ServiceFolderPlayer.rowFolder.get(position).absolutePath);
                        cv.put("type", Integer.valueOf(Main.getFileType(ServiceFolderPlayer.rowFolder.get(position).name)));
                        // Time is stored as an empty string for folder favorites.
                        cv.put("time", "");
                        cv.put("cache", ServiceFolderPlayer.rowFolder.get(position).cache);
                        database.insert("editplaylist", null, cv);
                        try {
                            if (adapterForFolder != null) {
                                adapterForFolder.notifyDataSetChanged();
                            }

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                    }
                    // The database is closed before its helper, on both branches.
                    if (database != null) {
                        database.close();
                    }
                } catch (Exception e) {
                }
                dbHelper.close();
            } else { //удаляем
                DBEditPlaylist dbHelper = new DBEditPlaylist(OpenFolder.this);
                try {
                    SQLiteDatabase database = dbHelper.getReadableDatabase();
                    try {
                        // Deletes every row that matches both the playlist name and the path.
                        database.delete("editplaylist", "playlist=? AND path=?", new String[]{
                                getString(R.string.dialogEditPlaylistFavorite),
                                ServiceFolderPlayer.rowFolder.get(position).absolutePath});
                        try {
                            if (adapterForFolder != null) {
                                adapterForFolder.notifyDataSetChanged();
                            }

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                    }

                    if (database != null) {
                        database.close();
                    }

                } catch (Exception e) {
                }
                dbHelper.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setSelectFolderOnOff(int position) {
        try {
            // Only one row is expanded (isMore) at a time. Selecting a different row collapses the
            // previously expanded one first.
            if (nowSelectFolderPosition >= 0 && position != nowSelectFolderPosition
                    && ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0 && ServiceFolderPlayer.rowFolder.size() > nowSelectFolderPosition) {
                ServiceFolderPlayer.rowFolder.get(nowSelectFolderPosition).isMore = false;
                nowSelectFolderPosition = -1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (position >= 0) {
                if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0 && ServiceFolderPlayer.rowFolder.size() > position) {
                    // Picking the expanded row again collapses it and resets the tracked position
                    // to -1.
                    if (ServiceFolderPlayer.rowFolder.get(position).isMore) {
                        ServiceFolderPlayer.rowFolder.get(position).isMore = false;
                        nowSelectFolderPosition = -1;
                    } else {
                        ServiceFolderPlayer.rowFolder.get(position).isMore = true;
                        nowSelectFolderPosition = position;
                    }
                } else return;
                if (adapterForFolder != null) {
                    adapterForFolder.notifyDataSetChanged();
                }
            } else {
                // A negative position collapses every row.
                if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0) {
                    try {
                        int s = ServiceFolderPlayer.rowFolder.size();
                        for (int q = 0; q < s; q++) {
                            ServiceFolderPlayer.rowFolder.get(q).isMore = false;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    if (adapterForFolder != null) {
                        adapterForFolder.notifyDataSetChanged();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void fileFolderSelectAllOfDialog() {
        Load.setLog("PlayerDreams::OpenFldr", "fileFolderSelectAllOfDialog");
        try {
            if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0) {
                // rowFolder.size() is re-read on every pass.
                for (int q = 0; q < ServiceFolderPlayer.rowFolder.size(); q++) {
                    if (q < ServiceFolderPlayer.rowFolder.size()) {
                    } else {
                        break;
                    }
                    if (ServiceFolderPlayer.rowFolder.get(q).getType() == 0) //назад
                    {
                    } else if (ServiceFolderPlayer.rowFolder.get(q).getType() == 1) //директория
                    {
                        // Rows are forced to checked, not toggled. Each directory starts its own
                        // asynchronous scan through addFolders.
                        ServiceFolderPlayer.rowFolder.get(q).setChecked(true);
                        addFolders(q);
                    } else //файл
                    {
                        ServiceFolderPlayer.rowFolder.get(q).setChecked(true);
                        addFiles(q);
                    }
                }
                setActualSizeButton();
                if (adapterForFolder != null) {
                    adapterForFolder.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    private Handler rowFolderBitmapAlternativeHandler;
    private Thread rowFolderBitmapAlternativeThread;

    public void rowFolderBitmapAlternative(final Context context) {
        Load.setLog("PlayerDreams::OpenFldr", "rowFolderBitmapAlternative");
        try {
            // The handler is created once and reused. Handler(Callback) binds to the calling
            // thread's Looper, so the first call must come from a thread that has one.
            if (rowFolderBitmapAlternativeHandler == null) {
                rowFolderBitmapAlternativeHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg1) {
                        Load.setLog("PlayerDreams::OpenFldr", "rowFolderBitmapAlternativeHandler");
                        try {
                            // обновляем список
                            if (msg1.what == 1) {
                                try {
                                    if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterForFolder != null) {
                                        OpenFolder.getInstance().adapterForFolder.notifyDataSetChanged();
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            return false;
                        }
                        return true;
                    }
                });
            }

            try {
                // The previous loader thread is interrupted and dropped before a new one starts.
                // Interrupt only requests a stop, so the old thread may still finish its current
                // work.
                if (rowFolderBitmapAlternativeThread != null && rowFolderBitmapAlternativeThread.isAlive()) {
                    rowFolderBitmapAlternativeThread.interrupt();
                    rowFolderBitmapAlternativeThread = null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            rowFolderBitmapAlternativeThread = new Thread(new rowFolderBitmapAlternativeThread(context));
            rowFolderBitmapAlternativeThread.start();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void nullFolderThread() {
        try {
            try {
                // Pending callbacks are removed before both fields are nulled. Once they are null,
                // those posts can no longer be cancelled.
                if (adapterForFolder != null && adapterForFolder.hUpdateAdapterFolder != null)
                    adapterForFolder.hUpdateAdapterFolder.removeCallbacks(adapterForFolder.rUpdateAdapterFolder);
            } catch (Exception e) {
            }

            if (adapterForFolder != null) {
                adapterForFolder.hUpdateAdapterFolder = null;
                adapterForFolder.rUpdateAdapterFolder = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void fileDeleteQueryForFile(int position) {
        Load.setLog("PlayerDreams::OpenFldr", "fileDeleteQueryForFile");
        try {
            // An out-of-range position does nothing. Otherwise the File overload receives the
            // row's path.
            if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0
                    && ServiceFolderPlayer.rowFolder.size() > position) {
                fileDeleteQueryForFile(position, new File(ServiceFolderPlayer.rowFolder.get(position).absolutePath));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
