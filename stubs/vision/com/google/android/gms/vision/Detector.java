/*
 * Stand-in for the Mobile Vision API (com.google.android.gms.vision), written for this project:
 * only the members the boarding-pass scanner calls. The served library needs the Play services
 * app; here the barcode decoding is handed on to ZXing.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

/** Finds items of type T in frames and hands each frame's result to its processor. */
public abstract class Detector<T> {
    private final Object lock = new Object();
    private Processor<T> processor;

    public abstract SparseArray<T> detect(Frame frame);

    public boolean isOperational() {
        return true;
    }

    public void setProcessor(Processor<T> processor) {
        synchronized (lock) {
            if (this.processor != null) {
                this.processor.release();
            }
            this.processor = processor;
        }
    }

    /** Runs detection on the frame and passes the detections on; does nothing once released. */
    public void receiveFrame(Frame frame) {
        synchronized (lock) {
            if (processor == null) {
                return;
            }
            processor.receiveDetections(new Detections<>(detect(frame), frame.getMetadata()));
        }
    }

    public void release() {
        synchronized (lock) {
            if (processor != null) {
                processor.release();
                processor = null;
            }
        }
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> items;
        private final Frame.Metadata metadata;

        public Detections(SparseArray<T> items, Frame.Metadata metadata) {
            this.items = items;
            this.metadata = metadata;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }

        public Frame.Metadata getFrameMetadata() {
            return metadata;
        }
    }
}
