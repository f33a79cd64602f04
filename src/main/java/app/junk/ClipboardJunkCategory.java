/*
 * Category for clipboard contents that holds no items. Its sizes come from clipboardSize, which
 * starts at 0 and is set from outside, and its selection is just the selectable flag.
 */
package app.junk;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PorterDuff;

import androidx.core.content.ContextCompat;

import com.ralsaren.totalcleaner.TcApplication;
import com.totalcleanerlite.android.R;

public class ClipboardJunkCategory extends JunkCategory {

	public final ClipboardManager clipboardManager;

	public long clipboardSize = 0;

	public ClipboardJunkCategory(TcApplication app) {
		super(app);

		title = app.getString(R.string.junk_groupClipboard_info);

		icon = ContextCompat.getDrawable(app, R.drawable.ic_clipboard_32dp);

		if (icon != null) {
			// Tints the icon light gray with MULTIPLY; this is skipped when the drawable can't be
			// loaded.
			icon.setColorFilter(app.getResources().getColor(R.color.light_gray), PorterDuff.Mode.MULTIPLY);
		}
		selectable = true;
		clipboardManager = ((ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE));
	}

	@Override
	public long totalIncludedSize() {
		return clipboardSize;
	}

	@Override
	public long totalSelectedSize() {
		// Deselecting drops the reported size to 0, while totalIncludedSize still reports it.
		return selectable ? clipboardSize : 0;
	}

	@Override
	public int countSelected() {
		// Reports one selection while selectable is on, though itemCount stays 0, and applySelection does nothing.
		return selectable ? 1 : 0;
	}

	@Override
	public int itemCount() {
		// Returns 0 here, where the base class returns -1 when there are no items.
		return 0;
	}

	@Override
	public void applySelection() {
	}

}
