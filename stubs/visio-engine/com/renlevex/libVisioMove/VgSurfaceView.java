// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the map view. It draws
// nothing; like a GL view it runs queued work on its own render thread (also before it is ever
// attached to a window) and, while rendering, a frame after each piece of work, which runs the
// engine's post-draw callbacks. A tap on it selects the place under it; a drag moves the camera.
package com.renlevex.libVisioMove;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.LinkedBlockingQueue;

public class VgSurfaceView extends View {
  private final VgIApplication mApplication = new VgIApplication();
  private final LinkedBlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<>();
  private Thread mRenderThread;
  private volatile boolean mRendering = true;
  private float mDownX;
  private float mDownY;
  private float mLastX;
  private float mLastY;

  public VgSurfaceView(Context context) {
    super(context);
  }

  public VgSurfaceView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VgIApplication getApplication() {
    return mApplication;
  }

  /** Runs the work on the render thread, then draws a frame if rendering. */
  public synchronized void queueEvent(Runnable work) {
    if (mRenderThread == null) {
      mRenderThread = new Thread(() -> {
        while (true) {
          try {
            mQueue.take().run();
            if (mRendering) {
              mApplication.editEngine().drawFrame();
            }
          } catch (InterruptedException e) {
            return;
          } catch (RuntimeException e) {
            e.printStackTrace();
          }
        }
      }, "VgRenderThread");
      mRenderThread.setDaemon(true);
      mRenderThread.start();
    }
    mQueue.add(work);
  }

  public void onResume() {
    mRendering = true;
  }

  public void onPause() {
    mRendering = false;
  }

  public void resumeRendering() {
    mRendering = true;
  }

  public void pauseRendering() {
    mRendering = false;
  }

  public boolean isRendering() {
    return mRendering;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      mDownX = event.getX();
      mDownY = event.getY();
    } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getHeight() > 0) {
      final float dx = event.getX() - mLastX;
      final float dy = event.getY() - mLastY;
      final int height = getHeight();
      queueEvent(() -> mApplication.editEngine().editCamera().pan(dx, dy, height));
    } else if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) < 10) {
      final float x = event.getX();
      final float y = event.getY();
      final int width = getWidth();
      final int height = getHeight();
      queueEvent(() -> mApplication.editEngine().pick(x, y, width, height));
      performClick();
    }
    mLastX = event.getX();
    mLastY = event.getY();
    return true;
  }
}
