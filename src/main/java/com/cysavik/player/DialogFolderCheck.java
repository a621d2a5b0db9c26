/*
 * Builds and runs a pop-up menu of bulk actions over the rows the folder player is listing: check
 * all, uncheck all, share, send to the YandexDisk screen, send to a new folder, cut and delete.
 * Each action first reads prefFolderActiveBody to pick its row source. A value of 1 uses
 * ServiceFolderPlayer.rowSong, 2 uses OpenFolder.rowAlbum, 3 uses OpenFolder.rowArtist, and any
 * other value uses ServiceFolderPlayer.rowFolder. Album and artist rows are expanded into track
 * paths through OpenFolder, while other rows give their own absolute path. The dialog shares state
 * only through those static lists, the OpenFolder instance and a few static flags, and every
 * action closes the dialog when it finishes, except delete, which first asks for confirmation.
 */
package com.cysavik.player;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cysavik.player.service.ServiceFolderPlayer;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps no copy of the rows. Each action reads the shared lists at the moment its item is tapped,
 * so it works on whatever those lists hold then, not on what they held when the dialog was built.
 */
public class DialogFolderCheck extends Dialog
{
    /**
     * Used to build every view, look up strings and start activities. It is stored before
     * setLayoutMain runs because all the view helpers read it.
     */
    Context context = null;
    /**
     * Filled by queryDeleteAll and consumed by deleteAll after the user confirms. deleteAll only
     * has work to do when queryDeleteAll ran first in the same dialog and collected at least one
     * path.
     */
    ArrayList<String> rowForDelete = null;

    private ScrollView scroll = null;
    /**
     * Fixed ids given to the three containers. Nothing in this class looks the views up again by
     * these ids.
     */
    private final int ID_SCROLL = 701;

    private LinearLayout layoutMain= null;
    private final int ID_LAYOUT_SCROLL = 702;

    private LinearLayout layout0 = null;
    private final int ID_LAYOUT_0 = 703;

    /**
     * Selects the list every action works on: 1 for songs, 2 for albums, 3 for artists, and
     * anything else for folder rows. It is set once in the constructor and never changed.
     */
    int prefFolderActiveBody = 0;

    /**
     * Storage-access tree URI used by deleteOneFile's fallback path. It starts as null, is loaded
     * from preferences on the first fallback delete, and is then reused for later deletions while
     * this dialog lives.
     */
    private Uri uriToDelete = null;

    @SuppressLint("NewApi")
    public DialogFolderCheck(Context context, int prefFolderActiveBody)
    {
        super(context);

        this.context = context;
        this.prefFolderActiveBody = prefFolderActiveBody;

        // A window feature must be requested before any content is set, so this call has to stay
        // ahead of setContentView. The drawable replaces the default window background with the
        // bordered one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);

        // setLayoutMain creates layout0 and everything inside it. It must run before
        // setContentView, otherwise a null view would be passed.
        setLayoutMain();
        setContentView(layout0);
    }

    /**
     * Builds the tree layout0, then scroll, then layoutMain, and makes each one 90% of
     * Load.DISPLAY_MAIN_WIDTH using integer division. For example, 1080 gives 1080 - 108 = 972 px,
     * and 1085 gives 1085 - 108 = 977 px.
     */
    private void setLayoutMain()
    {
        //----------------------------------------------------
        //основной контейнер
        layout0 = new LinearLayout(context);
        layout0.setId(ID_LAYOUT_0);
        layout0.setOrientation(LinearLayout.VERTICAL);
        layout0.setGravity(Gravity.TOP);
        // -1 is MATCH_PARENT, but the width is then overwritten with the 90% value. The minimum
        // width is also set so the window does not shrink to the width of the widest menu text.
        LinearLayout.LayoutParams lParams0 = new LinearLayout.LayoutParams(-1, -1);
        lParams0.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
        layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
        layout0.setLayoutParams(lParams0);

        //----------------------------------------------------
        //контейнер для пунктов меню внутри прокрутки
        layoutMain = new LinearLayout(context);
        layoutMain.setId(ID_LAYOUT_SCROLL);
        layoutMain.setOrientation(LinearLayout.VERTICAL);
        layoutMain.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lParamsSCROLL = new LinearLayout.LayoutParams(-1, -1);
        lParamsSCROLL.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
        layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
        layoutMain.setLayoutParams(lParamsSCROLL);

        // Height -2 is WRAP_CONTENT, so the scroll grows with the menu until the window limits it,
        // and from then on the items scroll instead of running off screen.
        scroll = new ScrollView(context);//чтобы не выйти за границы экрана
        scroll.setId(ID_SCROLL);
        LinearLayout.LayoutParams lParamsScroll = new LinearLayout.LayoutParams(-1, -2);
        lParamsScroll.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
        scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);

        scroll.setLayoutParams(lParamsScroll);
        scroll.addView(layoutMain);

        // Fills layoutMain with the menu rows before scroll is attached to layout0, so the
        // finished content is in place when the constructor calls setContentView.
        setDate();

