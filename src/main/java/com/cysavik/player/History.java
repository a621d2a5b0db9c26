/*
 * onStart reads the history table through readRows into rowHistory and refreshes AdapterHistory,
 * which builds every row view with Tabs helpers and looks a cover up the first time a row is
 * drawn. readRows opens and closes its own DBHistory on each call, so no database stays open
 * between starts. A tap checks again that the file exists: a present file goes to Tabs.playFile, a
 * missing one is marked and a toast is shown. onStart sets Load.isActivityHystoryStart, and onStop
 * clears it only when sInstance says this is the latest instance or there is none.
 */
package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The play history: one row a file, last played first, with how often it was played, its cover
 * and a mark when the file is gone. A tap plays the file in the folder player.
 */
public class History extends Activity {
	private static final String TAG = "PlayerDreams::History";

	/**
	 * The instance created last. onDestroy clears it only when it is still this one, so an older
	 * instance stopping after a newer one was created leaves the flag the newer one set.
	 */
	private static History sInstance = null;

	/**
	 * Static, so ids keep rising across instances. getNextId increments before returning, so the
	 * first id is one above the start value.
	 */
	private static int ID_AUTO_NEXT = 3546;
	private RelativeLayout layoutMain;
	private ListView lvHistory;
	private TextView txtEmpty;
	private AdapterHistory adapterHistory;
	/**
	 * onStart replaces this list rather than changing it, and the adapter reads the field on every
	 * call, so it sees the new list after notifyDataSetChanged. It starts empty so the adapter
	 * works before the first read.
	 */
	private ArrayList<RowHistory> rowHistory = new ArrayList<RowHistory>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Load.setLog(TAG, "onCreate");
		sInstance = this;
		Tabs.prepareScreen(this);
		try {
			layoutMain = Tabs.newLayoutMain(this);
			setLayout();
		} catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null only when Tabs.newLayoutMain failed. A setLayout failure after that still leaves a
		// layout to show.
		if (layoutMain == null) {
			finish();
			return;
		}
		setContentView(layoutMain);
	}

	@Override
	public void onStart() {
		super.onStart();
		Load.isActivityHystoryStart = true;
		Load.setScreenLockActivity();
		// Read on every start, so plays made meanwhile show on return.
		rowHistory = readRows(this);
		if (adapterHistory != null) adapterHistory.notifyDataSetChanged();
		if (txtEmpty != null) txtEmpty.setVisibility(rowHistory.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		Tabs.setOrientation(this);
	}

	@Override
	public void onStop() {
		if (sInstance == this || sInstance == null) {
			Load.isActivityHystoryStart = false;
			Load.setScreenLockActivity();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (sInstance == this) sInstance = null;
		super.onDestroy();
	}

	private int getNextId() {
		return ++ID_AUTO_NEXT;
	}

	/**
	 * The history grouped by path: the play count, and name, date and tags of the latest play
	 * (with a single MAX aggregate SQLite takes the bare columns from that row).
	 */
	static ArrayList<RowHistory> readRows(Context context) {
		ArrayList<RowHistory> rows = new ArrayList<RowHistory>();
		DBHistory dbHistory = new DBHistory(context);
		Cursor c = null;
		try {
			// Groups by path with the latest id as "last" and sorts on it. Example: one path
			// played as ids 3 and 7 and another as id 5 give the first path count 2, last 7,
			// listed before the second.
			c = dbHistory.getReadableDatabase().query(DBHistory.TABLE_NAME,
					new String[]{"COUNT(" + DBHistory.DB_HISTORY_ID + ") AS count", "MAX(" + DBHistory.DB_HISTORY_ID + ") AS last",
							DBHistory.DB_HISTORY_NAME, DBHistory.DB_HISTORY_PATH, DBHistory.DB_HISTORY_DATE,
							DBHistory.DB_HISTORY_ARTIST, DBHistory.DB_HISTORY_ALBUM},
					null, null, DBHistory.DB_HISTORY_PATH, null, "last DESC");
			SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
			while (c != null && c.moveToNext()) {
				String path = c.getString(c.getColumnIndex(DBHistory.DB_HISTORY_PATH));
				// Rows without a path are skipped, since the file, exists check and tap all need
				// one.
				if (path == null || path.length() == 0) continue;
				File file = new File(path);
				String name = c.getString(c.getColumnIndex(DBHistory.DB_HISTORY_NAME));
				if (name == null || name.length() == 0) name = file.getName();
				// The date is stored as milliseconds in text.
				String date = "";
				try {
					// A missing or non-numeric value makes parseLong throw, and the date then
					// stays "".
					date = format.format(new Date(Long.parseLong(c.getString(c.getColumnIndex(DBHistory.DB_HISTORY_DATE)))));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The cover is looked up only for a row that is shown (Tabs.getSmallCover).
				rows.add(new RowHistory(name, path, date,
						notNull(c.getString(c.getColumnIndex(DBHistory.DB_HISTORY_ARTIST))),
						notNull(c.getString(c.getColumnIndex(DBHistory.DB_HISTORY_ALBUM))),
						"", file.exists(), c.getInt(c.getColumnIndex("count"))));
			}
		} catch (Exception e) {
			// On a query failure the rows read so far are returned, so the screen can show part of
			// the history.
			e.printStackTrace();
		} finally {
			if (c != null) c.close();
			dbHistory.close();
		}
		return rows;
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}

	private void setLayout() {
		final int FP = RelativeLayout.LayoutParams.FILL_PARENT;
		final int WC = RelativeLayout.LayoutParams.WRAP_CONTENT;
		TextView txtTitle = Tabs.newTitle(this, getString(R.string.menuModulesHistory));
		txtTitle.setId(getNextId());

		adapterHistory = new AdapterHistory();
		lvHistory = new ListView(this);
		lvHistory.setId(getNextId());
		lvHistory.setCacheColorHint(Color.TRANSPARENT);
		lvHistory.setFastScrollEnabled(true);
		RelativeLayout.LayoutParams rllList = new RelativeLayout.LayoutParams(FP, FP);
		rllList.addRule(RelativeLayout.BELOW, txtTitle.getId());
		lvHistory.setLayoutParams(rllList);
		lvHistory.setAdapter(adapterHistory);
		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Guards against a tap landing after the list was replaced by a shorter one.
					if (position >= rowHistory.size()) return;
					RowHistory row = rowHistory.get(position);
					// The exist flag dates from the last read, so the file is checked again before
					// playing.
					if (new File(row.getAbsolutePath()).exists()) {
						Tabs.playFile(History.this, row.getAbsolutePath(), 0);
					} else {
						row.setExist(false);
						adapterHistory.notifyDataSetChanged();
						Load.toastShow(History.this, getString(R.string.dialogFileNotFound), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		txtEmpty = Tabs.newEmptyText(this);
		txtEmpty.setId(getNextId());

		layoutMain.addView(txtTitle);
		layoutMain.addView(lvHistory);
		layoutMain.addView(txtEmpty);
	}

	private class AdapterHistory extends BaseAdapter {
		@Override
		public int getCount() {
			return rowHistory.size();
		}

		@Override
		public Object getItem(int position) {
			return rowHistory.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is built on each call; convertView is not reused.
			RowHistory row = rowHistory.get(position);
			// A file without a cover is marked "null" once, so it is not looked up again.
			if (row.getSmallDrawable() == null && !"null".equals(row.getCacheSmall())) {
				BitmapDrawable cover = Tabs.getSmallCover(row.getAbsolutePath(), Load.DISPLAY_MAIN_MIN / 8);
				if (cover == null) row.setCacheSmall("null");
				else row.setSmallDrawable(cover);
			}
			Drawable cover = row.getSmallDrawable() != null ? row.getSmallDrawable() : Load.getImageNoAlbum(History.this, false);
			String tags = row.getTagArtist();
			// Artist "A" and album "B" give "A - B"; with no artist only "B" is shown, with no
			// album only "A".
			if (row.getTagAlbum().length() > 0) tags = tags.length() > 0 ? tags + " - " + row.getTagAlbum() : row.getTagAlbum();
			String last = row.exist() ? row.getDate() : row.getDate() + "  " + getString(R.string.dialogFileNotFound);
			// The play count follows the name, e.g. "Song (3)".
			return Tabs.newRowView(History.this, cover, row.getName() + " (" + row.getCount() + ")", tags, last, !row.exist());
		}
	}
}
