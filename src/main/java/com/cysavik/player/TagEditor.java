package com.cysavik.player;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Tag editor: shows the tags of the file named by the extra "absolutePath" in edit fields and
 * writes them back to the file. After a save, the mediafiles and tags rows of the file are
 * updated and Load.TAG_EDITOR_UPDATE_FILE names the file, so the screen below reloads its rows.
 */
public class TagEditor extends Activity {
	
	private final static String TAG = "PlayerDreams::TagEditor";
	
	static int WC = LinearLayout.LayoutParams.WRAP_CONTENT, FP = LinearLayout.LayoutParams.FILL_PARENT;
	
	private static int ID_AUTO_NEXT = 546;
	
	/**
	 * The edited fields, in the order of the edit rows and of the values saved on recreation.
	 */
	private static final FieldKey[] FIELDS = {FieldKey.TITLE, FieldKey.ARTIST, FieldKey.ALBUM,
			FieldKey.YEAR, FieldKey.TRACK, FieldKey.GENRE, FieldKey.COMMENT};
	private static final int[] CAPTIONS = {R.string.contextMenuTextSongSiteSettingsName,
			R.string.tagEditerCaptionArtist, R.string.tagEditerCaptionAlbum, R.string.tagEditerCaptionYear,
			R.string.dialogGroupSongDateTrack, R.string.tagEditerCaptionGenre, R.string.tagEditerCaptionComment};
	private static final String STATE_VALUES = "tagEditorValues";
	
	private File mainFile;
	private String[] values;
	private EditText[] edits;
	private RelativeLayout layoutMain;
	DisplayMetrics dm = new DisplayMetrics();
	
	private static int getNextId() {
        return ++ID_AUTO_NEXT;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Load.isLoadStart == false) {
			Load.setPreferencesSettings(TagEditor.this);
		}
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		String absolutePath = getIntent().getStringExtra("absolutePath");
		if (absolutePath != null && absolutePath.length() > 0) mainFile = new File(absolutePath);
		if (mainFile == null || !mainFile.exists()) {
			Load.toastShow(this, getString(R.string.dialogFileNotFound), Toast.LENGTH_LONG);
			finish();
			return;
		}
		// A recreated screen keeps the edits; a new one reads the file.
		if (savedInstanceState != null) values = savedInstanceState.getStringArray(STATE_VALUES);
		if (values == null || values.length != FIELDS.length) values = readTags(mainFile);
		
