/*
 * Runs the theme app's flow once under Robolectric with native graphics, printing each result
 * instead of asserting it. It inflates the splash layout and waits for the blurred thumbnail, then
 * starts a line-scale indicator. Next it checks for the launcher and, if the launcher is missing,
 * queues this package and opens the launcher's store page. Finally it sends an unread badge and
 * stops the indicator.
 */
package indian.plusone.phone.launcher.thstore;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import indian.plusone.phone.launcher.thstore.widget.LineScaleIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** A theme app's use of the library, run under Robolectric: mvn -q test -Dtest=ThemeStoreExample */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeStoreExample {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The user has granted storage access to the theme app.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        activity.setContentView(R.layout.splash);
        ImageView thumb = activity.findViewById(R.id.blur_image);
        // Polls at most 100 times, each pass advancing the main looper 50 ms and sleeping 20 ms of
        // real time so the background image load can post its result; if no drawable arrives, the
        // getDrawable calls below get null.
        for (int i = 0; i < 100 && thumb.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The thumbnail's parent is the splash view, whose background is a two-stop
        // GradientDrawable, hence indexes 0 and 1.
        int[] gradient = ((GradientDrawable) ((View) thumb.getParent()).getBackground()).getColors();
        System.out.printf("splash: gradient #%08X to #%08X, blurred thumbnail %dx%d%n", gradient[0],
                gradient[1], thumb.getDrawable().getIntrinsicWidth(), thumb.getDrawable().getIntrinsicHeight());

        LineScaleIndicator indicator = new LineScaleIndicator();
        ImageView loading = new ImageView(activity);
        loading.setImageDrawable(indicator);
        indicator.start();
        System.out.println("indicator running: " + indicator.isRunning());

        ThemeUtilities utils = ThemeUtilities.get();
        boolean installed = utils.isLauncherInstalled(activity);
        System.out.println("launcher installed: " + installed);
        if (!installed) {
            // Queued before the store page opens; getQueuePackage below reads the same entry back.
            utils.addToQueueData(activity, activity.getPackageName());
            ThemeUtilities.openMarketPackage(activity, ThemeUtilities.LAUNCHER_PACKAGE);
            // The shadow records the started intent instead of launching it, so its data is the
            // store URI that was chosen.
            System.out.println("store page opened: " + shadowOf(activity).getNextStartedActivity().getData());
        }
        System.out.println("pending theme: " + utils.getQueuePackage(activity));

        utils.setLocalBadge(activity, activity.getClass(), 5);
        // Reads only the first broadcast recorded for the application, which is the badge
        // broadcast if nothing else was sent earlier in this run.
        System.out.println("badge sent: " + shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getExtras());
        indicator.stop();
        // Clears the Glide singleton so a later test does not inherit its loads and caches.
        Glide.tearDown();
    }
}
