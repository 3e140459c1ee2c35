/*
 * Inflates the navigation footer layout and adds it to the given parent. It then looks up four
 * required child views by ID and holds them with the root constraint layout. The lookups run in
 * order: cancel button, cancel text, distance text, POI name. The first one that is missing stops
 * the chain, and its ID is named in the exception.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

public final class NavigationFooterBinding {
    public final CardView cancelButton;
    public final TextView cancelText;
    public final TextView distanceText;
    private final ConstraintLayout rootView;
    public final TextView poiNameText;

    private NavigationFooterBinding(ConstraintLayout rootView, CardView cancelButton, TextView cancelText, TextView distanceText, TextView poiNameText) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.cancelText = cancelText;
        this.distanceText = distanceText;
        this.poiNameText = poiNameText;
    }

    public final ConstraintLayout getRootLayout() {
        return this.rootView;
    }

    public final View getRoot() {
        return this.rootView;
    }

    public static NavigationFooterBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.view_navigation_footer, parent, false);
        // The layout is inflated detached and then added explicitly, so it is already inside
        // parent even when a later lookup fails and the method throws. Parent must be non-null
        // here, or addView throws.
        parent.addView(root);
        // id is reassigned before each lookup, so a null result leaves the failing ID for the
        // exception; for example, a missing distance text reports navigationFooterDistanceTv.
        int id = R.id.navigationFooterCancelBtn;
        CardView cancelButton = (CardView) ViewBindings.findChildViewById(root, id);
        if (cancelButton != null) {
            id = R.id.navigationFooterCancelTxt;
            TextView cancelText = (TextView) ViewBindings.findChildViewById(root, id);
            if (cancelText != null) {
                id = R.id.navigationFooterDistanceTv;
                TextView distanceText = (TextView) ViewBindings.findChildViewById(root, id);
                if (distanceText != null) {
                    id = R.id.navigationFooterPoiNameTv;
                    TextView poiNameText = (TextView) ViewBindings.findChildViewById(root, id);
                    if (poiNameText != null) {
                        return new NavigationFooterBinding((ConstraintLayout) root, cancelButton, cancelText, distanceText, poiNameText);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
