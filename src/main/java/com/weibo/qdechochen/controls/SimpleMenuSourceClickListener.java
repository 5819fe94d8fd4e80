package com.weibo.qdechochen.controls;

import android.view.View;

/**
 * Calls onFirstAction on sourceChangedListener, shared with the toggle click listener.
 */
class SimpleMenuSourceClickListener implements View.OnClickListener {
	final SimpleMenuPanel panel;

	SimpleMenuSourceClickListener(final SimpleMenuPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		if (panel.sourceChangedListener!=null)
			panel.sourceChangedListener.onFirstAction();
	}
}
