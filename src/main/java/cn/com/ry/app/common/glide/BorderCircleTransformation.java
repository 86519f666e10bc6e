/*
 * Crops a bitmap to a circle whose diameter is the smaller requested side, then strokes a ring
 * around it, as a Glide bitmap transformation. transform hands off to cropCircle. cropCircle first
 * uses convertBitmap and getSafeConfig to bring the source to a config that has an alpha channel.
 * It then draws three passes on a pooled bitmap: an opaque disc, the scaled image masked to that
 * disc, and the border. The three Paint objects are built once per instance and shared by every
 * call, and the constructor must set up borderPaint before any transform runs.
 */
package cn.com.ry.app.common.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BorderCircleTransformation extends BitmapTransformation {
    /**
     * Only its alpha matters: it paints the solid disc that imagePaint's SRC_IN mode later uses as
     * a mask.
     */
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * SRC_IN keeps image pixels only where the destination already has alpha, so the image appears
     * only inside the disc drawn with fillPaint.
     */
    private Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private Paint borderPaint;

    /**
     * borderWidth is the stroke width in pixels. alpha runs from 0 to 255 and is set after the
     * color, so it replaces the color's own alpha; GlideOptionsUtils passes 255.
     */
    public BorderCircleTransformation(int borderColor, float borderWidth, int alpha) {
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        borderPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAlpha(alpha);
    }

    /**
     * Keeps RGBA_F16 on API 26 and above when the source already uses it. Every other source,
     * including RGB_565 ones, maps to ARGB_8888, which has an alpha channel for the transparent
     * corners.
     */
    private Bitmap.Config getSafeConfig(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Bitmap.Config.RGBA_F16.equals(bitmap.getConfig())) {
            return Bitmap.Config.RGBA_F16;
        }
        return Bitmap.Config.ARGB_8888;
    }

    /**
     * Returns the source unchanged when its config already matches. Otherwise it copies the source
     * at the same size into a pooled bitmap of the chosen config, and cropCircle later gives that
     * copy back to the pool.
     */
    private Bitmap convertBitmap(BitmapPool bitmapPool, Bitmap bitmap) {
        Bitmap.Config config = getSafeConfig(bitmap);
        if (config.equals(bitmap.getConfig())) {
            return bitmap;
        }
        Bitmap result = bitmapPool.get(bitmap.getWidth(), bitmap.getHeight(), config);
        new Canvas(result).drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        String id = "cn.com.ry.app.common.glide.CircleTransformation.1";
        // CHARSET为父类继承的字符集常量
        messageDigest.update(id.getBytes(CHARSET));
    }

    public Bitmap cropCircle(BitmapPool pool,
                             Bitmap toTransform,
                             int outWidth,
                             int outHeight) {
        // Example: outWidth 200 and outHeight 100 give size 100 and radius 50.
        int size = Math.min(outWidth, outHeight);
        float r = size / 2f;

        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        // The larger factor makes the image cover the whole square, as a center crop does. A
        // 400x200 source with size 100 gives max(0.25, 0.5) = 0.5, so it is drawn at 200x100.
        float scale = Math.max(size / (float) width, size / (float) height);
        float scaledWidth = width * scale;
        float scaledHeight = height * scale;

        // Centers the scaled image. In that example left is (100 - 200) / 2 = -50 and top is 0, so
        // 50 pixels fall off each side.
        float left = (size - scaledWidth) / 2;
        float top = (size - scaledHeight) / 2;

        RectF destinationRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        Bitmap reuseableBitmap = convertBitmap(pool, toTransform);
        Bitmap result = pool.get(size, size, getSafeConfig(toTransform));
        // Nothing is drawn outside the disc, so the bitmap must report alpha for those corners to
        // show as transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        canvas.drawCircle(r, r, r, fillPaint);

        canvas.drawBitmap(reuseableBitmap, null, destinationRect, imagePaint);

        // Pulling the radius in by half the stroke width keeps the whole ring inside the bitmap.
        // With width 4 and radius 50, the stroke runs from 46 to 50.
        canvas.drawCircle(r, r, r - (borderPaint.getStrokeWidth() / 2), borderPaint);

        // Detaches the canvas so it no longer refers to result once result is returned.
        canvas.setBitmap(null);

        // Only a copy made by convertBitmap goes back to the pool; the input bitmap itself is left
        // to the caller.
        if (!reuseableBitmap.equals(toTransform)) {
            pool.put(reuseableBitmap);//释放
        }
        return result;
    }

}
