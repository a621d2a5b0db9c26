package com.cysavik.player;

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
    public class AdapterForArtist extends BaseAdapter {
        private Context context;
        private ArrayList<RowArtist> tmpRow;
        private int iSize = 0;
        private int iSize10 = 0;
        private int scrollState = 0;

        public AdapterForArtist(Context para_context, ArrayList<RowArtist> para_tmpRow, int para_iSize) {
            Load.setLog("PlayerDreams::OpenFldr","AdapterForArtist");
            context = para_context;
            tmpRow = para_tmpRow;
            iSize = para_iSize;
            // Padding step of at least 1 px: iSize 300 gives 2, iSize 100 gives 1.
            iSize10 = iSize/150;
            if(iSize10 < 1) iSize10 = 1;

            Load.setImageNoAlbum(context, false);

            try{
                if(Load.prefThemeColorButton != 0){
                    ImageView imgColor = new ImageView(context);
                    // When a theme button colour is set, setColorButton is run once on both check
                    // drawables. The ImageView is never attached to any layout.
                    Load.setColorButton(context,R.drawable.check_off); imgColor.setImageDrawable( context.getResources().getDrawable(R.drawable.check_off) );
                    Load.setColorButton(context,R.drawable.check_on); imgColor.setImageDrawable( context.getResources().getDrawable(R.drawable.check_on) );
                }
            }catch(Throwable t){ t.printStackTrace();  }

            try{
                // On first construction the handler is null. The resulting exception is swallowed,
                // and only an older pending refresh is cancelled.
                try{hUpdateAdapterArtist.removeCallbacks(rUpdateAdapterArtist);}catch(Exception e){}
                hUpdateAdapterArtist = null;
                rUpdateAdapterArtist = null;
                hUpdateAdapterArtist = new Handler();
                rUpdateAdapterArtist = new Runnable() {
                    public void run() {
                        // The runnable removes its own pending copies before refreshing the
                        // adapter.
                        try{hUpdateAdapterArtist.removeCallbacks(rUpdateAdapterArtist);} catch(Exception e){}
                        try{
                            if(adapterArtist != null){
                                adapterArtist.notifyDataSetChanged();
                            }
                        }catch(Exception e){}
                    }};
            }catch(Throwable t){ t.printStackTrace();  }
        }
        public void setScrollState(int istate){ scrollState = istate; }
        public int getCount() {
            // A null list counts as empty.
            try{return tmpRow.size();}catch(Exception e){return (int)0;}
        }
        public Object getItem(int position) {
            // Throws for a null list or a position out of range, unlike getCount.
            return tmpRow.get(position);
        }
        Handler hUpdateAdapterArtist;
        Runnable rUpdateAdapterArtist;
    }

    public class AdapterForArtistList extends BaseAdapter {
        private Context context;
        private ArrayList<RowArtist> tmpRow;
        private int iSize = 0;
        private int iSize10 = 0;
        private int scrollState = 0;

        public AdapterForArtistList(Context para_context, ArrayList<RowArtist> para_tmpRow, int para_iSize) {
            Load.setLog("PlayerDreams::OpenFldr","AdapterForArtist");
            context = para_context;
            tmpRow = para_tmpRow;
            iSize = para_iSize;
            // Used as check-mark padding and text margin, for example 20 px for iSize 140. There
            // is no floor here, so iSize below 7 gives 0.
            iSize10 = iSize/7;
            try{
                if(Load.prefThemeColorButton != 0){
                    ImageView imgColor = new ImageView(context);
                    Load.setColorButton(context,R.drawable.check_off); imgColor.setImageDrawable( context.getResources().getDrawable(R.drawable.check_off) );
                    Load.setColorButton(context,R.drawable.check_on); imgColor.setImageDrawable( context.getResources().getDrawable(R.drawable.check_on) );
                }
            }catch(Throwable t){ t.printStackTrace();  }

            try{
                try{hUpdateAdapterArtist.removeCallbacks(rUpdateAdapterArtist);}catch(Exception e){}
                hUpdateAdapterArtist = null;
                rUpdateAdapterArtist = null;
                hUpdateAdapterArtist = new Handler();
                rUpdateAdapterArtist = new Runnable() {
                    public void run() {
                        try{
                            if(adapterArtistList != null){
                                adapterArtistList.notifyDataSetChanged();
                            }
                        }catch(Exception e){}
                    }};
            }catch(Throwable t){ t.printStackTrace();  }
        }
        public void setScrollState(int istate){ scrollState = istate; }
        public View getView(final int position, View para_convertView, ViewGroup parent) {
            Load.setLogAll("PlayerDreams::OpenFldr","AdapterForArtist::getView");
            try {
                View v;
                RelativeLayout lLayout = null;
                ViewHolder holder = null;

                if(para_convertView != null){
                    v = para_convertView;
                    lLayout = (RelativeLayout) v;
                    // Recycled rows are cleared and their holder views re-added below. A view that
                    // still has a parent would make addView throw.
                    lLayout.removeAllViews();
                } else {
                    lLayout = new RelativeLayout(context);
                    lLayout.setMinimumWidth(iSize);

                    holder = new ViewHolder();
                    v = lLayout;
                    v.setTag(holder);
                }

                // A convertView passed in must carry a ViewHolder tag set by this adapter.
                // Otherwise holder is null and the row falls back to an empty LinearLayout.
                holder = (ViewHolder) v.getTag();

                if(holder.img == null){
                    holder.img = new ImageView(context);
                    // An id is needed because txtName is placed RIGHT_OF this view. Both img and
                    // layoutCheck must exist before txtName is first created.
                    holder.img.setId(OpenFolder.getNextId());
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iSize, iSize);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp.width = iSize; lp.height = iSize;
                    holder.img.setLayoutParams(lp);
                }
                lLayout.addView(holder.img);

                if( !Load.prefGlobalShowImage ){
                    if(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null){
                        holder.img.setImageDrawable( RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum );
                    }else{
                        holder.img.setImageDrawable( getResources().getDrawable(R.drawable.null_1px) );
                    }
                }else{
                    try{
                        // The memory-cache key is the small-cache path of the artist name, the
                        // same key used when the decoded drawable is stored.
                        if(getBitmapFromMemCache(Load.getCacheSmallForAbsolutePuth(rowArtist.get(position).getName())) != null){
                            holder.img.setImageDrawable( getBitmapFromMemCache(Load.getCacheSmallForAbsolutePuth(rowArtist.get(position).getName())) );
                        }else if(scrollState == 2){
                            if(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null){
                                holder.img.setImageDrawable( RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum );
                            }else{
                                holder.img.setImageDrawable( getResources().getDrawable(R.drawable.null_1px) );
                            }
                        }else{
                            try{
                                if(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null){
                                    holder.img.setImageDrawable( RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum );
                                }else{
                                    holder.img.setImageDrawable( getResources().getDrawable(R.drawable.null_1px) );
                                }
                            }catch(Throwable t){ t.printStackTrace();  }

                            // "null" is the string marker set by setImageRowArtistThreadJob when
                            // the artist has no cache path. Such rows get the no-album image and
                            // no thread is started.
                            if(tmpRow.get(position).getCacheSmall() != null && tmpRow.get(position).getCacheSmall().equals("null")){
                                if(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null){
                                    holder.img.setImageDrawable( RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum );
                                }else{
                                    holder.img.setImageDrawable( getResources().getDrawable(R.drawable.null_1px) );
                                }
                            }else{
                                // The constructor already creates the handler. This covers the
                                // case where it was later set to null.
                                if(hUpdateAdapterArtist == null){
                                    hUpdateAdapterArtist = new Handler();
                                    rUpdateAdapterArtist = new Runnable() {
                                        public void run() {
                                            try{
                                                if(adapterArtistList != null){
                                                    adapterArtistList.notifyDataSetChanged();
                                                }
                                            }catch(Exception e){}
                                        }};
                                }
                                new Thread() {
                                    public void run() {
                                        try{
                                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                                            // The image job indexes the static rowArtist, while
                                            // the name and checked state come from tmpRow. Both
                                            // lists must be in the same order for a position to
                                            // match.
                                            setImageRowArtistThreadJob(position);
                                        }catch(Exception e){e.printStackTrace();}catch(Error e){e.printStackTrace();}
                                    }
                                }.start();
                            }

                        }
                    }catch(Exception e){
                        if(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null){
                            holder.img.setImageDrawable( RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum );
                        }else{
                            holder.img.setImageDrawable( getResources().getDrawable(R.drawable.null_1px) );
                        }
                    }catch(OutOfMemoryError E){Load.toatsOutOfMemory(context); Load.startGC();}
                }

                if(holder.imgChecked == null){
                    holder.imgChecked = new ImageView(context);
                    // The check mark sits inside an iSize square, inset by iSize10 on every side.
                    holder.imgChecked.setPadding(iSize10, iSize10, iSize10, iSize10);
                    LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(iSize, iSize);
                    holder.imgChecked.setLayoutParams(lpc);
                }
                if(tmpRow.get(position).getChecked()) {
                    Load.setColorButton(context,R.drawable.check_on); holder.imgChecked.setImageDrawable( context.getResources().getDrawable(R.drawable.check_on) );
                } else {
                    Load.setColorButton(context,R.drawable.check_off); holder.imgChecked.setImageDrawable( context.getResources().getDrawable(R.drawable.check_off) );
                }

                if(holder.layoutCheck == null){
                    holder.layoutCheck = new LinearLayout(context);
                    // txtName is placed LEFT_OF this id.
                    holder.layoutCheck.setId(OpenFolder.getNextId());
                    holder.layoutCheck.setGravity(Gravity.CENTER);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iSize, iSize);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    holder.layoutCheck.setLayoutParams(lp);
                }
                // Same for the check mark, which is re-added to its container on every bind.
                holder.layoutCheck.removeAllViews();
                holder.layoutCheck.addView(holder.imgChecked);

                holder.layoutCheck.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try{
                            setCheckedArtist(position);
                        }catch(Throwable t) { t.printStackTrace(); }
                    }
                });

                lLayout.addView(holder.layoutCheck);

                if(holder.txtName == null){
                    holder.txtName = new TextView(context);
                    holder.txtName.setTextColor(Load.prefFontColor);
                    holder.txtName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    // The name always takes two lines, which keeps row heights equal.
                    holder.txtName.setLines(2);
                    holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
                    holder.txtName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.addRule(RelativeLayout.RIGHT_OF, holder.img.getId());
                    lp.addRule(RelativeLayout.LEFT_OF, holder.layoutCheck.getId());
                    lp.setMargins(iSize10, 0, 0, 0);
                    holder.txtName.setLayoutParams(lp);
                }
                // The row ID is shown after the name in parentheses.
                holder.txtName.setText(tmpRow.get(position).getName() + " (" + tmpRow.get(position).ID + ")");
                lLayout.addView(holder.txtName);

                return lLayout;
            }catch(Exception E){return new LinearLayout(context);
            }catch(Throwable t){return new LinearLayout(context);}
        }
        class ViewHolder {
            LinearLayout layoutCheck; ImageView imgChecked;
            ImageView img; TextView txtName;
        }
        public int getCount() {
            try{return tmpRow.size();}catch(Exception e){return (int)0;}
        }
        public Object getItem(int position) {
            return tmpRow.get(position);
        }
        public long getItemId(int position) {
            // Ids are positions, so they change whenever the list is reordered.
            return position;
        }
        Handler hUpdateAdapterArtist;
        Runnable rUpdateAdapterArtist;
        private void setImageRowArtistThreadJob(int iPos){
            Load.setLog("PlayerDreams::OpenFldr","setImageRowArtist");

            try{
                File f = new File( Load.getCacheSmallForAbsolutePuth(rowArtist.get(iPos).getName()) );
                if(Load.prefCoverCircle){
                    // Round covers use a "circle_" file next to the square one, so a change of the
                    // pref does not reuse the other shape.
                    f = new File( f.getParent(), "circle_" + f.getName() );
                }
                // A cover already on disk is decoded directly, and both cache paths of the row are
                // pointed at it.
                if(f.exists()){
                    rowArtist.get(iPos).setCache( f.getAbsolutePath() );
                    rowArtist.get(iPos).setCacheSmall( f.getAbsolutePath() );

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    BitmapDrawable bd;
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(new FileInputStream( f.getAbsoluteFile() ), null, opts);
                    int iPow=1;
                    // Halve the decode while half of the sampled size still exceeds twice the row
                    // size on both sides. With iSize 100 and a 1600x1200 file, iPow goes 1, 2, 4
                    // and stops, because 1600/4/2 = 200 is no longer above 200. The 400x300 decode
                    // is then scaled to 100x100.
                    while( (opts.outWidth/iPow)/2 > iSize*2 && (opts.outHeight/iPow)/2 > iSize*2 ){ iPow = iPow * 2;}
                    opts.inJustDecodeBounds = false;
                    opts.inSampleSize = iPow;
                    opts.inPurgeable = true;
                    // The sampled decode is scaled to exactly iSize x iSize without filtering.
                    bd = new BitmapDrawable(Bitmap.createScaledBitmap(
                            BitmapFactory.decodeFile( f.getAbsolutePath(), opts)
                            , iSize, iSize, false));
                    bd.setCallback(null);
                    bd.setGravity(Gravity.FILL | Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                    addBitmapToMemoryCache(Load.getCacheSmallForAbsolutePuth(rowArtist.get(iPos).getName()), bd);
                    // Drop any pending refresh before posting a new one. Background jobs that
                    // finish within 500 ms of each other then produce a single
                    // notifyDataSetChanged. The Handler was created on the thread that built the
                    // adapter, so the runnable runs there, not on this worker thread.
                    try{hUpdateAdapterArtist.removeCallbacks(rUpdateAdapterArtist);}catch(Exception e){}
                    hUpdateAdapterArtist.postDelayed( rUpdateAdapterArtist, 500);
                }else{
                    // A null getCache() throws here and is swallowed by the outer catch, leaving
                    // the row without a cached image.
                    if(rowArtist.get(iPos).getCache().length() > 0){
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        BitmapDrawable bd;
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(new FileInputStream( rowArtist.get(iPos).getCache() ), null, opts);
                        // The loop stops only when both sides fit the main display. The sizes
                        // below are computed from the full outWidth and outHeight, not the sampled
                        // ones, and createScaledBitmap brings the decode to those sizes.
                        int iPow=1; while( (opts.outWidth/iPow) > Load.DISPLAY_MAIN_WIDTH | (opts.outHeight/iPow) > Load.DISPLAY_MAIN_HEIGHT ){ iPow = iPow * 2;}

                        int iImgNewWidth = opts.outWidth;
                        int iImgNewHeight = opts.outHeight;
                        int imgBorder = 0;

                        {

                            // These four steps scale the image so that it covers the iSize square,
                            // and the crop below trims the overflow. With iSize 100 and a 400x300
                            // image, the first step gives 100x75 and the last step gives 133x100.
                            if(iImgNewWidth > iSize){ // картинка большая
                                imgBorder = iImgNewWidth*100/iSize; // процент выхода за борту
                                iImgNewHeight = iImgNewHeight*100/imgBorder;
                                iImgNewWidth = iSize;
                            }

                            if(iImgNewHeight > iSize){ // картинка очень  высокая жи есть
                                imgBorder = iImgNewHeight*100/iSize; // процент увеличения по высоте
                                iImgNewWidth = iImgNewWidth*100/imgBorder;
                                iImgNewHeight = iImgNewHeight > iSize ? iSize : iSize;
                            }

                            if(iImgNewWidth < iSize){ // картинка узкая
                                // A zero width or height here throws ArithmeticException, which
                                // the outer catch swallows, so the row keeps its placeholder
                                // image.
                                imgBorder = iImgNewWidth*100/iSize; // процент выхода за борту
                                iImgNewHeight = iImgNewHeight*100/imgBorder;
                                iImgNewWidth = iSize;
                            }

                            if(iImgNewHeight < iSize){ // картинка низкая
                                imgBorder = iImgNewHeight*100/iSize; // процент увеличения по высоте
                                iImgNewWidth = iImgNewWidth*100/imgBorder;
                                iImgNewHeight = iSize;
                            }

                        }

                        int iStartXCrop = 0;
                        int iStartYCrop = 0;
                        int iEndXCrop = 0;
                        int iEndYCrop = 0;

                        if(iImgNewWidth > iSize){
                            // Centre the crop on the overflow: for 133 wide, x starts at
                            // (133-100)/2 = 16. iEndXCrop is a width passed to createBitmap, not
                            // an end coordinate.
                            iStartXCrop = (iImgNewWidth - iSize)/2;
                            if(iStartXCrop+iSize > iImgNewWidth) iStartXCrop = iImgNewWidth-iSize;
                            iEndXCrop = iSize;
                            if(iStartXCrop<0){ iEndXCrop=iImgNewWidth; iStartXCrop=0; }
                        }else{
                            iEndXCrop = iImgNewWidth;
                        }

                        if(iImgNewHeight > iSize){
                            iStartYCrop = (iImgNewHeight - iSize)/2;
                            if(iStartYCrop+iSize > iImgNewHeight) iStartYCrop = iImgNewHeight-iSize;
                            iEndYCrop = iSize;
                            if(iStartYCrop<0){ iEndYCrop=iImgNewHeight; iStartYCrop=0; }
                        }else{
                            iEndYCrop = iImgNewHeight;
                        }

                        opts.inJustDecodeBounds = false;
                        opts.inSampleSize = iPow;
                        opts.inPurgeable = true;

                        if(!Load.prefCoverCircle){
                            Bitmap bitmap = BitmapFactory.decodeFile( rowArtist.get(iPos).getCache(), opts);
                            bitmap=Bitmap.createScaledBitmap(bitmap, iImgNewWidth, iImgNewHeight, true);
                            // ужимается эта картинка до указаныйх выше размер
                            bitmap = Bitmap.createBitmap(
                                    bitmap
                                    ,iStartXCrop // отступ от левой стороны картки
                                    ,iStartYCrop // отступ от верхней стороны картки
                                    , iEndXCrop  // конечный размер через отступы получаеться маленькая рабочая ширина или высота картки
                                    , iEndYCrop  // тоесть
                                    );
                            // The cropped square is saved as JPEG at quality 80 to the small-cache
                            // path, which the circle branch reads from.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(f.getAbsolutePath()));
                        }else{
                            // The circle is built from the square small-cache file, not from
                            // getCache().
                            Bitmap bTmp = BitmapFactory.decodeFile(Load.getCacheSmallForAbsolutePuth(rowArtist.get(iPos).getName()), opts);
                            bTmp=Bitmap.createScaledBitmap(bTmp, iImgNewWidth, iImgNewHeight, true);
                            // ужимается эта картинка до указаныйх выше размер
                            bTmp = Bitmap.createBitmap(
                                    bTmp
                                    ,iStartXCrop // отступ от левой стороны картки
                                    ,iStartYCrop // отступ от верхней стороны картки
                                    , iEndXCrop  // конечный размер через отступы получаеться маленькая рабочая ширина или высота картки
                                    , iEndYCrop  // тоесть
                            );

                            int iRoutingBitmap = (iSize);
                            Bitmap output = Bitmap.createBitmap(iRoutingBitmap*2, iRoutingBitmap*2,Bitmap.Config.ARGB_8888);
                            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                            int width = iRoutingBitmap*2;
                            int height = iRoutingBitmap*2;
                            int ow = width;
                            // Scale the cropped source to the 2*iSize circle box, keeping its
                            // aspect ratio. If that comes out shorter than the box, widen it
                            // instead so the circle is fully covered.
                            int oh = bTmp.getHeight() * height / bTmp.getWidth();
                            if (oh < height) {
                                ow = width * height / oh;
                                oh = height;
                            }
                            // создаем картинку, покрывающую круг целиком
                            Bitmap bmpTmp = Bitmap.createBitmap(ow, oh, Bitmap.Config.ARGB_8888);
                            // создаем канвас для холста
                            Canvas canvasTmp = new Canvas(bmpTmp);
                            int sx, sy;
                            if (bTmp.getWidth() > bTmp.getHeight()){
                                //большая сторона исходника это ширица картинки
                                sx = (bTmp.getWidth() - bTmp.getHeight()) / 2;
                                sy = 0;
                            }else if(bTmp.getWidth() < bTmp.getHeight()){
                                //большая сторона исходника это высота картинки
                                sx = 0;
                                sy = (bTmp.getHeight() - bTmp.getWidth()) / 2;
                            }else{
                                //обе стороны одни и тоже размера, т.е. большой стороны исходника не выявлено
                                sx = 0;
                                sy = 0;
                            }
                            // рисуется часть исходника что указана Y оставшю отрезаеться ненужную часть исходного
                            Rect src = new Rect(sx,sy, bTmp.getWidth(), bTmp.getHeight());
                            // исходник будет растянут на всю картинку
                            Rect dst = new Rect(0,0, ow, oh);
                            // собственно обычная кисть
                            Paint paintTmp = new Paint(Paint.ANTI_ALIAS_FLAG);
                            // рисуется часть исходника в канву bmpTmp
                            canvasTmp.drawBitmap(bTmp, src, dst, paintTmp);
                             // в эту кисточку скапировать часть исходника сохраненную на bmpTmp
                            paint.setShader(new BitmapShader(bmpTmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

                            Canvas canvas = new Canvas(output);
                            // The circle is centred in the 2*iSize square with radius iSize, so it
                            // touches all four edges.
                            canvas.drawCircle(iRoutingBitmap, iRoutingBitmap, iRoutingBitmap, paint);

                            // PNG keeps the transparent corners outside the circle, and the
                            // quality argument has no effect for PNG.
                            output.compress(Bitmap.CompressFormat.PNG, 90, new FileOutputStream(f.getAbsolutePath()));
                        }

                        // Read back the file just written and scale it to iSize x iSize. The
                        // circle output is 2*iSize, so it is halved here.
                        bd = new BitmapDrawable(Bitmap.createScaledBitmap(
                                BitmapFactory.decodeFile( f.getAbsolutePath() )
                                , iSize, iSize, false));
                        bd.setCallback(null);
                        bd.setGravity(Gravity.FILL | Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                        addBitmapToMemoryCache(Load.getCacheSmallForAbsolutePuth(rowArtist.get(iPos).getName()), bd);
                        try{hUpdateAdapterArtist.removeCallbacks(rUpdateAdapterArtist);}catch(Exception e){}
                        hUpdateAdapterArtist.postDelayed( rUpdateAdapterArtist, 500);
                        // Each finished decode is followed by a GC request.
                        Load.setLogGGC("PlayerDreams::OpenFldr","startGC::OpenFolder::21");Load.startGC();
                    }else{
                        // Mark the row with the "null" string so that getView stops starting
                        // decode threads for it.
                        rowArtist.get(iPos).setCacheSmall("null");
                    }
                }
            }catch(Exception E){}catch(OutOfMemoryError E){try{Load.toatsOutOfMemory(context); Load.startGC();}catch(Exception e){e.printStackTrace();}
            }catch(Error error){error.printStackTrace();}
        }
    }

    public AdapterForArtist adapterArtist;
    public AdapterForArtistList adapterArtistList;

    public static ArrayList<RowArtist> rowArtist;
}
