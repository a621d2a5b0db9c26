/*
 * Builds a menu dialog entirely in code that lets the user schedule or cancel a power-off alarm
 * (at a clock time or after a delay), clear cached memory, or stop all players and services and
 * end the process. The constructor builds the view tree once: a title, a separator and a scroll
 * view holding the menu items, whose labels depend on whether Load.alarmTime or Load.alarmTimer is
 * non-null at that moment. A "set" item hides this dialog and opens a 24-hour TimePickerDialog.
 * Its listener stores the chosen hour and minute in static fields on Load, then calls the matching
 * job method, which schedules the alarm and dismisses this dialog. Both alarms use the same
 * broadcast PendingIntent, so scheduling one cancels the other.
 */
package com.cysavik.player;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;
import com.cysavik.player.service.ServiceReceiver;

import java.util.Date;

public class DialogPower extends Dialog {

	Context context;

	/**
	 * Fixed view IDs for the scroll view, the scrolled item layout and the root layout.
	 */
	private final int ID_SCROLL = 701;
	private final int ID_LAYOUT_SCROLL = 702;
	private final int ID_LAYOUT_0 = 703;

	// Main Layout
	private LinearLayout layoutMain;
	/**
	 * Root passed to setContentView; it holds the title, its separator and the scroll view in that
	 * order.
	 */
	private LinearLayout layout0;
	private ScrollView scroll;

	// Title
	private TextView txtItemTitle;

