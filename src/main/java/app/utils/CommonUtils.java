/*
 * Static helpers used across the app, in four groups: file system walks (recursive delete, size,
 * extension search, public folder paths), view and bitmap handling (enabling or detaching view
 * trees, converting and scaling drawables, dp and pixel conversion), media and system state (video
 * duration, storage, usage-stats, settings and network checks), and small value helpers for
 * colors, random numbers and JSON. The class holds no state, so the methods can be called in any
 * order. findFilesByExtension relies on ExtensionFileFilter. getVideoDuration hands its retriever
 * to releaseRetriever once the metadata is read or loading fails.
 */
package app.utils;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONObject;

import logging.AppLog;

public class CommonUtils {
    // general utilities methods

    /**
     * Deletes a file or a directory recursively.
     *
     * @param dir             the file or directory to be deleted
     * @param onlyIfDirectory true if nothing is deleted unless dir is a directory
     * @return true if dir was successfully deleted or there was nothing to delete
     */
    public static boolean deleteRecursively(File dir, boolean onlyIfDirectory) {
        // Null paths, missing paths, and plain files when onlyIfDirectory is set all count as
        // nothing to delete and report success, so true means the path is gone or was never there.
        if (!(dir != null && dir.exists() && (!onlyIfDirectory || dir.isDirectory()))) {
            return true;
        }
        if (dir.isDirectory()) {
            // Children must go first because File.delete refuses a non-empty directory. listFiles
            // returns null on an I/O error; then the children are skipped and the final delete
            // fails if anything is left.
            final File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are deleted with onlyIfDirectory false so files inside are removed
                    // too. The walk stops at the first failure, leaving the remaining siblings and
                    // the parent in place.
                    if (!deleteRecursively(child, false)) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * Calculates the size of a directory recursively.
     *
     * @param dir  directory to calculate size of
     * @return size of directory in bytes
     */
    public static long getDirectorySize(File dir) {

        long size = 0;
        // A missing path yields 0, and so does a plain file, because listFiles gives null for it.
        // Only the contents of a directory are summed, not the directory entry itself.
        if (dir.exists()) {
            final File[] items = dir.listFiles();
            if (items == null) {
                return 0;
            }
            for (final File file : items) {
                if (file.isDirectory()) {
                    size += getDirectorySize(file);
                } else {
                    size += file.length();
                }
            }
        }
        return size;
    }

    /**
     * Enables / disables a group of views.
     *
     * @param enabled true to enable, false to disable a group of views
     * @param view    the view to be enabled / disabled
     */
    public static void setViewGroupEnabled(boolean enabled, ViewGroup view) {
        // Only descendants change state; the group passed in keeps its own enabled flag. Nested
        // groups are walked depth first.
        for (int i = 0; i < view.getChildCount(); i++) {
            final View child = view.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setViewGroupEnabled(enabled, (ViewGroup) child);
            }
        }
    }

    /**
     * Converts a number of dip (device-independent) pixels to pixels based on resolution.
     *
     * @param dip number of device-independent pixels
     * @return the actual number of pixels corresponding to the given device-independent pixels
     */
    public static int dipToPixels(int dip) {
        // Uses the system-wide display metrics rather than a context, and the cast truncates: at
        // density 2.75, 10 dp gives 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dip,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Converts a number of dip (device-independent) pixels to pixels based on resolution.
     *
     * @param dip number of device-independent pixels
     * @return the actual number of pixels corresponding to the given device-independent pixels
     */
    public static int dipToPixelsForContext(Context context, int dip) {
        // Scales by the horizontal physical dpi over the 160-dpi baseline and rounds: with xdpi
        // 480, 10 dp gives 30 px. The result can differ from dipToPixels, which uses the logical
        // density.
        float pixels = dip * (context.getResources().getDisplayMetrics().xdpi / 160);
        return Math.round(pixels);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {

        // The drawable's own bitmap is returned, not a new one, so the caller shares it with the
        // drawable.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size report -1, so each side is clamped to at least 1;
        // createBitmap throws on a zero or negative dimension.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched to fill the whole bitmap, and its bounds stay changed for any
        // other user of the same drawable instance.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static String colorToHex(int color) {
        // The first two hex digits, the alpha byte of a full ARGB value, are dropped: 0xFF336699
        // becomes "ff336699" and then "#336699".
        String hexColor = Integer.toHexString(color);
        return new StringBuilder("#").append(hexColor.substring(2)).toString();
    }

    public static int randomInt(int low, int high) {
        Random r = new Random();
        // Both ends are inclusive: low 1 and high 6 gives nextInt(6) + 1, so one of 1 to 6. If
        // high is below low the bound is not positive and nextInt throws IllegalArgumentException.
        return r.nextInt(high-low + 1) + low;
    }

    public static Bitmap scaleDrawableToBitmap(Drawable drawable, int size) {
        Matrix m = new Matrix();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size gives no side to scale by a factor, so null is
        // returned instead of a bitmap.
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            return null;
        }
        int intrinsic = Math.max(intrinsicWidth, intrinsicHeight);
        // When the larger side already equals size, the unscaled conversion is returned directly.
        if (intrinsic == size) {
            return drawableToBitmap(drawable);
        }
        // The larger side is mapped to size and the other side keeps the aspect ratio: a 200 x 100
        // drawable with size 48 gets factor 0.24 and becomes 48 x 24.
        float factor = size / (float) intrinsic;
        m.setScale(factor, factor);
        Bitmap drawableToBitmap = drawableToBitmap(drawable);
        return Bitmap.createBitmap(drawableToBitmap, 0, 0,
                drawableToBitmap.getWidth(),
                drawableToBitmap.getHeight(), m, false);
    }

    public static int pixelsToDip(Context context, int pixels) {
        // Inverse of dipToPixelsForContext, using the same xdpi over 160 ratio: 30 px at xdpi 480
        // gives 10.
        float dp = pixels / (context.getResources().getDisplayMetrics().xdpi / 160);
        return Math.round(dp);
    }

    public static int calculateColumnCount(Context context, int columnWidth, int margin) {
        int actualWidth = context.getResources().getDisplayMetrics().widthPixels - margin;
        // Any remainder is dropped: (1080 - 40) / 346 = 3. A columnWidth of 0 throws
        // ArithmeticException.
        return actualWidth / columnWidth;
    }

    public static void recycleView(View v) {
        ViewGroup parent;
        if (v == null) {
            return;
        }
        // Clearing the background's callback drops the drawable's reference back to this view.
        if (v.getBackground() != null) {
            v.getBackground().setCallback(null);
        }
        // Children of an AdapterView come from its adapter, and AdapterView.removeAllViews throws
        // UnsupportedOperationException, so such views stop here, as plain views do.
        if (!(v instanceof ViewGroup) || v instanceof AdapterView) {
            return;
        }
        int i = 0;
        while (true) {
            parent = (ViewGroup) v;
            if (i >= parent.getChildCount()) {
                break;
            }
            recycleView(parent.getChildAt(i));
            i++;
        }
        // Children are recycled first and then detached, once the loop has passed the last child.
        parent.removeAllViews();
    }

    public static String getVideoDuration(Context context, File videoFile) {
        // An empty string is the result whenever the file cannot be read or reports no duration.
        String videoDuration = "";
        MediaPlayer mediaPlayer;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFile.getAbsolutePath());
        } catch (Exception ex) {
            AppLog.logException(ex);
            releaseRetriever(retriever);
            return videoDuration;
        }
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        releaseRetriever(retriever);
        if (time == null) {
            return videoDuration;
        }

        long timeInMillisec = Long.parseLong(time);
        // A metadata duration of 0 falls back to MediaPlayer; if the player cannot be created, the
        // value stays 0.
        if (timeInMillisec == 0) {
            mediaPlayer = MediaPlayer.create(context, Uri.parse(videoFile.getAbsolutePath()));
            if (mediaPlayer != null) {
                timeInMillisec = mediaPlayer.getDuration();
                mediaPlayer.release();
            }
        }
        // %tT prints the long as a time of day in the default time zone; subtracting the zone's
        // raw offset cancels that shift so the milliseconds read as elapsed time: 95000 ms gives
        // 00:01:35.
        videoDuration =
                String.format(Locale.getDefault(), "%tT", timeInMillisec - TimeZone.getDefault().getRawOffset());
        return videoDuration;
    }

