/*
 * Runnable that hides its SimpleMenuPanel each time it runs.
 */
package com.weibo.qdechochen.controls;

class SimpleMenuAutoHideTask implements Runnable {
	final SimpleMenuPanel panel;

	SimpleMenuAutoHideTask(final SimpleMenuPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.hide();
	}
}
