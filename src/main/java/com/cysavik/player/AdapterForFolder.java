/*
 * Builds one list row per RowFolder entry for a folder browser: an icon on the left, the name in
 * the middle and a check box on the right, all created in code on every getView call. The row type
 * picks the icon (up arrow, folder, album art or playlist), and a play icon replaces it when the
 * row's path is exactly the one in ServiceFolderPlayer.absolutePathForPlay. Thumbnails are never
 * decoded inside getView. A Handler posts setImageDirPostDelay or setImagePostDelay after a random
 * delay, and those methods build a small PNG cache file and store the drawable back on the row;
 * rows found to have no art are marked with the string "null" so later getView calls skip loading.
 * Icon and text sizes live in static fields that getView recomputes from the display size and the
 * loaders reuse when scaling.
 */
package com.cysavik.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class AdapterForFolder extends BaseAdapter {

    private static final boolean isTAGALL = false;
    private static final boolean isTAG = false;
    private static final String TAG = "PlayerDreams::AdapterForFolder";

    /**
     * Shorthands for layout constants; FP is -1, the same value as RelativeLayout.TRUE, so passing
     * it to addRule simply switches a boolean rule on.
     */
    private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final int FP = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Pixel edge of the row icon, also the row's minimum height and the size the loaders scale
     * thumbnails to; being static, every adapter instance shares the value last set by getView.
     */
    private static int SCREEN_IMG_TYPE = 60;
    /**
     * Pixel edge of the check box image, always set together with SCREEN_IMG_TYPE.
     */
    private static int SCREEN_IMG_CHECK = 60;

    /**
     * Name text size, read by setTextSize as scaled pixels.
     */
    private static int TEXT_SIZE = 15;

    /**
     * These ids serve only as RelativeLayout anchors, so the name can sit right of the icon and
     * left of the check box.
     */
    private final int ID_TYPE = 1001;
    private final int ID_NAME = 1002;
    private final int ID_CHECKED = 1003;

    private Context context;
    private ArrayList<RowFolder> tmpRow;

    /**
     * Source of the 100 to 399 ms jitter before each delayed thumbnail load.
     */
    private Random rnd = new Random();

    public AdapterForFolder(Context context, ArrayList<RowFolder> newRow, int iSize) {
        this.context = context;
        // The list is kept as given, so changes the caller makes to it show up on the next
        // getCount and getView.
        this.tmpRow = newRow;

    }

    @Override
    public int getCount() {
        // Stays 0 when the list is null, because the exception from size() is swallowed.
        int L = 0;
        try {
            L = tmpRow.size();
        } catch (Exception e) {
        }
        return L;
    }

    @Override
    public Object getItem(int i) {
        return tmpRow.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than the rows
        // themselves.
        return i;
    }

    /**
     * The recycled view argument is ignored and a fresh RelativeLayout is built each time, so a
     * delayed loader always holds an ImageView belonging to the row it was posted for.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        RelativeLayout layoutMain = new RelativeLayout(context);
        // Uses SCREEN_IMG_TYPE as it stands before the size block below updates it, so the very
        // first row uses the initial 60.
        layoutMain.setMinimumHeight(SCREEN_IMG_TYPE);

        try {
            // Any Exception while building the row is swallowed and the views added so far are
            // returned; an OutOfMemoryError reaches the outer catch, which shows the out-of-memory
            // toast.
            try {
                final RowFolder rw = (RowFolder) tmpRow.get(position);

                if (rw.isBack()) {
                    layoutMain.setBackgroundResource(R.drawable.border_for_lv2);
                }

                // The tests use OR, so the smaller of the two display dimensions decides the
                // bucket: 480x800 gives 60 px icons and text 15, 1080x1920 gives 70 and 20, and
                // 240x320 gives 30 and 13.
                if (Load.DISPLAY_MAIN_WIDTH <= 240 | Load.DISPLAY_MAIN_HEIGHT <= 240) {
                    SCREEN_IMG_TYPE = 30;
                    SCREEN_IMG_CHECK = 30;
                    TEXT_SIZE = 13;
                } else if (Load.DISPLAY_MAIN_WIDTH <= 320 | Load.DISPLAY_MAIN_HEIGHT <= 320) {
                    SCREEN_IMG_TYPE = 45;
                    SCREEN_IMG_CHECK = 45;
                    TEXT_SIZE = 14;
                } else if (Load.DISPLAY_MAIN_WIDTH <= 854 | Load.DISPLAY_MAIN_HEIGHT <= 854) {
                    SCREEN_IMG_TYPE = 60;
                    SCREEN_IMG_CHECK = 60;
                    TEXT_SIZE = 15;
                } else {
                    SCREEN_IMG_TYPE = 70;
                    SCREEN_IMG_CHECK = 70;
                    TEXT_SIZE = 20;
                }

                ImageView imgTypeFolder = new ImageView(context);

                imgTypeFolder.setId(ID_TYPE);
                RelativeLayout.LayoutParams pimgTypeFolder = new RelativeLayout.LayoutParams(WC, WC);

                pimgTypeFolder.width = SCREEN_IMG_TYPE;
                pimgTypeFolder.height = SCREEN_IMG_TYPE;
                pimgTypeFolder.addRule(RelativeLayout.CENTER_VERTICAL, FP);
                pimgTypeFolder.addRule(RelativeLayout.ALIGN_PARENT_LEFT, FP);

                imgTypeFolder.setLayoutParams(pimgTypeFolder);

                // Type 0 is the up entry: arrow icon and, further down, no check box.
                if (rw.getType() == 0) {
                    imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_up));
                    layoutMain.addView(imgTypeFolder);
                } else if (rw.getType() == 1) {
                    // Matches when the row's path occurs anywhere inside the playing path, e.g.
                    // /music/a while /music/a/song.mp3 plays, and shows the folder-play icon
                    // without scheduling a load.
                    if (ServiceFolderPlayer.absolutePathForPlay.indexOf(rw.getAbsolutePath()) >= 0) {
                        try {
                            imgTypeFolder.setImageResource(R.drawable.butt_folder_play);
                            layoutMain.addView(imgTypeFolder);
                        } catch (OutOfMemoryError e) {
                            Load.toatsOutOfMemory(context);
                        }
                    } else if (!Load.prefGlobalShowImage) {
                        imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_folder));
                        layoutMain.addView(imgTypeFolder);
                    } else {
                        try {
                            // A drawable stored by an earlier delayed load is reused directly, so
                            // each row is decoded once while the list keeps it.
                            if (rw.getSmallDrawable() != null) {  //uje est
                                imgTypeFolder.setImageDrawable(rw.getSmallDrawable());
                                layoutMain.addView(imgTypeFolder);
                            } else if (rw.getCacheSmall() != null && rw.getCacheSmall().equals("null")) {
                                imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_folder));
                                layoutMain.addView(imgTypeFolder);
                            } else {
                                // The placeholder is shown now and the thumbnail swapped in later;
                                // rnd.nextInt(300) + 100 gives 100 to 399 ms, spreading the
                                // decoding of rows built in one layout pass.
                                imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_folder));
                                final ImageView fimg = imgTypeFolder;
                                // new Handler() binds to the calling thread's Looper, so the load
                                // runs later on the same thread that built the row.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setImageDirPostDelay(fimg, position);
                                    }
                                }, (int) (rnd.nextInt(300) + 100));

                                layoutMain.addView(fimg);
                            }
                        } catch (Exception e) {
                            // Clearing the stored drawable means a later getView won't reuse it
                            // and may schedule a new load.
                            imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_folder));
                            layoutMain.addView(imgTypeFolder);
                            try {
                                (tmpRow.get(position)).setSmallDrawable(null);
                            } catch (Exception e1) {
                            }
                        } catch (OutOfMemoryError e) {
                            // On OutOfMemoryError the placeholder is shown, the user is told and
                            // Load.startGC is called; the stored drawable is left unchanged.
                            imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_folder));
                            layoutMain.addView(imgTypeFolder);
                            Load.toatsOutOfMemory(context);
                            Load.startGC();
                        }
                    }

                } else if (rw.getType() == 3 | rw.getType() == 4) {
                    // Types 3 and 4 use album art with the no-album placeholder, following the
                    // same cache, flag and delayed-load steps as folders, but through
                    // setImagePostDelay.
                    if (!Load.prefGlobalShowImage) {
                        imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
                        layoutMain.addView(imgTypeFolder);
                    } else {
                        try {
                            if (rw.getSmallDrawable() != null) {  //uje est
                                imgTypeFolder.setImageDrawable(rw.getSmallDrawable());
                                layoutMain.addView(imgTypeFolder);
                            } else if (rw.getCacheSmall() != null && rw.getCacheSmall().equals("null")) {
                                imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
                                layoutMain.addView(imgTypeFolder);
                            } else {
                                imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
                                final ImageView fimg = imgTypeFolder;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setImagePostDelay(fimg, position);
                                    }
                                }, (int) (rnd.nextInt(300) + 100));

                                layoutMain.addView(fimg);
                            }
                        } catch (Exception e) {
                            imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
                            layoutMain.addView(imgTypeFolder);
                            try {
                                (tmpRow.get(position)).setSmallDrawable(null);
                            } catch (Exception e1) {
                            }
                        } catch (OutOfMemoryError e) {
                            imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
                            layoutMain.addView(imgTypeFolder);
                            Load.toatsOutOfMemory(context);
                            Load.startGC();
                        }
                    }

                    // Tapping the icon on these rows passes the row's path to
                    // OpenFolder.testPlayPauseSeek, whichever image branch ran above.
                    imgTypeFolder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OpenFolder.testPlayPauseSeek(context, rw.getAbsolutePath());
                        }
                    });

                } else if (rw.getType() == 5) {
                    // Type 5 rows show the playlist icon and load no art.
                    imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.m3u));
                    layoutMain.addView(imgTypeFolder);
                } else {
                    try {
                        imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_folder));
                    } catch (OutOfMemoryError e) {
                        Load.toatsOutOfMemory(context);
                    }
                }

                // An exact match with the playing path replaces the icon chosen above with the
                // play icon, after Load.setColorButton is called for that drawable.
                if (rw.getAbsolutePath().equals(ServiceFolderPlayer.absolutePathForPlay)) {
                    try {
                        Load.setColorButton(context, R.drawable.butt_play);
                        imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_play));
                    } catch (OutOfMemoryError e) {
                        Load.toatsOutOfMemory(context);
                    }
                }


                Load.startGC();
                ImageView imgChecked = new ImageView(context);

                // The check image only mirrors the row's checked flag; the flag itself changes
                // through OpenFolder.setChecked.
                if (rw.getChecked()) {
                    try {
                        imgChecked.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
                    } catch (OutOfMemoryError e) {
                        Load.toatsOutOfMemory(context);
                    }
                } else {
                    try {
                        imgChecked.setImageDrawable(context.getResources().getDrawable(R.drawable.check_off));
                    } catch (OutOfMemoryError e) {
                        Load.toatsOutOfMemory(context);
                    }
                }

                // Square image of SCREEN_IMG_CHECK pixels with a 15 px gap before it; the explicit
                // width and height override the WC and FP given to the constructor.
                LinearLayout.LayoutParams pimgChecked = new LinearLayout.LayoutParams(WC, FP);
                pimgChecked.width = SCREEN_IMG_CHECK;
                pimgChecked.height = SCREEN_IMG_CHECK;
                pimgChecked.setMargins(15, 0, 0, 0);

                // The image is wrapped in a LinearLayout so the whole wrapper, margin included,
                // receives the tap.
                final LinearLayout layoutCheck = new LinearLayout(context);

                layoutCheck.setId(ID_CHECKED);
                RelativeLayout.LayoutParams playoutCheck = new RelativeLayout.LayoutParams(WC, WC);
                playoutCheck.addRule(RelativeLayout.CENTER_VERTICAL, FP);
                playoutCheck.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, FP);
                playoutCheck.setMargins(0, 0, 0, 0);

                layoutCheck.addView(imgChecked, pimgChecked);

                layoutCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the position is passed, so the call refers to this adapter's list
                        // order.
                        OpenFolder.setChecked(context, position);
                    }
                });


                TextView txtName = new TextView(context);
                txtName.setId(ID_NAME);
                RelativeLayout.LayoutParams ptxtName = new RelativeLayout.LayoutParams(WC, WC);

                txtName.setText(rw.getName());
                txtName.setTextSize(TEXT_SIZE);
                // Long names wrap to at most two lines between the icon and the check box.
                txtName.setMaxLines(2);
                txtName.setTextColor(Load.TEXT_COLOR_MAIN);

                ptxtName.addRule(RelativeLayout.CENTER_VERTICAL, FP);
                ptxtName.addRule(RelativeLayout.RIGHT_OF, imgTypeFolder.getId());
                // RelativeLayout ignores an anchor id not present among its children, so on type 0
                // rows, where layoutCheck is never added, the name can reach the right edge.
                ptxtName.addRule(RelativeLayout.LEFT_OF, layoutCheck.getId());

                ptxtName.setMargins(5, 0, 0, 0);

                // The up row has no check box.
                if (rw.getType() != 0) {
                    layoutMain.addView(layoutCheck, playoutCheck);
                }
                layoutMain.addView(txtName, ptxtName);

            } catch (Exception e) {
            }

        } catch (OutOfMemoryError e) {

            Load.toatsOutOfMemory(context);
        }

        return layoutMain;
    }

    /**
     * Runs on the UI thread after the random delay and fills the album icon for types 3 and 4.
     * Rows more than one place outside the visible range of OpenFolder.lv are skipped: with 10 to
     * 20 visible, positions 9 to 21 still load. Sources are tried in order: an existing small
     * cache file, the row's in-memory bitmap, then the file named by getCache; the last two are
     * scaled, written as PNG to the small cache path and read back, so later loads take the first
     * branch.
     */
    private void setImagePostDelay(ImageView img, int position) {

        try {
            // If the list cannot be queried, the exception is swallowed and the load goes ahead.
            if (position < OpenFolder.lv.getFirstVisiblePosition() - 1 || position > OpenFolder.lv.getLastVisiblePosition() + 1) {
                return;
            }
        } catch (Exception e) {
        }

        try {

            // Path of the small cache file that Load derives from the row's absolute path; the
            // file may not exist yet.
            String smallCache = Load.getCacheSmallForAbsolutePuth(tmpRow.get(position).getAbsolutePath());

            File fileSmallCach = new File(smallCache);

            if (fileSmallCach.exists()) {

                // Scaled again to the current SCREEN_IMG_TYPE, so a file written under another
                // size bucket still fits the icon.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(fileSmallCach.getAbsolutePath()), SCREEN_IMG_TYPE, SCREEN_IMG_TYPE, false));
                bitmapDrawable.setCallback(null);
                bitmapDrawable.setGravity(Gravity.FILL);
                img.setImageDrawable(bitmapDrawable);
                (tmpRow.get(position)).setSmallDrawable(bitmapDrawable);

            } else if (tmpRow.get(position).getBitmap() != null && !tmpRow.get(position).getBitmap().isRecycled()) {
                // Filtering smooths this downscale from the row's full bitmap.
                Bitmap bmp = Bitmap.createScaledBitmap(tmpRow.get(position).getBitmap(), SCREEN_IMG_TYPE, SCREEN_IMG_TYPE, true);

                // Writing first and decoding the written file shows the same image later loads
                // will read; a failed write throws into the Exception catch, which marks the row
                // "null".
                writePng(bmp, fileSmallCach.getAbsolutePath());

                BitmapDrawable bitmapDrawable = new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(fileSmallCach.getAbsolutePath()), SCREEN_IMG_TYPE, SCREEN_IMG_TYPE, false));
                bitmapDrawable.setCallback(null);
                bitmapDrawable.setGravity(Gravity.FILL);
                img.setImageDrawable(bitmapDrawable);
                (tmpRow.get(position)).setSmallDrawable(bitmapDrawable);

                try {
                    // The intermediate scaled bitmap is no longer needed once the PNG is written
                    // and read back.
                    bmp.recycle();
                } catch (Exception e) {
                }

                Load.startGC();

            } else if (tmpRow.get(position).getCache().length() > 0) {

                // getCache is read as an image file path; the length check skips an empty one.
                Bitmap bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(tmpRow.get(position).getCache()), SCREEN_IMG_TYPE, SCREEN_IMG_TYPE, true);

                writePng(bmp, fileSmallCach.getAbsolutePath());

                BitmapDrawable bitmapDrawable = new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(fileSmallCach.getAbsolutePath()), SCREEN_IMG_TYPE, SCREEN_IMG_TYPE, false));
                bitmapDrawable.setCallback(null);
                bitmapDrawable.setGravity(Gravity.FILL);
                img.setImageDrawable(bitmapDrawable);
                (tmpRow.get(position)).setSmallDrawable(bitmapDrawable);

                try {
                    bmp.recycle();
                } catch (Exception e) {
                }

                Load.startGC();

            } else {
                // No source had art: the placeholder stays and "null" stops getView from
                // scheduling this row again.
                img.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
                tmpRow.get(position).setCacheSmall("null");

            }
        } catch (OutOfMemoryError e) {
            // Out of memory leaves the row unmarked, so a later getView can try again.
            Load.toatsOutOfMemory(context);
            Load.startGC();


        } catch (Exception e) {
            // Any other failure, such as a missing or undecodable file (decodeFile then returns
            // null and the scaling throws), marks the row as having no art.
            img.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
            try {
                tmpRow.get(position).setCacheSmall("null");
            } catch (Exception e2) {
            }
        }
        // Re-applies the play icon after loading, since the thumbnail just set would otherwise
        // cover the one getView chose for the playing row.
        try {
            if (tmpRow.get(position).getAbsolutePath().equals(ServiceFolderPlayer.absolutePathForPlay)) {
                try {
                    Load.setColorButton(context, R.drawable.butt_play);
                    img.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_play));
                } catch (OutOfMemoryError e) {
                    Load.toatsOutOfMemory(context);
                }
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }

    }

    /**
     * Same steps as setImagePostDelay for folder rows, with the folder icon as fallback and no
     * play-icon step afterwards; getView posts it only for folders whose path is not inside the
     * playing path.
     */
    private void setImageDirPostDelay(ImageView img, int position) {

        try {
            try {
                // Here the visibility check sits inside the outer try, but its own catch still
                // lets the load continue when the list cannot be queried.
                if (position < OpenFolder.lv.getFirstVisiblePosition() - 1 || position > OpenFolder.lv.getLastVisiblePosition() + 1) {
                    return;
                }
            } catch (Exception e) {
            }

            String smallCache = Load.getCacheSmallForAbsolutePuth(tmpRow.get(position).getAbsolutePath());

            File fileSmallCach = new File(smallCache);

            if (fileSmallCach.exists()) {

                BitmapDrawable bitmapDrawable = new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(fileSmallCach.getAbsolutePath()), SCREEN_IMG_TYPE, SCREEN_IMG_TYPE, false));
                bitmapDrawable.setCallback(null);
                bitmapDrawable.setGravity(Gravity.FILL);
                img.setImageDrawable(bitmapDrawable);
                (tmpRow.get(position)).setSmallDrawable(bitmapDrawable);

            } else if (tmpRow.get(position).getBitmap() != null && !tmpRow.get(position).getBitmap().isRecycled()) {
                Bitmap bmp = Bitmap.createScaledBitmap(tmpRow.get(position).getBitmap(), SCREEN_IMG_TYPE, SCREEN_IMG_TYPE, true);

                writePng(bmp, fileSmallCach.getAbsolutePath());

                BitmapDrawable bitmapDrawable = new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(fileSmallCach.getAbsolutePath()), SCREEN_IMG_TYPE, SCREEN_IMG_TYPE, false));
                bitmapDrawable.setCallback(null);
                bitmapDrawable.setGravity(Gravity.FILL);
                img.setImageDrawable(bitmapDrawable);
                (tmpRow.get(position)).setSmallDrawable(bitmapDrawable);

                try {
                    bmp.recycle();
                } catch (Exception e) {
                }

                Load.startGC();

            } else if (tmpRow.get(position).getCache().length() > 0) {

                Bitmap bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(tmpRow.get(position).getCache()), SCREEN_IMG_TYPE, SCREEN_IMG_TYPE, true);

                writePng(bmp, fileSmallCach.getAbsolutePath());

                BitmapDrawable bitmapDrawable = new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(fileSmallCach.getAbsolutePath()), SCREEN_IMG_TYPE, SCREEN_IMG_TYPE, false));
                bitmapDrawable.setCallback(null);
                bitmapDrawable.setGravity(Gravity.FILL);
                img.setImageDrawable(bitmapDrawable);
                (tmpRow.get(position)).setSmallDrawable(bitmapDrawable);

                try {
                    bmp.recycle();
                } catch (Exception e) {
                }

                Load.startGC();

            } else {
                // Marks the folder "null" so getView keeps the plain folder icon without
                // scheduling again.
                img.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_folder));
                tmpRow.get(position).setCacheSmall("null");

            }
        } catch (OutOfMemoryError e) {
            Load.toatsOutOfMemory(context);
            Load.startGC();

        } catch (Exception e) {
            img.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_folder));
            try {
                tmpRow.get(position).setCacheSmall("null");
            } catch (Exception e2) {
            }
        }

    }

    /**
     * Writes the bitmap as PNG to path, replacing any existing file; the quality value 90 has no
     * effect on lossless PNG, and IOExceptions from opening or closing go to the caller.
     */
    private static void writePng(Bitmap bmp, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
        } finally {
            // Closing in finally releases the file even when compress throws.
            out.close();
        }
    }

}
