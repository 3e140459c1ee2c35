/*
 * Draws a green outline around the bounding box of the latest barcode handed to it, scaled from
 * preview to view coordinates through the overlay's translate methods; a tracker feeds it updates
 * and asks the overlay to redraw.
 */
package com.zaltedor.android.BoardingPassScanner.controller;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Draws a frame around one detected barcode on the overlay.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {
    private final Paint mRectPaint = new Paint();
    /**
     * Volatile because updateItem may run on another thread than the one that calls draw.
     */
    private volatile Barcode mBarcode;

    BarcodeGraphic(GraphicOverlay overlay) {
        super(overlay);
        mRectPaint.setColor(Color.GREEN);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(4.0f);
    }

    public Barcode getBarcode() {
        return mBarcode;
    }

    void updateItem(Barcode barcode) {
        mBarcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Read once into a local so one draw uses a single barcode even if updateItem replaces it
        // meanwhile.
        Barcode barcode = mBarcode;
        if (barcode == null) {
            return;
        }
        RectF rect = new RectF(barcode.getBoundingBox());
        canvas.drawRect(translateX(rect.left), translateY(rect.top), translateX(rect.right), translateY(rect.bottom), mRectPaint);
    }
}