    public static String getDownloadsPath() {

        File directory =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Null means the public downloads folder is missing or is not a directory; no attempt is
        // made to create it.
        if (!(directory.exists() && directory.isDirectory())) {
            return null;
        }

        return directory.getPath();
    }

    public static ArrayList<File> findFilesByExtension(File directory, String extension) {
        FileFilter fileFilter = new ExtensionFileFilter(extension);
        // The filter also accepts directories, so they come back in the listing to be searched.
        File[] allFiles = directory.listFiles(fileFilter);
        ArrayDeque<File> queue = new ArrayDeque<>();

        ArrayList<File> resultList = new ArrayList<>();
        // A null listing, from a non-directory or an I/O error, gives an empty list rather than
        // null.
        if (allFiles == null) {
            return resultList;
        }
        Collections.addAll(queue, allFiles);

        // Search for filtered files, and add directories to the queue.
        while (!queue.isEmpty()) {
            // The queue makes the search breadth first: files in shallower folders appear in the
            // result before deeper ones. Directories are never added to the result.
            File file = queue.remove();
            if (file.isDirectory()) {
                allFiles = file.listFiles(fileFilter);
                if (allFiles != null) {
                    Collections.addAll(queue, allFiles);
                }
            } else {
                resultList.add(file);
            }
        }
        return resultList;
    }

