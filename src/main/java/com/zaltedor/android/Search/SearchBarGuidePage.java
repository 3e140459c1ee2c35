package com.zaltedor.android.Search;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltedor.android.R;

/**
 * The search bar of the guide page: the same field, clear button and listener as SearchBarView,
 * without the mic and scan buttons.
 */
public class SearchBarGuidePage extends SearchBarView {

    public SearchBarGuidePage(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.search_bar_guide_page);
    }
}
