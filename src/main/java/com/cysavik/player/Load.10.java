package com.cysavik.player;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Holds the player's shared state and helpers as statics: settings mirrored from preferences,
 * repeat and shuffle codes, and the one notification view and notification that every update
 * method edits in place.
 */
public class Load extends Activity {
	
	// Настройки сохранения
	public static SharedPreferences preferences;
	
	public static NotificationManager nm;
	public static Notification notificationMain;
	public static RemoteViews notificationView;
	
	// Продолжительность трека
	public static int mediaPlayerDuration = -1;
	
	// Локальные переменные
	public static int CODE_REPEATE = 1;
	public static int CODE_REPEATE_OFF = 0;
	public static int CODE_REPEATE_ON = 1;
	public static int CODE_REPEATE_ONE = 2;
	/**
	 * Only matters while CODE_REPEATE equals CODE_REPEATE_ON. 1 means repeat the whole list in a
	 * circle and 0 means plain repeat. setRepeate resets it to 0 on every other move.
	 */
	public static int CODE_REPEATE_CIRCLE = 0;
	public static int CODE_SHUFFLE = 1;
	public static int CODE_SHUFFLE_OFF = 0;
	public static int CODE_SHUFFLE_ON = 1;
	public static int CODE_SHUFFLE_BACK = 2;
	public static String ACTION_WIDGET_PLAY = "ACTION_WIDGET_PLAY";
	public static String ACTION_WIDGET_BACK = "ACTION_WIDGET_BACK";
	public static String ACTION_WIDGET_NEXT = "ACTION_WIDGET_NEXT";
	public static String ACTION_WIDGET_CLOSE = "ACTION_WIDGET_CLOSE";
	/**
	 * Every post and startForeground call uses this one ID, so each update replaces the same
	 * notification rather than adding a new one.
	 */
	public static int NOTIFICATION_ID_PLAYER = 1;
	
	
	
	// Локальные и глобальные настройки
	public static int prefVibrationLevel = 30;
	public static boolean prefVibration = true;
	public static boolean prefNotificationOnOff = true;
	public static boolean prefNotificationColor = false;
	
	// Версия SDK устройства
	public static int SDK_INT = 9;
	
	// Счётчик обновлений уведомления до пересоздания
	public static int NOTIFICATION_INT = 0;
	
	
	
