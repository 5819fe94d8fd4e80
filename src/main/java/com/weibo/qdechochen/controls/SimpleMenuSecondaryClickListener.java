package com.weibo.qdechochen.controls;

import android.view.View;

/**
 * Forwards a click to moreSettingsListener. Clicks do nothing while it is unset.
 */
class SimpleMenuSecondaryClickListener implements View.OnClickListener {
	final SimpleMenuPanel panel;

	SimpleMenuSecondaryClickListener(final SimpleMenuPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		if (panel.moreSettingsListener!=null)
			panel.moreSettingsListener.onAction();
	}
}
