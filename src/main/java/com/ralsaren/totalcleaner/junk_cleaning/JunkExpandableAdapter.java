/*
 * Feeds an expandable list with one row per junk category and one child row per item in that
 * category, reading directly from the caller's groups list. Both view methods reuse a recycled row
 * through a holder kept in the row's tag. They then rebind every view from the current
 * JunkCategory or JunkItem, so model changes appear the next time the list asks for views.
 * Checkbox clicks go to ChildCheckListener or GroupCheckListener, which are given this adapter,
 * the model object and the holder for that row.
 */
package com.ralsaren.totalcleaner.junk_cleaning;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.junk.ChildCheckListener;
import app.junk.GroupCheckListener;
import app.junk.JunkCategory;
import app.junk.JunkItem;

import com.totalcleanerlite.android.R;

import java.util.ArrayList;

public class JunkExpandableAdapter extends BaseExpandableListAdapter {

    public final Context context;
    /**
     * Kept by reference, not copied, so the rows reflect whatever the caller has put in this list
     * and in each category's items.
     */
    public final ArrayList<JunkCategory> groups;
    public final JunkAdapterListener listener;


    public JunkExpandableAdapter(Context context, ArrayList<JunkCategory> groups, JunkAdapterListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Expects items to be non-null and childPosition below getChildrenCount; otherwise the
        // list lookup throws.
        return groups.get(groupPosition).items.get(childPosition);
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child's index within its group serves as its id, so the same id appears in every
        // group.
        return childPosition;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // A recycled row already holds the ChildViewHolder attached when it was inflated, so the
        // findViewById lookups run once per inflated row.
        if (convertView != null) {
            holder = (ChildViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_junk_child_new, null);
            holder = new ChildViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.sizeView = convertView.findViewById(R.id.tv_size);
            holder.moreInfoView = convertView.findViewById(R.id.tv_moreInfo);
            holder.iconView = convertView.findViewById(R.id.iv_icon);
            holder.checkBox = convertView.findViewById(R.id.cb_isChecked);
            holder.arrowView = convertView.findViewById(R.id.iv_arrow);
            holder.branchView = convertView.findViewById(R.id.iv_branch);
            convertView.setTag(holder);
        }
        final JunkCategory category = groups.get(groupPosition);
        // Null items mean zero children per getChildrenCount; if this is reached anyway, the row
        // is returned without rebinding.
        if (category.items == null)
            return convertView;
        // A fresh click listener is set on each bind because a recycled checkbox would otherwise
        // still act on the item and category it showed before.
        final JunkItem item = category.items.get(childPosition);
        //when checkbox is checked
        holder.checkBox.setOnClickListener(new ChildCheckListener(this, item, holder, category));

        // Each optional view is set to VISIBLE or GONE on every bind, since a recycled row may
        // carry the other state.
        if (item.icon != null) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageDrawable(item.icon);
        } else holder.iconView.setVisibility(View.GONE);
        if (item.info != null) {
            holder.moreInfoView.setVisibility(View.VISIBLE);
            holder.moreInfoView.setText(item.info);
        } else holder.moreInfoView.setVisibility(View.GONE);


        // Items that are not included get the arrow and no checkbox; included items get the branch
        // and a checkbox mirroring item.selected.
        if (!item.included) {
            holder.checkBox.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.branchView.setVisibility(View.GONE);
        } else {
            holder.arrowView.setVisibility(View.GONE);
            holder.branchView.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);

            //set checkbox state
            holder.checkBox.setChecked(item.selected);

        }
        // A negative size hides the size text. For example, size -1 shows nothing, size 0 shows a
        // formatted zero, and an item of type 12 with size 5 shows "5".
        if (item.size >= 0) {
            holder.sizeView.setVisibility(View.VISIBLE);
            //items of type 12 show a plain number instead of a file size
            if (item.itemType == 12)
                holder.sizeView.setText(String.valueOf(item.size));
            else
                holder.sizeView.setText(Formatter.formatShortFileSize(context, item.size));
        } else {
            holder.sizeView.setVisibility(View.GONE);
            // The text from a previous item is cleared as well as hidden.
            holder.sizeView.setText("");
        }


        holder.nameView.setText(item.title);

        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Treats null items as an empty category, the same rule getChildView checks before binding
        // a child.
        return groups.get(groupPosition).items == null ? 0 : groups.get(groupPosition).items.size();
    }


    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return groups.size();
    }


    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView != null) {
            holder = (GroupViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_junk_group_new, null);
            holder = new GroupViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.sizeView = convertView.findViewById(R.id.tv_size);
            holder.loadingBar = convertView.findViewById(R.id.pb_loadingIndicator);
            holder.arrowView = convertView.findViewById(R.id.iv_arrow);
            holder.iconView = convertView.findViewById(R.id.iv_icon);
            holder.checkBox = convertView.findViewById(R.id.cb_isChecked);

            convertView.setTag(holder);
        }
        // As with children, the group checkbox listener is replaced on each bind so it targets
        // this category.
        final JunkCategory category = groups.get(groupPosition);
        holder.checkBox.setOnClickListener(new GroupCheckListener(this, category, holder));
        if (category.icon != null) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageDrawable(category.icon);
        } else holder.iconView.setVisibility(View.GONE);
        // Until the category is scanned, the row shows only the progress bar; the arrow is
        // INVISIBLE rather than GONE, so it keeps its space.
        if (!category.scanned) {
            holder.loadingBar.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.INVISIBLE);
            holder.sizeView.setVisibility(View.GONE);
        } else {
            holder.loadingBar.setVisibility(View.GONE);
            // The arrow appears only for a category with items; when expanded it shows the
            // collapse icon, otherwise the expand icon.
            if (category.itemCount() > 0) {
                holder.arrowView.setVisibility(View.VISIBLE);
                //set appropriate group arrow
                int icon = isExpanded ? R.drawable.ic_group_collapse : R.drawable.ic_group_expand;
                Drawable arrow = ContextCompat.getDrawable(context, icon);
                holder.arrowView.setImageDrawable(arrow);

            } else {
                holder.arrowView.setVisibility(View.INVISIBLE);
            }

            // There are three cases by total included size. Above zero shows the formatted size
            // and a checkbox; below zero hides both; exactly zero shows the checkbox without a
            // size. Whenever the checkbox is shown, its state comes from category.selectable.
            long groupSize = category.totalIncludedSize();
            if (groupSize > 0) {
                holder.sizeView.setVisibility(View.VISIBLE);
                String formattedSize = Formatter.formatShortFileSize(context, groupSize);
                holder.sizeView.setText(formattedSize);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(category.selectable);

            } else if (groupSize < 0) {
                holder.sizeView.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);

            } else {
                holder.sizeView.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(category.selectable);

            }
        }


        holder.nameView.setText(category.title);
        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        // Tells the list that the position-based ids from getGroupId and getChildId are stable.
        return true;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Filled once per inflated child row and passed to ChildCheckListener together with the item
     * and category.
     */
    public static class ChildViewHolder {
        public TextView nameView, moreInfoView, sizeView;
        public ImageView arrowView, iconView, branchView;
        public CheckBox checkBox;
    }

    public static class GroupViewHolder {
        public TextView nameView, sizeView;
        public ImageView arrowView, iconView;
        public CheckBox checkBox;
        public ProgressBar loadingBar;
    }

    public interface JunkAdapterListener {

    }
}
