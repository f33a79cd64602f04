/*
 * Base for a junk group: subclasses or scan tasks fill items and set scanned. The counters and
 * sums below read items and treat a null list as empty. applySelection copies selectable into
 * selected for every included item.
 */
package app.junk;

import android.graphics.drawable.Drawable;

import com.ralsaren.totalcleaner.TcApplication;

import java.util.ArrayList;

public abstract class JunkCategory {

	public Drawable icon;
	public String title;
	public boolean selectable = true;
	public boolean scanned = false;
	public ArrayList<JunkItem> items;
	public TcApplication application;

	public JunkCategory(TcApplication app) {
		application = app;
	}

	public int countSelected() {
		int result = 0;
		if (items != null)
			for (JunkItem item : items) {
				if (item.selected)
					result += 1;
			}

		return result;
	}

	public int itemCount() {
		// Both a null list and an empty list give -1, not 0.
		if (items != null && items.size() > 0)
			return items.size();
		return -1;
	}

	public long totalIncludedSize() {
		long result = 0;
		if (items != null)
			for (JunkItem item : items) {
				if (item.included)
					result += item.size;
			}

		return result;
	}

	public long totalSelectedSize() {
		long result = 0;
		if (items != null)
			for (JunkItem item : items) {
				if (item.selected)
					result += item.size;
			}

		return result;
	}

	public void applySelection() {
		// Excluded items keep their current selection, and included ones follow selectable.
		if (items == null)
			return;
		for (JunkItem item : items) {
			if (item.included)
				item.selected = selectable;
		}
	}
}
