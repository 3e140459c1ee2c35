/*
 * Binds carousel models to ViewPager pages and picks one of two layouts from the screen type given
 * to the constructor. Type "page" (any case, and also used when the type is null) shows a header
 * title, a description and a header image. Every other type uses the shop-element layout, whose
 * content depends on whether the type is shop, dine, Facilities or something else. On each page
 * bringToFront raises overlays, logos and texts above the background image, and Picasso uses
 * default drawables as placeholder and error images.
 */
package com.zaltedor.android.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.Model.HIANavigationCorouselModel;
import com.zaltedor.android.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter binding data to hia carousel
 **/

public class HiaCarouselAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    private List<HIANavigationCorouselModel> navigationCorousels;
    /**
     * Screen type that selects the layout and content; instantiateItem may overwrite it.
     */
    String type;
    /**
     * The regular font applies to the header title and relaxText; the medium and light lists are
     * empty, so those calls change no views.
     */
    int[] regRobotoTextViewIDs = {R.id.headerTitleText, R.id.relaxText};
    int[] medRobotoTextViewIDs = {};
    int[] lightRobotoTextViewIDs = {};

    public HiaCarouselAdapter(Context context, List<HIANavigationCorouselModel> navigationCorousel, String screenType) {
        mContext = context;
        navigationCorousels = navigationCorousel;
        type = screenType;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return navigationCorousels.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A null type is replaced in the field itself, so every later page also uses the page
        // layout.
        if (type == null) {
            type = "Page";
        }
        View itemView;
        if (!type.equalsIgnoreCase("page")) {

            // Non-page types share this layout, which has a logo view and a second text view,
            // relaxText.
            itemView = mLayoutInflater.inflate(R.layout.corousel_item_shop_element, container, false);
            ImageView imageView = itemView.findViewById(R.id.imageViewBackground);
            ImageView imageViewOverlay = itemView.findViewById(R.id.image_overlay);
            ImageView logoImageView = itemView.findViewById(R.id.imageViewLogo);
            TextView headerTitleText = itemView.findViewById(R.id.headerTitleText);
            TextView logoTitleText = itemView.findViewById(R.id.relaxText);
            //setting fonts
            FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, itemView, mContext);
            FontUtils.setMediumRobotoFont(medRobotoTextViewIDs, itemView, mContext);
            FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, itemView, mContext);

            // The overlay is raised first and the logo second, so the logo ends up above the
            // overlay, which sits above the background.
            imageViewOverlay.bringToFront();
            logoImageView.bringToFront();

            // Shop and dine show the header image as background and the logo image, with both text
            // views hidden.
            if (type.equalsIgnoreCase("shop") || type.equalsIgnoreCase("dine")) {

                Picasso.get().load(navigationCorousels.get(position).getHeaderImageUri()).error(R.drawable.carouseldefault).placeholder(R.drawable.carouseldefault).into(imageView);

                Picasso.get().load(navigationCorousels.get(position).getLogoImageUri()).error(R.drawable.defaulticon_logo).placeholder(R.drawable.hiadefault).into(logoImageView);

                headerTitleText.setVisibility(View.GONE);
                logoTitleText.setVisibility(View.GONE);
            } else if (type != null && type.equalsIgnoreCase("Facilities")) {

                // Facilities uses a fixed background drawable instead of a loaded header image and
                // shows the header text over it.
                imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.carouseldefault));

                Picasso.get().load(navigationCorousels.get(position).getLogoImageUri()).error(R.drawable.defaulticon_logo).placeholder(R.drawable.defaulticon_logo).into(logoImageView);

                headerTitleText.setVisibility(View.VISIBLE);
                logoTitleText.setVisibility(View.GONE);
                headerTitleText.setText(navigationCorousels.get(position).getHeader());
                headerTitleText.bringToFront();
            } else {
                // Any other type hides the logo view, shows the header in relaxText and loads the
                // logo URI into the background image.
                logoImageView.setVisibility(View.GONE);
                logoTitleText.setVisibility(View.VISIBLE);
                headerTitleText.setVisibility(View.GONE);
                logoTitleText.setText(navigationCorousels.get(position).getHeader());
                logoTitleText.bringToFront();
                Picasso.get().load(navigationCorousels.get(position).getLogoImageUri()).error(R.drawable.carouseldefault).placeholder(R.drawable.carouseldefault).into(imageView);
            }
        } else {
            // Page layout: title and description over the header image, all raised above the
            // overlay.
            itemView = mLayoutInflater.inflate(R.layout.corousel_item, container, false);
            ImageView imageView = itemView.findViewById(R.id.imageViewBackground);
            ImageView imageViewOverlay = itemView.findViewById(R.id.image_overlay);
            TextView headerTitleText = itemView.findViewById(R.id.headerTitleText);
            TextView headerDescriptionText = itemView.findViewById(R.id.headerDescriptionText);
            //setting fonts
            FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, itemView, mContext);
            FontUtils.setMediumRobotoFont(medRobotoTextViewIDs, itemView, mContext);
            FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, itemView, mContext);

            imageViewOverlay.bringToFront();
            headerTitleText.bringToFront();
            headerDescriptionText.bringToFront();
            headerTitleText.setText(navigationCorousels.get(position).getHeader());
            headerDescriptionText.setText(navigationCorousels.get(position).getHeaderdescription());
            Picasso.get().load(navigationCorousels.get(position).getHeaderImageUri()).error(R.drawable.carouseldefault).placeholder(R.drawable.carouseldefault).into(imageView);
        }
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Both layouts are expected to have a RelativeLayout root, since the removed object is
        // cast to it.
        RelativeLayout profileView = (RelativeLayout) object;
        container.removeView(profileView);
    }


}
