/*
 * Builds an in-code dialog of image actions for one row of the shared list
 * ServiceMainPlayer.rowMainList, chosen by position. The constructor builds the view tree through
 * setLayoutMain and setDate, then sets it as the content. The menu shows a manual search item and
 * a file select item, plus a delete item when the row has a cache path. The public load methods
 * start Load tasks for the row or for the whole list. After a delete, updateAdapter uses typeRow
 * to pick which list adapter to refresh. Every action first checks the list and position, and does
 * nothing when the row is missing.
 */
package com.cysavik.player;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns the menu views it creates; the row is not copied, and each action reads rowMainList again
 * at click time.
 */
public class DialogImageLoad extends Dialog {

    /**
     * Used to create every view, read string resources, build tasks and start activities.
     */
    Context context;

    private TextView txtItemTitle;

    private LinearLayout layoutMain;

    private LinearLayout layout0;

    private ScrollView scroll;

    /**
     * Ids given to the scroll view and the two layouts it builds.
     */
    private final int ID_SCROLL = 701;

    private final int ID_LAYOUT_SCROLL = 702;

    private final int ID_LAYOUT_0 = 703;

    /**
     * Index into ServiceMainPlayer.rowMainList; every action compares it with the list size before
     * reading the row.
     */
    private int position;
    /**
     * Holds one of the ID_IMAGE_LOAD_TYPE_ROW_* values; updateAdapter reads it to pick an adapter,
     * and deleteItem acts only for ID_IMAGE_LOAD_TYPE_ROW_MAIN.
     */
    private int typeRow;

    public final static int ID_IMAGE_LOAD_TYPE_ROW_MAIN = 0;
    public final static int ID_IMAGE_LOAD_TYPE_ROW_SONG = 1;
    public final static int ID_IMAGE_LOAD_TYPE_ROW_FOLDER = 2;
    public final static int ID_IMAGE_LOAD_TYPE_ROW_ALBUM = 3;
    public final static int ID_IMAGE_LOAD_TYPE_ROW_ARTIST = 4;


    public DialogImageLoad(Context contextIncoming, int positionIncoming, int typeRowInc) {
        super(contextIncoming);

        this.context = contextIncoming;

        this.position = positionIncoming;
        this.typeRow = typeRowInc;

        // Android requires window features to be requested before content is added, so this must
        // come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);

        setLayoutMain();
        setContentView(layout0);

    }

