/*
 * A dialog button handler whose click does nothing, leaving the activity untouched; it only
 * supplies a listener object.
 */
package com.weibo.qdechochen.geeklive;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
