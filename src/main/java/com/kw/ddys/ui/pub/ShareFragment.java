/*
 * Shows three share targets and sends a link with a title, content and a thumbnail. initView reads
 * the four strings the arguments carry, then binds llCircle, llWX and llQQ to click handlers that
 * capture them. The two WeChat handlers download the image through loadBitmap, shrink it with
 * scaleBitmap and share it. They fall back to the launcher icon when there is no image or loading
 * fails. The QQ handler passes the image string on unchanged, and viewCache holds found views
 * until onDestroyView empties it.
 */
package com.kw.ddys.ui.pub;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.LinearLayout;

import com.garravio.base.ui.base.BaseFragment;
import com.kw.ddys.R;

import java.util.HashMap;

import unnamed.Action1;
import unnamed.AndroidSchedulers;
import unnamed.ClickListeners;
import unnamed.ExceptionLogger;
import unnamed.Function1;
import unnamed.Intrinsics;
import unnamed.Lambda;
import unnamed.Observable;
import unnamed.QQShare;
import unnamed.Schedulers;
import unnamed.Unit;
import unnamed.WeChatShare;

public final class ShareFragment extends BaseFragment {
    /**
     * Maps view ids to views found inside getView(); entries must not outlive that view hierarchy,
     * which is why onDestroyView clears it.
     */
    private HashMap viewCache;

    /**
     * Chains image through an ImageLoader built from the same string, together with the two
     * schedulers. The click handlers subscribe to the result with two actions: a success action
     * that scales and shares the bitmap, and a failure action that shares the launcher icon.
     */
    public final Observable<Bitmap> loadBitmap(final String image) {
        Intrinsics.b(image, "image");
        Observable<Bitmap> observable = Observable.b(image).d(new ImageLoader(image)).b(Schedulers.a()).a(AndroidSchedulers.a());
        Intrinsics.a((Object) observable, "Observable.just(image).m\u2026dSchedulers.mainThread())");
        return observable;
    }

