/*
 * Stand-in for the Mobile Vision API (com.google.android.gms.vision), written for this project:
 * only the members the boarding-pass scanner calls. The served library needs the Play services
 * app; here the barcode decoding is handed on to ZXing.
 */
package com.google.android.gms.vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;

import java.io.Serializable;

/** One decoded barcode: its text and where it lies in the frame. */
public class Barcode implements Serializable {
    public String rawValue;
    public String displayValue;
    public Point[] cornerPoints;

    public Rect getBoundingBox() {
        Rect box = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        if (cornerPoints == null || cornerPoints.length == 0) {
            return new Rect();
        }
        for (Point p : cornerPoints) {
            box.union(p.x, p.y);
        }
        return box;
    }
}
