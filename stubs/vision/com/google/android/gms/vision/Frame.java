/*
 * Stand-in for the Mobile Vision API (com.google.android.gms.vision), written for this project:
 * only the members the boarding-pass scanner calls. The served library needs the Play services
 * app; here the barcode decoding is handed on to ZXing.
 */
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

/** One camera image: NV21 (or plain luminance) bytes with their size. */
public class Frame {
    private ByteBuffer imageData;
    private final Metadata metadata = new Metadata();

    public ByteBuffer getGrayscaleImageData() {
        return imageData;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public static class Metadata {
        private int width;
        private int height;
        private int format;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFormat() {
            return format;
        }
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.imageData = data;
            frame.metadata.width = width;
            frame.metadata.height = height;
            frame.metadata.format = format;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
