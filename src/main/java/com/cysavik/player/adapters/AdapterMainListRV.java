/*
 * A RecyclerView adapter that shows a list of RowMainList rows as cards. Each card gets an image
 * view and a name text view built in code. Taps and long presses report the holder's current
 * adapter position to listeners passed into the constructor. The mutator methods change the
 * backing list first and then send the matching notify call. A soft LRU bitmap cache is created
 * lazily, either by onCreateViewHolder or by any cache method, and its null check makes repeated
 * creation calls harmless.
 */
package com.cysavik.player.adapters;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysavik.player.Load;
import com.cysavik.player.LruSoftCache;
import com.cysavik.player.R;
import com.cysavik.player.RowMainList;

import java.util.ArrayList;

public class AdapterMainListRV extends RecyclerView.Adapter<AdapterMainListRV.ViewHolderRV>
{
	private static final String TAG = "PlayerDreams::AdapterMainListRV";
	/**
	 * Backing list for every position-based method. It is only cleared and refilled here, so the
	 * null guards elsewhere do not fire in the shown code.
	 */
	private ArrayList<RowMainList> row = new ArrayList<RowMainList>();
	int FP = RelativeLayout.LayoutParams.MATCH_PARENT;
	int WC = RelativeLayout.LayoutParams.WRAP_CONTENT;
	/**
	 * These values are copied from Load when the adapter is built, so later changes in Load affect
	 * only adapters built afterwards.
	 */
	final int textSizeStandart = Load.TEXT_STANDART_PX;
	final int textSizeBig = Load.TEXT_STANDART_UP_PX;
	final int textSizeSmall = Load.TEXT_STANDART_DOWN_PX;
	final int textColor = Load.prefFontColor;
	int widthImageSong;
	private OnItemLongClickListener onItemLongClickListener;
	private OnItemClickListener onItemClickListener;
	private OnNameClickListener onNameClickListener;
	/**
	 * Holds the most recently created holder.
	 */
	ViewHolderRV pvh;

	public AdapterMainListRV(OnItemLongClickListener onItemLongClickListener, OnItemClickListener onItemClickListener, OnNameClickListener onNameClickListener)
	{
		this.onItemLongClickListener = onItemLongClickListener;
		this.onItemClickListener = onItemClickListener;
		this.onNameClickListener = onNameClickListener;
	}

	private int getNextId()
	{
		return Load.getNextId();
	}

	@Override
	public AdapterMainListRV.ViewHolderRV onCreateViewHolder(ViewGroup parent, int viewType)
	{
		Load.setLogAll(TAG, "onCreateViewHolder");
		try
		{
			// This is repeated for each new holder, and it sets the value to an eighth of
			// Load.DISPLAY_MAIN_MIN.
			widthImageSong = Load.DISPLAY_MAIN_MIN / 8;
			Load.setImageNoAlbum(parent.getContext(), false);
			newLruBitmapCache();
		}
		catch (Throwable s)
		{
			s.printStackTrace();
		}
		// attachToRoot is false because RecyclerView attaches the item view itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_adapter_mainlist_card, parent, false);
		return pvh = new ViewHolderRV(view);
	}

	@Override
	public void onBindViewHolder(AdapterMainListRV.ViewHolderRV holder, int position)
	{
		// RecyclerView passes a position below getItemCount(), so the get stays in range.
		holder.bind(row.get(position), holder, position);
	}

	@Override
	public int getItemCount()
	{
		return row != null ? row.size() : 0;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView)
	{
		super.onAttachedToRecyclerView(recyclerView);
	}

