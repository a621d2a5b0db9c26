package com.cysavik.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;

public class Cloud extends Activity {
    
    static int FP= LinearLayout.LayoutParams.FILL_PARENT;
    static int WC= LinearLayout.LayoutParams.WRAP_CONTENT;

    public static AdapterForSong adapterSong;

    private static SharedPreferences preferences;
    
    /**
     * The delete task scans the parent folder of this file, so this path fixes which folder is
     * cleaned. main.dat itself is never deleted because its name does not start with "complite".
     */
    static File fileMainCache= new File(Load.getCloudCacheDirAbsolutePuth(), "main.dat");
    /**
     * Stays -1 until a menu item is picked. The dialog then writes 0, 2 or 3 and saves the same
     * value under "prefCloudSelect".
     */
    static int iNewSelect= -1;
    
    public static MediaPlayer cloudMediaPlayer;
    public static ArrayList<RowCloud> rowCloud;
    static int ID_PAGE= -1;
    /**
     * Each menu item leaves only its own flag false and sets the other two to true.
     */
    static boolean isNewSelectDigAsuncTaskStop= false;
    static boolean isNewSelectPopulareAsuncTaskStop= false;
    static boolean isNewSelectFavoriteAsuncTaskStop= false;
    
    /**
     * A non-static inner class, so it can only be created through a Cloud instance. It shows three
     * choices, each of which resets the list and starts a new selection.
     */
    public class DialogSelect extends Dialog {
        
        private final int ID_SCROLL= 701;  
        private final int ID_LAYOUT_SCROLL= 702;
        private final int ID_LAYOUT_0= 703;
        
        Context context;
        private LinearLayout layout0;
        private ScrollView scroll;
        private LinearLayout layoutMain;
        public DialogSelect(Context context) {
            super(context);
            this.context= context;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);
            setLayoutMain();
            setContentView(layout0);
        }
        
        private void setLayoutMain() {
            layout0= new LinearLayout(context);
            layout0.setId(ID_LAYOUT_0);
            layout0.setOrientation(LinearLayout.VERTICAL);
            layout0.setGravity(Gravity.TOP);
            LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            // 90% of the display width with integer division. For example, 1080 gives 1080 - 108 =
            // 972.
            lp.width= Load.DISPLAY_MAIN_WIDTH- Load.DISPLAY_MAIN_WIDTH/10;
            // The minimum width repeats the fixed width so the dialog does not shrink below it.
            layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH- Load.DISPLAY_MAIN_WIDTH/10);
            layout0.setLayoutParams(lp);

