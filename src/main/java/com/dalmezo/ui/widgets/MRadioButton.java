/*
 * Makes a whole LinearLayout behave as one checkable option. The checked field holds the state.
 * setChecked redraws this view, pushes the state down to the children, then calls the own listener
 * and after it the group's listener. performClick toggles before the normal click handling runs.
 * When the button sits in an MRadioGroup, that group sets groupListener so it can uncheck the
 * other buttons.
 */
package com.dalmezo.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A checkable LinearLayout: the layout's children show the state through android:state_checked.
 * A click toggles it before the click listener runs; inside an {@link MRadioGroup} a click only
 * checks it, like a RadioButton.
 */
public class MRadioButton extends LinearLayout implements Checkable {
    /**
     * Merged into the drawable state while checked; onCreateDrawableState reserves one extra slot
     * for it.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MRadioButton button, boolean isChecked);
    }

    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;
    /** Set by the enclosing MRadioGroup. */
    OnCheckedChangeListener groupListener;

    public MRadioButton(Context context) {
        super(context);
        // A clickable view sends a tap to performClick even when no OnClickListener is set.
        setClickable(true);
    }

    public MRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public MRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing: no redraw and no listener call, so the
        // group's setChecked(false) on buttons already unchecked stays silent.
        if (this.checked == checked) return;
        this.checked = checked;
        refreshDrawableState();
        // The children get the same state so their selectors can match state_checked.
        setChildrenChecked(this, checked);
        if (onCheckedChangeListener != null) onCheckedChangeListener.onCheckedChanged(this, checked);
        if (groupListener != null) groupListener.onCheckedChanged(this, checked);
    }

    @Override
    public void toggle() {
        // With any MRadioGroup ancestor, a checked button stays checked on click and only checking
        // another button clears it; without one, a click flips it.
        if (checked && inGroup()) return;
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        // Toggled before super.performClick, so an OnClickListener already sees the new state.
        toggle();
        return super.performClick();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One spare slot is requested so that merging state_checked fits into the returned array.
        final int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) mergeDrawableStates(state, CHECKED_STATE_SET);
        return state;
    }

    private boolean inGroup() {
        // Every ancestor is checked, not just the parent, because the group finds buttons at any
        // depth.
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof MRadioGroup) return true;
        }
        return false;
    }

    private static void setChildrenChecked(android.view.ViewGroup group, boolean checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A Checkable child takes the state itself and is not descended into; other children
            // only refresh their drawable state, and nested view groups are walked in turn.
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            } else {
                child.refreshDrawableState();
                if (child instanceof android.view.ViewGroup) {
                    setChildrenChecked((android.view.ViewGroup) child, checked);
                }
            }
        }
    }
}
