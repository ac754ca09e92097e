package com.garravio.base.ui.base.adapter

import android.support.annotation.IdRes
import android.support.annotation.StringRes
import android.view.View
import android.widget.ImageView
import android.widget.TextView

abstract class SimpleAdapter<T>(resource: Int) : SingleTypeAdapter<T>(resource) {

    /**
     * Set text of view
     *
     * @param viewId
     * @param text
     * @return view
     */
    fun setText(@IdRes viewId: Int, text: CharSequence): TextView {
        return textView(viewId).apply { this.text = text }
    }

    /**
     * Set text of view
     *
     * @param viewId
     * @param resid
     * @return view
     */
    fun setText(@IdRes viewId: Int, @StringRes resid: Int): TextView {
        return textView(viewId).apply { setText(resid) }
    }

    /**
     * Get TextView
     *
     * @param viewId
     * @return view
     */
    fun textView(@IdRes viewId: Int): TextView {
        // Looks up the view in bindViewHolder, the holder last created or bound.
        return view(viewId)
    }

    /**
     * Get ImageView
     *
     * @param viewId
     * @return view
     */
    fun imageView(@IdRes viewId: Int): ImageView {
        return view(viewId)
    }

    /**
     * Get Root view
     *
     * @return Root view
     */
    fun rootView(): View {
        // Key -1 always holds the item root, stored when the ViewHolder is built.
        return view<View>(-1)
    }
}
