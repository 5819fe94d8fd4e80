package com.weibo.qdechochen.util;

import android.app.Activity;
import android.widget.TextView;

import com.weibo.qdechochen.geeklive.R;

/**
 * Key input state of the activity: the channel-code digits still pending.
 */
public class KeyEventHelper {
    private final Activity activity;

    public KeyEventHelper(Activity activity) {
        this.activity = activity;
    }

    public void reset() {
        ((TextView) activity.findViewById(R.id.targetChannelCode)).setText("");
    }
}
