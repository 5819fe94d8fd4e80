/*
 * Two no-argument, no-result actions that a caller picks between.
 */
package com.weibo.qdechochen.controls;

public interface MenuDualActionListener {
	void onFirstAction();
	void onSecondAction();
}
