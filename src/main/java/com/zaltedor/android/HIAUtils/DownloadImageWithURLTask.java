/*
 * Opens the URL's stream on the background thread, decodes it into a bitmap and sets it on the
 * ImageView on the UI thread; any failure leaves the view unchanged.
 */
package com.zaltedor.android.HIAUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at a URL in the background and shows it in the given ImageView.
 */
public class DownloadImageWithURLTask extends AsyncTask<String, Void, Bitmap> {
    private final ImageView imageView;
    private final Context context;

    public DownloadImageWithURLTask(ImageView imageView, Context context) {
        this.imageView = imageView;
        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // A missing, null or empty URL yields null with no network call; only the first URL is
        // used.
        if (urls.length == 0 || urls[0] == null || urls[0].isEmpty()) {
            return null;
        }
        // The stream is closed however decoding ends, and a body that cannot be decoded also gives
        // null.
        try (InputStream in = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null bitmap leaves the view's current image in place.
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