    public final Bitmap scaleBitmap(Bitmap bitMap) {
        Intrinsics.b(bitMap, "bitMap");
        int w = bitMap.getWidth();
        int h = bitMap.getHeight();
        Matrix matrix = new Matrix();
        // Scales each axis to exactly 99 pixels and ignores aspect ratio: a 198×396 bitmap gets
        // factors 0.5 and 0.25 and comes out 99×99. The float cast matters, because integer
        // division 99 / 198 would give 0. The true flag filters the resampling.
        matrix.postScale(99 / (float) w, 99 / (float) h);
        Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, w, h, matrix, true);
        Intrinsics.a((Object) newBitMap, "newBitMap");
        return newBitMap;
    }

    @Override
    protected void initView() {
        String url;
        String image;
        String title;
        String content;
        // Each argument is read in its own try. A failing read, such as a missing arguments
        // bundle, logs the exception and sets only that value to an empty string.
        try {
            url = getArguments().getString("url");
            Intrinsics.a((Object) url, "arguments.getString(\"url\")");
        } catch (Exception e) {
            ExceptionLogger.log((Throwable) e, "");
            url = "";
        }
        try {
            image = getArguments().getString("image");
            Intrinsics.a((Object) image, "arguments.getString(\"image\")");
        } catch (Exception e2) {
            ExceptionLogger.log((Throwable) e2, "");
            image = "";
        }
        try {
            title = getArguments().getString("title");
            Intrinsics.a((Object) title, "arguments.getString(\"title\")");
        } catch (Exception e3) {
            ExceptionLogger.log((Throwable) e3, "");
            title = "";
        }
        try {
            content = getArguments().getString("content");
            Intrinsics.a((Object) content, "arguments.getString(\"content\")");
        } catch (Exception e4) {
            ExceptionLogger.log((Throwable) e4, "");
            content = "";
        }
        // The local classes below can capture only effectively final locals, so the values are
        // copied once here, after the try blocks have assigned them.
        final String shareImage = image;
        final String shareTitle = title;
        final String shareUrl = url;
        final String shareContent = content;
        final class ShareToMomentsClick extends Lambda implements Function1 {
            ShareToMomentsClick() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return Unit.INSTANCE;
            }

            public final void onClick(View it) {
                CharSequence charSequence = (CharSequence) shareImage;
                // A null or empty image skips the download and shares the launcher icon straight
                // away.
                boolean noImage = charSequence == null || charSequence.length() == 0;
                if (noImage) {
                    WeChatShare.shareToMoments(ShareFragment.this.getActivity(), BitmapFactory.decodeResource(ShareFragment.this.getResources(), (int) R.mipmap.ic_launcher), shareTitle, shareUrl, shareContent);
                    return;
                }
                // The catch covers exceptions thrown while building or subscribing to the chain;
                // errors the chain emits reach the Throwable action instead. Each path ends in a
                // share, with the launcher icon as the fallback.
                try {
                    ShareFragment shareFragment = ShareFragment.this;
                    String image = shareImage;
                    Intrinsics.a((Object) image, "image");
                    shareFragment.loadBitmap(image).a((Action1) new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            Activity activity = ShareFragment.this.getActivity();
                            ShareFragment shareFragment = ShareFragment.this;
                            // The downloaded bitmap is shrunk to 99×99 before it is shared.
                            Intrinsics.a((Object) bitmap, "it");
                            WeChatShare.shareToMoments(activity, shareFragment.scaleBitmap(bitmap), shareTitle, shareUrl, shareContent);
                        }
                    }, (Action1) new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            ExceptionLogger.log(e, "");
                            WeChatShare.shareToMoments(ShareFragment.this.getActivity(), BitmapFactory.decodeResource(ShareFragment.this.getResources(), (int) R.mipmap.ic_launcher), shareTitle, shareUrl, shareContent);
                        }
                    });
                } catch (Exception e) {
                    ExceptionLogger.log((Throwable) e, "");
                    WeChatShare.shareToMoments(ShareFragment.this.getActivity(), BitmapFactory.decodeResource(ShareFragment.this.getResources(), (int) R.mipmap.ic_launcher), shareTitle, shareUrl, shareContent);
                }
            }
        }
        // A click on llCircle runs the Moments flow above through WeChatShare.shareToMoments.
        ClickListeners.onClick((LinearLayout) _$_findCachedViewById(com.kw.ddys.R.id.llCircle), new ShareToMomentsClick());
        // Same flow as ShareToMomentsClick, but every share goes through
        // WeChatShare.shareToFriend; it is bound to llWX.
        final class ShareToFriendClick extends Lambda implements Function1 {
            ShareToFriendClick() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return Unit.INSTANCE;
            }

            public final void onClick(View it) {
                CharSequence charSequence = (CharSequence) shareImage;
                boolean noImage = charSequence == null || charSequence.length() == 0;
                if (noImage) {
                    WeChatShare.shareToFriend(ShareFragment.this.getActivity(), BitmapFactory.decodeResource(ShareFragment.this.getResources(), (int) R.mipmap.ic_launcher), shareTitle, shareUrl, shareContent);
                    return;
                }
                try {
                    ShareFragment shareFragment = ShareFragment.this;
                    String image = shareImage;
                    Intrinsics.a((Object) image, "image");
                    shareFragment.loadBitmap(image).a((Action1) new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            Activity activity = ShareFragment.this.getActivity();
                            ShareFragment shareFragment = ShareFragment.this;
                            Intrinsics.a((Object) bitmap, "it");
                            WeChatShare.shareToFriend(activity, shareFragment.scaleBitmap(bitmap), shareTitle, shareUrl, shareContent);
                        }
                    }, (Action1) new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            ExceptionLogger.log(e, "");
                            WeChatShare.shareToFriend(ShareFragment.this.getActivity(), BitmapFactory.decodeResource(ShareFragment.this.getResources(), (int) R.mipmap.ic_launcher), shareTitle, shareUrl, shareContent);
                        }
                    });
                } catch (Exception e) {
                    ExceptionLogger.log((Throwable) e, "");
                    WeChatShare.shareToFriend(ShareFragment.this.getActivity(), BitmapFactory.decodeResource(ShareFragment.this.getResources(), (int) R.mipmap.ic_launcher), shareTitle, shareUrl, shareContent);
                }
            }
        }
        ClickListeners.onClick((LinearLayout) _$_findCachedViewById(com.kw.ddys.R.id.llWX), new ShareToFriendClick());
        final class ShareToQQClick extends Lambda implements Function1 {
            ShareToQQClick() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return Unit.INSTANCE;
            }

            /**
             * QQ receives the image as a string, so nothing is downloaded or scaled here, and an
             * empty image is passed on as it is.
             */
            public final void onClick(View it) {
                QQShare.share(ShareFragment.this.getActivity(), shareUrl, shareImage, shareTitle, shareContent);
            }
        }
        ClickListeners.onClick((LinearLayout) _$_findCachedViewById(com.kw.ddys.R.id.llQQ), new ShareToQQClick());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Returns null without caching when the fragment has no view yet or no longer has one.
     * Otherwise it searches the view hierarchy once per id and remembers the result.
     */
    @Override
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing after the base teardown drops references to the destroyed views, so a recreated
        // view is searched afresh instead of returning stale entries.
        super.onDestroyView();
        clearViewCache();
    }
}
