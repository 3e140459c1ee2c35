// Stand-in for the Mapbox map SDK (its renderer is native and can't run here): no drawing.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view: an empty frame that holds its MapboxMap. It draws no tiles; each style load and
 * camera change counts as one fully rendered frame for the frame listeners. A tap is a map click.
 */
public class MapView extends FrameLayout {
    private final MapboxMap map = new MapboxMap(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnDidFinishRenderingFrameListener> frameListeners = new ArrayList<>();
    private final GestureDetector tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            map.click(new PointF(event.getX(), event.getY()));
            return true;
        }
    });
    private boolean destroyed;

    public interface OnDidFinishRenderingFrameListener {
        void onDidFinishRenderingFrame(boolean fully);
    }

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only single taps are recognised here, each becoming a map click; Mapbox's MapView also
        // pans, zooms, rotates and tilts the camera from touch gestures.
        return tapDetector.onTouchEvent(event);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mainHandler.post(() -> {
            if (!destroyed) callback.onMapReady(map);
        });
    }

    public void addOnDidFinishRenderingFrameListener(OnDidFinishRenderingFrameListener listener) {
        frameListeners.add(listener);
    }

    public void removeOnDidFinishRenderingFrameListener(OnDidFinishRenderingFrameListener listener) {
        frameListeners.remove(listener);
    }

    void frameRendered() {
        for (OnDidFinishRenderingFrameListener listener : new ArrayList<>(frameListeners)) {
            listener.onDidFinishRenderingFrame(true);
        }
    }

    /**
     * These lifecycle methods do nothing in this stub, while Mapbox's MapView needs them forwarded
     * from the host to start, pause and release its renderer.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Here destroying only drops the frame listeners and stops a pending getMapAsync callback;
     * Mapbox's MapView also releases its native renderer and resources.
     */
    public void onDestroy() {
        destroyed = true;
        frameListeners.clear();
    }
}
