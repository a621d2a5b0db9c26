/*
 * Backs a RecyclerView list of RowTabs entries and draws each one as a card with a cover image,
 * pause time, playback speed, name, folder, playlist and comment. Callers change the single row
 * list through the set, replace and remove methods, and each of these fires a RecyclerView
 * notification so the list redraws. Play flags live in the rows and the filter state lives in
 * adapter fields; both are read back during bind. onCreateViewHolder computes image sizes from the
 * display and creates the bitmap cache before it builds a holder, because the holder constructor
 * sizes its views from those widths. Binding picks the row image from player state, the in-memory
 * caches or cache files on disk, puts a header over each run of rows with the same name, and hides
 * cards that an active filter excludes.
 */
package com.cysavik.player.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class AdapterTabsRV extends RecyclerView.Adapter<AdapterTabsRV.ViewHolderRV> {

    private static final String TAG = "PlayerDreams::AdapterTabsRV";

    /**
     * The only list behind every position-based method. The getters below return a fallback value
     * instead of throwing when an index lies outside 0..size-1.
     */
    private List<RowTabs> row = new ArrayList<>();

    /**
     * Set only by setFilterList. While it is on, bind hides every card whose name differs from
     * txtFilterList (ignoring case), except a row whose path a player service is now playing.
     */
    private boolean isFilterList = false;
    private String txtFilterList = "";

    /**
     * The click handlers set in bind call these callbacks without a null check, so the constructor
     * must be given all three.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnNameClickListener onNameClickListener;

    public AdapterTabsRV(OnItemLongClickListener onItemLongClickListener, OnItemClickListener onItemClickListener, OnNameClickListener onNameClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
        this.onItemClickListener = onItemClickListener;
        this.onNameClickListener = onNameClickListener;
    }

    /**
     * Square pixel sizes for the song image and the group image, recomputed in onCreateViewHolder
     * before each holder is built. For example, a DISPLAY_MAIN_MIN of 1080 gives 135 and 98
     * (integer division). Both are 0 until the first holder is created.
     */
    int widthImageSong, widthImageGroupe;

    /**
     * Primitive copies taken from Load when the adapter is constructed, so later changes to those
     * Load values do not reach views built by this adapter.
     */
    final int textSizeStandart = Load.TEXT_STANDART_PX;
    final int textSizeBig = Load.TEXT_STANDART_UP_PX;
    final int textSizeSmall = Load.TEXT_STANDART_DOWN_PX;
    final int textColor = Load.prefFontColor;

    int FP = LinearLayout.LayoutParams.MATCH_PARENT;
    int WC = LinearLayout.LayoutParams.WRAP_CONTENT;

    private int getNextId() {
        return Load.getNextId();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface OnNameClickListener {
        void onNameClick(int position);
    }

    /**
     * Only the most recently created holder; each onCreateViewHolder call overwrites it.
     */
    ViewHolderRV pvh;

    @Override
    public ViewHolderRV onCreateViewHolder(ViewGroup viewGroup, int i) {
        Load.setLogAll(TAG, "onCreateViewHolder");

        // Sizes and the cache are set before inflating because the ViewHolderRV constructor reads
        // widthImageSong and widthImageGroupe. A failure here is only printed, and the holder is
        // still built with whatever widths were left from before.
        try {
            widthImageSong = Load.DISPLAY_MAIN_MIN / 8;
            widthImageGroupe = Load.DISPLAY_MAIN_MIN / 11;
            Load.setImageNoAlbum(viewGroup.getContext(), false);
            newLruBitmapCache();
            Load.setColorButton(viewGroup.getContext(), R.drawable.butt_search);
            Load.setColorButton(viewGroup.getContext(), R.drawable.butt_bottom);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_adapter_tabs_card, viewGroup, false);
        pvh = new ViewHolderRV(view);
        return pvh;
    }

    @Override
    public void onBindViewHolder(ViewHolderRV viewHolder, int i) {
        // bind gets the list index i rather than getAdapterPosition, and its group-header logic
        // compares the row at i with the row at i - 1 of the same list.
        viewHolder.bind(row.get(i), viewHolder, i);
    }

    @Override
    public int getItemCount() {
        if (row != null) {
            return row.size();
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setItemsAndClear(ArrayList<RowTabs> items) {
        Load.setLog(TAG, "setItemsAndClear");
        // Clearing first makes the list hold exactly the given items. clearItems already fires one
        // notifyDataSetChanged, and a second one follows the add.
        clearItems();
        if (row != null) {
            row.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setItems(ArrayList<RowTabs> items) {
        Load.setLog(TAG, "setItems");
        try {
            // Appends after the existing rows. A null argument makes addAll throw; the exception
            // is caught and the refresh below still runs.
            row.addAll(items);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public void setItemsOneAnimate(RowTabs items, int i) {
        Load.setLog(TAG, "setItemsOneAnimate");

        try {
            // Inserts at i and shifts the later rows down by one, so i must lie between 0 and the
            // current size inclusive. For example, with 3 rows, i = 3 appends.
            row.add(i, items);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyItemInserted(i);
    }

    public void replaceItem(RowTabs items, int index) {
        Load.setLog(TAG, "replaceItem");

        try {
            if (index >= 0 && row != null && row.size() > index) {
                row.set(index, items);
                // The change is reported as a removal followed by an insertion at the same index,
                // so RecyclerView rebinds the row using the remove and add animations.
                notifyItemRemoved(index);
                notifyItemInserted(index);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void removeItemAnimated(int index) {
        Load.setLog(TAG, "removeItemAnimated " + index);
        try {
            if (index >= 0 && row != null && row.size() > index) {
                // Drops the row and announces the removal at once, so the removal can animate. The
                // delayed call refreshes the remaining rows 500 ms later with notifyDataSetChanged.
                row.remove(index);
                notifyItemRemoved(index);
                // The Handler is bound to the calling thread's looper, so the delayed refresh runs
                // on that thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 500);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void removeItem(int index) {
        try {
            Load.setLog(TAG, "removeItem " + index);
            if (index >= 0 && row != null && row.size() > index) {
                row.remove(index);
            }
            // The full refresh runs even when the index was out of range and nothing was removed.
            notifyDataSetChanged();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void clearItemsAnimated() {
        Load.setLog(TAG, "clearItemsAnimated");
        // The count is read before the list is cleared, so the removal range covers every old row.
        // For example, 5 rows give a range starting at 0 with length 5.
        if (getItemCount() > 0) {
            notifyItemRangeRemoved(0, getItemCount());
        }
        if (row != null) {
            row.clear();
        }
    }

    public void clearItems() {
        Load.setLog(TAG, "clearItems");
        if (row != null) {
            row.clear();
        }
        notifyDataSetChanged();
    }

    public void setPlay(int index, boolean isPlay) {
        Load.setLog(TAG, "setPlay");
        try {
            // Marking a row as playing first clears every flag, so at most one row is flagged
            // afterwards; passing false only clears the given row. Example: if row 1 is flagged,
            // setPlay(4, true) clears row 1 and flags row 4, and a later setPlay(4, false) leaves
            // no row flagged.
            if (isPlay) {
                if (row != null && row.size() > 0) {
                    for (int i = 0; i < row.size(); i++) {
                        row.get(i).isPlay = false;
                    }
                }
            }
            if (index >= 0 && row != null && row.size() > index) {
                row.get(index).isPlay = isPlay;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The full refresh lets bind redraw the play icons for both the old row and the new row.
        notifyDataSetChanged();
    }

    public boolean isPlay(int index) {
        Load.setLog(TAG, "isPlay");
        try {
            if (index >= 0 && row != null && row.size() > index) {
                return row.get(index).isPlay;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getPlayPosition() {
        Load.setLog(TAG, "isPlay");
        try {
            if (row != null && row.size() > 0) {
                // Returns the first flagged row, or -1 when the list is empty or no row is
                // flagged.
                for (int i = 0; i < row.size(); i++) {
                    if (row.get(i).isPlay) {
                        return i;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    public RowTabs getOneRow(int index) {
        Load.setLog(TAG, "getOneRow");
        try {
            if (index >= 0 && row != null && row.size() > index) {
                return row.get(index);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAbsolutePath(int index) {
        Load.setLog(TAG, "getAbsolutePath");
        try {
            if (index >= 0 && row != null && row.size() > index) {
                return row.get(index).absolutePath;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Returns an empty path for an invalid index, so a caller that checks for an empty string
        // can detect the miss.
        return "";
    }

    public int getTimePause(int index) {
        Load.setLog(TAG, "getTimePause");
        try {
            if (index >= 0 && row != null && row.size() > index) {
                return row.get(index).timePause;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getSpeed(int index) {
        Load.setLog(TAG, "getSpeed");
        try {
            if (index >= 0 && row != null && row.size() > index) {
                return row.get(index).speed;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Speed is a percentage, so the fallback of 100 is what bind shows as "1.0x" (100 / 100).
        // An invalid index therefore reads as normal speed.
        return 100;
    }

    public void setFilterList(boolean b, String name) {
        Load.setLog(TAG, "setFilterList");
        try {
            isFilterList = b;
            txtFilterList = name;
            // Turning the filter off also clears the text, so a later call that turns it on must
            // pass the name again.
            if (!b) {
                txtFilterList = "";
            }
            notifyDataSetChanged();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public boolean getFilterList() {
        Load.setLog(TAG, "getFilterList");
        return isFilterList;
    }

    LruSoftCache<String, BitmapDrawable> bitmapCache;

    public void newLruBitmapCache() {
        try {
            if (bitmapCache == null) {
                // The cache size is a third of the VM's maximum heap, clamped to the range
                // 4,000,000 to 8,000,000. For example, a 268,435,456 limit gives 89,478,485, which
                // is cut to 8,000,000, while a 9,000,000 limit gives 3,000,000, which is raised to
                // 4,000,000. The cache is created only once, and later calls keep it.
                int max = (int) (Runtime.getRuntime().maxMemory() / 3);
                if (max < 4000000) {
                    max = 4000000;
                } else {
                    if (max > 8000000) {
                        max = 8000000;
                    }
                }
                bitmapCache = new LruSoftCache<>(max);
                Load.setLog(TAG, "newLruBitmapCache " + max);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void addBitmapToMemoryCache(String key, BitmapDrawable bitmapDrawable) {
        try {
            Load.setLogAll(TAG, "addBitmapToMemoryCache " + key);
            newLruBitmapCache();

            // Locking the cache makes the look-up and the put a single step for the two methods
            // that lock it. If an entry already exists under the key, it wins and the new drawable
            // is not stored. Keys of 4 characters or fewer are never stored, and a null key throws
            // in length() and is caught.
            synchronized (bitmapCache) {
                if (getBitmapFromMemCache(key) == null) {
                    if (key.length() > 4) {
                        bitmapCache.put(key, bitmapDrawable);
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void replaceBitmapToMemoryCache(String key, BitmapDrawable bitmapDrawable) {
        try {
            newLruBitmapCache();
            // Removing the entry first lets the put below go through even when the key was already
            // cached, so this method overwrites, unlike addBitmapToMemoryCache. It also has no
            // minimum key length.
            removeBitmapFromMemCache(key);
            synchronized (bitmapCache) {
                if (getBitmapFromMemCache(key) == null) {
                    bitmapCache.put(key, bitmapDrawable);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void removeBitmapFromMemCache(String key) {
        try {
            newLruBitmapCache();
            bitmapCache.remove(key);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void clearBitmapFromMemCache() {
        try {
            // Unlike the other cache methods, this one does not create the cache. Before the first
            // onCreateViewHolder call it throws on the null field, and the exception is ignored.
            bitmapCache.evictAll();
        } catch (Throwable e) {
        }
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        try {
            Load.setLogAll(TAG, "getBitmapFromMemCache " + key);
            newLruBitmapCache();
            // Any exception raised during the look-up is swallowed and reported as a miss (null),
            // the same as an absent key.
            BitmapDrawable drawable = bitmapCache.get(null, key);
            if (drawable != null) {
                return drawable;
            }
        } catch (Throwable th) {
        }
        return null;
    }

    /**
     * Builds most of its views in code. Only the main layout, the card and the group header parts
     * come from the inflated layout_adapter_tabs_card.
     */
    class ViewHolderRV extends RecyclerView.ViewHolder {

        private LinearLayout layoutGroup;
        private TextView txtGroupName;
        private ImageView imgGroupe;

        private CardView cv;
        private RelativeLayout layout, layoutTop;
        private ImageView imgCashe;

        private TextView txtTimePause, txtSpeed, txtName, txtParent, txtPlaylist, txtComment;


        public void bind(final RowTabs row, final ViewHolderRV vHolder, final int position) {
            try {
                Load.setLogAll(TAG, "ViewHolderRV:bind " + position);
                // Listeners are replaced on every bind and read the holder's current adapter
                // position when clicked.
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemLongClickListener.onItemLongClick(getAdapterPosition());
                        return true;
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(getAdapterPosition());
                    }
                });

                layoutGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNameClickListener.onNameClick(getAdapterPosition());
                    }
                });

                // The null checks cover views the constructor failed to create, since its errors
                // are caught and the holder is still returned.
                if (txtTimePause != null) {
                    txtTimePause.setText(row.getTimePauseText());
                }

                if (txtSpeed != null) {
                    // Speed is stored as a percentage and shown as a multiplier: 125 becomes
                    // "1.25x" and 50 becomes "0.5x".
                    txtSpeed.setText(vHolder.itemView.getResources().getString(R.string.dlgSpeed) + ": " + String.valueOf((float) row.speed / 100) + "x");
                }

                if (txtName != null) {
                    txtName.setText(row.name);
                }

                if (txtParent != null) {
                    txtParent.setText(vHolder.itemView.getResources().getString(R.string.dialogPlaylistFolder) + ": " + row.parent);
                }

                // The playlist text is only set when it is non-empty. Otherwise the view is hidden
                // further down, so the old text left in a recycled holder stays out of sight.
                if (txtPlaylist != null && row.playlist != null && row.playlist.length() > 0) {
                    txtPlaylist.setText(vHolder.itemView.getResources().getString(R.string.menuPlaylistTitleOne) + ": " + row.playlist);
                }

                if (txtComment != null) {
                    txtComment.setText(row.comment);
                }

                // Visibility is set in both branches on every bind because holders are reused for
                // different rows, and a previous row may have left a view hidden or shown.
                if (row.comment.length() > 0) {
                    txtComment.setVisibility(View.VISIBLE);
                } else {
                    txtComment.setVisibility(View.GONE);
                }

                if (row.playlist.length() > 0) {
                    txtPlaylist.setVisibility(View.VISIBLE);
                } else {
                    txtPlaylist.setVisibility(View.GONE);
                }

                // When Load.SDK_INT is below 23, the speed label is set to INVISIBLE, so it keeps
                // its space in the layout.
                if (Load.SDK_INT < 23) {
                    txtSpeed.setVisibility(View.INVISIBLE);
                }

                // The header is hidden first, then shown only where a group starts: at position 0,
                // or where the previous row's name differs ignoring case. For example, names
                // "Rock", "rock", "Jazz" get headers at positions 0 and 2 only.
                txtGroupName.setVisibility(View.GONE);
                imgGroupe.setVisibility(View.GONE);
                if (position == 0) {
                    txtGroupName.setText(row.name);
                    txtGroupName.setVisibility(View.VISIBLE);
                    imgGroupe.setImageDrawable(vHolder.itemView.getResources().getDrawable(R.drawable.butt_search));
                    imgGroupe.setVisibility(View.VISIBLE);
                } else {
                    if (position > 0) {
                        RowTabs rowBefore = AdapterTabsRV.this.row.get(position - 1);
                        if (!rowBefore.name.equalsIgnoreCase(row.name)) {
                            txtGroupName.setText(row.name);
                            txtGroupName.setVisibility(View.VISIBLE);
                            imgGroupe.setImageDrawable(vHolder.itemView.getResources().getDrawable(R.drawable.butt_search));
                            imgGroupe.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // ALL SONG
                if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
                    imgCashe.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
                } else {
                    imgCashe.setImageDrawable(vHolder.itemView.getResources().getDrawable(R.drawable.null_1px));
                }

                String cachePath = Load.getCacheForAbsolutePuth(row.absolutePath);

                // Image sources, in order: the play icon when either player service is playing
                // this path and the row is flagged; this adapter's cache keyed by the absolute
                // path; Main's cache under the cache path plus "_big_info"; and finally a decode
                // from disk. The first source that matches wins.
                if (ServiceMainPlayer.isPlay() && ServiceMainPlayer.nowPlayPath.equalsIgnoreCase(row.absolutePath) && row.isPlay) {
                    imgCashe.setImageDrawable(vHolder.itemView.getResources().getDrawable(R.drawable.butt_play));
                } else if (ServiceFolderPlayer.isPlay() && ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(row.absolutePath) && row.isPlay) {
                    imgCashe.setImageDrawable(vHolder.itemView.getResources().getDrawable(R.drawable.butt_play));
                } else if (getBitmapFromMemCache(row.absolutePath) != null) {
                    imgCashe.setImageDrawable(getBitmapFromMemCache(row.absolutePath));
                } else if (Main.getInstance() != null && Main.getInstance().getBitmapFromMemCache(cachePath + "_big_info") != null) {
                    imgCashe.setImageDrawable(Main.getInstance().getBitmapFromMemCache(cachePath + "_big_info"));
                } else {
                    // Falls back to the small cache file only when the main cache file is missing.
                    // If neither file exists, the placeholder set above stays.
                    File fileCache = new File(cachePath);
                    if (!fileCache.exists()) {
                        cachePath = Load.getCacheSmallForAbsolutePuth(row.absolutePath);
                        fileCache = new File(cachePath);
                    }
                    if (fileCache.exists()) {

                        // Decode image size
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        // This first pass reads only the dimensions into o.outWidth and
                        // o.outHeight, without allocating pixels.
                        o.inJustDecodeBounds = true;
                        Load.decodeFile(fileCache.getAbsolutePath(), o);

                        // Find the correct scale value. It should be the power of 2.
                        int scale = 1;
                        // The sample size doubles while either side is still at least as large as
                        // the display. For example, a 4000x3000 file on a 1080x1920 display stops
                        // at 4, giving 1000x750. The non-short-circuit | still gives a plain OR of
                        // the two tests.
                        while ((o.outWidth / scale >= Load.DISPLAY_MAIN_WIDTH) | (o.outHeight / scale >= Load.DISPLAY_MAIN_HEIGHT)) {
                            scale *= 2;
                        }
                        BitmapFactory.Options o2 = new BitmapFactory.Options();
                        o2.inSampleSize = scale;
                        o2.inPurgeable = true;
                        Bitmap tempSmall = BitmapFactory.decodeFile(fileCache.getAbsolutePath(), o2);
                        // The subsampled bitmap is stretched to a widthImageSong square without
                        // keeping its aspect ratio. It is then cached under the absolute path, so
                        // the next bind of this row hits the adapter-cache step instead of reading
                        // the disk.
                        Bitmap temp = Bitmap.createScaledBitmap(tempSmall, widthImageSong, widthImageSong, false);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(temp);
                        bitmapDrawable.setCallback(null);
                        bitmapDrawable.setGravity(Gravity.FILL);

                        addBitmapToMemoryCache(row.absolutePath, bitmapDrawable);
                        // The image shown is read back from the cache, so an entry already stored
                        // under the same path takes precedence over this decode.
                        imgCashe.setImageDrawable(getBitmapFromMemCache(row.absolutePath));
                    }
                }

                cv.setVisibility(View.VISIBLE);
                // While filtering, a card is shown only if its name matches the filter text
                // ignoring case, or if its path is what either player service is now playing. The
                // group image becomes butt_top for the matching group and butt_bottom for the
                // others.
                if (isFilterList) {
                    cv.setVisibility(View.GONE);
                    if (txtFilterList.equalsIgnoreCase(row.name)) {
                        cv.setVisibility(View.VISIBLE);
                        imgGroupe.setImageDrawable(vHolder.itemView.getResources().getDrawable(R.drawable.butt_top));
                    } else {
                        imgGroupe.setImageDrawable(vHolder.itemView.getResources().getDrawable(R.drawable.butt_bottom));
                    }
                    if (ServiceMainPlayer.isPlay() && ServiceMainPlayer.nowPlayPath.equalsIgnoreCase(row.absolutePath)) {
                        cv.setVisibility(View.VISIBLE);
                    }
                    if (ServiceFolderPlayer.isPlay() && ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(row.absolutePath)) {
                        cv.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Throwable th) {
                // A failure anywhere in bind stops it at that point, so the holder can be left
                // partly updated from its previous row.
                th.printStackTrace();
            }
        }

        public ViewHolderRV(View itemView) {
            super(itemView);
            Load.setLogAll(TAG, "ViewHolderRV");
            try {
                // These five views come from the inflated layout; every view after the header
                // setup is created in code.
                layout = (RelativeLayout) itemView.findViewById(R.id.adapter_tabs_layout_main);
                layoutGroup = (LinearLayout) itemView.findViewById(R.id.adapter_tabs_group_layout);
                txtGroupName = (TextView) itemView.findViewById(R.id.adapter_tabs_group_name);
                imgGroupe = (ImageView) itemView.findViewById(R.id.adapter_tabs_group_img);
                cv = (CardView) itemView.findViewById(R.id.adapter_tabs_cv);

                // Back Layout
                txtGroupName.setTypeface(Typeface.DEFAULT, 1); // прочность 1
                txtGroupName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig);
                txtGroupName.setTextColor(textColor);
                txtGroupName.setSingleLine();
                // The group image is resized inside its own try block, so a failure here does not
                // stop the remaining views from being built.
                try {
                    imgGroupe.getLayoutParams().width = widthImageGroupe;
                    imgGroupe.getLayoutParams().height = widthImageGroupe;
                    layoutGroup.updateViewLayout(imgGroupe, imgCashe.getLayoutParams());
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // The colour is ARGB, so 0x77 (119 of 255, about 47%) is the alpha over a mid
                // grey.
                cv.setCardBackgroundColor(Color.parseColor("#77888888"));

                // Top Layout
                layoutTop = new RelativeLayout(itemView.getContext());
                layoutTop.setId(getNextId());
                RelativeLayout.LayoutParams paramsTop = new RelativeLayout.LayoutParams(FP, WC);
                paramsTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramsTop.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutTop.setLayoutParams(paramsTop);

                imgCashe = new ImageView(itemView.getContext());
                imgCashe.setId(getNextId());
                // The image is a widthImageSong square with a tenth of that width as margin on
                // every side; for example, 135 px gives margins of 13 px.
                RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(widthImageSong, widthImageSong);
                paramsImage.addRule(RelativeLayout.CENTER_VERTICAL);
                paramsImage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                paramsImage.setMargins(widthImageSong / 10, widthImageSong / 10, widthImageSong / 10, widthImageSong / 10);
                imgCashe.setLayoutParams(paramsImage);

                txtTimePause = new TextView(itemView.getContext());
                txtTimePause.setId(getNextId());
                txtTimePause.setTypeface(Typeface.DEFAULT, 1); // прочность 1
                txtTimePause.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig);
                txtTimePause.setTextColor(textColor);
                // The time label sits at the top, right of the image; the speed label takes the
                // top-right corner; name, folder and playlist stack below the time label, each
                // right of the image.
                RelativeLayout.LayoutParams paramstNumberS = new RelativeLayout.LayoutParams(WC, WC);
                paramstNumberS.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramstNumberS.addRule(RelativeLayout.RIGHT_OF, imgCashe.getId());
                txtTimePause.setLayoutParams(paramstNumberS);

                txtSpeed = new TextView(itemView.getContext());
                txtSpeed.setId(getNextId());
                txtSpeed.setTypeface(Typeface.DEFAULT, 1); // прочность 1
                txtSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
                txtSpeed.setTextColor(textColor);
                RelativeLayout.LayoutParams paramstNumber = new RelativeLayout.LayoutParams(WC, WC);
                paramstNumber.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramstNumber.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                txtSpeed.setLayoutParams(paramstNumber);

                txtName = new TextView(itemView.getContext());
                txtName.setId(getNextId());
                txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
                txtName.setTextColor(textColor);
                RelativeLayout.LayoutParams paramstName = new RelativeLayout.LayoutParams(WC, WC);
                paramstName.addRule(RelativeLayout.RIGHT_OF, imgCashe.getId());
                paramstName.addRule(RelativeLayout.BELOW, txtTimePause.getId());
                txtName.setLayoutParams(paramstName);

                txtParent = new TextView(itemView.getContext());
                txtParent.setId(getNextId());
                txtParent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
                txtParent.setTextColor(textColor);
                RelativeLayout.LayoutParams paramstParent = new RelativeLayout.LayoutParams(WC, WC);
                paramstParent.addRule(RelativeLayout.BELOW, txtName.getId());
                paramstParent.addRule(RelativeLayout.RIGHT_OF, imgCashe.getId());
                txtParent.setLayoutParams(paramstParent);

                txtPlaylist = new TextView(itemView.getContext());
                txtPlaylist.setId(getNextId());
                txtPlaylist.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
                txtPlaylist.setTextColor(textColor);
                RelativeLayout.LayoutParams paramstPlaylist = new RelativeLayout.LayoutParams(WC, WC);
                paramstPlaylist.addRule(RelativeLayout.BELOW, txtParent.getId());
                paramstPlaylist.addRule(RelativeLayout.RIGHT_OF, imgCashe.getId());
                txtPlaylist.setLayoutParams(paramstPlaylist);

                txtComment = new TextView(itemView.getContext());
                txtComment.setId(getNextId());
                txtComment.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig);
                txtComment.setTextColor(textColor);
                // The comment spans the full width below layoutTop and is indented by the same
                // tenth-of-image margin as the image.
                RelativeLayout.LayoutParams paramsGenre = new RelativeLayout.LayoutParams(FP, WC);
                paramsGenre.addRule(RelativeLayout.BELOW, layoutTop.getId());
                paramsGenre.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                paramsGenre.setMargins(widthImageSong / 10, 0, 0, 0);
                txtComment.setLayoutParams(paramsGenre);

                // Children are added in the order they were built, and their rules already refer
                // to one another by id. layoutTop then goes into the inflated main layout,
                // followed by the comment.
                layoutTop.addView(imgCashe);
                layoutTop.addView(txtTimePause);
                layoutTop.addView(txtSpeed);
                layoutTop.addView(txtName);
                layoutTop.addView(txtParent);
                layoutTop.addView(txtPlaylist);

                layout.addView(layoutTop);
                layout.addView(txtComment);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

}
