package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

@SuppressWarnings("PointlessBooleanExpression")
public class Cloud extends Activity {

	private static ListView lvSong;
	private static SeekBar seekBar;
	private static TextView txtTimeAge;
	static String cloudUrlPlayNow = "";
	static boolean cloudBoolPrepareNow = false;
	static int cloudIDClosePlayNow = -1;
	static double cloudTotalDurationNow = 0;
	/**
	 * -1 means no song is selected; setBackPlay and setAutoNext then fall back to the visible
	 * rows.
	 */
	public static int cloudActualPosition = -1;
	public static boolean isPlayOrPause = false;

	private SeekBar seekBarVolumeSmall;
	private ImageView imgButtVolume;
	private AudioManager mAudioManager;

	public static ArrayList<RowCloud> rowCloud;

	/**
	 * An empty string means no download; getView checks the length before comparing paths.
	 */
	static String downloadNowUrl = "";

	private void setBackPlay()
	{
		try
		{
			if (rowCloud != null && rowCloud.size() > 0)
			{
				if (rowCloud.size() == 1)
					playNewUrl(0);
				else
				{
					// With no current song, going back starts from the last visible row; from the
					// first song it wraps to the last.
					if (cloudActualPosition <= -1)
						playNewUrl(lvSong.getLastVisiblePosition());
					else if (cloudActualPosition == 0)
						playNewUrl(rowCloud.size() - 1);
					else
						playNewUrl(cloudActualPosition - 1);
				}
				handlerMPTest2();
			}
		}
		catch (Exception ignored){}
	}

	private static void setAutoNext(Context context)
	{
		try
		{
			if (rowCloud != null && rowCloud.size() > 0)
			{
				if (rowCloud.size() == 1)
					return;
				// With no current song, auto-next starts from the first visible row; after the
				// last song it wraps to 0. A single song list never auto-advances.
				if (cloudActualPosition <= -1)
					startAutoNext(context, lvSong.getFirstVisiblePosition());
				else
				{
					if (rowCloud.size() - 1 <= cloudActualPosition)
						startAutoNext(context, 0);
					else
						startAutoNext(context, cloudActualPosition + 1);
				}
			}
		}
		catch (Exception ignored) 
		{

		}
	}

