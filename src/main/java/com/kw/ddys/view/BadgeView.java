/*
 * A TextView badge that overlays a target view. setTargetView wraps the target in a new
 * FrameLayout at its old position when needed, and the badge sits top-right by default through
 * FrameLayout gravity.
 */
package com.kw.ddys.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 叠在目标视图上的小红点/数字。
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The top-right gravity only takes effect once the badge sits inside a FrameLayout.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
    }

    /**
     * 圆角（dip）与颜色。
     */
    public void setBackground(int dipRadius, int badgeColor) {
        GradientDrawable background = new GradientDrawable();
        // For example, a radius of 4 dip on a density-2 screen gives 8 px corners.
        background.setCornerRadius(dipRadius * getResources().getDisplayMetrics().density);
        background.setColor(badgeColor);
        setBackgroundDrawable(background);
    }

    public void setBadgeGravity(int gravity) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Gravity changes apply only while the badge has FrameLayout params; otherwise the call
        // does nothing.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
            setLayoutParams(params);
        }
    }

    /**
     * 把目标视图放进一个 FrameLayout（在原位置），徽标叠在其上。
     */
    public void setTargetView(View target) {
        // Detaches from any earlier parent first, so calling this again moves the badge to the new
        // target.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // A FrameLayout parent already stacks its children, so the badge is added to it directly.
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        int index = parent.indexOfChild(target);
        // The container takes over the target's index and layout params, so the surrounding layout
        // sees no change.
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        // The target fills the container, and the badge is added after it so it draws on top.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
    }
}
