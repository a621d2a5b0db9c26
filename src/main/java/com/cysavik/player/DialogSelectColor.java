/*
 * Shows a dialog for picking a theme color from a horizontal hue bar, tinting a preview image with
 * each pick and passing it to a listener supplied by the caller. onCreate builds every view in
 * code: the preview image, a ColorPickerView, and a row of Manual, Clear and Save buttons.
 * Touching the bar computes a new hue and turns it into a color. The static testNewColor then
 * tints the preview, and the color goes to the listener under the dialog's key. The preview view,
 * its drawable and a context sit in static fields that onStart fills and onStop clears, so a tint
 * can reach the preview only while the dialog is started.
 */
package com.cysavik.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogSelectColor extends Dialog {

	private static final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	private static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	DisplayMetrics dm = new DisplayMetrics();
	private OnColorChangedListener mListener;
	private String mKey;
	private int mInitialColor;
	/**
	 * These are static so that the static testNewColor, called from the static nested
	 * ColorPickerView, can reach them. They are shared by every instance, so tints go to whichever
	 * dialog set them last.
	 */
	static Drawable testButtonDrawable;
	static ImageView imgThemeColorTestButton;
	static Context context;
	/**
	 * This instance copy of the preview view lets onStart restore the static field after onStop
	 * has cleared it.
	 */
	private ImageView mTestButton;

	public interface OnColorChangedListener {

		void colorChanged(String key, int color);
	}

	/**
	 * Draws a bar of hue stripes and keeps the selected hue in mCurrentHue. A hue maps to bar
	 * index 255 - hue × 255 / 360, so from left to right the bar runs red, magenta, blue, cyan,
	 * green, yellow and back to red.
	 */
	public static class ColorPickerView extends View {

		private Paint mPaint;
		private float mCurrentHue = 0;
		private OnColorChangedListener mListener;
		/**
		 * Holds 258 entries: six ramps of 43 steps each, because 256 / 42 is the integer 6 and i
		 * takes 0, 6, ..., 252.
		 */
		private final int[] mHueBarColors = new int[258];
		private int height = 60;

		public int getColor() {

			return getCurrentMainColor();
		}

		public void setColor(int color) {


		}

		ColorPickerView(Context context,	OnColorChangedListener listener,	int color) {

			super(context);
			mListener = listener;
			DisplayMetrics dm = new DisplayMetrics();
			dm = this.getContext().getResources().getDisplayMetrics();
			// The bar height is one fifteenth of the screen height; for example, 1920 px gives 128
			// px.
			this.height = dm.heightPixels / 15;
			// Get the current hue from the current color.
			float[] hsv = new float[3];
			Color.colorToHSV(color, hsv);
			// Only the hue of the initial color is kept, because every stripe in the bar is a
			// fully saturated color.
			mCurrentHue = hsv[0];
			// Each loop below fills 43 entries, continuing from the index the previous loop left
			// off at, so the six ramps sit end to end in the array.
			int index = 0;
			for (float i = 0; i < 256; i += 256 / 42) {

				mHueBarColors[index] = Color.rgb(255, 0, (int) i);
				index++;
			}

			for (float i = 0; i < 256; i += 256 / 42) {

				mHueBarColors[index] = Color.rgb(255 - (int) i, 0, 255);
				index++;
			}

			for (float i = 0; i < 256; i += 256 / 42) {

				mHueBarColors[index] = Color.rgb(0, (int) i, 255);
				index++;
			}

			for (float i = 0; i < 256; i += 256 / 42) {

				mHueBarColors[index] = Color.rgb(0, 255, 255 - (int) i);
				index++;
			}

			for (float i = 0; i < 256; i += 256 / 42) {

				mHueBarColors[index] = Color.rgb((int) i, 255, 0);
				index++;
			}

			for (float i = 0; i < 256; i += 256 / 42) {

				mHueBarColors[index] = Color.rgb(255, 255 - (int) i, 0);
				index++;
			}
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setTextSize(12);
		}

		// получаем текущий главный цвет
		private int getCurrentMainColor() {

			// Walks the same six ramps as the constructor, counting steps until the count equals
			// the hue's bar index, so the result equals mHueBarColors at that index. For example,
			// hue 120 gives index 255 - 85 = 170, which is step 41 of the fourth ramp, where i =
			// 246, giving rgb(0, 255, 9).
			int translatedHue = 255 - (int) (mCurrentHue * 255 / 360);
			int index = 0;
			for (float i = 0; i < 256; i += 256 / 42) {

				if (index != translatedHue) {

					index++;
					continue;
				}

				return Color.rgb(255, 0, (int) i);
			}

			for (float i = 0; i < 256; i += 256 / 42) {

				if (index != translatedHue) {

					index++;
					continue;
				}

				return Color.rgb(255 - (int) i, 0, 255);
			}

			for (float i = 0; i < 256; i += 256 / 42) {

				if (index != translatedHue) {

					index++;
					continue;
				}

				return Color.rgb(0, (int) i, 255);
			}

			for (float i = 0; i < 256; i += 256 / 42) {

				if (index != translatedHue) {

					index++;
					continue;
				}

				return Color.rgb(0, 255, 255 - (int) i);
			}

			for (float i = 0; i < 256; i += 256 / 42) {

				if (index != translatedHue) {

					index++;
					continue;
				}

				return Color.rgb((int) i, 255, 0);
			}

			for (float i = 0; i < 256; i += 256 / 42) {

				if (index != translatedHue) {

					index++;
					continue;
				}

				return Color.rgb(255, 255 - (int) i, 0);
			}

			// Reached only when the index falls outside 0..257.
			return Color.RED;
		}

		// отрисовываем
		protected void onDraw(Canvas canvas) {

			// Only indices 0 to 255 are drawn, two pixels apart starting at x = 10, so the stripes
			// span x = 10 to 520. The stripe at the selected index is drawn black and wider,
			// acting as the marker.
			int translatedHue = 255 - (int) (mCurrentHue * 255 / 360);
			for (int i = 0; i < 256; i++) {

				if (translatedHue != i) {

					mPaint.setColor(mHueBarColors[i]);
					mPaint.setStrokeWidth(2);
				} else {

					mPaint.setColor(Color.BLACK);
					mPaint.setStrokeWidth(3);
				}

				float x = (i * 2) + 10;
				canvas.drawLine(x, 0, x, this.height, mPaint);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec,	int heightMeasureSpec) {

    	// A fixed width of 532 px holds the stripes from x = 10 to 520, whatever width the parent
    	// offers.
    	setMeasuredDimension(532, this.height);
    }

		@Override
		public boolean onTouchEvent(MotionEvent event) {

			float x = event.getX();
			// Only touches inside the stripe area change the hue. Every event, including those
			// outside, is consumed by returning true, so the view keeps receiving the move events
			// of a drag.
			if ((x > 10) && (x < 522)) {

				// Inverse of the hue-to-index mapping, taking (x - 10) / 2 as the index. For example,
				// x = 110 gives (255 - 50) × 360 / 255 ≈ 289.4.
				mCurrentHue = ((255 - ((x - 10) / 2)) * 360) / 255;
				try {
					
					// меняем цвет кнопки теста
					testNewColor(getCurrentMainColor());
				} catch (Exception err) {

				}
				// The key sent here is empty; the listener built in onCreate replaces it with the
				// dialog's key.
				mListener.colorChanged("", getCurrentMainColor()); // вызываем обработчик нового цвета
      	// Redraws the view so the black marker moves to the new index.
      	invalidate();
      }
      
      return true;
    }
  }

  // В конструкторе передаем контекст  
  public DialogSelectColor(Context context, OnColorChangedListener listener,	String key,	int initialColor) {

	super(context);
  
  	mListener = listener;
		mKey = key;
		mInitialColor = initialColor;
		// The context is stored statically for testNewColor, which has no instance to ask for one.
		DialogSelectColor.context = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

  	super.onCreate(savedInstanceState);
		dm = this.getContext().getResources().getDisplayMetrics();
  		  
  	// Wraps the caller's listener so that picks from the bar arrive with mKey instead of the empty
  	// key the view sends.
  	OnColorChangedListener l = new OnColorChangedListener() {
    	public void colorChanged(String key, int color) {

    		mListener.colorChanged(mKey, color);
    	}
    };
    
    // Test color button
		imgThemeColorTestButton = new ImageView(this.getContext());
		// The view is also kept in an instance field because onStop nulls the static one and
		// onStart copies it back.
		mTestButton = imgThemeColorTestButton;
		// The preview starts untinted: the initial color only positions the marker, and the
		// preview is tinted only after the first touch.
		imgThemeColorTestButton.setImageResource(R.drawable.butt_test_color);
		LinearLayout.LayoutParams layoutParamsTestButton = new LinearLayout.LayoutParams(WC,  WC);
		layoutParamsTestButton.width = dm.widthPixels / 2;
		layoutParamsTestButton.gravity = Gravity.CENTER;
		layoutParamsTestButton.setMargins(5, 5, 5, 5);
		imgThemeColorTestButton.setLayoutParams(layoutParamsTestButton);
		
		// Save
		TextView tvSave = new TextView(this.getContext());
		tvSave.setText(this.getContext().getString(R.string.equalizerSave));
		tvSave.setTextSize(TypedValue.COMPLEX_UNIT_PX,  Load.TEXT_STANDART_PX);
		tvSave.setTextColor(Color.WHITE);
		tvSave.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    
	  LinearLayout.LayoutParams layoutParamsForButtonsInRow = new LinearLayout.LayoutParams(FP, FP);
    tvSave.setLayoutParams(layoutParamsForButtonsInRow);
    
    // Clear
	  TextView tvClear = new TextView(this.getContext());
	  tvClear.setText(this.getContext().getString(R.string.equalizerClear));
	  tvClear.setTextSize(TypedValue.COMPLEX_UNIT_PX,  Load.TEXT_STANDART_PX);
	  tvClear.setTextColor(Color.WHITE);
	  tvClear.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    
	  layoutParamsForButtonsInRow = new LinearLayout.LayoutParams(FP, FP);
	  tvClear.setLayoutParams(layoutParamsForButtonsInRow);

		// Manual
		TextView tvManual = new TextView(this.getContext());
		tvManual.setText(this.getContext().getString(R.string.dialogManualSelectImageTitle2));
		tvManual.setTextSize(TypedValue.COMPLEX_UNIT_PX,  Load.TEXT_STANDART_PX);
		tvManual.setTextColor(Color.WHITE);
		tvManual.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		layoutParamsForButtonsInRow = new LinearLayout.LayoutParams(FP, FP);
		tvManual.setLayoutParams(layoutParamsForButtonsInRow);
    
    LinearLayout llButtonSave = new LinearLayout(getContext());
		llButtonSave.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		llButtonSave.setOrientation(LinearLayout.HORIZONTAL);
		// Each of the three buttons gets a third of 90% of the screen width; for example, 1080 px
		// gives (1080 - 108) / 3 = 324 px.
		llButtonSave.setMinimumWidth((dm.widthPixels - dm.widthPixels / 10) / 3);
		llButtonSave.setBackgroundResource(R.drawable.border_for_button);
		LinearLayout.LayoutParams layoutParamsForButton = new LinearLayout.LayoutParams(WC, WC);
		layoutParamsForButton.width = ((dm.widthPixels - dm.widthPixels / 10) / 3); 
		layoutParamsForButton.setMargins(1, 5, 1, 1);
		llButtonSave.addView(tvSave);
    // Save only closes the dialog, because each pick was already sent to the listener at the
    // moment it was touched.
    llButtonSave.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				try {
					
					// закрываем диалог
					DialogSelectColor.this.dismiss();
				} catch (Exception err) {

				}
				catch (Error err) {
					
				}
		  }        	
      });
    
    LinearLayout llButtonClear = new LinearLayout(getContext());
    llButtonClear.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    llButtonClear.setOrientation(LinearLayout.HORIZONTAL);
    llButtonClear.setMinimumWidth((dm.widthPixels - dm.widthPixels / 10) / 3);
    llButtonClear.setBackgroundResource(R.drawable.border_for_button);
    LinearLayout.LayoutParams layoutParamsForButtonclear = new LinearLayout.LayoutParams(WC, WC);
    layoutParamsForButtonclear.width = ((dm.widthPixels - dm.widthPixels / 10) / 3); 
    layoutParamsForButtonclear.setMargins(1, 5, 1, 1);
    llButtonClear.addView(tvClear);
    llButtonClear.setOnClickListener(new View.OnClickListener(){

      public void onClick(View v) {

      	try {
      		
      		clearColor();
      	} catch (Exception err) {
      		
      	}
        catch (Error err){
      		
      	}
      }        	
    });
    
		LinearLayout llManual = new LinearLayout(getContext());
		llManual.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		llManual.setOrientation(LinearLayout.HORIZONTAL);
		llManual.setMinimumWidth((dm.widthPixels - dm.widthPixels / 10) / 3);
		llManual.setBackgroundResource(R.drawable.border_for_button);
		LinearLayout.LayoutParams layoutParamsForButtonManual = new LinearLayout.LayoutParams(WC, WC);
		layoutParamsForButtonManual.width = ((dm.widthPixels - dm.widthPixels / 10) / 3);
		layoutParamsForButtonManual.setMargins(1, 5, 1, 1);
		llManual.addView(tvManual);
		// Manual closes the dialog without sending a color.
		llManual.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				try {

					manual();
				} catch (Throwable err) {

				}
			}
		});
    
    // final buttons layout
    LinearLayout ll = new LinearLayout(getContext());
    ll.setGravity(Gravity.CENTER_HORIZONTAL);
    ll.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout.LayoutParams gLayoutParams = new LinearLayout.LayoutParams(FP, WC);
    // The buttons are added left to right as Manual, Clear, Save, each with its own params
    // carrying the computed width.
    ll.addView(llManual, layoutParamsForButtonManual);
    ll.addView(llButtonClear, layoutParamsForButtonclear);
    ll.addView(llButtonSave, layoutParamsForButton);
    ll.setLayoutParams(gLayoutParams);
    
    LinearLayout mainLayout = new LinearLayout(getContext()); // основной лайаут  
    mainLayout.setOrientation(LinearLayout.VERTICAL); // располагаем вертикально
    mainLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL); // сверху, по центру по горизонтали
    mainLayout.setMinimumWidth(dm.widthPixels); // минимальная ширина на весь экран
    // add test button (image view)
    mainLayout.addView(imgThemeColorTestButton);
    // The picker gets the wrapping listener l rather than mListener.
    mainLayout.addView(new ColorPickerView(getContext(), l, mInitialColor));
    mainLayout.addView(ll);
    
    // Set layout as Content View
    setContentView(mainLayout);
    this.setTitle(this.getContext().getString(R.string.PreferencesTopThemeColorTitle));
  }//end onCreate

  @Override
  protected void onStart() {

	  super.onStart();
	  // Restores the static references on every show, because onStop cleared them when the dialog
	  // was last hidden.
	  imgThemeColorTestButton = mTestButton;
	  DialogSelectColor.context = getContext();
  }

  @Override
  protected void onStop() {

	  super.onStop();
	  // Clearing the drawable makes testNewColor load a fresh one on the next show. Clearing the
	  // view and context keeps later tints from reaching this dialog's views.
	  testButtonDrawable = null;
	  imgThemeColorTestButton = null;
	  DialogSelectColor.context = null;
  }
  
  /**
   * Called from ColorPickerView's touch handler. When the static fields are null, as after onStop,
   * the calls throw and the catch blocks drop the tint without any sign.
   */
  private static void testNewColor(int newColor){
	  
	  // The drawable is loaded once per showing of the dialog and reused for every later tint.
	  // SRC_IN paints newColor only where the image is opaque, keeping its shape.
	  try {
		  
		  // Если кнопка еще не загружалась
		  if (DialogSelectColor.testButtonDrawable == null) {
			  
			  // Загружаем кнопку Test
			  DialogSelectColor.testButtonDrawable = DialogSelectColor.context.getResources().getDrawable(R.drawable.butt_test_color);
		  }
		  
		  // Меняем цвет кнопки
		  DialogSelectColor.testButtonDrawable.setColorFilter(newColor, PorterDuff.Mode.SRC_IN);
		  // Перезагружаем кнопку в интерфейсе приложения
		  imgThemeColorTestButton.setImageDrawable(DialogSelectColor.testButtonDrawable);
	  }
	  catch (Exception err) {
		  
	  }
	  catch (OutOfMemoryError err) {
		  
	  }
  }//end testNewColor  
  
  /**
   * The manual choice is signaled only through the static flag in Preferences; no color goes to
   * the listener.
   */
  private void manual(){
	  
	  try {
		  
		  // помечаем, что выбран ручной выбор цвета кнопки
		  Preferences.iNewColorButtonManual = true;
	  }
	  catch (Exception err) {
		  
	  }
	  
	  // закрываем диалог
	  this.dismiss();
  }//end manual
  
  /**
   * Sends color 0, which is fully transparent black, straight to the caller's listener with an
   * empty key rather than mKey, then closes the dialog.
   */
  private void clearColor(){
	  
	  try {
		  
		  // отправляем цвет нулевой
		  mListener.colorChanged("", 0); // отпраляем цвет
	  }
	  catch (Exception err) {

	  }
	  
	  // закрываем диалог
	  this.dismiss();	  
  }//end clearColor
}
