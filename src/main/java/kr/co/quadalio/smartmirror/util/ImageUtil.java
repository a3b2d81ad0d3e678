/*
 * Saves a Bitmap as a full-quality JPEG named after the current time and registers it with the
 * media store. On Android Q and later it inserts a MediaStore row first and writes through the
 * returned uri into DCIM/SmartMirror. On older versions it writes a file into
 * Pictures/SmartMirror, then adds a MediaStore row and sends a media-scan broadcast through
 * PackageUtil. Failures are logged and reported as false.
 */
package kr.co.quadalio.smartmirror.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtil {
    private static final String TAG = "ImageUtil";

    /**
     * Bitmap 리소스를 JPEG 로 저장한다.
     *
     * @param context
     * @param saveImage
     * @return boolean
     */
    public static boolean saveBitmapToJpeg(Context context, Bitmap saveImage)
    {
        SimpleDateFormat dateFormat = null;
        String fileName = null;
        String saveFilePath = null;

        // The name has one-second resolution, so two saves in the same second get the same file
        // name. It is formatted with the device locale from DateUtil.
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", DateUtil.getLocale(context));
        fileName = dateFormat.format(new Date()) + ".jpg";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            final ContentValues values = new ContentValues();
            ContentResolver contentResolver = context.getContentResolver();

            values.put(MediaStore.MediaColumns.TITLE, fileName);
            values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
            // RELATIVE_PATH places the file under DCIM/SmartMirror in shared storage without a
            // file path, so this branch creates no directory itself.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM
                    + File.separator + "SmartMirror");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

            // The row is inserted before any bytes are written, and the stream below writes to the
            // file behind the returned uri.
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            OutputStream outputStream = null;

            try {
                outputStream = contentResolver.openOutputStream(uri);
                // Quality 100 is the highest JPEG quality setting.
                saveImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                outputStream.flush();
                // The stream is closed here and again in finally; the second close covers the case
                // where compress or flush throws first.
                outputStream.close();

                return true;
            } catch (Exception e) {
                LogUtil.e(TAG, "saveBitmapToJpeg : " + e.getMessage());
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        LogUtil.e(TAG, "saveBitmapToJpeg : " + e.getMessage());
                    }
                }
            }
        } else {
            File storageDir = null;
            FileOutputStream fileOutputStream = null;
            ContentValues values = null;

            // The pre-Q path needs a real directory; if it cannot be created, the method returns
            // false before writing anything.
            storageDir = getAlbumStorageDir("SmartMirror");
            if (storageDir == null) {
                return false;
            }

            saveFilePath = storageDir.getAbsolutePath() + File.separator + fileName;

            try {
                fileOutputStream = new FileOutputStream(new File(saveFilePath));
                saveImage.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

                fileOutputStream.flush();
                fileOutputStream.close();

                values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, fileName);
                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.BUCKET_ID, fileName);
                // DATA holds the absolute path of the written file, which older MediaStore
                // versions use to find it.
                values.put(MediaStore.Images.Media.DATA, saveFilePath);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // After the row is inserted, a media-scan broadcast for the same path asks the
                // scanner to index the file.
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                // Refresh gallery
                PackageUtil.refreshGallery(context, saveFilePath);

                return true;
            } catch (Exception e) {
                LogUtil.e(TAG, "saveBitmapToJpeg : " + e.getMessage());
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        LogUtil.e(TAG, "saveBitmapToJpeg : " + e.getMessage());
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns Pictures/albumName in public external storage, creating it with any missing parents.
     * It returns null only when the directory did not exist and mkdirs failed.
     */
    private static File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                return null;
            }
        }

        return mediaStorageDir;
    }
}
