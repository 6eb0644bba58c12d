/*
 * Checks the splash screen and the blur transform under native graphics. The first test inflates
 * the splash layout and checks two things. The SplashView's two-stop gradient must stay close to
 * the theme colour, and the blurred image must eventually show a bitmap with the expected centre
 * pixel. The second test runs BlurBitmapTransform directly on a 1000x500 bitmap and checks the
 * output size and that the input stays usable.
 */
package indian.plusone.phone.launcher.thstore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import indian.plusone.phone.launcher.thstore.R;
import indian.plusone.phone.launcher.thstore.asset.BlurBitmapTransform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashViewTest {
    @After
    public void tearDown() {
        // Clears Glide after each test, so image loads and caches from one test do not reach the
        // next.
        Glide.tearDown();
    }

    @Test
    public void splashShowsGradientAndBlurredThumbnail() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.splash);
        // The blur image's direct parent is the SplashView, which holds the gradient background.
        SplashView splash = (SplashView) activity.findViewById(R.id.blur_image).getParent();

        int theme = activity.getColor(R.color.theme);
        int[] colors = ((GradientDrawable) splash.getBackground()).getColors();
        assertEquals(2, colors.length);
        for (int color : colors) {
            // Each channel of both gradient stops must lie within 9 of the theme colour, so the
            // gradient is made of shades close to the theme colour.
            assertTrue(Math.abs(Color.red(color) - Color.red(theme)) <= 9);
            assertTrue(Math.abs(Color.green(color) - Color.green(theme)) <= 9);
            assertTrue(Math.abs(Color.blue(color) - Color.blue(theme)) <= 9);
        }

        ImageView image = splash.findViewById(R.id.blur_image);
        // Waits up to 10 s of real time, idling the main looper 50 ms per pass, until Glide's
        // background load sets a BitmapDrawable.
        long deadline = System.currentTimeMillis() + 10000;
        while (!(image.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Compares the centre pixel of the displayed, blurred bitmap exactly, not approximately.
        assertEquals(0xFFFFC107, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void blurScalesTo40PercentAndKeepsTheInput() {
        Bitmap input = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        Bitmap output = new BlurBitmapTransform(RuntimeEnvironment.getApplication())
                .transform(new BitmapPoolAdapter(), input, 1000, 500);
        // 40 percent of 1000x500 gives 400x200.
        assertEquals(400, output.getWidth());
        assertEquals(200, output.getHeight());
        // The transform must not recycle its input, which must still be copyable afterwards.
        assertFalse(input.isRecycled());
        assertNotNull(input.copy(Bitmap.Config.ARGB_8888, false));
    }
}
