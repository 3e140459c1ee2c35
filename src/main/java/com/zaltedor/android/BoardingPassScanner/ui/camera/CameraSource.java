/*
 * Wraps the legacy Camera API for a detector. The Builder records the wanted facing, preview size,
 * frame rate, focus and flash; start opens the matching camera, picks the supported sizes and
 * frame-rate range closest to the requests and starts the preview; stop and release undo it.
 * Preview frames arrive in a small pool of reusable buffers and pass to a FrameProcessingRunnable,
 * whose own thread feeds the newest one to the detector and returns each buffer to the camera.
 * mCameraLock guards the camera in every public method and during buffer return.
 */
package com.zaltedor.android.BoardingPassScanner.ui.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Opens the camera with the requested facing, preview size, frame rate, focus and flash modes,
 * shows its preview and hands every preview frame to the detector on a background thread. It
 * also takes the still picture and zooms. The open camera is public (mCamera) for the flash
 * toggle.
 */
@SuppressWarnings("deprecation")
public class CameraSource {
    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;

    public interface ShutterCallback {
        void onShutter();
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    /**
     * Null before start and after stop, so any user of it must check for null.
     */
    public Camera mCamera;

    private final Object mCameraLock = new Object();
    private Context mContext;
    private Detector<?> mDetector;
    private int mFacing = CAMERA_FACING_BACK;
    /**
     * Requested values are targets only; createCamera picks the closest supported preview size,
     * picture size and frame-rate range.
     */
    private int mRequestedPreviewWidth = 1024;
    private int mRequestedPreviewHeight = 768;
    private float mRequestedFps = 30.0f;
    private String mFocusMode;
    private String mFlashMode;
    private Camera.Size mPreviewSize;
    private Thread mProcessingThread;
    private FrameProcessingRunnable mFrameProcessor;

    /**
     * Every setter writes straight into one CameraSource, and build returns that same object, so
     * later setter calls change the built source.
     */
    public static class Builder {
        private final CameraSource mCameraSource = new CameraSource();

        public Builder(Context context, Detector<?> detector) {
            mCameraSource.mContext = context;
            mCameraSource.mDetector = detector;
        }

        public Builder setFacing(int facing) {
            mCameraSource.mFacing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            mCameraSource.mRequestedPreviewWidth = width;
            mCameraSource.mRequestedPreviewHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            mCameraSource.mRequestedFps = fps;
            return this;
        }

        public Builder setFocusMode(String mode) {
            mCameraSource.mFocusMode = mode;
            return this;
        }

        public Builder setFlashMode(String mode) {
            mCameraSource.mFlashMode = mode;
            return this;
        }

        public CameraSource build() {
            return mCameraSource;
        }
    }

    /**
     * Opens the camera and starts its preview on the holder's surface and the frame processing.
     */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        synchronized (mCameraLock) {
            // A second start while the camera is open does nothing and keeps the current preview.
            if (mCamera != null) {
                return this;
            }
            mCamera = createCamera();
            mCamera.setPreviewDisplay(surfaceHolder);
            mCamera.startPreview();
            // The processor takes the chosen preview size because each frame it builds is an NV21
            // buffer of exactly that width and height.
            mFrameProcessor = new FrameProcessingRunnable(mPreviewSize.width, mPreviewSize.height);
            mProcessingThread = new Thread(mFrameProcessor);
            mProcessingThread.start();
        }
        return this;
    }

