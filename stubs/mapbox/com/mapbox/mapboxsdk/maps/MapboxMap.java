// Stand-in for the Mapbox map SDK (its renderer is native and can't run here): no drawing.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's state: camera, zoom limits, style and click listeners. Camera changes apply at once;
 * their callbacks and the camera-idle listeners run on the main looper.
 */
public final class MapboxMap {
    private final MapView mapView;
    private final Projection projection;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnCameraIdleListener> cameraIdleListeners = new ArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    private CameraPosition cameraPosition = CameraPosition.DEFAULT;
    private double minZoom = 0.0;
    private double maxZoom = 25.5;
    private Style style;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        this.projection = new Projection(this, mapView);
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public Style getStyle() {
        return style != null && style.isFullyLoaded() ? style : null;
    }

    /**
     * The style counts as loaded on the next main-looper turn and nothing is fetched; Mapbox loads
     * the style and its sources asynchronously before calling onStyleLoaded.
     */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        Style newStyle = builder.build();
        style = newStyle;
        mainHandler.post(() -> {
            if (style != newStyle) return;
            newStyle.setFullyLoaded();
            if (callback != null) callback.onStyleLoaded(newStyle);
            mapView.frameRendered();
        });
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public double getMinZoomLevel() {
        return minZoom;
    }

    public double getMaxZoomLevel() {
        return maxZoom;
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void moveCamera(CameraUpdate update) {
        moveCamera(update, null);
    }

    public void moveCamera(CameraUpdate update, CancelableCallback callback) {
        apply(update, callback);
    }

    /**
     * Easing jumps straight to the end position here; Mapbox moves the camera over time before
     * calling onFinish.
     */
    public void easeCamera(CameraUpdate update, CancelableCallback callback) {
        apply(update, callback);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        apply(update, callback);
    }

    /**
     * durationMs is ignored: the camera is set at once and onFinish follows on the next
     * main-looper turn, whereas Mapbox animates over the given duration.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        apply(update, callback);
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListeners.add(listener);
    }

    public void removeOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListeners.remove(listener);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    /** A tap on the map view: the click listeners hear the place under it until one takes it. */
    void click(PointF point) {
        LatLng place = projection.fromScreenLocation(point);
        for (OnMapClickListener listener : new ArrayList<>(mapClickListeners)) {
            if (listener.onMapClick(place)) return;
        }
    }

    /** Asks for a frame; with nothing to draw it is rendered at once. */
    public void triggerRepaint() {
        // Mapbox asks its renderer for a new frame; this stub just reports a fully rendered frame
        // to the listeners on the next main-looper turn.
        mainHandler.post(mapView::frameRendered);
    }

    private void apply(CameraUpdate update, CancelableCallback callback) {
        CameraPosition next = update.getCameraPosition(this);
        if (next == null) {
            if (callback != null) mainHandler.post(callback::onCancel);
            return;
        }
        double zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        cameraPosition = new CameraPosition(next.target, zoom, next.tilt, next.bearing, next.padding);
        mainHandler.post(() -> {
            if (callback != null) callback.onFinish();
            for (OnCameraIdleListener listener : new ArrayList<>(cameraIdleListeners)) listener.onCameraIdle();
            mapView.frameRendered();
        });
    }
}
