/*
 * A CoordinatorLayout behavior that places its view directly under a NestedScrollView sibling.
 * layoutDependsOn makes every NestedScrollView a dependency, so the coordinator lays those out
 * first. onLayoutChild then does the default layout and shifts the view down to the bottom of the
 * first such dependency.
 */
package com.dalmezo.ui.widgets;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Lays its view out right below the NestedScrollView header that uses {@link TopBehavior}; that
 * behavior then moves both together during nested scrolls.
 */
@SuppressWarnings("unused")
public class RecyclerViewBehavior extends CoordinatorLayout.Behavior<View> {

    public RecyclerViewBehavior() {
    }

    public RecyclerViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof NestedScrollView;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // The default placement comes first, so getTop holds the position the offset is measured
        // from.
        parent.onLayoutChild(child, layoutDirection);
        List<View> dependencies = parent.getDependencies(child);
        for (View dependency : dependencies) {
            if (dependency instanceof NestedScrollView) {
                // Example: a default top of 0 and a header bottom of 240 move the view down by 240
                // px.
                child.offsetTopAndBottom(dependency.getBottom() - child.getTop());
                break;
            }
        }
        // Returning true tells the coordinator that the child is already laid out.
        return true;
    }
}
