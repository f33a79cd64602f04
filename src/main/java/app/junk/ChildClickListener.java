package app.junk;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.ralsaren.totalcleaner.app_manager.UninstallActivity;
import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;
import com.ralsaren.totalcleaner.junk_cleaning.JunkExpandableAdapter;
import com.ralsaren.totalcleaner.messenger_cleaner.MediaTypesActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerAppSelectionActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.SimpleThumbsActivity;

/**
 * A click on a junk row. The rows of the "more" group open their screen; the request code is the
 * item type, which JunkActivity.onActivityResult matches. A row with a check box toggles it.
 */
public final class ChildClickListener implements ExpandableListView.OnChildClickListener {

	public final JunkActivity activity;

	public ChildClickListener(JunkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		JunkCategory category = activity.junkItems.get(groupPosition);
		if (category.items == null)
			return false;
		JunkItem item = category.items.get(childPosition);
		if (item.included) {
			JunkExpandableAdapter.ChildViewHolder holder = (JunkExpandableAdapter.ChildViewHolder) v.getTag();
			holder.checkBox.performClick();
			return true;
		}

		Intent intent;
		switch (item.itemType) {
		case JunkItem.JUNK_MESSENGER:
			intent = new Intent(activity, MessengerAppSelectionActivity.class);
			break;
		case JunkActivity.REQ_FOR_STOP_CLEANING:
			intent = new Intent(activity, UninstallActivity.class);
			break;
		case JunkItem.JUNK_MORE_MEDIA:
			intent = new Intent(activity, MediaTypesActivity.class);
			break;
		case JunkItem.JUNK_MORE_BIGGEST:
			intent = new Intent(activity, SimpleThumbsActivity.class).putExtra("EXTRA_TYPE", 11);
			break;
		case JunkItem.JUNK_MORE_DOWNLOADS:
			intent = new Intent(activity, SimpleThumbsActivity.class).putExtra("EXTRA_TYPE", JunkItem.JUNK_MORE_DOWNLOADS);
			break;
		default:
			return false;
		}
		activity.selectedItem = item;
		activity.startActivityForResult(intent, item.itemType);
		return true;
	}
}
