/*
 * Reads the app's version name and opens or refreshes the device gallery through intents. Each
 * method works only through the Context it is given. Errors here go straight to Android Log
 * instead of LogUtil, so they bypass LogUtil's level mask.
 */
package kr.co.quadalio.smartmirror.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class PackageUtil {
    private static final String TAG = "PackageUtil";

    /**
     * 버전명 얻기
     *
     * @param context
     * @return String
     */
    public static String getVersionName(Context context)
    {
        String versionName = "";

        PackageInfo packageInfo = null;
        PackageManager packageManager = null;
        String packageName = "";

        try {
            packageName = context.getPackageName();
            packageManager = context.getPackageManager();
            // Looks up the app's own package. If that lookup throws NameNotFoundException,
            // versionName stays "".
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);

            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException ignore) {
        }

        return versionName;
    }

    /**
     * 갤러리 화면으로 이동한다.
     *
     * @param context
     */
    public static void moveToGallery(Context context)
    {
        if (context == null) {
            return;
        }

        Intent intent = null;

        try {
            // First tries the launcher selector for the gallery app category. If that fails, it
            // falls back to a plain VIEW intent for any image type, and a failure there is
            // ignored. FLAG_ACTIVITY_NEW_TASK lets the start work from a Context that is not an
            // Activity.
            intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "moveToGallery : " + e.getMessage());

            try {
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ignore) {}
        }
    }

    public static void refreshGallery(Context context, String path) {
        if (context != null) {
            // Broadcasts a media-scan request for the single file at path as a file uri so the
            // scanner indexes it. A null context does nothing.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(path);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        }
    }
}
