/*
 * Slides a NestedScrollView header and a sibling scrolling view together through CoordinatorLayout
 * nested-scroll callbacks. A vertical scroll from a sibling with a RecyclerViewBehavior stores
 * both views and watches the sibling's touches. onNestedPreScroll then shifts both views by one
 * shared translationY, hiding the header as content scrolls up and revealing it once the list's
 * first item is at its top. On finger lift or cancel both views snap to fully shown or fully
 * hidden.
 */
package com.dalmezo.ui.widgets;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalmezo.util.R;

@SuppressWarnings("unused")
public class TopBehavior extends CoordinatorLayout.Behavior<NestedScrollView> implements View.OnTouchListener {
    private NestedScrollView child;
    private View target;

    public TopBehavior() {
    }

    @SuppressWarnings("unused")
    public TopBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, NestedScrollView child, View directTargetChild, View target, int nestedScrollAxes) {
        final boolean started = (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0 && ((CoordinatorLayout.LayoutParams) directTargetChild.getLayoutParams()).getBehavior() instanceof RecyclerViewBehavior;
        if (started) {
            this.child = child;
            this.target = directTargetChild;
            // Here target is the parameter, the view that started the nested scroll, not the
            // field; onStopNestedScroll removes this listener again.
            target.setOnTouchListener(this);
        }
        return started;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, NestedScrollView child, View target) {
        target.setOnTouchListener(null);
        this.child = null;
        this.target = null;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, NestedScrollView child, View target, int dx, int dy, int[] consumed) {
        // Negative dy is a downward drag; the header is revealed only when the list's first item
        // sits exactly at the top (offsTop 0).
        if (dy < 0) {
            final int offsTop = offsTop();

            if (offsTop == 0) {
                // Translation is zero or negative, so max clamps the reveal: with dy -30 and
                // translation -100 it moves 30 to -70, with translation -10 it moves only 10 to 0.
                final int pull = Math.max(dy, (int) ViewCompat.getTranslationY(child));
                consumed[1] = pull;
                translationY(ViewCompat.getTranslationY(child) - pull);

            } else if (offsTop < 0 && offsTop > dy) {
                consumed[1] = offsTop;
                translationY(ViewCompat.getTranslationY(child) - offsTop);
            }
        }

        {
            if (dy > 0) {
                final int offsUp = offsUp(dy);

                // offsUp is the header height left visible after this scroll; while it is
                // non-negative the whole dy is taken from the header.
                if(offsUp >= 0){
                    consumed[1] = dy;
                    translationY(ViewCompat.getTranslationY(child) - dy);

                }else {
                    // Only the header that remains is consumed: height 200, translation -180 and
                    // dy 50 give offsUp -30, so 20 is consumed and translation lands at -200.
                    consumed[1] = dy- -offsUp;
                    translationY(ViewCompat.getTranslationY(child) - dy-offsUp);
                }
            }

        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onCancelEvent();
                break;
        }
        return false;
    }

    // Snaps fully hidden once more than three quarters of the header is scrolled away, otherwise back to the top.
    private void onCancelEvent() {
        final int height = child.getHeight();
        final float translationY = Math.abs(child.getTranslationY());

        if (translationY > height * 0.75) {
            anim(-height);
        } else {
            anim(0);
        }
    }

    private void translationY(float translationY) {
        // Both views get the same offset, so they keep their relative position.
        ViewCompat.setTranslationY(child, translationY);
        ViewCompat.setTranslationY(target,translationY);
    }

    private void anim(float translationY) {
        child.animate().translationY(translationY).setInterpolator(new FastOutSlowInInterpolator()).setDuration(200).start();
        target.animate().translationY(translationY).setInterpolator(new FastOutSlowInInterpolator()).setDuration(200).start();
    }

    /**
     * Returns the top of the list item at position 0, found through a tagged RecyclerView inside
     * the target, or 0 when the list has no children. It returns 1 when that item is not laid out
     * or any lookup throws, such as no tagged view, so callers read it as not at top.
     */
    private int offsTop() {
        try {
            RecyclerView recyclerView = (RecyclerView) target.findViewWithTag(target.getContext().getString(R.string.recycler_view_tag));
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager.getChildCount() != 0) {
                View first = manager.findViewByPosition(0);
                if (first != null) {
                    return first.getTop();
                }
            } else {
                return 0;
            }
        } catch (Exception ignored) {

        }
        return 1;
    }

    /**
     * Header height still visible after moving up by dy: height 200, translation -50 and dy 30
     * give 120.
     */
    private int offsUp(int dy) {
        final int childHeight = child.getHeight();
        final int translationY = (int) ViewCompat.getTranslationY(child);
        int i = Math.abs(childHeight) - Math.abs(translationY) - Math.abs(dy);
        return i;
    }
}
