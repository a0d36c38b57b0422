/*
 * Glide bitmap transformation that center-crops the decoded image to the requested size and
 * redraws it with rounded corners through a bitmap shader. Equality, the hash code and the disk
 * cache key all derive from the radius and the top-only flag, so Glide reuses cached results only
 * for matching settings.
 */
package com.dratetra.mall.common.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 变换：先居中裁剪到目标尺寸，再切圆角。
 * radius 为圆角半径（像素）；topOnly 为 true 时只切上面两个角，下面两个角保持直角。
 */
public class CenterCropRoundCornerTransform extends BitmapTransformation {

    private static final String ID = "com.dratetra.mall.common.widgets.CenterCropRoundCornerTransform";
    /**
     * These id bytes begin every disk cache key, so this transformation's cached files differ from
     * those of other transformations.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int radius;
    private final boolean topOnly;

    public CenterCropRoundCornerTransform(int radius) {
        this(radius, false);
    }

    public CenterCropRoundCornerTransform(int radius, boolean topOnly) {
        this.radius = radius;
        this.topOnly = topOnly;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundCorners(pool, cropped);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // A bitmap from Glide's pool is reused when one fits; alpha is enabled because the cut-off
        // corners must be transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // With radius 20 and height 100 the band covers rows 80 to 100; Math.max keeps its top at
        // row 0 when the radius exceeds the height.
        if (topOnly) {
            // Squares the lower corners again by painting the bottom band without rounding.
            canvas.drawRect(0, Math.max(0, height - radius), width, height, paint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CenterCropRoundCornerTransform)) {
            return false;
        }
        CenterCropRoundCornerTransform other = (CenterCropRoundCornerTransform) o;
        return radius == other.radius && topOnly == other.topOnly;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius * 2 + (topOnly ? 1 : 0);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Four bytes of radius plus one flag byte make five, so each radius and flag pair feeds
        // different bytes into the key.
        messageDigest.update(ByteBuffer.allocate(5).putInt(radius).put((byte) (topOnly ? 1 : 0)).array());
    }
}
