/*
 * Single-action callback that takes no arguments and returns nothing.
 */
package com.weibo.qdechochen.controls;

public interface MenuActionListener {
	void onAction();
}
