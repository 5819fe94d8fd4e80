package com.weibo.qdechochen.geeklive;

import com.weibo.qdechochen.controls.PlayerFeatureMarker;

/**
 * Holds the activity but adds no methods; it only carries the marker type.
 */
class VolumeEventListener implements PlayerFeatureMarker {
    final MainActivity activity;

    VolumeEventListener(MainActivity activity) {
        this.activity = activity;
    }
}
