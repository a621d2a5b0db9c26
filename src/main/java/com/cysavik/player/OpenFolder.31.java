package com.cysavik.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;

/**
 * Screen that lists artists. The image menu below edits entries of the shared rowArtist list by
 * index.
 */
public class OpenFolder extends Activity
{
 	  	  	  	    
  //****** OBJECTS
  public static ArrayList<RowArtist> rowArtist;
  /**
   * Both adapters may be null. They are only notified when present.
   */
  public AdapterForArtist adapterArtist;
  public AdapterForArtistList adapterArtistList;
  
  
  // меню изображения исполнителя
  public class DialogArtist extends Dialog
  {
	private boolean isFinish = false;
		         
	private int position;
	Context context;
	         
	private LinearLayout layoutMain;
	private LinearLayout layout0;
	private ScrollView scroll;
		      	   
	public DialogArtist(Context context, int position) 
	{
	  super(context);
	  Load.setLog("PlayerDreams::OpenFldr", "DialogArtist");
	  this.context = context;
	  this.position = position;
			              
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  requestWindowFeature(11);	 
	  // если нужно, то делаем полноэкранный
	  if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefFullScreen", false))
	  { getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); }
	  getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);
			              
	  setLayoutMain();
			              
	  // isFinish is set by setDate when the row has no cached image. In that case the dialog
	  // closes before it is ever shown, and the manual image picker opens instead.
	  if(isFinish == false) { setContentView(layout0); }
	  else
	  { 
	    // dismiss is posted to the handler rather than called directly, because the constructor is
	    // still running and the dialog has not been shown yet.
	    new Handler().post  
	    (
		   new Runnable()
		   { 
	         @Override 
             public void run()
             {
			   try 
			   { dismiss(); } 
		       catch (Throwable e) { e.printStackTrace(); } 
			 } 
		   }
	    );           
	  }
	}
         
	private void setLayoutMain() 
	{
	  Load.setLogAll("PlayerDreams::OpenFldr", "DialogArtist::setLayoutMain");
	  layout0 = new LinearLayout(context);
	  layout0.setId(getNextId());
	  layout0.setOrientation(LinearLayout.VERTICAL); 
	  layout0.setGravity(Gravity.TOP); 
	  
	  LinearLayout.LayoutParams lpMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	  // The dialog is 90% of the display width, e.g. 1080 - 1080/10 = 972 px. The same width is
	  // used for the inner layout and the scroll view.
	  lpMain.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);
	  layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
	  layout0.setLayoutParams(lpMain);
	  //--------------------------------------------
	        	  
	  layoutMain = new LinearLayout(context);
	  layoutMain.setId(getNextId());
	  layoutMain.setOrientation(LinearLayout.VERTICAL); 
	  layoutMain.setGravity(Gravity.CENTER);
	  
	  LinearLayout.LayoutParams lpMain2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	  lpMain2.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);
	  layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
	  layoutMain.setLayoutParams(lpMain2);
	  //--------------------------------------------
	        	  
	  scroll = new ScrollView(context);
	  scroll.setId(getNextId());
	  
	  LinearLayout.LayoutParams lpMain3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	  lpMain3.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);
	  scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
	  scroll.setLayoutParams(lpMain3);
	  		  
	  scroll.addView(layoutMain);
	  setDate();
	    
	  if(isFinish == false) 
	  { 
	    if(scroll != null)
	    { layout0.addView(scroll); }
	  }
	}
         
	private void setDate()
	{ 
	  Load.setLogAll("PlayerDreams::OpenFldr", "DialogArtist::setDate");
	  final TextView text1 = newItemMenu(context.getString(R.string.contextMenuImageLoadOne));
	  text1.setOnClickListener(new View.OnClickListener() 
	  {
        @Override
        public void onClick(View v) 
        {
		  // Each action runs before dismiss. A Throwable from either is only printed, so a failed
		  // action leaves the dialog open.
		  try 
		  { 
		    actionFindImageLoadOne();
   		    dismiss(); 
		  }
		  catch (Throwable e) { e.printStackTrace(); } 
		}
	  });
	  //------------------------------
	  final TextView text2 = newItemMenu(context.getString(R.string.contextMenuImageLoadEmpty));
	  text2.setOnClickListener(new View.OnClickListener() 
	  {
        @Override
        public void onClick(View v) 
        {
		  try 
		  { 
		    actionFindImageLoadEmpty();
   		    dismiss(); 
		  }
		  catch (Throwable e) { e.printStackTrace(); } 
		}
	  });
	  //------------------------------
	  final TextView text3 = newItemMenu(context.getString(R.string.contextMenuImageLoadAll));
	  text3.setOnClickListener(new View.OnClickListener() 
	  {
        @Override
        public void onClick(View v) 
        {
		  try 
		  { 
		    actionFindImageLoadAll();
   		    dismiss(); 
		  }
		  catch (Throwable e) { e.printStackTrace(); } 
		}
	  });
	  //------------------------------
	  final TextView text4 = newItemMenu(context.getString(R.string.contextMenuImageLoadDelete));
	  text4.setOnClickListener(new View.OnClickListener() 
	  {
        @Override
        public void onClick(View v) 
        {
		  try 
		  { 
		    deleteItem();
   		    dismiss(); 
		  }
		  catch (Throwable e) { e.printStackTrace(); } 
		}
	  });
	  //------------------------------
	  final TextView text5 = newItemMenu(context.getString(R.string.dialogManualSelectImageTitle));
	  text5.setOnClickListener(new View.OnClickListener() 
	  {
        @Override
        public void onClick(View v) 
        {
		  try 
		  { 
		    manualSelect();
   		    dismiss(); 
		  }
		  catch (Throwable e) { e.printStackTrace(); } 
		}
	  });
	  //------------------------------
	  layoutMain.addView(text5);
	  //------------------------------
	  if(rowArtist != null && rowArtist.size() > 0 && position < rowArtist.size() 
	     && rowArtist.get(position).getCache() != null && rowArtist.get(position).getCache().length() > 0
	     && !rowArtist.get(position).getCache().equalsIgnoreCase("null"))
	  {
	    // Delete is offered when the large or the small cache path is non-empty and is not the
	    // text "null".
	    layoutMain.addView(newSeparator());
	    layoutMain.addView(text4);
	  } 
	  else if(rowArtist != null && rowArtist.size() > 0 && position < rowArtist.size() 
	  	&& rowArtist.get(position).getCacheSmall() != null && rowArtist.get(position).getCacheSmall().length() > 0
	  	&& !rowArtist.get(position).getCacheSmall().equalsIgnoreCase("null"))
	  {
	    layoutMain.addView(newSeparator());
	    layoutMain.addView(text4);
	  }    
	  else 
	  { 
        // With no image to delete, the menu is skipped. The picker opens at once and the
        // constructor is told to close the dialog.
        manualSelect();
        isFinish = true;
        dismiss(); 
	  }
	}
	
	private TextView newItemMenu(String title)
	{
	  Load.setLogAll("PlayerDreams::OpenFldr", "DialogArtist::newItemMenu");
	  final TextView mText = new TextView(context);
	  mText.setText(title); 
	  mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX); 
	  mText.setTextColor(Color.BLACK);
	  mText.setGravity(Gravity.CENTER);
	    
	  final LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
	  // Vertical margins are half the standard text size, above and below each item.
	  paramsText.setMargins(0, Load.TEXT_STANDART_PX/2, 0, Load.TEXT_STANDART_PX/2);
	  mText.setLayoutParams(paramsText);
	  return mText;
	}
	
	private LinearLayout newSeparator() 
	{
	  Load.setLogAll("PlayerDreams::OpenFldr", "DialogArtist::newSeparator");
	  final LinearLayout mLine = new LinearLayout(context);
	  mLine.setBackgroundResource(R.drawable.border_for_spector);
         
	  // The separator is a 3 px line across the full width.
	  LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
	  paramsLine.height = 3;
	  mLine.setLayoutParams(paramsLine);
	  return mLine;
	}

	private void deleteItem()
    {
	  Load.setLog("PlayerDreams::OpenFldr", "deleteItem");
      // от нуля 
      if(rowArtist != null && rowArtist.size() > 0 && position < rowArtist.size() 
	     && rowArtist.get(position).getCache() != null && rowArtist.get(position).getCache().length() > 0)
	  {
	    // All deletes need write access to the SD card. Otherwise the row is left unchanged.
	    if(Load.getWriteSDCard() == true)
		{
		  //----------------------------------------
          File f = new File(rowArtist.get(position).getCache());
          if(f.exists()) { f.delete(); }
                
          if (f.getName().startsWith("circle_"))
		  { 
		    // Drops the 7-character "circle_" prefix to reach the source image next to the rounded
		    // copy, e.g. "circle_a.jpg" becomes "a.jpg".
		    File f2 = new File(f.getParentFile(), f.getName().substring(7, f.getName().length()));
		    if (f2.exists()) { f2.delete(); }
		  }
                    
          // When the small path equals the large one, the file is already gone, so only a distinct
          // small image is deleted here.
          if(!rowArtist.get(position).getCache().equals(rowArtist.get(position).getCacheSmall()))
		  {
            File ff = new File(rowArtist.get(position).getCacheSmall());
            if(ff.exists()) { ff.delete(); }

            if (ff.getName().startsWith("circle_"))
            { 
              File ff2 = new File(ff.getParentFile(), ff.getName().substring(7, ff.getName().length()));
              if (ff2.exists()) { ff2.delete(); }
            }
		  }
          //----------------------------------------
          File f3 = new File(Load.getCacheForAbsolutePuth(rowArtist.get(position).getName()));
          if(f3.exists()) { f3.delete(); }
                
          File f4 = new File(Load.getCacheSmallForAbsolutePuth(rowArtist.get(position).getName()));
          if(f4.exists()) { f4.delete(); }
		  //----------------------------------------
		  if(getInstance()!=null)
		  {
			if(rowArtist.get(position).getCache().length() > 0)
			{ getInstance().removeBitmapFromMemCache(rowArtist.get(position).getCache()); }
                
            if(rowArtist.get(position).getCacheSmall().length() > 0)
            { getInstance().removeBitmapFromMemCache(rowArtist.get(position).getCacheSmall()); }
                
            if(rowArtist.get(position).getName().length() > 0)
            { getInstance().removeBitmapFromMemCache(Load.getCacheSmallForAbsolutePuth(rowArtist.get(position).getName())); }
		  }
		  //----------------------------------------
          rowArtist.get(position).setCache("");
          rowArtist.get(position).setCacheSmall("");
                
          // Both lists are refreshed so rows stop showing the removed image.
          if(getInstance()!=null && getInstance().adapterArtist!=null)
          { getInstance().adapterArtist.notifyDataSetChanged(); }
                
          if(getInstance()!=null && getInstance().adapterArtistList!=null)
          { getInstance().adapterArtistList.notifyDataSetChanged(); }
		  //----------------------------------------
		} 
	  } 
	} 
	        
	public void actionFindImageLoadOne()
    {
	  Load.setLog("PlayerDreams::OpenFldr", "actionFindImageLoadOne");
      // от нуля 
      if(rowArtist != null && rowArtist.size() > 0 && position < rowArtist.size())
	  {
		if(Load.getWriteSDCard() == true)
		{
          AsyncTaskImageLoadArtist.AsyncTaskImageLoadForArtistOne taskLoad = new AsyncTaskImageLoadArtist.AsyncTaskImageLoadForArtistOne(context, rowArtist.get(position).getName(), position);
	      // The thread pool lets this load run in parallel with other AsyncTasks instead of
	      // queuing behind them.
	      taskLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{0}); 
		}
	  }
	}
	        
	public void actionFindImageLoadEmpty()
	{
	  Load.setLog("PlayerDreams::OpenFldr", "actionFindImageLoadEmpty");
      // от нуля 
      if(rowArtist != null && rowArtist.size() > 0 && position < rowArtist.size())
	  {
		if(Load.getWriteSDCard() == true)
		{
          // This task gets no row or position. The position check above only guards entry.
          AsyncTaskImageLoadArtist.AsyncTaskImageLoadForEmptyTurn taskLoad = new AsyncTaskImageLoadArtist.AsyncTaskImageLoadForEmptyTurn(context);
	      taskLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{0}); 
		}
	  }
	}
	        
	public void actionFindImageLoadAll()
	{
	  Load.setLog("PlayerDreams::OpenFldr", "actionFindImageLoadAll");
      // от нуля 
      if(rowArtist != null && rowArtist.size() > 0 && position < rowArtist.size())
	  {
		if(Load.getWriteSDCard() == true)
		{
	      AsyncTaskImageLoadArtist.AsyncTaskImageLoadForAllTurn taskLoad = new AsyncTaskImageLoadArtist.AsyncTaskImageLoadForAllTurn(context);
	      taskLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{0}); 	
		}
	  }
	}
	        
	private void manualSelect()
	{            
      Load.setLog("PlayerDreams::OpenFldr", "manualSelect");
      try
	  {
		if(rowArtist != null && rowArtist.size() > 0 && position < rowArtist.size())
		{
		  // удаляем данные
	      String strArtist = (rowArtist.get(position).getName() != null ? rowArtist.get(position).getName() : "");
          // Cache paths are cleared before the picker starts, so the row shows no image until a
          // new one is chosen.
          rowArtist.get(position).setCache("");
      	  rowArtist.get(position).setCacheSmall("");
          //------------------------------
          Intent intent = new Intent(context, ImageManualLoad.class);
          //------------------------------
          intent.putExtra("INTENT_TYPE", "1"); 
          //------------------------------
          intent.putExtra("INTENT_POSITION", String.valueOf(position)); 
          //------------------------------
          intent.putExtra("INTENT_ARTIST", strArtist); 
          //------------------------------
          intent.putExtra("INTENT_ALBUM", ""); 
          //------------------------------
          context.startActivity(intent);
		}
      } 
      catch (Exception e) { }
      catch (VerifyError e) { } 
	}          
	        
  }
}
