package com.renlevex.VisioSample;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renlevex.libVisioMove.VgSurfaceView;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * The map view. It tells its listeners, on the render thread, when the surface size changes and
 * when the surface goes away, and sends a local "mapInteraction" broadcast while the user moves
 * the map.
 */
public class VgMySurfaceView extends VgSurfaceView {

    public interface VgMySurfaceViewListener {
        void onSurfaceChanged(GL10 pGL, int pWidth, int pHeight);

        void onSurfaceDestroyed();
    }

    protected final CopyOnWriteArrayList<VgMySurfaceViewListener> mListeners = new CopyOnWriteArrayList<>();

    public VgMySurfaceView(Context context) {
        super(context);
    }

    public VgMySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSurfaceViewListener(VgMySurfaceViewListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeSurfaceViewListener(VgMySurfaceViewListener listener) {
        mListeners.remove(listener);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                for (VgMySurfaceViewListener listener : mListeners) {
                    listener.onSurfaceChanged(null, w, h);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                for (VgMySurfaceViewListener listener : mListeners) {
                    listener.onSurfaceDestroyed();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The compass pauses while the map is moved by hand, and the compass button follows the
        // new heading.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("mapInteraction"));
        }
        return super.onTouchEvent(event);
    }
}
