// Stand-in for the Mapbox map SDK (its renderer is native and can't run here): no drawing.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

/**
 * Screen and map coordinates over Web Mercator: the world is 512 dp wide at zoom 0, the camera
 * target is the view centre, the bearing turns the map. Tilt is not drawn, so it is left out.
 */
public class Projection {
    private final MapboxMap map;
    private final MapView view;

    Projection(MapboxMap map, MapView view) {
        this.map = map;
        this.view = view;
    }

    public static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    public static double mercatorY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public static double longitudeOf(double mercatorX) {
        return mercatorX * 360.0 - 180.0;
    }

    public static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    /** Width of the world at zoom 0, in pixels. */
    public double getTileSize() {
        return 512.0 * view.getResources().getDisplayMetrics().density;
    }

    public int getWidth() {
        return view.getWidth();
    }

    public int getHeight() {
        return view.getHeight();
    }

    public PointF toScreenLocation(LatLng location) {
        CameraPosition camera = map.getCameraPosition();
        double world = getTileSize() * Math.pow(2, camera.zoom);
        double dx = (mercatorX(location.getLongitude()) - mercatorX(camera.target.getLongitude())) * world;
        double dy = (mercatorY(location.getLatitude()) - mercatorY(camera.target.getLatitude())) * world;
        double rad = Math.toRadians(camera.bearing);
        double x = dx * Math.cos(rad) + dy * Math.sin(rad);
        double y = -dx * Math.sin(rad) + dy * Math.cos(rad);
        return new PointF((float) (getWidth() / 2.0 + x), (float) (getHeight() / 2.0 + y));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double world = getTileSize() * Math.pow(2, camera.zoom);
        double x = point.x - getWidth() / 2.0, y = point.y - getHeight() / 2.0;
        double rad = Math.toRadians(camera.bearing);
        double dx = x * Math.cos(rad) - y * Math.sin(rad);
        double dy = x * Math.sin(rad) + y * Math.cos(rad);
        return new LatLng(latitudeOf(mercatorY(camera.target.getLatitude()) + dy / world),
                longitudeOf(mercatorX(camera.target.getLongitude()) + dx / world));
    }

    public VisibleRegion getVisibleRegion() {
        return getVisibleRegion(true);
    }

    /**
     * ignorePadding is not read here, so the four corners always come from the full view; the
     * Mapbox SDK insets them by the map padding when it is false.
     */
    public VisibleRegion getVisibleRegion(boolean ignorePadding) {
        float w = getWidth(), h = getHeight();
        LatLng farLeft = fromScreenLocation(new PointF(0, 0));
        LatLng farRight = fromScreenLocation(new PointF(w, 0));
        LatLng nearLeft = fromScreenLocation(new PointF(0, h));
        LatLng nearRight = fromScreenLocation(new PointF(w, h));
        return new VisibleRegion(farLeft, farRight, nearLeft, nearRight,
                LatLngBounds.fromLatLngs(java.util.Arrays.asList(farLeft, farRight, nearLeft, nearRight)));
    }
}
