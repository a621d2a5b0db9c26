/*
 * onCreate reads the extras, builds the screen and, when no gallery image was given, starts
 * AsyncTaskSearch, whose previews reach rowImage one at a time through onProgressUpdate. A tap in
 * the grid marks a single image. Save either writes the given gallery image at once or has
 * AsyncTaskDownload fetch the marked one to a temporary file first; both end in saveCover, which
 * writes the cover through Load.setLoadImageFromFile and refreshes the lists that show it.
 * Load.stopDialogManualLoadImage stays set from onCreate to onDestroy, and isStop, set in
 * onDestroy, makes both tasks drop their work and results. The static parsers and getSourceCode
 * serve the automatic cover search as well.
 */
package com.cysavik.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chooses a cover by hand: the images the web search finds for the artist/album (or a picked
 * gallery image, INTENT_URI) are shown, and the chosen one becomes the cover cache of what
 * INTENT_TYPE names: "1" the artist and "2" the album at INTENT_POSITION in OpenFolder's lists,
 * "3" a song, "4" a file or folder of the folder list, "5" a main-list file (INTENT_FILE).
 * Also holds the web helpers the automatic cover searches run on.
 */
public class ImageManualLoad extends Activity {
	private static final String TAG = "PlayerDreams::ImageManualLoad";

	public static final String INTENT_TYPE = "INTENT_TYPE";
	public static final String INTENT_POSITION = "INTENT_POSITION";
	public static final String INTENT_FILE = "INTENT_FILE";
	public static final String INTENT_ARTIST = "INTENT_ARTIST";
	public static final String INTENT_ALBUM = "INTENT_ALBUM";
	public static final String INTENT_URI = "INTENT_URI";

	/**
	 * Compared with equals against the INTENT_TYPE extra. Any other value, a missing one ("")
	 * included, takes the file path in getQuery, getCacheKey and saveCover.
	 */
	static final String TYPE_ARTIST = "1";
	static final String TYPE_ALBUM = "2";
	static final String TYPE_SONG = "3";
	static final String TYPE_FOLDER = "4";
	static final String TYPE_MAIN = "5";

	/** Most images the screen shows for one search. */
	private static final int MAX_IMAGES = 30;

	/**
	 * Filled from the extras in onCreate; a missing extra becomes "".
	 */
	private String type = "";
	/**
	 * -1 when the extra is missing or not a number. getCacheKey then builds the key from the
	 * artist and album extras instead of a list row.
	 */
	private int position = -1;
	private String file = "";
	private String artist = "";
	private String album = "";
	/**
	 * Non-null switches the screen to showing the given image: no search runs and no grid is
	 * built.
	 */
	private Uri uri = null;

	private RelativeLayout layoutMain;
	private GridView gridImages;
	private ProgressBar progress;
	private TextView txtEmpty;
	private int cellSize;
	/**
	 * Changed only on the UI thread, in onProgressUpdate and the grid tap, and read by the adapter
	 * and save.
	 */
	private final ArrayList<RowImageManualLoad> rowImage = new ArrayList<RowImageManualLoad>();
	private AdapterImage adapterImage;
	/**
	 * Volatile because both tasks read it on their threads while onDestroy sets it on the UI
	 * thread.
	 */
	private volatile boolean isStop = false;
	/**
	 * Blocks a second save while a download runs; AsyncTaskDownload.onPostExecute clears it.
	 */
	private boolean isSaving = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Load.setLog(TAG, "onCreate");
		Tabs.prepareScreen(this);
		// While a cover is chosen here, the automatic artist/album downloads give way to it.
		Load.stopDialogManualLoadImage = true;

		type = extra(INTENT_TYPE);
		file = extra(INTENT_FILE);
		artist = extra(INTENT_ARTIST);
		album = extra(INTENT_ALBUM);
		try {
			// An empty extra makes parseInt throw as well, which also gives -1.
			position = Integer.parseInt(extra(INTENT_POSITION));
		} catch (NumberFormatException e) {
			position = -1;
		}
		if (extra(INTENT_URI).length() > 0) uri = Uri.parse(extra(INTENT_URI));

