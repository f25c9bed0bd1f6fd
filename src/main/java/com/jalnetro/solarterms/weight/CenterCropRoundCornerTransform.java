/*
 * Glide bitmap transformation that first centre-crops the source to the requested size and then
 * draws it through a shader into a rounded-rectangle bitmap. Intermediate bitmaps come from and go
 * back to Glide's BitmapPool. The cache key, equals and hashCode all depend only on the class id
 * and radius, so two instances with the same radius share cached results.
 */
package com.jalnetro.solarterms.weight;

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
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Glide transformation: centre-crop to the target size, then round the corners by {@code radius} px. */
public class CenterCropRoundCornerTransform extends BitmapTransformation {
    private static final String ID = "com.jalnetro.solarterms.weight.CenterCropRoundCornerTransform";
    /**
     * Encoded once and fed to every disk cache key, so a rename of the class changes the key and
     * old cached results stop matching.
     */
    private static final byte[] ID_BYTES = ID.getBytes(StandardCharsets.UTF_8);

    private final int radius;

    public CenterCropRoundCornerTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // centerCrop may return the input itself when it already fits the size, which is why the
        // pool return below compares references.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = cropped.getWidth();
        int height = cropped.getHeight();
        // pool.get hands back a cleared bitmap, so the cut-off corners stay transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP on both axes repeats edge pixels, but the shader covers the whole bitmap exactly,
        // so only the rounded outline limits what is painted.
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        // The radius applies to x and y alike, in pixels; for example radius 16 on a 200 by 100
        // crop rounds each corner by a 16 px quarter circle.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Detaches the canvas from result so nothing else can draw into the bitmap being returned.
        canvas.setBitmap(null);

        // Glide recycles toTransform itself; only the intermediate crop is ours to return.
        if (cropped != toTransform) {
            pool.put(cropped);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is added as four big-endian bytes, so a radius of 16 appends 00 00 00 10
        // after the id and each radius gets its own disk cache entry.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        // Must agree with hashCode and updateDiskCacheKey so Glide's memory cache and disk cache
        // treat equal radii the same way.
        return o instanceof CenterCropRoundCornerTransform
                && ((CenterCropRoundCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode(), Util.hashCode(radius));
    }
}
