/*
 * Encodes text into a barcode with ZXing's MultiFormatWriter and paints the resulting BitMatrix
 * into an ARGB_8888 bitmap through toBitmap, optionally drawing a logo over its centre.
 * createCodeLogo passes WriterException on to its caller, while createQRCodeBitmap catches it,
 * along with bad hint strings, and returns null. decodeUriAsBitmapFromNet fetches an image over
 * HTTP on the calling thread.
 */
package com.dratetra.mall.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成（ZXing）
 */
public class QRCodeUtil {

    private QRCodeUtil() {
    }

    /**
     * 生成中间带 logo 的码图，黑码白底。logo 为 null 时只生成码图。
     *
     * @param content  内容
     * @param logo     中间的 logo
     * @param format   码制，如 BarcodeFormat.QR_CODE
     * @param logoSize logo 边长，像素（按较长边缩放）
     * @param width    码图宽，像素
     * @param height   码图高，像素
     */
    public static Bitmap createCodeLogo(String content, Bitmap logo, BarcodeFormat format, int logoSize,
                                        int width, int height) throws WriterException {
        // MultiFormatWriter reads its options from this map, keyed by EncodeHintType.
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII content, such as Chinese text, be encoded.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        if (format == BarcodeFormat.QR_CODE) {
            // The highest correction level keeps the code readable under the logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        }
        // MARGIN is the quiet zone measured in modules; 1 keeps the border thin.
        hints.put(EncodeHintType.MARGIN, 1);
        // The matrix can come back larger than width by height when the code needs more modules
        // than fit, so the logo position below is taken from the bitmap itself.
        BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
        Bitmap bitmap = toBitmap(matrix, Color.BLACK, Color.WHITE);
        if (logo == null) {
            return bitmap;
        }
        // The scale fits the logo's longer side to logoSize and keeps its aspect ratio, e.g. a
        // 200x100 logo with logoSize 60 gives scale 0.3 and a 60x30 rectangle.
        float scale = (float) logoSize / Math.max(logo.getWidth(), logo.getHeight());
        int logoWidth = Math.round(logo.getWidth() * scale);
        int logoHeight = Math.round(logo.getHeight() * scale);
        // Integer division centres the logo, e.g. a 300x300 code with a 60x30 logo gives left 120
        // and top 135.
        int left = (bitmap.getWidth() - logoWidth) / 2;
        int top = (bitmap.getHeight() - logoHeight) / 2;
        Canvas canvas = new Canvas(bitmap);
        // A null source rect draws the whole logo scaled into the destination rect, directly onto
        // the code bitmap that is returned.
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
        return bitmap;
    }

    /**
     * 生成二维码图片；生成失败时返回 null
     *
     * @param content              内容
     * @param width                宽，像素
     * @param height               高，像素
     * @param characterSet         字符集，如 "UTF-8"，为空时不指定
     * @param errorCorrection      容错级别 "L"、"M"、"Q"、"H"，为空时不指定
     * @param margin               空白边宽度（码元个数），如 "1"，为空时不指定
     * @param colorBlack           码点颜色
     * @param colorWhite           底色
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
                                            String errorCorrection, String margin, int colorBlack, int colorWhite) {
        // Empty content or a non-positive size returns null before ZXing is called.
        if (StringUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            if (!StringUtils.isEmpty(characterSet)) {
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            if (!StringUtils.isEmpty(errorCorrection)) {
                // ErrorCorrectionLevel.valueOf needs the exact enum name, so "h" or "X" throws
                // IllegalArgumentException, which is caught below.
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(errorCorrection));
            }
            if (!StringUtils.isEmpty(margin)) {
                // A non-numeric margin throws NumberFormatException, a subclass of
                // IllegalArgumentException, so it also ends in null.
                hints.put(EncodeHintType.MARGIN, Integer.parseInt(margin));
            }
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            return toBitmap(matrix, colorBlack, colorWhite);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 下载网络图片（阻塞，须在子线程调用）；失败时返回 null
     */
    public static Bitmap decodeUriAsBitmapFromNet(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The 10-second connect and read timeouts bound how long a stalled request blocks the
            // caller.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            connection.connect();
            InputStream is = connection.getInputStream();
            // decodeStream returns null when the bytes are not an image, so a null result can mean
            // either a failed request or unreadable data.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // disconnect runs on success and on failure alike.
                connection.disconnect();
            }
        }
    }

    private static Bitmap toBitmap(BitMatrix matrix, int colorBlack, int colorWhite) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // One int per pixel, so a 300x300 matrix needs 90,000 entries.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The row-major index y * width + x matches the stride of width passed to
                // setPixels below.
                pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
