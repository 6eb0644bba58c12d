/*
 * Draws a loading indicator as an animatable Drawable. A subclass supplies the drawing, which
 * receives one shared anti-aliased paint, and a list of value animators. start builds that list on
 * its first call, starts each animator and asks for a redraw. Alpha and colour filter are set on
 * the shared paint, so they affect whatever the subclass draws with it. isRunning is true while
 * any animator is started, and stop ends every animator but keeps the list for a later start.
 */
package indian.plusone.phone.launcher.thstore.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Base of the loading indicators: a drawable that draws with its own paint and runs the animators
 * its subclass makes.
 */
public abstract class Indicator extends Drawable implements Animatable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null until the first start creates it through onCreateAnimators; after that the same list is
     * reused by every start and stop.
     */
    private ArrayList<ValueAnimator> mAnimators;

    public Indicator() {
        // White shows on the splash gradient.
        mPaint.setColor(Color.WHITE);
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract ArrayList<ValueAnimator> onCreateAnimators();

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, mPaint);
    }

    @Override
    public void start() {
        if (mAnimators == null)
            mAnimators = onCreateAnimators();
        // Returns before starting anything while an animator is already started, so a repeated
        // start leaves a running animation alone.
        if (isRunning())
            return;
        for (ValueAnimator animator : mAnimators)
            animator.start();
        // Asks the host for the first frame; later frames come from the subclass's update
        // listeners.
        invalidateSelf();
    }

    @Override
    public void stop() {
        // end() moves each animator to its final value; before the first start there is nothing to
        // end.
        if (mAnimators != null)
            for (ValueAnimator animator : mAnimators)
                animator.end();
    }

    @Override
    public boolean isRunning() {
        if (mAnimators != null)
            for (ValueAnimator animator : mAnimators)
                if (animator.isStarted())
                    return true;
        return false;
    }

    public int getWidth() {
        return getBounds().width();
    }

    public int getHeight() {
        return getBounds().height();
    }

    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener updateListener) {
        animator.addUpdateListener(updateListener);
    }

    public void postInvalidate() {
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because anti-aliased edges and setAlpha can leave partly
        // transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
