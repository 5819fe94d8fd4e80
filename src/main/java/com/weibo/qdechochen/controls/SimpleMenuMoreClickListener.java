package com.weibo.qdechochen.controls;

import android.view.View;

/**
 * Calls the second action of sourceChangedListener, the same as the volume button.
 */
class SimpleMenuMoreClickListener implements View.OnClickListener {
	final SimpleMenuPanel panel;

	SimpleMenuMoreClickListener(final SimpleMenuPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		if (panel.sourceChangedListener!=null)
			panel.sourceChangedListener.onSecondAction();
	}
}
