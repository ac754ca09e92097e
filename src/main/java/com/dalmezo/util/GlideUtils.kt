/*
 * Wraps Glide requests that load an image from a url or file into an ImageView, or a url into a
 * bitmap target. Each overload picks the context that binds the request, adds any options and
 * hands the request to Glide. Glide then loads asynchronously and ties the request to the
 * lifecycle of that context.
 */
package com.dalmezo.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import java.io.File

/**
 * Image loading through Glide 4. A null context falls back to the view's own.
 */
object GlideUtils {

    fun loadNormalImageView(ctx: Context?, iv: ImageView, url: String?) {
        Glide.with(ctx ?: iv.context).load(url).into(iv)
    }

    /**
     * The placeholder shows while loading and the error drawable replaces it if the load fails;
     * both are resource ids.
     */
    fun loadNormalImageView(ctx: Context?, iv: ImageView, url: String?, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
        Glide.with(ctx ?: iv.context).load(url)
                .apply(RequestOptions().placeholder(placeholder).error(error))
                .into(iv)
    }

    fun loadNormalImageView(ctx: Context?, iv: ImageView, url: String?, @DrawableRes placeholder: Int, @DrawableRes error: Int,
                            listener: RequestListener<Drawable>) {
        // The listener hears of success or failure before Glide sets the image; returning true
        // from it stops Glide from setting the image.
        Glide.with(ctx ?: iv.context).load(url)
                .apply(RequestOptions().placeholder(placeholder).error(error))
                .listener(listener)
                .into(iv)
    }

    fun loadCircleImageView(ctx: Context?, iv: ImageView, url: String?) {
        // circleCropTransform crops the loaded image to a circle centred in its bounds.
        Glide.with(ctx ?: iv.context).load(url)
                .apply(RequestOptions.circleCropTransform())
                .into(iv)
    }

    fun loadCircleImageView(ctx: Context?, iv: ImageView, url: String?, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
        // Same as the overload above, with the placeholder and error drawables added to the
        // circle-crop options.
        Glide.with(ctx ?: iv.context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(error))
                .into(iv)
    }

    fun loadNormalFileImageView(ctx: Context?, iv: ImageView, file: File) {
        Glide.with(ctx ?: iv.context).load(file).into(iv)
    }

    fun loadBitmap(ctx: Context?, url: String?, target: SimpleTarget<Bitmap>) {
        // There is no view to borrow a context from, so a null context falls back to the
        // Application from AppBridge. That needs AppBridge.Injection to have run.
        Glide.with(ctx ?: AppBridge.AppContext()).asBitmap().load(url).into(target)
    }
}
