/*
 * Downloads an image from a URL and decodes it scaled down to fit within the requested width and
 * height. The URL is fetched twice: the first pass reads only the image dimensions, which give a
 * fitted size and a sample size, and the second pass decodes the pixels with that sample size. Any
 * exception is logged and leaves the result null.
 */
package com.wellevik.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * bitmap loader class
 * 
 */
public class BitmapLoader {

    /**
     * Load bitmap from url.
     * @param urlstr image url
     * @param reqWidth resize width
     * @param reqHeight resize height
     * @return bitmap
     */
    static public Bitmap loadBitmap(String urlstr, int reqWidth, int reqHeight) {

        InputStream in = null;
        BufferedInputStream buf = null;
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With this flag decodeStream fills only outWidth and outHeight and returns no pixels,
            // so bitmap stays null after this first pass.
            options.inJustDecodeBounds = true;

            URL url = new URL(urlstr);
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();
            int size = urlConnection.getContentLength();
            // A content length of -1 (unknown) or zero falls back to the default buffer size.
            buf = size > 0 ? new BufferedInputStream(urlConnection.getInputStream(), size)
                    : new BufferedInputStream(urlConnection.getInputStream());

            bitmap = BitmapFactory.decodeStream(buf, null, options);

            int bitmapsize = 1;

            int rawWidth = options.outWidth;
            int rawHeight = options.outHeight;

            // constrain the raw size to the requested bounds, keeping the aspect ratio
            int resizedWidth;
            int resizedHeight;
            if (rawWidth <= reqWidth && rawHeight <= reqHeight) {
                resizedHeight = rawHeight;
                resizedWidth = rawWidth;
            } else {
                // Dividing by the larger ratio fits both sides inside the bounds; for example raw
                // 2000x1000 with requested 500x500 gives ratios 4 and 2, so the result is 500x250.
                final float widthRatio = (float) rawWidth / reqWidth;
                final float heightRatio = (float) rawHeight / reqHeight;

                if (widthRatio > heightRatio) {
                    resizedWidth = (int) (rawWidth / widthRatio);
                    resizedHeight = (int) (rawHeight / widthRatio);
                } else {
                    resizedWidth = (int) (rawWidth / heightRatio);
                    resizedHeight = (int) (rawHeight / heightRatio);
                }
            }
            Size resizedSize = new Size(resizedWidth, resizedHeight);

            // find sample size
            if (rawHeight > reqHeight || rawWidth > reqWidth) {
                if (rawWidth > resizedSize.width || rawHeight > resizedSize.height) {
                    // The raw shorter side is divided by its fitted value; for 2000x1000 fitted to
                    // 500x250 this is round(1000/250) = 4.
                    bitmapsize = rawWidth > rawHeight
                            ? Math.round((float) rawHeight / resizedSize.height)
                            : Math.round((float) rawWidth / resizedSize.width);
                }
            }

            // A new connection is opened because the first stream was already read during the
            // bounds decode.
            URLConnection urlConnectionBmp = url.openConnection();
            urlConnectionBmp.connect();

            BitmapFactory.Options optionsBmp = new BitmapFactory.Options();
            optionsBmp.inJustDecodeBounds = false;
            optionsBmp.inSampleSize = bitmapsize;
            size = urlConnectionBmp.getContentLength();
            in = urlConnectionBmp.getInputStream();
            buf = size > 0 ? new BufferedInputStream(in, size) : new BufferedInputStream(in);
            bitmap = BitmapFactory.decodeStream(buf, null, optionsBmp);

        } catch (Exception e) {
            Logger.e(BitmapLoader.class, e);
            e.printStackTrace();
        } finally {
            // in is set only on the second request, so after an earlier failure only buf is
            // closed.
            if (buf != null) {
                try {
                    if (in != null) {
                        in.close();
                    }
                    buf.close();
                } catch (IOException e) {
                    Logger.e(BitmapLoader.class, e);
                }
            }
        }

        // Null when any step threw or the second decode produced no image.
        return bitmap;
    }
}
