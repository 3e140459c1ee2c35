/*
 * Inflates the navigation header layout straight into the parent and binds eleven required child
 * views, one of which is a nested direction view wrapped by its own binding. Because the layout is
 * attached to parent, parent itself serves as the root, and every lookup searches parent rather
 * than a separately inflated view. A null parent is rejected before any inflation. Otherwise the
 * first missing view aborts construction with an exception naming its resource.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

public final class NavigationHeaderBinding {
    public final ImageView animationImage;
    public final ImageView animationImage2;
    public final ImageView animationImage3;
    public final FrameLayout directionsContainer;
    public final CardView flagImage;
    public final ImageView flagImageView;
    /**
     * Binding for the view with ID mainView, built from that view by
     * NavigationDirectionBinding.bind rather than stored as a raw View.
     */
    public final NavigationDirectionBinding mainView;
    /**
     * The progress bar and its background are typed only as View, so no widget-specific API is
     * assumed for them.
     */
    public final View progressBar;
    public final View progressBarBackground;
    public final CardView progressImage;
    public final ImageView progressImageView;
    /**
     * This is the parent passed to inflate, not a view created by it, so getRoot returns the
     * caller's own container.
     */
    private final View rootView;

    private NavigationHeaderBinding(View rootView, NavigationDirectionBinding mainView, FrameLayout directionsContainer, CardView flagImage, ImageView flagImageView, ImageView animationImage, ImageView animationImage2, ImageView animationImage3, View progressBar, View progressBarBackground, CardView progressImage, ImageView progressImageView) {
        this.rootView = rootView;
        this.mainView = mainView;
        this.directionsContainer = directionsContainer;
        this.flagImage = flagImage;
        this.flagImageView = flagImageView;
        this.animationImage = animationImage;
        this.animationImage2 = animationImage2;
        this.animationImage3 = animationImage3;
        this.progressBar = progressBar;
        this.progressBarBackground = progressBarBackground;
        this.progressImage = progressImage;
        this.progressImageView = progressImageView;
    }

    public final View getRoot() {
        return this.rootView;
    }

    public static NavigationHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A null parent throws a NullPointerException with the message "parent" before anything is
        // inflated.
        if (parent != null) {
            // The two-argument inflate attaches the inflated views to parent, which is why the
            // returned view is ignored and all lookups below search parent.
            inflater.inflate(R.layout.view_navigation_header, parent);
            int id = R.id.mainView;
            View root = ViewBindings.findChildViewById(parent, id);
            if (root != null) {
                NavigationDirectionBinding mainView = NavigationDirectionBinding.bind(root);
                // Each later lookup follows the same pattern: id is set first, so a null result
                // leaves the failing ID in id. For example, if routeHeaderImgAnimation2 is
                // missing, the message names that resource and no binding is created.
                id = R.id.routeHeaderDirectionsContainer;
                FrameLayout directionsContainer = (FrameLayout) ViewBindings.findChildViewById(parent, id);
                if (directionsContainer != null) {
                    id = R.id.routeHeaderFlagImg;
                    CardView flagImage = (CardView) ViewBindings.findChildViewById(parent, id);
                    if (flagImage != null) {
                        id = R.id.routeHeaderFlagImgView;
                        ImageView flagImageView = (ImageView) ViewBindings.findChildViewById(parent, id);
                        if (flagImageView != null) {
                            id = R.id.routeHeaderImgAnimation;
                            ImageView animationImage = (ImageView) ViewBindings.findChildViewById(parent, id);
                            if (animationImage != null) {
                                id = R.id.routeHeaderImgAnimation2;
                                ImageView animationImage2 = (ImageView) ViewBindings.findChildViewById(parent, id);
                                if (animationImage2 != null) {
                                    id = R.id.routeHeaderImgAnimation3;
                                    ImageView animationImage3 = (ImageView) ViewBindings.findChildViewById(parent, id);
                                    if (animationImage3 != null) {
                                        id = R.id.routeHeaderProgressBar;
                                        View progressBar = ViewBindings.findChildViewById(parent, id);
                                        if (progressBar != null) {
                                            id = R.id.routeHeaderProgressBarBackground;
                                            View progressBarBackground = ViewBindings.findChildViewById(parent, id);
                                            if (progressBarBackground != null) {
                                                id = R.id.routeHeaderProgressImg;
                                                CardView progressImage = (CardView) ViewBindings.findChildViewById(parent, id);
                                                if (progressImage != null) {
                                                    id = R.id.routeHeaderProgressImgView;
                                                    ImageView progressImageView = (ImageView) ViewBindings.findChildViewById(parent, id);
                                                    if (progressImageView != null) {
                                                        // Reached only when all eleven lookups succeed;
                                                        // parent is passed as the root.
                                                        return new NavigationHeaderBinding(parent, mainView, directionsContainer, flagImage, flagImageView, animationImage, animationImage2, animationImage3, progressBar, progressBarBackground, progressImage, progressImageView);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // getResourceName turns the numeric ID into its resource name for the message. The
            // inflated views stay in parent even though this exception is thrown.
            throw new NullPointerException("Missing required view with ID: ".concat(parent.getResources().getResourceName(id)));
        }
        throw new NullPointerException("parent");
    }
}
