package com.weibo.qdechochen.geeklive;

import com.weibo.qdechochen.controls.MenuVolumeListener;

/**
 * Holds the activity but adds no methods; it only carries the listener type.
 */
class VolumeEventListener implements MenuVolumeListener {
    final MainActivity activity;

    VolumeEventListener(MainActivity activity) {
        this.activity = activity;
    }
}
