/*
 * Overlay that shows the current channel's number and name, its source position, and the current
 * and next program. Callers fill it with setChannelInfo, and show() then makes it visible and
 * posts a ChannelInfoHideTask six seconds later. The autoHideEnabled flag, shared with that task,
 * gates hide(). show() clears the flag, so outside hide() calls do nothing until the task sets it
 * again. setForceHide(true) sets the flag and hides at once, and it blocks later show() calls.
 */
package com.weibo.qdechochen.controls;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.qdechochen.geeklive.R;
import com.weibo.qdechochen.geeklive.channel.Channel;
import com.weibo.qdechochen.geeklive.channel.ProgramInfo;

import java.util.List;

public class ChannelInfoPanel extends LinearLayout {

    private Channel channelInfo = null;
    private Handler handler;
    private Runnable hideTask;
    /**
     * Package-private so that ChannelInfoHideTask can set it before calling hide().
     */
    boolean autoHideEnabled = true;
    private boolean forceHidden = false;

    public ChannelInfoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.channel_info_panel, this);
        initHandler();
    }

    @SuppressWarnings("unused")
    public ChannelInfoPanel(Context context) {
        super(context);
    }

    private void initHandler() {
        handler = new Handler();
        hideTask = new ChannelInfoHideTask(this);
    }

    /**
     * Reads the first two entries of the channel's program list as current and next, so the list
     * needs at least two items. The definition label is always reset to the unknown text here.
     */
    private void updateProgramInfo() {
        List<ProgramInfo> pi = channelInfo.getPrograms();
        ProgramInfo currentProgram = pi.get(0);
        this.setCurrentProgramInfo(currentProgram.beginTime + " " + currentProgram.title);
        ProgramInfo nextProgram = pi.get(1);
        this.setNextProgramInfo(nextProgram.beginTime + " " + nextProgram.title);
        this.setChannelDefinationType(0);
    }

    public void show() {
        if (!forceHidden) {
            this.setVisibility(View.VISIBLE);
            updateProgramInfo();
            // Outside hide() calls are ignored until the scheduled task re-enables them.
            autoHideEnabled = false;
            scheduleAutoHide();
        }
    }

    public void hide() {
        if (autoHideEnabled) {
            handler.removeCallbacks(hideTask);
            this.setVisibility(View.INVISIBLE);
        }
    }

    public void scheduleAutoHide() {
        // Any pending hide is cancelled first, so repeated show() calls restart the six-second
        // window instead of stacking tasks.
        handler.removeCallbacks(hideTask);
        // A channel code of "0" gets no timer, so that panel stays up until setForceHide(true)
        // hides it.
        if (!((TextView) findViewById(R.id.textViewChannelCode)).getText()
                .equals("0"))
            handler.postDelayed(hideTask, 6 * 1000);
    }

    public void setChannelDefinationType(int type) {
        TextView tv = findViewById(R.id.textViewDefination);

        // Values 1 to 4 map to the LD, SD, HD and FHD labels. Any other value, including the 0
        // passed by updateProgramInfo, shows the unknown label.
        if (type == 1)
            tv.setText(R.string.defination_type_ld);
        else if (type == 2)
            tv.setText(R.string.defination_type_sd);
        else if (type == 3)
            tv.setText(R.string.defination_type_hd);
        else if (type == 4)
            tv.setText(R.string.defination_type_fhd);
        else
            tv.setText(R.string.defination_type_unknown);
    }

    /**
     * Fills every field from info and shows the zero-based source index as one-based, so index 0
     * shows as 1. The text written into the channel code view is what scheduleAutoHide later
     * compares with "0". The program lines are refreshed last.
     */
    public void setChannelInfo(Channel info) {
        this.channelInfo = info;
        // title
        ((TextView) findViewById(R.id.textViewChannelCode)).setText(String
                .valueOf(info.getCode()));
        ((TextView) findViewById(R.id.textViewChannelName)).setText(info
                .getName());

        // source info.
        ((TextView) findViewById(R.id.textViewCurrentSourceIndex))
                .setText(String.valueOf(info.getSourceIndex() + 1));
        ((TextView) findViewById(R.id.textViewSourceCount)).setText(String
                .valueOf(info.getSourceCount()));

        // program info.
        updateProgramInfo();
    }

    public void setChannelStatus(int status) {
        TextView tv = findViewById(R.id.textViewChannelStatus);
        // Values 0 to 3 map to preparing, connecting, loading and playing. Any other value leaves
        // the previous text in place.
        if (status == 0)
            tv.setText(R.string.preparing);
        else if (status == 1)
            tv.setText(R.string.connecting);
        else if (status == 2)
            tv.setText(R.string.loading);
        else if (status == 3)
            tv.setText(R.string.playing);
    }

    public void setCurrentProgramInfo(String currentProg) {
        ((TextView) findViewById(R.id.textViewCurrentProg))
                .setText(currentProg);
    }

    /**
     * Turning the flag off only lifts the block on show(); it does not make the panel visible.
     */
    public void setForceHide(boolean forceHide) {
        this.forceHidden = forceHide;
        if (this.forceHidden) {
            autoHideEnabled = true;
            hide();
        }
    }

    public void setNextProgramInfo(String nextProg) {
        ((TextView) findViewById(R.id.textViewNextProg)).setText(nextProg);
    }

    /**
     * Takes a zero-based index and displays it one-based, matching setChannelInfo.
     */
    public void setSourceIndex(int index) {
        ((TextView) findViewById(R.id.textViewCurrentSourceIndex))
                .setText(String.valueOf(index + 1));
    }
}
