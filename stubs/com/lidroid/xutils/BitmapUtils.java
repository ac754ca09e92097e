// Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils): image loading handed on to Glide 4.9. Without a
// callback the image goes into the ImageView (or the background of another view); with one, the decoded
// bitmap or the failure goes to the callback, which puts it into the view itself.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class BitmapUtils {

    private final Context mContext;

    public BitmapUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public <T extends View> void display(final T container, String uri) {
        if (container instanceof ImageView) {
            // a CustomViewTarget keeps its request under its own tag key: the screens keep holders in the view's tag
            Glide.with(mContext).load(uri).into(new CustomViewTarget<ImageView, Drawable>((ImageView) container) {
                @Override
                protected void onResourceCleared(@Nullable Drawable placeholder) {
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    view.setImageDrawable(resource);
                }
            });
            return;
        }
        Glide.with(mContext).load(uri).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                container.setBackground(resource);
            }
        });
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        if (callBack == null) {
            display(container, uri);
            return;
        }
        final BitmapLoadFrom[] from = {BitmapLoadFrom.URI};
        Glide.with(mContext).asBitmap().load(uri)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        if (dataSource == DataSource.MEMORY_CACHE) {
                            from[0] = BitmapLoadFrom.MEMORY_CACHE;
                        } else if (dataSource == DataSource.DATA_DISK_CACHE
                                || dataSource == DataSource.RESOURCE_DISK_CACHE) {
                            from[0] = BitmapLoadFrom.DISK_CACHE;
                        }
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        callBack.onLoadCompleted(container, uri, resource, new BitmapDisplayConfig(), from[0]);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        callBack.onLoadFailed(container, uri, errorDrawable);
                    }
                });
    }
}