    /**
     * Stops the frame processing and the preview and closes the camera; start can open it again.
     */
    public void stop() {
        Thread processingThread;
        synchronized (mCameraLock) {
            if (mFrameProcessor != null) {
                // Stopping the processor first wakes its thread so it can exit even if no further
                // frame arrives.
                mFrameProcessor.stop();
                mFrameProcessor = null;
            }
            // The thread is joined after the lock is let go, because the processing thread takes
            // mCameraLock to return its buffer and a join held under the lock could block forever.
            processingThread = mProcessingThread;
            mProcessingThread = null;
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.setPreviewCallbackWithBuffer(null);
                try {
                    mCamera.setPreviewDisplay(null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mCamera.release();
                mCamera = null;
            }
        }
        if (processingThread != null) {
            try {
                processingThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller still sees it.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Stops the camera and releases the detector.
     */
    public void release() {
        stop();
        synchronized (mCameraLock) {
            // The detector is released only after stop has joined the processing thread, so no
            // frame is still being handed to it.
            mDetector.release();
        }
    }

    public Camera.Size getPreviewSize() {
        return mPreviewSize;
    }

    public void takePicture(ShutterCallback shutter, final PictureCallback jpeg) {
        synchronized (mCameraLock) {
            if (mCamera != null) {
                // Without an open camera nothing happens and neither callback runs; the raw
                // callback is null, so only the JPEG data reaches jpeg.
                mCamera.takePicture(shutter == null ? null : shutter::onShutter, null,
                        (data, camera) -> jpeg.onPictureTaken(data));
            }
        }
    }

    /**
     * Zooms in for a pinch that spread (scale above 1) and out for one that closed, within the
     * camera's zoom range. Returns the zoom step set.
     */
    public int doZoom(float scale) {
        synchronized (mCameraLock) {
            if (mCamera == null) {
                return 0;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            if (!parameters.isZoomSupported()) {
                return 0;
            }
            int maxZoom = parameters.getMaxZoom();
            int currentZoom = parameters.getZoom() + 1;
            // With maxZoom 30 and step 9 (currentZoom 10), a spread of 1.5 gives 10 + 1.5 * 3 =
            // 14.5, rounded to 15, so step 14; a pinch of 0.5 gives 5, so step 4. The result is
            // clamped to 0..maxZoom.
            float newZoom = scale > 1 ? currentZoom + scale * (maxZoom / 10f) : currentZoom * scale;
            int zoom = Math.max(0, Math.min(maxZoom, Math.round(newZoom) - 1));
            parameters.setZoom(zoom);
            mCamera.setParameters(parameters);
            return zoom;
        }
    }

    private Camera createCamera() throws IOException {
        // Takes the first camera whose facing matches; with none, start fails with IOException
        // before any camera is opened.
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mFacing) {
                cameraId = i;
                break;
            }
        }
        if (cameraId == -1) {
            throw new IOException("Could not find requested camera.");
        }
        Camera camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();

        // The supported preview size nearest the request by summed width and height difference;
        // the buffer size and the processor's frame size depend on it.
        mPreviewSize = closestSize(parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        // The picture size follows the same nearest-to-requested-preview rule and is left
        // unchanged when the camera lists none.
        Camera.Size pictureSize = closestSize(parameters.getSupportedPictureSizes());
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        int[] fpsRange = closestFpsRange(parameters.getSupportedPreviewFpsRange());
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Focus and flash modes are applied only when requested and listed as supported; otherwise
        // the camera's default stays.
        if (mFocusMode != null && focusModes != null && focusModes.contains(mFocusMode)) {
            parameters.setFocusMode(mFocusMode);
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (mFlashMode != null && flashModes != null && flashModes.contains(mFlashMode)) {
            parameters.setFlashMode(mFlashMode);
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(displayOrientation(info));

        // NV21 uses 12 bits per pixel, so a 1024x768 preview needs 1024 * 768 * 12 / 8 + 1 =
        // 1179649 bytes per buffer.
        int bufferSize = mPreviewSize.width * mPreviewSize.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8 + 1;
        // Four buffers circulate between the camera, the pending slot and the frame being
        // detected; with a buffered preview callback the camera delivers frames only into buffers
        // it has been given.
        for (int i = 0; i < 4; i++) {
            camera.addCallbackBuffer(new byte[bufferSize]);
        }
        camera.setPreviewCallbackWithBuffer((data, cam) -> mFrameProcessor.setNextFrame(data, cam));
        return camera;
    }

    private Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        int minDiff = Integer.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // For a 1024x768 request, 1280x720 scores 256 + 48 = 304 and 960x720 scores 64 +
                // 48 = 112, so 960x720 wins; on a tie the earlier size is kept.
                int diff = Math.abs(size.width - mRequestedPreviewWidth) + Math.abs(size.height - mRequestedPreviewHeight);
                if (diff < minDiff) {
                    best = size;
                    minDiff = diff;
                }
            }
        }
        return best;
    }

    private int[] closestFpsRange(List<int[]> ranges) {
        // Ranges are in frames per second times 1000, so 30 fps becomes 30000; the range [15000,
        // 30000] scores 15000 and [30000, 30000] scores 0.
        int desired = (int) (mRequestedFps * 1000.0f);
        int[] best = null;
        int minDiff = Integer.MAX_VALUE;
        if (ranges != null) {
            for (int[] range : ranges) {
                int diff = Math.abs(desired - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                        + Math.abs(desired - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
                if (diff < minDiff) {
                    best = range;
                    minDiff = diff;
                }
            }
        }
        return best;
    }

    private int displayOrientation(Camera.CameraInfo info) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int degrees;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For the front camera the image is mirrored, so the sum is inverted: a sensor at 270
            // on a display at 90 gives (360 - 0) % 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // For the back camera, a sensor at 90 on a display at 0 gives 90, and on a display at 270
        // gives (90 - 270 + 360) % 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Hands the newest preview frame to the detector, dropping frames that arrive while the
     * detector is busy, and gives each buffer back to the camera.
     */
    private class FrameProcessingRunnable implements Runnable {
        private final Object mLock = new Object();
        private final int mWidth;
        private final int mHeight;
        private boolean mActive = true;
        /**
         * Holds at most one frame waiting for detection; a newer frame replaces it.
         */
        private byte[] mPendingFrame;
        private Camera mPendingCamera;

        FrameProcessingRunnable(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        void stop() {
            synchronized (mLock) {
                mActive = false;
                mLock.notifyAll();
            }
        }

        void setNextFrame(byte[] data, Camera camera) {
            synchronized (mLock) {
                // The replaced frame is never detected, so its buffer goes straight back to the
                // camera to be refilled.
                if (mPendingFrame != null) {
                    camera.addCallbackBuffer(mPendingFrame);
                }
                mPendingFrame = data;
                mPendingCamera = camera;
                mLock.notifyAll();
            }
        }

        @Override
        public void run() {
            while (true) {
                byte[] data;
                Camera camera;
                synchronized (mLock) {
                    // Waits until a frame is pending or stop is called; notifyAll from
                    // setNextFrame or from stop ends the wait.
                    while (mActive && mPendingFrame == null) {
                        try {
                            mLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    // After stop the thread exits even when a frame is still pending.
                    if (!mActive) {
                        return;
                    }
                    data = mPendingFrame;
                    camera = mPendingCamera;
                    // Clearing the slot before detection lets the camera queue the next frame,
                    // outside mLock, while this one is processed.
                    mPendingFrame = null;
                }
                try {
                    Frame frame = new Frame.Builder()
                            .setImageData(ByteBuffer.wrap(data), mWidth, mHeight, ImageFormat.NV21)
                            .build();
                    mDetector.receiveFrame(frame);
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    synchronized (mCameraLock) {
                        // The buffer goes back only to the camera that is still open; once stop
                        // has released that camera, the buffer is dropped.
                        if (mCamera == camera) {
                            camera.addCallbackBuffer(data);
                        }
                    }
                }
            }
        }
    }
}
