/*
 * Stores the auto-start choice made in the settings panel. A value equal to the localized on
 * string stores true under autoStart, and any other value stores false. The value is written with
 * commit, so it is saved before the method returns.
 */
package com.weibo.qdechochen.geeklive;

import android.content.SharedPreferences;
import android.view.View;

import com.weibo.qdechochen.controls.SettingChangeListener;

class AutoStartSettingListener implements SettingChangeListener {
	final MainActivity activity;
	private final SharedPreferences preferences;

	AutoStartSettingListener(final MainActivity activity, final SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public void onSettingChanged(final View view, final CharSequence value) {
		if (value.equals(activity.getResources().getString(R.string.on))) {
			preferences.edit().putBoolean("autoStart", true).commit();
		} else {
			preferences.edit().putBoolean("autoStart", false).commit();
		}
	}
}
