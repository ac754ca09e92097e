// Stand-in for LoopView (com.weigan.loopview.LoopView): a vertical wheel picker of strings. It draws the
// visible rows with the centre row highlighted between two divider lines, scrolls with the finger, flings,
// snaps to the nearest row and then reports that row's index to the listener. It wraps around unless
// setNotLoop() was called. Moving it from code (setCurrentPosition/setInitPosition) reports nothing.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 7;
    private static final float LINE_SPACING = 2.0f;

    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;

    private List<String> mItems = new ArrayList<>();
    private OnItemSelectedListener mListener;
    private boolean mLoop = true;
    private int mInitPosition;
    /** Scroll offset in pixels; row i is centred at offset i * itemHeight. */
    private float mOffset;
    private float mItemHeight;
    private boolean mUserMoved;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The library reads its own wheel attributes from attrs, such as text size, colours, visible
     * row count and looping. This stub hands attrs only to View and fixes those values in code:
     * 16sp text, seven visible rows and double line spacing.
     */
    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        mCenterPaint.setColor(0xff313131);
        mCenterPaint.setTextSize(textSize * 1.1f);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mOuterPaint.setColor(0xffafafaf);
        mOuterPaint.setTextSize(textSize);
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setColor(0xffc5c5c5);
        mDividerPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        mItemHeight = textSize * LINE_SPACING;
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mUserMoved = true;
                mOffset = clamp(mOffset + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mItems.isEmpty()) {
                    return false;
                }
                mUserMoved = true;
                int minY = mLoop ? Integer.MIN_VALUE / 2 : 0;
                int maxY = mLoop ? Integer.MAX_VALUE / 2 : (int) ((mItems.size() - 1) * mItemHeight);
                mScroller.fling(0, (int) mOffset, 0, (int) -velocityY, 0, 0, minY, maxY);
                // End the fling on a row boundary so that no snap is needed afterwards.
                int finalY = Math.round(Math.round(mScroller.getFinalY() / mItemHeight) * mItemHeight);
                mScroller.setFinalY(Math.max(minY, Math.min(maxY, finalY)));
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** The rows to show; null shows none. The wheel goes back to the initial position. */
    public void setItems(List<String> items) {
        mScroller.forceFinished(true);
        mItems = items == null ? new ArrayList<String>() : new ArrayList<>(items);
        moveTo(mInitPosition);
        requestLayout();
        invalidate();
    }

    public void setInitPosition(int initPosition) {
        mInitPosition = Math.max(0, initPosition);
        moveTo(mInitPosition);
    }

    public void setCurrentPosition(int position) {
        mScroller.forceFinished(true);
        moveTo(position);
    }

    public void setNotLoop() {
        mLoop = false;
        mOffset = clamp(mOffset);
        invalidate();
    }

    private void moveTo(int position) {
        if (mItems.isEmpty()) {
            mOffset = 0;
        } else {
            mOffset = Math.max(0, Math.min(mItems.size() - 1, position)) * mItemHeight;
        }
        mUserMoved = false;
        invalidate();
    }

    private float clamp(float offset) {
        if (mLoop || mItems.isEmpty()) {
            return mItems.isEmpty() ? 0 : offset;
        }
        return Math.max(0, Math.min((mItems.size() - 1) * mItemHeight, offset));
    }

    private int selectedIndex() {
        int n = mItems.size();
        if (n == 0) {
            return 0;
        }
        int row = Math.round(mOffset / mItemHeight);
        return ((row % n) + n) % n;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mItemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;
        float half = mItemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mDividerPaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mDividerPaint);
        int n = mItems.size();
        if (n == 0) {
            return;
        }
        int centerRow = (int) Math.floor(mOffset / mItemHeight);
        int range = VISIBLE_ITEMS / 2 + 1;
        for (int row = centerRow - range; row <= centerRow + range; row++) {
            int index = row;
            if (mLoop) {
                index = ((row % n) + n) % n;
            } else if (row < 0 || row >= n) {
                continue;
            }
            float y = centerY + row * mItemHeight - mOffset;
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            boolean centre = Math.abs(y - centerY) < half;
            Paint paint = centre ? mCenterPaint : mOuterPaint;
            float baseline = y - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(mItems.get(index), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            if (action == MotionEvent.ACTION_UP && !mUserMoved && !mItems.isEmpty()) {
                // A tap above or below the centre moves the wheel by that many rows.
                float centerY = getHeight() / 2f;
                int rows = Math.round((event.getY() - centerY) / mItemHeight);
                if (rows != 0) {
                    mUserMoved = true;
                    mOffset = clamp(mOffset + rows * mItemHeight);
                }
            }
            snap();
        }
        return handled || super.onTouchEvent(event);
    }

    private void snap() {
        float target = clamp(Math.round(mOffset / mItemHeight) * mItemHeight);
        if (Math.abs(target - mOffset) >= 1f) {
            mScroller.startScroll(0, (int) mOffset, 0, (int) (target - mOffset), 200);
            postInvalidateOnAnimation();
        } else {
            mOffset = target;
            invalidate();
            settle();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffset = clamp(mScroller.getCurrY());
            if (mScroller.isFinished()) {
                mOffset = clamp(Math.round(mOffset / mItemHeight) * mItemHeight);
                settle();
            }
            postInvalidateOnAnimation();
        }
    }

    private void settle() {
        if (!mUserMoved) {
            return;
        }
        mUserMoved = false;
        if (mListener != null && !mItems.isEmpty()) {
            final int index = selectedIndex();
            post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onItemSelected(index);
                    }
                }
            });
        }
    }
}
