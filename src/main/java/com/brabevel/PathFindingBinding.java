/*
 * Inflates the path-finding layout into the given parent and binds its footer and header custom
 * views, using parent as the root. A null parent, or a missing footer or header view, ends in a
 * NullPointerException; for a missing view, the message names the absent ID.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;
import com.brabevel.core.map.views.pathfinding.NavigationFooterView;
import com.brabevel.core.map.views.pathfinding.NavigationHeaderView;

public final class PathFindingBinding {
    public final NavigationFooterView footerView;
    public final NavigationHeaderView headerView;
    private final View rootView;

    private PathFindingBinding(View rootView, NavigationFooterView footerView, NavigationHeaderView headerView) {
        this.rootView = rootView;
        this.footerView = footerView;
        this.headerView = headerView;
    }

    public final View getRoot() {
        return this.rootView;
    }

    public static PathFindingBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent != null) {
            // Inflating with a non-null root attaches the views to parent. That is why the lookups
            // search parent and the binding's root is parent itself.
            inflater.inflate(R.layout.view_path_finding, parent);
            // The footer is checked before the header, so if both are missing the message names
            // navigationFooterView.
            int id = R.id.navigationFooterView;
            NavigationFooterView footerView = (NavigationFooterView) ViewBindings.findChildViewById(parent, id);
            if (footerView != null) {
                id = R.id.navigationHeaderView;
                NavigationHeaderView headerView = (NavigationHeaderView) ViewBindings.findChildViewById(parent, id);
                if (headerView != null) {
                    return new PathFindingBinding(parent, footerView, headerView);
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(parent.getResources().getResourceName(id)));
        }
        throw new NullPointerException("parent");
    }
}