		try {
			dm = getResources().getDisplayMetrics();
			setLayout();
			setContentView(layoutMain);
		} catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(this);
			finish();
			return;
		}
		
		Tabs.setStatusBar(this);
	}
	
	/**
	 * The tag values in FIELDS order, empty where the file has no tag or the field is missing.
	 */
	private static String[] readTags(File file) {
		String[] tags = new String[FIELDS.length];
		Tag tag = null;
		try {
			AudioFile readFile = AudioFileIO.read(file);
			if (readFile != null) tag = readFile.getTag();
		} catch (Exception | OutOfMemoryError e) {
			e.printStackTrace();
		}
		for (int i = 0; i < FIELDS.length; i++) {
			tags[i] = "";
			try {
				if (tag != null) tags[i] = Load.getCP1251ToUTF8(tag.getFirst(FIELDS[i]));
			} catch (Exception e) {}
		}
		return tags;
	}
	
	private void setLayout() {
		layoutMain = Tabs.newLayoutMain(this);
		layoutMain.setMinimumWidth(dm.widthPixels);
		layoutMain.setMinimumHeight(dm.heightPixels);
		
		// Title: the screen name and the file name
		TextView txtTitle = new TextView(this);
		txtTitle.setId(getNextId());
		txtTitle.setTextColor(Load.prefFontColor);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
		txtTitle.setGravity(Gravity.CENTER);
		txtTitle.setPadding(0, 2, 0, 2);
		txtTitle.setText(getString(R.string.tagEditerTitle) + "\n" + mainFile.getName());
		if (Load.prefTheme == 0) {
			txtTitle.setBackgroundResource(R.drawable.border_for_button);
		} else {
			txtTitle.setBackgroundColor(Load.prefColorFormForWhitePanel);
		}
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(FP, WC);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		txtTitle.setLayoutParams(titleParams);
		layoutMain.addView(txtTitle);
		
		// Save button at the bottom
		TextView txtSave = new TextView(this);
		txtSave.setId(getNextId());
		txtSave.setTextColor(Load.prefFontColor);
		txtSave.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
		txtSave.setGravity(Gravity.CENTER);
		txtSave.setPadding(0, 15, 0, 15);
		txtSave.setText(R.string.cutModuleSave);
		if (Load.prefTheme == 0) {
			txtSave.setBackgroundResource(R.drawable.border_for_button);
		} else {
			txtSave.setBackgroundColor(Load.prefColorFormForWhitePanel2);
		}
		RelativeLayout.LayoutParams saveParams = new RelativeLayout.LayoutParams(FP, WC);
		saveParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		txtSave.setLayoutParams(saveParams);
		txtSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveTags();
			}
		});
		layoutMain.addView(txtSave);
		
		// Caption and edit field for each tag, scrolled between title and save button
		LinearLayout layoutFields = new LinearLayout(this);
		layoutFields.setOrientation(LinearLayout.VERTICAL);
		edits = new EditText[FIELDS.length];
		for (int i = 0; i < FIELDS.length; i++) {
			TextView txtCaption = new TextView(this);
			txtCaption.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
			txtCaption.setTextColor(Load.prefFontColor);
			txtCaption.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			txtCaption.setText(CAPTIONS[i]);
			LinearLayout.LayoutParams captionParams = new LinearLayout.LayoutParams(FP, WC);
			captionParams.setMargins(5, 10, 5, 3);
			layoutFields.addView(txtCaption, captionParams);
			
			edits[i] = new EditText(this);
			edits[i].setId(getNextId());
			edits[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
			edits[i].setTextColor(Load.prefFontColor);
			edits[i].setPadding(3, 1, 3, 1);
			if (Load.prefTheme == 0) {
				edits[i].setBackgroundResource(R.drawable.border_for_tag_title);
			} else {
				edits[i].setBackgroundColor(Load.prefColorFormForWhitePanel2);
			}
			if (FIELDS[i] == FieldKey.TRACK) edits[i].setInputType(InputType.TYPE_CLASS_NUMBER);
			edits[i].setText(values[i]);
			LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(FP, WC);
			editParams.setMargins(5, 0, 5, 3);
			layoutFields.addView(edits[i], editParams);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.setId(getNextId());
		if (Load.prefTheme == 0) {
			scroll.setBackgroundResource(R.drawable.border_for_lv_shadow);
		}
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(FP, FP);
		scrollParams.addRule(RelativeLayout.BELOW, txtTitle.getId());
		scrollParams.addRule(RelativeLayout.ABOVE, txtSave.getId());
		scroll.setLayoutParams(scrollParams);
		scroll.addView(layoutFields, new LinearLayout.LayoutParams(FP, WC));
		layoutMain.addView(scroll);
	}
	
	private String[] getEditValues() {
		String[] newValues = new String[FIELDS.length];
		for (int i = 0; i < FIELDS.length; i++) {
			newValues[i] = edits[i].getText().toString().trim();
		}
		return newValues;
	}
	
	/**
	 * Writes the edited fields into the file's tag (an empty field is removed) and commits. On
	 * failure, e.g. a read-only file, the error toast is shown and the screen stays open.
	 */
	private void saveTags() {
		Load.setLog(TAG, "saveTags");
		values = getEditValues();
		try {
			AudioFile readFile = AudioFileIO.read(mainFile);
			Tag tag = readFile.getTagOrCreateAndSetDefault();
			for (int i = 0; i < FIELDS.length; i++) {
				if (values[i].length() == 0) {
					tag.deleteField(FIELDS[i]);
				} else {
					tag.setField(FIELDS[i], values[i]);
				}
			}
			readFile.commit();
		} catch (Exception | OutOfMemoryError e) {
			e.printStackTrace();
			Load.toastShow(this, getString(R.string.tagEditerSaveError), Toast.LENGTH_LONG);
			return;
		}
		updateDB(mainFile, values);
		// Read by OpenFolder.onResume, which reloads the rows of this file in the lists.
		Load.TAG_EDITOR_UPDATE_FILE = mainFile.getAbsolutePath();
		// The tag line of the main player is rebuilt when this file is the one playing.
		if (Load.nowPlayAbsolutePathForMain != null && Load.nowPlayAbsolutePathForMain.equalsIgnoreCase(mainFile.getAbsolutePath())) {
			Load.tagInfo(getApplicationContext(), -1);
		}
		Load.toastShow(this, getString(R.string.tagEditerSaveOk), Toast.LENGTH_LONG);
		finish();
	}
	
	/**
	 * Puts the new tags and the new size and date of the file into its mediafiles and tags rows
	 * (matched by path). The size is needed because the main list and the tag line find a
	 * mediafiles row by name and size.
	 */
	private void updateDB(File file, String[] tags) {
		String title = tags[0];
		if (title.length() == 0) title = file.getName().replace("_", " ").replace(".mp3", "");
		String track = "";
		try {
			track = String.valueOf(Integer.valueOf(tags[4]));
		} catch (Exception e) {}
		DBMediaFiles dbMediaFiles = null;
		SQLiteDatabase db = null;
		try {
			dbMediaFiles = new DBMediaFiles(this);
			db = dbMediaFiles.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(DBMediaFiles.DB_TITLE, title);
			cv.put(DBMediaFiles.DB_ARTIST, tags[1]);
			cv.put(DBMediaFiles.DB_ALBUM, tags[2]);
			cv.put(DBMediaFiles.DB_YEAR, tags[3]);
			cv.put(DBMediaFiles.DB_NUMBER_TRACK, track);
			cv.put(DBMediaFiles.DB_GENRE, tags[5]);
			cv.put(DBMediaFiles.DB_LENGTH, file.length());
			cv.put(DBMediaFiles.DB_DATE, String.valueOf(file.lastModified()));
			db.update(DBMediaFiles.TABLE_NAME, cv, DBMediaFiles.DB_PATH + "=?", new String[]{file.getAbsolutePath()});
		} catch (Exception e) {
			e.printStackTrace();
		}
		try { if (db != null) db.close(); } catch (Exception e) {}
		try { if (dbMediaFiles != null) dbMediaFiles.close(); } catch (Exception e) {}
		
		DBTags dbTags = null;
		db = null;
		try {
			dbTags = new DBTags(this);
			db = dbTags.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(DBTags.DB_TAGS_TITLE, title);
			cv.put(DBTags.DB_TAGS_ARTIST, tags[1]);
			cv.put(DBTags.DB_TAGS_ALBUM, tags[2]);
			cv.put(DBTags.DB_TAGS_YEAR, tags[3]);
			cv.put(DBTags.DB_TAGS_LENGTH, String.valueOf(file.length()));
			db.update(DBTags.TABLE_NAME, cv, DBTags.DB_TAGS_PATH + "=?", new String[]{file.getAbsolutePath()});
		} catch (Exception e) {
			e.printStackTrace();
		}
		try { if (db != null) db.close(); } catch (Exception e) {}
		try { if (dbTags != null) dbTags.close(); } catch (Exception e) {}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (edits != null) outState.putStringArray(STATE_VALUES, getEditValues());
	}
	
	@Override
	public void onResume() {
		Load.isActivityTagEditorStart = true;
		super.onResume();
		Tabs.setOrientation(this);
		try {
			Load.setPreferencesDM(this, getWindowManager().getDefaultDisplay());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStop() {
		Load.isActivityTagEditorStart = false;
		super.onStop();
	}
}
