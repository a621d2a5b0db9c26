/*
 * Shows a dialog that browses folders on a WebDAV server through the shared client in
 * ServiceYndexDisk, and lets the user pick a folder or create one. The constructor builds the view
 * tree and starts a background PROPFIND for the start folder. A reply is drawn only if it is still
 * the latest request and holds "200 OK"; it is parsed into clickable rows, and the ".." row or any
 * child row starts the next listing. Select writes the shown folder, with leading and trailing
 * slashes, to YandexDisk.MOVE_FOLDER_NEW_PATH and closes the dialog. The plus button asks for a
 * name, sends MKCOL in the background, and then lists the same folder again.
 */
package com.cysavik.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cysavik.player.webdav.HttpMkCol;
import com.cysavik.player.webdav.HttpPropFind;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class DialogSelectFolderYDisk extends Dialog{

	/**
	 * Root of the dialog, holding the top bar, the scroll list and the bottom bar in that order.
	 * setReset sets it to null.
	 */
	private LinearLayout layout0;
    
    /**
     * Holds the rows of the current listing inside the scroll view. setDate clears and refills it,
     * and each listing task puts its spinner overlay here until its reply arrives.
     */
    private LinearLayout layoutMain;
    RelativeLayout layoutMainTop;
    RelativeLayout layoutMainBottom;
    private ScrollView scroll;
    /**
     * Ids let the views act as anchors: the LEFT_OF rules for the path and select texts point at
     * imgClose and imgNewFolder by id. Without a set id those rules would have nothing to anchor
     * to.
     */
    private final int ID_SCROLL = 701;
    private final int ID_LAYOUT_SCROLL = 702;
    private final int ID_LAYOUT_0 = 703;
    private final int ID_IMG = 704;
    private final int ID_IMG2 = 705;
	
    /**
     * Row and button size in pixels, worked out once in setLayoutMain. Example: with
     * Load.TEXT_STANDART_PX at 20, iSizeMenu is 60 and iSizeTextMenu is 30 - 7 = 23.
     */
    int iSizeMenu = 0;
    int iSizeTextMenu = 0;

	Context context;
	
	/**
	 * An empty or null start folder leaves sourceDir null, and then no listing starts.
	 */
	private String defoultDir;
    private String sourceDir;
    /** The listing asked last; an earlier one that ends later is not shown. */
    private testSignInAsynk nowListing = null;

    private TextView txtItemClose;
	
	private TextView txtItemPath;
	private TextView txtItemSelect;
    private ImageView imgClose;
    private ImageView imgNewFolder;

	/**
	 * Builds the views and starts the first listing before the dialog is shown. If building
	 * throws, or yields no root, setReset dismisses the dialog instead.
	 */
	public DialogSelectFolderYDisk(Context context, String defoultDir) {
		super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;

		this.defoultDir = defoultDir;
    	try {
            setLayoutMain();
            if (layout0 != null) {
            	setContentView(layout0);
            } else {
            	setReset();
            }
        } catch(Throwable e) {
        	setReset();
        }
		
	}
	
	/**
	 * Creates every view and starts the first listing task, so it runs on the UI thread as part of
	 * the constructor.
	 */
	private void setLayoutMain() {
    	if (defoultDir != null && defoultDir.length() > 0) {
            sourceDir = defoultDir;
        }
	    
	    
	    // Sizes are computed only while iSizeMenu is 0, so once per dialog. The stored result
	    // depends only on Load.TEXT_STANDART_PX.
	    if (iSizeMenu == 0) {
	    	int iK = 7;
		    if (Load.mmHieght > 110) {
		    	iK = 8;
		    }
	    	iSizeMenu = (int)( Load.countPixelInMm*iK );
	    	iSizeMenu = (Load.TEXT_STANDART_PX*3);
	    	
	    	iSizeTextMenu = (iSizeMenu/2) - (iSizeMenu/8);
	    }
	   
	    layout0 = new LinearLayout(context);
	    layout0.setId(ID_LAYOUT_0);
	    layout0.setOrientation(LinearLayout.VERTICAL);
	    layout0.setGravity(Gravity.TOP);
	    
	    LinearLayout.LayoutParams lparams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	    // Width is 90% of the screen width with integer division: 1080 gives 1080 - 108 = 972 px.
	    lparams0.width = Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10); 
	    layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10));
	    layout0.setLayoutParams(lparams0);

        layoutMain = new LinearLayout(context);
	    layoutMain.setId(ID_LAYOUT_SCROLL);
	    layoutMain.setOrientation(LinearLayout.VERTICAL);
	    layoutMain.setGravity(Gravity.CENTER);
	    layoutMain.setBackgroundColor(Color.rgb(227, 227, 227));
	    
	    LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	    lparams2.width = Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10); 
	    // The list area is 60% of the screen height: 1920 gives 1152 px. Multiplying before
	    // dividing matters, because 6/10 alone would be 0 in integer math.
	    lparams2.height = Load.DISPLAY_MAIN_HEIGHT*6/10;
	    layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10));
	    layoutMain.setLayoutParams(lparams2);
	    
	    scroll = new ScrollView(context);
	    scroll.setId(ID_SCROLL);
	    scroll.setBackgroundColor(Color.rgb(227, 227, 227));
	    LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    lparams1.width = Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10); 
	    lparams1.height = Load.DISPLAY_MAIN_HEIGHT*6/10;
	    scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10));
	    scroll.setLayoutParams(lparams1);
	    
	    
	    // layoutMain is the scroll view's only child, and a ScrollView accepts just one.
	    scroll.addView(layoutMain);
	    
	    imgClose = new ImageView(context);
	    imgClose.setId(ID_IMG2);
	    imgClose.setImageResource(R.drawable.butt_delete);
	    RelativeLayout.LayoutParams lparamsImg2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lparamsImg2.width = iSizeMenu; 
        lparamsImg2.height = iSizeMenu;
        lparamsImg2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);  
        lparamsImg2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);  
        imgClose.setLayoutParams(lparamsImg2);
        // Closing only dismisses the dialog and writes no folder.
        imgClose.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
        	       try {
        	    	   dismiss();
        	       } catch(Throwable e) {}
			     }
			   });
	    
        txtItemPath = new TextView(context);
        txtItemPath.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
        txtItemPath.setTextColor(Color.WHITE);
        txtItemPath.setBackgroundColor(Color.DKGRAY);
        txtItemPath.setGravity(Gravity.CENTER);
        txtItemPath.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        RelativeLayout.LayoutParams lparamsTxtPath = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lparamsTxtPath.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);  
        // The path text fills the bar up to the close button, so a long path does not run under
        // it.
        lparamsTxtPath.addRule(RelativeLayout.LEFT_OF, imgClose.getId());
        txtItemPath.setLayoutParams(lparamsTxtPath);
	    
	    layoutMainTop = new RelativeLayout(context);
	    layoutMainTop.setBackgroundColor(Color.DKGRAY);
        layoutMainTop.setMinimumHeight(iSizeMenu); 
        LinearLayout.LayoutParams lparamsR1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutMainTop.setLayoutParams(lparamsR1);
	    layoutMainTop.addView(imgClose);
	    layoutMainTop.addView(txtItemPath);
	    
	    layout0.addView(layoutMainTop);
	    
	    
	    layoutMainBottom = new RelativeLayout(context);
	    layoutMainBottom.setBackgroundColor(Color.DKGRAY);
        layoutMainBottom.setMinimumHeight(iSizeMenu); 
        LinearLayout.LayoutParams lparamsR2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutMainBottom.setLayoutParams(lparamsR2);
         
        imgNewFolder = new ImageView(context);
        imgNewFolder.setId(ID_IMG);
        imgNewFolder.setImageResource(R.drawable.butt_plus);
        RelativeLayout.LayoutParams lparamsImg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lparamsImg.width = iSizeMenu; 
        lparamsImg.height = iSizeMenu;
        lparamsImg.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);  
        lparamsImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);  
        imgNewFolder.setLayoutParams(lparamsImg);
	        
        layoutMainBottom.addView(imgNewFolder);
        
        txtItemSelect = new TextView(context);
        txtItemSelect.setText(context.getString(R.string.dialogPLMoveNewFolderSelect));
        txtItemSelect.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
        txtItemSelect.setLines(1);
        txtItemSelect.setTextColor(Color.WHITE);
        txtItemSelect.setBackgroundColor(Color.DKGRAY);
        txtItemSelect.setGravity(Gravity.CENTER);
        txtItemSelect.setMinimumHeight(iSizeMenu); 
        txtItemSelect.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        RelativeLayout.LayoutParams lparamsTxt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lparamsTxt.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);  
        lparamsTxt.addRule(RelativeLayout.LEFT_OF, imgNewFolder.getId());
        txtItemSelect.setLayoutParams(lparamsTxt);
        
        layoutMainBottom.addView(txtItemSelect);
	     
        
        // The listing starts before the scroll view is attached to layout0. The task only adds its
        // spinner to layoutMain, and its reply is handled later on the UI thread.
        try{ 
        	setDateAsync(sourceDir);
	    } catch(Throwable e) {}
	    
	    
	    // Child order sets the order on screen: top bar, then list, then bottom bar.
	    if (scroll != null) layout0.addView(scroll);
	    layout0.addView(layoutMainBottom);
    }
	
	/**
	 * Tears the dialog down after a failure: it drops the views and the context, then dismisses.
	 */
	private void setReset() {
    	try {
        	layout0.removeAllViews(); 
        	layout0.destroyDrawingCache();
        	layout0 = null;
        	context = null;
	        dismiss();
    	} catch(Exception e) {}
    }
	
	/**
	 * Starts a background listing of source and records the task in nowListing, so only that
	 * task's reply is drawn. A trailing slash is cut first, except on "/": "/Music/" is listed as
	 * "/Music". A null source throws at source.length(), the exception is swallowed, and nothing
	 * is listed.
	 */
	private void setDateAsync(String source) {
		try {
			
			if (source.length() > 1 
			    && source.substring(source.length()-1, source.length()).equals("/")) {
				(nowListing = new testSignInAsynk(context, source.substring(0, source.length()-1))).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[]{false});
			} else {
			     (nowListing = new testSignInAsynk(context, source)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[]{false});
			}
			
			
		} catch (Throwable e) { }
	}
	
	/**
	 * Rebuilds the list from the PROPFIND body s for folder path. The buttons get new listeners on
	 * every call, so they always act on the folder now shown. Until the first listing succeeds
	 * they have no listeners.
	 */
	private void setDate(String s, final String path) {
    	try {
    		if (layoutMain != null) layoutMain.removeAllViews(); 
    		
    		if (txtItemPath != null) txtItemPath.setText(path);
    		// The root shows a string resource instead of a bare slash.
    		if (path!= null && path.equals("/")) {
    			txtItemPath.setText(context.getString(R.string.PreferencesPrefTitleYDisk));
    		}
    		
    		// The ".." row is added for every folder except the root and an empty path.
    		if (path!= null
    			&& path.length() > 0
    			&& !path.equals("/")) {
	   	    	// The parent is everything before the last slash, or "/" when that slash is the
	   	    	// first character. So "/Music/Rock" gives "/Music", and "/Music" gives "/".
	   	    	String upPath = "/";
	   	    	if (path.lastIndexOf("/") > 0) {
		   	    	 upPath = path.substring(0, path.lastIndexOf("/"));
		   	    	 if (upPath.length() > 1
		   	    		 && path.lastIndexOf("/") == upPath.length()+1
		   	    		 && upPath.lastIndexOf("/") > 0) {
	                     upPath = upPath.substring(0, upPath.lastIndexOf("/"));
		   	    	 }
	   	    	}
	
	            final String fUpPath = upPath;
	            
	            RelativeLayout layoutItem = newItemLayoutMenuDialogSavePosition();
	            
	            layoutItem.setOnClickListener(new View.OnClickListener() {
				   public void onClick(View v) {
		    	       try {
                            setDateAsync(fUpPath);
		    	       } catch(Throwable e){}
				   }
				});
	            
			    layoutItem.addView(newItemMenuDialogSavePosition("..")); 
		       	layoutMain.addView(layoutItem);
    		}

    		// the first entry of the listing is the folder itself
    		final ArrayList listDir = ServiceYndexDisk.getCatalogOfWebdavXML(s);
    		// A null list, or one that holds only the folder itself, adds no rows.
    		if (listDir!= null && listDir.size()>1) {
        		for (int i=1; i < listDir.size(); i++) {
    				final int fi = i;
		            RelativeLayout layoutItem = newItemLayoutMenuDialogSavePosition();
		            
		            layoutItem.setOnClickListener(new View.OnClickListener() {
					   public void onClick(View v) {
			    	       try {
		                        // The child path is parent + "/" + name. In the root this gives
		                        // "//Music", which the task constructor collapses to "/Music".
		                        setDateAsync(path + "/" +(String)listDir.get(fi));
			    	       } catch(Throwable t){}
					   }
					});
		            
				    layoutItem.addView(newItemMenuDialogSavePosition((String)listDir.get(i)));
			       	layoutMain.addView(layoutItem);
    			}
    		}
    		
    		// The new folder is made inside the folder now shown.
    		if (imgNewFolder != null) imgNewFolder.setOnClickListener(new View.OnClickListener(){
       	       public void onClick(@SuppressWarnings("unused") View v) {
       	                		           try {
       	                		        	   createFolder(path);
       	                		           } catch(Throwable e) {}
       	                		       }
       	                		     });
    		
        	if (txtItemSelect != null) txtItemSelect.setOnClickListener(new View.OnClickListener(){
	          public void onClick(@SuppressWarnings("unused") View v) {
			           try{
		                    selectNewFolder(path);
	                        dismiss();
			           } catch (Throwable e) {
			           }
			       }
			     });

        	
	
		} catch (Throwable e) {
			// Any failure while drawing a listing tears the whole dialog down.
			e.printStackTrace();
			setReset();
		}
    }
    
    /**
     * Text for one row. Its size is iSizeMenu/2 - iSizeMenu/7 with integer division: for 60 that
     * is 30 - 8 = 22 px, with side margins of 6 px.
     */
    private TextView newItemMenuDialogSavePosition(String name) {
        TextView txtItem = new TextView(context);
        
    	txtItem.setText(name); 
    	txtItem.setLines(1);
    	txtItem.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    	txtItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, (iSizeMenu/2) - (iSizeMenu/7));
    	txtItem.setTextColor(Color.DKGRAY);
    	
    	RelativeLayout.LayoutParams lparamsTxt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    lparamsTxt.setMargins(iSizeMenu/10, 0, iSizeMenu/10, 0);
	    txtItem.setMinimumHeight(iSizeMenu);
	    txtItem.setLayoutParams(lparamsTxt);
	    
    	return txtItem;
    }
    
    private TextView newItemMenuDialogOpenM3U(String name) {
        TextView txtItem = new TextView(context);
        
    	txtItem.setText(name); 
    	txtItem.setLines(2);
    	txtItem.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    	txtItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, (iSizeMenu/2) - (iSizeMenu/5));
	    txtItem.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
    	txtItem.setTextColor(Color.DKGRAY);
    	
    	RelativeLayout.LayoutParams lparamsTxt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    lparamsTxt.setMargins(iSizeMenu/3, 0, iSizeMenu/10, 0);
	    txtItem.setMinimumHeight(iSizeMenu);
	    txtItem.setLayoutParams(lparamsTxt);
	    
    	return txtItem;
    }
    
    /**
     * Empty row container with a 1 px light line along the top edge and a 2 px grey line along the
     * bottom edge. Callers add the text and the click listener.
     */
    private RelativeLayout newItemLayoutMenuDialogSavePosition() {
	    RelativeLayout layoutR = new RelativeLayout(context);
	    layoutR.setBackgroundColor(Color.rgb(227, 227, 227));
	    layoutR.setMinimumHeight(iSizeMenu);
	    
	    LinearLayout splitTop = new LinearLayout(context);
	    splitTop.setMinimumHeight(1);
	    splitTop.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
	    splitTop.setBackgroundColor(Color.rgb(255, 255, 255));
	    RelativeLayout.LayoutParams lparamsSTop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
	    lparamsSTop.height = 1;
        lparamsSTop.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        splitTop.setLayoutParams(lparamsSTop);
        layoutR.addView(splitTop);
	    
	    LinearLayout splitBot = new LinearLayout(context);
	    splitBot.setMinimumHeight(1);
	    splitBot.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
	    splitBot.setBackgroundColor(Color.rgb(160, 160, 160));
	    RelativeLayout.LayoutParams lparamsSBot = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
	    lparamsSBot.height = 2;
	    lparamsSBot.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	    splitBot.setLayoutParams(lparamsSBot);
	    layoutR.addView(splitBot);
        
    	
    	return layoutR;
    }
    
    /**
     * Makes path start and end with "/" before storing it: "Music/Rock" becomes "/Music/Rock/",
     * and "/" stays "/". An empty path throws at substring, the exception is swallowed, and
     * nothing is stored.
     */
    private void selectNewFolder(String path) {
    	try{
        	if (!path.substring((path.length()-1), path.length()).equals("/")) {
        		path = path + "/";
        	}
	        if (!path.substring((0), 1).equals("/")) {
	        	YandexDisk.MOVE_FOLDER_NEW_PATH = "/" + path;
	        } else {
	        	YandexDisk.MOVE_FOLDER_NEW_PATH = path;
	        }
	        
	        dismiss();
    	}catch (Throwable t) {
    	}
    }
    
    /**
     * Normalizes path the same way, then opens a name prompt. If normalizing fails, the error is
     * printed and the prompt still opens with the path unchanged.
     */
    private void createFolder(String path) {
        try {
        	if (!path.substring((path.length()-1), path.length()).equals("/")) {
        		path = path + "/";
        	}
	        if (!path.substring((0), 1).equals("/")) {
	        	path = "/" + path;
	        }
        } catch(Exception e) {
        	e.printStackTrace();
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);  
            final EditText text = new EditText(context);
        	text.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
        	text.setText("");
            builder.setView(text);
            final String fPath = path;
            builder.setPositiveButton(context.getString(android.R.string.ok), 
                new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                           try{
                               // The name is trimmed, so a name made only of spaces counts as
                               // empty and brings the prompt back.
                               createNewFolderDialogOk(fPath, text.getText().toString().trim());
                           } catch (Throwable e) {}
                        }
                   });                      
      	    
      	    builder.setNegativeButton(context.getString(android.R.string.cancel), 
      	              new DialogInterface.OnClickListener() {
      	                  public void onClick(DialogInterface dialog, int which) {
      	                      try {
                                  dialog.cancel();
      	                      } catch (Throwable t) {}
      	                  }
      	              });
           builder.show();
       } catch (Throwable t) {	
       }
	}
    
    
    /**
     * A non-empty name starts the MKCOL task with {parent, name}. An empty or null name reopens
     * the prompt for the same parent.
     */
    private void createNewFolderDialogOk(String path, String folderName) {
  	  try{
            if (folderName != null
               && folderName.length() != 0) {  
                      new createNewFolderAsynk(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{path, folderName});
            } else {
            	createFolder(path);
            }
      } catch(Exception e) {  
    	  e.printStackTrace();
      }
    }
    
    /**
     * Creates one folder on the server with MKCOL, then lists the parent again. doInBackground
     * returns "OK" on success and null on any failure; null reopens the name prompt.
     */
    private class createNewFolderAsynk extends AsyncTask<String, Boolean, String> {

		String path;
    	Context context;
		public createNewFolderAsynk(Context context) {
			this.context = context;
			
		}
		
		protected String doInBackground(final String... path) { 
			try {
				Thread.currentThread().setName("createNewFolderAsynk");
		    } catch (Throwable t) {}
			try {
				// Both the parent and the name are needed. With fewer, path stays null and
				// onPostExecute neither relists nor retries.
				if (path == null || path.length <= 1) return null;
				
				
				
        		// The shared client is built here only when it is absent. A listing of the root,
        		// by contrast, always rebuilds it.
        		if (ServiceYndexDisk.mHttpClient == null) ServiceYndexDisk.newWebdav(Uri.parse(Load.prefYDiskURL));
				
				// Kept in a field for onPostExecute, which runs on the UI thread after this method
				// returns.
				this.path = path[0];

        	    // Builds parent + name + "/" and collapses "//". Example: "/Music/" and "New
        	    // Album" become "/Music/New%20Album/". The name is percent-encoded; in the parent
        	    // only spaces are encoded.
        	    String targetPath = new String(path[0] + "/" + Uri.encode(path[1], "/") + "/");
        	    targetPath = targetPath.replace("//", "/");
            	targetPath = targetPath.replace(" ", "%20");
            	// Uri.encode already turns "&" in the name into "%26", so this replace only
            	// affects a literal "&amp;" in the parent path.
            	targetPath = targetPath.replace("&amp;", "&");
            	
                HttpMkCol hmc = new HttpMkCol( targetPath);
                
                HttpResponse response = ServiceYndexDisk.mHttpClient.execute(ServiceYndexDisk.mTargetHost, hmc, ServiceYndexDisk.mHttpContext);
                
                // The body is opened and closed without being read, because only the status code
                // is used.
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                	InputStream instream = entity.getContent();
                	 
                	try {
                		 
                		BufferedReader br = new BufferedReader(new InputStreamReader(instream));
                		br.close();
                    
                	} catch(Exception e) {
                		e.printStackTrace();
                	} finally {
                		instream.close();
                	}
                	 
                }
                // Any status from 300 up counts as failure. A 201 passes, while a 405 or 409
                // returns null and the prompt opens again.
                if (response.getStatusLine().getStatusCode() >= 300) return null;
                
                try {
        			// On success the task waits 500 ms, so the relisting starts at least that long
        			// after the MKCOL reply.
        			TimeUnit.MILLISECONDS.sleep(500);
                } catch (Throwable t) {
        		}
                return "OK";
                
            } catch (Throwable t) {
            }
            return null;
         }

		/**
		 * Lists the parent again whether or not the folder was made; setDateAsync cuts the
		 * trailing slash. On failure the prompt also reopens for the same parent.
		 */
		@SuppressWarnings("deprecation")
		protected void onPostExecute(String s) {
			try {
				setDateAsync(path);
				if (s == null && path != null) createFolder(path);
		    } catch (Throwable t) {
			}
			
			context = null;
		}
	}
   
    /**
     * Lists one folder with PROPFIND. The constructor and onPostExecute touch views and run on the
     * UI thread. doInBackground returns the raw reply body, or "ERROR".
     */
    public class testSignInAsynk extends AsyncTask<Boolean, Boolean, String> {

		Context context;
		RelativeLayout layoutProgressBar;
		String path;
	    
		public testSignInAsynk(Context context, String path) {
			this.context = context;
			
			// The stored path, with doubled slashes collapsed, is what setDate later shows and
			// builds the child and parent paths from.
			path = path.replace("//", "/");
			this.path = path;
			
			try {
		        RelativeLayout.LayoutParams lparams = null;  
				// The spinner side is a seventh of the screen width: 1080 gives 154 px. It sits
				// centred in an overlay that is at least screen-sized.
				int iProgressBar = (Load.DISPLAY_MAIN_WIDTH/7);
				 
			    ProgressBar progressBar = new ProgressBar(context);
	            lparams = new RelativeLayout.LayoutParams(iProgressBar, iProgressBar); 
	            lparams.width = iProgressBar; 
	            lparams.height = iProgressBar;
	            lparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	            progressBar.setLayoutParams(lparams);  
			     
			    layoutProgressBar = new RelativeLayout(context);
			    layoutProgressBar.setBackgroundResource(R.drawable.border_for_search);
			    RelativeLayout.LayoutParams lparams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	            layoutProgressBar.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
	            layoutProgressBar.setMinimumHeight(Load.DISPLAY_MAIN_HEIGHT);
                layoutProgressBar.setLayoutParams(lparams1);
			    layoutProgressBar.addView(progressBar);
			    
			    // The overlay stays until onPostExecute removes it or setDate clears layoutMain.
			    layoutMain.addView(layoutProgressBar); 
			    
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		
        }

		
		/**
		 * Starts ServiceYndexDisk when its static flag says it is not running, and does not wait
		 * for it to start.
		 */
		protected void onPreExecute() {  
             if (!ServiceYndexDisk.isServiceYDisk) {
            	 Intent serviceIntent = new Intent(context, ServiceYndexDisk.class);
                 context.startService(serviceIntent);
             } 
        }             
		
        protected String doInBackground(final Boolean... params) {
			
            String s = "";
            
            try {
				Thread.currentThread().setName("testSignInAsynk");
		    } catch (Throwable t) {}
            
            try {

            	// If the client cannot be built, the task returns "ERROR" without sending a
            	// request.
            	// Loading the root always builds a new shared client from Load.prefYDiskURL.
            	if (ServiceYndexDisk.mHttpClient == null || path == null || path.equals("/")) ServiceYndexDisk.newWebdav(Uri.parse(Load.prefYDiskURL));

        	} catch (Throwable e1) {
        		e1.printStackTrace();
        		return "ERROR";
        	}
            
            try {
            	// A null, empty or "/" path requests the root. Spaces become %20; every other
            	// character is sent as it is.
            	String targetPath = "/";
            	
            	if (path != null
            		&& path.length()>0
            		&& !path.equals("/")) {
            		targetPath = path;
            	}
            	targetPath = targetPath.replace("//", "/");
            	targetPath = targetPath.replace(" ", "%20");
            	
	        	HttpPropFind userRequest = new HttpPropFind(targetPath);
	            HttpResponse response = ServiceYndexDisk.mHttpClient.execute(ServiceYndexDisk.mTargetHost, userRequest, ServiceYndexDisk.mHttpContext);
	            HttpEntity entity = response.getEntity();
                if (entity != null) {
                	
                	InputStream instream = entity.getContent();
                	try {
                		 
                		BufferedReader br = new BufferedReader(new InputStreamReader(instream));
                        String line = null;
                        // Lines are joined with CRLF. A read error keeps the text read so far, and
                        // the stream is closed either way.
                        while ((line = br.readLine()) != null) {
                            s += line + "\r\n";
                        }
                    
                	} catch(Exception e) {
                		e.printStackTrace();
                	} finally {
                		instream.close();
                	}
                	 
                }
                 
            } catch (Exception e) {
            	e.printStackTrace();
    			return "ERROR";
            } catch (Error e) {
            	if (e != null) e.printStackTrace();
            	return "ERROR";
            }

            // Success is judged from the body text, not the HTTP status line. The body must
            // contain "200 OK", as the propstat status lines of a 207 Multi-Status reply do. An
            // empty body yields "ERROR".
            if (s != null
            	&& s.indexOf("200 OK") >= 0) {
         		return s;
        	} else {
                return "ERROR";
        	}
         }

		/**
		 * Runs on the UI thread. The spinner is removed even when this task failed or a newer
		 * listing has replaced it.
		 */
		@SuppressWarnings("deprecation")
		protected void onPostExecute(String s) {
			
        	   try {  
	            layoutMain.removeView(layoutProgressBar);
        	   } catch(Exception e1) {}

	           try {
	   		    // On "ERROR", or when a newer listing was asked, only the progress overlay is removed,
	   		    // and the previous listing stays on screen.
	   		    if (this == nowListing && s != null 
		    		&& s.length() > 0
		    		&& s.indexOf("200 OK") >= 0) { 
	   		      setDate(s, path);
	   		    } 
			    
	            // Drops only this task's own reference to the context; the dialog keeps its own.
	            context = null;  
	            	
		    } catch (Throwable t) {
			}
		
		}
	}
	
     
}
