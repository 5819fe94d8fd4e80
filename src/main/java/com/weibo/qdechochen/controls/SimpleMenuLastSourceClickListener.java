package com.weibo.qdechochen.controls;

import android.view.View;

/**
 * Calls onFirstAction on sourceChangedListener. Both menu layouts' previous-source buttons use it.
 */
class SimpleMenuLastSourceClickListener implements View.OnClickListener {
	final SimpleMenuPanel panel;

	SimpleMenuLastSourceClickListener(final SimpleMenuPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		if (panel.sourceChangedListener!=null)
			panel.sourceChangedListener.onFirstAction();
	}
}
