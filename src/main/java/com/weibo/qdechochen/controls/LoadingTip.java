/*
 * Loading indicator made of a progress bar, a message line and a progress number. stopLoading
 * switches the bar to determinate so that setProgress values show, and hide removes the view from
 * the layout entirely.
 */
package com.weibo.qdechochen.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weibo.qdechochen.geeklive.R;

public class LoadingTip extends LinearLayout {
	ProgressBar progressBar;
	TextView infoText;
	TextView progressText;

	public LoadingTip(Context context, AttributeSet attrs) {
		super(context, attrs);
        inflate(context, R.layout.loading_tip, this);
        progressBar = findViewById(R.id.progressBar);
        infoText = findViewById(R.id.textViewInfo);
        progressText = findViewById(R.id.textViewProgress);
	}
	
	@SuppressWarnings("unused")
	public LoadingTip(Context context) {
		this(context, null);
	}
	
	/**
	 * GONE frees the view's space in the layout, unlike INVISIBLE.
	 */
	public void hide() {
		setVisibility(View.GONE);
	}
	
	/**
	 * Ends the list-loading look; the tip stays up to show the buffering percentage.
	 */
	public void stopLoading() {
		progressBar.setIndeterminate(false);
	}
	
	/**
	 * A progress of 0 blanks the number rather than showing "0".
	 */
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		if(progress == 0)
			progressText.setText("");
		else
			progressText.setText(String.valueOf(progress));
	}
	
	public void setText(int resId) {
		infoText.setText(resId);
	}
	
	public void setText(CharSequence text) {
		infoText.setText(text);
	}
}
