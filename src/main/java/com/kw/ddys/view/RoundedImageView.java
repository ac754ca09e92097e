/*
 * Draws the image clipped to the oval inscribed in the whole view, which is a circle only when
 * width equals height.
 */
package com.kw.ddys.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：图片裁成内切的圆。
 */
public class RoundedImageView extends ImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the current size, so a resized view clips
        // correctly; the padding lies inside the oval's bounds.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addOval(bounds, Path.Direction.CW);
        // Saving and restoring keeps the clip from applying to anything drawn on this canvas
        // afterwards.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
