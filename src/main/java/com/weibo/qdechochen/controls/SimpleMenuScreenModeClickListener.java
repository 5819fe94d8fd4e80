/*
 * Click handler that forwards a press to the panel's screenModeListener, ignoring it while no
 * listener is set.
 */
package com.weibo.qdechochen.controls;

import android.view.View;

class SimpleMenuScreenModeClickListener implements View.OnClickListener {
	final SimpleMenuPanel panel;

	SimpleMenuScreenModeClickListener(final SimpleMenuPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		if (panel.screenModeListener!=null)
			panel.screenModeListener.onAction();
	}
}
