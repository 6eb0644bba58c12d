/*
 * Checks ThemeUtilities against Robolectric's shadow package manager, its permission state and the
 * intents and broadcasts it records. The tests cover package and version lookups, the queue file
 * on external storage, response files, the store link with its web fallback, the uninstall intent
 * and the unread badge broadcast. Each test sets up the shadows first and then asserts on what the
 * utilities return, write, start or broadcast.
 */
package indian.plusone.phone.launcher.thstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeUtilitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ThemeUtilities utils = ThemeUtilities.get();

    @Test
    public void launcherAndAppChecks() {
        PackageInfo info = new PackageInfo();
        info.packageName = ThemeUtilities.LAUNCHER_PACKAGE;
        info.versionCode = 42;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Registers the launcher with version code 42, so the install checks succeed and
        // getVersionCode returns exactly 42.
        shadowOf(app.getPackageManager()).installPackage(info);

        assertTrue(utils.isLauncherInstalled(app));
        assertTrue(utils.isInstalled(app, ThemeUtilities.LAUNCHER_PACKAGE));
        assertEquals(42, utils.getVersionCode(app, ThemeUtilities.LAUNCHER_PACKAGE));
        assertFalse(utils.isInstalled(app, "no.such.app"));
        // An unknown package yields false and -1 rather than an exception.
        assertEquals(-1, utils.getVersionCode(app, "no.such.app"));
    }

    @Test
    public void queueKeepsOtherKeysAndNeedsPermission() throws Exception {
        // With the permission denied, addToQueueData must leave both the queue entry and the file
        // on disk absent.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        utils.addToQueueData(app, "theme.one");
        assertNull(utils.getQueuePackage(app));
        // The queue is stored as JSON in this hidden file under external storage; the test writes
        // it directly below.
        File queue = new File(Environment.getExternalStorageDirectory(), ".launcher_op/.tempTheme");
        assertFalse(queue.exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        utils.addToQueueData(app, "theme.one");
        assertEquals("theme.one", utils.getQueuePackage(app));
        // Overwrites the queue with an extra key, so the next addToQueueData must replace only
        // pending_package and keep other as 7.
        utils.writeToFile(queue, "{\"pending_package\":\"theme.one\",\"other\":7}");
        utils.addToQueueData(app, "theme.two");
        assertEquals("theme.two", utils.getQueuePackage(app));
        assertEquals(7, new JSONObject(utils.readFromFile(queue)).getInt("other"));
    }

    @Test
    public void responseFiles() throws Exception {
        utils.writeResponse("resp", "{\"status\":\"ok\"}");
        assertEquals("ok", utils.readResponse("resp").getString("status"));
        // A missing file and a file that is not valid JSON both give null rather than throwing.
        assertNull(utils.readResponse("never_written"));
        utils.writeResponse("broken", "not json");
        assertNull(utils.readResponse("broken"));
    }

    @Test
    public void storePageFallsBackToWeb() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // With activity checking on, startActivity fails for an intent that no activity resolves.
        // Because only the web URI resolves at first, the market link must fall back to it. Once
        // the market URI also resolves, the market link is preferred.
        shadowOf(app).checkActivities(true);
        Uri market = Uri.parse("market://details?id=theme.one");
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=theme.one");
        resolve(web);

        ThemeUtilities.openMarketPackage(activity, "theme.one");
        assertEquals(web, shadow.getNextStartedActivity().getData());

        resolve(market);
        ThemeUtilities.openMarketPackage(activity, "theme.one");
        assertEquals(market, shadow.getNextStartedActivity().getData());
    }

    /**
     * Registers a fake store activity for a VIEW intent on this URI, so the shadow package manager
     * resolves that intent.
     */
    private void resolve(Uri uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, uri), info);
    }

    @Test
    public void uninstallStartsDelete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThemeUtilities.uninstall(activity, "theme.one");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals(Uri.parse("package:theme.one"), started.getData());
    }

    @Test
    public void badgeBroadcastOnlyForAClass() {
        // A null class must send no broadcast at all; only a real class yields the one intent
        // checked below.
        utils.setLocalBadge(app, null, 3);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        utils.setLocalBadge(app, Activity.class, 3);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.android.launcher.action.UNREAD_CHANGED", sent.get(0).getAction());
        // The component is built from the application and the class passed in, and the count is
        // sent unchanged as unread_number.
        assertEquals(new ComponentName(app, Activity.class), sent.get(0).getParcelableExtra("component_name"));
        assertEquals(3, sent.get(0).getIntExtra("unread_number", 0));
    }
}
