/*
 * Runs a live search over the media-file database. Each edit of the search field, trimmed, goes to
 * readRows, and the result replaces rowSearch, which AdapterSearch reads on every redraw. Tapping
 * a row hands its path to Tabs.playFile when the file still exists. The screen is built in code by
 * setLayout, which must finish before any search, because search uses adapterSearch and txtEmpty.
 * Covers are loaded only when a row is drawn, and the row remembers the result.
 */
package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Search in the scanned media files: what is typed is looked for in the file name, title, artist
 * and album, and a tap plays the result in the folder player.
 */
public class Search extends Activity {
	private static final String TAG = "PlayerDreams::Search";

	/**
	 * This counter is static, so ids keep rising across instances of the screen. Each view takes
	 * the next id, so RelativeLayout rules such as BELOW can refer to an earlier view.
	 */
	private static int ID_AUTO_NEXT = 4546;
	private RelativeLayout layoutMain;
	private EditText editSearch;
	private ListView lvSearch;
	private TextView txtEmpty;
	private AdapterSearch adapterSearch;
	private ArrayList<RowSearch> rowSearch = new ArrayList<RowSearch>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Load.setLog(TAG, "onCreate");
		Tabs.prepareScreen(this);
		// Asks for the keyboard to be shown when the screen opens, so typing can start at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		try {
			layoutMain = Tabs.newLayoutMain(this);
			setLayout();
		} catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// layoutMain is null only when newLayoutMain itself failed. If setLayout fails after that,
		// the screen still shows whatever views were already added.
		if (layoutMain == null) {
			finish();
			return;
		}
		setContentView(layoutMain);
	}

	@Override
	public void onResume() {
		super.onResume();
		Tabs.setOrientation(this);
	}

	private int getNextId() {
		return ++ID_AUTO_NEXT;
	}

	/**
	 * The media files whose name, title, artist or album holds text, one row a path, by name. LIKE
	 * ignores the case of Latin letters only; % and _ typed act as wildcards, as in the folder
	 * screen's search.
	 */
	static ArrayList<RowSearch> readRows(Context context, String text) {
		ArrayList<RowSearch> rows = new ArrayList<RowSearch>();
		// Empty text returns an empty list without opening the database, so clearing the field
		// clears the list.
		if (text == null || text.length() == 0) return rows;
		// For example, "rock" becomes "%rock%", which matches anywhere in a column; the same value
		// is bound to all four placeholders.
		String like = "%" + text + "%";
		DBMediaFiles dbMediaFiles = new DBMediaFiles(context);
		Cursor c = null;
		try {
			// The query groups by DB_PATH, so a path stored in several database rows yields one
			// result, and it orders by DB_NAME.
			c = dbMediaFiles.getReadableDatabase().query(DBMediaFiles.TABLE_NAME,
					new String[]{DBMediaFiles.DB_PATH, DBMediaFiles.DB_NAME, DBMediaFiles.DB_TITLE, DBMediaFiles.DB_ARTIST, DBMediaFiles.DB_ALBUM},
					DBMediaFiles.DB_NAME + " LIKE ? OR " + DBMediaFiles.DB_TITLE + " LIKE ? OR "
							+ DBMediaFiles.DB_ARTIST + " LIKE ? OR " + DBMediaFiles.DB_ALBUM + " LIKE ?",
					new String[]{like, like, like, like}, DBMediaFiles.DB_PATH, null, DBMediaFiles.DB_NAME);
			while (c != null && c.moveToNext()) {
				String path = c.getString(c.getColumnIndex(DBMediaFiles.DB_PATH));
				// A row without a path is dropped, since a tap needs the path to play it.
				if (path == null || path.length() == 0) continue;
				// The title names the song when the tags have one, the file name otherwise.
				String name = c.getString(c.getColumnIndex(DBMediaFiles.DB_TITLE));
				if (name == null || name.trim().length() == 0) name = c.getString(c.getColumnIndex(DBMediaFiles.DB_NAME));
				// Example: the title is blank and the name is empty for "/music/a.mp3", so the row
				// is shown as "a.mp3".
				if (name == null || name.length() == 0) name = new File(path).getName();
				String artist = c.getString(c.getColumnIndex(DBMediaFiles.DB_ARTIST));
				String album = c.getString(c.getColumnIndex(DBMediaFiles.DB_ALBUM));
				// The cover is looked up only for a row that is shown (Tabs.getSmallCover).
				rows.add(new RowSearch(name, path, artist == null ? "" : artist, album == null ? "" : album, ""));
			}
		} catch (Exception e) {
			// After an exception the method returns the rows read so far, possibly none.
			e.printStackTrace();
		} finally {
			if (c != null) c.close();
			dbMediaFiles.close();
		}
		return rows;
	}

	private void search(String text) {
		// The reference is swapped rather than refilled; this works because the adapter reads the
		// rowSearch field on each call.
		rowSearch = readRows(this, text);
		adapterSearch.notifyDataSetChanged();
		// The empty label appears only when something was typed and nothing matched, not when the
		// field is empty.
		txtEmpty.setVisibility(text.length() > 0 && rowSearch.size() == 0 ? View.VISIBLE : View.GONE);
	}

	private void setLayout() {
		final int FP = RelativeLayout.LayoutParams.FILL_PARENT;
		final int WC = RelativeLayout.LayoutParams.WRAP_CONTENT;
		// The height is the top-button height in millimetres times pixels per millimetre, for
		// example 8 * 10 = 80 px, which gives 8 px margins. When the product is 0 or less, 60 px
		// is used instead.
		int size = (int) ((double) Load.mmTopButtonHeight * Load.countPixelInMm);
		if (size <= 0) size = 60;

		editSearch = new EditText(this);
		editSearch.setId(getNextId());
		editSearch.setSingleLine(true);
		editSearch.setHint(getString(R.string.menuModulesSearch));
		editSearch.setTextSize(0, Load.TEXT_STANDART_PX);
		editSearch.setBackgroundResource(R.drawable.border_for_search);
		editSearch.setTextColor(Color.WHITE);
		editSearch.setHintTextColor(Color.LTGRAY);
		editSearch.setPadding(size / 10, 0, size / 10, 0);
		RelativeLayout.LayoutParams rllEdit = new RelativeLayout.LayoutParams(FP, size);
		rllEdit.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		rllEdit.setMargins(size / 10, size / 10, size / 10, size / 10);
		editSearch.setLayoutParams(rllEdit);
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Because the text is trimmed, a field holding only spaces clears the list
					// just as an empty field does.
					search(s.toString().trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		adapterSearch = new AdapterSearch();
		lvSearch = new ListView(this);
		lvSearch.setId(getNextId());
		lvSearch.setCacheColorHint(Color.TRANSPARENT);
		lvSearch.setFastScrollEnabled(true);
		RelativeLayout.LayoutParams rllList = new RelativeLayout.LayoutParams(FP, FP);
		rllList.addRule(RelativeLayout.BELOW, editSearch.getId());
		lvSearch.setLayoutParams(rllList);
		lvSearch.setAdapter(adapterSearch);
		lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Returns early when the tapped position lies past the end of the current
					// rowSearch.
					if (position >= rowSearch.size()) return;
					String path = rowSearch.get(position).getAbsolutePath();
					// The file is played from its start, position 0.
					if (new File(path).exists()) Tabs.playFile(Search.this, path, 0);
					else Load.toastShow(Search.this, getString(R.string.dialogFileNotFound), Toast.LENGTH_SHORT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		txtEmpty = Tabs.newEmptyText(this);
		txtEmpty.setId(getNextId());
		txtEmpty.setVisibility(View.GONE);

		layoutMain.addView(editSearch);
		layoutMain.addView(lvSearch);
		layoutMain.addView(txtEmpty);
	}

	private class AdapterSearch extends BaseAdapter {
		@Override
		public int getCount() {
			return rowSearch.size();
		}

		@Override
		public Object getItem(int position) {
			return rowSearch.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowSearch row = rowSearch.get(position);
			// A file without a cover is marked "null" once, so it is not looked up again.
			if (row.getSmallDrawable() == null && !"null".equals(row.getCacheSmall())) {
				// The cover is made square with a side of an eighth of the smaller display side,
				// the same size newRowView gives the image.
				BitmapDrawable cover = Tabs.getSmallCover(row.getAbsolutePath(), Load.DISPLAY_MAIN_MIN / 8);
				if (cover == null) row.setCacheSmall("null");
				else row.setSmallDrawable(cover);
			}
			// Rows with no cover show the shared no-album image.
			Drawable cover = row.getSmallDrawable() != null ? row.getSmallDrawable() : Load.getImageNoAlbum(Search.this, false);
			// A new row view is built on each call. The name is the bold first line, and an empty
			// artist or album line is left out.
			return Tabs.newRowView(Search.this, cover, row.getName(), row.getTagArtist(), row.getTagAlbum(), false);
		}
	}
}
