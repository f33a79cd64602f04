package app.junk;

import android.view.View;

import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;
import com.ralsaren.totalcleaner.junk_cleaning.JunkExpandableAdapter;

/**
 * The check box of one junk row: the item takes the box's state, its group is selected while any row
 * is, and the activity shows the new selected size.
 */
public final class ChildCheckListener implements View.OnClickListener {

	public final JunkExpandableAdapter adapter;
	public final JunkItem item;
	public final JunkExpandableAdapter.ChildViewHolder holder;
	public final JunkCategory category;

	public ChildCheckListener(JunkExpandableAdapter adapter, JunkItem item,
			JunkExpandableAdapter.ChildViewHolder holder, JunkCategory category) {
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
		this.category = category;
	}

	@Override
	public final void onClick(View v) {
		item.selected = holder.checkBox.isChecked();
		// the group counts (and shows checked) while any of its rows is selected
		category.selectable = category.countSelected() > 0;
		JunkActivity activity = (JunkActivity) adapter.listener;
		activity.updateSelectedSize(activity.computeSelectedSize());
		adapter.notifyDataSetChanged();
	}
}
