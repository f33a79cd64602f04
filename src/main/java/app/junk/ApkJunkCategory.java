/*
 * Finds every .apk file under each storage root, wraps each one as an obsolete-APK JunkItem and
 * publishes the list sorted largest first. scan() runs synchronously, and items stays null until
 * the whole walk finishes, after which scanned is set.
 */
package app.junk;

import app.utils.CommonUtils;
import app.utils.StorageUtils;

import androidx.core.content.ContextCompat;

import com.ralsaren.totalcleaner.TcApplication;
import com.totalcleanerlite.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ApkJunkCategory extends JunkCategory {

	/**
	 * Raw files found by the latest scan; each call to scan() replaces this list.
	 */
	public ArrayList<File> apkFiles;

	public ApkJunkCategory(TcApplication app) {
		super(app);
		this.title = application.getString(R.string.junk_obsoleteApks_title);
		this.icon = ContextCompat.getDrawable(application, R.drawable.ic_junk_apk_32dp);
	}

	public void scan() {
		this.items = null;
		ArrayList<JunkItem> result = new ArrayList<JunkItem>();

		String[] roots = StorageUtils.getStorageRoots(application.getApplicationContext());
		apkFiles = new ArrayList<File>();
		for (String rootPath : roots) {
			File root = new File(rootPath);
			apkFiles.addAll(CommonUtils.findFilesByExtension(root, ".apk"));
		}

		for (File apk : apkFiles) {
			result.add(new JunkItem(application, apk, JunkItem.JUNK_OBSOLETE_APK));
		}

		// bySize orders largest first, so a 40 MB archive comes before a 2 MB one.
		Collections.sort(result, ContentComparator.bySize);

		this.items = result;
		this.scanned = true;
	}

}
