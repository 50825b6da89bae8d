/*
 * Draws a circular progress indicator. Its layers are a background bitmap, then indicator bitmaps
 * rotated in 30-degree steps around the center, one per completed twelfth, then the percentage
 * text. Bitmaps load in init and are rescaled in onMeasure, which also sets the text size.
 * updateProgress accepts values from 0 to 100 and redraws.
 */
package com.lordara.base.version.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lordara.base.R;

/**
 * Easily to add a progress bar.
 */
public class VProgressView extends View {
    /**
     * The angle between segments; 360 / 30 gives 12 segments for a full circle.
     */
    private static final int DEGREES_SINGLE = 30;

    private Bitmap mBackground;
    private int mBackgroundWidth, mBackgroundHeight;
    private Bitmap mIndicator;
    /**
     * The unscaled originals are kept so that each measure pass scales from them rather than from
     * an already scaled copy.
     */
    private Bitmap mBackgroundSource, mIndicatorSource;
    private int mIndicatorRawWidth, mIndicatorRawHeight;

    private int progress;
    private int mViewWidth, mViewHeight;
    /**
     * Measured height over the background's intrinsic height; it scales the text size and the
     * indicator's vertical offset.
     */
    private float mScaleRadio;
    private Paint mTextPaint;

    private Rect mRect = new Rect();

    public VProgressView(Context context) {
        super(context);
        init();
    }

    public VProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Update progress, ignoring values outside 0..100.
     */
    public void updateProgress(int progress) {
        if (progress < 0 || progress > 100) {
            return;
        }
        this.progress = progress;
        invalidate();
    }

    private void init() {
        Drawable background = getResources().getDrawable(R.drawable.ic_version_progress_bg);
        Drawable indicator = getResources().getDrawable(R.drawable.ic_version_progress_indicator);
        if (background != null) {
            mBackgroundWidth = background.getIntrinsicWidth();
            mBackgroundHeight = background.getIntrinsicHeight();
            // Both resources must be bitmap drawables for these casts to succeed.
            mBackground = mBackgroundSource = ((BitmapDrawable) background).getBitmap();
        }
        if (indicator != null) {
            mIndicatorRawWidth = indicator.getIntrinsicWidth();
            mIndicatorRawHeight = indicator.getIntrinsicHeight();
            mIndicator = mIndicatorSource = ((BitmapDrawable) indicator).getBitmap();
        }

        mTextPaint = new Paint();
        mTextPaint.setTypeface(Typeface.DEFAULT);
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    protected int measureDimension(int defaultSize, int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // EXACTLY takes the parent's size, and AT_MOST caps the intrinsic size, so a default of
        // 300 with a limit of 200 gives 200.
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, size);
        } else {
            result = defaultSize;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        drawBackground(canvas);
        drawIndicator(canvas);
        drawText(canvas);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mViewWidth = measureDimension(mBackgroundWidth, widthMeasureSpec);
        mViewHeight = measureDimension(mBackgroundHeight, heightMeasureSpec);
        // A 150-pixel view over a 300-pixel background gives 0.5, so the text becomes 15 px.
        mScaleRadio = ((float) mViewHeight) / mBackgroundHeight;

        if (mViewWidth > 0 && mViewHeight > 0) {
            mBackground = Bitmap.createScaledBitmap(mBackgroundSource, mViewWidth, mViewHeight, false);
        }
        int indicatorWidth = (int) (mIndicatorRawWidth * (((float) mViewWidth) / mBackgroundWidth));
        int indicatorHeight = (int) (mIndicatorRawHeight * (((float) mViewHeight) / mBackgroundHeight));
        if (indicatorWidth > 0 && indicatorHeight > 0) {
            mIndicator = Bitmap.createScaledBitmap(mIndicatorSource, indicatorWidth, indicatorHeight, false);
        }

        mTextPaint.setTextSize(30 * mScaleRadio);
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawBitmap(mBackground, 0, 0, null);
    }

    private void drawIndicator(Canvas canvas) {
        // Integer division runs first (360 / 30 = 12), then 12 * progress / 100.0 is floored. So
        // 50 gives 6 segments, 99 gives 11 and 100 gives 12.
        int drawCount = (int) Math.floor(360 / DEGREES_SINGLE * progress / 100.0); // number of indicator segments to draw

        for (int i = 0; i < drawCount; i++) {
            canvas.save();
            // Segment i is rotated 30 * i degrees about the center and drawn with its left edge at
            // the horizontal center, 4 scaled pixels above the top.
            canvas.rotate(DEGREES_SINGLE * i, mViewWidth / 2, mViewHeight / 2);
            canvas.drawBitmap(mIndicator, mViewWidth / 2, -4 * mScaleRadio, null);
            canvas.restore();
        }
    }

    private void drawText(Canvas canvas) {
        getDrawingRect(mRect);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Centers the text vertically by subtracting the midpoint of the font's top and bottom
        // offsets from the rect's vertical midpoint.
        int baseLine = (int) ((mRect.bottom + mRect.top
                - fontMetrics.bottom - fontMetrics.top) / 2);
        canvas.drawText(progress + "%", mRect.centerX(), baseLine, mTextPaint);
    }
}
