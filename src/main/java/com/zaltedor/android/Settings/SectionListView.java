package com.zaltedor.android.Settings;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for a SectionListAdapter: it hands item clicks to the adapter and keeps the header of
 * the section at the top pinned over the list while it scrolls.
 */
public class SectionListView extends ListView implements AbsListView.OnScrollListener {
    private SectionListAdapter sectionAdapter;

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof SectionListAdapter) {
            sectionAdapter = (SectionListAdapter) adapter;
            setOnItemClickListener(sectionAdapter);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (sectionAdapter != null && !sectionAdapter.isEmpty()) {
            View header = sectionAdapter.getTransparentSectionView();
            header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            header.draw(canvas);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (sectionAdapter != null && totalItemCount > 0) {
            sectionAdapter.makeSectionInvisibleIfFirstInList(firstVisibleItem);
            invalidate();
        }
    }
}
