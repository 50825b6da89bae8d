/*
 * Draws a focus frame that follows the focused child inside this layout. When a descendant gains
 * focus, requestChildFocus picks the view to frame: the focused view, or an ancestor a number of
 * levels up as given by its integer tag. computeParams then sums getX and getY up the parent chain
 * to get that view's box in this layout's coordinates. The first move inflates the frame image and
 * places it directly; each later move runs a 500 ms scale and translate animation to the new box.
 * scaleX, scaleY, translateX and translateY keep the end values of the previous animation, so each
 * animation starts where the last one stopped, because fill-after animations never move the image
 * itself.
 */
package com.pellenex.ui.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.pellenex.ui.base.AppResources;

public class FocusAnimationLayout extends RelativeLayout {
    private static final String TAG = "FocusAnimationLayout";

    private float scaleX = 1.0f, scaleY = 1.0f, translateX = 0, translateY = 0;
    private ImageView focusImage;
    /**
     * True until the frame image exists; moveFocus uses it to place the image instead of animating
     * it.
     */
    private boolean firstLayout = true;
    /**
     * When the autoAnimation attribute turns this off, focus changes are ignored, and callers can
     * drive moveFocus with computeParams themselves.
     */
    private boolean autoAnimation = true;
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    private String focusTag = "focus";

    /**
     * A view's box in this layout's coordinates: x and y are the summed offsets, and width and
     * height are the view's own size.
     */
    public static class FocusParams {
        public float x, y;
        public int width, height;
    }

    /**
     * This constructor reads no attributes, so autoAnimation stays true.
     */
    public FocusAnimationLayout(Context context) {
        super(context);
    }

    public FocusAnimationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FocusAnimationLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.FocusManagerLayout);
        focusTag = a.getNonResourceString(AppResources.Styleable.FocusManagerLayout_focusTag);
        autoAnimation = a.getBoolean(AppResources.Styleable.FocusManagerLayout_autoAnimation, true);
        a.recycle();
    }

    // The focused view's tag says how many parent levels up the focus frame should wrap.
    private View getTaggedParent(View view) {
        // Example: a tag of "2" on the focused view frames its grandparent. No tag, or a tag that
        // is not a number, gives 0 and frames the view itself. A list view gives -1 and no frame.
        int tag = parseTag(view);
        if (tag < 0)
            return null;
        for (int i = 0; i < tag; i++) {
            view = (View) view.getParent();
            if (view == null) {
                Log.e(TAG, "tag is error");
            }
        }
        return view;
    }

    private int parseTag(View view) {
        // A focused list view gets no frame through this path. computeParams still handles a list
        // view reached by climbing tags, by framing the list's selected item.
        if (view instanceof AbsListView) {
            return -1;
        }
        Object tag = view.getTag();
        if (tag == null) {
            return 0;
        }
        try {
            Integer i = Integer.parseInt(tag.toString());
            return i;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return 0;
        }

    }

    private void placeFocusImage(FocusParams params) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The image is inflated without being attached, so it gets RelativeLayout params from this
        // parent. It is then added as the last child, so it draws above the others.
        focusImage = (ImageView) inflater.inflate(AppResources.Layout.img_select, this, false);
        focusImage.setScaleType(ImageView.ScaleType.FIT_START);
        this.addView(focusImage);
        LayoutParams layoutParams = (LayoutParams) focusImage.getLayoutParams();
        layoutParams.width = params.width;
        layoutParams.height = params.height;
        focusImage.setLayoutParams(layoutParams);
        focusImage.setX(params.x);
        focusImage.setY(params.y);
        focusImage.setVisibility(View.VISIBLE);
    }

    private ScaleAnimation createScaleAnimation(FocusParams params) {
        // Scale is measured against the frame's laid-out size from its first placement, which
        // animations never change. Example: a frame laid out 200 wide with a 300 wide target gives
        // scaleW 1.5. The pivot at 0,0 keeps the top-left corner fixed, so the translation alone
        // sets the position.
        float scaleW = params.width / (float) focusImage.getWidth();
        float scaleH = params.height / (float) focusImage.getHeight();
        ScaleAnimation animation = new ScaleAnimation(scaleX, scaleW, scaleY, scaleH, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setFillAfter(true);
        // Saved so that the next animation starts from this scale.
        scaleX = scaleW;
        scaleY = scaleH;
        return animation;
    }

    public FocusParams computeParams(View view) {
        FocusParams params = new FocusParams();
        if (view instanceof AbsListView) {
            view = ((AbsListView) view).getSelectedView();
        }
        // Size is read before climbing, so it is the framed view's own size, while x and y collect
        // the offsets of each ancestor below this layout.
        params.width = view.getWidth();
        params.height = view.getHeight();
        // The climb ends only on reaching this layout, so the view must be inside it.
        while (view != FocusAnimationLayout.this) {
            {
                // getX includes any translation, so offsets follow views as currently drawn. An
                // item at 40 inside a row at 100 gives x 140.
                params.x += view.getX();
                params.y += view.getY();
                view = (View) view.getParent();
            }
        }
        Log.i("FocusAnimationLayout", "view:" + view.toString());
        Log.i("FocusAnimationLayout", "animator param:" + new Gson().toJson(params));
        return params;
    }

    /**
     * The first call only places the frame at the target box; every later call animates.
     */
    public void moveFocus(FocusParams params) {
        if (firstLayout) {
            placeFocusImage(params);
            firstLayout = false;
            return;
        }
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation animation = createScaleAnimation(params);
        TranslateAnimation translateAnimation = createTranslateAnimation(params);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(translateAnimation);
        // Setting the duration on the set applies it to both the scale and the translation.
        animationSet.setDuration(500);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        focusImage.startAnimation(animationSet);
    }

    public TranslateAnimation createTranslateAnimation(FocusParams params) {
        // Deltas are measured from the image's laid-out position from the first placement, since
        // fill-after animations leave getX and getY unchanged. A frame placed at x 100 with a
        // target at 340 ends at a delta of 240.
        float x1 = params.x - focusImage.getX();
        float y1 = params.y - focusImage.getY();
        Log.i(TAG, "x1:" + focusImage.getX());
        Log.i(TAG, "y1:" + focusImage.getY());
        Log.i(TAG, "xDelta:" + x1);
        Log.i(TAG, "yDelta:" + y1);
        TranslateAnimation translateAnimation = new TranslateAnimation(translateX, x1, translateY, y1);
        translateAnimation.setFillAfter(true);
        // Saved as the start offset for the next translation.
        translateX = x1;
        translateY = y1;
        return translateAnimation;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // The parent's focus handling runs first, and the frame moves after it.
        super.requestChildFocus(child, focused);
        if (!autoAnimation)
            return;
        View itemView = getTaggedParent(focused);
        if (itemView == null)
            return;
        FocusParams params = computeParams(itemView);
        moveFocus(params);
    }
}
