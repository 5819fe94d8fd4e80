/*
 * Click handler that forwards a press to the panel's moreSettingsListener, doing nothing while no
 * listener is set.
 */
package com.weibo.qdechochen.controls;

import android.view.View;

class SimpleMenuMoreSettingsClickListener implements View.OnClickListener {
	final SimpleMenuPanel panel;

	SimpleMenuMoreSettingsClickListener(final SimpleMenuPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		if (panel.moreSettingsListener!=null)
			panel.moreSettingsListener.onAction();
	}
}
