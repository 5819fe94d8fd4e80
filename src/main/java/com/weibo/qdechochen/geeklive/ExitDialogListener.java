/*
 * A dialog button handler that finishes the owning activity when any button it is attached to is
 * clicked.
 */
package com.weibo.qdechochen.geeklive;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    ExitDialogListener(MainActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.finish();
    }
}
