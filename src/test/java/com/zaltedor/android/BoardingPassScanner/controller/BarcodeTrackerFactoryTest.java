/*
 * A PDF417 barcode of a fixed pass text is drawn into an NV21 camera frame and fed to a real
 * detector. The detector's MultiProcessor uses the scanner's tracker factory. The test checks that
 * the tracker passes the decoded text to its callback and puts the barcode on the overlay. After
 * release, a second frame must pass nothing on and leave the overlay empty.
 */
package com.zaltedor.android.BoardingPassScanner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Writer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Boarding-pass scan: a camera frame holding a PDF417 pass goes through the detector to the
 * scanner's own tracker, which shows it on the overlay and hands its text on; a released detector
 * hands on nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeTrackerFactoryTest {
    /**
     * Contains runs of spaces, so the exact comparisons also check that the padding comes through
     * unchanged.
     */
    private static final String PASS =
            "M1DOE/JOHN            EABC123 DOHLHRQR 0011 045Y012A0001 100";

    @Test
    public void framePassesThroughTheDetectorToTheTracker() throws Exception {
        BitMatrix matrix = new PDF417Writer().encode(PASS, BarcodeFormat.PDF_417, 800, 300);
        int w = matrix.getWidth(), h = matrix.getHeight();
        // NV21 is a full-size luminance plane followed by interleaved chroma at quarter size,
        // w*h*3/2 bytes in all. The chroma half stays zero, and only luminance carries the bars.
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // A set module becomes 0 (black) and an unset one 255 (white), the dark-on-light
                // contrast a scanner expects.
                nv21[y * w + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        // 17 is ImageFormat.NV21, which matches the byte layout built above.
        Frame frame = new Frame.Builder().setImageData(ByteBuffer.wrap(nv21), w, h, 17).build();

        GraphicOverlay<BarcodeGraphic> overlay = new GraphicOverlay<>(RuntimeEnvironment.getApplication(), null);
        List<String> tracked = new ArrayList<>();
        BarcodeDetector detector = new BarcodeDetector.Builder(RuntimeEnvironment.getApplication()).build();
        // The factory receives the overlay and tracked::add, so each decoded value is added to the
        // list.
        detector.setProcessor(new MultiProcessor.Builder<>(new BarcodeTrackerFactory(overlay, tracked::add)).build());

        detector.receiveFrame(frame);
        assertEquals(1, tracked.size());
        assertEquals(PASS, tracked.get(0));
        // A slice taken from the middle of the decoded text, at positions 36 to 44, must match
        // exactly.
        assertEquals("QR 0011 ", tracked.get(0).substring(36, 44));
        assertEquals(PASS, overlay.getFirstGraphic().getBarcode().rawValue);

        // After release, the same frame leads to no second callback and the overlay is empty.
        detector.release();
        detector.receiveFrame(frame);
        assertEquals(1, tracked.size());
        assertNull(overlay.getFirstGraphic());
    }
}
