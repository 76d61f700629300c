/*
 * Draws a speech-bubble tooltip beside an anchor view from a nine-patch body, a triangle bitmap
 * and a bitmap snapshot of an off-screen TextView. The constructor copies the builder's settings.
 * init then measures the text, computes the bubble rectangle from the anchor's screen position and
 * can start a bouncing animation. The geometry is computed once, in init, so the bubble does not
 * follow the anchor if it moves later. onDraw paints body, triangle and text, shifted by offsetX
 * or offsetY while TooltipAnimatorListener updates them and invalidates.
 */
package com.ralvevan.facerrel.ui.views.tooltip;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.ui.helpers.DensityHelper;

import java.util.concurrent.TimeUnit;

public class ToolTipView extends FrameLayout {

    /**
     * Static, so every tooltip shares one animator; each startAnimation replaces the listener and
     * restarts it for the newest tooltip.
     */
    private static final ValueAnimator offsetAnimator = new ValueAnimator();


    private int maxWidth;
    private int maxHeight;
    private TextView textView;
    private NinePatchDrawable bubbleBody;
    private Bitmap bubbleTriangle;
    private int textSize;
    private View anchorView;
    private int textColor;
    private int padding;
    private String text;
    private TooltipMargins margins;
    private final Paint bubblePaint = new Paint();
    private final Paint textPaint = new Paint();
    private int textWidth;
    private int textHeight;
    int gravity;
    private boolean animate;

    private final RectF bubbleRect = new RectF();
    private final Rect bubbleBounds = new Rect();
    private final RectF contentRect = new RectF();
    private PointF anchorPoint;
    private int verticalOffset;
    /**
     * Written by TooltipAnimatorListener on each animation frame and read in onDraw; which of the
     * two offsets changes depends on gravity.
     */
    float offsetY = 0;
    float offsetX = 0;
    /**
     * Field initializers run after super(builder.context) returns, so getContext() already returns
     * the builder's context here.
     */
    private int triangleInsetX = (int) DensityHelper.dpToPx(getContext(), 3);
    private int triangleInsetY = (int) DensityHelper.dpToPx(getContext(), 2);


    /**
     * One second per half cycle: with REVERSE repeat the bubble moves 0 to 30 px and back every
     * two seconds.
     */
    private static final long ANIMATION_DURATION = TimeUnit.MILLISECONDS.convert(1, TimeUnit.SECONDS);

    ToolTipView(ToolTipBuilder builder) {
        super(builder.context);
        this.anchorView = builder.anchorView;
        this.text = builder.text;
        this.textColor = builder.textColor;
        this.gravity = builder.gravity;
        this.padding = builder.padding;
        this.margins = builder.margins;
        this.textSize = builder.textSize;
        this.animate = builder.animate;
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
        this.verticalOffset = builder.verticalOffset;
        init();
    }

    private void init() {
        bubblePaint.setAntiAlias(true);
        // FrameLayout skips onDraw by default; clearing this flag is what makes the bubble draw at
        // all.
        setWillNotDraw(false);

        // The cast requires bubble_body to be a nine-patch; any other drawable type throws
        // ClassCastException here.
        bubbleBody = (NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.bubble_body);
        bubbleTriangle = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_triangle);

        // layoutText must run first because positionBubble sizes the bubble from textWidth and
        // textHeight.
        layoutText();
        positionBubble();
        invalidate();

        if (animate) {
            startAnimation();
        }
    }

    private void startAnimation() {
        // The values are pixel offsets later passed to canvas.translate.
        offsetAnimator.setFloatValues(0, 30);
        offsetAnimator.setRepeatMode(ValueAnimator.REVERSE);
        offsetAnimator.setRepeatCount(ValueAnimator.INFINITE);
        offsetAnimator.setDuration(ANIMATION_DURATION);
        offsetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        offsetAnimator.removeAllUpdateListeners();
        offsetAnimator.addUpdateListener(new TooltipAnimatorListener(this));
        offsetAnimator.start();
    }

    private void layoutText() {
        textPaint.setAntiAlias(true);
        textView = new TextView(getContext());
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);

        LayoutParams textViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        textView.setLayoutParams(textViewLayoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        // The TextView is never added as a child, so it is measured and laid out by hand here, and
        // its drawing cache supplies the bitmap drawTooltip paints.
        textView.setDrawingCacheEnabled(true);
        // EXACTLY specs force the TextView to exactly maxWidth by maxHeight whatever the text
        // length, so textWidth and textHeight equal those limits (200 x 90 dp by default) and the
        // text is centred in that box.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY);
        textView.measure(widthSpec, heightSpec);
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        textWidth = textView.getMeasuredWidth();
        textHeight = textView.getMeasuredHeight();
    }

    private void positionBubble() {
        Rect anchorBounds = new Rect();
        // Needs the anchor to be laid out already; TooltipDialog waits for a global layout before
        // show() leads to onCreate, where this view is built.
        anchorView.getGlobalVisibleRect(anchorBounds);
        int anchorX = anchorBounds.left;
        int anchorY = anchorBounds.top;
        // Overwrites the margin for this gravity with the anchor width in dp, replacing the
        // builder's dp value. getOffsetForGravity then reads that number as dp and scales it.
        margins.setMarginForGravity(gravity,
                Math.round(anchorBounds.width() / getResources().getDisplayMetrics().density));
        anchorPoint = new PointF(anchorX, anchorY);

        // For LEFT the offset comes from the right margin: with the builder's default of 10 dp at
        // density 2, the bubble's right edge sits 20 px left of the anchor's left edge.
        int offset = margins.getOffsetForGravity(gravity);
        int topOffset = gravity == Gravity.LEFT ? margins.getTopMargin() : 0;
        // Example: anchor left at 500 px, textWidth 400, offset 20 gives left 80 and right 480,
        // with the top aligned to the anchor's top.
        float left = anchorPoint.x - textWidth - offset;
        // verticalOffset is subtracted as raw pixels, so positive values raise the bubble.
        float top = anchorPoint.y + topOffset - verticalOffset;
        float right = anchorPoint.x - offset;
        // Equivalent to top + textHeight.
        float bottom = topOffset + (anchorPoint.y + textHeight) - verticalOffset;

        bubbleRect.set(left, top, right, bottom);


        // The body extends padding beyond the text on every side plus half a padding more at the
        // bottom; with padding 20 it reaches 30 px below the text.
        bubbleBounds.set((int)(bubbleRect.left - padding),
                (int) (bubbleRect.top - padding),
                (int) bubbleRect.right + padding,
                (int)bubbleRect.bottom + padding + padding /2);
        bubbleBody.setBounds(bubbleBounds);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The translation applies only while animating; save and restore keep it from affecting
        // later drawing on the canvas.
        if (animate) {
            canvas.save();
            canvas.translate(offsetX, offsetY);
            drawTooltip(canvas);
            canvas.restore();
        } else {
            drawTooltip(canvas);
        }

    }

    private void drawTooltip(Canvas canvas) {
        bubbleBody.draw(canvas);
        // The triangle's left edge sits triangleInsetX px inside the body's right edge and
        // triangleInsetY px below its top.
        canvas.drawBitmap(bubbleTriangle, bubbleBounds.right - triangleInsetX,
                bubbleBounds.top + triangleInsetY, bubblePaint);
        // The text bitmap is drawn at bubbleRect's corner, inside the padding.
        canvas.drawBitmap(textView.getDrawingCache(), bubbleRect.left, bubbleRect.top, textPaint);
    }



}
