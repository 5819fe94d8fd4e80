/*
 * Two-action menu listener for sources: the first action switches the activity to the previous
 * source, and the second switches it to the next source.
 */
package com.weibo.qdechochen.geeklive;

import com.weibo.qdechochen.controls.MenuDualActionListener;

class SourceChangedListener implements MenuDualActionListener {
    final MainActivity activity;

    SourceChangedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFirstAction() {
        activity.switchToPreviousSource();
    }

    @Override
    public void onSecondAction() {
        activity.switchToNextSource();
    }
}
