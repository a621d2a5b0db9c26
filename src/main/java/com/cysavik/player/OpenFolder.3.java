package com.cysavik.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import com.cysavik.player.service.ServiceFolderPlayer;

public class OpenFolder extends Activity {

	private HorizontalScrollView scroolTop;
	Handler h_systemUiVisibilityUIMain;

	private void setScrollTop() {
		Load.setLogAll("PlayerDreams::OpenFldr", "setScrollTop");
		// A negative saved offset is clamped to 0 before use.
		if (Load.OPENFOLDER_TOP_SCROLL_X < 0) {
			Load.OPENFOLDER_TOP_SCROLL_X = 0;
		}
		if (scroolTop != null) {
			try {
				// Posted to the view's queue so the scroll runs after layout.
				scroolTop.post(new Runnable() {
					public void run() {
						try {
							scroolTop.scrollTo(Load.OPENFOLDER_TOP_SCROLL_X,
									0);
						} catch (Exception e) {
						}
					}
				});
			} catch (NoSuchMethodError | Exception e) {
			}
		}
	}

	private void autoFullScreen() {
		Load.setLog("PlayerDreams::OpenFldr", "autoFullScreen");
		try {
			// Mode 2 takes precedence when the SDK allows it; otherwise mode 1 falls back to the
			// window full-screen flag.
			if (Load.SDK_INT >= 16 && Load.prefFullScreenMode2) {
				getWindow()
						.getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
										| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										| View.SYSTEM_UI_FLAG_IMMERSIVE);
				setOnSystemUiVisibilityChangeListenerMain(true, false);
			} else if (Load.prefFullScreenMode1) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setOnSystemUiVisibilityChangeListenerMain(true, false);
			} else {
				setOnSystemUiVisibilityChangeListenerMain(false, false);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void setOnSystemUiVisibilityChangeListenerMain(boolean autoClick,
			boolean onSystemUiVisibilityChange) {
		Load.setLog("PlayerDreams::OpenFldr",
				"setOnSystemUiVisibilityChangeListenerMain");
		try {
			if (h_systemUiVisibilityUIMain != null) {
				h_systemUiVisibilityUIMain.removeCallbacksAndMessages(null);
			}
			// Pending callbacks are already cleared here, so a finishing activity leaves nothing
			// scheduled.
			if (isFinishing()) {
				return;
			}
			if (onSystemUiVisibilityChange) {
				if (h_systemUiVisibilityUIMain == null) {
					h_systemUiVisibilityUIMain = new Handler();
				}
				// Each visibility change cancels the pending run and schedules a new one, so full
				// screen is re-applied only 7000 ms after the last change.
				h_systemUiVisibilityUIMain.postDelayed(new Runnable() {
					@Override
					public void run() {
						// If both full-screen prefs were turned off in the meantime, drop the
						// listener and handler instead of re-hiding the bars.
						if (Load.prefFullScreenMode1
								| Load.prefFullScreenMode2) {
							autoFullScreen();
						} else {
							setOnSystemUiVisibilityChangeListenerMain(false,
									false);
						}
					}
				}, 7000L);
			} else {
				if (!autoClick) {
					getWindow().getDecorView()
							.setOnSystemUiVisibilityChangeListener(
									new View.OnSystemUiVisibilityChangeListener() {
										@Override
										public void onSystemUiVisibilityChange(
												int visibility) {
										}
									});
					if (h_systemUiVisibilityUIMain != null) {
						h_systemUiVisibilityUIMain
								.removeCallbacksAndMessages(null);
					}
					h_systemUiVisibilityUIMain = null;
				} else {
					// The listener calls back with onSystemUiVisibilityChange true, which only
					// arms the delayed re-apply.
					getWindow()
							.getDecorView()
							.setOnSystemUiVisibilityChangeListener(
									new View.OnSystemUiVisibilityChangeListener() {
										@Override
										public void onSystemUiVisibilityChange(
												int visibility) {
											setOnSystemUiVisibilityChangeListenerMain(
													true, true);
										}
									});
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void openVideo(String nameFile) {
		Load.setLog("PlayerDreams::OpenFldr", "openVideo");
		try {
			Main.OPEN_VIDEO_ABSOLUTE_PATH = nameFile;
			if (ServiceFolderPlayer.isPlay()) {
				// The current position is stored only when something is playing with a known
				// duration above 0.
				if (ServiceFolderPlayer.mediaPlayerFolder.getDuration() > 0) {
					Main.OPEN_VIDEO_DURATION = ServiceFolderPlayer.mediaPlayerFolder
							.getCurrentPosition();
				}
			}

			startActivity(new Intent(this, Main.class));
			finish();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
