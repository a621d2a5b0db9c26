/*
 * Backs a list widget with rows that each show a thumbnail, a pause time, a playback speed, a
 * name, a parent folder, an optional playlist and an optional comment. Rows live in an in-memory
 * list; every mutator ends with notifyDataSetChanged so the list redraws from the new contents.
 * getView builds each row in code as a RelativeLayout and keeps its child views in a ViewHolder
 * tag. It picks the thumbnail from a play icon, this adapter's LruSoftCache, Main's cache or an
 * image file decoded from disk. The bitmap cache is created lazily, sized from the heap, and each
 * cache accessor first makes sure it exists.
 */
package com.cysavik.player.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysavik.player.Load;
import com.cysavik.player.LruSoftCache;
import com.cysavik.player.Main;
import com.cysavik.player.R;
import com.cysavik.player.RegisterProcedureNotAndroidLevel4;
import com.cysavik.player.RowTabs;
import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterTabsLV extends BaseAdapter {
    private static final String TAG = "PlayerDreams::AdapterTabsLV";

    /**
     * Rows in display order; the position arguments that the list widget passes index straight
     * into this list.
     */
    private List<RowTabs> row = new ArrayList<RowTabs>();

    /**
     * Keyed by a row's absolutePath; created by newLruBitmapCache and locked during add and
     * replace.
     */
    LruSoftCache<String, BitmapDrawable> bitmapCache;

    int FP = ViewGroup.LayoutParams.FILL_PARENT;
    int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Sizes and colour are copied from Load once, when the adapter is constructed, so later
     * changes to those Load values don't reach this instance.
     */
    final int textSizeStandart = Load.TEXT_STANDART_PX;
    final int textSizeBig = Load.TEXT_STANDART_UP_PX;
    final int textSizeSmall = Load.TEXT_STANDART_DOWN_PX;
    final int textColor = Load.prefFontColor;

    int widthImageSong;
    int iPedding;

    Context context;

    public AdapterTabsLV(Context context) {
        this.context = context;
        Load.setLog(TAG, "AdapterTabsLV");

        // Any failure here is printed and swallowed, so the adapter can exist with zero sizes and
        // no cache; the cache accessors call newLruBitmapCache again before use.
        try {
            // One eighth of Load.DISPLAY_MAIN_MIN for the square thumbnail, one fiftieth for
            // vertical row padding; with 720 that is 90 px and 14 px.
            this.widthImageSong = Load.DISPLAY_MAIN_MIN / 8;
            this.iPedding = Load.DISPLAY_MAIN_MIN / 50;

            Load.setImageNoAlbum(context, false);

            newLruBitmapCache();
        }catch (Throwable e) {e.printStackTrace();}
    }

    private int getNextId() {
        return Load.getNextId();
    }

    @Override
    public int getCount() {
        // Any exception is reported as an empty list rather than thrown to the widget.
        try {
            return row.size();
        }catch (Exception e) {return 0;}
    }

    ;

    @Override
    public Object getItem(int position) {
        // Unlike getOneRow there is no range check, so an out-of-range position throws
        // IndexOutOfBoundsException.
        return row.get(position);
    }

    ;

    /**
     * Replaces the whole contents; a null rowArray throws from addAll after the clear has already
     * emptied the list, and that exception is not caught here.
     */
    public void setItemsAndClear(ArrayList<RowTabs> rowArray) {
        Load.setLog(TAG, "setItemsAndClear");
        if (row != null) {
            row.clear();
            row.addAll(rowArray);
        }

        notifyDataSetChanged();
    }

    /**
     * Appends to the existing rows; a failure such as a null argument is printed, the list is left
     * unchanged and the redraw still happens.
     */
    public void setItems(ArrayList<RowTabs> rowArray) {
        Load.setLog(TAG, "setItems");

        try {
            row.addAll(rowArray);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }

    /**
     * An out-of-range posOld is ignored without error, but the widget is still told to redraw.
     */
    public void replaceItem(RowTabs rowTabs, int posOld) {
        Load.setLog(TAG, "replaceItem");
        try {
            if (posOld >= 0 && row != null && row.size() > posOld) {
                row.set(posOld, rowTabs);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        Load.setLog(TAG, "removeItem");
        try {
            if (position >= 0 && row != null && row.size() > position) {
                row.remove(position);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }

    public void clearItems() {
        Load.setLog(TAG, "clearItems");
        if (row != null) {
            row.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * With play true every row's flag is cleared first, so this call leaves at most one flagged
     * row; e.g. rows a,b,c with b flagged, setPlay(2,true) leaves only c flagged. With play false
     * only the given row is cleared. An out-of-range position with play true clears every flag and
     * sets none.
     */
    public void setPlay(int position, boolean play) {
        Load.setLog(TAG, "setPlay");
        try {
            if (play) {
                if (row != null && row.size() > 0) {
                    for (int i = 0; i < row.size(); i++) {
                        row.get(i).isPlay = false;
                    }
                }
            }

            if (position >= 0 && row != null && row.size() > position) {
                row.get(position).isPlay = play;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * This accessor and the ones below return a default instead of throwing on a bad position:
     * false, null, "", 0, and 100 for speed.
     */
    public boolean isPlay(int position) {
        Load.setLog(TAG, "isPlay");

        try {
            if (position >= 0 && row != null && row.size() > position) {
                return row.get(position).isPlay;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    public RowTabs getOneRow(int position) {
        Load.setLog(TAG, "getOneRow");

        try {
            if (position >= 0 && row != null && row.size() > position) {
                return row.get(position);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getAbsolutePath(int position) {
        Load.setLog(TAG, "getAbsolutePath");

        try {
            if (position >= 0 && row != null && row.size() > position) {
                return row.get(position).absolutePath;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }

    public int getTimePause(int position) {
        Load.setLog(TAG, "getTimePause");

        try {
            if (position >= 0 && row != null && row.size() > position) {
                return row.get(position).timePause;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Speed is kept in hundredths; 100 is normal speed and getView shows it as 1.0x.
     */
    public int getSpeed(int position) {
        Load.setLog(TAG, "getSpeed");

        try {
            if (position >= 0 && row != null && row.size() > position) {
                return row.get(position).speed;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return 100;
    }

    /**
     * Holds one row view's children so they are built once per row view and only rebound when the
     * widget recycles it; the holder is the view's tag.
     */
    class ViewHolder {
        private RelativeLayout layoutTop;
        private ImageView imgCashe;
        private TextView txtTimePause;
        private TextView txtSpeed;
        private TextView txtName;
        private TextView txtParent;
        private TextView txtPlaylist;
        private TextView txtComment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Load.setLogAll(TAG, "getView " + position);

        View view = convertView;
        try {
            RowTabs rowTabs = row.get(position);

            RelativeLayout layoutMain;

            if (convertView != null && convertView.getTag() != null) {
                // Only rows tagged below are reused here (the untagged fallback view is rebuilt),
                // so the cast assumes the RelativeLayout made below.
                layoutMain = (RelativeLayout) convertView;

                // Detaches the old children before reattaching; layoutMain is cleared again just
                // before the children are added back.
                layoutMain.removeAllViews();

            } else {
                layoutMain = new RelativeLayout(this.context);

                view = layoutMain;
                // Only views built here get a tag; the empty fallback view at the end has none, so
                // it is never taken down the reuse path.
                view.setTag(new ViewHolder());
            }
            // Background and padding are set on every bind, on new and recycled views alike.
            layoutMain.setBackgroundColor(Color.parseColor("#44AAAAAA"));

            layoutMain.setPadding(0, iPedding, 0, iPedding);
            ViewHolder holder = (ViewHolder) view.getTag();

            //LAYOUT TOP LEFT
            if (holder.layoutTop == null) {
                holder.layoutTop = new RelativeLayout(view.getContext());
                // RelativeLayout rules refer to siblings by id, so each child gets an id from
                // Load.getNextId before any rule points at it.
                holder.layoutTop.setId(this.getNextId());
                RelativeLayout.LayoutParams layoutTopParams = new RelativeLayout.LayoutParams(FP, WC);
                layoutTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutTopParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                holder.layoutTop.setLayoutParams(layoutTopParams);
            }

            //ImageView
            if (holder.imgCashe == null) {
                holder.imgCashe = new ImageView(view.getContext());

                holder.imgCashe.setId(this.getNextId());
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(widthImageSong, widthImageSong);
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Margin is one tenth of the thumbnail side on every edge; a 90 px thumbnail gets
                // 9 px.
                relativeParams.setMargins(widthImageSong / 10, widthImageSong / 10, widthImageSong / 10, widthImageSong / 10);
                holder.imgCashe.setLayoutParams(relativeParams);
            }

            //TXT TIME PAUSE
            if (holder.txtTimePause == null) {
                holder.txtTimePause = new TextView(view.getContext());

                holder.txtTimePause.setId(this.getNextId());
                holder.txtTimePause.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                holder.txtTimePause.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeStandart);
                holder.txtTimePause.setTextColor(textColor);

                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(WC, WC);
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // Reads imgCashe's id, so the image view has to be created before this block; the
                // blocks below depend on this order in the same way.
                relativeParams.addRule(RelativeLayout.RIGHT_OF, holder.imgCashe.getId());
                holder.txtTimePause.setLayoutParams(relativeParams);
            }

            //TXT TIME SPEED
            if (holder.txtSpeed == null) {
                holder.txtSpeed = new TextView(view.getContext());

                holder.txtSpeed.setId(this.getNextId());
                holder.txtSpeed.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                holder.txtSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
                holder.txtSpeed.setTextColor(textColor);

                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(WC, WC);
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // Speed sits at the top right, on the same line as the pause time at the left.
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                holder.txtSpeed.setLayoutParams(relativeParams);
            }

            //NAME
            if (holder.txtName == null) {
                holder.txtName = new TextView(view.getContext());

                holder.txtName.setId(this.getNextId());
                holder.txtName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeStandart);
                holder.txtName.setTextColor(textColor);

                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(WC, WC);

                relativeParams.addRule(RelativeLayout.RIGHT_OF, holder.imgCashe.getId());
                // Name goes under the pause time, and parent and playlist stack below it, all to
                // the right of the thumbnail.
                relativeParams.addRule(RelativeLayout.BELOW, holder.txtTimePause.getId());
                holder.txtName.setLayoutParams(relativeParams);
            }

            //PARENT
            if (holder.txtParent == null) {
                holder.txtParent = new TextView(view.getContext());

                holder.txtParent.setId(this.getNextId());
                holder.txtParent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
                holder.txtParent.setTextColor(textColor);

                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(WC, WC);

                relativeParams.addRule(RelativeLayout.BELOW, holder.txtName.getId());
                relativeParams.addRule(RelativeLayout.RIGHT_OF, holder.imgCashe.getId());
                holder.txtParent.setLayoutParams(relativeParams);
            }

            //TXT PLAYLIST
            if (holder.txtPlaylist == null) {
                holder.txtPlaylist = new TextView(view.getContext());

                holder.txtPlaylist.setId(this.getNextId());
                holder.txtPlaylist.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
                holder.txtPlaylist.setTextColor(textColor);

                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(WC, WC);

                relativeParams.addRule(RelativeLayout.BELOW, holder.txtParent.getId());
                relativeParams.addRule(RelativeLayout.RIGHT_OF, holder.imgCashe.getId());
                holder.txtPlaylist.setLayoutParams(relativeParams);
            }

            //COMMENT
            if (holder.txtComment == null) {
                holder.txtComment = new TextView(view.getContext());

                holder.txtComment.setId(this.getNextId());
                holder.txtComment.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig);
                holder.txtComment.setTextColor(textColor);

                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(FP, WC);

                // The comment lies outside layoutTop, full width under the whole top block, with
                // the same small left margin as the thumbnail.
                relativeParams.addRule(RelativeLayout.BELOW, holder.layoutTop.getId());
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                relativeParams.setMargins(widthImageSong / 10, 0, 0, 0);
                holder.txtComment.setLayoutParams(relativeParams);
            }

            if(holder.txtTimePause != null) holder.txtTimePause.setText(rowTabs.getTimePauseText());
            // Converts hundredths to a multiplier: speed 150 gives "1.5x" and 100 gives "1.0x"
            // through String.valueOf(float).
            if(holder.txtSpeed != null) holder.txtSpeed.setText(context.getString(R.string.dlgSpeed) + ": " + String.valueOf((float)(rowTabs.speed / 100f)) + "x");
            if(holder.txtName != null) holder.txtName.setText(rowTabs.name);
            if(holder.txtParent != null) holder.txtParent.setText(context.getString(R.string.dialogPlaylistFolder) + ": " + rowTabs.parent);
            // The text is set only for a non-empty playlist; for an empty one the view keeps its
            // old text, but it is also left out of the layout further down.
            if(holder.txtPlaylist != null && rowTabs.playlist != null && rowTabs.playlist.length() > 0) holder.txtPlaylist.setText(context.getString(R.string.menuPlaylistTitleOne) + ": " + rowTabs.playlist);
            if(holder.txtComment != null) holder.txtComment.setText(rowTabs.comment);

            //after set properties
            if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
                holder.imgCashe.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
            } else {
                holder.imgCashe.setImageDrawable(context.getResources().getDrawable(R.drawable.null_1px));
            }

            // Path of the on-disk cached image for this row; with a "_big_info" suffix it is also
            // the key for Main's cache.
            String absolutePathForPlay = Load.getCacheForAbsolutePuth(rowTabs.absolutePath);
            // The play icon appears only when a player service is playing this exact path,
            // compared case-insensitively, and the row is flagged by setPlay; either service can
            // satisfy it.
            if (ServiceMainPlayer.isPlay() == true && ServiceMainPlayer.nowPlayPath.equalsIgnoreCase(rowTabs.absolutePath) == true && rowTabs.isPlay == true) {
                holder.imgCashe.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_play));
            } else if (ServiceFolderPlayer.isPlay() == true && ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(rowTabs.absolutePath) == true && rowTabs.isPlay == true) {
                holder.imgCashe.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_play));
            } else if (getBitmapFromMemCache(rowTabs.absolutePath) != null) {
                holder.imgCashe.setImageDrawable(getBitmapFromMemCache(rowTabs.absolutePath));
            } else if (Main.getInstance() != null && Main.getInstance().getBitmapFromMemCache(absolutePathForPlay + "_big_info") != null) { //из кеша - полученый из тегов
                holder.imgCashe.setImageDrawable(Main.getInstance().getBitmapFromMemCache(absolutePathForPlay + "_big_info"));
            } else {
                File fileImg = new File(absolutePathForPlay);
                // If the large cached image is missing, the small one is tried instead.
                if (fileImg != null && fileImg.exists() == false) { //если не существует, то маленькое иконка
                    absolutePathForPlay = Load.getCacheSmallForAbsolutePuth(rowTabs.absolutePath);
                    fileImg = new File(absolutePathForPlay);
                }

                if (fileImg != null && fileImg.exists() == true) {
                    BitmapFactory.Options bOptions = new BitmapFactory.Options();
                    // Bounds-only decode: fills outWidth and outHeight without allocating pixels,
                    // so the sample size can be chosen first.
                    bOptions.inJustDecodeBounds = true;
                    Load.decodeFile(fileImg.getAbsolutePath(), bOptions);

                    // Doubles the sample size while either scaled side is still at least the
                    // display size; a 2000x1500 image on a 1080x1920 display stops at 2, because
                    // 1000 < 1080 and 750 < 1920.
                    int scale = 1;
                    while ((bOptions.outWidth / scale >= Load.DISPLAY_MAIN_WIDTH) | (bOptions.outHeight / scale >= Load.DISPLAY_MAIN_HEIGHT)) {
                        scale *= 2;
                    }

                    BitmapFactory.Options o2 = new BitmapFactory.Options();
                    o2.inSampleSize = scale;
                    o2.inPurgeable = true;

                    Bitmap bitmapPreferences = BitmapFactory.decodeFile(fileImg.getAbsolutePath(), o2);
                    // Stretched to a square thumbnail without keeping the aspect ratio; if the
                    // decode returned null this throws and the outer catch returns the empty
                    // fallback view.
                    bitmapPreferences = Bitmap.createScaledBitmap(bitmapPreferences, widthImageSong, widthImageSong, false);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmapPreferences);
                    bitmapDrawable.setCallback(null);
                    bitmapDrawable.setGravity(Gravity.FILL);

                    // Stored under the row path, not the cache file path, matching the lookup
                    // above.
                    addBitmapToMemoryCache(rowTabs.absolutePath, bitmapDrawable);

                    holder.imgCashe.setImageDrawable(getBitmapFromMemCache(rowTabs.absolutePath));
                }
            }

            if (Load.SDK_INT < 23) {
                holder.txtSpeed.setVisibility(View.INVISIBLE); //ничего нет при API, ниже 23
            }

            //ADD VIEWS TO PARENT LAYOUT
            try {
                // Both layouts are emptied so the addView calls below don't throw
                // IllegalStateException for a child that still has a parent from an earlier bind.
                holder.layoutTop.removeAllViews();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                layoutMain.removeAllViews();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            holder.layoutTop.addView(holder.imgCashe);
            holder.layoutTop.addView(holder.txtTimePause);
            holder.layoutTop.addView(holder.txtSpeed);
            holder.layoutTop.addView(holder.txtName);
            holder.layoutTop.addView(holder.txtParent);

            // A null playlist passes the guarded setText above but throws here, sending the bind
            // to the fallback view.
            if (rowTabs.playlist.length() > 0) {
                holder.layoutTop.addView(holder.txtPlaylist);
            }

            layoutMain.addView(holder.layoutTop);

            // A comment row is added only when there is text; comment must not be null here.
            if (rowTabs.comment.length() > 0) {
                layoutMain.addView(holder.txtComment);
            }

            return layoutMain;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        //нечего не нашли - возвращаем хоть что-то
        view = new LinearLayout(context);
        return view;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so they change when rows are inserted or removed.
        return position;
    }

    /**
     * Creates the cache only once; later calls do nothing while it exists.
     */
    public void newLruBitmapCache() {
        try {
            if (bitmapCache == null) {
                // Uses a third of the maximum heap, clamped to 4,000,000..8,000,000 as the cache's
                // maximum size; a 64 MiB heap gives 22,369,621, cut to 8,000,000.
                int bcache = (int) (Runtime.getRuntime().maxMemory() / 3);

                if (bcache < 4000000) bcache = 4000000;
                else if (bcache > 8000000) bcache = 8000000;
                bitmapCache = new LruSoftCache<String, BitmapDrawable>(bcache);

                Load.setLog(TAG, "newLruBitmapCache " + bcache);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void addBitmapToMemoryCache(String key, BitmapDrawable bitmapDrawable) {
        try {
            Load.setLogAll(TAG, "addBitmapToMemoryCache " + key);

            newLruBitmapCache();

            // Locks the cache so the check and the put happen together for callers that lock the
            // same object.
            synchronized (bitmapCache) {
                // The first drawable stored under a key wins and later adds are ignored; keys of
                // four characters or fewer are never stored.
                if (getBitmapFromMemCache(key) == null && key.length() > 4) {
                    bitmapCache.put(key, bitmapDrawable);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike addBitmapToMemoryCache this removes first, so the new drawable always replaces the
     * old one, and short keys are accepted.
     */
    public void replaceBitmapToMemoryCache(String key, BitmapDrawable bitmapDrawable) {
        try {
            newLruBitmapCache();
            removeBitmapFromMemCache(key);

            synchronized (bitmapCache) {
                if (getBitmapFromMemCache(key) == null) {
                    bitmapCache.put(key, bitmapDrawable);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void removeBitmapFromMemCache(String key) {
        try {
            newLruBitmapCache();
            bitmapCache.remove(key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void clearBitmapFromMemCache() {
        try {
            // If the cache was never created the resulting exception is swallowed and nothing
            // happens.
            bitmapCache.evictAll();
        }catch (Throwable e){}
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        try {
            Load.setLogAll(TAG, "getBitmapFromMemCache " + key);
            newLruBitmapCache();
            // Any error is returned as null, which callers treat as a cache miss.
            return bitmapCache.get(null, key);
        }catch(Throwable e) {return null;}
    }
}
