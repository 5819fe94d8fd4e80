package com.weibo.qdechochen.geeklive;

import com.weibo.qdechochen.controls.PlayerFeatureMarker;

/**
 * Holds the activity but adds no methods; it only carries the marker type.
 */
class ControlsAdapterListener implements PlayerFeatureMarker {
    final MainActivity activity;

    ControlsAdapterListener(MainActivity activity) {
        this.activity = activity;
    }
}
