package app.junk;

import android.content.ClipData;

import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;

import java.nio.charset.StandardCharsets;

/**
 * The task code picks the job. 0 measures the clipboard's text on a worker thread and posts 1, which
 * reports the clipboard category on the UI thread.
 */
public final class ResidualScanTask implements Runnable {

	public final int taskType;
	public final JunkActivity activity;

	public ResidualScanTask(JunkActivity activity, int taskType) {
		this.taskType = taskType;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (taskType) {
		case 0: {
			ClipboardJunkCategory category = activity.clipboardItem;
			long size = 0;
			ClipData clip = category.clipboardManager == null ? null : category.clipboardManager.getPrimaryClip();
			if (clip != null) {
				for (int i = 0; i < clip.getItemCount(); i++) {
					CharSequence text = clip.getItemAt(i).getText();
					if (text != null)
						size += text.toString().getBytes(StandardCharsets.UTF_8).length;
				}
			}
			category.clipboardSize = size;
			category.scanned = true;
			activity.runOnUiThread(new ResidualScanTask(activity, 1));
			break;
		}
		default: {
			activity.onItemScanned(activity.clipboardItem);
			break;
		}
		}
	}
}
