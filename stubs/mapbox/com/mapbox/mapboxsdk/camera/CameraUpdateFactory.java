// Stand-in for the Mapbox map SDK (its renderer is native and can't run here): no drawing.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;

/** Camera updates over Web Mercator. */
public final class CameraUpdateFactory {

    public static CameraUpdate zoomTo(double zoom) {
        return map -> with(map.getCameraPosition(), null, zoom, null);
    }

    public static CameraUpdate bearingTo(double bearing) {
        return map -> with(map.getCameraPosition(), null, null, bearing);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return map -> with(map.getCameraPosition(), latLng, null, null);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return map -> with(map.getCameraPosition(), latLng, zoom, null);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, double bearing, double tilt, int padding) {
        return newLatLngBounds(bounds, bearing, tilt, padding, padding, padding, padding);
    }

    /**
     * The largest zoom at which the bounds, turned by the bearing, fit in the map view less the
     * padding; the target is the bounds' centre in Mercator. Null while the view has no size.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, double bearing, double tilt,
                                               int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        return map -> {
            double width = map.getProjection().getWidth() - paddingLeft - paddingRight;
            double height = map.getProjection().getHeight() - paddingTop - paddingBottom;
            if (width <= 0 || height <= 0) return null;
            double west = Projection.mercatorX(bounds.getLonWest());
            double east = Projection.mercatorX(bounds.getLonEast());
            double north = Projection.mercatorY(bounds.getLatNorth());
            double south = Projection.mercatorY(bounds.getLatSouth());
            double cx = (west + east) / 2, cy = (north + south) / 2;
            double rad = Math.toRadians(bearing), cos = Math.cos(rad), sin = Math.sin(rad);
            double spanX = 0, spanY = 0;
            for (double x : new double[]{west, east}) {
                for (double y : new double[]{north, south}) {
                    double dx = x - cx, dy = y - cy;
                    spanX = Math.max(spanX, 2 * Math.abs(dx * cos + dy * sin));
                    spanY = Math.max(spanY, 2 * Math.abs(-dx * sin + dy * cos));
                }
            }
            double scale = Math.min(spanX > 0 ? width / spanX : Double.MAX_VALUE, spanY > 0 ? height / spanY : Double.MAX_VALUE);
            double zoom = scale == Double.MAX_VALUE ? map.getMaxZoomLevel()
                    : Math.log(scale / map.getProjection().getTileSize()) / Math.log(2);
            zoom = Math.max(map.getMinZoomLevel(), Math.min(map.getMaxZoomLevel(), zoom));
            LatLng target = new LatLng(Projection.latitudeOf(cy), Projection.longitudeOf(cx));
            return new CameraPosition(target, zoom, tilt, bearing);
        };
    }

    private static CameraPosition with(CameraPosition current, LatLng target, Double zoom, Double bearing) {
        return new CameraPosition(target != null ? target : current.target, zoom != null ? zoom : current.zoom,
                current.tilt, bearing != null ? bearing : current.bearing, current.padding);
    }
}