	private void setVibrater()
	{
		try
		{
			if (Load.prefVibration)
			{
				// Vibration length is used only in the range 0 to 200 ms; anything else falls back
				// to 30 ms.
				if (Load.prefVibrationLevel >= 0 && Load.prefVibrationLevel <= 200)
					((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(Load.prefVibrationLevel);
				else
					((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
			}
		}
		catch (Exception ignored){}
	}

	private void seekBarProgressTouch(int progress)
	{
		if (cloudMediaPlayer != null && progress <= seekBar.getMax())
		{
			try
			{
				// Maps slider progress to a playback position: duration / max * progress, so a
				// 200000 duration, max 1000 and progress 250 give 50000, the unit getDuration() is
				// compared in.
				double i = (double) (cloudTotalDurationNow / (double) seekBar.getMax()) * progress;
				if (cloudTotalDurationNow >= i)
				{
					if (cloudMediaPlayer.getDuration() > (int) i)
					{
						cloudMediaPlayer.seekTo((int) (i));

						try
						{
							// Playback resumes after a seek only when the ringer flag is off and
							// the user state is playing, so seeking while paused stays paused.
							if (Load.isPhoneRinger == false)
							{
								if (!cloudMediaPlayer.isPlaying() && isPlayOrPause == true)
									cloudMediaPlayer.start();
							}
						}catch(Exception ignored){}
					}
					else
					{
						// The target lies past the player's reported duration; only a target below
						// the secondary (buffered) progress restarts the player and seeks again,
						// anything further is ignored.
						if (progress < seekBar.getSecondaryProgress())
						{
							startCloudMediaPlayer(this);

							if (cloudMediaPlayer.getDuration() > (int) i)
							{
								cloudMediaPlayer.seekTo((int) (i));

								try
								{
									if (Load.isPhoneRinger == false)
									{
										if (!cloudMediaPlayer.isPlaying() && isPlayOrPause == true)
											cloudMediaPlayer.start();
									}
								}catch(Exception ignored){}
							}
						}

					}
					if (txtTimeAge != null)
						txtTimeAge.setText(Load.getTimeFormatHour(cloudMediaPlayer.getCurrentPosition() / 1000));
				}
			}
			catch(Exception ignored){}
		}
	}


	private void autoVolume()
	{
		mAudioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (current > max)
			current = max;
		try
		{
			if (seekBarVolumeSmall != null)
				seekBarVolumeSmall.setProgress(current);
		}catch(Exception ignored){}
		// Converts the stream volume to a percentage, e.g. 7 of 15 gives 46, which selects
		// volume_2.
		setUseVolume(current * 100 / max);
	}

	private int getUseVolumePr()
	{
		if (mAudioManager == null)
			mAudioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		return ((current) * 100) / max;
	}

	private void setUseVolume(int useVolume)
	{
		try
		{
			Load.setColorButton(this, R.drawable.volume_0);
			Load.setColorButton(this, R.drawable.volume_1);
			Load.setColorButton(this, R.drawable.volume_2);
			Load.setColorButton(this, R.drawable.volume_3);
			Load.setColorButton(this, R.drawable.volume_4);
			// 0 maps to volume_0, 1 to 25 to volume_1, 26 to 50 to volume_2, 51 to 99 to volume_3,
			// and only 100 to volume_4.
			if (useVolume == 0)
			{
				if (imgButtVolume != null)
					imgButtVolume.setImageResource(R.drawable.volume_0);
			}
			else if (useVolume <= 25)
			{
				if (imgButtVolume != null)
					imgButtVolume.setImageResource(R.drawable.volume_1);
			}
			else if (useVolume <= 50)
			{
				if (imgButtVolume != null)
					imgButtVolume.setImageResource(R.drawable.volume_2);
			}
			else if (useVolume <= 99)
			{
				if (imgButtVolume != null)
					imgButtVolume.setImageResource(R.drawable.volume_3);
			}
			else
			{
				if (imgButtVolume != null)
					imgButtVolume.setImageResource(R.drawable.volume_4);
			}
		}
		catch (Exception ignored){}
		catch (OutOfMemoryError ignored){}
	}

	private void setNewPositionUserVolume(int newVol)
	{
		if (mAudioManager == null)
			mAudioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Values above the stream maximum are ignored, leaving volume, icon and slider unchanged.
		if (newVol <= max)
		{
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVol, 0);
			setUseVolume(getUseVolumePr());
			if (seekBarVolumeSmall != null)
				seekBarVolumeSmall.setProgress(newVol);
		}
	}

	public static void pubStopPlaying(Context context)
	{
		try
		{
			// Recorded before the player is released.
			cloudIDClosePlayNow = getIDForNowPlayUrl() - 1;
			try
			{
				if (Load.ID_FOR_PLAYER_AND_EQUALIZER_MP == 4)
					new LoadEqualizer.resetEqualizerAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
			}catch(Exception ignored){}
			if (cloudMediaPlayer != null)
			{
				// stop() is called only while playing; reset and release each have their own try
				// so one failing still lets the field be cleared.
				if (cloudMediaPlayer.isPlaying())
					cloudMediaPlayer.stop();
				try { cloudMediaPlayer.reset(); } catch (Exception e) { e.printStackTrace(); }
				try { cloudMediaPlayer.release(); } catch (Exception e) { e.printStackTrace(); }
				cloudMediaPlayer = null;
				// The notification is cancelled only when a player existed.
				cancelNotificationPlayer(context);
			}
		}
		catch (Exception ignored){}
	}


	public static MediaPlayer cloudMediaPlayer;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		// The menu key is reported as unhandled without passing it to super.
		if(keyCode == KeyEvent.KEYCODE_MENU)
			return false;
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
			autoVolume();
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) 
			autoVolume();
		return super.onKeyUp(keyCode, event);
	}


	public class AdapterForSong extends BaseAdapter
	{
		private Context context;
		private ArrayList<RowCloud> tmpRow;
		private final int FP = ViewGroup.LayoutParams.FILL_PARENT;
		private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
		private int SCREEN_IMG_TYPE = 60;
		private Random rnd=new Random();
		public AdapterForSong(Context context,  ArrayList<RowCloud> tmpRow)
		{
			this.context = context;
			this.tmpRow = tmpRow;
		}

		@Override
		public int getCount()
		{
			try
			{
				// A null list reads as an empty list through the catch.
				return tmpRow.size();
			}
			catch (Exception ignored)
			{
				return 0;
			}
		}

		@Override
		public Object getItem(int position) 
		{
			return tmpRow.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// A new row is built on every call; convertView is never reused.
			try 
			{
				RelativeLayout rr = new RelativeLayout(context);
				// The minimum height uses SCREEN_IMG_TYPE before it is recomputed below, so the
				// first row gets 60 and later rows the last computed value.
				rr.setMinimumHeight(this.SCREEN_IMG_TYPE);
				if (Load.prefTheme == 0)
					rr.setBackgroundResource(R.drawable.border_for_lv_shadow);

				try
				{
					// Image size is 90% of the top button height in pixels, e.g. 10 mm at 6 px/mm
					// gives 60, then 54.
					SCREEN_IMG_TYPE = (int) (Load.mmTopButtonHeight * Load.countPixelInMm);
					SCREEN_IMG_TYPE = SCREEN_IMG_TYPE-SCREEN_IMG_TYPE/10;

					final ImageView fimg = new ImageView(context);
					fimg.setId(getNextId());
					RelativeLayout.LayoutParams IV = new RelativeLayout.LayoutParams(WC, WC);
					IV.width = SCREEN_IMG_TYPE;
					IV.height = SCREEN_IMG_TYPE;
					IV.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					IV.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					fimg.setLayoutParams(IV);

					ProgressBar progressBar = null;

					// While the current URL is preparing, a spinner at 90% of the image size (54
					// gives 49) replaces the icon and fimg is never added.
					if (cloudBoolPrepareNow && tmpRow.get(position).getAbsolutePath().equals(cloudUrlPlayNow))
					{
						progressBar = new ProgressBar(context);
						progressBar.setId(getNextId());
						RelativeLayout.LayoutParams PBLP = new RelativeLayout.LayoutParams
								(SCREEN_IMG_TYPE-SCREEN_IMG_TYPE/10, SCREEN_IMG_TYPE-SCREEN_IMG_TYPE/10);
						PBLP.width = SCREEN_IMG_TYPE-SCREEN_IMG_TYPE/10;
						PBLP.height = SCREEN_IMG_TYPE-SCREEN_IMG_TYPE/10;
						PBLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						PBLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
						progressBar.setLayoutParams(PBLP);
						rr.addView(progressBar);
						if (Load.prefTheme == 0)
							rr.setBackgroundResource(R.drawable.border_for_lv);
					}
					else
					{
						if (tmpRow.get(position).getAbsolutePath().equals(cloudUrlPlayNow) &&
								cloudMediaPlayer != null)
						{
							fimg.setImageResource(R.drawable.butt_play);
							rr.addView(fimg);
							rr.setBackgroundResource(R.drawable.border_for_lv);
						}
						else if (downloadNowUrl.length() > 0 &&
								tmpRow.get(position).getAbsolutePath().equals(downloadNowUrl))
						{
							fimg.setImageResource(R.drawable.butt_cloud);
							rr.addView(fimg);
						}
						else
						{
							if (tmpRow.get(position).getFileComplite() != null &&
									tmpRow.get(position).getFileComplite().exists())
							{
								fimg.setImageResource(R.drawable.check_on);
								rr.addView(fimg);
							}
							else
							{
								if (Load.prefGlobalShowImage == false)
								{
									fimg.setImageResource(R.drawable.no_album_no_fon_small);
									rr.addView(fimg);
								}
								else
								{
									try
									{
										if(tmpRow.get(position).getSmallDrawable()!=null)
										{
											fimg.setImageDrawable(tmpRow.get(position).getSmallDrawable());
											rr.addView(fimg);
										}
										else if (tmpRow.get(position).getCacheSmall() != null &&
												tmpRow.get(position).getCacheSmall().equals("null"))
										{
											fimg.setImageResource(R.drawable.no_album_no_fon_small);
											rr.addView(fimg);
										}
										else
										{
											// The placeholder shows until the delayed load
											// replaces it.
											fimg.setImageResource(R.drawable.no_album_no_fon_small);
											// load the cover a little later so scrolling stays smooth
											new Handler().postDelayed(new Runnable()
											{
												public void run()
												{
													try
													{
														setImagePostDelay(fimg, position);
													}
													catch (Exception ignored){}
												}
											}, rnd.nextInt(300) + 100);
											rr.addView(fimg);
										}
									}
									catch (Exception e)
									{
										fimg.setImageResource(R.drawable.no_album_no_fon_small);
										rr.addView(fimg);
										try
										{
											tmpRow.get(position).setSmallDrawable(null);
										}catch(Exception ignored){}
									}
									catch (OutOfMemoryError ignored)
									{
										fimg.setImageResource(R.drawable.no_album_no_fon_small);
										rr.addView(fimg);
										Load.toatsOutOfMemory(context);
										Load.startGC();
									}
								}
							}
						}
					}			

					final ImageView fibb = new ImageView(context);
					fibb.setImageResource(R.drawable.butt_more);

					LinearLayout.LayoutParams iv = new LinearLayout.LayoutParams(WC,FP);
					iv.width = SCREEN_IMG_TYPE;
					iv.height = SCREEN_IMG_TYPE;
					iv.setMargins(5, 0, 0, 0);

					fibb.setLayoutParams(iv);

					final LinearLayout br = new LinearLayout(context);
					br.setId(getNextId());
					RelativeLayout.LayoutParams PL = new RelativeLayout.LayoutParams(WC, WC);
					PL.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					PL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					br.addView(fibb);
					br.setLayoutParams(PL);
					br.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							try
							{
								newDialogMore(context, position);
							}
							catch (Exception ignored)
							{
							}
						}
					});

					final TextView fname = new TextView(context);
					fname.setGravity(Gravity.LEFT);
					fname.setSingleLine(true);
					fname.setText(tmpRow.get(position).getName());
					fname.setTextColor(Load.prefFontColor);
					fname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
					fname.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					fname.setLayoutParams(new LinearLayout.LayoutParams(FP, WC));

					LinearLayout fllay = new LinearLayout(context);
					fllay.setOrientation(LinearLayout.VERTICAL);
					fllay.setGravity(Gravity.LEFT);

					RelativeLayout.LayoutParams LLtext = new RelativeLayout.LayoutParams(WC, FP);
					LLtext.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					LLtext.addRule(RelativeLayout.LEFT_OF, br.getId());
					// The text must sit right of whichever left view was actually added, since
					// fimg is absent when the spinner is shown.
					if (progressBar == null)
						LLtext.addRule(RelativeLayout.RIGHT_OF, fimg.getId());
					else
						LLtext.addRule(RelativeLayout.RIGHT_OF, progressBar.getId());
					LLtext.setMargins(3, 0, 0, 0);
					fllay.setLayoutParams(LLtext);
					fllay.addView(fname);

					rr.addView(br);
					rr.addView(fllay);
				}						
				catch(Exception ignored){}
				catch (Error ignored)
				{
					rr = new RelativeLayout(context);
				}
				return rr;
			}
			catch (Exception ignored) 
			{

			}
			catch (Error ignored)
			{

			}
			return new RelativeLayout(context);
		}

		private void setImagePostDelay(ImageView fimg, int position)
		{
			try
			{
				// Indexes the static rowCloud, not tmpRow, so position is only valid while the
				// adapter was built on that same list.
				String pathSmall = Load.getCacheSmallForAbsolutePuth(rowCloud.get(position).getAbsolutePath());

				File file = new File(pathSmall);
				if (file.exists())
				{
					BitmapFactory.Options options=new BitmapFactory.Options();
					options.inJustDecodeBounds=true;
					FileInputStream fs=new FileInputStream(file.getAbsolutePath());
					BitmapFactory.decodeStream(fs,null,options);

					// halve the sample size until the image is below twice the target size
					int scale=1;
					// Example: a 1000x1000 cover with SCREEN_IMG_TYPE 54 (limit 108) gives 1000,
					// 500, 250, 125, then 62 at scale 16; createScaledBitmap then sets the exact
					// size.
					while((options.outWidth/scale >= SCREEN_IMG_TYPE*2) ||
							(options.outHeight/scale >= SCREEN_IMG_TYPE*2))
					{
						scale *= 2;
					}

					BitmapFactory.Options options1 = new BitmapFactory.Options();
					options1.inSampleSize = scale;
					options1.inPurgeable = true;
					Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath(), options1);
					Bitmap bitmap = Bitmap.createScaledBitmap(b, SCREEN_IMG_TYPE, SCREEN_IMG_TYPE, false);
					BitmapDrawable fon = new BitmapDrawable(bitmap);
					fon.setCallback(null);
					fon.setGravity(Gravity.FILL);
					fimg.setImageDrawable(fon);
					rowCloud.get(position).setSmallDrawable(fon);
				}
				else
				{
					// With no small cache file, the full cached cover is decoded and written as a
					// JPEG at quality 50 to the small path, so the next load takes the first
					// branch.
					if (rowCloud.get(position).getCache().length() > 0)
					{
						BitmapFactory.Options options=new BitmapFactory.Options();
						options.inJustDecodeBounds=true;
						FileInputStream fs = new FileInputStream(rowCloud.get(position).getCache());

						BitmapFactory.decodeStream(fs, null, options);

						int scale = 1;
						while((options.outWidth/scale >= SCREEN_IMG_TYPE*2) ||
								(options.outHeight/scale >= SCREEN_IMG_TYPE*2))
						{
							scale *= 2;
						}

						BitmapFactory.Options options1 = new BitmapFactory.Options();
						options1.inSampleSize = scale;
						options1.inPurgeable = true;
						Bitmap b = BitmapFactory.decodeFile(rowCloud.get(position).getCache(), options1);
						Bitmap bitmap = Bitmap.createScaledBitmap(b, SCREEN_IMG_TYPE, SCREEN_IMG_TYPE, true);
						// store the small version so later rows can load it directly
						bitmap.compress(Bitmap.CompressFormat.JPEG, 50, new FileOutputStream(file.getAbsolutePath()));
						BitmapDrawable img = new BitmapDrawable(bitmap);
						img.setCallback(null);
						img.setGravity(Gravity.FILL);
						fimg.setImageDrawable(img);
						rowCloud.get(position).setSmallDrawable(img);

						try 
						{
							bitmap.recycle();
						} catch (Exception ignored){} 
						Load.startGC();
					}
					else
					{
						fimg.setImageDrawable(context.getResources().getDrawable
								(R.drawable.no_album_no_fon_small));
						try
						{
							// The "null" marker makes getView show the placeholder directly
							// instead of scheduling this load again for the row.
							rowCloud.get(position).setCacheSmall("null");
						}catch(Exception ignored){}
					}
				}
			}
			catch (Exception e) 
			{
				fimg.setImageDrawable(context.getResources().getDrawable
						(R.drawable.no_album_no_fon_small));
				try 
				{
					rowCloud.get(position).setCacheSmall("null");
				}catch(Exception ignored){}
			}catch (OutOfMemoryError ignored)
			{
				Load.toatsOutOfMemory(context);
				Load.startGC();
			}
		}
	}

}