            layoutMain= new LinearLayout(context);
            layoutMain.setId(ID_LAYOUT_SCROLL);
            layoutMain.setOrientation(LinearLayout.VERTICAL);
            layoutMain.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lpMainScroll= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            lpMainScroll.width= Load.DISPLAY_MAIN_WIDTH- Load.DISPLAY_MAIN_WIDTH/10;
            layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH- Load.DISPLAY_MAIN_WIDTH/10);
            layoutMain.setLayoutParams(lpMainScroll);
            
            scroll= new ScrollView(context);
            scroll.setId(ID_SCROLL);
            LinearLayout.LayoutParams lps= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lps.width= Load.DISPLAY_MAIN_WIDTH- Load.DISPLAY_MAIN_WIDTH/10;
            scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH- Load.DISPLAY_MAIN_WIDTH/10);
            scroll.setLayoutParams(lps);
            // A ScrollView takes a single child, so all menu rows go into layoutMain.
            scroll.addView(layoutMain);
            
            // Fills layoutMain before the scroll view is attached to layout0.
            setDate();
            
            if(scroll!= null) {
                layout0.addView(scroll);
            }
        }
        
        private void setDate() {
            TextView textViewSelectDig= newItemMenu(context.getString(R.string.dialogCloudSelectAll));
            textViewSelectDig.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Playback is stopped first, and any failure is swallowed so the reset below
                    // still runs.
                    try {
                        if(cloudMediaPlayer!= null) {
                            pubStopPlaying(context);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        // A null notDelete removes every "complite" file. The thread-pool executor
                        // runs the task in parallel with other tasks. The Boolean argument is
                        // never read.
                        deleteCompliteFilesAsuncTask deleteCompliteFilesAsuncTask= new deleteCompliteFilesAsuncTask(context, null);
                        deleteCompliteFilesAsuncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                    } catch (Exception e) {
                    }
                    try {
                        isNewSelectDigAsuncTaskStop= false;
                        isNewSelectPopulareAsuncTaskStop= true;
                        isNewSelectFavoriteAsuncTaskStop= true;   
        
                        if(rowCloud!= null) {
                            // The list is cleared before notifying the adapter, so the view shows
                            // an empty list until new rows arrive.
                            rowCloud.clear();
                        }
                            
                        try {
                            if(adapterSong!= null) {
                                adapterSong.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                        
                        ID_PAGE= -1;
                        iNewSelect= 0;
                        // If preferences is still null, the exception skips setAutoJanrText and
                        // newSelectDig, but dismiss below still runs.
                        preferences.edit().putInt("prefCloudSelect", iNewSelect).commit();
                        setAutoJanrText();
                        
                        newSelectDig();
                        
                    } catch (Exception e) {
                    }
                    
                    // Outside the try, so the dialog closes even when the reset fails.
                    dismiss();
                }
                
            });
            TextView textViewSelectPopulare= newItemMenu(context.getString(R.string.dialogCloudSelectPopulare));
            textViewSelectPopulare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    
                    try {
                        if(cloudMediaPlayer!= null) {
                            pubStopPlaying(context);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        deleteCompliteFilesAsuncTask deleteCompliteFilesAsuncTask= new deleteCompliteFilesAsuncTask(context, null);
                        deleteCompliteFilesAsuncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                    } catch (Exception e) {
                    }
                    try {
                        // Same sequence as the first item, but with selection value 2 and
                        // newSelectPopulare.
                        isNewSelectDigAsuncTaskStop= true;
                        isNewSelectPopulareAsuncTaskStop= false;
                        isNewSelectFavoriteAsuncTaskStop= true;
    
                        if(rowCloud!= null) {
                            rowCloud.clear();
                        }
                        
                        try {
                            if(adapterSong!= null) {
                                adapterSong.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                        
                        ID_PAGE= -1;
                        iNewSelect= 2;
                        preferences.edit().putInt("prefCloudSelect", iNewSelect).commit();
                        setAutoJanrText();
                        
                        newSelectPopulare();
                    } catch (Exception e) {
                    }
                    dismiss();
                }
                
            });
            TextView textViewSelectFavorite= newItemMenu(context.getString(R.string.dialogCloudSelectFavorite));
            textViewSelectFavorite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if(cloudMediaPlayer!= null) {
                            pubStopPlaying(context);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        deleteCompliteFilesAsuncTask deleteCompliteFilesAsuncTask= new deleteCompliteFilesAsuncTask(context, null);
                        deleteCompliteFilesAsuncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                    } catch (Exception e) {
                    }
                    try {
                        // Same sequence again, with selection value 3 and newSelectFavorite.
                        isNewSelectDigAsuncTaskStop= true;
                        isNewSelectPopulareAsuncTaskStop= true;
                        isNewSelectFavoriteAsuncTaskStop= false;

                        if(rowCloud!= null) {
                            rowCloud.clear();
                        }
                        
                        try {
                            if(adapterSong!= null) {
                                adapterSong.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                        
                        ID_PAGE= -1;
                        iNewSelect= 3;
                        preferences.edit().putInt("prefCloudSelect", iNewSelect).commit();
                        setAutoJanrText();
                    
                        newSelectFavorite();
                    } catch (Exception e) {
                    }
                    dismiss();
                }
                
            });
            // Rows and separators alternate, so no separator appears above the first row or below
            // the last.
            layoutMain.addView(textViewSelectDig);
            layoutMain.addView(newSeparator());
            layoutMain.addView(textViewSelectPopulare);
            layoutMain.addView(newSeparator());
            layoutMain.addView(textViewSelectFavorite);
        }
        
        private TextView newItemMenu(String text) {
            TextView textViewItem= new TextView(context); 
            textViewItem.setText(text);
            // The size is in raw pixels, so it is not scaled by the user's font setting.
            textViewItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
            textViewItem.setTextColor(Color.BLACK);
            textViewItem.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lpTS= new LinearLayout.LayoutParams(FP, WC);
            // Each row gets half the standard text height as margin above and below.
            lpTS.setMargins(0, Load.TEXT_STANDART_PX/2, 0, Load.TEXT_STANDART_PX/2);
            textViewItem.setLayoutParams(lpTS);
            return textViewItem;
        }
        
        private LinearLayout newSeparator() {
            LinearLayout linearLayoutSeparator= new LinearLayout(context);
            linearLayoutSeparator.setBackgroundResource(R.drawable.border_for_spector);
            // A fixed 3-pixel line, not scaled by screen density.
            LinearLayout.LayoutParams lpS= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 3);
            lpS.height= 3;
            linearLayoutSeparator.setLayoutParams(lpS);
            return linearLayoutSeparator;
        }
        
    }
    
    // Deletes the cached "complite*" files, keeping notDelete if given.
    public static class deleteCompliteFilesAsuncTask extends AsyncTask<Boolean, String, Boolean> {
        
        Context context;
        File notDelete= null;
        
        public deleteCompliteFilesAsuncTask(Context context, File notDelete) {
            this.context= context;
            this.notDelete= notDelete;
        }

        @Override
        protected Boolean doInBackground(Boolean... arg0) {
            try  {
                // Naming the thread is optional, so a failure here does not stop the deletion.
                Thread.currentThread().setName("deleteCompliteFilesAsuncTask");
            } catch (Throwable e) {
            }
            try {
                File fileParent= fileMainCache.getParentFile();
                // listFiles returns null if the folder is missing or cannot be read. In that case
                // nothing is deleted.
                File childs[]= fileParent.listFiles();
                if(childs!= null && childs.length> 0) {
                    for(File file0: childs) {
                        // Only regular files whose name starts with "complite" are removed.
                        // Folders and other files stay.
                        if(file0.isFile() && file0.getName().startsWith("complite")) {
                            if(notDelete== null) {
                                try {
                                    file0.delete();
                                } catch (Exception e) {
                                }
                            } else {
                                // Paths are compared as absolute strings, so a relative notDelete
                                // is resolved against the working directory before matching.
                                if(!notDelete.getAbsolutePath().equals(file0.getAbsolutePath())) {
                                    try {
                                        file0.delete();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            // Returns null on every path, so callers cannot tell whether anything was deleted.
            return null;
        }
        
    }

}
