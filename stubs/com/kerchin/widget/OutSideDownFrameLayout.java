// Stand-in for the kerchin widgets (com.kerchin.widget.OutSideDownFrameLayout): the frame around the
// home menu grid. setInsideLayout shows it, the grid and the grid's container when there are icons
// (hides them otherwise); it adds no behaviour of its own.
package com.kerchin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.List;

public class OutSideDownFrameLayout extends FrameLayout {

    public OutSideDownFrameLayout(Context context) {
        super(context);
    }

    public OutSideDownFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInsideLayout(InsideHeaderLayout insideLayout, RelativeLayout root, List<Model> models) {
        int visibility = models == null || models.isEmpty() ? View.GONE : View.VISIBLE;
        setVisibility(visibility);
        if (insideLayout != null) {
            insideLayout.setVisibility(visibility);
        }
        if (root != null) {
            root.setVisibility(visibility);
        }
    }
}