    /**
     * Nests the views as layout0, then the title, a title separator and scroll, with layoutMain
     * inside scroll holding the menu items.
     */
    private void setLayoutMain() {
        //создаём основной слой
        layout0 = new LinearLayout(context);
        layout0.setId(ID_LAYOUT_0);
        layout0.setOrientation(LinearLayout.VERTICAL);
        layout0.setGravity(Gravity.TOP);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Width is 90% of the display with integer division, e.g. 1080 px gives 1080 - 108 = 972
        // px; the same width is used for all three containers.
        lp.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10);
        layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
        layout0.setLayoutParams(lp);
        //составной слой
        layoutMain = new LinearLayout(context);
        layoutMain.setId(ID_LAYOUT_SCROLL);
        layoutMain.setOrientation(LinearLayout.VERTICAL);
        layoutMain.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        lp2.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10);
        layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
        layoutMain.setLayoutParams(lp2);
        // и для работы со списками
        scroll = new ScrollView(context);
        scroll.setId(ID_SCROLL);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp3.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10);
        scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
        scroll.setLayoutParams(lp3);
        // layoutMain is attached while still empty; setDate fills it afterwards, which works
        // because the child list is live.
        scroll.addView(layoutMain);
        //заполняем слои данными
        setDate();
        if (txtItemTitle != null) {
            layout0.addView(txtItemTitle);
            layout0.addView(newSeparatorTitle());
        }
        if (scroll != null) {
            layout0.addView(scroll);
        }

    }

    /**
     * Makes the title and the menu items and adds the chosen items to layoutMain; it is called
     * once, from setLayoutMain.
     */
    private void setDate() {

        txtItemTitle = new TextView(context);
        txtItemTitle.setText(context.getString(R.string.contextMenuImageLoadTitle));
        txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
        txtItemTitle.setTextColor(Color.WHITE);
        txtItemTitle.setGravity(Gravity.CENTER);
        txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        txtItemTitle.setPadding(5, 5, 5, 5);
        txtItemTitle.setBackgroundResource(R.drawable.border_for_dialog_title);
        LinearLayout.LayoutParams lpt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtItemTitle.setLayoutParams(lpt);

        TextView phrase1 = newItemMenu(context.getString(R.string.contextMenuImageLoadOne));
        phrase1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss sits inside the try, so if the action throws, the dialog stays open and
                // the throwable is dropped.
                try {
                    actionFindImageLoadOne();
                    dismiss();
                } catch (Throwable e) {
                }
            }
        });

        TextView phrase2 = newItemMenu(context.getString(R.string.contextMenuImageLoadEmpty));
        phrase2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    actionFindImageLoadEmpty();
                    dismiss();
                } catch (Throwable e) {
                }
            }
        });

        TextView phrase4 = newItemMenu(context.getString(R.string.contextMenuImageLoadAll));
        phrase4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    actionFindImageLoadAll();
                    dismiss();
                } catch (Throwable e) {
                }
            }
        });


        TextView phrase5 = newItemMenu(context.getString(R.string.contextMenuImageLoadDelete));
        phrase5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    deleteItem();
                    dismiss();
                } catch (Throwable e) {
                }
            }
        });

        TextView phrase9 = newItemMenu(context.getString(R.string.contextMenuFindImageLoad));
        phrase9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    manualSelect();
                    dismiss();
                } catch (Throwable e) {
                }
            }
        });

        TextView phraseXX = newItemMenu(context.getString(R.string.dialogManualSelectFile));
        phraseXX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    fileSelect();
                    dismiss();
                } catch (Throwable e) {
                }
            }
        });

        // Fixed order: manual search, separator, file select; the delete item is appended last,
        // only when the check below passes.
        layoutMain.addView(phrase9);
        layoutMain.addView(newSeparator());
        layoutMain.addView(phraseXX);
        // The delete item appears only for an existing row whose cache path is non-empty and is
        // not the literal text "null".
        if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0 && position < ServiceMainPlayer.rowMainList.size()
                && ServiceMainPlayer.rowMainList.get(position).getCache().length() > 0 && !ServiceMainPlayer.rowMainList.get(position).getCache().equals("null")) {
            layoutMain.addView(newSeparator());
            layoutMain.addView(phrase5);
        }
    }

    /**
     * Centred black item text; the top and bottom margins are each half of Load.TEXT_STANDART_PX,
     * e.g. 30 gives 15 px.
     */
    private TextView newItemMenu(String text) {
        TextView itemMenu = new TextView(context);
        itemMenu.setText(text);
        itemMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
        itemMenu.setTextColor(Color.BLACK);
        itemMenu.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp0.setMargins(0, Load.TEXT_STANDART_PX / 2, 0, Load.TEXT_STANDART_PX / 2);
        itemMenu.setLayoutParams(lp0);
        return itemMenu;
    }

    /**
     * A full-width bar 3 px high with the spector drawable, placed between menu items.
     */
    private LinearLayout newSeparator() {
        LinearLayout out = new LinearLayout(context);
        out.setBackgroundResource(R.drawable.border_for_spector);
        LinearLayout.LayoutParams lpSeparator = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3);
        lpSeparator.height = 3;
        out.setLayoutParams(lpSeparator);
        return out;
    }

    /**
     * Same 3 px bar but plain dark gray, placed only under the title.
     */
    private LinearLayout newSeparatorTitle() {
        LinearLayout out = new LinearLayout(context);
        out.setBackgroundColor(Color.DKGRAY);
        LinearLayout.LayoutParams lpSeparator2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3);
        lpSeparator2.height = 3;
        out.setLayoutParams(lpSeparator2);
        return out;
    }

    /**
     * Refreshes the list that owns the row. MAIN goes through Load.updateAdapter; the other types
     * notify OpenFolder adapters only if that instance and adapter exist. SONG refreshes both song
     * adapters, and an unknown typeRow does nothing.
     */
    private void updateAdapter() {
        if (this.typeRow == ID_IMAGE_LOAD_TYPE_ROW_MAIN) {
            Load.updateAdapter();
        } else if (this.typeRow == ID_IMAGE_LOAD_TYPE_ROW_FOLDER) {
            if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterForFolder != null) {
                OpenFolder.getInstance().adapterForFolder.notifyDataSetChanged();
            }
        } else if (this.typeRow ==  ID_IMAGE_LOAD_TYPE_ROW_SONG) {
            if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterSong != null) {
                OpenFolder.getInstance().adapterSong.notifyDataSetChanged();
            }
            if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterSongSmall != null) {
                OpenFolder.getInstance().adapterSongSmall.notifyDataSetChanged();
            }
        } else if (this.typeRow ==  ID_IMAGE_LOAD_TYPE_ROW_ALBUM) {
            if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterAlbum != null) {
                OpenFolder.getInstance().adapterAlbum.notifyDataSetChanged();
            }
        } else if (this.typeRow ==  ID_IMAGE_LOAD_TYPE_ROW_ARTIST) {
            if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterArtist != null) {
                OpenFolder.getInstance().adapterArtist.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes a main-list row's cover images from disk and from the memory cache, clears its cache
     * fields, and then starts a tag re-read for that row. Any exception ends it quietly.
     */
    private void deleteItem() {
        try {
            if (this.typeRow == ID_IMAGE_LOAD_TYPE_ROW_MAIN && ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0
                    && position < ServiceMainPlayer.rowMainList.size()
                    && !ServiceMainPlayer.rowMainList.get(position).getCache().equals("")
                    ) {
                File image = new File(ServiceMainPlayer.rowMainList.get(position).getCache());
                // Each image has a round variant stored next to it under a prefixed name, e.g.
                // /dir/a.jpg has /dir/circle_a.jpg, so both are deleted.
                File imageBig = new File(image.getParent(), "circle_" + image.getName());
                if (image.exists()) {
                    image.delete();
                }
                if (imageBig.exists()) {
                    imageBig.delete();
                }
                //для маленьких картинок
                File imageSmall = new File(ServiceMainPlayer.rowMainList.get(position).getCacheSmall());
                File imageBigSmall = new File(imageSmall.getParent(), "circle_" + imageSmall.getName());
                if (imageSmall.exists()) {
                    imageSmall.delete();
                }
                if (imageBigSmall.exists()) {
                    imageBigSmall.delete();
                }
                // старые пути нужны для очистки кэша после сброса
                String oldCache = ServiceMainPlayer.rowMainList.get(position).getCache();
                String oldCacheSmall = ServiceMainPlayer.rowMainList.get(position).getCacheSmall();
                ServiceMainPlayer.rowMainList.get(position).setCache("");
                ServiceMainPlayer.rowMainList.get(position).setCacheSmall("");
                ServiceMainPlayer.rowMainList.get(position).setIsTAG(false);
                // Several key forms are removed: the old paths, the track path, the "_big_info"
                // suffix key, the small path derived from the track path, and the round file
                // paths. Each has its own try so that one failure does not skip the others.
                if (Main.getInstance() != null) {
                    //чистим кэш обычный
                    try {
                        Main.getInstance().removeBitmapFromMemCache(oldCache);
                    } catch (Throwable e) {
                    }
                    //чистим кэш маленький
                    try {
                        Main.getInstance().removeBitmapFromMemCache(oldCacheSmall);
                    } catch (Throwable e) {
                    }
                    //чистим кэш
                    try {
                        Main.getInstance().removeBitmapFromMemCache(ServiceMainPlayer.rowMainList.get(position).absolutePath);
                    } catch (Throwable e) {
                    }
                    //чистим кэш для больших картинок
                    try {
                        Main.getInstance().removeBitmapFromMemCache(oldCache + "_big_info");
                    } catch (Throwable e) {
                    }
                    //чистим кэш
                    try {
                        Main.getInstance().removeBitmapFromMemCache(Load.getCacheSmallForAbsolutePuth(ServiceMainPlayer.rowMainList.get(position).absolutePath));
                    } catch (Throwable e) {
                    }
                    // и для круглых картинок
                    try {
                        Main.getInstance().removeBitmapFromMemCache(imageBig.getAbsolutePath());
                    } catch (Throwable e) {
                    }
                    try {
                        Main.getInstance().removeBitmapFromMemCache(imageBigSmall.getAbsolutePath());
                    } catch (Throwable e) {
                    }
                    try {
                        Main.getInstance().updatePositionLVForTablet();
                    } catch (Throwable e) {
                    }
                }
                //заново сканируем данные для этой строки
                Load.readTagsAsyncTask task = new Load.readTagsAsyncTask(context, this.position, false, false);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                //сообщим адаптеру что данные изменились
                updateAdapter();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Queues a network image load for this row only, passing position as the task parameter; it
     * needs the list checks and Load.getWriteSDCard() to pass.
     */
    public void actionFindImageLoadOne() {
        if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0 && position < ServiceMainPlayer.rowMainList.size()
                && Load.getWriteSDCard()) {
            Load.AsyncTaskImageLoadOfNetOne task = new Load.AsyncTaskImageLoadOfNetOne(context, true);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.position);
        }
    }


    /**
     * Collects the indexes of every row whose image is missing, meaning a null or empty cache path
     * or a path whose file does not exist. It then loads images for them in one task; position
     * only gates the call, since the scan covers the whole list.
     */
    public void actionFindImageLoadEmpty() {
        try {
            if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0 && position < ServiceMainPlayer.rowMainList.size()
                    && Load.getWriteSDCard()) {
                List<Integer> list = new ArrayList<Integer>();
                // Example: cache values "", "/a.jpg" (present) and "/b.jpg" (absent) give list [0,
                // 2].
                for (int i = 0; ((i < ServiceMainPlayer.rowMainList.size()) && (i < ServiceMainPlayer.rowMainList.size())); i++) {
                    try {
                        if (ServiceMainPlayer.rowMainList.get(i).getCache() == null) {
                            list.add(i);
                        } else if (ServiceMainPlayer.rowMainList.get(i).getCache() != null && ServiceMainPlayer.rowMainList.get(i).getCache().length() == 0) {
                            list.add(i);
                        } else if (ServiceMainPlayer.rowMainList.get(i).getCache() != null && ServiceMainPlayer.rowMainList.get(i).getCache().length() > 0) {
                            File image = new File(ServiceMainPlayer.rowMainList.get(i).getCache());
                            if (!image.exists()) {
                                list.add(i);
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
                Load.AsyncTaskImageLoadOfMain task = new Load.AsyncTaskImageLoadOfMain(context, list);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0); //сам список передаётся
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Like the method above, but queues every index, e.g. a list of 3 rows gives [0, 1, 2],
     * replacing images that already exist.
     */
    public void actionFindImageLoadAll() {
        try {
            if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0 && position < ServiceMainPlayer.rowMainList.size()
                    && Load.getWriteSDCard()) {
                List<Integer> list = new ArrayList<Integer>();
                for (int i = 0; ((i < ServiceMainPlayer.rowMainList.size()) && (i < ServiceMainPlayer.rowMainList.size())); i++) {
                    list.add(i);
                }
                Load.AsyncTaskImageLoadOfMain task = new Load.AsyncTaskImageLoadOfMain(context, list);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0); //сам список передаётся
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Opens ImageManualLoad for this row. Unlike the load actions it does not require
     * Load.getWriteSDCard().
     */
    private void manualSelect() {
        //вызываем активити с опциями

        try {
            if ((ServiceMainPlayer.rowMainList != null) && (ServiceMainPlayer.rowMainList.size() > 0)
                    && (this.position < ServiceMainPlayer.rowMainList.size())) {
                // находим файл
                File file = new File(ServiceMainPlayer.rowMainList.get(this.position).absolutePath);
                String findArtist = "";
                String findAlbum = "";
                // A null artist or album tag is sent as an empty string, so the activity always
                // gets both extras.
                if (ServiceMainPlayer.rowMainList.get(this.position).getTagArtist() != null) {
                    findArtist = ServiceMainPlayer.rowMainList.get(this.position).getTagArtist();
                }
                if (ServiceMainPlayer.rowMainList.get(this.position).getTagAlbum() != null) {
                    findAlbum = ServiceMainPlayer.rowMainList.get(this.position).getTagAlbum();
                }
                // старт активити
                Intent intent = new Intent(context, ImageManualLoad.class);

                //добавляем данные
                intent.putExtra("INTENT_FILE", file.getAbsolutePath());
                // The type is passed as a string, not an int, so the receiving side must read it
                // with getStringExtra.
                intent.putExtra("INTENT_TYPE", "5");
                intent.putExtra("INTENT_ARTIST", findArtist);
                intent.putExtra("INTENT_ALBUM", findAlbum);
                // запускаем
                context.startActivity(intent);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Hands the row's track path to Main.setNewImageManualFile when the SD card is writable. There
     * is no try here, so errors reach the click handler, which keeps the dialog open.
     */
    public void fileSelect() {
        if ((ServiceMainPlayer.rowMainList != null) && (ServiceMainPlayer.rowMainList.size() > 0)
                && (this.position < ServiceMainPlayer.rowMainList.size())
                && Load.getWriteSDCard()) {
            Main.setNewImageManualFile(context, ServiceMainPlayer.rowMainList.get(this.position).absolutePath);
        }
    }

}