	class ViewHolderRV extends RecyclerView.ViewHolder
	{
		private RelativeLayout layout;
		private CardView cv;
		private TextView txtName;
		private ImageView imgCashe;
		/**
		 * The listeners are replaced on every bind and read the holder's current adapter
		 * position when clicked.
		 */
		public void bind(final RowMainList item, final ViewHolderRV rv, final int pos)
		{
			try
			{
				Load.setLogAll(TAG, "ViewHolderRV:bind " + pos);
				itemView.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						onItemLongClickListener.onItemLongClick(getAdapterPosition());
						return true;
					}
				});
				itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						onItemClickListener.onItemClick(getAdapterPosition());
					}
				});
				if (txtName != null)
				{
					txtName.setText(item.name);
				}
			}
			catch (Throwable s)
			{
				s.printStackTrace();
			}
		}
		public ViewHolderRV(View itemView)
		{
			super(itemView);
			Load.setLogAll(TAG, "ViewHolderRV");
			try
			{
				layout = (RelativeLayout) itemView.findViewById(R.id.adapter_mainlist_layout_main);
				cv = (CardView) itemView.findViewById(R.id.adapter_mainlist_cv);
				// Each view gets a generated id so that the RIGHT_OF rule below can refer to the
				// image. The image is added without params, so RelativeLayout gives it
				// wrap-content defaults.
				imgCashe = new ImageView(itemView.getContext());
				imgCashe.setId(getNextId());
				txtName = new TextView(itemView.getContext());
				txtName.setId(getNextId());
				// The Load sizes are used as raw pixels.
				txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
				txtName.setTextColor(textColor);
				RelativeLayout.LayoutParams ptxtName = new RelativeLayout.LayoutParams(WC, WC);
				ptxtName.addRule(RelativeLayout.RIGHT_OF, imgCashe.getId());
				txtName.setLayoutParams(ptxtName);
				layout.addView(imgCashe);
				layout.addView(txtName);
			}
			catch (Throwable s)
			{
				s.printStackTrace();
			}
		}
	}

	/**
	 * clearItems already notifies once, and this notifies again after filling. A null list makes
	 * addAll throw, and that exception is not caught here.
	 */
	public void setItemsAndClear(ArrayList<RowMainList> items)
	{
		Load.setLog(TAG, "setItemsAndClear");
		clearItems();
		if (row != null)
		{
			row.addAll(items);
			notifyDataSetChanged();
		}
	}
	/**
	 * Appends the items and keeps the existing rows. If addAll fails, the error is printed and the
	 * full refresh still runs.
	 */
	public void setItems(ArrayList<RowMainList> items)
	{
		Load.setLog(TAG, "setItems");
		try
		{
			row.addAll(items);
		}
		catch (Throwable s)
		{
			s.printStackTrace();
		}
		notifyDataSetChanged();
	}
	/**
	 * Inserts at the position and shifts later rows down. Valid positions run from 0 to the size.
	 */
	public void setItemsOneAnimate(RowMainList item, int position)
	{
		Load.setLog(TAG, "setItemsOneAnimate");
		try
		{
			row.add(position, item);
		}
		catch (Throwable s)
		{
			s.printStackTrace();
		}
		notifyItemInserted(position);
	}
	public void replaceItem(RowMainList item, int position)
	{
		Load.setLog(TAG, "replaceItem");
		if (position >= 0)
		{
			try
			{
				if (row != null && row.size() > position)
				{
					row.set(position, item);
					// Sending a removal and an insert at the same index makes RecyclerView animate
					// a swap instead of a content change.
					notifyItemRemoved(position);
					notifyItemInserted(position);
				}
			}
			catch (Throwable s)
			{
				s.printStackTrace();
			}
		}
	}
	public void removeItemAnimated(final int position)
	{
		Load.setLog(TAG, "removeItemAnimated " + position);
		if (position >= 0)
		{
			try
			{
				if (row != null && row.size() > position)
				{
					row.remove(position);
					notifyItemRemoved(position);
					// The row is dropped at once; after 500 ms, while the removal animation plays,
					// everything is refreshed. Handler() binds to the calling
					// thread's looper, so this must run on a looper thread such as the main
					// thread.
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							notifyDataSetChanged();
						}
					}, 500);
				}
			}
			catch (Throwable s)
			{
				s.printStackTrace();
			}
		}
	}
	/**
	 * If the position is out of range the list is left unchanged, but a full refresh still
	 * happens.
	 */
	public void removeItem(int position)
	{
		try
		{
			Load.setLog(TAG, "removeItem " + position);
			if (position >= 0)
			{
				if (row != null && row.size() > position)
				{
					row.remove(position);
				}
			}
			notifyDataSetChanged();
		}
		catch (Throwable s)
		{
			s.printStackTrace();
		}
	}
	public void clearItemsAnimated()
	{
		Load.setLog(TAG, "clearItemsAnimated");
		// getItemCount() is read before the clear, so the removed range covers every row.
		if (getItemCount() > 0)
		{
			notifyItemRangeRemoved(0, getItemCount());
		}
		if (row != null)
		{
			row.clear();
		}
	}
	public void clearItems()
	{
		Load.setLog(TAG, "clearItems");
		if (row != null)
		{
			row.clear();
		}
		notifyDataSetChanged();
	}
	/**
	 * Returns null for negative or too-large positions.
	 */
	public RowMainList getOneRow(int position)
	{
		Load.setLog(TAG, "getOneRow");
		if (position >= 0)
		{
			try
			{
				if (row != null && row.size() > position)
				{
					return row.get(position);
				}
			}
			catch (Throwable s)
			{
				s.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * Returns an empty string rather than null for an invalid position.
	 */
	public String getAbsolutePath(int position)
	{
		Load.setLog(TAG, "getAbsolutePath");
		if (position >= 0)
		{
			try
			{
				if (row != null && row.size() > position)
				{
					return row.get(position).absolutePath;
				}
			}
			catch (Throwable s)
			{
				s.printStackTrace();
			}
		}
		return "";
	}
	public interface OnItemClickListener
	{
		void onItemClick(int item);
	}
	public interface OnItemLongClickListener
	{
		void onItemLongClick(int position);
	}
	public interface OnNameClickListener
	{
		void onNameClick(int item);
	}
	/**
	 * Stays null until newLruBitmapCache first runs.
	 */
	LruSoftCache<String, BitmapDrawable> bitmapCache;
	public void newLruBitmapCache()
	{
		try
		{
			if (bitmapCache == null)
			{
				// a third of the heap, kept between 4 and 8 million
				final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 3);
				// For example, a 64 MiB heap gives 67108864 / 3 = 22369621, which is capped to
				// 8000000. A 9000000-byte heap gives 3000000, which is raised to 4000000.
				int setMem = maxMemory < (1000 * 4000) ? (1000 * 4000) : maxMemory > (1000 * 8000) ? (1000 * 8000) : maxMemory;
				bitmapCache = new LruSoftCache<String, BitmapDrawable>(setMem);
				Load.setLog(TAG, "newLruBitmapCache " + setMem);
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	public void addBitmapToMemoryCache(String key, BitmapDrawable bitmap)
	{
		try
		{
			Load.setLogAll(TAG, "addBitmapToMemoryCache " + key);
			newLruBitmapCache();
			// Locking the cache makes the lookup and the put one step with respect to
			// replaceBitmapToMemoryCache.
			synchronized (bitmapCache)
			{
				// An existing entry is kept. Only an absent key longer than four characters is
				// stored: "a.mp3" is stored, but "1234" is ignored.
				if (getBitmapFromMemCache(key) == null)
				{
					if (key.length() > 4)
					{
						bitmapCache.put(key, bitmap);
					}
				}
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	public void replaceBitmapToMemoryCache(final String key, BitmapDrawable bitmap)
	{
		try
		{
			newLruBitmapCache();
			// Removing first makes the null check below pass, so the new bitmap overwrites the old
			// one. Unlike the add path, this one has no key length limit.
			removeBitmapFromMemCache(key);
			synchronized (bitmapCache)
			{
				if (getBitmapFromMemCache(key) == null)
				{
					bitmapCache.put(key, bitmap);
				}
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	public void removeBitmapFromMemCache(String key)
	{
		try
		{
			newLruBitmapCache();
			bitmapCache.remove(key);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	/**
	 * This does not create the cache. If it is still null, the resulting exception is swallowed
	 * and nothing happens.
	 */
	public void clearBitmapFromMemCache()
	{
		try
		{
			bitmapCache.evictAll();
		}
		catch (Throwable t)
		{

		}
	}
	public BitmapDrawable getBitmapFromMemCache(String key)
	{
		try
		{
			Load.setLogAll(TAG, "getBitmapFromMemCache " + key);
			newLruBitmapCache();
			// Any exception, including a null key, makes this method return null, so callers treat
			// failure as a cache miss.
			return bitmapCache.get(null, key);
		}
		catch (Throwable t)
		{
			return null;
		}
	}
}
