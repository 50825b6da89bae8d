/*
 * Draws a horizontal line across the view's vertical center and, while an animation runs, slides
 * an indicator bitmap along it from x=0 to the line's length, restarting at the end forever.
 * Appearance comes from XML attributes read once at construction. onMeasure then sizes the view
 * and fixes the line length, the vertical positions and the animator's range, and onDraw paints
 * from those fields. show and hide pair visibility with starting and stopping the animator, and
 * detach and attach cancel and restart an existing animator.
 */
package com.pellenex.ui.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.pellenex.ui.common.R;

/**
 * 自定义频道加载view
 */
public class ChannelLoadingView extends View {
    private Paint centerLinePaint;//中心线画笔

    /**
     * Null when no clv_indicator drawable is set; onMeasure and onDraw then ignore it.
     */
    private Bitmap indicatorBitmap; //指示器
    /**
     * Left edge of the bitmap, driven from 0 to lineLength by the animator.
     */
    private float indicatorX; //指示器的x
    private float indicatorY; //指示器的y

    private float centerLineWidth;//中心线的宽度
    private float centerLineHeight;//中心线的高度
    private int centerLineColor; //中心线的颜色
    private float centerY;       //中心线的y坐标
    /**
     * Starts equal to centerLineWidth and is replaced on every measure, with the full measured
     * width when centerLineFitParent is set.
     */
    private float lineLength;        //中心线的长度
    private boolean centerLineFitParent;//中心线的长度是否匹配父窗口

    private int measuredWidth;   //整个view的宽度
    private int measuredHeight;  //整个view的高度
    private long duration;       //加载动画持续时长

    /**
     * Null after stopAnimation; a cancelled but non-null animator is restarted when the view is
     * attached again.
     */
    private ValueAnimator animator;//动画

    public ChannelLoadingView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public ChannelLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ChannelLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Picks a size from the desired size and the parent's spec: UNSPECIFIED keeps the desired
     * size, AT_MOST caps it and EXACTLY takes the spec size. For a desired 220 px, AT_MOST 200
     * gives 200, EXACTLY 300 gives 300 and UNSPECIFIED gives 220.
     */
    private int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED: {
                result = defaultSize;
                break;
            }
            case MeasureSpec.AT_MOST: {
                result = Math.min(defaultSize, specSize);
                break;
            }
            case MeasureSpec.EXACTLY: {
                result = specSize;
                break;
            }
        }
        return result;
    }

    /**
     * 初始化attrs当中定义的属性
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {

        // When an attribute is missing, the defaults are zero line width and height, black, no fit
        // to parent and 1000 ms per pass.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ChannelLoadingView);
        // The indicator must be a BitmapDrawable, since the cast throws ClassCastException for
        // other drawable types; a missing attribute gives null and no indicator.
        BitmapDrawable indicatorDrawable = (BitmapDrawable) typedArray
                .getDrawable(R.styleable.ChannelLoadingView_clv_indicator);
        centerLineWidth = typedArray.getDimension(
                R.styleable.ChannelLoadingView_clv_centerLineWidth, 0f);
        centerLineHeight = typedArray.getDimension(
                R.styleable.ChannelLoadingView_clv_centerLineHeight, 0f);
        centerLineColor = typedArray.getColor(
                R.styleable.ChannelLoadingView_clv_centerLineColor,
                Color.BLACK);
        centerLineFitParent = typedArray.getBoolean(
                R.styleable.ChannelLoadingView_clv_centerLineFitParent, false);
        duration = (long) typedArray.getInt(
                R.styleable.ChannelLoadingView_clv_duration, 1000);

        //将定义的属性数组释放回池
        typedArray.recycle();

        centerLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerLinePaint.setColor(centerLineColor);
        // The stroke width is the line height, so the line is one thick stroke centered vertically
        // on centerY.
        centerLinePaint.setStrokeWidth(centerLineHeight);

        if (indicatorDrawable != null) {
            indicatorBitmap = indicatorDrawable.getBitmap();
        }
        // Used until the first measure replaces it, so a startAnimation call made before layout
        // animates over centerLineWidth.
        lineLength = centerLineWidth;
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        // Cancelling first keeps an old running animator from updating indicatorX alongside the
        // new one.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // The animator range is captured from lineLength at start. If lineLength changes in a
        // later measure, onMeasure updates the range of the current animator.
        animator = ValueAnimator.ofFloat(0, lineLength);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                indicatorX = (Float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // Clearing the reference keeps onAttachedToWindow from restarting it.
            animator = null;
        }
    }

    /**
     * 显示加载view,并开始加载动画
     */
    public void show() {
        // Restores full opacity in case a caller faded the view, then restarts so the indicator
        // begins again from x=0.
        setAlpha(1f);
        setVisibility(VISIBLE);
        stopAnimation();
        startAnimation();
    }

    /**
     * 隐藏加载view，并结束加载动画
     */
    public void hide() {
        stopAnimation();
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled animator reports not started, so one cancelled by onDetachedFromWindow
        // starts again here from its beginning; a running one is left alone.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels without clearing the reference, so a detached view is not invalidated every
        // frame, yet the animation resumes on reattach.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line starts at x=0 regardless of left padding and runs lineLength pixels.
        canvas.drawLine(0, centerY, lineLength, centerY, centerLinePaint);
        // 绘制指示点
        if (indicatorBitmap != null) {
            canvas.drawBitmap(indicatorBitmap, indicatorX, indicatorY, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //对当前view进行测量以确定宽高是多少
        int desired_width = (int) (getPaddingLeft() + centerLineWidth + getPaddingRight());
        int desired_height;

        // Height follows whichever is taller, the bitmap or the line: a 24 px bitmap over a 4 px
        // line with 10 px padding on each side wants 44.
        if (indicatorBitmap != null && indicatorBitmap.getHeight() > centerLineHeight) {
            //以指示点的高度为准
            desired_height = (int) (getPaddingTop() + indicatorBitmap.getHeight() + getPaddingBottom());
        } else {
            //以线的高度为准
            desired_height = (int) (getPaddingTop() + centerLineHeight + getPaddingBottom());
        }

        measuredWidth = measureDimension(desired_width, widthMeasureSpec);
        measuredHeight = measureDimension(desired_height, heightMeasureSpec);

        //计算中心线的长度
        lineLength = centerLineFitParent ? measuredWidth : centerLineWidth;
        if (animator != null) {
            animator.setFloatValues(0, lineLength);
        }

        //计算指示器的y坐标(指示器直接垂直居中了，并未考虑上下的padding)
        if (indicatorBitmap != null) {
            // Integer division: a measured height of 45 and a 24 px bitmap give (45 - 24) / 2 =
            // 10, not 10.5.
            indicatorY = (measuredHeight - indicatorBitmap.getHeight()) / 2;
        }

        //计算中心线的y坐标
        centerY = measuredHeight / 2;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