		try {
			layoutMain = Tabs.newLayoutMain(this);
			setLayout();
		} catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null only when Tabs.newLayoutMain failed; the activity then closes before any view or
		// task is made.
		if (layoutMain == null) {
			finish();
			return;
		}
		setContentView(layoutMain);

		// An empty query skips the network and shows the empty text at once.
		if (uri == null) {
			String query = getQuery();
			if (query.length() > 0) {
				new AsyncTaskSearch().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
			} else {
				showResult();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Tabs.setOrientation(this);
	}

	@Override
	public void onDestroy() {
		// Set first, so running tasks stop at their next check and their UI callbacks ignore what
		// is still delivered.
		isStop = true;
		// While set, the album cover download in AsyncTaskImageLoadAlbum deletes its partial file
		// and gives up at the next byte; clearing it lets those downloads finish again.
		Load.stopDialogManualLoadImage = false;
		super.onDestroy();
	}

	private String extra(String name) {
		String value = getIntent() != null ? getIntent().getStringExtra(name) : null;
		return value == null ? "" : value;
	}

	/** What is searched: the album with its artist, the artist, or (type "4") the cleaned name. */
	private String getQuery() {
		String query;
		// Example: album "Blue" and artist "Joni" give "Blue Joni"; any other type than those
		// tested puts the artist first.
		if (TYPE_ALBUM.equals(type)) query = album + " " + artist;
		else if (TYPE_ARTIST.equals(type) || TYPE_FOLDER.equals(type)) query = artist;
		else query = artist + " " + album;
		// Every case form of "unknown" listed becomes a space, so artist "Unknown" with album "X"
		// ends as "X".
		query = query.replace("unknown", " ").replace("Unknown", " ").replace("UNKNOWN", " ").trim();
		if (query.length() == 0 && file.length() > 0) {
			// A song without tags is searched by its file name, as the folder dialog does.
			String name = new File(file).getName();
			int dot = name.lastIndexOf('.');
			// dot > 0 keeps a name that starts with its only dot, such as ".mp3", whole.
			if (dot > 0) name = name.substring(0, dot);
			query = name.replace("-", " ").replace(".", " ").replace(",", " ").replace("'", " ")
					.replace("_", " ").replace("\"", " ").trim();
		}
		// Runs of whitespace left by the replacements become single spaces, e.g. "a  b" becomes "a
		// b".
		return query.replaceAll("\\s+", " ");
	}

	/**
	 * The cover cache key of the target, as the lists read it: the artist name, album name +
	 * "%20" + artist (taken from the row at position when there is one), or the file's path.
	 */
	private String getCacheKey() {
		try {
			// The row's own name wins over the extra when the position is valid.
			if (TYPE_ARTIST.equals(type)) {
				if (OpenFolder.rowArtist != null && position >= 0 && position < OpenFolder.rowArtist.size())
					return OpenFolder.rowArtist.get(position).getName();
				return artist;
			}
			if (TYPE_ALBUM.equals(type)) {
				if (OpenFolder.rowAlbum != null && position >= 0 && position < OpenFolder.rowAlbum.size())
					return OpenFolder.rowAlbum.get(position).getName() + "%20" + OpenFolder.rowAlbum.get(position).getArtist();
				return album + "%20" + artist;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Types other than artist and album use the file path; with no INTENT_FILE this is "", and
		// saveCover then returns false.
		return file;
	}

	// ---- layout ----

	private void setLayout() {
		final int FP = RelativeLayout.LayoutParams.FILL_PARENT;
		final int WC = RelativeLayout.LayoutParams.WRAP_CONTENT;
		// Millimetres times pixels per millimetre; 60 px is used when the product is zero or
		// negative.
		int barHeight = (int) ((double) Load.mmTopButtonHeight * Load.countPixelInMm);
		if (barHeight <= 0) barHeight = 60;
		// A third of the display's shorter side, at least 60 px; e.g. 720 gives 240.
		cellSize = Math.max(Load.DISPLAY_MAIN_MIN / 3, 60);

		String title = uri != null ? getString(R.string.dialogManualSelectImageTitle) : getString(R.string.contextMenuFindImageLoadTitle);
		if (uri == null && getQuery().length() > 0) title += ": " + getQuery();
		TextView txtTitle = Tabs.newTitle(this, title);
		txtTitle.setId(Load.getNextId());
		layoutMain.addView(txtTitle);

		LinearLayout layoutBottom = new LinearLayout(this);
		layoutBottom.setId(Load.getNextId());
		layoutBottom.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams rllBottom = new RelativeLayout.LayoutParams(FP, barHeight);
		rllBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutBottom.setLayoutParams(rllBottom);
		layoutBottom.addView(newButton(getString(R.string.autoChangeFolderCancal), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}));
		layoutBottom.addView(newButton(getString(R.string.dialogCloudSelectToSave), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		}));
		layoutMain.addView(layoutBottom);

		RelativeLayout.LayoutParams rllBody = new RelativeLayout.LayoutParams(FP, FP);
		rllBody.addRule(RelativeLayout.BELOW, txtTitle.getId());
		rllBody.addRule(RelativeLayout.ABOVE, layoutBottom.getId());
		// In this mode the method returns before the grid, progress and empty text exist, so those
		// fields stay null and the code that uses them checks for null.
		if (uri != null) {
			ImageView imgPicked = new ImageView(this);
			imgPicked.setId(Load.getNextId());
			imgPicked.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgPicked.setLayoutParams(rllBody);
			// Decoded on the UI thread while the layout is built.
			Bitmap bitmap = decodePicked();
			if (bitmap != null) imgPicked.setImageBitmap(bitmap);
			else imgPicked.setImageDrawable(Load.getImageNoAlbum(this, true));
			layoutMain.addView(imgPicked);
			return;
		}

		adapterImage = new AdapterImage();
		gridImages = new GridView(this);
		gridImages.setId(Load.getNextId());
		gridImages.setCacheColorHint(Color.TRANSPARENT);
		gridImages.setColumnWidth(cellSize);
		// AUTO_FIT fits as many columns of cellSize as the width allows, and STRETCH_COLUMN_WIDTH
		// spreads what is left over them.
		gridImages.setNumColumns(GridView.AUTO_FIT);
		gridImages.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridImages.setGravity(Gravity.CENTER);
		gridImages.setLayoutParams(rllBody);
		gridImages.setAdapter(adapterImage);
		gridImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// One image is chosen at a time.
				for (int i = 0; i < rowImage.size(); i++) rowImage.get(i).setSelectable(i == pos);
				adapterImage.notifyDataSetChanged();
			}
		});
		layoutMain.addView(gridImages);

		progress = new ProgressBar(this);
		progress.setId(Load.getNextId());
		RelativeLayout.LayoutParams rllProgress = new RelativeLayout.LayoutParams(WC, WC);
		rllProgress.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		progress.setLayoutParams(rllProgress);
		layoutMain.addView(progress);

		txtEmpty = new TextView(this);
		txtEmpty.setId(Load.getNextId());
		txtEmpty.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
		txtEmpty.setTextColor(Load.prefFontColor);
		txtEmpty.setText(getString(R.string.slideShowWallpapersNotFound));
		txtEmpty.setVisibility(View.GONE);
		RelativeLayout.LayoutParams rllEmpty = new RelativeLayout.LayoutParams(WC, WC);
		rllEmpty.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		txtEmpty.setLayoutParams(rllEmpty);
		layoutMain.addView(txtEmpty);
	}

	private TextView newButton(String text, View.OnClickListener listener) {
		TextView button = new TextView(this);
		button.setId(Load.getNextId());
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
		button.setTextColor(Load.prefFontColor);
		button.setGravity(Gravity.CENTER);
		if (Load.prefTheme == 0) button.setBackgroundResource(R.drawable.border_for_button);
		else button.setBackgroundColor(Load.prefColorFormForWhitePanel);
		// Width 0 with weight 1 gives the two buttons equal halves of the bar.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1);
		lp.setMargins(1, 1, 1, 1);
		button.setLayoutParams(lp);
		button.setOnClickListener(listener);
		return button;
	}

	/** The picked image, sampled down to about the display's size. */
	private Bitmap decodePicked() {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the size and allocates no pixels.
			o.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			int scale = 1;
			int max = Math.max(Load.DISPLAY_MAIN_MAX, 100);
			while (o.outWidth / scale > max || o.outHeight / scale > max) scale *= 2;
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in, null, o2);
			} finally {
				in.close();
			}
		} catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void showResult() {
		if (progress != null) progress.setVisibility(View.GONE);
		// The empty text is shown exactly when no image arrived.
		if (txtEmpty != null) txtEmpty.setVisibility(rowImage.size() == 0 ? View.VISIBLE : View.GONE);
		if (adapterImage != null) adapterImage.notifyDataSetChanged();
	}

	private class AdapterImage extends BaseAdapter {
		@Override
		public int getCount() {
			return rowImage.size();
		}

		@Override
		public Object getItem(int pos) {
			return rowImage.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			RowImageManualLoad row = rowImage.get(pos);
			// A twentieth of the cell on each side; cell 240 gives 12 px padding and a 216 px
			// image.
			int pad = cellSize / 20;
			// A new view is built on each call; convertView is not reused.
			LinearLayout layout = new LinearLayout(ImageManualLoad.this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			layout.setPadding(pad, pad, pad, pad);
			// The chosen cell is filled, the others stay clear.
			if (row.isSelectable()) layout.setBackgroundResource(R.drawable.border_for_button);
			ImageView img = new ImageView(ImageManualLoad.this);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (row.getSmallDrawableOLD() != null) img.setImageDrawable(row.getSmallDrawableOLD());
			else img.setImageDrawable(Load.getImageNoAlbum(ImageManualLoad.this, false));
			img.setLayoutParams(new LinearLayout.LayoutParams(cellSize - 2 * pad, cellSize - 2 * pad));
			layout.addView(img);
			TextView txt = new TextView(ImageManualLoad.this);
			txt.setSingleLine(true);
			txt.setGravity(Gravity.CENTER);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
			txt.setTextColor(Load.prefFontColor);
			// Size and name joined, e.g. "600x600 Album"; either part alone when the other is
			// missing.
			String caption = row.getOtherSize() != null ? row.getOtherSize() : "";
			if (row.getAlt() != null && row.getAlt().length() > 0) caption = caption.length() > 0 ? caption + " " + row.getAlt() : row.getAlt();
			txt.setText(caption);
			layout.addView(txt);
			return layout;
		}
	}

	// ---- search ----

	/** Finds the images (zaycev.net, then images.yandex.ru when it has none) and their previews. */
	private class AsyncTaskSearch extends AsyncTask<String, RowImageManualLoad, Void> {
		@Override
		protected Void doInBackground(String... query) {
			try {
				Thread.currentThread().setName("AsyncTaskImageManualSearch");
			} catch (Throwable e) {
			}
			List<RowImageManualLoad> found = new ArrayList<RowImageManualLoad>();
			try {
				// The query is encoded by Function.getRusToInternetEncode before it goes into both
				// search addresses.
				String text = Function.getRusToInternetEncode(query[0]);
				String html = getSourceCode("http://zaycev.net/search.html?query_search=" + text);
				// The found list gives {link, image}, the similar list {image, big image}.
				for (String[] item : parceSearhImageZ1(html, true))
					found.add(newRow(item[1], item[0], item[2]));
				// The similar list is read only when the found list gave nothing.
				if (found.size() == 0) {
					for (String[] item : parceSearhImageZ2(html))
						found.add(newRow(item[0], item[1], item[2]));
				}
				// The second site is asked only when the first found nothing and the screen is
				// still open.
				if (found.size() == 0 && !isStop) {
					html = getSourceCode("http://images.yandex.ru/yandsearch?family=yes&wp=any&text=" + text);
					List<String[]> list = parceSearhImage(html, MAX_IMAGES);
					// The second result layout is parsed only when the first gave no item.
					if (list.size() == 0) list = parceSearhImage2(html, MAX_IMAGES);
					for (String[] item : list) found.add(newRow(item[0], item[1], item[2]));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Previews load one after another on this thread, and each is published as soon as it
			// is ready, so the grid fills as they arrive; at most MAX_IMAGES are loaded and isStop
			// is checked before each.
			for (int i = 0; i < found.size() && i < MAX_IMAGES && !isStop; i++) {
				RowImageManualLoad row = found.get(i);
				loadPreview(row);
				publishProgress(row);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(RowImageManualLoad... rows) {
			// Rows arriving after onDestroy are dropped.
			if (isStop) return;
			rowImage.add(rows[0]);
			// The spinner goes away with the first image rather than at the end.
			if (progress != null && progress.getVisibility() == View.VISIBLE && rowImage.size() > 0) progress.setVisibility(View.GONE);
			if (adapterImage != null) adapterImage.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!isStop) showResult();
		}
	}

	private static RowImageManualLoad newRow(String urlSmall, String url, String alt) {
		// Each address falls back on the other, e.g. ("", "u") gives preview "u" and full image
		// "u". The drawable starts as null and loadPreview fills it.
		RowImageManualLoad row = new RowImageManualLoad(urlSmall.length() > 0 ? urlSmall : url, url.length() > 0 ? url : urlSmall, null);
		row.setAlt(alt);
		return row;
	}

	/** The preview of a found image, and its size in pixels as otherSize. */
	private void loadPreview(RowImageManualLoad row) {
		try {
			// The whole preview is held in memory and decoded twice from the same bytes.
			byte[] data = readBytes(row.getUrlSmall());
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, o);
			// Data that does not decode as an image leaves the row without size or drawable; it is
			// still published and drawn with the no-album image.
			if (o.outWidth <= 0 || o.outHeight <= 0) return;
			row.setOtherSize(o.outWidth + "x" + o.outHeight);
			int scale = 1;
			while (o.outWidth / scale >= cellSize * 2 || o.outHeight / scale >= cellSize * 2) scale *= 2;
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, o2);
			if (bitmap != null) row.setSmallDrawableOLD(new BitmapDrawable(getResources(), bitmap));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static byte[] readBytes(String url) throws Exception {
		URLConnection conn = new URL(url).openConnection();
		// Connect and read timeouts in milliseconds.
		conn.setConnectTimeout(5_000);
		conn.setReadTimeout(15_000);
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	// ---- saving ----

	private void save() {
		// A tap on Save while a download runs is ignored.
		if (isSaving) return;
		if (uri != null) {
			// The given image is written on the UI thread, with no download.
			finishSaved(saveCover(uri));
			return;
		}
		RowImageManualLoad chosen = null;
		// The grid tap marks at most one row, so the loop finds that row or none.
		for (RowImageManualLoad row : rowImage) if (row.isSelectable()) chosen = row;
		// Save does nothing until an image is marked.
		if (chosen == null) return;
		isSaving = true;
		if (progress != null) progress.setVisibility(View.VISIBLE);
		new AsyncTaskDownload().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, chosen);
	}

	private void finishSaved(boolean saved) {
		if (saved) {
			finish();
		} else {
			Load.toastShow(this, getString(R.string.dialogFileNotFound), Toast.LENGTH_SHORT);
		}
	}

	/** Downloads the chosen image (the full one, else its preview) to a temporary file. */
	private class AsyncTaskDownload extends AsyncTask<RowImageManualLoad, Void, File> {
		@Override
		protected File doInBackground(RowImageManualLoad... rows) {
			try {
				Thread.currentThread().setName("AsyncTaskImageManualDownload");
			} catch (Throwable e) {
			}
			// One fixed name in the cache folder; each attempt overwrites it.
			File temp = new File(getCacheDir(), "image_manual_load.tmp");
			// The full image is tried first, then the preview.
			String[] urls = {rows[0].getUrl(), rows[0].getUrlSmall()};
			for (String url : urls) {
				if (isStop) return null;
				try {
					InputStream in = new URL(url).openConnection().getInputStream();
					OutputStream out = new FileOutputStream(temp);
					try {
						copy(in, out);
					} finally {
						in.close();
						out.close();
					}
					// An empty download falls through to the next address.
					if (temp.length() > 0) return temp;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Both addresses failed, so the temporary file is removed and null reported.
			if (temp.exists()) temp.delete();
			return null;
		}

		@Override
		protected void onPostExecute(File temp) {
			isSaving = false;
			// After onDestroy the result is not written.
			if (isStop) return;
			if (progress != null) progress.setVisibility(View.GONE);
			// The cover is written on the UI thread, and the temporary file is deleted whether
			// that worked or not.
			boolean saved = temp != null && saveCover(Uri.fromFile(temp));
			if (temp != null && temp.exists()) temp.delete();
			finishSaved(saved);
		}
	}

	/**
	 * Writes the image as the cover cache of the target (scaled by Load.setLoadImageFromFile) and
	 * points the rows that show it at the new file. False when nothing was written.
	 */
	private boolean saveCover(Uri source) {
		Load.setLog(TAG, "saveCover");
		String key = getCacheKey();
		// Without a key there is no cache path to write.
		if (key == null || key.length() == 0) return false;
		// Artist and album covers are written with false for both flags of setLoadImageFromFile,
		// every other type with true.
		boolean isFile = !TYPE_ARTIST.equals(type) && !TYPE_ALBUM.equals(type);
		File cache = new File(Load.getCacheForAbsolutePuth(key));
		File small = new File(Load.getCacheSmallForAbsolutePuth(key));
		// Round copies are made beside the square files and would keep showing the old cover.
		File circle = new File(cache.getParentFile(), "circle_" + cache.getName());
		File circleSmall = new File(small.getParentFile(), "circle_" + small.getName());
		if (circle.exists()) circle.delete();
		if (circleSmall.exists()) circleSmall.delete();
		try {
			// The album lists keep small images in memory under the small file's path, so that
			// entry is dropped before the file is replaced.
			if (OpenFolder.getInstance() != null) OpenFolder.getInstance().removeBitmapFromMemCache(small.getAbsolutePath());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			// Picasso keeps its own copy of the small file, which would otherwise keep showing the
			// old cover.
			Picasso.get().invalidate(small);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		Load.SELECT_IMAGE_PHOTO_FILE = key;
		Load.setLoadImageFromFile(this, source, isFile, isFile);
		// Success is judged only from the cache file on disk after the call.
		if (!cache.exists() || cache.length() == 0) return false;

		try {
			if (TYPE_ARTIST.equals(type)) {
				Load.updateRowArtistCache(position);
				if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterArtistList != null)
					OpenFolder.getInstance().adapterArtistList.notifyDataSetChanged();
			} else if (TYPE_ALBUM.equals(type)) {
				Load.updateRowAlbumCache(position);
				if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterForAlbumList != null)
					OpenFolder.getInstance().adapterForAlbumList.notifyDataSetChanged();
			} else {
				// The main list and the songs are set by setLoadImageFromFile; the folder list here.
				updateRowFolder(key, cache.getAbsolutePath());
				Load.updateWidget(this, true);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return true;
	}

	private static void updateRowFolder(String path, String cache) {
		if (ServiceFolderPlayer.rowFolder == null) return;
		boolean found = false;
		for (RowFolder row : ServiceFolderPlayer.rowFolder) {
			// Every row whose path matches without regard to case gets the new cover, and its
			// small image is cleared so it is built again from it.
			if (row.absolutePath != null && row.absolutePath.equalsIgnoreCase(path)) {
				row.setCache(cache);
				row.setCacheSmall("");
				row.cacheSmallFile = null;
				found = true;
			}
		}
		if (found && OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterForFolder != null)
			OpenFolder.getInstance().adapterForFolder.notifyDataSetChanged();
	}

	// ---- web helpers ----

	/** The page at url as text ("" when it can't be read), through the system proxy. */
	static String getSourceCode(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each request sends this fixed desktop browser User-Agent.
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
			conn.setConnectTimeout(7_000);
			conn.setReadTimeout(10_000);
			String charset = "UTF-8";
			String contentType = conn.getContentType();
			if (contentType != null) {
				// The charset comes from the Content-Type header, else UTF-8; "text/html;
				// charset=windows-1251" gives "windows-1251".
				Matcher m = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE).matcher(contentType);
				if (m.find()) charset = m.group(1);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			// A charset Java does not know throws here, and the page then counts as unread.
			return out.toString(charset);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (conn != null) conn.disconnect();
		}
		// Never null: the parsers take "" and return an empty list.
		return "";
	}

	/**
	 * zaycev.net, the found list: {link href, image src, name} of each item; all items when all is
	 * set, else only the first.
	 */
	static List<String[]> parceSearhImageZ1(String html, boolean all) {
		List<String[]> list = new ArrayList<String[]>();
		// Items are taken only inside the first matching list, so same-named items elsewhere on
		// the page are left out.
		for (String item : elements(firstElement(html, "ul", "search-page__found"), "li", "found-item")) {
			String href = attr(item, "a", "href");
			String src = attr(item, "img", "src");
			// An item with neither address is skipped.
			if (href.length() == 0 && src.length() == 0) continue;
			list.add(new String[]{href, src, attr(item, "img", "alt")});
			if (!all) break;
		}
		return list;
	}

	/** zaycev.net, the similar list: {data-image, data-image-big, name} of each item. */
	static List<String[]> parceSearhImageZ2(String html) {
		List<String[]> list = new ArrayList<String[]>();
		for (String item : elements(firstElement(html, "ul", "search-page__similar"), "li", "similar-item")) {
			// With "li" as the tag, attr reads the item's own start tag.
			String image = attr(item, "li", "data-image");
			String big = attr(item, "li", "data-image-big");
			if (image.length() == 0 && big.length() == 0) continue;
			// The name is the item's text with all tags stripped, e.g. "<li ...><b>A</b> B</li>"
			// gives "A B".
			list.add(new String[]{image, big, unescape(item.replaceAll("<[^>]*>", "").trim())});
		}
		return list;
	}

	/** images.yandex.ru, the result list: {thumbnail, image, name}, at most max (0: all). */
	static List<String[]> parceSearhImage(String html, int max) {
		List<String[]> list = new ArrayList<String[]>();
		for (String item : elements(firstElement(html, "div", "serp-list"), "div", "serp-item")) {
			// Checked before adding, so the list never grows past max.
			if (max > 0 && list.size() >= max) break;
			String thumb = attr(item, "div", "data-img-thumb");
			String href = attr(item, "div", "data-img-href");
			if (thumb.length() == 0 && href.length() == 0) continue;
			list.add(new String[]{thumb, href, attr(item, "img", "alt")});
		}
		return list;
	}

	/** images.yandex.ru, the "more" list: {thumbnail src, image href, ""}, at most max (0: all). */
	static List<String[]> parceSearhImage2(String html, int max) {
		List<String[]> list = new ArrayList<String[]>();
		for (String item : elements(firstElement(html, "div", "more-list"), "a", "more-item")) {
			if (max > 0 && list.size() >= max) break;
			String src = attr(item, "img", "src");
			String href = attr(item, "a", "href");
			if (src.length() == 0 && href.length() == 0) continue;
			list.add(new String[]{src, href, ""});
		}
		return list;
	}

	private static String firstElement(String html, String tag, String cls) {
		List<String> found = elements(html, tag, cls);
		// "" when nothing matches, which makes the following elements call return an empty list.
		return found.size() > 0 ? found.get(0) : "";
	}

	/** Each <tag class="... cls ..."> element of html, from its start tag to its matching end. */
	private static List<String> elements(String html, String tag, String cls) {
		List<String> list = new ArrayList<String>();
		if (html == null || html.length() == 0) return list;
		// Matches a double-quoted class attribute holding cls as a whole space-separated name:
		// class="x found-item y" matches "found-item", while class="found-items" does not.
		Matcher start = Pattern.compile("<" + tag + "\\s[^>]*\\bclass=\"(?:[^\"]*\\s)?" + Pattern.quote(cls) + "(?:\\s[^\"]*)?\"[^>]*>",
				Pattern.CASE_INSENSITIVE).matcher(html);
		// Finds start and end tags of the same name; \b keeps a search for "li" off "<link".
		Matcher edge = Pattern.compile("<(/?)" + tag + "\\b[^>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
		int from = 0;
		while (from < html.length() && start.find(from)) {
			// An element that is never closed runs to the end of html.
			int end = html.length();
			int depth = 1;
			// Counting starts after the start tag at depth 1, so nested tags of the same name are
			// skipped. Example: <ul class="a"><li><ul></ul></li></ul> goes 1, 2, 1, 0 and ends at
			// the last </ul>.
			edge.region(start.end(), html.length());
			while (edge.find()) {
				depth += edge.group(1).length() > 0 ? -1 : 1;
				if (depth == 0) {
					end = edge.end();
					break;
				}
			}
			list.add(html.substring(start.start(), end));
			// The search goes on after this element, so a matching element nested inside it is not
			// listed on its own.
			from = end;
		}
		return list;
	}

	/** The value of attribute name on the first <tag> in element, unescaped; "" when missing. */
	private static String attr(String element, String tag, String name) {
		// Needs whitespace after the name, so a bare "<img>" counts as no tag and gives "".
		Matcher tagMatcher = Pattern.compile("<" + tag + "\\s[^>]*>", Pattern.CASE_INSENSITIVE).matcher(element);
		if (!tagMatcher.find()) return "";
		// The leading \s keeps "src" from matching inside "data-src"; only double-quoted values
		// are read.
		Matcher m = Pattern.compile("\\s" + Pattern.quote(name) + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(tagMatcher.group());
		return m.find() ? unescape(m.group(1)) : "";
	}

	private static String unescape(String s) {
		// Decimal and hex character references, e.g. "&#65;" and "&#x41;" both become "A".
		Matcher m = Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String ch;
			try {
				// An invalid code point or a number too big for an int throws
				// IllegalArgumentException, and the reference is then kept as written.
				ch = new String(Character.toChars(Integer.parseInt(m.group(2), m.group(1).length() > 0 ? 16 : 10)));
			} catch (IllegalArgumentException e) {
				ch = m.group();
			}
			// quoteReplacement keeps "$" and "\" in the character from being read as group
			// references.
			m.appendReplacement(sb, Matcher.quoteReplacement(ch));
		}
		m.appendTail(sb);
		// "&amp;" is replaced last, so "&amp;lt;" ends as "&lt;" and not "<".
		return sb.toString().replace("&quot;", "\"").replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}

	/**
	 * Copies until the end of the stream; the caller closes both streams.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[10_240];
		int n;
		while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
	}
}
