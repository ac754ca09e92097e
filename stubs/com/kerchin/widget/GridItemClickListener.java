// Stand-in for the kerchin widgets (com.kerchin.widget.GridItemClickListener): a tap on an icon of
// InsideHeaderLayout is reported to both methods; implementers override the one they need.
package com.kerchin.widget;

import android.view.View;

public interface GridItemClickListener {

    /** The page and the slot on that page. */
    default void onClickPager(View v, int pageNumber, int position) {
    }

    /** The row on the page, the index in the whole list and the icon's title. */
    default void click(int row, int position, String text) {
    }
}
