package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cysavik.player.service.ServiceFolderPlayer;
import java.util.ArrayList;

public class OpenFolder extends Activity {

	private static int SCREEN_IMG_TYPE = 55;
	private static  int SCREEN_IMG_TYPE_SMALL = 55;
	public AdapterForSong adapterSong;
	public AdapterForSongSmall adapterSongSmall;

	/**
	 * Compact row: song name on the left, time in the middle and a check box on the right, all
	 * built in code.
	 */
	public class AdapterForSongSmall extends BaseAdapter {
		private Context context;
		private ArrayList<RowSong> tmpRow;
		Handler hUpdateAdapterSong;
		Runnable rUpdateAdapterSong;
		
		public AdapterForSongSmall(Context context, ArrayList<RowSong> tmpRow) {
			Load.setLog("PlayerDreams::OpenFldr", "AdapterForSong");
			this.context = context;
			this.tmpRow = tmpRow;
			
		    try {
		    	// Runs only when prefThemeColorButton is nonzero. Any failure here is only logged,
		    	// so the adapter is still created.
		    	if (Load.prefThemeColorButton != 0) {
			    	ImageView tmpImg = new ImageView(context);
			    	//checked on and off 
			    	Load.setColorButton(context, R.drawable.check_on);
	                tmpImg.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
			    	Load.setColorButton(context, R.drawable.check_off);
	                tmpImg.setImageDrawable(context.getResources().getDrawable(R.drawable.check_off));

		    	}	
			} catch (Throwable e) {
				e.printStackTrace();
			}
		    
		    try {
			    try {
		    	hUpdateAdapterSong.removeCallbacks(rUpdateAdapterSong);
			    } catch (Exception e) {
				}
		    	hUpdateAdapterSong = null;
		    	rUpdateAdapterSong = null;
		    	// The Handler binds to the looper of the thread running the constructor. The
		    	// Runnable refreshes whatever adapter the activity's adapterSongSmall field holds,
		    	// which need not be this instance.
		    	hUpdateAdapterSong = new Handler();
		    	rUpdateAdapterSong = new Runnable() {
		            public void run() {
						try {
							if (adapterSongSmall != null) {
								adapterSongSmall.notifyDataSetChanged();
							}
						} catch (Exception e) {
						}
		            }
		        };
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		class ViewHolder {
			LinearLayout layoutCheck;
			ImageView imgChecked;
			TextView txtTime, txtName;
		}

		@Override
		public int getCount() {
			// If tmpRow is null, the exception is caught and the list shows as empty.
			try {
				return tmpRow.size();
			} catch (Exception e) {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// There is no range check, so an out-of-range position throws.
			return tmpRow.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids are not stable when the list changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Load.setLogAll("PlayerDreams::OpenFldr", "AdapterForSong::getView");
			RelativeLayout row;
			try {
				if (convertView != null) {
					row = (RelativeLayout) convertView;
					// This clears the recycled row so the holder's views can be added again below.
					// A view with a parent already cannot be added a second time.
					row.removeAllViews();
				} else {
					row = new RelativeLayout(context);
					// The minimum height is set only on new rows, which is fine because recycled
					// rows keep it.
					row.setMinimumHeight(SCREEN_IMG_TYPE_SMALL);
					convertView = row;
					convertView.setTag(new ViewHolder());
				}
				ViewHolder holder = (ViewHolder) convertView.getTag();
				try {
					// Compares paths ignoring case. Theme 0 gets a translucent grey (alpha 70);
					// other themes get an opaque grey.
					if (tmpRow.get(position).getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
						if (Load.prefTheme == 0) {
							row.setBackgroundColor(Color.argb(70, 170, 170, 170));
						} else {
							row.setBackgroundColor(Color.parseColor("#AAAAAA"));
						}
					} else {
						// The reset is needed because a recycled row may still carry the
						// highlight.
						row.setBackgroundColor(0x00000000);
					}

					//check box
			    	if (holder.imgChecked == null) {
			    		holder.imgChecked = new ImageView(context);
			    		LinearLayout.LayoutParams paramsDontDivede0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
						paramsDontDivede0.width = SCREEN_IMG_TYPE_SMALL;
						paramsDontDivede0.height = SCREEN_IMG_TYPE_SMALL;
			    		holder.layoutCheck = new LinearLayout(context);
			    		// This needs an id because txtTime is placed LEFT_OF it, so it must exist
			    		// before txtTime is built.
			    		holder.layoutCheck.setId(getNextId());
			    		RelativeLayout.LayoutParams paramsLayoutCheck = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						paramsLayoutCheck.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						paramsLayoutCheck.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
						holder.layoutCheck.addView(holder.imgChecked, paramsDontDivede0);
						holder.layoutCheck.setLayoutParams(paramsLayoutCheck);
					}
			    	// The listener is set again on every bind so it captures this position. A
			    	// recycled row would otherwise toggle its old song.
			    	holder.layoutCheck.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
                            try {
                                setCheckedSong(position);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
							}
						});
			    	// setColorButton runs before each drawable is fetched. Keep that order.
			    	if (tmpRow.get(position).getChecked()) {
				    	Load.setColorButton(context, R.drawable.check_on);
		                holder.imgChecked.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
					} else {
				    	Load.setColorButton(context, R.drawable.check_off);
		                holder.imgChecked.setImageDrawable(context.getResources().getDrawable(R.drawable.check_off));
					}
                    
			    	//time
			    	if (holder.txtTime == null) {
						holder.txtTime = new TextView(context);
						holder.txtTime.setId(getNextId());
						holder.txtTime.setGravity(Gravity.RIGHT);
						holder.txtTime.setSingleLine();
						holder.txtTime.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
						holder.txtTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
						RelativeLayout.LayoutParams paramsTxtTime = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						// The margins use integer division: 55 / 10 gives 5 px on each side.
						paramsTxtTime.setMargins(SCREEN_IMG_TYPE / 10, 0, SCREEN_IMG_TYPE / 10, 0);
						paramsTxtTime.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						paramsTxtTime.addRule(RelativeLayout.LEFT_OF, holder.layoutCheck.getId());
						holder.txtTime.setLayoutParams(paramsTxtTime);
					}
                    if (tmpRow.get(position).isNew()) {
						// New songs show their time in opaque blue.
						holder.txtTime.setTextColor(0xFF0000FF);
					} else {
						holder.txtTime.setTextColor(Load.prefFontColor);
					}
                    holder.txtTime.setText(tmpRow.get(position).getTime());
					//name
					if (holder.txtName == null) {
						holder.txtName = new TextView(context);
						holder.txtName.setGravity(Gravity.LEFT);
						holder.txtName.setSingleLine(true);
						// The colour is set only when the view is created, so recycled rows keep
						// the colour they had then.
						holder.txtName.setTextColor(Load.prefFontColor);
						holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
						holder.txtName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

						RelativeLayout.LayoutParams paramsTxtName = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						paramsTxtName.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
						paramsTxtName.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						// This depends on txtTime already having its id.
						paramsTxtName.addRule(RelativeLayout.LEFT_OF, holder.txtTime.getId());
						holder.txtName.setLayoutParams(paramsTxtName);
					}
					holder.txtName.setText(	tmpRow.get(position).getName());
					row.addView(holder.layoutCheck);
					row.addView(holder.txtTime);
					row.addView(holder.txtName);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
				return row;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			// If anything fails, an empty row is returned, so getView never returns null.
			row = new RelativeLayout(context);
			return row;
		}
	}
	
    /**
     * Full-size song row adapter. Field initializers run before the constructor body, so the
     * values computed there replace the defaults of 30 and 5.
     */
    public class AdapterForSong extends BaseAdapter {
    	
        public AdapterForSong(Context context, ArrayList<RowSong> tmpRow) {
			Load.setLog("PlayerDreams::OpenFldr", "AdapterForSong");
            this.context = context;
            this.tmpRow = tmpRow;
            try {
                if (Load.prefThemeColorButton != 0) {
                    ImageView tmpImg = new ImageView(context);
                    //checked on and off
                    Load.setColorButton(context, R.drawable.check_on);
                    tmpImg.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
                    Load.setColorButton(context, R.drawable.check_off);
                    tmpImg.setImageDrawable(context.getResources().getDrawable(R.drawable.check_off));
                    // Besides the check boxes, this adapter also prepares the album placeholder
                    // and the play button.
                    Load.setColorButton(context, R.drawable.no_album_no_fon_small);
                    tmpImg.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
                    Load.setColorButton(context, R.drawable.butt_play);
                    tmpImg.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_play));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
		    
		    try {
			    try {
			    	hUpdateAdapterSong.removeCallbacks(rUpdateAdapterSong);
			    } catch (Exception e) {
				}
		    	hUpdateAdapterSong = null;
		    	rUpdateAdapterSong = null;
		    	hUpdateAdapterSong = new Handler();
		    	rUpdateAdapterSong = new Runnable() {
		            public void run() {
						try {
							if (adapterSong != null) {
								adapterSong.notifyDataSetChanged();
							}
						} catch (Exception e) {
						}
		            }
		        };
			} catch (Throwable e) {
                e.printStackTrace();
			}
		    try {
		    	// With 55: 55 * 75 / 100 = 41 and 55 / 15 = 3, using integer division.
		    	SCREEN_IMG_TYPE_2 = SCREEN_IMG_TYPE * 75 / 100;
		    	SCREEN_IMG_TYPE_10 = SCREEN_IMG_TYPE / 15;
			} catch (Throwable e) {
                e.printStackTrace();
			}
        }
        /**
         * This only stores the state; the default is idle.
         */
        public void setScrollState(int scrollState) {
            this.scrollState = scrollState;
        }
        private Context context;
        private int SCREEN_IMG_TYPE_2 = 30;//нужно вычислять
        private int SCREEN_IMG_TYPE_10 = 5;
        private ArrayList<RowSong> tmpRow;
        private int scrollState = ListView.SCROLL_STATE_IDLE;
        Handler hUpdateAdapterSong;
        Runnable rUpdateAdapterSong;
        @Override
        public int getCount() {
            try {
                return tmpRow.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return tmpRow.get(position);
        }
}
}
