/*
 * Builds the intent that opens a share screen. createIntent packs image, url, title and content as
 * named pairs into a FragmentArgs that names ShareFragment, and stores it under the "extra" key.
 * The activity itself shows layout activity_share. The pair keys must match the ones
 * ShareFragment.initView reads back.
 */
package com.kw.ddys.ui.pub;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garravio.base.ui.pub.SingleFragmentActivity;
import com.kw.ddys.R;

import java.io.Serializable;
import java.util.HashMap;

import unnamed.DefaultConstructorMarker;
import unnamed.Intrinsics;
import unnamed.Pair;
import unnamed.TuplesKt;

public final class ShareActivity extends SingleFragmentActivity {
    public static final Companion COMPANION = new Companion(null);
    /**
     * Maps view ids to views already found; it is created on the first lookup.
     */
    private HashMap viewCache;

    @Override
    public View _$_findCachedViewById(int i) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(i);
        // A missing entry triggers findViewById and the result is stored, so later calls for the
        // same id skip the search. A null result is stored too, but get returns null again, so
        // that id is searched every time.
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    public static final class Companion {
        private Companion() {
        }

        // Kotlin's synthetic constructor with a default-constructor marker
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createIntent(Context ctx, String image, String url, String title, String content) {
            Intrinsics.b(ctx, "ctx");
            Intrinsics.b(image, "image");
            Intrinsics.b(url, "url");
            Intrinsics.b(title, "title");
            Intrinsics.b(content, "content");
            Intent intent = new Intent(ctx, ShareActivity.class).putExtra("extra", (Serializable) new SingleFragmentActivity.FragmentArgs(null, ShareFragment.class, new Pair[]{TuplesKt.to("image", image), TuplesKt.to("title", title), TuplesKt.to("url", url), TuplesKt.to("content", content)}));
            Intrinsics.a(intent, "Intent(ctx, ShareActivit\u2026o content\n            )))");
            return intent;
        }

    }
}
