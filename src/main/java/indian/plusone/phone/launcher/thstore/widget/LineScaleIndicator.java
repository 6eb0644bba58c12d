/*
 * Draws five rounded vertical bars whose heights pulse as a wave. onCreateAnimators builds one
 * looping animator per bar with staggered start delays; each writes its bar's vertical scale into
 * scaleYFloats and calls postInvalidate, and draw reads those scales on the next pass.
 */
package indian.plusone.phone.launcher.thstore.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

public class LineScaleIndicator extends Indicator {
    //scale x ,y
    public static final float SCALE = 1.0f;

    //scale float
    float[] scaleYFloats = new float[]{SCALE, SCALE, SCALE, SCALE, SCALE};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The width is split into 11 units: each bar is one unit wide, and bar i spans units 2i+1
        // to 2i+2, leaving one-unit gaps and margins.
        float x = getWidth() / 11;
        float y = getHeight() / 2;
        for (int i = 0; i < 5; i++) {
            canvas.save();
            // Centers the bar at (2i+1.5) units, e.g. 1.5 for the first bar and 9.5 for the last.
            float translateX = x * (2 * i + 2) - x / 2;
            canvas.translate(translateX, y);
            canvas.scale(SCALE, scaleYFloats[i]);
            // At scale 1 a bar spans 0.8 of the view height around its center, e.g. ±40 for a
            // height of 100.
            RectF rectF = new RectF(-x / 2, -(getHeight() / 2.5f), x / 2, getHeight() / 2.5f);
            canvas.drawRoundRect(rectF, 5, 5, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // The 100 ms steps make each bar lag its left neighbour, which produces the wave.
        final long[] delays = new long[]{100, 200, 300, 400, 500};
        for (int i = 0; i < 5; i++) {
            // Captured as final so each listener updates its own bar.
            final int index = i;
            // Each cycle shrinks the bar to 40% of its height and back over 1000 ms, repeating
            // forever because the repeat count is INFINITE.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scaleYFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }
}
