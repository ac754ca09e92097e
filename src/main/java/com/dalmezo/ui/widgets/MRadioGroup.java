/*
 * Makes checking one MRadioButton uncheck all the others nested anywhere below this layout.
 * attachButtons walks the tree and gives id-less buttons a generated id. It also points each
 * button's groupListener at childListener and adopts a checked button when no id is recorded. It
 * runs after inflation, before each measure and at the start of check. A button the user checks
 * reports through childListener to setCheckedId, which records its id, unchecks the rest and
 * notifies the group listener.
 */
package com.dalmezo.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A RadioGroup whose {@link MRadioButton}s may sit at any depth below it: checking one unchecks
 * the others. Buttons added later are found at the next measure or check.
 */
public class MRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MRadioGroup group, int checkedId);
    }

    /**
     * NO_ID means nothing is recorded as checked, and getCheckedRadioButtonId returns it as it is.
     */
    private int checkedId = View.NO_ID;
    private OnCheckedChangeListener onCheckedChangeListener;
    /**
     * True while the group changes buttons itself, so childListener ignores the callbacks this
     * causes.
     */
    private boolean protectFromCheckedChange;

    private final MRadioButton.OnCheckedChangeListener childListener = new MRadioButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(MRadioButton button, boolean isChecked) {
            // Unchecking reports nothing; the group reacts only to a button that became checked.
            if (protectFromCheckedChange || !isChecked) return;
            setCheckedId(button.getId());
        }
    };

    public MRadioGroup(Context context) {
        super(context);
    }

    public MRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Hooks up the buttons present right after inflation, before any measure.
        attachButtons(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs on every measure so that buttons added since the last pass are hooked up before
        // they are drawn.
        attachButtons(this);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void check(int id) {
        attachButtons(this);
        // Re-checking the recorded id is a no-op. NO_ID always passes, so clearCheck unchecks
        // every button and notifies the listener again.
        if (id != View.NO_ID && id == checkedId) return;
        if (id != View.NO_ID) {
            View view = findViewById(id);
            if (view instanceof MRadioButton) {
                // Guarded so that the button's groupListener call does not run setCheckedId as
                // well; the call below does it once.
                protectFromCheckedChange = true;
                ((MRadioButton) view).setChecked(true);
                protectFromCheckedChange = false;
            }
        }
        setCheckedId(id);
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void clearCheck() {
        check(View.NO_ID);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    private void setCheckedId(int id) {
        // Example: checking B while A is checked records B's id, unchecks A through uncheckOthers,
        // then reports B to the listener once.
        checkedId = id;
        protectFromCheckedChange = true;
        uncheckOthers(this, id);
        protectFromCheckedChange = false;
        if (onCheckedChangeListener != null) onCheckedChangeListener.onCheckedChanged(this, id);
    }

    private void uncheckOthers(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof MRadioButton) {
                // A button is not descended into, the same as in attachButtons, so a button nested
                // inside another button is left alone.
                if (child.getId() != id) ((MRadioButton) child).setChecked(false);
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, id);
            }
        }
    }

    private void attachButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof MRadioButton) {
                MRadioButton button = (MRadioButton) child;
                // The group tracks and unchecks buttons by id, so a button without one gets a
                // generated id.
                if (button.getId() == View.NO_ID) button.setId(View.generateViewId());
                button.groupListener = childListener;
                // Only the first checked button found is adopted; an id already recorded is never
                // replaced here.
                if (button.isChecked() && checkedId == View.NO_ID) checkedId = button.getId();
            } else if (child instanceof ViewGroup) {
                attachButtons((ViewGroup) child);
            }
        }
    }
}
