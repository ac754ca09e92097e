/*
 * Builds a horizontal row of five star ImageViews and lights the first n of them to show a rating.
 * A tap on star n lights n stars and then reports n to the listener, if one is set. Calling
 * setRating from code only repaints and never notifies.
 */
package com.kw.ddys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 五颗星的评分条，点第 n 颗星评 n 分并通知 OnRatingChangeListener。
 */
public class RatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;

    public interface OnRatingChangeListener {
        void onRatingChange(int ratingCount);
    }

    private OnRatingChangeListener onRatingChangeListener;
    private final ImageView[] stars = new ImageView[STAR_COUNT];

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Copied into a final local so each click listener keeps its own 1-based number; the
            // star at index 2 reports 3.
            final int count = i + 1;
            ImageView star = new ImageView(context);
            star.setImageResource(android.R.drawable.btn_star_big_off);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(count);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(count);
                    }
                }
            });
            stars[i] = star;
            addView(star);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public void setRating(float rating) {
        for (int i = 0; i < STAR_COUNT; i++) {
            // Math.round decides how many stars light: 3.4 lights three, 3.5 lights four, 4.5 or
            // more lights all five, and anything below 0.5 lights none.
            stars[i].setImageResource(i < Math.round(rating)
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }
}
