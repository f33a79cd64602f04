package app.junk;

import android.os.Bundle;
import android.os.Message;

import app.utils.AppScanner;

import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The task code picks the job. 0 measures the app caches and 1 the thumbnails on a worker thread,
 * then each posts its report to the UI thread (2 and 4). 3 reports the ad junk category, which
 * JunkScanTask 0 scans.
 */
public final class CacheScanTask implements Runnable {

	public final int taskType;
	public final JunkActivity activity;

	public CacheScanTask(JunkActivity activity, int taskType) {
		this.taskType = taskType;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (taskType) {
		case 0: {
			CacheJunkCategory category = activity.cacheItem;
			category.items = null;
			ArrayList<JunkItem> result = new ArrayList<JunkItem>();
			List<AppEntry> apps = new ArrayList<>(AppScanner.getInstalledApps(category.application, false));
			// Each app sends the scan handler its share of the first half of the progress bar.
			for (int i = 0; i < apps.size(); i++) {
				AppEntry entry = apps.get(i);
				Message msg = activity.scanHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putFloat("percent", (i + 1) * 100F / apps.size());
				data.putString("package", entry.getLabel());
				msg.setData(data);
				activity.scanHandler.sendMessage(msg);

				if (entry.getCacheSize() > 0) {
					result.add(new JunkItem(category.application, entry, JunkItem.JUNK_CACHE, true));
				}
			}
			Collections.sort(result, ContentComparator.bySize);
			category.items = result;
			category.scanned = true;
			activity.runOnUiThread(new CacheScanTask(activity, 2));
			break;
		}
		case 1: {
			activity.thumbnailItem.scanThumbnails();
			activity.runOnUiThread(new CacheScanTask(activity, 4));
			break;
		}
		case 2: {
			activity.onItemScanned(activity.cacheItem);
			break;
		}
		case 3: {
			activity.onItemScanned(activity.adJunkItem);
			break;
		}
		default: {
			activity.onItemScanned(activity.thumbnailItem);
			break;
		}
		}
	}
}