    public static String getPicturesDirectory() {

        ////////// find save location
        File directory =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Returns null when the public pictures folder is absent; the app subfolder is only
        // created inside an existing one.
        if (!(directory.exists() && directory.isDirectory())) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(directory.getAbsolutePath());
        builder.append(File.separator);
        builder.append("TotalCleaner");

        String result = builder.toString();
        // Create dir
        File dir = new File(result);
        // mkdir creates only the last level, which is enough because the parent was checked above;
        // if creation fails, null is returned.
        if (!(dir.exists() || dir.mkdir())) {
            return null;
        }

        return result;
    }

    public static boolean hasStoragePermission(Context context) {
        boolean permissionGranted;
        // Before Android 6.0, storage permissions are granted at install, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // On Android 11 and later only all-files access is checked; the older read and write
        // permissions are not consulted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        // Between those versions, true requires both the read and the write permission.
        permissionGranted = context.checkPermission("android.permission.READ_EXTERNAL_STORAGE", Process.myPid(),
                Process.myUid()) == PackageManager.PERMISSION_GRANTED
                && context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", Process.myPid(),
                Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        return permissionGranted;
    }

    public static boolean hasUsageStatsPermission(Context context) {
        int apiVersion = Build.VERSION.SDK_INT;

        // 1. Permission check.
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null) {
            return false;
        }
        // checkOpNoThrow is used below API 29 and unsafeCheckOpNoThrow from API 29 on. Any mode
        // other than allowed, including default, counts as not granted.
        int mode = apiVersion < 29 ?
                appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName())
                : appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        if (mode != AppOpsManager.MODE_ALLOWED) {
            return false;
        }

        // 2. To query usage stats manager.
        UsageStatsManager usageStatsManager;
        if (apiVersion == Build.VERSION_CODES.LOLLIPOP) {
            usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        } else {
            usageStatsManager =(UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        }
        if (usageStatsManager == null) {
            return false;
        }
        // Even with the op allowed, true is returned only if a query over the last 30 seconds
        // returns stats; a null or empty list counts as no access.
        long currentTime = System.currentTimeMillis();
        List<UsageStats> usageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                currentTime - 30000L, currentTime);
        return !(usageStats == null || usageStats.isEmpty());
    }

    public static boolean canWriteSettings(Context context) {
        // Before Android 6.0, writing system settings needs no runtime grant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.System.canWrite(context);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as connected, so callers still go ahead with
        // network work.
        if (manager == null) {
            return true;
        }
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return !(activeNetworkInfo == null || !activeNetworkInfo.isConnected());
    }

    public static String optStringOrNull(JSONObject object, String key) {
        // isNull is true for both a missing key and an explicit JSON null, so either gives null
        // instead of the text "null".
        if (object.isNull(key)) {
            return null;
        }
        return object.optString(key, null);
    }

    /**
     * Exceptions from release are logged and swallowed so getVideoDuration still reaches its
     * return.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }
}
