package com.zaltedor.android.BoardingPassScanner.controller;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Makes a tracker for each barcode the detector finds: it shows the barcode's graphic on the
 * overlay while the barcode is seen and passes its text to the listener on each update.
 */
class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
    private final GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    private final OnTrackerListener mListener;

    BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> graphicOverlay, OnTrackerListener listener) {
        mGraphicOverlay = graphicOverlay;
        mListener = listener;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        final BarcodeGraphic graphic = new BarcodeGraphic(mGraphicOverlay);
        return new Tracker<Barcode>() {
            @Override
            public void onUpdate(Detector.Detections<Barcode> detections, Barcode item) {
                mGraphicOverlay.add(graphic);
                graphic.updateItem(item);
                mListener.onTracked(item.rawValue);
            }

            @Override
            public void onMissing(Detector.Detections<Barcode> detections) {
                mGraphicOverlay.remove(graphic);
            }

            @Override
            public void onDone() {
                mGraphicOverlay.remove(graphic);
            }
        };
    }
}
