package androidx.core.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager subclass that adds no behaviour of its own.
 */
public class MyViewPager extends ViewPager {

    /**
     * Two-argument constructor lets layout inflation build this pager from XML.
     */
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
