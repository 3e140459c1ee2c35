/*
 * Inflates the map fragment layout without attaching it to a parent, and wraps its root
 * coordinator layout together with the required map view. The static inflate method is the only
 * way to build one. It fails with a NullPointerException that names the missing view's resource
 * when the map view is absent.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.mapbox.mapboxsdk.maps.MapView;
import com.brabevel.core.R;

public final class MapFragmentBinding {
    public final MapView mapView;
    private final CoordinatorLayout rootView;

    private MapFragmentBinding(CoordinatorLayout rootView, MapView mapView) {
        this.rootView = rootView;
        this.mapView = mapView;
    }

    public final CoordinatorLayout getRootLayout() {
        return this.rootView;
    }

    /**
     * Returns the same object as getRootLayout, typed as a plain View.
     */
    public final View getRoot() {
        return this.rootView;
    }

    public static MapFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.fragment_map, parent, false);
        int id = R.id.pointrMapView;
        MapView mapView = (MapView) ViewBindings.findChildViewById(root, id);
        if (mapView != null) {
            return new MapFragmentBinding((CoordinatorLayout) root, mapView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
