package com.cysavik.player;

import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_FLING;
import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class OpenFolder extends Activity {
    /**
     * Static and shared; getView and the thumbnail thread index it by the same position as tmpRow.
     */
    public static ArrayList<RowAlbum> rowAlbum;
    public AdapterForAlbumList adapterForAlbumList;
    public AdapterForAlbum adapterAlbum;

    /**
     * Adapter that only prepares the placeholder image, the check drawables and a refresh handler
     * for the activity's adapterAlbum.
     */
    public class AdapterForAlbum extends BaseAdapter {
        private ArrayList<RowAlbum> tmpRow;
        private Context context;
        private int iSize = 0;
        private int scrollState = SCROLL_STATE_IDLE;
        Runnable rUpdateAdapterAlbum;
        Handler hUpdateAdapterAlbum;

        public void setScrollState(int newState) {
            scrollState = newState;
        }

        public AdapterForAlbum(Context c, ArrayList<RowAlbum> rows, int iSize) {
            Load.setLog("PlayerDreams::OpenFldr", "AdapterForAlbum");

            context = c;
            tmpRow = rows;
            this.iSize = iSize;

            Load.setImageNoAlbum(c, false);

            try {
                // Only when a themed button colour is set: Load.setColorButton is run once for
                // both check drawables up front. The ImageView is never attached.
                if (Load.prefThemeColorButton != 0) {
                    final ImageView imageTest = new ImageView(context);

                    Load.setColorButton(context, R.drawable.check_off);
                    imageTest.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.check_off));

                    Load.setColorButton(context, R.drawable.check_on);
                    imageTest.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.check_on));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                try {
                    hUpdateAdapterAlbum.removeCallbacks(rUpdateAdapterAlbum);
                } catch (Exception unused) {
                }
                hUpdateAdapterAlbum = null;
                rUpdateAdapterAlbum = null;

                // new Handler() binds to the looper of the thread that constructs the adapter. The
                // runnable refreshes the activity's adapterAlbum field, not necessarily this
                // instance.
                hUpdateAdapterAlbum = new Handler();
                rUpdateAdapterAlbum = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (adapterAlbum != null)
                                adapterAlbum.notifyDataSetChanged();
                        } catch (Exception ex) {
                        }
                    }
                };
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Album list adapter. Each row has a cover of iSize x iSize on the left, a check box on the
     * right and name and artist text between them. Covers load from a memory cache or on
     * background threads.
     */
    public class AdapterForAlbumList extends BaseAdapter {
        private int iSize = 0;
        private int iSize10 = 0;
        private Context context;
        private ArrayList<RowAlbum> tmpRow;
        Runnable rUpdateAdapterAlbum;
        Handler hUpdateAdapterAlbum;
        private int scrollState = SCROLL_STATE_IDLE;

        public void setScrollState(int newState) {
            scrollState = newState;
        }

        public AdapterForAlbumList(Context c, ArrayList<RowAlbum> rows, int iSize) {
            Load.setLog("PlayerDreams::OpenFldr", "AdapterForAlbumLsit");

            context = c;
            this.tmpRow = rows;
            this.iSize = iSize;
            // One seventh of iSize, for example 140 gives 20 px. It is used as the check icon
            // padding and the text's left margin.
            iSize10 = iSize / 7;

            Load.setImageNoAlbum(c, false);

            try {
                if (Load.prefThemeColorButton != 0) {
                    final ImageView imageTest = new ImageView(context);

                    Load.setColorButton(context, R.drawable.check_off);
                    imageTest.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.check_off));

                    Load.setColorButton(context, R.drawable.check_on);
                    imageTest.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.check_on));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                try {
                    hUpdateAdapterAlbum.removeCallbacks(rUpdateAdapterAlbum);
                } catch (Exception unused) {
                }
                hUpdateAdapterAlbum = null;
                rUpdateAdapterAlbum = null;

                // Same as in AdapterForAlbum, but the runnable refreshes the activity's
                // adapterForAlbumList field.
                hUpdateAdapterAlbum = new Handler();
                rUpdateAdapterAlbum = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (adapterForAlbumList != null)
                                adapterForAlbumList.notifyDataSetChanged();
                        } catch (Exception ex) {
                        }
                    }
                };
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        class ViewHolder {
            ImageView img;
            ImageView imgChecked;
            LinearLayout layoutCheck;
            LinearLayout layoutText;
            TextView txtName;
            TextView txtArtist;
        }

        @Override
        public int getCount() {
            // A null tmpRow counts as an empty list.
            try {
                return tmpRow.size();
            } catch (Exception ex) {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return tmpRow.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Load.setLogAll("PlayerDreams::OpenFldr", "AdapterForAlbumLsit::getView");

            RelativeLayout ll = null;
            try {
                // Rows must be RelativeLayouts built here. A recycled row is emptied and its held
                // child views are re-added in the same order every time.
                if (convertView != null) {
                    ll = (RelativeLayout) convertView;
                    ll.removeAllViews();
                } else {
                    ll = new RelativeLayout(context);
                    ll.setMinimumWidth(iSize);
                    ll.setTag(new ViewHolder());
                }
                ViewHolder holder = (ViewHolder) ll.getTag();

                if (holder.img == null) {
                    holder.img = new ImageView(context);
                    // Ids are assigned once per holder. The RIGHT_OF and LEFT_OF rules of
                    // layoutText refer to them, so img and layoutCheck must exist before
                    // layoutText is built.
                    holder.img.setId(OpenFolder.getNextId());

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iSize,
                            iSize);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                    params.width = iSize;
                    params.height = iSize;

                    holder.img.setLayoutParams(params);
                }
                ll.addView(holder.img);

                // With images turned off, the placeholder is set only when idle. During scrolling,
                // a recycled row keeps its previous drawable.
                if (!Load.prefGlobalShowImage) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
                            holder.img
                                    .setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
                        } else {
                            holder.img.setImageDrawable(getResources().getDrawable(
                                    R.drawable.null_1px));
                        }
                    }
                } else {
                    try {
                        // This memory-cache key must match the one built in
                        // setImageRowAlbumThreadJob. It is read from the static rowAlbum while the
                        // text comes from tmpRow, so both lists must hold the same rows in the
                        // same order.
                        if (getBitmapFromMemCache(Load.getCacheSmallForAbsolutePuth(rowAlbum.get(position).getName() + "%20"
                                + rowAlbum.get(position).getArtist())) != null) {
                            holder.img
                                    .setImageDrawable(getBitmapFromMemCache(Load.getCacheSmallForAbsolutePuth(rowAlbum.get(position)
                                            .getName() + "%20" + rowAlbum.get(position).getArtist())));
                        } else {
                            // New decoding starts only when not flinging; during a fling, rows
                            // show the placeholder.
                            if (scrollState != SCROLL_STATE_FLING) {
                                try {
                                    if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
                                        holder.img
                                                .setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
                                    } else {
                                        holder.img.setImageDrawable(getResources().getDrawable(
                                                R.drawable.null_1px));
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }

                                // The "null" sentinel is set by setImageRowAlbumThreadJob when a
                                // row has no cover source. Such rows get the placeholder with no
                                // background work.
                                if (tmpRow.get(position).getCacheSmall() != null
                                        && tmpRow.get(position).getCacheSmall().equals("null")) {
                                    if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
                                        holder.img
                                                .setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
                                    } else {
                                        holder.img.setImageDrawable(getResources().getDrawable(
                                                R.drawable.null_1px));
                                    }
                                } else {
                                    // Lazily created here, on the thread calling getView, so its
                                    // posts run on that thread.
                                    if (hUpdateAdapterAlbum == null) {
                                        hUpdateAdapterAlbum = new Handler();
                                        rUpdateAdapterAlbum = new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (adapterForAlbumList != null)
                                                        adapterForAlbumList.notifyDataSetChanged();
                                                } catch (Exception ex) {
                                                }
                                            }
                                        };
                                    }

                                    new Thread() {
                                        @Override
                                        public void run() {
                                            try {
                                                android.os.Process
                                                        .setThreadPriority(
                                                                android.os.Process.THREAD_PRIORITY_BACKGROUND);

                                                setImageRowAlbumThreadJob(position);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } catch (Error ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }.start();
                                }
                            } else {
                                if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
                                    holder.img
                                            .setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
                                } else {
                                    holder.img.setImageDrawable(getResources().getDrawable(
                                            R.drawable.null_1px));
                                }
                            }
                        }
                    } catch (Exception ex) {
                        if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
                            holder.img
                                    .setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
                        } else {
                            holder.img.setImageDrawable(getResources().getDrawable(
                                    R.drawable.null_1px));
                        }
                    } catch (OutOfMemoryError oom) {
                        // On OOM, the image view keeps whatever it had. The user is notified and a
                        // GC is requested.
                        Load.toatsOutOfMemory(context);
                        Load.startGC();
                    }
                }

                if (holder.imgChecked == null) {
                    holder.imgChecked = new ImageView(context);
                    holder.imgChecked.setPadding(iSize10, iSize10, iSize10, iSize10);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iSize, iSize);

                    holder.imgChecked.setLayoutParams(params);
                }

                // Load.setColorButton is applied before each check drawable is fetched, on every
                // bind.
                if (tmpRow.get(position).getChecked()) {
                    Load.setColorButton(context, R.drawable.check_on);
                    holder.imgChecked.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.check_on));
                } else {
                    Load.setColorButton(context, R.drawable.check_off);
                    holder.imgChecked.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.check_off));
                }

                if (holder.layoutCheck == null) {
                    holder.layoutCheck = new LinearLayout(context);
                    holder.layoutCheck.setId(OpenFolder.getNextId());

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    holder.layoutCheck.setLayoutParams(params);
                }
                holder.layoutCheck.removeAllViews();
                holder.layoutCheck.addView(holder.imgChecked);
                // The listener is replaced on every bind, so it always toggles the position
                // currently shown.
                holder.layoutCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            setCheckedAlbum(position);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
                ll.addView(holder.layoutCheck);

                if (holder.txtName == null) {
                    holder.txtName = new TextView(context);
                    holder.txtName.setId(OpenFolder.getNextId());

                    holder.txtName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    holder.txtName.setTextColor(Load.prefFontColor);
                    holder.txtName.setLines(2);
                    holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
                    holder.txtName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

                    LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    holder.txtName.setLayoutParams(paramsText);
                }
                holder.txtName.setText(tmpRow.get(position).getName());

                if (holder.txtArtist == null) {
                    holder.txtArtist = new TextView(context);
                    holder.txtArtist.setId(OpenFolder.getNextId());

                    holder.txtArtist.setGravity(Gravity.LEFT);
                    holder.txtArtist.setTextColor(Load.prefFontColor);
                    holder.txtArtist.setSingleLine(true);
                    holder.txtArtist.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN2_PX);

                    LinearLayout.LayoutParams paramsArtist = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    holder.txtArtist.setLayoutParams(paramsArtist);
                }
                // The row's ID field is shown after the song-count label.
                holder.txtArtist.setText(tmpRow.get(position).getArtist() + " (" +
                        getString(R.string.dialogSongCount) + " " + tmpRow.get(position).ID + ")");

                if (holder.layoutText == null) {
                    holder.layoutText = new LinearLayout(context);
                    holder.layoutText.setId(OpenFolder.getNextId());

                    holder.layoutText.setOrientation(LinearLayout.VERTICAL);
                    holder.layoutText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                    RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // The text block sits between the cover on the left and the check box on the
                    // right.
                    paramsText.addRule(RelativeLayout.RIGHT_OF, holder.img.getId());
                    paramsText.addRule(RelativeLayout.LEFT_OF, holder.layoutCheck.getId());
                    paramsText.setMargins(iSize10, 0, 0, 0);

                    holder.layoutText.setLayoutParams(paramsText);
                }
                holder.layoutText.removeAllViews();
                holder.layoutText.addView(holder.txtName);
                holder.layoutText.addView(holder.txtArtist);
                ll.addView(holder.layoutText);
                // Any Exception or Error while binding yields an empty LinearLayout instead of
                // breaking the list. A recycled empty row then fails the RelativeLayout cast and
                // ends up here again.
                return ll;
            } catch (Exception e1) {
                return new LinearLayout(context);
            } catch (Error e) {
                return new LinearLayout(context);
            }
        }

        /**
         * Runs on a background thread. It either loads an existing thumbnail, builds one from the
         * source image and writes it to disk, or marks the row "null". Every success puts a
         * drawable into the memory cache and schedules an adapter refresh.
         */
        private void setImageRowAlbumThreadJob(int position) {
            Load.setLog("PlayerDreams::OpenFldr", "setImageRowArtist");

            try {
                try {
                    File bitmapFile = new File(Load.getCacheSmallForAbsolutePuth(rowAlbum.get(
                            position).getName()
                            + "%20" + rowAlbum.get(position).getArtist()));
                    // Round covers use a separate "circle_" file, so switching prefCoverCircle
                    // never reuses a thumbnail of the other shape.
                    if (Load.prefCoverCircle) {
                        bitmapFile = new File(bitmapFile.getParent(), "circle_"
                                + bitmapFile.getName());
                    }

                    // A thumbnail already on disk is only decoded and cached; it is not
                    // regenerated. Both cache paths of the row are pointed at it.
                    if (bitmapFile.exists()) {
                        rowAlbum.get(position).setCache(bitmapFile.getAbsolutePath());
                        rowAlbum.get(position).setCacheSmall(bitmapFile.getAbsolutePath());

                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.Options opts = options;

                        BitmapFactory.decodeStream(new FileInputStream(bitmapFile
                                .getAbsoluteFile()), null, opts);

                        int scale = 1;
                        // Keeps halving until a side drops to 2*iSize or less, so the decoded
                        // bitmap stays at least near 2*iSize before the final non-filtered scale
                        // to iSize x iSize. For 1000x800 with iSize 100, the scale stops at 4,
                        // giving 250x200.
                        while (opts.outWidth / scale > (iSize * 2)
                                && opts.outHeight / scale > (iSize * 2)) {
                            scale *= 2;
                        }

                        opts.inJustDecodeBounds = false;
                        opts.inSampleSize = scale;
                        opts.inPurgeable = true;

                        final BitmapDrawable bitmapDrawable = new BitmapDrawable(
                                Bitmap.createScaledBitmap(BitmapFactory.decodeFile(bitmapFile
                                        .getAbsolutePath(), opts), iSize, iSize, false));
                        bitmapDrawable.setCallback(null);
                        bitmapDrawable.setGravity(Gravity.FILL);

                        addBitmapToMemoryCache(Load.getCacheSmallForAbsolutePuth(rowAlbum.get(
                                position).getName()
                                + "%20" + rowAlbum.get(position).getArtist()), bitmapDrawable);

                        // Drops any pending refresh and re-posts it 500 ms later, so a burst of
                        // finished thumbnails triggers one notifyDataSetChanged. The post goes to
                        // the looper the handler was created on, not to this background thread.
                        try {
                            hUpdateAdapterAlbum.removeCallbacks(rUpdateAdapterAlbum);
                        } catch (Exception unused) {
                        }

                        hUpdateAdapterAlbum.postDelayed(rUpdateAdapterAlbum, 500);
                        return;
                    }
                    // getCache() is the source image path. A null value throws and is swallowed
                    // below without marking the row, so a later bind tries again.
                    if (rowAlbum.get(position).getCache().length() > 0) {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.Options opts = options;

                        BitmapFactory.decodeStream(new FileInputStream(rowAlbum.get(position)
                                .getCache()), null, opts);

                        int scale = 1;
                        // Doubles the sample size while either side exceeds the display size, so
                        // the full-size decode fits the screen; for example, 4000x3000 on a
                        // 1080x1920 display gives scale 4. Both operands are side-effect free, so
                        // the non-short-circuit | acts like ||.
                        while (((opts.outWidth / scale >
                                Load.DISPLAY_MAIN_WIDTH)) |
                                        ((opts.outHeight / scale >
                                                Load.DISPLAY_MAIN_HEIGHT))
                                ) {
                            scale *= 2;
                        }

                        int iW = opts.outWidth;
                        int iH = opts.outHeight;

                        int pW = 0;
                        int pH = 0;

                        // These four steps scale by integer percentages until the shorter side
                        // equals iSize and the longer side overflows, i.e. a cover fit. With iSize
                        // 100 and 400x300, the first step gives 100x75 and the last gives 133x100.
                        // They work on the original bounds, so inSampleSize only cuts decode
                        // memory and createScaledBitmap sets the final size. A percentage that
                        // rounds to 0 throws ArithmeticException, which lands in the catch
                        // (Exception) and leaves the row unchanged.
                        if (iW > iSize) {
                            int percentH = iW * 100 / iSize;
                            iW = iSize;
                            int resultH = iH * 100 / percentH;
                            iH = resultH;
                        }
                        if (iH > iSize) {
                            int percent = iH * 100 / iSize;
                            iH = iSize;
                            int result = iW * 100 / percent;
                            iW = result;
                        }
                        if (iW < iSize) {
                            int percentH = iW * 100 / iSize;
                            iW = iSize;
                            int resultH = iH * 100 / percentH;
                            iH = resultH;
                        }
                        if (iH < iSize) {
                            int percent = iH * 100 / iSize;
                            iH = iSize;
                            int result = iW * 100 / percent;
                            iW = result;
                        }

                        // Crop window: centered square of iSize where the scaled image is larger
                        int size = iSize;
                        if (iW > size) {
                            pW = (iW - size) / 2;
                            if (pW + size > iW) {
                                pW = iW - size;
                            }
                            if (pW < 0) {
                                size = iW;
                                pW = 0;
                            }
                        } else {
                            size = iW;
                        }
                        int sizeH = iSize;
                        if (iH > sizeH) {
                            pH = (iH - sizeH) / 2;
                            if (pH + sizeH > iH) {
                                pH = iH - sizeH;
                            }
                            if (pH < 0) {
                                sizeH = iH;
                                pH = 0;
                            }
                        } else {
                            sizeH = iH;
                        }

                        opts.inJustDecodeBounds = false;
                        opts.inSampleSize = scale;
                        opts.inPurgeable = true;

                        Bitmap resultBitmap = null;
                        // Square thumbnails are written as JPEG at quality 80, to the plain file
                        // name, because prefCoverCircle is false here.
                        if (!Load.prefCoverCircle) {
                            resultBitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(
                                    BitmapFactory.decodeFile(rowAlbum.get(position).getCache(),
                                            opts), iW, iH, true), pW, pH, size, sizeH);

                            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 80,
                                    (new FileOutputStream(bitmapFile.getAbsolutePath())));
                        } else {
                            // The round thumbnail is 2*iSize wide. It is scaled back to iSize x
                            // iSize when decoded below.
                            int radius = iSize;
                            int cornerDiameter = (radius * 2);

                            resultBitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(
                                    BitmapFactory.decodeFile(rowAlbum.get(position).getCache(),
                                            opts), iW, iH, true), pW, pH, size, sizeH);

                            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                            int thumbW = resultBitmap.getWidth();
                            int thumbH = resultBitmap.getHeight();
                            // Scales the thumb so its shorter side becomes cornerDiameter. A
                            // 100x50 thumb with cornerDiameter 200 gives 400x200, and a 100x100
                            // thumb gives 200x200. Both dimensions end up at least cornerDiameter,
                            // so the circle below is fully covered.
                            int heightPercent = thumbH * cornerDiameter / thumbW;
                            int widthPercent = cornerDiameter;

                            if (heightPercent < cornerDiameter) {
                                widthPercent = cornerDiameter * cornerDiameter / heightPercent;
                                heightPercent = cornerDiameter;
                            }

                            Bitmap bitmapScale = Bitmap.createBitmap(widthPercent, heightPercent,
                                    Bitmap.Config.ARGB_8888);

                            Canvas canvasScaleBitmap = new Canvas(bitmapScale);

                            int cropWidth = 0;
                            int cropHeigth = 0;
                            if (resultBitmap.getWidth() > resultBitmap.getHeight()) {
                                cropWidth = (resultBitmap.getWidth() - resultBitmap.getHeight()) /
                                        2;
                                cropHeigth = 0;
                            } else if (resultBitmap.getWidth() < resultBitmap.getHeight()) {
                                cropHeigth = (resultBitmap.getHeight() - resultBitmap.getWidth()) /
                                        2;
                                cropWidth = 0;
                            }

                            // The source rect starts at the crop offset but runs to the full width
                            // and height, so only the left or top strip is dropped before
                            // stretching into widthPercent x heightPercent.
                            canvasScaleBitmap.drawBitmap(resultBitmap, new Rect(cropWidth,
                                    cropHeigth, resultBitmap.getWidth(), resultBitmap.getHeight()),
                                    new Rect(0, 0, widthPercent, heightPercent),
                                    new Paint(Paint.ANTI_ALIAS_FLAG));

                            final BitmapShader shader;
                            // CLAMP repeats the edge pixels beyond bitmapScale. The shader is
                            // anchored at the origin, so the circle samples the top-left 2*radius
                            // square of bitmapScale.
                            shader = new BitmapShader(bitmapScale, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                            paint.setShader(shader);
                            Bitmap bitmapRounded = Bitmap.createBitmap(radius * 2, radius * 2,
                                    Bitmap.Config.ARGB_8888);
                            Canvas cc = new Canvas(bitmapRounded);
                            // The circle of radius iSize fills the 2*iSize ARGB_8888 square. The
                            // corners stay transparent, which is why this branch writes PNG; PNG
                            // ignores the quality argument.
                            cc.drawCircle(radius, radius, radius, paint);

                            bitmapRounded.compress(Bitmap.CompressFormat.PNG, 80,
                                    (new FileOutputStream(bitmapFile.getAbsolutePath())));
                        }

                        // Re-reads the file just written, so the in-memory drawable matches what
                        // later binds load from disk.
                        final BitmapDrawable bitmapDrawable = new BitmapDrawable(
                                Bitmap.createScaledBitmap(BitmapFactory.decodeFile(bitmapFile
                                        .getAbsolutePath()), iSize, iSize, false));
                        bitmapDrawable.setCallback(null);
                        bitmapDrawable.setGravity(Gravity.FILL);

                        addBitmapToMemoryCache(Load.getCacheSmallForAbsolutePuth(rowAlbum.get(
                                position).getName()
                                + "%20" + rowAlbum.get(position).getArtist()), bitmapDrawable);

                        try {
                            hUpdateAdapterAlbum.removeCallbacks(rUpdateAdapterAlbum);
                        } catch (Exception unused) {
                        }

                        hUpdateAdapterAlbum.postDelayed(rUpdateAdapterAlbum, 500);

                        // A GC is requested after the full-size source decode and both scaled
                        // copies.
                        Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::24");

                        Load.startGC();
                        return;
                    }
                    // No thumbnail file and no source path: the "null" sentinel tells getView to
                    // show the placeholder and stop starting threads for this row.
                    rowAlbum.get(position).setCacheSmall("null");
                } catch (Exception e) {
                } catch (OutOfMemoryError oom) {
                    // On OOM, the row is left unmarked, so the next bind without a cached bitmap
                    // tries again.
                    try {
                        Load.startGC();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Error ex) {
                ex.printStackTrace();
            }
        }
    }
}
