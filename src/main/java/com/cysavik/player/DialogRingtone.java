/*
 * A dialog with three choices (call, notification, alarm) that makes the given audio file the
 * system default sound of that kind. The constructor builds a title, a separator and a scrollable
 * list of the three items. On API 23 and later, when writing system settings is not allowed, it
 * also opens the system screen to grant that through whichever activity instance is available.
 * Each item calls fileRingtone with a type code and then dismisses. fileRingtone finds or creates
 * the file's MediaStore row, sets it as the default through RingtoneManager and shows a toast.
 */
package com.cysavik.player;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/*
 * Устанавливаем музыку для рингтона.
 */
public class DialogRingtone extends Dialog {

	private LinearLayout layout0;
	/**
	 * Fixed view ids for the scroll view, its inner layout and the root layout.
	 */
	private final int ID_SCROLL = 701;
	private final int ID_LAYOUT_SCROLL = 702;
	private final int ID_LAYOUT_0 = 703;
	private ScrollView scroll;
	private LinearLayout layoutMain;
	private TextView txtItemTitle;
	/**
	 * Title written into the media row; file is the sound that gets registered.
	 */
	private String name;
	Context context;
	private File file;
	/*
	 * Конструктор
	 */
	public DialogRingtone(Context context, String name, File file) {
		super(context);
		this.context = context;
		this.name = name;
		this.file = file;
		// The no-title feature must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //избавляем диалог от тайтла
		getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);
		// Builds layout0, which setContentView needs on the next line.
		setLayoutMain();
		setContentView(layout0);
	}
	/*
	 * Основной лейаут + скролл для элементов меню
	 */
	private void setLayoutMain() {
		layout0 = new LinearLayout(context);
		layout0.setId(ID_LAYOUT_0);
		layout0.setOrientation(LinearLayout.VERTICAL);
		layout0.setGravity(Gravity.TOP);
		LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Width is the display width minus a tenth, in integer math: 1080 gives 1080 - 108 = 972.
		int sizeW = Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10);
		params0.width = sizeW;
		layout0.setMinimumWidth(sizeW);
		layout0.setLayoutParams(params0);
		layoutMain = new LinearLayout(context);
		layoutMain.setId(ID_LAYOUT_SCROLL);
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		layoutMain.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		sizeW = Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10);
		params.width = sizeW;
		layoutMain.setMinimumWidth(sizeW);
		layoutMain.setLayoutParams(params);
		scroll = new ScrollView(context);
		scroll.setId(ID_SCROLL);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		sizeW = Load.DISPLAY_MAIN_WIDTH-(Load.DISPLAY_MAIN_WIDTH/10);
		params1.width = sizeW;
		scroll.setMinimumWidth(sizeW);
		scroll.setLayoutParams(params1);
		scroll.addView(layoutMain);
		// Fills txtItemTitle and layoutMain, so it must run after layoutMain is created and before
		// the title is added to layout0.
		setDate();
		if (txtItemTitle != null) {
			layout0.addView(txtItemTitle);
			layout0.addView(newSeparatorTitle()); //линия которая отделяет меню от заголовка
		}
		if (scroll != null) {
			layout0.addView(scroll);
		}
		try {
			// setActualDefaultRingtoneUri writes system settings, and on API 23+ that needs the
			// WRITE_SETTINGS grant. This only opens the grant screen and leaves the dialog
			// showing. Any Throwable here is printed and ignored.
			if (Load.SDK_INT >= 23 && !Settings.System.canWrite(context)){
				if (OpenFolder.getInstance() != null) {
					Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
					intent.setData(Uri.parse("package:" + OpenFolder.getInstance().getPackageName()));
					OpenFolder.getInstance().startActivity(intent);
				} else if (Main.getInstance() != null) {
					Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
					intent.setData(Uri.parse("package:" + Main.getInstance().getPackageName()));
					Main.getInstance().startActivity(intent);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/*
	 * Текстовая информация
	 */
	private void setDate() {
		txtItemTitle = new TextView(context);
		txtItemTitle.setText(context.getString(R.string.dialogRingtoneTitle));
		txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
		txtItemTitle.setTextColor(Color.WHITE);
		txtItemTitle.setGravity(Gravity.CENTER);
		txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		txtItemTitle.setPadding(5, 5, 5, 5);
		txtItemTitle.setBackgroundResource(R.drawable.border_for_dialog_title);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txtItemTitle.setLayoutParams(params);
		TextView txtItem = newItemMenu(context.getString(R.string.dialogRingtoneCall));
		txtItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Type 0 is the ringtone, 1 the notification sound and 2 the alarm. The dialog
					// closes only after fileRingtone returns.
					fileRingtone(context, name, file, 0);
					dismiss();
				} catch (Exception  | Error e) {
				}
			}
		});
		TextView txtItem1 = newItemMenu(context.getString(R.string.dialogRingtoneNotification));
		txtItem1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					fileRingtone(context, name, file, 1);
					dismiss();
				} catch (Exception  | Error e) {
				}
			}
		});
		TextView txtItem2 = newItemMenu(context.getString(R.string.dialogRingtoneAlarm));
		txtItem2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					fileRingtone(context, name, file, 2);
					dismiss();
				} catch (Exception  | Error e) {
				}
			}
		});
		layoutMain.addView(txtItem);
		layoutMain.addView(newSeparator()); //линия между пунктами меню
		layoutMain.addView(txtItem1);
		layoutMain.addView(newSeparator()); //линия между пунктами меню
		layoutMain.addView(txtItem2);
	}
	/*
	 * Задаем базовые параметры для текста в массиве
	 */
	private TextView newItemMenu(String newTextView) {
		TextView txtItem = new TextView(context);
		txtItem.setText(newTextView);
		txtItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
		txtItem.setTextColor(Color.BLACK);
		txtItem.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Top and bottom margins are half of Load.TEXT_STANDART_PX, e.g. 30 gives 15 on each side.
		params3.setMargins(0, Load.TEXT_STANDART_PX / 2, 0, Load.TEXT_STANDART_PX / 2);
		txtItem.setLayoutParams(params3);
		return txtItem;
	}
	/*
	 * Задаем параметры для линии между пунктами меню
	 */
	private LinearLayout newSeparator() {
		LinearLayout separator = new LinearLayout(context);
		separator.setBackgroundResource(R.drawable.border_for_spector);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 3);
		params2.height = 3;
		separator.setLayoutParams(params2);
		return separator;
	}
	/*
	 * Параметры линии под заголовком
	 */
	private LinearLayout newSeparatorTitle() {
		LinearLayout separatorTitle = new LinearLayout(context);
		separatorTitle.setBackgroundColor(Color.DKGRAY);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 3);
		params2.height = 3;
		separatorTitle.setLayoutParams(params2);
		return separatorTitle;
	}
	/*
	 * Настройка рингтона
	 */
	void fileRingtone(Context context, String nameMusic, File mfile, int type){
		// A missing file does nothing: no row, no default change and no toast.
		if(mfile.exists()){
			// Fallback MIME type, kept when the retriever fails or reports an empty or null type.
			String mime = "audio/mp3";
			try{
				MediaMetadataRetriever mmr=new MediaMetadataRetriever();
				try {
				mmr.setDataSource(mfile.getAbsolutePath());
				if(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)!= null &&
						!mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE).equals("")) {
					mime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
				}
				} finally { mmr.release(); }
			}catch (Exception e) { e.printStackTrace(); }
			ContentValues valuesSourse = new ContentValues();
			valuesSourse.put(MediaStore.MediaColumns.DATA, mfile.getAbsolutePath()); //path to sound
			valuesSourse.put(MediaStore.MediaColumns.TITLE, nameMusic);
			valuesSourse.put(MediaStore.MediaColumns.MIME_TYPE, mime);
			valuesSourse.put(MediaStore.MediaColumns.SIZE, mfile.length());
			valuesSourse.put(MediaStore.Audio.AudioColumns.ARTIST, "");
			// All three sound flags are set whatever the chosen type, so the same row suits
			// ringtone, notification and alarm.
			valuesSourse.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
			valuesSourse.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
			valuesSourse.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
			valuesSourse.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
			try{
			// Picks the internal or external audio table from the file path.
			Uri uriSourse = MediaStore.Audio.Media.getContentUriForPath(mfile.getAbsolutePath());
			Uri newUri = context.getContentResolver().insert(uriSourse, valuesSourse); //Add the new ringtone to the database
				// A file the media table holds already gets no new row: its own row is marked as
				// a sound and used instead. Without a row, the "Error" toast below is shown.
				if(newUri == null){
					Cursor row = context.getContentResolver().query(uriSourse, new String[]{MediaStore.MediaColumns._ID},
							MediaStore.MediaColumns.DATA + "=?", new String[]{mfile.getAbsolutePath()}, null);
					try {
						// Looks up the existing row by its DATA path. No match throws
						// IllegalStateException, which the catch below turns into the "Error"
						// toast.
						if(row == null || !row.moveToFirst()) throw new IllegalStateException("No media row for " + mfile);
						newUri = ContentUris.withAppendedId(uriSourse, row.getLong(0));
					} finally { if(row != null) row.close(); }
					// Writes the same values, sound flags included, into the existing row.
					context.getContentResolver().update(newUri, valuesSourse, null, null);
				}
				// A type other than 0, 1 or 2 changes no default, but the success toast is still
				// shown.
				if(type == 0)RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
				else if(type == 1)RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
				else if(type == 2)RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
				Load.toastShow(context,mfile.getName() + " " + context.getString(R.string.contextMenuRingtoneText), Toast.LENGTH_LONG);
			} catch(IllegalStateException e){
				Load.toastShow(context,"Error", Toast.LENGTH_SHORT);
				e.printStackTrace();
			} catch(IllegalArgumentException e){
				Load.toastShow(context,"Error", Toast.LENGTH_SHORT);
				e.printStackTrace();
			} catch(Exception e){
				Load.toastShow(context,"Error", Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		}
	}
}
