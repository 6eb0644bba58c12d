/*
 * Acts as a shared helper through which a theme store app talks to a launcher, using hidden files
 * on external storage and system intents. A pending package name is stored as JSON under
 * "pending_package" in a hidden file inside the ".launcher_op" directory. getQueuePackage reads
 * that name and addToQueueData merges it in, and both do nothing unless write-storage permission
 * is granted. readResponse and writeResponse use the same directory for other files whose names
 * get a leading dot. The package checks ask PackageManager and turn any failure into false or -1,
 * while the static helpers launch store, uninstall and badge intents.
 */
package indian.plusone.phone.launcher.thstore;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeUtilities {
    public static final String THEME_PACKAGE_CHANGED = "indian.plusone.phone.launcher.intent.action.THEME_PACKAGE_CHANGED";
    public static final String LWP_PACKAGE_CHANGED =  "indian.plusone.phone.launcher.intent.action.LWP_PACKAGE_CHANGED";
    public static final String THEME_INTENT_PACKGE_CHANGED =  "indian.plusone.phone.launcher.intent.action.PACKGE_CHANGED";
    public static final String ACTION_THEME_CHANGE_REQUEST = "indian.plusone.phone.launcher.intent.action.THEME_CHANGE";
    public static final String ACTION_LWP_CHANGE_REQUEST = "indian.plusone.phone.launcher.intent.action.LWP_CHANGE";
    public static final String ACTION_THEME_META = "indian.plusone.phone.launcher.intent.action.THEME_LAUNCHER_META";
    public static final String ACTION_LWP_META = "indian.plusone.phone.launcher.intent.action.THEME_LWP_META";
    public static final String LAUNCHER_PACKAGE = "indian.plusone.phone.launcher";

    /**
     * Created eagerly and returned by get(); the class holds no mutable state, only constants, so
     * every caller shares this one instance.
     */
    static ThemeUtilities _instance = new ThemeUtilities();
    public static ThemeUtilities get(){
        return _instance;
    }


    /**
     * Same check as isInstalled, fixed to LAUNCHER_PACKAGE: true only when the package exists and
     * its application is enabled, and any exception, such as package not found, yields false.
     */
    public boolean isLauncherInstalled(Context context){
        boolean installed;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(LAUNCHER_PACKAGE, PackageManager.GET_META_DATA);
            installed = packageInfo != null && packageInfo.applicationInfo != null && packageInfo.applicationInfo.enabled;
        } catch (Exception e) {
            installed =false;
        }
        return installed;
    }

    /**
     * A disabled but installed app counts as not installed here.
     */
    public boolean isInstalled(Context context, String applicationId) {
        boolean installed;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(applicationId, PackageManager.GET_META_DATA);
            installed = packageInfo != null && packageInfo.applicationInfo != null && packageInfo.applicationInfo.enabled;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns null when permission is missing, the file is absent or empty, the text is not JSON,
     * or the key is missing, because getString throws JSONException, which is caught. For example,
     * a file containing {"pending_package":"a.b"} returns "a.b".
     */
    public String getQueuePackage(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            return null;
        String queueData;
        // getFile creates the ".launcher_op" directory as a side effect, but never the file
        // itself.
        File file = getFile();
        if (file.exists()) {
            try {
                queueData = readFromFile(file);
            } catch (IOException e) {
                e.printStackTrace();
                // A read failure is treated like an empty file, so the method falls through to
                // null.
                queueData = "";
            }
            try {
                if (!queueData.isEmpty()) {
                    JSONObject object = new JSONObject(queueData);
                    return object.getString("pending_package");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Keeps any other keys already in the queue file and only replaces "pending_package"; a queue
     * file that is not JSON is replaced. Without write permission nothing is written.
     */
    public void addToQueueData(Context context, String package_name) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            return;
        String queueData;
        File file = getFile();
        if (file.exists()) {
            try {
                queueData = readFromFile(file);
            } catch (IOException e) {
                e.printStackTrace();
                queueData = "";
            }
        } else {
            queueData = "";
        }
        try {
            // Starts from an empty object, so a missing or unreadable file ends up holding only
            // the new key.
            JSONObject object = new JSONObject();
            if (!queueData.isEmpty()) {
                try {
                    object = new JSONObject(queueData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            object.put("pending_package", package_name);
            // toString(1) indents nested JSON by one space per level; the whole file is
            // overwritten with the merged object.
            writeToFile(file,object.toString(1));
        } catch (JSONException e) {
        }
    }

    /**
     * Builds <external storage>/.launcher_op/.tempTheme, creating the directory if it is missing.
     */
    private File getFile() {
        File queueFile = new File(Environment.getExternalStorageDirectory(), ".launcher_op");
        if (!queueFile.exists())
            queueFile.mkdirs();
        queueFile = new File(queueFile, ".tempTheme");

        return queueFile;
    }

    /**
     * The name gets a leading dot, so "result" maps to .launcher_op/.result; it returns null if
     * the file is absent, unreadable or not valid JSON.
     */
    public JSONObject readResponse(String filename){
        File responseFile = new File(Environment.getExternalStorageDirectory(), ".launcher_op");
        if (!responseFile.exists())
            responseFile.mkdirs();
        responseFile = new File(responseFile, "." + filename);

        if (responseFile.exists()) {
           try {
                return new JSONObject(readFromFile(responseFile));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Uses the same dot-prefixed naming as readResponse and replaces any existing content with
     * data.
     */
    public void writeResponse(String filename, String data){
        File responseFile = new File(Environment.getExternalStorageDirectory(), ".launcher_op");
        if (!responseFile.exists())
            responseFile.mkdirs();
        responseFile = new File(responseFile, "." + filename);

        writeToFile(responseFile, data);
    }

    /**
     * The bytes are encoded as UTF-8; available() on a ByteArrayInputStream equals its full
     * remaining length, so the single read copies everything. FileOutputStream truncates the
     * existing file, and I/O errors are printed rather than thrown.
     */
    public void writeToFile(File file, String data) {
        InputStream inputStream;
        OutputStream outputStream;
        try {
            inputStream = new ByteArrayInputStream(data.getBytes("UTF-8"));
            outputStream = new FileOutputStream(file);
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            outputStream.write(bytes);
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the file does not exist. Every line, the last included, gets '\n' appended,
     * so "{}" read back becomes "{}\n", and CRLF endings become LF.
     */
    public String readFromFile(File file) throws IOException {

        String ret = null;

        if (file.exists()) {
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            while (null!=(line=reader.readLine())){
                stringBuilder.append(line).append('\n');
            }
            reader.close();
            ret = stringBuilder.toString();

        }

        return ret;
    }

    public void initialize(Context context) {
     }


    /**
     * If no app handles the market: URI, startActivity throws and the web store URL is opened
     * instead.
     */
    public static void openMarketPackage(Activity context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Returns -1 when the package is not installed or the lookup fails.
     */
    public int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA).versionCode;
        }catch (Exception e){
            return -1;
        }
    }

    /**
     * Opens the system uninstall confirmation for the package; any failure to start it is ignored.
     */
    public static void uninstall(Activity  context, String packageName) {
        try {
            Uri packageUri = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
            context.startActivity(uninstallIntent);
        }catch (Exception ignored){
            //uninstallation may fail..
        }
    }

    /**
     * A null launcherClass sends nothing; otherwise the count is broadcast together with the
     * component built from that class.
     */
    public void setLocalBadge(Context ctx, Class<?> launcherClass, int local_badge) {
        if(launcherClass!=null) {
            ComponentName componentName = new ComponentName(ctx, launcherClass);
            Intent unreadIntent = new Intent("com.android.launcher.action.UNREAD_CHANGED")
                    .putExtra("component_name", componentName)
                    .putExtra("unread_number", local_badge);
            ctx.sendBroadcast(unreadIntent);
        }
    }
}
