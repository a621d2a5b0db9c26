/*
 * Shows a dialog listing sort choices for song lists and records the chosen one both in a static
 * field and in the default shared preferences. The mode held in SORTING_CLASS decides where it
 * goes: the YDISK mode writes YandexDisk.nowSortigSelectDialog and the key prefSortingYDisk, and
 * any other value writes OpenFolder.nowSortigSelectDialog and prefGroupSong. setDate reads the
 * stored code for that mode to mark the current row in bold italic, builds the rows and adds the
 * subset that mode shows. Each row's listener writes its code, from 0 to 9, and dismisses the
 * dialog. The view tree and the order of construction match DialogFonSelectType.
 */
package com.cysavik.player;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class DialogGroupSong extends Dialog {
	/**
	 * Created in setDate; it is added to layout0 only if non-null, so setDate has to run before
	 * that check.
	 */
	private TextView txtItemTitle;


	private final int ID_SCROLL = 701;
	private final int ID_LAYOUT_SCROLL = 702;
	private final int ID_LAYOUT_0 = 703;



	private LinearLayout layoutMain;

	private LinearLayout layout0;

	private ScrollView scroll;

	/**
	 * Static, so every instance shares it. setDate assigns it each time a dialog is built, and the
	 * listeners and setGroupe methods use it afterwards, so they rely on setDate having run first.
	 */
	private static SharedPreferences preferences;

	Context context;

	/**
	 * Mode values for the two-argument constructor. Only SORTING_CLASS_YDISK is ever compared, so
	 * any other number behaves like SORTING_CLASS_OPENFOLDER.
	 */
	public static int SORTING_CLASS_OPENFOLDER = 1;
	public static int SORTING_CLASS_YDISK = 2;
	private int SORTING_CLASS = SORTING_CLASS_OPENFOLDER;

	public DialogGroupSong(Context c) {
		super(c);
		this.context = c;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);

		// Must be set before setLayoutMain, because setDate reads it to choose the preference key
		// and the rows to show.
		SORTING_CLASS = SORTING_CLASS_OPENFOLDER;

		setLayoutMain();
		setContentView(layout0);
	}

	/**
	 * sortig chooses the mode: passing SORTING_CLASS_YDISK gives the YandexDisk rows and key, and
	 * any other value gives the OpenFolder behaviour.
	 */
	public DialogGroupSong(Context c, int sortig) {
		super(c);
		this.context = c;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);

		SORTING_CLASS = sortig;

		setLayoutMain();
		setContentView(layout0);
	}

	private void setLayoutMain() {
		layout0 = new LinearLayout(context);
		layout0.setId(ID_LAYOUT_0);
		layout0.setOrientation(LinearLayout.VERTICAL);
		layout0.setGravity(Gravity.TOP);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// Nine tenths of Load.DISPLAY_MAIN_WIDTH by integer division, so a width of 720 gives 720
		// - 72 = 648 px; the same width is applied to all three containers.
		params.width = (Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));

		layout0.setMinimumWidth((Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10)));
		layout0.setLayoutParams(params);

		layoutMain = new LinearLayout(context);
		layoutMain.setId(ID_LAYOUT_SCROLL);
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		layoutMain.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		params2.width = (Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));

		layoutMain.setMinimumWidth((Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10)));
		layoutMain.setLayoutParams(params2);

		scroll = new ScrollView(context);
		scroll.setId(ID_SCROLL);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params3.width = (Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
		scroll.setMinimumWidth((Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10)));
		scroll.setLayoutParams(params3);
		// A ScrollView takes only one direct child, so the rows go into layoutMain instead.
		scroll.addView(layoutMain);
		// Creates txtItemTitle and fills layoutMain. It must come before the null check below, or
		// the title and its rule are skipped.
		setDate();

		if (txtItemTitle != null) {
			layout0.addView(txtItemTitle);
			layout0.addView(newSeparatorTitle());
		}

		if (scroll != null) {
			layout0.addView(scroll);
		}
	}

	private void setDate() {


		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The marked row comes from the stored code. prefGroupSong defaults to 6 and
		// prefSortingYDisk to 0, so before any choice is saved the OpenFolder mode marks
		// dateModItem and the YDISK mode marks alfavitItem.
		int groupSong = preferences.getInt("prefGroupSong", 6);
		if(SORTING_CLASS==SORTING_CLASS_YDISK)
			groupSong=preferences.getInt("prefSortingYDisk", 0);


		txtItemTitle = new TextView(context);
		txtItemTitle.setText(context.getString(R.string.menuSortTitle2));
		txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
		txtItemTitle.setTextColor(0xffffffff);
		txtItemTitle.setGravity(Gravity.CENTER);
		txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		txtItemTitle.setPadding(5, 5, 5, 5);
		txtItemTitle.setBackgroundResource(R.drawable.border_for_dialog_title);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txtItemTitle.setLayoutParams(params);

		TextView alfavitItem = newItemMenu(context.getString(R.string.dialogGroupSongAlfavit));
		// Only the row whose code equals groupSong is marked. A stored code outside 0 to 9, or one
		// whose row is not shown in this mode (for example 1 in YDISK mode), leaves no row marked.
		if (groupSong == 0)
			alfavitItem.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
		// Each listener first stores its code and then dismisses. Anything thrown is caught and
		// dropped, so if the write fails, dismiss is skipped and the dialog stays open.
		alfavitItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					setGroupeAlfavit();
					dismiss();
				} catch (Throwable e) {
				}
			}
		});

		TextView artistItem = newItemMenu(context.getString(R.string.dialogGroupSongArtist));
		if (groupSong == 1)
			artistItem.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
		artistItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					setGroupeArtist();
					dismiss();
				} catch (Throwable e) {
				}
			}
		});

		TextView albumItem = newItemMenu(context.getString(R.string.dialogGroupSongAlbum));
		if (groupSong == 2)
			albumItem.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
		albumItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					setGroupeAlbum();
					dismiss();
				} catch (Throwable e) {
				}
			}
		});

		TextView folderItem = newItemMenu(context.getString(R.string.dialogGroupSongFolder));
		if (groupSong == 3)
			folderItem.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
		folderItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					setGroupeFolder();
					dismiss();
				} catch (Throwable e) {
				}
			}
		});

		TextView durationItem = newItemMenu(context.getString(R.string.dialogGroupSongDuration));
		if (groupSong == 4)
			durationItem.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
		durationItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setGroupeDuration();
				dismiss();
			}
		});

		TextView dateAddItem = newItemMenu(context.getString(R.string.dialogGroupSongDateAdd));
		if (groupSong == 5)
			dateAddItem.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
		dateAddItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					setGroupeDateAdd();
					dismiss();
				} catch (Throwable e) {
				}
			}
		});

		TextView dateModItem = newItemMenu(context.getString(R.string.dialogGroupSongDateMod));
		if (groupSong == 6)
			dateModItem.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
		dateModItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					setGroupeDateMod();
					dismiss();
				} catch (Throwable e) {
				}
			}
		});

		TextView dateTrackItem = newItemMenu(context.getString(R.string.dialogGroupSongDateTrack));
		if (groupSong == 7)
			dateTrackItem.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
		dateTrackItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// Codes 7, 8 and 9 are written here inline rather than through a setGroupe
					// method, using the same branch on SORTING_CLASS: the YDISK mode updates
					// YandexDisk and prefSortingYDisk, and otherwise OpenFolder and prefGroupSong
					// are updated.
					if(SORTING_CLASS==SORTING_CLASS_YDISK) {
						YandexDisk.nowSortigSelectDialog = 7;
						// commit writes synchronously, so the new code is stored before dismiss
						// runs and a dialog opened next will read it.
						preferences.edit().putInt("prefSortingYDisk", 7).commit();
					}
					else {
						OpenFolder.nowSortigSelectDialog = 7;
						preferences.edit().putInt("prefGroupSong", 7).commit();// ререшь типа сортировки
					}
					dismiss();
				} catch (Throwable e) {
				}
			}
		});

        TextView dateMirexItem = newItemMenu(context.getString(R.string.dialogGroupSongDateDownload));
        if (groupSong == 8)
            dateMirexItem.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        dateMirexItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    if(SORTING_CLASS==SORTING_CLASS_YDISK) {
                        YandexDisk.nowSortigSelectDialog = 8;
                        preferences.edit().putInt("prefSortingYDisk", 8).commit();
                    }
					else {
                        OpenFolder.nowSortigSelectDialog = 8;
                        preferences.edit().putInt("prefGroupSong", 8).commit();// ререшь типа сортировки
					}
                    dismiss();
                } catch (Throwable e) {
                }
            }
        });


        TextView dateLenghtItem = newItemMenu(context.getString(R.string.dialogGroupSongDateLength));
        if (groupSong == 9)
        dateLenghtItem.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        dateLenghtItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    if(SORTING_CLASS==SORTING_CLASS_YDISK) {
                        YandexDisk.nowSortigSelectDialog = 9;
                        preferences.edit().putInt("prefSortingYDisk", 9).commit();
                    }
					else {
                        OpenFolder.nowSortigSelectDialog = 9;
                        preferences.edit().putInt("prefGroupSong", 9).commit();// ререшь типа сортировки
					}
                    dismiss();
                } catch (Throwable e) {
                }
            }
        });



		// The YDISK mode shows four rows with codes 0, 6, 9 and 8 in that order. The other mode
		// shows nine rows with codes 0 to 7 and then 9, leaving out dateMirexItem.
		if (SORTING_CLASS == SORTING_CLASS_YDISK) {
			layoutMain.addView(alfavitItem);
			layoutMain.addView(newSeparator());
            layoutMain.addView(dateModItem);
            layoutMain.addView(newSeparator());
            layoutMain.addView(dateLenghtItem);
			layoutMain.addView(newSeparator());
			layoutMain.addView(dateMirexItem);
		} else {
			layoutMain.addView(alfavitItem);
			layoutMain.addView(newSeparator());
			layoutMain.addView(artistItem);
			layoutMain.addView(newSeparator());
			layoutMain.addView(albumItem);
			layoutMain.addView(newSeparator());
			layoutMain.addView(folderItem);
			layoutMain.addView(newSeparator());
			layoutMain.addView(durationItem);
			layoutMain.addView(newSeparator());
			layoutMain.addView(dateAddItem);
			layoutMain.addView(newSeparator());
			layoutMain.addView(dateModItem);
			layoutMain.addView(newSeparator());
			layoutMain.addView(dateTrackItem);
			layoutMain.addView(newSeparator());
			layoutMain.addView(dateLenghtItem);
		}
	}

	/**
	 * Same row style as in DialogFonSelectType: black centred text with half of
	 * Load.TEXT_STANDART_PX as the top and bottom margins. Callers may then change the typeface to
	 * bold italic to mark the current choice.
	 */
	private TextView newItemMenu(String title) {
		TextView item = new TextView(context);
		item.setText(title);
		item.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
		item.setTextColor(0xff000000);
		item.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, Load.TEXT_STANDART_PX / 2, 0,
				Load.TEXT_STANDART_PX / 2);
		item.setLayoutParams(params);
		return item;
	}

	/**
	 * Each gap gets a new 3 px view, because one view cannot sit in two places in the tree.
	 */
	private LinearLayout newSeparator() {
		LinearLayout item = new LinearLayout(context);
		item.setBackgroundResource(R.drawable.border_for_spector);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 3);
		params.height = 3;
		item.setLayoutParams(params);
		return item;
	}

	/**
	 * A flat grey 3 px rule, placed only under the title.
	 */
	private LinearLayout newSeparatorTitle() {
		LinearLayout item = new LinearLayout(context);
		item.setBackgroundColor(0xff444444);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 3);
		params.height = 3;
		item.setLayoutParams(params);
		return item;
	}

	/**
	 * Уcтанавливаем значение группировки по алфавиту
	 */
	private void setGroupeAlfavit() {
		// Writes the same code to the static field and to the current mode's preference key, so
		// the in-memory choice and the stored one agree; the next dialog in that mode reads the
		// key back to mark this row.
		if(SORTING_CLASS==SORTING_CLASS_YDISK) {
			YandexDisk.nowSortigSelectDialog = 0;
			preferences.edit().putInt("prefSortingYDisk", 0).commit();
		}
		else {
			OpenFolder.nowSortigSelectDialog = 0;
			preferences.edit().putInt("prefGroupSong", 0).commit();// ререшь типа сортировки
		}
		}

	/**
	 * Уcтанавливаем значение группировки по имени исполнителя
	 */
	private void setGroupeArtist() {
		if(SORTING_CLASS==SORTING_CLASS_YDISK) {
			YandexDisk.nowSortigSelectDialog = 1;
			preferences.edit().putInt("prefSortingYDisk", 1).commit();
		}
		else {
			OpenFolder.nowSortigSelectDialog = 1;
			preferences.edit().putInt("prefGroupSong", 1).commit();// ререшь типа сортировки
		}
	}

	/**
	 * Уcтанавливаем значение группировки по имени альбома
	 */
	private void setGroupeAlbum() {
		// As in the other setters, the branch is chosen by SORTING_CLASS at click time, and each
		// mode keeps its own stored code, so a choice in one mode leaves the other mode's key
		// untouched.
		if(SORTING_CLASS==SORTING_CLASS_YDISK) {
			YandexDisk.nowSortigSelectDialog = 2;
			preferences.edit().putInt("prefSortingYDisk", 2).commit();
		}
		else {
			OpenFolder.nowSortigSelectDialog = 2;
			preferences.edit().putInt("prefGroupSong", 2).commit();// ререшь типа сортировки
		}
	}

	/**
	 * Уcтанавливаем значение группировки для папки
	 */
	private void setGroupeFolder() {
		if(SORTING_CLASS==SORTING_CLASS_YDISK) {
			YandexDisk.nowSortigSelectDialog = 3;
			preferences.edit().putInt("prefSortingYDisk", 3).commit();
		}
		else {
			OpenFolder.nowSortigSelectDialog = 3;
			preferences.edit().putInt("prefGroupSong", 3).commit();// ререшь типа сортировки
		}
	}

	/**
	 * Уcтанавливаем значение группировки для продолжительности трека
	 */
	private void setGroupeDuration() {
		if(SORTING_CLASS==SORTING_CLASS_YDISK) {
			YandexDisk.nowSortigSelectDialog = 4;
			preferences.edit().putInt("prefSortingYDisk", 4).commit();
		}
		else {
			OpenFolder.nowSortigSelectDialog = 4;
			preferences.edit().putInt("prefGroupSong", 4).commit();// ререшь типа сортировки
		}
	}

	/**
	 * Уcтанавливаем значение группировки для даты добавления
	 */
	private void setGroupeDateAdd() {
		if(SORTING_CLASS==SORTING_CLASS_YDISK) {
			YandexDisk.nowSortigSelectDialog = 5;
			preferences.edit().putInt("prefSortingYDisk", 5).commit();
		}
        else {
            OpenFolder.nowSortigSelectDialog = 5;
            preferences.edit().putInt("prefGroupSong", 5).commit();// ререшь типа сортировки
        }

	}

	/**
	 * Уcтанавливаем значение группировки для даты изменения
	 */
	private void setGroupeDateMod() {
		// Code 6 is also the default that setDate reads for prefGroupSong, so choosing this row in
		// OpenFolder mode stores the same value a missing key already reports.
		if(SORTING_CLASS==SORTING_CLASS_YDISK) {
			YandexDisk.nowSortigSelectDialog = 6;
			preferences.edit().putInt("prefSortingYDisk", 6).commit();
		}
		else {
			OpenFolder.nowSortigSelectDialog = 6;
			preferences.edit().putInt("prefGroupSong", 6).commit();// ререшь типа сортировки
		}
	}
}
