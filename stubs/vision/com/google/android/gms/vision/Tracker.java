/*
 * Stand-in for the Mobile Vision API (com.google.android.gms.vision), written for this project:
 * only the members the boarding-pass scanner calls. The served library needs the Play services
 * app; here the barcode decoding is handed on to ZXing.
 */
package com.google.android.gms.vision;

/** Follows one detected item across frames. */
public class Tracker<T> {
    public void onNewItem(int id, T item) {
    }

    public void onUpdate(Detector.Detections<T> detections, T item) {
    }

    public void onMissing(Detector.Detections<T> detections) {
    }

    public void onDone() {
    }
}
