package com.cysavik.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.view.View;

import java.util.ArrayList;

/**
 * The visualizer of the main screen. It captures the wave form and the FFT of an audio session and
 * draws the renderer types of Load.prefVisualizerType: 0 the wave form round a circle, 1 the wave
 * form as a line, 2 the spectrum as rays round a circle, 3 the rays and the circle together.
 * VisualizerAudio and VisualizerFFT carry the captured bytes.
 */
public class VisualizerView extends View {

	private static final String TAG = "PlayerDreams::VisualizerView";

	private Visualizer mVisualizer;
	private int audioSessionId = -1;
	private VisualizerAudio mAudio;
	private VisualizerFFT mFFT;
	private final ArrayList<Integer> renderers = new ArrayList<Integer>();
	private final Paint paint = new Paint();
	private float[] points;

	public VisualizerView(Context context) {
		super(context);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(Math.max(2f, (float) Load.countPixelInMm / 3f));
		int color = Load.prefThemeColorButton != 0 ? Load.prefThemeColorButton : Load.prefFontColor;
		paint.setColor(Color.argb(170, Color.red(color), Color.green(color), Color.blue(color)));
		setClickable(false);
		setFocusable(false);
	}

	/**
	 * Captures audioSessionId; rate 1 (slowest) to 5 (the device's fastest rate).
	 */
	public void link(int audioSessionId, int rate) {
		Load.setLog(TAG, "link");
		try {
			if (mVisualizer != null && this.audioSessionId == audioSessionId) {
				mVisualizer.setEnabled(true);
				return;
			}
			release();
			this.audioSessionId = audioSessionId;
			mVisualizer = new Visualizer(audioSessionId);
			int[] range = Visualizer.getCaptureSizeRange();
			if (range != null && range.length > 1) mVisualizer.setCaptureSize(range[1]);
			if (rate < 1) rate = 1;
			if (rate > 5) rate = 5;
			// rates are in mHz; 20 Hz is the usual maximum when the device reports none
			int maxRate = Visualizer.getMaxCaptureRate();
			int captureRate = (maxRate > 0 ? maxRate : 20000) * rate / 5;
			mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
				@Override
				public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
					mAudio = new VisualizerAudio(bytes);
					postInvalidate();
				}

				@Override
				public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
					mFFT = new VisualizerFFT(bytes);
					postInvalidate();
				}
			}, captureRate, true, true);
			mVisualizer.setEnabled(true);
		} catch (Throwable e) {
			e.printStackTrace();
			release();
		}
	}

	public void addRenderer(int type) {
		renderers.add(type);
		invalidate();
	}

	/**
	 * Drawing stops; the capture is kept until release().
	 */
	public void clearRenderers() {
		renderers.clear();
		mAudio = null;
		mFFT = null;
		invalidate();
	}

	public void release() {
		try {
			if (mVisualizer != null) {
				mVisualizer.setEnabled(false);
				mVisualizer.release();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		mVisualizer = null;
		audioSessionId = -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			for (int type : renderers) {
				if (type == Load.prefVisualizerTypeLine) {
					drawLine(canvas);
				} else if (type == Load.prefVisualizerTypeCircle2) {
					drawRays(canvas);
				} else if (type == Load.prefVisualizerTypeCircle3) {
					drawRays(canvas);
					drawCircle(canvas);
				} else {
					drawCircle(canvas);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private float[] getPoints(int count) {
		if (points == null || points.length < count * 4) points = new float[count * 4];
		return points;
	}

	/**
	 * The wave form across the width.
	 */
	private void drawLine(Canvas canvas) {
		if (mAudio == null || mAudio.bytes == null || mAudio.bytes.length < 2) return;
		byte[] bytes = mAudio.bytes;
		int w = getWidth();
		int h = getHeight();
		float[] p = getPoints(bytes.length - 1);
		for (int i = 0; i < bytes.length - 1; i++) {
			p[i * 4] = w * i / (float) (bytes.length - 1);
			p[i * 4 + 1] = h / 2f + ((byte) (bytes[i] + 128)) * (h / 2f) / 128f;
			p[i * 4 + 2] = w * (i + 1) / (float) (bytes.length - 1);
			p[i * 4 + 3] = h / 2f + ((byte) (bytes[i + 1] + 128)) * (h / 2f) / 128f;
		}
		canvas.drawLines(p, 0, (bytes.length - 1) * 4, paint);
	}

	/**
	 * The wave form bent round a circle in the middle.
	 */
	private void drawCircle(Canvas canvas) {
		if (mAudio == null || mAudio.bytes == null || mAudio.bytes.length < 2) return;
		byte[] bytes = mAudio.bytes;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) * 0.6f;
		float[] p = getPoints(bytes.length - 1);
		for (int i = 0; i < bytes.length - 1; i++) {
			double a1 = 2 * Math.PI * i / (bytes.length - 1);
			double a2 = 2 * Math.PI * (i + 1) / (bytes.length - 1);
			float r1 = radius + ((byte) (bytes[i] + 128)) * radius / 256f;
			float r2 = radius + ((byte) (bytes[i + 1] + 128)) * radius / 256f;
			p[i * 4] = cx + (float) (r1 * Math.cos(a1));
			p[i * 4 + 1] = cy + (float) (r1 * Math.sin(a1));
			p[i * 4 + 2] = cx + (float) (r2 * Math.cos(a2));
			p[i * 4 + 3] = cy + (float) (r2 * Math.sin(a2));
		}
		canvas.drawLines(p, 0, (bytes.length - 1) * 4, paint);
	}

	/**
	 * The spectrum as rays out of a circle in the middle, one ray per band.
	 */
	private void drawRays(Canvas canvas) {
		if (mFFT == null || mFFT.bytes == null || mFFT.bytes.length < 4) return;
		byte[] bytes = mFFT.bytes;
		int bands = Math.min(64, bytes.length / 2 - 1);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) * 0.4f;
		float[] p = getPoints(bands);
		for (int i = 0; i < bands; i++) {
			byte re = bytes[2 + i * 2];
			byte im = bytes[3 + i * 2];
			float magnitude = (float) Math.hypot(re, im);
			float length = Math.min(Math.min(cx, cy) - radius, (float) (Math.log10(1 + magnitude) * radius));
			double angle = 2 * Math.PI * i / bands;
			p[i * 4] = cx + (float) (radius * Math.cos(angle));
			p[i * 4 + 1] = cy + (float) (radius * Math.sin(angle));
			p[i * 4 + 2] = cx + (float) ((radius + length) * Math.cos(angle));
			p[i * 4 + 3] = cy + (float) ((radius + length) * Math.sin(angle));
		}
		canvas.drawLines(p, 0, bands * 4, paint);
	}
}
