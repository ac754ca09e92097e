/*
 * FrameLayout that can let its children measure to their full height regardless of its own height
 * limit. A flag, read from the showAllChildren XML attribute or set through showAllChildren(),
 * makes both child-measuring paths pass a near-unbounded AT_MOST height spec instead of the
 * parent's; width specs always pass through unchanged.
 */
package com.dalmezo.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dalmezo.util.R;

/**
 * The height constant below is Integer.MAX_VALUE shifted right by two because a MeasureSpec keeps
 * its size in the lower 30 bits, with the mode in the top two.
 */
public class WrapFrameLayout extends FrameLayout {
    // Effectively unbounded height so every child can measure its full content.
    private static final int HEIGHT_MEASURE_SPEC_MAX = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    private boolean isShowAllChildren;

    public WrapFrameLayout(Context context) {
        this(context, null);
    }

    public WrapFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs, defStyleAttr, 0);
    }

    private void initFromAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Without attributes, as from the one-argument constructor, the flag keeps its default of
        // false.
        if (attrs == null) {
            return;
        }

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WrapFrameLayout, defStyleAttr, defStyleRes);

        for (int i = 0, indexCount = typedArray.getIndexCount(); i < indexCount; i++) {
            final int attr = typedArray.getIndex(i);

            if (attr == R.styleable.WrapFrameLayout_showAllChildren) {
                isShowAllChildren = typedArray.getBoolean(attr, false);
                // Only this one attribute is read, so the loop stops once it is found.
                break;
            }
        }

        // recycle hands the TypedArray back to the framework, so typedArray must not be used after
        // this.
        typedArray.recycle();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WrapFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFromAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected final void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        if (isShowAllChildren) {
            super.measureChildren(widthMeasureSpec, HEIGHT_MEASURE_SPEC_MAX);
        } else {
            super.measureChildren(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected final void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        if (isShowAllChildren) {
            // FrameLayout's own onMeasure measures each child through this method, so this
            // override is what frees child height; heightUsed is still subtracted from the large
            // spec.
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, HEIGHT_MEASURE_SPEC_MAX, heightUsed);
        } else {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        }
    }


    public boolean isShowAllChildren() {
        return isShowAllChildren;
    }


    public void showAllChildren(boolean isShowAllChildren) {
        this.isShowAllChildren = isShowAllChildren;
        // requestLayout makes the new flag take effect on the next measure pass.
        requestLayout();
    }
}
