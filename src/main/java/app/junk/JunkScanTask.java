/*
 * Runnable that performs one step of the junk screen's scanning, chosen by taskType. Code 0
 * empties the ad category after a random delay and posts a CacheScanTask to the UI thread. Code 1
 * builds the moreItem entries on whichever thread runs it, then posts code 2 to the UI thread.
 * Codes 2 and above only report a category to the activity. Each scanning step clears its
 * category's items first and publishes the new list and the scanned flag only at the end.
 */
package app.junk;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.collection.LongSparseArray;

import app.messenger.model.CleanItem;
import app.messenger.model.LimitInfoFileFilter;
import app.messenger.model.SettingsClient;
import app.utils.AppScanner;
import app.utils.CommonUtils;
import app.utils.StorageUtils;

import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.TcApplication;
import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerLimInfo;
import com.totalcleanerlite.android.R;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class JunkScanTask implements Runnable {

	public final int taskType;
	public final JunkActivity activity;

	public JunkScanTask(JunkActivity activity, int taskType) {
		this.taskType = taskType;
		this.activity = activity;
	}

	@Override
	public final void run() {

		switch (taskType) {
		case 0: {
			JunkCategory category = activity.adJunkItem;
			// Readers see no items while the delay runs.
			category.items = null;
			
			ArrayList<JunkItem> result = new ArrayList<JunkItem>();
			SystemClock.sleep(CommonUtils.randomInt(2000, 5000));

			// The list is always empty, so itemCount reports -1 for this category.
			category.items = result;
			category.scanned = true;

			activity.runOnUiThread(new CacheScanTask(activity, 3));
			break;
		}
		case 1: {
			final Application app = activity.moreItem.application;
			UnusedAppJunkTask category = activity.moreItem;
			category.items = null;

			ArrayList<JunkItem> result = new ArrayList<JunkItem>();
			// Start time, used below to pad the whole scan to between 2 and 5 seconds.
			long t = System.currentTimeMillis();

			JunkItem item = null;

			// Scan More Media

			String[] roots = StorageUtils.getStorageRoots(app);
			// With no storage roots, the media entry is left out.
			if (roots.length == 0) {
				item = null;
			} else {
				File[] files = new File[roots.length];
				for (int i = 0; i < files.length; i++)
					files[i] = new File(roots[i]);

				MessengerLimInfo li = new MessengerLimInfo(app, app.getApplicationInfo(), files);
				li.measure(30);

				Drawable icon = app.getResources().getDrawable(R.drawable.ic_multimedia_32dp);
				item = new JunkItem(app, icon, app.getResources().getString(R.string.junk_moreMedia_title),
						app.getResources().getString(R.string.junk_moreMedia_info), JunkItem.JUNK_MORE_MEDIA,
						li.totalSize);
				// Each summary item here is excluded and unselected, so applySelection and the
				// size sums skip it until it is included.
				item.setIncluded(false);
			}

			if (item != null)
				result.add(item);
			

			// Scan footprints of Messengers
			
			final TcApplication ta = TcApplication.instance;
			final SettingsClient conf = new SettingsClient(ta);
			List<AppEntry> plist = AppScanner.getInstalledApps(ta, true);

			ArrayList<MessengerLimInfo> ls = new ArrayList<MessengerLimInfo>();

			// Only allowed packages are measured, and only those with a nonzero total are kept.
			for (AppEntry a : plist) {
				if (conf.isAllowedPackage(a.packageName)) {
					File[] fs = conf.getCacheDirs(a.packageName);

					MessengerLimInfo li = new MessengerLimInfo(ta, a.getApplicationInfo(), fs);
					li.measureAll();
					if (li.totalSize > 0)
						ls.add(li);
				}
			}

			if (ls.size() > 0) {
				long size = 0;
				for (CleanItem ci : ls)
					size += ci.getSize();

				Drawable icon = app.getResources().getDrawable(R.drawable.ic_messenger_32dp);
				item = new JunkItem(app, icon, app.getResources().getString(R.string.junk_messengers_title),
						app.getResources().getString(R.string.junk_messengers_info), JunkItem.JUNK_MESSENGER, size);
				item.setIncluded(false);
			} else {
				item = null;
			}

			if (item != null)
				result.add(item);
			
			// The category's own scan result goes in between the messenger entry and the
			// biggest-files entry.
			result.add(category.scan());

			// Scan for Biggest Files

			roots = StorageUtils.getStorageRoots(app);

			// Roots are fetched again for the biggest-files walk; if there are none, no entry is
			// made.
			if (roots.length == 0) {
				item = null;
			} else {
				File[] files = new File[roots.length];
				for (int i = 0; i < files.length; i++)
					files[i] = new File(roots[i]);

				MessengerLimInfo li = new MessengerLimInfo(app, app.getApplicationInfo(), files);
				// Makes sure filesByType is non-null before the walk below.
				if (li.filesByType == null) {
					li.filesByType = new HashMap<>();
				}

				// Walk every storage root breadth-first, collecting files with a limit of 100
				ArrayDeque<File> queue = new ArrayDeque<File>();
				LongSparseArray<File> found = new LongSparseArray<>(10);
				LimitInfoFileFilter filter = new LimitInfoFileFilter(li, Integer.MAX_VALUE);
				for (File root : li.rootDirs) {
					// keepLargest receives the queue, so the folders it enqueues are listed in
					// turn until the queue drains.
					li.keepLargest(found, queue, root.listFiles(filter), 100);
					while (!queue.isEmpty()) {
						li.keepLargest(found, queue, queue.remove().listFiles(filter), 100);
					}
				}
				li.fileCount = found.size();
				li.totalSize = 0;
				for (int i = 0; i < found.size(); i++) {
					// totalSize becomes the sum of each kept key integer-divided by
					// SAME_LENGTH_KEYS, and fileCount is the number of keys kept.
					li.totalSize = found.keyAt(i) / MessengerLimInfo.SAME_LENGTH_KEYS + li.totalSize;
				}

				Drawable icon = app.getResources().getDrawable(R.drawable.ic_heavy_files_32dp);
				item = new JunkItem(app, icon, app.getResources().getString(R.string.junk_moreBiggest_title),
						app.getResources().getString(R.string.junk_moreBiggest_info), JunkItem.JUNK_MORE_BIGGEST,
						li.totalSize);
				item.setIncluded(false);
			}

			if (item != null)
				result.add(item);

			// Scan More Downloads

			String downloadsDir = CommonUtils.getDownloadsPath();
			// With no downloads path, no downloads entry is made.
			if (downloadsDir == null) {
				item = null;
			} else {
				MessengerLimInfo li = new MessengerLimInfo(app, app.getApplicationInfo(),
						new File[] { new File(downloadsDir) });
				li.measure(Integer.MAX_VALUE);

				Drawable icon = app.getResources().getDrawable(R.drawable.ic_download_32dp);
				item = new JunkItem(app, icon, app.getResources().getString(R.string.junk_moreDownloads_title),
						app.getResources().getString(R.string.junk_moreDownloads_info), JunkItem.JUNK_MORE_DOWNLOADS,
						li.totalSize);
				item.setIncluded(false);
			}

			if (item != null)
				result.add(item);

			int h = (int) (System.currentTimeMillis() - t);
			// Pads the scan. With h = 500 the sleep is between 1500 and 4500 ms, so the total
			// lands between 2 and 5 seconds. With h = 3000 the sleep is up to 2000 ms, and h at or
			// above 5000 adds no delay.
			if (h < 2000) {
				SystemClock.sleep(CommonUtils.randomInt(2000 - h, 5000 - h));
			} else if (h < 5000) {
				SystemClock.sleep(CommonUtils.randomInt(0, 5000 - h));
			}

			category.items = result;
			category.scanned = true;

			// Code 2 runs on the UI thread and reports moreItem through onItemScanned.
			activity.runOnUiThread(new JunkScanTask(activity, 2));
			break;
		}
		case 2: {
			activity.onItemScanned(activity.moreItem);
			break;
		}
		// Any code other than 0–2 reports logItem.
		default: {
			activity.onItemScanned(activity.logItem);
			break;
		}
		}
	}
}
