package com.zaltedor.android.BoardingPassScanner.controller;

/**
 * Told the text of each barcode that a tracker follows.
 */
public interface OnTrackerListener {
    void onTracked(String barcodeScannedValue);
}
