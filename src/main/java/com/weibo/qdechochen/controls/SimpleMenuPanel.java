/*
 * Playback menu panel whose layout depends on physical screen size: a TV layout above 9 inches
 * diagonal, a phone layout otherwise. Its buttons get click listener objects that call the
 * listeners stored in the package-private fields, which the setOn methods fill. show() makes the
 * panel visible and starts a 10-second auto-hide through a shared Handler. hide() cancels that
 * task and hides the panel.
 */
package com.weibo.qdechochen.controls;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.weibo.qdechochen.geeklive.R;
import com.weibo.qdechochen.geeklive.channel.Logger;

public class SimpleMenuPanel extends RelativeLayout {
	private Handler handler;
	private Runnable hideTask;
	private boolean tvLayout = true;
	MenuToggleActionListener screenModeListener = null;
	MenuActionListener moreSettingsListener = null;
	MenuDualActionListener sourceChangedListener = null;
	MenuVolumeListener volumeListener = null;

	private void initHandler() {
		handler = new Handler();
		hideTask = new SimpleMenuAutoHideTask(this);
	}

	private void initLayout(Context context) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Pixels divided by dots per inch give inches per side. Example: 1920x1080 at 160 dpi each
		// way is 12 by 6.75 inches, a diagonal of about 13.8, so the TV layout is used.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		Logger.infoWithTag("size:", String.valueOf(Math.sqrt(x + y)));
		// Screens with a diagonal above 9 inches get the TV layout.
		if (Math.sqrt(x + y) > 9) {
			tvLayout = true;
			inflate(context, R.layout.simple_menu_tv, this);
		} else {
			tvLayout = false;
			inflate(context, R.layout.simple_menu_phone, this);
		}

		// Created before the buttons are wired, so hideTask exists before any show or hide.
		initHandler();
		findViewById(R.id.buttonScreenMode)
				.setOnClickListener(new SimpleMenuScreenModeClickListener(this));

		findViewById(R.id.buttonMore)
				.setOnClickListener(new SimpleMenuMoreSettingsClickListener(this));

		if (tvLayout) {
			// In the TV layout the volume buttons are wired to the previous and next source
			// listeners.
			findViewById(R.id.buttonVolumeDown)
					.setOnClickListener(new SimpleMenuLastSourceClickListener(this));
			findViewById(R.id.buttonVolumeUp)
					.setOnClickListener(new SimpleMenuNextSourceClickListener(this));
		} else {
			findViewById(R.id.buttonLastSource)
					.setOnClickListener(new SimpleMenuLastSourceClickListener(this));
			findViewById(R.id.buttonNextSource)
					.setOnClickListener(new SimpleMenuNextSourceClickListener(this));
		}
	}

	public SimpleMenuPanel(Context context) {
		super(context);
		initLayout(context);
	}

	public SimpleMenuPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	public SimpleMenuPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}

	public void hide() {
		handler.removeCallbacks(hideTask);
		this.setVisibility(View.INVISIBLE);
		Logger.info("Simple Menu Panel hidden");
	}

	public void scheduleAutoHide() {
		// Removing the task first makes each call restart the 10-second window.
		handler.removeCallbacks(hideTask);
		handler.postDelayed(hideTask, 10 * 1000);
	}

	public void setOnMoreSettingsEventListener(MenuActionListener l) {
		moreSettingsListener = l;
	}

	public void setOnSourceChangedListener(MenuDualActionListener l) {
		sourceChangedListener = l;
	}

	public void setOnToggleScreenModeListener(MenuToggleActionListener l) {
		screenModeListener = l;
	}

	public void setOnVolumeEventListener(MenuVolumeListener l) {
		volumeListener = l;
	}

	/**
	 * Uses the same numbering as GeekPlayer2's screenMode: 1 is forced full screen, 2 is auto, and
	 * anything else is the default.
	 */
	public void setScreenModeLabel(int screenMode) {
		Button button = this.findViewById(R.id.buttonScreenMode);
		if (screenMode == 1) {
			button.setText(R.string.screen_mode_force_full);
		} else if (screenMode == 2) {
			button.setText(R.string.screen_mode_auto);
		} else {
			button.setText(R.string.screen_mode_default);
		}
	}

	public void show() {
		this.setVisibility(View.VISIBLE);
		Logger.info("Simple Menu Panel Shown");
		scheduleAutoHide();
	}
}
