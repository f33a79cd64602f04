/*
 * Binds a list of AppEntry to ListView rows, showing each app's label, icon and a checkbox that
 * reflects its selected flag. Recycled rows are reused through a ViewHolder kept in the row's tag,
 * so child lookups run only when a row is first inflated. The list is held by reference, so
 * callers change an entry and then call notifyDataSetChanged to redraw.
 */
package b3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsaren.totalcleaner.AppEntry;
import com.totalcleanerlite.android.R;

import java.util.List;

/**
 * AppListAdapter provides a binding from an AppEntry List to views that are displayed within a ListView.
 */
public class AppListAdapter extends BaseAdapter {

    /**
     * Keeps the row's child views so a recycled row needs no findViewById calls.
     */
    public static class ViewHolder {
        public TextView title;
        public CheckBox checkBox;
        public ImageView logo;
    }

    public final List<AppEntry> apps;
    public final LayoutInflater inflater;

    public AppListAdapter(Context context, List<AppEntry> apps) {
        this.apps = apps;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int index) {
        return apps.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is the position itself, so ids change whenever the list order changes.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView != null) {
            view = convertView;
            // Every row is first built by the else branch, which sets the tag, so a recycled row
            // always carries a holder.
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.item_app_check, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_item_title);
            ((TextView) view.findViewById(R.id.tv_item_subTitle)).setTextSize(12);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_item_selected);
            // With clicks off, the checkbox does not take the tap; its state only mirrors
            // entry.selected, which is set below.
            holder.checkBox.setClickable(false);
            holder.logo = (ImageView) view.findViewById(R.id.iv_item_logo);
            view.setTag(holder);
        }
        AppEntry entry = apps.get(position);
        holder.title.setText(entry.getLabel());
        holder.checkBox.setChecked(entry.selected);
        holder.logo.setImageDrawable(entry.getIcon());

        return view;
    }
}
