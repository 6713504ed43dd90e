/*
 * Renders text as a QR or CODE_128 bitmap through zxing's MultiFormatWriter, copying the encoded
 * bit matrix pixel by pixel.
 */
package com.rm.bus100.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Ticket codes drawn with zxing.
 */
public class QrCodeUtils {

    /**
     * content as a QR code (qrCode true) or a CODE_128 bar code, black on white, at least
     * width x height pixels (larger when the code needs more). Throws for content the format cannot
     * hold or a size below zero.
     */
    public static Bitmap createCodeBitmap(Context context, String content, int width, int height, boolean qrCode)
            throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(content,
                qrCode ? BarcodeFormat.QR_CODE : BarcodeFormat.CODE_128, width, height);
        // The bitmap takes the matrix size, not the requested one, because the writer may return a
        // larger matrix.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        // pixels is row-major: the module at x, y lands at y * w + x, so with w = 200 the point x
        // = 3, y = 2 is index 403.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Stride w matches the row-major layout filled above.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
