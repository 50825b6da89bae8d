/*
 * Bitmap helpers that round and scale a bitmap into a new ARGB_8888 image, render a BitmapDrawable
 * into a bitmap, wrap bitmaps or decoded files as drawables, and write a drawable's bitmap to a
 * PNG file. Rounding first draws an opaque rounded-rectangle mask and then composites the scaled
 * source into it.
 */
package com.lordara.base.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap with extras.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * 压缩圆角处理。
     *
     * @param src    源图片。
     * @param width  新的宽。
     * @param height 新的高。
     * @param radius 四角圆半径。
     */
    public static Bitmap roundCorners(Bitmap src, int width, int height, int radius) {
        // With a null source or a size that isn't positive, nothing is drawn and the source is
        // returned as it is, unscaled.
        if (src != null && width > 0 && height > 0) {
            Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (dst != null) {
                Canvas canvas = new Canvas(dst);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(0xFF424242);
                Rect area = new Rect(0, 0, width, height);
                RectF roundArea = new RectF(area);
                canvas.drawARGB(0, 0, 0, 0);
                // This rounded rectangle acts as a mask: its opaque pixels mark where the image
                // will show, so only the paint's alpha matters here.
                canvas.drawRoundRect(roundArea, radius, radius, paint);
                // SRC_IN keeps source pixels only where the mask is non-transparent, which clips
                // the image to the rounded corners.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                // Scaling to exactly width by height lets the same rectangle serve as both source
                // and destination bounds. For example, a 400x300 source with width 200 and height
                // 100 is stretched to 200x100 before compositing, and filtering smooths the
                // resize.
                Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
                canvas.drawBitmap(scaled, area, area, paint);
            }
            return dst;
        }
        return src;
    }

    /**
     * 将Drawable转换为Bitmap对象。
     */
    public static Bitmap drawableToBitmap(BitmapDrawable drawable) {
        if (drawable == null) return null;

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // The size comes from the drawable's intrinsic dimensions, and setBounds makes the
        // drawable fill the whole canvas.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    public static BitmapDrawable toDrawable(Bitmap bmp) {
        // Uses the system resources, so density comes from the system rather than from the app.
        return new BitmapDrawable(Resources.getSystem(), bmp);
    }

    public static BitmapDrawable decodeFileToDrawable(String path) {
        Bitmap bmp = BitmapFactory.decodeFile(path);
        return new BitmapDrawable(bmp);
    }

    /**
     * 将BitmapDrawable保持为png。
     */
    public static void saveToPng(BitmapDrawable bmpDrawable, String dstPngFile) {
        Bitmap bitmap = bmpDrawable.getBitmap();
        try {
            // Writes only when FileUtil.recreateFile reports success. PNG is lossless, so the
            // quality value of 100 is ignored.
            if (FileUtil.recreateFile(dstPngFile)) {
                FileOutputStream fileOutputStream = new FileOutputStream(dstPngFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

                fileOutputStream.close();// 关闭当前流
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
