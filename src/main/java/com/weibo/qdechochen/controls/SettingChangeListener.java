/*
 * Notified with the view and its new value whenever a setting changes.
 */
package com.weibo.qdechochen.controls;

import android.view.View;

public interface SettingChangeListener {
	void onSettingChanged(View view, CharSequence value);
}
