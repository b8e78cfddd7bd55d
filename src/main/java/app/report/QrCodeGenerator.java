/*
 * Turns a string into a QR code bitmap. ZXing encodes the text into a module matrix requested at
 * 512 by 512, which is then copied pixel by pixel into an ARGB bitmap.
 */
package app.report;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** QR codes, made with ZXing. */
public final class QrCodeGenerator {
    private QrCodeGenerator() {
    }

    /** The QR code of the text: black modules on white. */
    public static Bitmap generate(String text) throws WriterException {
        // The matrix can come back larger than requested when the code does not fit, which is why
        // width and height are read back from it.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 512, 512);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: pixel (x, y) sits at y * width + x, so (3, 2) in a 512-wide
                // matrix lands at 1027.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
