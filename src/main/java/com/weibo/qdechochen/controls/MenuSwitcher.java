/*
 * Labelled option picker that cycles through a fixed list of entries, shown in a TextSwitcher with
 * slide animations. The label and the entries come from the lable and entry attributes. A click or
 * DPAD right/center moves forward and DPAD left moves back, both wrapping around. The animating
 * flag, set and cleared by the shared animation listener, blocks moves while a slide runs. Each
 * move reports the new entry to the SettingChangeListener, while setValue changes the selection
 * without reporting it.
 */
package com.weibo.qdechochen.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.weibo.qdechochen.geeklive.R;

public class MenuSwitcher extends LinearLayout implements View.OnClickListener,
        Animation.AnimationListener, ViewSwitcher.ViewFactory {
    private TextView labelView;
    private TextSwitcher switcher;
    /**
     * Field initializers run after the superclass constructor, so getContext() is already set
     * here.
     */
    private Animation leftSlideIn = AnimationUtils.loadAnimation(getContext(),
            R.animator.left_slip_in);
    private Animation rightSlideIn = AnimationUtils.loadAnimation(getContext(),
            R.animator.right_slip_in);
    private Animation leftSlideOut = AnimationUtils.loadAnimation(getContext(),
            R.animator.left_slip_out);
    private Animation rightSlideOut = AnimationUtils.loadAnimation(
            getContext(), R.animator.right_slip_out);
    private boolean animating = false;
    private CharSequence[] entries;
    private int index = 0;

    private SettingChangeListener settingChangedListener;

    public MenuSwitcher(Context context) {
        this(context, null);
    }

    public MenuSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One listener on all four animations keeps the animating flag accurate whichever
        // direction ran.
        leftSlideIn.setAnimationListener(this);
        leftSlideOut.setAnimationListener(this);
        rightSlideIn.setAnimationListener(this);
        rightSlideOut.setAnimationListener(this);
        inflate(context, R.layout.menuswitcher_view, this);
        labelView = findViewById(R.id.menuLable);
        switcher = findViewById(R.id.menuSwitcher);
        // The factory must be set before the setText call below, which asks it for child views.
        switcher.setFactory(this);

        // Index 0 of the TypedArray is lable and index 1 is entry, following the order of this
        // array.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                new int[] {R.attr.lable, R.attr.entry});
        try {
            labelView.setText(typedArray.getString(0));
            entries = typedArray.getTextArray(1);
            // Without entries the switcher stays empty and every navigation path returns early.
            if (entries != null)
                switcher.setText(entries[index]);
        } finally {
            typedArray.recycle();
        }

        setOnClickListener(this);
    }

    private void notifyValueChanged() {
        switcher.setText(entries[index]);
        if (this.settingChangedListener != null) {
            this.settingChangedListener.onSettingChanged(this, entries[index]);
        }
    }

    private void next() {
        if (entries == null || animating)
            return;

        // Forward move: the new text slides in from the right and the old text leaves to the left.
        switcher.setInAnimation(rightSlideIn);
        switcher.setOutAnimation(leftSlideOut);
        // Show next
        index++;
        // Wraps past the end: with 3 entries, index 2 becomes 3 and then 0.
        if (index == entries.length)
            index = 0;
        notifyValueChanged();
    }

    private void previous() {
        if (entries == null || animating)
            return;

        switcher.setInAnimation(leftSlideIn);
        switcher.setOutAnimation(rightSlideOut);
        // Show previous
        index--;
        // Wraps below zero: with 3 entries, index 0 becomes -1 and then 2.
        if (index == -1)
            index = entries.length - 1;
        notifyValueChanged();
    }

    @Override
    public View makeView() {
        View headerView = inflate(getContext(), R.layout.textswitcher_view,
                null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        headerView.setLayoutParams(params);
        return headerView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        animating = true;
    }

    @Override
    public void onClick(View v) {
        next();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        labelView.setSelected(focused);
        switcher.setSelected(focused);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so while there are no entries or a slide is running,
        // even focus-moving DPAD keys are swallowed.
        if (entries == null || animating)
            return true;

        // Provide next and previous feature when key is DPAD_LEFT or
        // DPAD_RIGHT.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT :
                previous();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT :
            case KeyEvent.KEYCODE_DPAD_CENTER :
                next();
                break;
        }

        // Handled keys still go on to the superclass, which may act on them as well.
        return super.onKeyDown(keyCode, event);
    }

    public void setOnSettingChangedListener(
            SettingChangeListener settingChangedListener) {
        this.settingChangedListener = settingChangedListener;
    }

    /**
     * Selects the entry equal to value and does not call the listener. With no match the index is
     * unchanged, and with duplicates the last match wins. The text change uses whichever
     * animations were set last.
     */
    public void setValue(String value) {
        if (entries == null)
            return;

        for (int i = 0; i < entries.length; i++) {
            if (entries[i].equals(value)) {
                index = i;
                switcher.setText(entries[index]);
            }
        }
    }
}
