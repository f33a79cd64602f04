/*
 * One cleanable entry with its display data. It is built by one of four constructors, from an app
 * entry, a bare size, ready display values or a file. clean() acts on itemType and returns the
 * size it credits. Category sums read both included and selected, and setIncluded(false) clears
 * selected too.
 */
package app.junk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.res.ResourcesCompat;

import app.utils.CommonUtils;

import com.ralsaren.totalcleaner.AppEntry;
import com.totalcleanerlite.android.R;

import java.io.File;
import java.util.List;

import logging.AppLog;

public class JunkItem {

	/**
	 * Type codes read by the constructors and by clean(), which also handles the bare code 4.
	 */
	public static final int JUNK_CACHE = 1;
	public static final int JUNK_OBSOLETE_APK = 3;
	public static final int JUNK_LOG = 5;
	public static final int JUNK_IMAGE_THUMBNAILS = 6;
	public static final int JUNK_VIDEO_THUMBNAILS = 7;
	public static final int JUNK_RESIDUAL_FILES = 8;
	public static final int JUNK_MESSENGER = 11;
	public static final int JUNK_MORE_DOWNLOADS = 13;
	public static final int JUNK_MORE_BIGGEST = 14;
	public static final int JUNK_MORE_MEDIA = 15;

	public final Context context;
	public final int itemType;

	public String title = null;
	public Drawable icon = null;
	public boolean selected = false;
	public long size = 0;
	public String info = null;

	public AppEntry source = null;
	public File file = null;
	public List<File> files = null;
	public boolean included = true;

	public JunkItem(Context ctx, AppEntry entry, int type, boolean selected) {
		context = ctx;
		source = entry;
		itemType = type;
		this.selected = selected;

		title = entry.getLabel();
		icon = source.getIcon();

		// Only the cache type takes its size from the entry; any other type keeps 0.
		if (type == JUNK_CACHE)
			size = source.getCacheSize();
	}

	public JunkItem(Context ctx, int type, boolean selected, long size) {
		this.context = ctx;
		this.itemType = type;
		this.selected = selected;
		this.size = size;
	}

	public JunkItem(Context ctx, Drawable icon, String title, String info, int type, long size) {
		this.context = ctx;
		this.itemType = type;
		// Items built from display values always start selected.
		this.selected = true;
		this.info = info;
		this.title = title;
		this.icon = icon;
		this.size = size;
	}

	public JunkItem(Context ctx, File file, int type) {
		this.context = ctx;
		this.file = file;
		this.itemType = type;

		if (type == JUNK_OBSOLETE_APK) {
			size = file.length();

			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
			// A null result means the archive could not be parsed; such an item is shown as
			// damaged and preselected.
			if (info == null) {
				this.icon = ResourcesCompat.getDrawable(ctx.getResources(), R.drawable.ic_broken_image_red_24dp,
						ctx.getTheme());
				this.title = file.getName();
				this.selected = true;
				this.info = ctx.getString(R.string.junk_damaged_msg);

			} else {
				// Pointing both source paths at the archive lets loadIcon and loadLabel read from
				// the file itself.
				info.applicationInfo.sourceDir = file.getPath();
				info.applicationInfo.publicSourceDir = file.getPath();
				this.icon = info.applicationInfo.loadIcon(pm);
				this.title = (String) info.applicationInfo.loadLabel(pm);

				boolean isInstalled = false;
				try {
					pm.getPackageInfo(info.packageName, 0);
					isInstalled = true;
				} catch (PackageManager.NameNotFoundException e) {
					isInstalled = false;
				}

				// getPackageInfo throws NameNotFoundException when the package isn't installed, so
				// only archives of installed packages are preselected.
				this.selected = isInstalled;

				String msg = isInstalled ? ctx.getString(R.string.junk_installed_msg) : ctx
						.getString(R.string.junk_notInstalled_msg);
				this.info = String.format(ctx.getString(R.string.junk_apkMoreInfo_msg), msg, info.versionName);
			}
		} else if (type == JUNK_LOG) {
			// Log files are preselected and named after the file; any other type leaves title,
			// icon and size unset.
			size = file.length();
			this.title = file.getName();
			this.selected = true;
		}
	}

	/**
	 * Returns 0 for types with no case, such as the messenger and more-* types, and for residual
	 * files with no list. Otherwise it credits the full size whether or not deletion succeeds.
	 */
	public float clean() {
		float result = 0;
		switch (itemType) {
		case JunkItem.JUNK_CACHE:
			result = (float) size;
			source.cacheSize = -1;

			String state = Environment.getExternalStorageState();
			// The cache folder <external storage>/Android/data/<package>/cache is deleted only
			// when storage is mounted and the path is a directory; cacheSize has already been set
			// to -1 either way.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				String cachePath = String.format("%s/Android/data/%s/cache",
						Environment.getExternalStorageDirectory().getAbsolutePath(), source.packageName);
				final File f = new File(cachePath);
				if (f.isDirectory()) {
					CommonUtils.deleteRecursively(f, true);
				}
			}
			break;
		case JunkItem.JUNK_OBSOLETE_APK:
		case 4:
		case JunkItem.JUNK_LOG:
			result = (float) size;
			file.delete();
			break;
		case JunkItem.JUNK_VIDEO_THUMBNAILS:
			result = size;
			try {
				// Null selection arguments delete every row of the thumbnail table; failures are
				// logged and the size is still returned.
				context.getContentResolver().delete(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null, null);
			} catch (Exception e) {
				AppLog.logException(e);
			}
			break;
		case JunkItem.JUNK_IMAGE_THUMBNAILS:
			result = size;
			try {
				context.getContentResolver().delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, null);
			} catch (Exception e) {
				AppLog.logException(e);
			}
			break;
		case JunkItem.JUNK_RESIDUAL_FILES:
			if (files == null)
				break;
			result = size;
			for (File f : files) {
				f.delete();
			}
			break;
		}
		return result;
	}

	public void setIncluded(boolean included) {
		this.included = included;
		// Including the item again leaves selected unchanged.
		if (!included) {
			this.selected = false;
		}
	}

}
