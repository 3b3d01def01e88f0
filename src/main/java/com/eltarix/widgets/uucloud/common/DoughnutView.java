/*
 * Draws a ring-shaped progress indicator: a white full circle with a red arc on top that starts at
 * twelve o'clock and runs clockwise. setProgress sets a target angle and a per-frame step. onDraw
 * then grows currentAngle by that step and calls invalidate until the target is reached. Once the
 * arc reaches 360 degrees while the view is visible, each redraw reports completion to the
 * CompleteListener.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DoughnutView extends View {
    private Paint arcPaint;
    private Paint backgroundPaint;

    private RectF arcBounds;
    private Rect hitRect;

    private float currentAngle;
    private float targetAngle;

    /**
     * Degrees added per frame; setProgress replaces it with one tenth of the remaining distance.
     */
    private float angleStep = 3f;
    
    CompleteListener completeListener;
    
    public DoughnutView(Context context) {
        super(context);

        initPaints();
    }

    public DoughnutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoughnutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaints();
    }

    private void initPaints() {
        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(10f);
        arcPaint.setColor(Color.rgb(237, 94, 94));
        
        // Copies the stroke style, width and anti-aliasing from arcPaint, so only the color
        // differs.
        backgroundPaint = new Paint(arcPaint);
        backgroundPaint.setColor(Color.rgb(255, 255, 255));

        arcBounds = new RectF();
        hitRect = new Rect();
    }
    
    /**
     * Does not call invalidate; the empty ring appears at the next redraw.
     */
    public void reset() {
        this.currentAngle = 0f;
        this.targetAngle = 0f;
    }

    public void setProgress(float fullSize, float progress) {
        // A zero total calls the listener directly with no null check, so setOnCompleteListener
        // must be called first.
        if (fullSize == 0) {
            completeListener.onComplete();
        } else {
            // Example: progress 50 of fullSize 200 gives 90 degrees; from currentAngle 0 the step
            // is 9, so about ten frames reach the target.
            targetAngle = (progress / fullSize) * 360;
            angleStep = (targetAngle - currentAngle) / 10;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        
        getHitRect(hitRect);
        // Insets the arc by 5 px on each side, half of the 10 px stroke, so the stroke stays
        // inside the view; only the hit rect's width and height are used.
        arcBounds.set(5, 5, hitRect.width() - 5, hitRect.height() - 5);
        canvas.drawArc(arcBounds, -90, 360, false, backgroundPaint);
        canvas.drawArc(arcBounds, -90, currentAngle, false, arcPaint);

        // 목표 각도까지 조금씩 늘려가며 다시 그린다
        if (currentAngle < targetAngle) {
            // Each step schedules another draw, so the arc animates frame by frame until
            // currentAngle is no longer below targetAngle.
            currentAngle += angleStep;
            invalidate();
        } else if (currentAngle >= 360) {
            // Only checked once the animation has stopped, and it fires again on every later
            // redraw of a full ring.
            if (completeListener != null && getVisibility() == View.VISIBLE) {
                completeListener.onComplete();
            }
        }
    }

    public void setOnCompleteListener(CompleteListener listener) {
        completeListener = listener;
    }
}
