/*
 * Fills an empty-list placeholder from its arguments: the text under "info" and an image resource
 * id under "image", with the text set up to react to link taps. Views come from findCachedView,
 * whose cache is emptied in onDestroyView, so a recreated view is looked up afresh.
 */
package com.kw.ddys.ui.pub;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.base.ui.base.BaseFragment;
import com.kw.ddys.R;
import com.kw.ddys.R;

import java.util.HashMap;

import unnamed.ImageUtils;
import unnamed.NullChecks;

public final class EmptyListFragment extends BaseFragment {

    private HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_empty_list;
    }

    @Override
    protected void setupViews(View view) {
        NullChecks.checkParameter(view, "view");
        TextView tvInfo = (TextView) findCachedView(R.id.tvInfo);
        // LinkMovementMethod makes clickable spans in the info text respond to taps, and a
        // highlight colour of 0 (fully transparent) hides the pressed-link highlight.
        tvInfo.setMovementMethod(LinkMovementMethod.getInstance());
        tvInfo.setHighlightColor(0);
        TextView tvInfo2 = (TextView) findCachedView(
                R.id.tvInfo);
        Bundle b = this.getArguments();
        // Bundle.getCharSequence yields null when "info" is absent, and that null goes straight to
        // setText.
        tvInfo2.setText(b.getCharSequence("info"));
        ImageView imageview = (ImageView) findCachedView(
                R.id.image);
        b = this.getArguments();
        // Bundle.getInt yields 0 when "image" is absent, and that 0 is passed unchanged to
        // ImageUtils.setImage.
        ImageUtils.setImage(imageview, b.getInt("image"));
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap;
        if (this.viewCache != null) {
            hashMap = this.viewCache;
            hashMap.clear();
        }
    }

    @Override
    public View findCachedView(int view) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view1 = (View) this.viewCache.get(Integer.valueOf(view));
        if (view1 == null) {
            View view2 = this.getView();
            if (view2 == null) {
                return null;
            }

            View view3 = view2.findViewById(view);
            this.viewCache.put(Integer.valueOf(view), view3);
            return view3;
        } else {
            return view1;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