	/**
	 * Treats the picked hour and minute as a delay, not a clock time. The fields must be written
	 * before setPowerTimerJob runs, because that method reads them from Load.
	 */
	private TimePickerDialog.OnTimeSetListener listenerPowerTimer = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Load.POWER_TIMER_HOUR = hourOfDay;
			Load.POWER_TIMER_MINUTE = minute;
			setPowerTimerJob();
		}
	};

	/**
	 * Treats the picked hour and minute as a clock time; setPowerTimeJob reads these Load fields.
	 */
	private TimePickerDialog.OnTimeSetListener listenerPowerTime = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Load.POWER_TIME_HOUR = hourOfDay;
			Load.POWER_TIME_MINUTE = minute;
			setPowerTimeJob();
		}
	};

	public DialogPower(Context c) {
		super(c);
		context = c;

		// Android requires window features to be requested before content is set, so this must
		// precede setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawableResource(
				R.drawable.border_for_dialog);

		setLayoutMain();

		this.setContentView(layout0);

	}

	private void setLayoutMain() {
		layout0 = new LinearLayout(context);
		layout0.setId(ID_LAYOUT_0);
		layout0.setOrientation(LinearLayout.VERTICAL);
		layout0.setGravity(Gravity.TOP);
		LinearLayout.LayoutParams paramsLLMain = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Uses 90% of the display width with integer division, e.g. 1080 px gives 1080 - 108 = 972
		// px.
		paramsLLMain.width = Load.DISPLAY_MAIN_WIDTH
				- (Load.DISPLAY_MAIN_WIDTH / 10);
		layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH
				- (Load.DISPLAY_MAIN_WIDTH / 10));
		layout0.setLayoutParams(paramsLLMain);

		layoutMain = new LinearLayout(context);
		layoutMain.setId(ID_LAYOUT_SCROLL);
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		layoutMain.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams paramsMain = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		paramsMain.width = Load.DISPLAY_MAIN_WIDTH
				- (Load.DISPLAY_MAIN_WIDTH / 10);
		layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH
				- (Load.DISPLAY_MAIN_WIDTH / 10));
		layoutMain.setLayoutParams(paramsMain);

		scroll = new ScrollView(context);
		scroll.setId(ID_SCROLL);
		LinearLayout.LayoutParams scroll_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		scroll_param.width = Load.DISPLAY_MAIN_WIDTH
				- (Load.DISPLAY_MAIN_WIDTH / 10);
		scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH
				- (Load.DISPLAY_MAIN_WIDTH / 10));
		scroll.setLayoutParams(scroll_param);
		scroll.addView(layoutMain);

		// Fills layoutMain, so it must run after layoutMain is created. It also creates
		// txtItemTitle, which is why the null check below passes.
		setDate();

		if (txtItemTitle != null) {
			layout0.addView(txtItemTitle);
			layout0.addView(newSeparatorTitle());
		}
		if (scroll != null) {
			layout0.addView(scroll);
		}
	}

	/**
	 * Each menu label is chosen once here. A dialog left open keeps the labels that matched the
	 * alarm state when it was constructed.
	 */
	private void setDate() {
		txtItemTitle = new TextView(context);
		txtItemTitle.setText(context.getString(R.string.contextMenuPowerTitle));
		txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Load.TEXT_STANDART_UP_PX);
		txtItemTitle.setTextColor(Color.WHITE);
		txtItemTitle.setGravity(Gravity.CENTER);
		txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		txtItemTitle.setPadding(5, 5, 5, 5);
		txtItemTitle.setBackgroundResource(R.drawable.border_for_dialog_title);
		LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txtItemTitle.setLayoutParams(paramsTitle);

		// Power time
		if (Load.alarmTime != null) {
			// A non-null Load.alarmTime means a clock-time alarm is pending, so only its cancel
			// item is offered.
			TextView txtPowerTimeCancel = newItemMenu(context
					.getString(R.string.contextMenuPowerTimeCancel));
			layoutMain.addView(txtPowerTimeCancel);
			txtPowerTimeCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						cancelPowerTimeJob();
					} catch (Exception | Error e) {
					}
				}
			});
		} else {
			TextView txtPowerTime = newItemMenu(context
					.getString(R.string.contextMenuPowerTimeSet));
			layoutMain.addView(txtPowerTime);
			txtPowerTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						setPowerTime();
					} catch (Exception | Error e) {
					}
				}
			});
		}

		// Power timer
		if (Load.alarmTimer != null) {
			// Same choice for the delay timer, based on Load.alarmTimer.
			TextView txtTimerCancel = newItemMenu(context
					.getString(R.string.contextMenuPowerTimerCancel));
			layoutMain.addView(txtTimerCancel);
			txtTimerCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						cancelPowerTimerJob();
					} catch (Exception | Error e) {
					}
				}
			});
		} else {
			TextView txtTimer = newItemMenu(context
					.getString(R.string.contextMenuPowerTimerSet));
			layoutMain.addView(txtTimer);
			txtTimer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						setPowerTimer();
					} catch (Exception | Error e) {
					}
				}
			});
		}

		// Clear
		TextView txtClear = newItemMenu(context
				.getString(R.string.dialogPowerClearMemory));
		layoutMain.addView(txtClear);
		txtClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					clearMemory();
					// Dismisses only after clearMemory returns; if it throws, the dialog stays
					// open.
					dismiss();
				} catch (Exception | Error e) {
				}
			}
		});

		// Full Exit
		TextView txtExit = newItemMenu(context
				.getString(R.string.dialogPowerFullExit));
		txtExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					fullExit();
				} catch (Throwable e) {
				}
			}
		});
		layoutMain.addView(txtExit);
	}

	/**
	 * Vertical margins are half the standard text size on each side, e.g. 30 px text gives 15 px
	 * above and 15 px below.
	 */
	private TextView newItemMenu(String text) {
		TextView textItem = new TextView(context);
		textItem.setText(text);
		textItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Load.TEXT_STANDART_UP_PX);
		textItem.setTextColor(Color.BLACK);
		textItem.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, Load.TEXT_STANDART_PX / 2, 0,
				Load.TEXT_STANDART_PX / 2);
		textItem.setLayoutParams(params);

		return textItem;
	}

	@SuppressLint("DrawAllocation")
	@SuppressWarnings("unused")
	private LinearLayout newSeparator() {
		LinearLayout separator = new LinearLayout(context);
		separator.setBackgroundResource(R.drawable.border_for_spector);
		int height = 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height);
		params.height = height;
		separator.setLayoutParams(params);

		return separator;
	}

	/**
	 * Builds a 3-pixel dark gray bar placed under the title.
	 */
	private LinearLayout newSeparatorTitle() {
		LinearLayout separator = new LinearLayout(context);
		separator.setBackgroundColor(Color.DKGRAY);
		int height = 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height);
		params.height = height;
		separator.setLayoutParams(params);

		return separator;
	}

	private void clearMemory() {
		Load.clearMemorySystem();
		try {
			// A failed equalizer reset is ignored, so the memory clear still counts and the caller
			// goes on to dismiss.
			LoadEqualizer.newResetEqualizer(context, false);
		} catch (Exception e) {
		}
	}

	/**
	 * Stops the four media players first, then removes the notification and screen-lock receiver,
	 * then stops the services. Each service stop has its own try, so one failure does not block
	 * the rest. The process exits last.
	 */
	private void fullExit() {
		try {
			if (ServiceMainPlayer.mediaPlayer != null) {
				ServiceMainPlayer.mediaPlayer.stop();
			}
			if (ServiceFolderPlayer.mediaPlayerFolder != null) {
				ServiceFolderPlayer.mediaPlayerFolder.stop();
			}
			if (Radio.radioPlayer != null) {
				Radio.radioPlayer.stop();
			}
			if (Cloud.cloudMediaPlayer != null) {
				Cloud.cloudMediaPlayer.stop();
			}
		} catch (Exception | Error e) {
		}

		try {
			// Shares one try with the screen-lock unregister, so if cancelling the notification
			// throws, the unregister is skipped.
			Load.cancelNotificationUnRow(context, ServiceMainPlayer.iService,
					true);

			ServiceReceiver.unregisterScreenLock();
		} catch (Exception | Error e) {
		}

		try {
			context.stopService(new Intent(context, ServiceReceiver.class));
		} catch (Exception | Error e) {
		}
		try {
			context.stopService(new Intent(context, ServiceWidget.class));
		} catch (Exception | Error e) {
		}
		try {
			context.stopService(new Intent(context, ServiceMainPlayer.class));
		} catch (Exception | Error e) {
		}
		try {
			context.stopService(new Intent(context, ServiceFolderPlayer.class));
		} catch (Exception | Error e) {
		}
		try {
			context.stopService(new Intent(context, ServiceYndexDisk.class));
		} catch (Exception | Error e) {
		}

		try {
			// Must stay the final step, since nothing after it would run once the process ends.
			System.exit(0);
		} catch (Throwable e) {
		}
	}

	private void setPowerTimer() {
		try {
			// Hides rather than dismisses, so this dialog can still be dismissed later by the job
			// method or the picker's cancel listener.
			hide();

			// Starts at 0:00 because the value is a duration.
			TimePickerDialog timePicker = new TimePickerDialog(context,
					listenerPowerTimer, 0, 0, true);
			timePicker.setTitle(context
					.getString(R.string.contextMenuPowerTimerSet));
			timePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					DialogPower.this.dismiss();
				}
			});
			timePicker.show();
		} catch (Exception e) {
		}
	}

	private void setPowerTimerJob() {
		try {
			// Example: 1 h 30 min gives 90 minutes, scheduled 90 * 60 * 1000 = 5,400,000 ms from
			// now.
			int minuteAll = Load.POWER_TIMER_HOUR * 60
					+ Load.POWER_TIMER_MINUTE;

			// A delay of 0:00 schedules nothing, but the dialog is still dismissed.
			if (minuteAll > 0) {
				if (Load.alarmTimer != null) {
					cancelPowerTimerJob();
				}

				// Power-off alarm
				Intent intentAlarm = new Intent(context,
						ReceiverAlarmPowerTimer.class);
				// Built from the same receiver class and request code 0 in all four job methods.
				// Because of that, a freshly built PendingIntent matches an alarm set elsewhere,
				// and AlarmManager.cancel removes it.
				PendingIntent pIntentAlarm = PendingIntent.getBroadcast(
						context, 0, intentAlarm, Intent.FLAG_ACTIVITY_NEW_TASK);

				// Cancel the power time alarm first; it shares the same intent
				if (Load.alarmTime != null) {
					Load.alarmTime.cancel(pIntentAlarm);
					Load.alarmTime = null;
				}

				Load.alarmTimer = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				// RTC_WAKEUP counts from the wall clock and wakes the device when the alarm fires.
				Load.alarmTimer.set(AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis() + minuteAll * 60 * 1000,
						pIntentAlarm);

				Load.toastShow(
						context,
						context.getString(R.string.contextMenuPowerTimerToast)
								+ " " + String.valueOf(minuteAll) + " "
								+ context.getString(R.string.contextMenuPowerTimerToast2),
						Toast.LENGTH_LONG);
			}
			dismiss();
		} catch (Exception | VerifyError e) {
			// On failure, the dialog is dismissed and the exception text is shown as a toast.
			dismiss();
			Load.toastShow(context, String.valueOf(e), Toast.LENGTH_LONG);
		}
	}

	/**
	 * Cancels the delay alarm, clears its reference so the next dialog offers "set" again, and
	 * dismisses.
	 */
	private void cancelPowerTimerJob() {
		try {
			Intent intentAlarm = new Intent(context,
					ReceiverAlarmPowerTimer.class);
			PendingIntent pIntentAlarm = PendingIntent.getBroadcast(context, 0,
					intentAlarm, Intent.FLAG_ACTIVITY_NEW_TASK);

			if (Load.alarmTimer != null) {
				Load.alarmTimer.cancel(pIntentAlarm);
				Load.alarmTimer = null;
			}
			dismiss();
		} catch (Exception | VerifyError e) {
		}
	}

	/**
	 * Pre-fills the picker with the current hour and minute.
	 */
	private void setPowerTime() {
		hide();

		Date date = new Date(System.currentTimeMillis());

		TimePickerDialog timePicker = new TimePickerDialog(context,
				listenerPowerTime, date.getHours(), date.getMinutes(), true);
		timePicker.setTitle(context
				.getString(R.string.contextMenuPowerTimeSet));
		timePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				DialogPower.this.dismiss();
			}
		});
		timePicker.show();
	}

	private void setPowerTimeJob() {
		try {
			int minuteAll = Load.POWER_TIME_HOUR * 60 + Load.POWER_TIME_MINUTE;

			Date date = new Date(System.currentTimeMillis());
			int minuteNow = date.getHours() * 60 + date.getMinutes();
			// Subtracting the seconds already elapsed makes the alarm fire at the start of the
			// target minute. Example: at 22:15:40 with a 23:00 target, minuteNow is 1335 and
			// minuteAll is 1380. That gives 45 min = 2,700,000 ms, minus 40,000 ms = 2,660,000 ms,
			// which lands at 23:00:00.
			int mSeconds = date.getSeconds() * 1000;

			// Picking the current minute schedules nothing and only dismisses the dialog.
			if (minuteAll != minuteNow) {
				if (Load.alarmTime != null) {
					cancelPowerTimeJob();
				}

				// Power-off alarm
				Intent intentAlarm = new Intent(context,
						ReceiverAlarmPowerTimer.class);
				PendingIntent pIntentAlarm = PendingIntent.getBroadcast(
						context, 0, intentAlarm, Intent.FLAG_ACTIVITY_NEW_TASK);

				// Cancel the power timer alarm first; it shares the same intent
				if (Load.alarmTimer != null) {
					Load.alarmTimer.cancel(pIntentAlarm);
					Load.alarmTimer = null;
				}

				Load.alarmTime = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				// An earlier time of day rolls over to tomorrow in the else branch. Example: at
				// 23:30 (1410) with a 0:15 target (15), the delay is (1440 - 1410) + 15 = 45
				// minutes.
				if (minuteAll > minuteNow) {
					Load.alarmTime.set(AlarmManager.RTC_WAKEUP,
							System.currentTimeMillis()
									+ (minuteAll - minuteNow) * 60 * 1000
									- mSeconds, pIntentAlarm);

					// The toast shows the minutes remaining and the target time. Only the minute
					// is zero-padded, e.g. 45 minutes to 7:05.
					Load.toastShow(
							context,
							context.getString(R.string.contextMenuPowerTimerToast)
									+ " "
									+ String.valueOf(minuteAll - minuteNow)
									+ " "
									+ context
											.getString(R.string.contextMenuPowerTimerToast2)
									+ " ("
									+ String.valueOf(Load.POWER_TIME_HOUR)
									+ ":"
									+ String.format("%02d", Load.POWER_TIME_MINUTE)
									+ ")", Toast.LENGTH_LONG);
				} else {
					// Target time is tomorrow
					Load.alarmTime.set(AlarmManager.RTC_WAKEUP,
							System.currentTimeMillis()
									+ ((60 * 24 - minuteNow) + minuteAll) * 60
									* 1000 - mSeconds, pIntentAlarm);

					Load.toastShow(
							context,
							context.getString(R.string.contextMenuPowerTimerToast)
									+ " "
									+ String.valueOf((60 * 24 - minuteNow) + minuteAll)
									+ " "
									+ context
											.getString(R.string.contextMenuPowerTimerToast2)
									+ " ("
									+ String.valueOf(Load.POWER_TIME_HOUR)
									+ ":"
									+ String.format("%02d", Load.POWER_TIME_MINUTE)
									+ ")", Toast.LENGTH_LONG);
				}
			}
			dismiss();
		} catch (Exception | VerifyError e) {
			dismiss();
			Load.toastShow(context, String.valueOf(e), Toast.LENGTH_LONG);
		}
	}

	/**
	 * Cancels the clock-time alarm, clears Load.alarmTime so the next dialog offers "set" again,
	 * and dismisses.
	 */
	private void cancelPowerTimeJob() {
		try {
			Intent intentAlarm = new Intent(context,
					ReceiverAlarmPowerTimer.class);
			PendingIntent pIntentAlarm = PendingIntent.getBroadcast(context, 0,
					intentAlarm, Intent.FLAG_ACTIVITY_NEW_TASK);

			if (Load.alarmTime != null) {
				Load.alarmTime.cancel(pIntentAlarm);
				Load.alarmTime = null;
			}
			dismiss();
		} catch (Exception | VerifyError e) {
		}
	}
}
