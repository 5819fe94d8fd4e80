/*
 * Click handler that calls onSecondAction on the panel's sourceChangedListener; the
 * previous-source handler calls onFirstAction instead, and clicks are ignored while no listener is
 * set.
 */
package com.weibo.qdechochen.controls;

import android.view.View;

class SimpleMenuNextSourceClickListener implements View.OnClickListener {
	final SimpleMenuPanel panel;

	SimpleMenuNextSourceClickListener(final SimpleMenuPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		if (panel.sourceChangedListener!=null)
			panel.sourceChangedListener.onSecondAction();
	}
}
