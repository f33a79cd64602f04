package app.junk;

import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;

/**
 * The task code picks the job. 0 scans the obsolete APK files and 1 the log files on a worker
 * thread; each then posts the report of its category to the UI thread (2 here for the APKs,
 * JunkScanTask's default branch for the logs).
 */
public final class ApkScanTask implements Runnable {

	public final int taskType;
	public final JunkActivity activity;

	public ApkScanTask(JunkActivity activity, int taskType) {
		this.taskType = taskType;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (taskType) {
		case 0: {
			activity.apkItem.scan();
			activity.runOnUiThread(new ApkScanTask(activity, 2));
			break;
		}
		case 1: {
			activity.logItem.scan();
			activity.runOnUiThread(new JunkScanTask(activity, 3));
			break;
		}
		default: {
			activity.onItemScanned(activity.apkItem);
			break;
		}
		}
	}
}
