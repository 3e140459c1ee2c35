/*
 * Supplies three onboarding pages to a ViewPager, each with an image, a localized title and a
 * localized description. The three arrays are parallel and indexed by page position. The page
 * count comes from the image array, so the name and description arrays must keep the same length
 * and order.
 */
package com.zaltedor.android.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.R;

/**
 * Adapter binding the introduction pages to the pager
 **/

public class IntroductionAdapter extends PagerAdapter {
    private Context context;
    private Integer[] images;
    private LayoutInflater layoutInflater;
    private HIAApplication app;
    private String[] pageNames;
    private String[] pageDescs;

    public IntroductionAdapter(Context context) {
        this.context = context;
        // app is always null in a new instance, so this cast always runs; the application context
        // must be an HIAApplication.
        if (app == null) {
            app = (HIAApplication) context.getApplicationContext();
        }
        images = new Integer[]{R.drawable.onboarding_wayfinding, R.drawable.onboarding_flights, R.drawable.onboarding_search};

        // Strings are resolved once, at construction, so they follow the language in effect when
        // the adapter is created.
        pageNames = new String[] {
                app.getAppString(HIALocalization.kWayfinding),
                app.getAppString(HIALocalization.kFids),
                app.getAppString(HIALocalization.kSearch)
        };

        pageDescs = new String[] {
                app.getAppString(HIALocalization.kWayfindingDesc),
                app.getAppString(HIALocalization.kFlightsDesc),
                app.getAppString(HIALocalization.kSearchDesc)
        };
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched again on every call and stored in the field.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout parameters are not applied before it
        // is added.
        View view = layoutInflater.inflate(R.layout.inflater_intro, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imvIntro);
        imageView.setImageResource(images[position]);

        TextView tev = view.findViewById(R.id.pageName);
        tev.setText(pageNames[position]);
        TextView tevd = view.findViewById(R.id.pageDesc);
        tevd.setText(pageDescs[position]);
        // The container is cast to ViewPager, and the page is inserted at child index 0.
        ViewPager viewPager = (ViewPager) container;
        viewPager.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem returned for this position.
        ViewPager viewPager = (ViewPager) container;
        View view = (View) object;
        viewPager.removeView(view);
    }
}
