/*
 * Draws an ImageView and then composites a rounded rectangle over its content with DST_IN paint
 * whenever the radius is non-zero. The rectangle is built and sized in onLayout and drawn after
 * the image in onDraw. With radius 0 both steps are skipped and the view draws as a plain
 * ImageView.
 */
package com.pellenex.ui.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;

public class RoundImageView extends ImageView {

    private Paint paint;
    private RoundRectShape roundRectShape;
    private float radius;

    public RoundImageView(Context context) {
        super(context);
        initPaint(null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(attrs);
    }


    private void initPaint(AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A hardware layer gives the DST_IN draw the view's own pixels as its destination.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        if (attrs != null) {
            // Views inflated from XML get radius 50; views built in code stay at 0 until setRadius
            // is called.
            setRadius(50);
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.BLACK);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius == 0) {
            super.onDraw(canvas);
            return;
        }

        // The count is taken before save, so restoreToCount undoes this save and any save left by
        // super.onDraw.
        int saveCount = canvas.getSaveCount();

        canvas.save();

        super.onDraw(canvas);

        // Null until a layout pass with changed bounds has run while the radius was non-zero.
        if (roundRectShape != null) {
            roundRectShape.draw(canvas, paint);
        }

        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (radius == 0) {
            return;
        }
        if (changed) {
            if (roundRectShape == null) {
                // Eight values, an x and a y radius for each of the four corners, all set to
                // radius.
                float[] radiuss = new float[8];
                Arrays.fill(radiuss, radius);
                roundRectShape = new RoundRectShape(radiuss, null, null);
            }
            // Resized only when the bounds changed, so the shape matches the last changed size.
            roundRectShape.resize(getWidth(), getHeight());
        }
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
