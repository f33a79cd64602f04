package app.junk;

import android.view.View;

import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;
import com.ralsaren.totalcleaner.junk_cleaning.JunkExpandableAdapter;

/**
 * The check box of one junk group: the category takes the box's state, passes it to its included
 * items, and the activity shows the new selected size.
 */
public final class GroupCheckListener implements View.OnClickListener {

	public final JunkExpandableAdapter adapter;
	public final JunkCategory category;
	public final JunkExpandableAdapter.GroupViewHolder holder;

	public GroupCheckListener(JunkExpandableAdapter adapter, JunkCategory category,
			JunkExpandableAdapter.GroupViewHolder holder) {
		this.adapter = adapter;
		this.category = category;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		category.selectable = holder.checkBox.isChecked();
		category.applySelection();
		JunkActivity activity = (JunkActivity) adapter.listener;
		activity.updateSelectedSize(activity.computeSelectedSize());
		adapter.notifyDataSetChanged();
	}
}
