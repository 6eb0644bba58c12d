/*
 * Drives LineScaleIndicator's animators in controlled time, then checks that its five bar scales
 * are staggered and that it lays out its bars in place. Time advances only by idling the main
 * looper in 10 ms steps. A recording canvas then captures each bar's centre and size as drawn.
 */
package indian.plusone.phone.launcher.thstore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LineScaleIndicatorTest {
    @Test
    public void barsScaleInAWaveAndDrawInPlace() {
        // Pausing the choreographer means animation frames advance only when the loop idles the
        // looper, so 600 ms of animation time passes in sixty 10 ms steps.
        ShadowChoreographer.setPaused(true);
        LineScaleIndicator indicator = new LineScaleIndicator();
        indicator.setBounds(0, 0, 110, 50);
        indicator.start();
        assertTrue(indicator.isRunning());
        for (int ms = 0; ms < 600; ms += 10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));

        float[] scales = indicator.scaleYFloats.clone();
        for (int i = 0; i < 5; i++) {
            // Every bar lies in [0.4, 1) and each differs from its neighbour, showing the bars are
            // offset in phase rather than in step.
            assertTrue(scales[i] >= 0.4f && scales[i] < 1f);
            if (i > 0)
                assertNotEquals(scales[i - 1], scales[i], 0.001f);
        }

        List<float[]> bars = new ArrayList<>();
        // Overrides only translate and drawRoundRect, so each bar's rect is recorded as passed,
        // before any canvas scaling.
        indicator.draw(new Canvas() {
            float dx;

            @Override
            public void translate(float x, float y) {
                dx = x;
            }

            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                bars.add(new float[]{dx + rect.centerX(), rect.width(), rect.height()});
            }
        });
        assertEquals(5, bars.size());
        for (int i = 0; i < 5; i++) {
            // For 110x50 bounds, bar i is centred at 15 + 20i (15, 35, 55, 75, 95), 10 wide and 40
            // high; the height stays unscaled because scaling happens on the canvas.
            assertEquals(15 + 20 * i, bars.get(i)[0], 0.001f);
            assertEquals(10, bars.get(i)[1], 0.001f);
            assertEquals(40, bars.get(i)[2], 0.001f);
        }

        indicator.stop();
        // stop ends every animator, so none reports started.
        assertFalse(indicator.isRunning());
    }
}
