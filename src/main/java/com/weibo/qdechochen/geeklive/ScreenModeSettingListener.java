/*
 * Persists the default screen mode chosen in the settings panel. The force-full label stores 1,
 * any other value stores 2, and commit writes it before returning. When the player's current mode
 * is 0, setScreenMode(0) is called on it again.
 */
package com.weibo.qdechochen.geeklive;

import android.content.SharedPreferences;
import android.view.View;

import com.weibo.qdechochen.controls.SettingChangeListener;

class ScreenModeSettingListener implements SettingChangeListener {
    final MainActivity activity;
    private final SharedPreferences preferences;

    ScreenModeSettingListener(final MainActivity activity, final SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onSettingChanged(final View view, final CharSequence value) {
        if (value.equals(activity.getResources().getString(R.string.screen_mode_force_full))) {
            preferences.edit().putInt("defaultScreenMode", 1).commit();
        } else {
            preferences.edit().putInt("defaultScreenMode", 2).commit();
        }
        if (activity.player.getScreenMode()==0) {
            activity.player.setScreenMode(0);
        }
    }
}
