package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class OpenFolder extends Activity {

	public static ArrayList<RowArtist> rowArtist;

	public OpenFolder.AdapterForArtist adapterArtist;

	public class AdapterForArtist extends BaseAdapter {

		private Context context;
		private int iSize = 0;
		private int iSize10 = 0;
		private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
		Handler hUpdateAdapterArtist;
		Runnable rUpdateAdapterArtist;

		private ArrayList<RowArtist> tmpRow;

		class ViewHolder {
			ImageView img;
			LinearLayout layoutBottom;
			LinearLayout layoutText;
			LinearLayout layoutCheck;
			TextView txtName;
			ImageView imgChecked;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Runs on a background thread for one row. It finds or builds the thumbnail file, puts a
		 * drawable in the memory cache and schedules an adapter refresh. Every exception and error
		 * is caught here.
		 */
		private void setImageRowArtistThreadJob(final int position) {
			Load.setLog("PlayerDreams::OpenFldr",
					"setImageRowArtist");
			File fCache = null;
			int iScale = 1;
			try {

				try {

					if (rowArtist.get(position).getCache() != null
							&& rowArtist.get(position).getCache().length() > 0) {
						fCache = new File(rowArtist.get(position).getCache());
						// A zero-length cache file is treated as absent and deleted, so an empty
						// result from an earlier write gets rebuilt.
						if (fCache.exists() && fCache.length() == 0) {
							fCache.delete();
						}
					}

					if (fCache == null || !fCache.exists())
						fCache = new File(Load.getCacheSmallForAbsolutePuth(
								rowArtist.get(position).getName()));

					if (fCache != null && fCache.exists()
							&& fCache.length() == 0) {
						fCache.delete();
					}

					if (fCache != null && fCache.exists()) {
						// Record the square file before switching to the circle name. If the
						// circle file is still missing, the else branch decodes this recorded path
						// and writes the round version to fCache.
						rowArtist.get(position).setCache(
								fCache.getAbsolutePath());
						rowArtist.get(position).setCacheSmall(
								fCache.getAbsolutePath());
					}

					// The round version is kept beside the square one with a "circle_" prefix. The
					// startsWith test stops a second prefix from being added.
					if (Load.prefCoverCircle && fCache != null
							&& fCache.exists()
							&& !fCache.getName().startsWith("circle_")) {
						fCache = new File(fCache.getParent(), "circle_"
								+ fCache.getName());

						if (fCache.exists() && fCache.length() == 0) {
							fCache.delete();
						}
					}

					if (fCache != null && fCache.exists()) {

						rowArtist.get(position).setCache(
								fCache.getAbsolutePath());
						rowArtist.get(position).setCacheSmall(
								fCache.getAbsolutePath());

						BitmapFactory.Options o = new BitmapFactory.Options();
						o.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(new FileInputStream(fCache
								.getAbsoluteFile()), null, o);

						iScale = 1;
						// Halve the decode until both sides fit the display. A 2000x1500 image on
						// a 720-wide display gives iScale 4 (2000, 1000, then 500). The single "|"
						// still evaluates both tests.
						while ((o.outWidth / iScale > Load.DISPLAY_MAIN_WIDTH)
								| (o.outHeight / iScale > Load.DISPLAY_MAIN_HEIGHT)) {
							iScale *= 2;
						}

						o.inJustDecodeBounds = false;
						o.inSampleSize = iScale;
						o.inPurgeable = true;

						// Scaled to an exact iSize square without filtering. The drawable is not
						// tied to a view, hence the null callback below.
						final BitmapDrawable bitmapDrawable = new BitmapDrawable(
								Bitmap.createScaledBitmap(BitmapFactory
										.decodeFile(fCache.getAbsolutePath(),
												o), iSize, iSize, false));

						bitmapDrawable.setCallback(null);
						bitmapDrawable.setGravity(Gravity.FILL);

						// The memory cache key is always the small-cache path built from the name,
						// whether the file decoded was square or round. getView looks up that same
						// key.
						addBitmapToMemoryCache(Load
								.getCacheSmallForAbsolutePuth(rowArtist.get(
										position).getName()), bitmapDrawable);

						try {
							// Drop any pending refresh before posting a new one, so several
							// finished jobs cause only one notifyDataSetChanged.
							hUpdateAdapterArtist.removeCallbacks(rUpdateAdapterArtist);
						} catch (Exception e) {
						}
						hUpdateAdapterArtist
								.postDelayed(rUpdateAdapterArtist, 500);

					} else if (rowArtist.get(position).getCache().length() > 0) {

						BitmapFactory.Options o = new BitmapFactory.Options();
						o.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(new FileInputStream(
								rowArtist.get(position).getCache()), null, o);

						iScale = 1;
						while ((o.outWidth / iScale > Load.DISPLAY_MAIN_WIDTH)
								| (o.outHeight / iScale > Load.DISPLAY_MAIN_HEIGHT)) {
							iScale *= 2;
						}

						int iNewWidth = o.outWidth;
						int iNewHeight = o.outHeight;

						if (iNewWidth > iSize) {
							// Scale the height by the width ratio in hundredths so the shorter
							// side ends up at least iSize. With iSize 200 and an 800x600 source:
							// ratio 80000/200 = 400, height 60000/400 = 150, width 200; then at
							// the "< iSize" step below, ratio 15000/200 = 75 gives 266x200.
							iNewHeight = (iNewHeight * 100)
									/ ((iNewWidth * 100) / (iSize));
							iNewWidth = iSize;
						}

						if (iNewHeight > iSize) {
							iNewWidth = (iNewWidth * 100)
									/ ((iNewHeight * 100) / (iSize));
							iNewHeight = iSize;
						}

						// These two steps grow an image that came out smaller than iSize, so both
						// sides cover the iSize square before cropping.
						if (iNewWidth < iSize) {
							iNewHeight = (iNewHeight * 100)
									/ ((iNewWidth * 100) / (iSize));
							iNewWidth = iSize;
						}

						if (iNewHeight < iSize) {
							iNewWidth = (iNewWidth * 100)
									/ ((iNewHeight * 100) / (iSize));
							iNewHeight = iSize;
						}

						int xCrop = 0;
						int yCrop = 0;
						int widthCrop = iNewWidth;
						int heightCrop = iNewHeight;

						if (iNewWidth > iSize) {

							// Centre the crop on the longer side. For 266x200 with iSize 200,
							// xCrop = 33 and widthCrop = 200, so the crop is exactly iSize square.
							xCrop = (iNewWidth - iSize) / 2;

							if (xCrop + iSize > iNewWidth)
								xCrop = iNewWidth - iSize;

							if (xCrop < 0) {
								xCrop = 0;
								widthCrop = iNewWidth;
							} else
								widthCrop = iSize;

						}

						if (iNewHeight > iSize) {

							yCrop = (iNewHeight - iSize) / 2;

							if (yCrop + iSize > iNewHeight)
								yCrop = iNewHeight - iSize;

							if (yCrop < 0) {
								yCrop = 0;
								heightCrop = iNewHeight;
							} else {
								heightCrop = iSize;
							}

						}

						o.inJustDecodeBounds = false;
						o.inSampleSize = iScale;
						o.inPurgeable = true;

						if (!Load.prefCoverCircle)
							Bitmap
									.createBitmap(
											Bitmap
													.createScaledBitmap(
															BitmapFactory
																	.decodeFile(
																			rowArtist
																					.get(
																							position)
																					.getCache(),
																			o),
															iNewWidth,
															iNewHeight, true),
											xCrop, yCrop, widthCrop,
											heightCrop)
									.compress(
											Bitmap.CompressFormat.JPEG,
											80,
											new FileOutputStream(fCache
													.getAbsolutePath()));
						else {
							Bitmap bitmap = Bitmap.createBitmap(Bitmap
									.createScaledBitmap(BitmapFactory
											.decodeFile(rowArtist.get(position)
													.getCache(), o),
											iNewWidth, iNewHeight, true), xCrop,
									yCrop, widthCrop, heightCrop);
							int targetWidth = iSize;

							Bitmap source = bitmap;

							final int sourceDiameter = targetWidth * 2;
							Paint paintCopy = new Paint(Paint.ANTI_ALIAS_FLAG);

							// scale so that the shorter side covers the circle diameter
							int sizedHeight = source.getHeight() * sourceDiameter
									/ source.getWidth();
							int sizedWidth;
							// A wide source gives a height below the diameter, so the width is
							// grown instead and the height is pinned to the diameter. Either way
							// both sides cover the circle.
							if (sizedHeight < sourceDiameter) {
								sizedWidth = sourceDiameter * sourceDiameter
										/ sizedHeight;
								sizedHeight = sourceDiameter;
							} else {
								sizedWidth = sourceDiameter;
							}

							Bitmap sized = Bitmap.createBitmap(sizedWidth,
									sizedHeight, Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(sized);
							int left = 0, top = 0;
							// Skip half the surplus on the longer side. rectSrc still runs to the
							// far edge, so only the leading margin is dropped.
							if (source.getWidth() > source.getHeight()) {
								left = (source.getWidth() - source
										.getHeight()) / 2;
							} else if (source.getWidth() < source
									.getHeight()) {
								top = (source.getHeight() - source
										.getWidth()) / 2;
							}
							Rect rectSrc = new Rect(left, top, source
									.getWidth(), source.getHeight());
							Rect rectDst = new Rect(0, 0, sizedWidth,
									sizedHeight);
							final Paint paint = new Paint(
									Paint.ANTI_ALIAS_FLAG);
							canvas.drawBitmap(source, rectSrc, rectDst,
									paint);

							paintCopy.setShader(new BitmapShader(sized,
									Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

							// ARGB_8888 keeps the area outside the circle transparent. The PNG
							// below stores that transparency, and PNG ignores the quality value
							// 80.
							Bitmap output = Bitmap.createBitmap(sourceDiameter,
									sourceDiameter, Bitmap.Config.ARGB_8888);
							Canvas canvasOutput = new Canvas(output);
							canvasOutput.drawCircle(sourceDiameter / 2,
									sourceDiameter / 2, sourceDiameter / 2,
									paintCopy);
							output.compress(Bitmap.CompressFormat.PNG, 80,
									new FileOutputStream(fCache
											.getAbsolutePath()));
						}

						final BitmapDrawable bitmapDrawable = new BitmapDrawable(
								Bitmap.createScaledBitmap(BitmapFactory
										.decodeFile(fCache.getAbsolutePath()),
										iSize, iSize, false));

						bitmapDrawable.setCallback(null);
						bitmapDrawable.setGravity(Gravity.FILL);

						addBitmapToMemoryCache(Load
								.getCacheSmallForAbsolutePuth(rowArtist.get(
										position).getName()), bitmapDrawable);

						try {
							hUpdateAdapterArtist.removeCallbacks(rUpdateAdapterArtist);
						} catch (Exception e) {
						}
						// A random delay of up to 1.5 s spreads the refreshes from jobs that write
						// new files.
						hUpdateAdapterArtist.postDelayed(rUpdateAdapterArtist,
								new Random().nextInt(1500));

						Load
								.setLogGGC("PlayerDreams::OpenFldr",
										"startGC::OpenFolder::21");
						Load.startGC();

					} else {
						// The string "null" marks a row with no image. getView checks for it so it
						// shows the placeholder and does not start another job.
						rowArtist.get(position).setCacheSmall("null");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					Load.toatsOutOfMemory(context);
					Load.startGC();
				}
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public View getView(final int position, View loConvertView,
				ViewGroup parent) {
			
			Load.setLogAll("PlayerDreams::OpenFldr",
					"AdapterForArtist::getView");
			try {
				RelativeLayout loView;
				if (loConvertView != null) {
					loView = (RelativeLayout) loConvertView;
					// Recycled rows keep their child views in the holder. They are detached here,
					// and from their parents below, before being added again, since a view cannot
					// have two parents.
					loView.removeAllViews();
				} else {
					loView = new RelativeLayout(context);
					loConvertView = loView;

					loConvertView.setMinimumWidth(iSize);
					loConvertView.setTag(new ViewHolder());
				}

				final AdapterForArtist.ViewHolder holder = (AdapterForArtist.ViewHolder) loConvertView
						.getTag();

				if (holder.img == null) {
					holder.img = new ImageView(context);
					holder.img.setId(getNextId());

					RelativeLayout.LayoutParams rLayout = new RelativeLayout.LayoutParams(
							iSize, iSize);
					// -1 is RelativeLayout.TRUE.
					rLayout.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
					rLayout.width = iSize;
					rLayout.height = iSize;
					holder.img.setLayoutParams(rLayout);
				}

				loView.addView(holder.img);

				if (!Load.prefGlobalShowImage) {
					if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
						holder.img
								.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
					} else {
						holder.img.setImageDrawable(getResources().getDrawable(
								R.drawable.null_1px));
					}

				} else {
					try {
						if (getBitmapFromMemCache(Load
								.getCacheSmallForAbsolutePuth(rowArtist.get(
										position).getName())) != null) {
							holder
									.img
									.setImageDrawable(getBitmapFromMemCache(Load
											.getCacheSmallForAbsolutePuth(rowArtist
													.get(position).getName())));
						} else if (scrollState != OnScrollListener.SCROLL_STATE_FLING) {

							try {

								if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
									holder
											.img
											.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
								} else {
									holder
											.img
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.null_1px));
								}

							} catch (Throwable e) {
								e.printStackTrace();
							}

							// This reads tmpRow while the job writes its marker into rowArtist.
							// The placeholder is kept only when both lists hold the same row
							// objects.
							if (tmpRow.get(position).getCacheSmall() != null
									&& tmpRow.get(position).getCacheSmall()
											.equals("null")) {
								if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
									holder
											.img
											.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
								} else {
									holder
											.img
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.null_1px));
								}
							} else {

								// The handler is created here, on the thread calling getView, so
								// the posted refresh runs there too.
								if (hUpdateAdapterArtist == null) {
									hUpdateAdapterArtist = new Handler();
									rUpdateAdapterArtist = new Runnable() {
										@Override
										public void run() {
											try {
												hUpdateAdapterArtist
														.removeCallbacks(rUpdateAdapterArtist);
											} catch (Exception e) {
											}
											try {
												if (adapterArtist != null) {
													adapterArtist
															.notifyDataSetChanged();
												}
											} catch (Exception e) {
											}
										}
									};
								}

								// Each call without a cached image starts a new thread. Nothing
								// here stops two threads for the same position.
								Thread th = new Thread() {

									@Override
									public void run() {
										try {
											android.os.Process
													.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
											setImageRowArtistThreadJob(position);
										} catch (Exception e) {
											e.printStackTrace();
										} catch (Error e) {
											e.printStackTrace();
										}
									}

								};
								th.start();
							}
						} else {
							if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
								holder
										.img
										.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
							} else {
								holder
										.img
										.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.null_1px));
							}
						}
					} catch (Exception e) {
						if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
							holder
									.img
									.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
						} else {
							holder.img
									.setImageDrawable(getResources()
											.getDrawable(R.drawable.null_1px));
						}
					} catch (OutOfMemoryError e) {
						Load.toatsOutOfMemory(context);
						Load.startGC();
					}
				}

				if (holder.imgChecked == null) {
					holder.imgChecked = new ImageView(context);
					holder.imgChecked.setPadding(p_SCREEN_IMG_TYPE / 2,
							p_SCREEN_IMG_TYPE / 2, p_SCREEN_IMG_TYPE / 2,
							p_SCREEN_IMG_TYPE / 4);

					LinearLayout.LayoutParams rLayout = new LinearLayout.LayoutParams(
							iSize / 4, iSize / 4);
					holder.imgChecked.setLayoutParams(rLayout);
				}

				if (tmpRow.get(position).getChecked()) {
					Load.setColorButton(context, R.drawable.check_on);
					holder.imgChecked.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.check_on));
				} else {
					Load.setColorButton(context, R.drawable.check_off);
					holder.imgChecked.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.check_off));
				}

				if (holder.layoutCheck == null) {
					holder.layoutCheck = new LinearLayout(context);
					holder.layoutCheck.setId(getNextId());

					LinearLayout.LayoutParams rLayout = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					rLayout.weight = 0;
					holder.layoutCheck.setLayoutParams(rLayout);
				}

				holder.layoutCheck.removeAllViews();
				holder.layoutCheck.addView(holder.imgChecked);
				holder.layoutCheck.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							setCheckedArtist(position);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});

				if (holder.txtName == null) {
					holder.txtName = new TextView(context);
					holder.txtName.setId(getNextId());
					holder.txtName.setTextColor(Load.prefFontColor);
					holder.txtName.setGravity(Gravity.LEFT
							| Gravity.CENTER_VERTICAL);
					holder.txtName.setLines(2);
					holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							Load.TEXT_STANDART_DOWN_PX);
					holder.txtName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

					final LinearLayout.LayoutParams rLayout = new LinearLayout.LayoutParams(
							iSize - iSize / 3,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					rLayout.setMargins(iSize10, iSize10, iSize10, iSize10);
					holder.txtName.setLayoutParams(rLayout);
				}
				holder.txtName.setText(tmpRow.get(position).getName() + " ("
						+ tmpRow.get(position).ID + ")");

				if (holder.layoutText == null) {
					holder.layoutText = new LinearLayout(context);
					holder.layoutText.setId(getNextId());
					holder.layoutText.setOrientation(LinearLayout.VERTICAL);
					holder.layoutText.setGravity(Gravity.LEFT
							| Gravity.CENTER_VERTICAL);

					final LinearLayout.LayoutParams rLayout = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					holder.layoutText.setLayoutParams(rLayout);

				}
				holder.layoutText.removeAllViews();
				holder.layoutText.addView(holder.txtName);

				if (holder.layoutBottom == null) {
					holder.layoutBottom = new LinearLayout(context);
					holder.layoutBottom.setId(getNextId());
					holder.layoutBottom.setGravity(Gravity.CENTER);
					if (Load.prefTheme == 0) {
						holder.layoutBottom.setBackgroundColor(Color
								.parseColor("#99333333"));
					} else {
						holder.layoutBottom.setBackgroundColor(Color
								.parseColor("#BBEEEEEE"));
					}

					final RelativeLayout.LayoutParams rLayout = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					rLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
					rLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
					holder.layoutBottom.setLayoutParams(rLayout);
				}
				holder.layoutBottom.removeAllViews();
				holder.layoutBottom.addView(holder.layoutText);
				holder.layoutBottom.addView(holder.layoutCheck);
				// Added after the image, so the caption bar draws on top of it in the
				// RelativeLayout.
				loView.addView(holder.layoutBottom);

				return loView;

			} catch (Exception e) {
				// Any failure still returns a view, so the list never receives null.
				return new LinearLayout(context);
			} catch (Error e) {
				return new LinearLayout(context);
			}

		}
	}

	private static int p_SCREEN_IMG_TYPE = 5;

	private LinearLayout layoutBottom;
	
}