	////////////////////////////////////////////////
	// Удалить старое уведомление
	////////////////////////////////////////////////
	public static void cancelNotificationUnRow(Context context, Service service, boolean isClose) {
		// Removes the player notification and takes the given service, or both player services
		// when none is given, out of the foreground. Each step catches its own failures, so a
		// missing context or a stopped service does not stop the rest.
		setLog("PlayerDreams::Load", "cancelNotificationUnRow");
		
		// Завершить переменные
		NOTIFICATION_ID_PLAYER = 1;
		
		// Удалить все сообщения
		try {
			if (context != null) {
				nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// cancelAll removes every notification this app has posted, not only the player
				// one.
				nm.cancelAll();
				// Cleared so the next update fetches the manager again from whatever context it is
				// given.
				nm = null;
			}// if context
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// Завершить уведомления
		try {
			// ServiceMainPlayer
			if (service == null) {
				// With no service given, neither player service can be told apart, so both static
				// instances are taken out of the foreground.
				if (ServiceMainPlayer.iService != null) {
					try {
						ServiceMainPlayer.iService.stopForeground(true);
					} catch (Exception e) {
						e.printStackTrace();
					}// try
				}// if
				
				// ServiceFolderPlayer
				if (ServiceFolderPlayer.iService != null) {
					try {
						ServiceFolderPlayer.iService.stopForeground(true);
					} catch (Exception e) {
						e.printStackTrace();
					}// try
				}// if
			}// if
			
			// ВАЖНОЕ УКАЗАНИЕ СНЯТЬ НОТИФИКАЦИЮ
			if (service != null) {
				// stopForeground(true) also removes the notification that this service posted
				// through startForeground.
				service.stopForeground(true);
			}// if service
			
			// Завершить циклы
			count_updateNotificationProfOfMain = 0;

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
	
	////////////////////////////////////////////////
	// Создание вида уведомления
	////////////////////////////////////////////////
	private static RemoteViews createNotificationProfUnRow(Context context, String titleTag, String titleFile) {
		// Builds a new RemoteViews with the four button intents and the two title lines. Returns
		// null if any of that fails, and callers treat a null view as "no notification".
		setLog("PlayerDreams::Load", "createNotificationProfUnRow");
		
		int notification41Check = R.layout.notification41;
		
		// Вид уведомления
		RemoteViews remoteViews;
		
		try {
			if (!prefNotificationColor) {
				// The flag picks the layout: false gives the dark layout and true keeps
				// notification41. colorNotificationProfUnRow and the button icons follow the same
				// flag.
				notification41Check = R.layout.notification41_dark;
			}// if !prefNotificationColor
			
			// Выбор разметки уведомления
			remoteViews = new RemoteViews(context.getPackageName(), notification41Check);

			// Интент для операций
			PendingIntent pendingIntentClose;
			PendingIntent pendingIntentBack;
			PendingIntent pendingIntentNext;
			PendingIntent pendingIntentPlay;
			
			// Закрыть
			Intent widgetIntentClose = new Intent(context, ReceiverNotification.class);
			widgetIntentClose.setAction(ACTION_WIDGET_CLOSE);
			// All four broadcasts use request code 0, but each intent has its own action. Intents
			// that differ in action count as different PendingIntents, so the buttons do not
			// overwrite each other.
			pendingIntentClose = PendingIntent.getBroadcast(context, 0, widgetIntentClose, 0);
			remoteViews.setOnClickPendingIntent(R.id.widgetButtClose, pendingIntentClose);

			// Назад
			Intent widgetIntentBack = new Intent(context, ReceiverNotification.class);
			widgetIntentBack.setAction(ACTION_WIDGET_BACK);
			pendingIntentBack = PendingIntent.getBroadcast(context, 0, widgetIntentBack, 0);
			remoteViews.setOnClickPendingIntent(R.id.widgetButtBack, pendingIntentBack);

			// Воспроизведение / пауза
			Intent widgetIntentPlay = new Intent(context, ReceiverNotification.class);
			widgetIntentPlay.setAction(ACTION_WIDGET_PLAY);
			pendingIntentPlay = PendingIntent.getBroadcast(context, 0, widgetIntentPlay, 0);
			remoteViews.setOnClickPendingIntent(R.id.widgetButtPause, pendingIntentPlay);

			// Далее
			Intent widgetIntentNext = new Intent(context, ReceiverNotification.class);
			widgetIntentNext.setAction(ACTION_WIDGET_NEXT);
			pendingIntentNext = PendingIntent.getBroadcast(context, 0, widgetIntentNext, 0);
			remoteViews.setOnClickPendingIntent(R.id.widgetButtNext, pendingIntentNext);
			
			// Установить значение
			remoteViews.setTextViewText(R.id.notificationText, titleTag);
			remoteViews.setTextViewText(R.id.notificationTextFile, titleFile);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}// try
		
		// Установить продолжительность трека
		try {
			// While the folder player is playing, the total time comes from its duration, which is
			// converted from milliseconds to seconds. Otherwise it comes from
			// getCurrentPositionTimeAll. A failure here leaves the total time text unset and still
			// returns the view.
			if (ServiceFolderPlayer.isPlay()) {
				remoteViews.setTextViewText(R.id.notificationTimeAll, getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getDuration() / 1000));
			} else {
				remoteViews.setTextViewText(R.id.notificationTimeAll, getCurrentPositionTimeAll());
			}// if1
		} catch (Throwable e) {
			// Не критическая ошибка
		}// try

		return remoteViews;
	}

	
	////////////////////////////////////////////////
	// Обновление цветового решения плеера
	////////////////////////////////////////////////
	public static void colorNotificationProfUnRow(Context context) {
		setLog("PlayerDreams::Load", "colorNotificationProfUnRow");
		
		// Does nothing while notifications are off or before both the view and the notification
		// exist. A true flag gives light text and false gives dark text.
		if (prefNotificationOnOff) {
			if (notificationView != null && notificationMain != null) {
				if (prefNotificationColor) {
					notificationView.setTextColor(R.id.notificationText, Color.rgb(230, 230, 230));
					notificationView.setTextColor(R.id.notificationTextFile, Color.rgb(210, 210, 210));
					notificationView.setTextColor(R.id.notificationTimeAgo, Color.rgb(230, 230, 230));
					notificationView.setTextColor(R.id.notificationTimeAll, Color.rgb(230, 230, 230));
				} else {
					notificationView.setTextColor(R.id.notificationText, Color.rgb(33, 33, 33));
					notificationView.setTextColor(R.id.notificationTextFile, Color.rgb(55, 55, 55));
					notificationView.setTextColor(R.id.notificationTimeAgo, Color.rgb(33, 33, 33));
					notificationView.setTextColor(R.id.notificationTimeAll, Color.rgb(33, 33, 33));
				}// if prefNotificationColor
			}// if notificationView
		}// if prefNotificationOnOff

	}
	
	
	////////////////////////////////////////////////
	// Вызов обновления плеера
	////////////////////////////////////////////////
	public static void updateNotificationProfUnRow(Context context, String titleTag, String titleFile) {
		// Only rebuilds and recolours notificationView. Nothing is posted until
		// updateNotificationProfViewUnRow or another caller of updateNotificationUnRowUPDATE runs.
		setLog("PlayerDreams::Load", "updateNotificationProfUnRow");
		
		// Подготовить тексты
		notificationView = createNotificationProfUnRow(context, titleTag, titleFile);
		
		// Установить цвет
		colorNotificationProfUnRow(context);
	}
	
	
	////////////////////////////////////////////////
	// Обновление плеера для конкретного ролика
	////////////////////////////////////////////////
	public static void updateNotificationProfViewUnRow(Context context, String cache, Bitmap bitmap, Service service) {
		// Wraps the current notificationView in a new Notification, sets the album image and posts
		// it. Skipped entirely while notificationView is null.
		setLog("PlayerDreams::Load", "updateNotificationProfViewUnRow");
		
		try {
			// Создать уведомление
			if (notificationView != null) {

				// Создать уведомление
				notificationMain = new Notification(R.drawable.notification_icon_play, null, System.currentTimeMillis());
				
				// Для новых версий через Builder с каналом
				if (SDK_INT >= 26) {
					// On API 26 and up the notification must carry a channel ID. This ID has to
					// match the channel created in updateNotificationUnRowUPDATE.
					notificationMain = new Notification.Builder(context)
						      .setContentTitle("Player Dreams")
						      .setSmallIcon(R.drawable.notification_icon_play)
						      .setChannelId("com.cysavik.player")
						      .build();
				}// if

				// Тип View
				notificationMain.contentView = notificationView;
				
				// Указать флаг нотификации
				notificationMain.flags = Notification.FLAG_FOREGROUND_SERVICE |
						Notification.FLAG_NO_CLEAR |
						Notification.FLAG_ONLY_ALERT_ONCE |
						Notification.FLAG_ONGOING_EVENT;

				////////////////////////////////////////////////
				// Обработчик нажатий
				////////////////////////////////////////////////
				Intent notificationIntent = new Intent(context, NotificationOpenPlayer.class);
				// Tapping the notification body opens NotificationOpenPlayer.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
				notificationMain.contentIntent = contentIntent;
				
				// The image source is chosen in this order: a cache path, then a bitmap, then the
				// default drawable. Each image helper posts the notification itself, and the
				// update below posts it again after recolouring.
				if (cache != null && cache.length() > 0) {
					// Обновить изображение из кэша
					updateNotificationProfImgAlbumCacheUnRow(context, cache, service);
				} else if (bitmap != null) {
					// Обновить изображение из картинки
					updateNotificationProfImgAlbumBmpUnRow(context, bitmap, service);
				} else {
					// Обновить изображение null
					updateNotificationProfImgAlbumNullUnRow(context, service);
				}// if
				
				// Установить цвет
				colorNotificationProfUnRow(context);
				
				// Общее обновление
				updateNotificationUnRowUPDATE(context, service);
				
			}// if notificationView

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
	
	////////////////////////////////////////////////
	// Обновление плеера для конкретного ролика Из Кэша
	////////////////////////////////////////////////
	public static void updateNotificationProfImgAlbumCacheUnRow(Context context, String cache, Service service) {
		// Loads the album art from a file path. A missing file, a decode failure or running out of
		// memory all fall back to the default image, so some image is always set.
		setLog("PlayerDreams::Load", "updateNotificationProfImgAlbumCacheUnRow");
		
		// Проверка на отображение
		if (prefNotificationOnOff) {
			if (notificationView != null && notificationMain != null) {
			
				// Заливаем изображение из кэша
				try {
					File fileCache = new File(cache);
					if (fileCache.exists()) {
						
						// Обновление
						try {
							
							// Уменьшить картинку из кэша
							InputStream fis = new FileInputStream(fileCache);
							Bitmap bmpThumb1 = BitmapFactory.decodeStream(fis);
							// If decodeStream returns null, createScaledBitmap throws, and the
							// catch below swaps in the default image. The image is scaled to a
							// fixed 70 by 70 pixels.
							notificationView.setImageViewBitmap(R.id.notificationImgAlbum, Bitmap.createScaledBitmap(bmpThumb1, 70, 70, true));
							
						} catch (Exception e) {
							
							// Заливаем изображение из ресурсов
							updateNotificationProfImgAlbumNullUnRow(context, service);
						} catch (OutOfMemoryError e) {
							
							// Заливаем изображение из ресурсов
							updateNotificationProfImgAlbumNullUnRow(context, service);
						}// try
						
					} else {
						// Заливаем изображение из ресурсов
						updateNotificationProfImgAlbumNullUnRow(context, service);
					}// if
				} catch (Throwable e) {
					
					// Заливаем изображение из ресурсов
					updateNotificationProfImgAlbumNullUnRow(context, service);
				}// try

				// Общее обновление
				updateNotificationUnRowUPDATE(context, service);
				
			}// if notificationView
		}// if prefNotificationOnOff
		
	}
	
	
	////////////////////////////////////////////////
	// Обновление плеера для конкретного ролика
	////////////////////////////////////////////////
	public static void updateNotificationProfImgAlbumBmpUnRow(Context context, Bitmap bitmap, Service service) {
		setLog("PlayerDreams::Load", "updateNotificationProfImgAlbumBmpUnRow");
		
		// Проверка на отображение
		if (prefNotificationOnOff) {
			if (notificationView != null && notificationMain != null) {
				
				// Обновление
				notificationView.setImageViewBitmap(R.id.notificationImgAlbum, bitmap);

				// Общее обновление
				updateNotificationUnRowUPDATE(context, service);
				
			}// if notificationView
		}// if prefNotificationOnOff
		
	}
	
	
	////////////////////////////////////////////////
	// Обновление плеера стандартным изображением
	////////////////////////////////////////////////
	public static void updateNotificationProfImgAlbumNullUnRow(Context context, Service service) {
		setLog("PlayerDreams::Load", "updateNotificationProfImgAlbumNullUnRow");
		
		// Проверка на отображение
		if (prefNotificationOnOff) {
			
			if (notificationView != null && notificationMain != null) {
				
				// Обновление
				notificationView.setImageViewResource(R.id.notificationImgAlbum, R.drawable.no_album_no_fon_dark_small);
				
				// Общее обновление
				updateNotificationUnRowUPDATE(context, service);
			}// if notificationView
			
		}// if prefNotificationOnOff
		
	}
	
	
	////////////////////////////////////////////////
	// Обновление плеера ProgressBar
	////////////////////////////////////////////////
	public static void updateNotificationProgressUnRow(Context context, int progressInt, String timeString, Service service) {
		// Runs on every progress tick. progressInt is on a 0 to 1000 scale, and timeString is the
		// elapsed-time text.
		setLogAll("PlayerDreams::Load", "updateNotificationProgressUnRow");

		try {
			
			// Проверка на отображение
			if (notificationView != null && notificationMain != null) {
			
				// Обновление
				notificationView.setTextViewText(R.id.notificationTimeAgo,  timeString);
				// The maximum of 1000 matches the thousandths worked out in
				// updateNotificationProfOfMain.
				notificationView.setProgressBar(R.id.notificationProgressBar,  1000, progressInt, false);
				
				// Обновить кнопки
				updateNotificationPlayPauseUnRow(context, service);
				
				// Общее обновление
				updateNotificationUnRowUPDATE(context, service);
				
			}// if notificationView
		} catch (Exception e) {
			e.printStackTrace();
		}// try

		
		
	}
	
	
	////////////////////////////////////////////////
	// Обновление плеера кнопок Play Pause
	////////////////////////////////////////////////
	public static void updateNotificationPlayPauseUnRow(Context context, Service service) {
		setLogAll("PlayerDreams::Load", "updateNotificationPlayPauseUnRow");
		
		// Проверка на отображение
		try {
			// The play/pause state counts if either player is playing. While playing, close is
			// hidden behind a 1px image and back is shown. While stopped, it is the other way
			// round.
			if (notificationView != null && notificationMain != null) {

				// Проверить режим плеера
				if (ServiceMainPlayer.isPlay()|ServiceFolderPlayer.isPlay()) { // Плеер работает

					if (prefNotificationColor) {
						notificationView.setImageViewResource(R.id.widgetButtPause, R.drawable.widget_pause);
					} else {
						notificationView.setImageViewResource(R.id.widgetButtPause, R.drawable.widget_pause_dark);
					}// if prefNotificationColor

					// Обновление закрыть
					notificationView.setImageViewResource(R.id.widgetButtClose, R.drawable.null_1px);

					if (prefNotificationColor) {
						notificationView.setImageViewResource(R.id.widgetButtBack, R.drawable.widget_back);
					} else {
						notificationView.setImageViewResource(R.id.widgetButtBack, R.drawable.widget_back_dark);
					}// if prefNotificationColor

				} else { // Плеер остановлен и не играет

					if (prefNotificationColor) {
						notificationView.setImageViewResource(R.id.widgetButtPause, R.drawable.widget_play);
					} else {
						notificationView.setImageViewResource(R.id.widgetButtPause, R.drawable.widget_play_dark);
					}// if prefNotificationColor

					// Обновление закрыть
					notificationView.setImageViewResource(R.id.widgetButtClose, R.drawable.butt_delete_40);
					// Обновление назад
					notificationView.setImageViewResource(R.id.widgetButtBack, R.drawable.null_1px);
					

				}// if
				
			}// if notificationView
		} catch (Exception e) {
			e.printStackTrace();
		}// try
		
	}
	
	////////////////////////////////////////////////
	// Обновить уведомление
	////////////////////////////////////////////////
	public static void updateNotificationUnRowUPDATE(Context context, Service service) {
		setLogAll("PlayerDreams::Load", "updateNotificationUnRowUPDATE");
		
		// Обновление
		try {
			if (notificationView != null && notificationMain != null) {
				
				// Настройки канала уведомлений
				if (SDK_INT >= 26) {
					// The channel is built and registered on every post. Registering an existing
					// channel ID does not create a second channel.
					CharSequence name = "Player Dreams";
					int importance = NotificationManager.IMPORTANCE_LOW;

					NotificationChannel mChannel =
					        new NotificationChannel("com.cysavik.player", name, importance);
					
					// Регистрируем канал в системе
					if (nm == null) {
						nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					}// if nm
					
			        nm.createNotificationChannel(mChannel);
				}// if 
				
				// With a service, the notification keeps that service in the foreground. Without
				// one, it is only posted through the manager.
				if (service != null) {
					service.startForeground(NOTIFICATION_ID_PLAYER, notificationMain);
				} else {
					if  (nm == null) {
						nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					}// if
					nm.notify(NOTIFICATION_ID_PLAYER, notificationMain);
				}// if
			}// if notificationView
	        
			
	        
		} catch (Exception e) {
			e.printStackTrace();
		}// try
		
	}
	
	
	////////////////////////////////////////////////
	// Вызов обновление уведомления
	////////////////////////////////////////////////
	public static void updateNotification(Context context, Service service) {
		setLog("PlayerDreams::Load", "updateNotification");

		// Снять или показать уведомление
		if (prefNotificationOnOff) {
			
			int playIndex;
			// An empty or missing list, or a negative play position, removes the notification
			// instead of building one.
			if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0) {
				playIndex = getPlayPosition();
				if (playIndex >= 0) {
					// Создать уведомление
					updateNotification(context, playIndex, service);
				} else {
					// Завершить уведомление
					cancelNotificationUnRow(context, service, false);
				}// if playIndex
			} else {
				// Завершить уведомление
				cancelNotificationUnRow(context, service, true);
			}// if rowMainList
		}// if prefNotificationOnOff
	}
	
	
	////////////////////////////////////////////////
	// Вызов обновления уведомления
	////////////////////////////////////////////////
	public static void updateNotification(Context context, int playIndex, Service service) {
		setLog("PlayerDreams::Load", "updateNotification");

		// Проверить указатель
		if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0) {
			if (playIndex < ServiceMainPlayer.rowMainList.size()) {
				
				// Отображать или нет
				if (prefNotificationOnOff) {
					updateNotificationProf(context, playIndex, service);
				}// if prefNotificationOnOff
			}// if playIndex
		}// if rowMainList
	}
	
	
	////////////////////////////////////////////////
	// Циклы вызова регулярного обновления
	////////////////////////////////////////////////
	public static int count_updateNotificationProfOfMain = 0;
	/**
	 * Called repeatedly. It lets one call in five through: the counter goes 1, 2, 3, 4, 5 on
	 * skipped calls and goes back to 1 on the next call that runs.
	 */
	public static void updateNotificationProfOfMain(Context context, Service service) {
		setLogAll("PlayerDreams::Load", "updateNotificationProfOfMain");
		
		// Обновлять только каждый пятый вызов
		if (count_updateNotificationProfOfMain > 0 && count_updateNotificationProfOfMain < 5) {
			count_updateNotificationProfOfMain ++;
			return;
		}// if count_updateNotificationProfOfMain
		if (count_updateNotificationProfOfMain >= 5) {
			count_updateNotificationProfOfMain = 0;
		}// if count_updateNotificationProfOfMain
		count_updateNotificationProfOfMain ++;
		
		// Удалить уведомление
		if (Load.NOTIFICATION_INT > 60 && SDK_INT < 26) {
			
			// Below API 26, the notification is torn down and rebuilt after more than 60 progress
			// updates. The counter only grows while the main player is playing.
			Load.NOTIFICATION_INT = 0;
			
			// Удалить уведомление и по новой создать
			cancelNotificationUnRow(context, service, false);
			
			// Обновить плеер
			updateNotification(context, service);
		}// if
		
		
		// Обновить прогресс, если плеер играет
		if (prefNotificationOnOff && ServiceMainPlayer.isPlay()) {
			
			// Progress stays 0 while the duration is unknown (-1) or shorter than one second.
			int progress = 0;
			String timeString = getCurrentPositionTimeAgo();
			
			// Позиция трека в тысячных долях
			int timeAllSoStr = Load.mediaPlayerDuration/1000;
			
			if (Load.mediaPlayerDuration >= 0 && timeAllSoStr > 0) {
				// Divides the position by one-thousandth of the duration to get a 0 to 1000 value.
				// For example, a 240000 ms track gives 240, and a position of 120000 ms gives 500.
				progress = (int) (ServiceMainPlayer.mediaPlayer.getCurrentPosition()/timeAllSoStr);
			}// if
			
			// Обновить прогресс
			updateNotificationProgressUnRow(context, progress, timeString, service);
			
			// Цикл
			NOTIFICATION_INT ++;
		}// if prefNotificationOnOff
		
	}
	
	
	////////////////////////////////////////////////
	// Обновить данные в уведомлении
	////////////////////////////////////////////////
	private static void updateNotificationProf(Context context, int playIndex, Service service) {
		// Picks the texts and the album image for the item at playIndex. When the main player is
		// not playing, or the list is empty, it cancels the notification instead of rebuilding it.
		setLog("PlayerDreams::Load", "updateNotificationProf");
		
		// Тектовые уведомления
		String titleTag = "";
		String titleFile = "";
		String cache = "";
		
		if (ServiceMainPlayer.mediaPlayer != null && ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0 && playIndex < ServiceMainPlayer.rowMainList.size()) {
		
			// Если из плеера запущен трек
			if (ServiceMainPlayer.isPlay()) {
				
				titleFile = ServiceMainPlayer.rowMainList.get(playIndex).getName();
				
				// The file name always fills the second line. The tag name fills the first line
				// only when it is not empty.
				if (ServiceMainPlayer.rowMainList.get(playIndex).getTagName().length() > 0) {
					titleTag = ServiceMainPlayer.rowMainList.get(playIndex).getTagName();
					titleFile = ServiceMainPlayer.rowMainList.get(playIndex).getName();
				}// if getTagName()
				
				// Обновить плеер
				Load.updateNotificationProfUnRow(context, titleTag, titleFile);
				
			} else { // Если плеер остановлен
				
				// Завершить уведомление
				Load.cancelNotificationUnRow(context, service, false);
			}// if ServiceMainPlayer.isPlay()
				

		} else { // Если список пуст
			
			// Завершить уведомление
			Load.cancelNotificationUnRow(context, service, true);

		}// if rowMainList
		
		// Заливаем из кэша или стандартную
		if (notificationView != null) {
			try {
				
				// The small cache file derived from absolutePath comes first. If it is absent, the
				// item's own cache path is used when not empty. Otherwise cache stays "" and the
				// default image is used.
				if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0 && playIndex < ServiceMainPlayer.rowMainList.size() && playIndex >= 0) {
					// Сначала в кэше
					if (new File(getCacheSmallForAbsolutePuth(ServiceMainPlayer.rowMainList.get(playIndex).absolutePath)).exists()) {
						
						// Получить путь к картинке
						cache = getCacheSmallForAbsolutePuth(ServiceMainPlayer.rowMainList.get(playIndex).absolutePath);
						
					} else { // Затем из списка
						
						// Если он есть
						if (!ServiceMainPlayer.rowMainList.get(playIndex).getCache().equals("")) {
							
							// Получить путь к картинке
							cache = ServiceMainPlayer.rowMainList.get(playIndex).getCache();
							
						}// if getCache()
					}// if
				}// if rowMainList
				
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			
			// Обновить плеер
			Load.updateNotificationProfViewUnRow(context, cache, null, service);

		}// if notificationView
		
	}
	
	
	// Сохранить новый статус
	public static void setRepeate(Context context) {
		// Steps through the repeat modes: off, then on, then on in a circle, then one song, then
		// off again. Each new state is saved to preferences and then shown in a toast.
		setLog("PlayerDreams::Load", "setRepeate");

		// Включить виброотдачу
		if (Load.prefVibration) {
			// Vibration lengths outside 0 to 200 ms fall back to 30 ms. The same rule is repeated
			// in setRepeateOff and setShuffle.
			if (Load.prefVibrationLevel >= 0 && Load.prefVibrationLevel <= 200) {
				((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(Load.prefVibrationLevel);
			} else {
				((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30L);
			}// if prefVibrationLevel
		}// if Load.prefVibration

		// Запустить Настройки сохранения
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}// if preferences
		
		// Обновить данные локально
		if (Load.CODE_REPEATE == Load.CODE_REPEATE_ON) {
			// Only the plain "on" mode has CODE_REPEATE_CIRCLE at 0, so this branch moves it into
			// the circle mode.
			if (Load.CODE_REPEATE_CIRCLE == 0) {
				
				// Заготовка циклично
				Load.CODE_REPEATE = Load.CODE_REPEATE_ON;
				Load.CODE_REPEATE_CIRCLE = 1;
				preferences.edit().putInt("prefRepeate", Load.CODE_REPEATE).commit();
				preferences.edit().putInt("prefRepeateCircle", Load.CODE_REPEATE_CIRCLE).commit();
				
				// Показать сообщение
				Load.toastShow(context, context.getString(R.string.dialogRepeateCircle), Toast.LENGTH_LONG);
			} else {
				
				// Заготовка повтор одной песни
				Load.CODE_REPEATE = Load.CODE_REPEATE_ONE;
				Load.CODE_REPEATE_CIRCLE = 0;
				preferences.edit().putInt("prefRepeate", Load.CODE_REPEATE).commit();
				preferences.edit().putInt("prefRepeateCircle", Load.CODE_REPEATE_CIRCLE).commit();
				
				// Показать сообщение
				Load.toastShow(context, context.getString(R.string.dialogRepeateOneSong), Toast.LENGTH_LONG);
			}// Load.CODE_REPEATE_CIRCLE
			
			
		} else if (Load.CODE_REPEATE == Load.CODE_REPEATE_ONE) {
			
			// Заготовка отключить повтор
			Load.CODE_REPEATE = Load.CODE_REPEATE_OFF;
			Load.CODE_REPEATE_CIRCLE = 0;
			preferences.edit().putInt("prefRepeate", Load.CODE_REPEATE).commit();
			preferences.edit().putInt("prefRepeateCircle", Load.CODE_REPEATE_CIRCLE).commit();
			
			// Показать сообщение
			Load.toastShow(context, context.getString(R.string.dialogRepeateOff), Toast.LENGTH_LONG);
		} else {
			
			// Заготовка включить повтор
			Load.CODE_REPEATE = Load.CODE_REPEATE_ON;
			Load.CODE_REPEATE_CIRCLE = 0;
			preferences.edit().putInt("prefRepeate", Load.CODE_REPEATE).commit();
			preferences.edit().putInt("prefRepeateCircle", Load.CODE_REPEATE_CIRCLE).commit();
			
			// Показать сообщение
			Load.toastShow(context, context.getString(R.string.dialogRepeateOn), Toast.LENGTH_LONG);
		}// if Load.CODE_REPEATE
		
		// Обновить виджет
		updateWidget(context, true);
	}
	
	
	// Сохранить новый статус
	public static void setRepeateOff(Context context) {
		// Forces repeat off and clears the circle flag, whatever the current mode is.
		setLog("PlayerDreams::Load", "setRepeateOff");

		// Включить виброотдачу
		if (Load.prefVibration) {
			if (Load.prefVibrationLevel >= 0 && Load.prefVibrationLevel <= 200) {
				((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(Load.prefVibrationLevel);
			} else {
				((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30L);
			}// if prefVibrationLevel
		}// if Load.prefVibration

		// Запустить Настройки сохранения
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}// if preferences
		
		// Заготовка отключить повтор
		Load.CODE_REPEATE = Load.CODE_REPEATE_OFF;
		Load.CODE_REPEATE_CIRCLE = 0;
		preferences.edit().putInt("prefRepeate", Load.CODE_REPEATE).commit();
		preferences.edit().putInt("prefRepeateCircle", Load.CODE_REPEATE_CIRCLE).commit();
		
		// Показать сообщение
		Load.toastShow(context, context.getString(R.string.dialogRepeateOff), Toast.LENGTH_LONG);
		
		// Обновить виджет
		updateWidget(context, true);
	}
	

	
	
	// Сохранить новый статус
	public static void setShuffle(Context context) {
		setLog("PlayerDreams::Load", "setShuffle");

		// Включить виброотдачу
		if (Load.prefVibration) {
			if (Load.prefVibrationLevel >= 0 && Load.prefVibrationLevel <= 200) {
				((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(Load.prefVibrationLevel);
			} else {
				((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30L);
			}// if prefVibrationLevel
		}// if Load.prefVibration
		
		// Запустить Настройки сохранения
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}// if preferences
		
		// Обновить данные локально
		if (Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_ON) {
			// Steps through the shuffle modes: on, then back, then off, then on again. Any
			// unexpected value goes to on.
			Load.CODE_SHUFFLE = Load.CODE_SHUFFLE_BACK;
			preferences.edit().putInt("prefShuffle", Load.CODE_SHUFFLE).commit();
			
			Load.toastShow(context, context.getString(R.string.dialogShuffleBack), Toast.LENGTH_LONG);
		} else if (Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_BACK) {
			Load.CODE_SHUFFLE = Load.CODE_SHUFFLE_OFF;
			preferences.edit().putInt("prefShuffle", Load.CODE_SHUFFLE).commit();
			
			Load.toastShow(context, context.getString(R.string.dialogShuffleOff), Toast.LENGTH_LONG);
		} else {
			Load.CODE_SHUFFLE = Load.CODE_SHUFFLE_ON;
			preferences.edit().putInt("prefShuffle", Load.CODE_SHUFFLE).commit();
			
			Load.toastShow(context, context.getString(R.string.dialogShuffleOn), Toast.LENGTH_LONG);
		}// if Load.CODE_SHUFFLE
		
		
		// Обновить виджет
		updateWidget(context, true);
	}
	
	
	////////////////////////////////////////////////
	// Обработчик записи по времени воспроизведения списка
	////////////////////////////////////////////////
	public static Handler handlerSavePause;
	public static Runnable runnableSavePause;
	/**
	 * Saves the pause file at once, storing "" for a null or empty name. While the main player
	 * plays, it then saves again every 10 seconds and stops rescheduling once playback stops.
	 */
	public static void voidHandlerSavePauseOld(final Context context, final String pauseFile) {
		setLog("PlayerDreams::Load", "voidHandlerSavePauseOld");

		// Сохранить
		if (pauseFile != null && pauseFile.length() > 0) {
			setPreferencesPauseOld(context, pauseFile);
		} else {
			setPreferencesPauseOld(context, "");
		}// if pauseFile
		
		// Если воспроизведение запущено
		if (ServiceMainPlayer.isPlay()) {

			// Запустить проверку
			if (handlerSavePause == null) {
				handlerSavePause = new Handler();
			}// if handlerSavePause
			
			// The runnable is built only once. Later runs reuse the context and pauseFile captured
			// by the first call.
			if (runnableSavePause == null) {
				runnableSavePause = new Runnable() {
					@Override
					public void run() {
						try {
							// Сохранить
							voidHandlerSavePauseOld(context, pauseFile);
							
						} catch (Exception e) {}
					}// run
				};
			}// if runnableSavePause
			
			// Повторить через 10 секунд
			handlerSavePause.removeCallbacks(runnableSavePause);
			// Removing the pending callback first keeps at most one save queued, however often
			// this method is called.
			handlerSavePause.postDelayed(runnableSavePause, 10000L);
		}// if isPlay
	}
	
}
