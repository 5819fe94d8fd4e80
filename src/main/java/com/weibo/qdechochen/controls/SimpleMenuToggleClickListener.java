package com.weibo.qdechochen.controls;

import android.view.View;

/**
 * Calls the first action of sourceChangedListener, the same as the source button.
 */
class SimpleMenuToggleClickListener implements View.OnClickListener {
	final SimpleMenuPanel panel;

	SimpleMenuToggleClickListener(final SimpleMenuPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		if (panel.sourceChangedListener!=null)
			panel.sourceChangedListener.onFirstAction();
	}
}
