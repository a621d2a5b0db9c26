package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import java.util.ArrayList;

public class OpenFolder extends Activity {
	private static int SCREEN_IMG_TYPE = 55;
	public AdapterForFolder adapterForFolder;
	/**
	 * Adapter over the caller's RowFolder list; the list itself is kept, not a copy, so later
	 * edits to it show after a refresh.
	 */
	public class AdapterForFolder extends BaseAdapter{		
		private Context context;
	    private ArrayList<RowFolder> tmpRow;
	    Handler hUpdateAdapterFolder;
	    Runnable rUpdateAdapterFolder;
	    private final int ID_TYPE = 1001;
	    private final int ID_NAME = 1002;
		private final int ID_CHECKED = 1003;
		private final int ID_NAME_DOP = 1004;
		private final int ID_LAYOUT_TXT = 1005;
		private int scrollState = 0;
		private int SCREEN_IMG_TYPE_2 = 30;
		private int SCREEN_IMG_TYPE_10 = 5;
		public AdapterForFolder(Context c,ArrayList<RowFolder> tmpR){
			Load.setLog("PlayerDreams::OpenFldr","AdapterForFolder");
			context = c;
			tmpRow = tmpR;
			try{
				// Tint the themed button drawables once so the list rows pick up the colour
				if(Load.prefThemeColorButton!=0){
					ImageView iv = new ImageView(context);
					Load.setColorButton(context, R.drawable.no_album_no_fon_small); iv.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
					Load.setColorButton(context, R.drawable.butt_top_folder); iv.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_top_folder));
					Load.setColorButton(context, R.drawable.butt_play); iv.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_play));
					Load.setColorButton(context, R.drawable.butt_up); iv.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_up));
					Load.setColorButton(context, R.drawable.check_off); iv.setImageDrawable(context.getResources().getDrawable(R.drawable.check_off));
					Load.setColorButton(context, R.drawable.check_on); iv.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
				}
			} catch(Throwable e){e.printStackTrace();}
			try{
				try{hUpdateAdapterFolder.removeCallbacks(rUpdateAdapterFolder);}catch(Exception e){}
				hUpdateAdapterFolder = null;
				rUpdateAdapterFolder = null;
				// A no-argument Handler binds to the calling thread's Looper, so the adapter must
				// be built on a thread that has one, such as the UI thread.
				hUpdateAdapterFolder = new Handler();
				rUpdateAdapterFolder = new Runnable() {
					public void run() {
						try{
							// This refreshes the activity's adapterForFolder field, which may be
							// null or a different instance than this one.
							if(adapterForFolder != null)
								adapterForFolder.notifyDataSetChanged();
						}catch(Exception e){}
					}
				};
			} catch(Throwable e){e.printStackTrace();}
			try{
				// Multiply before dividing to keep precision: 55*75/100 = 41, and 55/15 = 3.
				SCREEN_IMG_TYPE_2 = SCREEN_IMG_TYPE*75/100;
				SCREEN_IMG_TYPE_10 = SCREEN_IMG_TYPE/15;
			} catch(Throwable e){e.printStackTrace();}
	   	}
		
		public void setScrollState(int scroll){scrollState = scroll;}
		/**
		 * A null list gives an empty view.
		 */
		public int getCount(){
			try{
				int count = tmpRow.size();
				return count;
			} catch(Exception e){return 0;}
		}
		/**
		 * An out-of-range index throws, since nothing is caught here.
		 */
		public Object getItem(int i){
			return tmpRow.get(i);
		}
	}
}