        if (scroll != null)
            layout0.addView(scroll);
    }

    /**
     * Creates the seven menu rows and wires each one to its action. Every listener swallows any
     * Exception or Error, so a failure cannot crash the app. However, a throw that escapes an
     * action before it reaches its own dismiss leaves this dialog open.
     */
    private void setDate()
    {
        TextView itemCheckAll = newItemMenu(context.getString(R.string.dialogFolderCheckCheckAll));
        itemCheckAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                try
                {
                    setCheckAll();
                }
                catch (Exception | Error eMain){}
            }
        });

        TextView itemUnCheckAll = newItemMenu(context.getString(R.string.dialogFolderCheckUnCheckAll));
        itemUnCheckAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                try
                {
                    setUnCheckAll();
                }
                catch (Exception | Error eMain){}
            }
        });

        TextView itemDeleteAll = newItemMenu(context.getString(R.string.dialogFolderCheckDelete));
        itemDeleteAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                try
                {
                    queryDeleteAll();
                }
                catch (Exception | Error eMain){}
            }
        });

        TextView itemMoveSelected = newItemMenu(context.getString(R.string.dialogFolderCheckSendSelected));
        itemMoveSelected.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                try
                {
                    sendSelected();
                }
                catch (Exception | Error eMain){}
            }
        });

        TextView itemYDiskMoveSelected = newItemMenu(context.getString(R.string.yDiskSendToYDisk));
        itemYDiskMoveSelected.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                try
                {
                    sendSelectedYDisk();
                }
                catch (Exception | Error eMain){}
            }
        });

        TextView itemCutSelected = newItemMenu(context.getString(R.string.dialogFolderCheckCutSelected));
        itemCutSelected.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    cutSelected();
                }
                catch (Exception | Error eMain){}
            }
        });

        TextView itemSendToNewFolder = newItemMenu(context.getString(R.string.dialogPLMoveNewFolderTitle));
        itemSendToNewFolder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    sendToNewFolder();
                }
                catch (Exception | Error eMain){}
            }
        });

        //итого кнопок:
        //7 штук

        layoutMain.addView(itemCheckAll);
        // Rows are added in a display order that differs from the order they were created above. A
        // separator goes between each pair of rows but not after the last one, so delete ends the
        // list.
        layoutMain.addView(newSeparator());

        layoutMain.addView(itemUnCheckAll);
        layoutMain.addView(newSeparator());

        layoutMain.addView(itemMoveSelected);
        layoutMain.addView(newSeparator());

        layoutMain.addView(itemYDiskMoveSelected);
        layoutMain.addView(newSeparator());

        layoutMain.addView(itemSendToNewFolder);
        layoutMain.addView(newSeparator());

        layoutMain.addView(itemCutSelected);
        layoutMain.addView(newSeparator());

        layoutMain.addView(itemDeleteAll);
        //конец menu
    }

    /**
     * Makes one centred black menu row with its text size in raw pixels taken from Load. The top
     * and bottom margins are each half of Load.TEXT_STANDART_PX, so a value of 30 gives 15 px
     * above and 15 px below.
     */
    private TextView newItemMenu(String name)
    {
        TextView itemMenu = new TextView(context);
        itemMenu.setText(name);
        itemMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
        itemMenu.setTextColor(Color.BLACK);
        itemMenu.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lParamsItem = new LinearLayout.LayoutParams(-1, -2);
        lParamsItem.setMargins(0, Load.TEXT_STANDART_PX / 2, 0, Load.TEXT_STANDART_PX / 2);
        itemMenu.setLayoutParams(lParamsItem);

        return itemMenu;
    }

    private LinearLayout newSeparator()
    {
        //Нижний серый прямоугольник - separator
        LinearLayout layoutSeparator = new LinearLayout(context);
        layoutSeparator.setBackgroundResource(R.drawable.border_for_spector);
        LinearLayout.LayoutParams lParamsSeparator = new LinearLayout.LayoutParams(-1, 3);
        lParamsSeparator.height = 3;

        layoutSeparator.setLayoutParams(lParamsSeparator);

        return layoutSeparator;
    }

    /**
     * Marks every row of the active list as checked and registers each one with OpenFolder's
     * selection, then refreshes the matching adapters so the check marks appear. The dialog closes
     * afterwards.
     */
    private void setCheckAll()
    {
        //Сделать все чекнутыми

        try
        {
            // With no OpenFolder instance there is no selection bookkeeping and no adapter to
            // update, so the whole action is skipped. dismiss still runs.
            if (OpenFolder.getInstance() != null)
            {
                try
                {
                    //SONG
                    if (prefFolderActiveBody == 1)
                    {
                        //ADAPTER
                        if (ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0)
                        {
                            for (int k = 0; k < ServiceFolderPlayer.rowSong.size(); k++)
                            {
                                // Each song is flagged on the row itself and also passed to
                                // OpenFolder by name and path, so the row's checked flag and
                                // OpenFolder's list stay in step.
                                ServiceFolderPlayer.rowSong.get(k).setChecked(true);
                                OpenFolder.getInstance().addFilesOne(ServiceFolderPlayer.rowSong.get(k).getName(),
                                        ServiceFolderPlayer.rowSong.get(k).getAbsolutePath());
                            }
                        }

                        // Both song adapters are refreshed because either of them may be the one
                        // showing the list.
                        if (OpenFolder.getInstance().adapterSong != null)
                            OpenFolder.getInstance().adapterSong.notifyDataSetChanged();

                        if (OpenFolder.getInstance().adapterSongSmall != null)
                            OpenFolder.getInstance().adapterSongSmall.notifyDataSetChanged();
                    }

                    //ALBUM
                    else if (prefFolderActiveBody == 2)
                    {
                        //ADAPTER
                        if (OpenFolder.rowAlbum != null && OpenFolder.rowAlbum.size() > 0)
                        {
                            for (int k = 0; k < OpenFolder.rowAlbum.size(); k++)
                            {
                                // Albums are registered by their position k. This relies on
                                // rowAlbum keeping the same order that OpenFolder uses to resolve
                                // the index.
                                OpenFolder.rowAlbum.get(k).setChecked(true);
                                OpenFolder.getInstance().addCheckedAlbum(k);
                            }
                        }

                        if (OpenFolder.getInstance().adapterArtist != null)
                            OpenFolder.getInstance().adapterArtist.notifyDataSetChanged();
                    }

                    //ARTIST
                    else if (prefFolderActiveBody == 3)
                    {
                        //ADAPTER
                        if (OpenFolder.rowArtist != null && OpenFolder.rowArtist.size() > 0)
                        {
                            for (int k = 0; k < OpenFolder.rowArtist.size(); k++)
                            {
                                OpenFolder.rowArtist.get(k).setChecked(true);
                                // Artists are also registered by index, with the same reliance on
                                // rowArtist's order as the album branch.
                                OpenFolder.getInstance().addCheckedArtist(k);
                            }
                        }

                        if (OpenFolder.getInstance().adapterAlbum != null)
                            OpenFolder.getInstance().adapterAlbum.notifyDataSetChanged();
                    }

                    //FOLDER
                    else
                    {
                        //ADAPTER
                        if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0)
                        {
                            for (int k = 0; k < ServiceFolderPlayer.rowFolder.size(); k++)
                            {
                                //0 - родительская папка, 1 - папка, иначе файл
                                if (ServiceFolderPlayer.rowFolder.get(k).getType() != 0)
                                {
                                    if (ServiceFolderPlayer.rowFolder.get(k).getType() != 1)
                                    {
                                        ServiceFolderPlayer.rowFolder.get(k).setChecked(true);
                                        OpenFolder.getInstance().addFiles(k);
                                    }
                                    else
                                    {
                                        ServiceFolderPlayer.rowFolder.get(k).setChecked(true);
                                        OpenFolder.getInstance().addFolders(k);
                                    }
                                }
                            }
                        }

                        if (OpenFolder.getInstance().adapterForFolder != null)
                            OpenFolder.getInstance().adapterForFolder.notifyDataSetChanged();
                    }
                }
                catch (Exception | Error e){}

                // Placed after the inner try so the button sizes are refreshed even when checking
                // stopped partway through the list.
                OpenFolder.getInstance().setActualSizeButton();
            }
        }
        catch (Exception | Error eMain){}

        // This call is outside both try blocks, so the dialog closes whatever happened above.
        dismiss();
    }

    /**
     * Reverses setCheckAll for the active list. Songs and folder rows are removed from the
     * selection by absolute path rather than by index, and both current-selection lists are
     * emptied at the end.
     */
    private void setUnCheckAll()
    {
        //Сделать все не чекнутыми

        try
        {
            if (OpenFolder.getInstance() != null)
            {
                try
                {
                    //SONG
                    if (prefFolderActiveBody == 1)
                    {
                        //ADAPTER
                        if (ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0)
                        {
                            for (int k = 0; k < ServiceFolderPlayer.rowSong.size(); k++)
                            {
                                ServiceFolderPlayer.rowSong.get(k).setChecked(false);
                                // Removal here uses only the path, while the matching add in
                                // setCheckAll also passed the name.
                                OpenFolder.getInstance().removeFileOne(ServiceFolderPlayer.rowSong.get(k).getAbsolutePath());
                            }
                        }

                        if (OpenFolder.getInstance().adapterSong != null)
                            OpenFolder.getInstance().adapterSong.notifyDataSetChanged();

                        if (OpenFolder.getInstance().adapterSongSmall != null)
                            OpenFolder.getInstance().adapterSongSmall.notifyDataSetChanged();
                    }

                    //ALBUM
                    else if (prefFolderActiveBody == 2)
                    {
                        //ADAPTER
                        if (OpenFolder.rowAlbum != null && OpenFolder.rowAlbum.size() > 0)
                        {
                            for (int k = 0; k < OpenFolder.rowAlbum.size(); k++)
                            {
                                OpenFolder.rowAlbum.get(k).setChecked(false);
                                // Albums and artists are unregistered by index k, mirroring how
                                // setCheckAll added them.
                                OpenFolder.getInstance().removeCheckedAlbum(k);
                            }
                        }

                        if (OpenFolder.getInstance().adapterArtist != null)
                            OpenFolder.getInstance().adapterArtist.notifyDataSetChanged();
                    }

                    //ARTIST
                    else if (prefFolderActiveBody == 3)
                    {
                        //ADAPTER
                        if (OpenFolder.rowArtist != null && OpenFolder.rowArtist.size() > 0)
                        {
                            for (int k = 0; k < OpenFolder.rowArtist.size(); k++)
                            {
                                OpenFolder.rowArtist.get(k).setChecked(false);
                                OpenFolder.getInstance().removeCheckedArtist(k);
                            }
                        }

                        if (OpenFolder.getInstance().adapterAlbum != null)
                            OpenFolder.getInstance().adapterAlbum.notifyDataSetChanged();
                    }

                    //FOLDER
                    else
                    {
                        //ADAPTER
                        if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0)
                        {
                            for (int k = 0; k < ServiceFolderPlayer.rowFolder.size(); k++)
                            {
                                //0 - родительская папка, 1 - папка, иначе файл
                                if (ServiceFolderPlayer.rowFolder.get(k).getType() != 0)
                                {
                                    if (ServiceFolderPlayer.rowFolder.get(k).getType() != 1)
                                    {
                                        ServiceFolderPlayer.rowFolder.get(k).setChecked(false);
                                        OpenFolder.getInstance().removeFileOne(ServiceFolderPlayer.rowFolder.get(k).getAbsolutePath());
                                    }
                                    else
                                    {
                                        ServiceFolderPlayer.rowFolder.get(k).setChecked(false);
                                        // Checked folders leave the selection through
                                        // removeFoldersAsynkRemote using their path, while file
                                        // rows use removeFileOne.
                                        OpenFolder.getInstance().removeFoldersAsynkRemote(ServiceFolderPlayer.rowFolder.get(k).getAbsolutePath());
                                    }
                                }
                            }
                        }

                        if (OpenFolder.getInstance().adapterForFolder != null)
                            OpenFolder.getInstance().adapterForFolder.notifyDataSetChanged();
                    }

                    //Очистка списков текущих файлов и папок
                    if (OpenFolder.rowCurrentFiles != null)
                        OpenFolder.rowCurrentFiles.clear();

                    if (OpenFolder.rowCurrentFolders != null)
                        OpenFolder.rowCurrentFolders.clear();
                }
                catch (Exception e){}

                OpenFolder.getInstance().setActualSizeButton();
            }
        }
        catch (Exception | Error eMain){}

        dismiss();
    }

    /**
     * Collects the paths of every checked row in the active list into rowForDelete. If any are
     * found, it shows a yes/no confirmation that states the count; if none are found, it simply
     * closes the dialog.
     */
    private void queryDeleteAll()
    {
        //Вывод диалога "вы уверены что хотите удалить?"
        //если да -> deleteAll
        //если нет -> закрыть диалоги

        try
        {
            if (OpenFolder.getInstance() != null)
            {
                // A new list on each call means paths from an earlier attempt are never carried
                // over.
                rowForDelete = new ArrayList<>();

                //SONG
                if (prefFolderActiveBody == 1)
                {
                    //ADAPTER
                    if (ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0)
                    {
                        for (int k = 0; k < ServiceFolderPlayer.rowSong.size(); k++)
                        {
                            if (ServiceFolderPlayer.rowSong.get(k).getChecked())
                                rowForDelete.add(ServiceFolderPlayer.rowSong.get(k).getAbsolutePath());
                        }
                    }
                }

                //ALBUM
                else if (prefFolderActiveBody == 2)
                {
                    //ADAPTER
                    if (OpenFolder.rowAlbum != null && OpenFolder.rowAlbum.size() > 0)
                    {
                        for (int k = 0; k < OpenFolder.rowAlbum.size(); k++)
                        {
                            if (OpenFolder.rowAlbum.get(k).getChecked())
                            {
                                //список путей
                                ArrayList<String> rowPath = OpenFolder.getInstance().getAlbumToListPath(k);
                                if (rowPath != null && rowPath.size() > 0)
                                {
                                    for (int k1 = 0; k1 < rowPath.size(); k1++)
                                        rowForDelete.add(rowPath.get(k1));
                                }
                            }
                        }
                    }
                }

                //ARTIST
                else if (prefFolderActiveBody == 3)
                {
                    //ADAPTER
                    if (OpenFolder.rowArtist != null && OpenFolder.rowArtist.size() > 0)
                    {
                        for (int k = 0; k < OpenFolder.rowArtist.size(); k++)
                        {
                            if (OpenFolder.rowArtist.get(k).getChecked())
                            {
                                //список путей
                                ArrayList<String> rowPath = OpenFolder.getInstance().getArtistToListPath(k);
                                if (rowPath != null && rowPath.size() > 0)
                                {
                                    for (int k1 = 0; k1 < rowPath.size(); k1++)
                                        rowForDelete.add(rowPath.get(k1));
                                }
                            }
                        }
                    }
                }

                //FOLDER
                else
                {
                    //ADAPTER
                    if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0)
                    {
                        for (int k = 0; k < ServiceFolderPlayer.rowFolder.size(); k++)
                        {
                            // In folder mode, the path of every checked row is taken, folders
                            // included. deleteAll later removes those folders together with their
                            // contents.
                            if (ServiceFolderPlayer.rowFolder.get(k).getChecked())
                                rowForDelete.add(ServiceFolderPlayer.rowFolder.get(k).getAbsolutePath());
                        }
                    }
                }
            }
        }
        catch (Throwable e) {}

        //Файлы не выбраны - просто закрыть диалог
        if (rowForDelete != null && rowForDelete.size() > 0)
        {
            //Show dialog
            final DialogInterface.OnClickListener clickYes = new DialogInterface.OnClickListener()
            {
                // Yes runs deleteAll, which also closes this menu. The AlertDialog closes itself
                // after a button press.
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        deleteAll();
                    }
                    catch (Exception | Error e)
                    {
                    }
                }
            };

            final DialogInterface.OnClickListener clickNo = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        // No closes both the confirmation and this menu without deleting anything.
                        dialog.dismiss();

                        dismiss();
                    }
                    catch (Exception | Error e){}
                }
            };

            // The message is text1, then the path count, then text2. With 8 paths it reads
            // "<text1> 8 <text2>". The count is the number of paths, not the number of checked
            // rows.
            new AlertDialog.Builder(context).setTitle(context.getString(R.string.dialogFileDeleteFolderTitle))
                    .setMessage(context.getString(R.string.dialogFolderCheckDeleteText1) + " " +
                            rowForDelete.size() + " "
                            + context.getString(R.string.dialogFolderCheckDeleteText2))
                    .setPositiveButton(android.R.string.yes, clickYes)
                    .setNegativeButton(android.R.string.no, clickNo).show();
        }
        else
            dismiss();
    }

    /**
     * Deletes each path in rowForDelete: files directly and directories recursively. It then
     * empties OpenFolder.rowCurrentFiles, sets the static return flag and closes the dialog.
     */
    @SuppressLint("NewApi")
    private void deleteAll()
    {
        //Удаление отмеченных файлов и очистка currentFiles

        try
        {
            if (rowForDelete != null && rowForDelete.size() > 0)
            {
                for (int k = 0; k < rowForDelete.size(); k++)
                {
                    File fileOrDirectory = new File(rowForDelete.get(k));

                    // Paths that no longer exist are skipped without error. This happens, for
                    // example, when a file inside a folder was already removed by an earlier
                    // folder entry in the same list.
                    if (!fileOrDirectory.exists())
                        continue;

                    if (fileOrDirectory.isFile())
                    {
                        deleteOneFile(fileOrDirectory);
                    }

                    else if (fileOrDirectory.isDirectory())
                    {
                        // A directory named ".." is never deleted, so a parent entry that ends up
                        // in the list cannot remove the folder above it.
                        if (!fileOrDirectory.getName().equals(".."))
                            deleteFolder(fileOrDirectory);
                    }
                }
            }
        }
        catch (Exception e){}

        try
        {
            // Only rowCurrentFiles is emptied here. The try covers the case where it is null.
            OpenFolder.rowCurrentFiles.clear();
        }
        catch (Exception e){}

        // Records in a static field of OpenFolder that the delete ran. This class only writes the
        // field and never reads it.
        OpenFolder.RETURN_OF_FIALOG_FOLDER_CHECK = 1;

        dismiss();
    }

    //REC FOLDER DELETE
    private void deleteFolder(File fileOrDirectory)
    {
        // Deletes depth first, because File.delete does not remove a directory that still has
        // entries. listFiles returns null for a non-directory or an unreadable one, and in that
        // case only the folder itself is attempted.
        File[] files = fileOrDirectory.listFiles();

        if (files != null && files.length > 0)
        {
            //There the folder is not empty
            for (File child : files)
            {
                // Plain files are removed at once. A child directory is recursed into only when
                // its listing is non-empty; an empty or unreadable child directory goes straight
                // to deleteOneFile.
                if (child.isFile())
                    deleteOneFile(child);

                else if (child.listFiles() != null && child.listFiles().length > 0)
                    deleteFolder(child);

                else
                    deleteOneFile(child);
            }
        }

        //Удаление самой папки
        deleteOneFile(fileOrDirectory);
    }

    /**
     * Tries a plain File.delete first. Only if the file still exists afterwards does it retry
     * through the storage access framework using a saved tree URI, which covers external SD cards
     * where the File API cannot delete. All failures are swallowed.
     */
    private void deleteOneFile(File fileOrDirectory)
    {
        //1 way
        try
        {
            // The boolean returned by delete is ignored. The exists check in the second step
            // decides whether the fallback is needed.
            if (fileOrDirectory.exists())
                fileOrDirectory.delete();
        }
        catch (Throwable ex){}

        //2 way - external SD - Storage access framework instead of the FILE API
        try
        {
            if (fileOrDirectory.exists())
            {
                if (uriToDelete != null)
                {
                    // When a URI is already cached, the persistable read/write permission is taken
                    // again before the DocumentFile for this path is looked up and deleted.
                    OpenFolder.getInstance().getContentResolver().takePersistableUriPermission(uriToDelete, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Load.getDocumentFile(context, fileOrDirectory, false, true).delete();
                }
                else
                {
                    // The tree URI comes from the preference key_internal_uri_extsdcard. When that
                    // preference is absent, no fallback is attempted and the file stays.
                    if (Load.preferences.getString("key_internal_uri_extsdcard", null) != null)
                    {
                        // Cached in uriToDelete, so later calls take the first branch instead of
                        // reading preferences again.
                        uriToDelete = Uri.parse(Load.preferences.getString("key_internal_uri_extsdcard", null));
                        OpenFolder.getInstance().getContentResolver().takePersistableUriPermission(uriToDelete, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Load.getDocumentFile(context, fileOrDirectory, false, true).delete();
                    }
                }
            }
        }
        catch (Throwable ex){}
    }

    /**
     * Collects the paths of checked rows in the same way as queryDeleteAll, converts the ones that
     * still exist into content URIs, and opens the system share chooser with all of them.
     */
    private void sendSelected()
    {
        //список для отправки - тикали
        ArrayList<String> rowToSend = new ArrayList<>();

        try
        {
            // Throwing here jumps to the catch with rowToSend still empty, so nothing is shared
            // and the dialog just closes.
            if (OpenFolder.getInstance() == null)
                throw new NullPointerException();

            //SONG
            if (prefFolderActiveBody == 1)
            {
                //ADAPTER
                if (ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0)
                {
                    for (int k = 0; k < ServiceFolderPlayer.rowSong.size(); k++)
                    {
                        if (ServiceFolderPlayer.rowSong.get(k).getChecked())
                            rowToSend.add(ServiceFolderPlayer.rowSong.get(k).getAbsolutePath());
                    }
                }
            }

            //ALBUM
            else if (prefFolderActiveBody == 2)
            {
                //ADAPTER
                if (OpenFolder.rowAlbum != null && OpenFolder.rowAlbum.size() > 0)
                {
                    for (int k = 0; k < OpenFolder.rowAlbum.size(); k++)
                    {
                        if (OpenFolder.rowAlbum.get(k).getChecked())
                        {
                            //список путей
                            ArrayList<String> rowPath = OpenFolder.getInstance().getAlbumToListPath(k);
                            if (rowPath != null && rowPath.size() > 0)
                            {
                                for (int k1 = 0; k1 < rowPath.size(); k1++)
                                    rowToSend.add(rowPath.get(k1));
                            }
                        }
                    }
                }
            }

            //ARTIST
            else if (prefFolderActiveBody == 3)
            {
                //ADAPTER
                if (OpenFolder.rowArtist != null && OpenFolder.rowArtist.size() > 0)
                {
                    for (int k = 0; k < OpenFolder.rowArtist.size(); k++)
                    {
                        if (OpenFolder.rowArtist.get(k).getChecked())
                        {
                            //список путей
                            ArrayList<String> rowPath = OpenFolder.getInstance().getArtistToListPath(k);
                            if (rowPath != null && rowPath.size() > 0)
                            {
                                for (int k1 = 0; k1 < rowPath.size(); k1++)
                                    rowToSend.add(rowPath.get(k1));
                            }
                        }
                    }
                }
            }

            //FOLDER
            else
            {
                //ADAPTER
                if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0)
                {
                    for (int k = 0; k < ServiceFolderPlayer.rowFolder.size(); k++)
                    {
                        if (ServiceFolderPlayer.rowFolder.get(k).getChecked())
                            rowToSend.add(ServiceFolderPlayer.rowFolder.get(k).getAbsolutePath());
                    }
                }
            }
        }
        catch (Exception | Error e1){}

        try
        {
            //Send to Another
            if (rowToSend.size() > 0)
            {
                ArrayList<Uri> filesList = new ArrayList<>();

                for (int k = 0; k < rowToSend.size(); k++)
                {
                    File fileSending = new File(rowToSend.get(k));

                    // Only files that still exist are converted, through Load.getUri. Missing
                    // paths are dropped without notice.
                    if (fileSending.exists())
                        filesList.add(Load.getUri(context, fileSending));
                }

                Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                intent.setType("*/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesList);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.contextMenuFileSendTo)));
            }
        }
        catch (Exception | VerifyError ex){}

        dismiss();
    }

    //YDisk
    private void sendSelectedYDisk()
    {
        //список для отправки - тикали
        ArrayList<String> rowToSend = new ArrayList<>();

        try
        {
            if (OpenFolder.getInstance() == null)
                throw new NullPointerException();

            //SONG
            if (prefFolderActiveBody == 1)
            {
                //ADAPTER
                if (ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0)
                {
                    for (int k = 0; k < ServiceFolderPlayer.rowSong.size(); k++)
                    {
                        if (ServiceFolderPlayer.rowSong.get(k).getChecked())
                            rowToSend.add(ServiceFolderPlayer.rowSong.get(k).getAbsolutePath());
                    }
                }
            }

            //ALBUM
            else if (prefFolderActiveBody == 2)
            {
                //ADAPTER
                if (OpenFolder.rowAlbum != null && OpenFolder.rowAlbum.size() > 0)
                {
                    for (int k = 0; k < OpenFolder.rowAlbum.size(); k++)
                    {
                        if (OpenFolder.rowAlbum.get(k).getChecked())
                        {
                            //список путей
                            ArrayList<String> rowPath = OpenFolder.getInstance().getAlbumToListPath(k);
                            if (rowPath != null && rowPath.size() > 0)
                            {
                                for (int k1 = 0; k1 < rowPath.size(); k1++)
                                    rowToSend.add(rowPath.get(k1));
                            }
                        }
                    }
                }
            }

            //ARTIST
            else if (prefFolderActiveBody == 3)
            {
                //ADAPTER
                if (OpenFolder.rowArtist != null && OpenFolder.rowArtist.size() > 0)
                {
                    for (int k = 0; k < OpenFolder.rowArtist.size(); k++)
                    {
                        if (OpenFolder.rowArtist.get(k).getChecked())
                        {
                            //список путей
                            ArrayList<String> rowPath = OpenFolder.getInstance().getArtistToListPath(k);
                            if (rowPath != null && rowPath.size() > 0)
                            {
                                for (int k1 = 0; k1 < rowPath.size(); k1++)
                                    rowToSend.add(rowPath.get(k1));
                            }
                        }
                    }
                }
            }

            //FOLDER
            else
            {
                //ADAPTER
                if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0)
                {
                    for (int k = 0; k < ServiceFolderPlayer.rowFolder.size(); k++)
                    {
                        if (ServiceFolderPlayer.rowFolder.get(k).getChecked())
                            rowToSend.add(ServiceFolderPlayer.rowFolder.get(k).getAbsolutePath());
                    }
                }
            }
        }
        catch (Exception | Error e1){}

        try
        {
            //Send
            if (rowToSend.size() > 0)
            {
                // Exactly one path goes into sendFilePath; two or more go into sendFilePathRow.
                // The single path is forwarded only if the file exists, while a longer list is
                // passed on without checking.
                if (rowToSend.size() == 1)
                {
                    File file = new File(rowToSend.get(0));

                    //открываем YandexDisk с выбором папки
                    if (file.exists())
                    {
                        // isSelectFOLDER is set before startActivity in both branches, so the
                        // started screen already sees it.
                        YandexDisk.isSelectFOLDER = true;
                        //путь к файлу
                        YandexDisk.sendFilePath = rowToSend.get(0);
                        YandexDisk.sendContext = null;
                        YandexDisk.sendContext = context;
                        Intent intent = new Intent(context, YandexDisk.class);
                        context.startActivity(intent);
                    }
                }

                else
                {
                    YandexDisk.isSelectFOLDER = true;
                    //пути к файлам
                    YandexDisk.sendFilePathRow = rowToSend;
                    YandexDisk.sendContext = null;
                    YandexDisk.sendContext = context;
                    Intent intent = new Intent(context, YandexDisk.class);
                    context.startActivity(intent);
                }
            }
        }
        catch (Exception | VerifyError ex){}

        dismiss();
    }

    /**
     * Collects the checked paths and appends the files that still exist to
     * OpenFolder.rowFileToCut. Nothing is moved here; the list is only extended.
     */
    private void cutSelected()
    {
        //Вырезать отмеченные файлы

        //список для вырезания - тикали
        ArrayList<String> rowToCut = new ArrayList<>();

        try
        {
            if (OpenFolder.getInstance() != null)
            {
                //SONG
                if (prefFolderActiveBody == 1)
                {
                    //ADAPTER
                    if (ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0)
                    {
                        for (int k = 0; k < ServiceFolderPlayer.rowSong.size(); k++)
                        {
                            if (ServiceFolderPlayer.rowSong.get(k).getChecked())
                                rowToCut.add(ServiceFolderPlayer.rowSong.get(k).getAbsolutePath());
                        }
                    }
                }

                //ALBUM
                else if (prefFolderActiveBody == 2)
                {
                    //ADAPTER
                    if (OpenFolder.rowAlbum != null && OpenFolder.rowAlbum.size() > 0)
                    {
                        for (int k = 0; k < OpenFolder.rowAlbum.size(); k++)
                        {
                            if (OpenFolder.rowAlbum.get(k).getChecked())
                            {
                                //список путей
                                ArrayList<String> rowPath = OpenFolder.getInstance().getAlbumToListPath(k);
                                if (rowPath != null && rowPath.size() > 0)
                                {
                                    for (int k1 = 0; k1 < rowPath.size(); k1++)
                                        rowToCut.add(rowPath.get(k1));
                                }
                            }
                        }
                    }
                }

                //ARTIST
                else if (prefFolderActiveBody == 3)
                {
                    //ADAPTER
                    if (OpenFolder.rowArtist != null && OpenFolder.rowArtist.size() > 0)
                    {
                        for (int k = 0; k < OpenFolder.rowArtist.size(); k++)
                        {
                            if (OpenFolder.rowArtist.get(k).getChecked())
                            {
                                //список путей
                                ArrayList<String> rowPath = OpenFolder.getInstance().getArtistToListPath(k);
                                if (rowPath != null && rowPath.size() > 0)
                                {
                                    for (int k1 = 0; k1 < rowPath.size(); k1++)
                                        rowToCut.add(rowPath.get(k1));
                                }
                            }
                        }
                    }
                }

                //FOLDER
                else
                {
                    //ADAPTER
                    if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0)
                    {
                        for (int k = 0; k < ServiceFolderPlayer.rowFolder.size(); k++)
                        {
                            if (ServiceFolderPlayer.rowFolder.get(k).getChecked())
                                rowToCut.add(ServiceFolderPlayer.rowFolder.get(k).getAbsolutePath());
                        }
                    }
                }
            }
        }
        catch (Exception | Error e1){}

        //добавляем в список вырезаемых
        if (rowToCut.size() > 0)
        {
            for (int k = 0; k < rowToCut.size(); k++)
            {
                File file = new File(rowToCut.get(k));

                // rowFileToCut is never cleared here. Running cut twice therefore adds the same
                // files twice, on top of anything the list already held.
                if (file.exists())
                    OpenFolder.rowFileToCut.add(file);
            }
        }

        dismiss();
    }

    /**
     * Collects checked paths in the same way as the other actions and opens
     * DialogPlayListSendToNewFolder with them.
     */
    private void sendToNewFolder()
    {
        // Set before any collection happens, so the flag is true even when no row turns out to be
        // checked.
        OpenFolder.boolDialogFolderUpdate = true;

        //список для отправки - тикали
        ArrayList<String> rowToSend = new ArrayList<>();

        try
        {
            if (OpenFolder.getInstance() == null)
                throw new NullPointerException();

            //SONG
            if (prefFolderActiveBody == 1)
            {
                //ADAPTER
                if (ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0)
                {
                    for (int k = 0; k < ServiceFolderPlayer.rowSong.size(); k++)
                    {
                        if (ServiceFolderPlayer.rowSong.get(k).getChecked())
                            rowToSend.add(ServiceFolderPlayer.rowSong.get(k).getAbsolutePath());
                    }
                }
            }

            //ALBUM
            else if (prefFolderActiveBody == 2)
            {
                //ADAPTER
                if (OpenFolder.rowAlbum != null && OpenFolder.rowAlbum.size() > 0)
                {
                    for (int k = 0; k < OpenFolder.rowAlbum.size(); k++)
                    {
                        if (OpenFolder.rowAlbum.get(k).getChecked())
                        {
                            //список путей
                            ArrayList<String> rowPath = OpenFolder.getInstance().getAlbumToListPath(k);
                            if (rowPath != null && rowPath.size() > 0)
                            {
                                for (int k1 = 0; k1 < rowPath.size(); k1++)
                                    rowToSend.add(rowPath.get(k1));
                            }
                        }
                    }
                }
            }

            //ARTIST
            else if (prefFolderActiveBody == 3)
            {
                //ADAPTER
                if (OpenFolder.rowArtist != null && OpenFolder.rowArtist.size() > 0)
                {
                    for (int k = 0; k < OpenFolder.rowArtist.size(); k++)
                    {
                        if (OpenFolder.rowArtist.get(k).getChecked())
                        {
                            //список путей
                            ArrayList<String> rowPath = OpenFolder.getInstance().getArtistToListPath(k);
                            if (rowPath != null && rowPath.size() > 0)
                            {
                                for (int k1 = 0; k1 < rowPath.size(); k1++)
                                    rowToSend.add(rowPath.get(k1));
                            }
                        }
                    }
                }
            }

            //FOLDER
            else
            {
                //ADAPTER
                if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0)
                {
                    for (int k = 0; k < ServiceFolderPlayer.rowFolder.size(); k++)
                    {
                        if (ServiceFolderPlayer.rowFolder.get(k).getChecked())
                            rowToSend.add(ServiceFolderPlayer.rowFolder.get(k).getAbsolutePath());
                    }
                }
            }
        }
        catch (Exception | Error e1){}

        try
        {
            //NEW FOLDER
            if (rowToSend.size() > 0)
            {
                // The new dialog receives the collected list and stays on screen on its own after
                // this menu is dismissed below.
                DialogPlayListSendToNewFolder DLSNF = new DialogPlayListSendToNewFolder(context, rowToSend);
                DLSNF.show();
            }
        }
        catch (Throwable e)
        {
            // Unlike the other actions, a failure here is printed to the log instead of being
            // silently ignored.
            e.printStackTrace();
        }

        dismiss();
    }

}
