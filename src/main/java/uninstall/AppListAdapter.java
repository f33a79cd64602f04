/*
 * Binds each AppEntry of items to a recycled row: its label, icon, check state, and a subtitle
 * that shows the last-use time first, the size next, or nothing. getCount and getView both read
 * items, so the adapter must be notified after items is swapped.
 */
package uninstall;

import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.app_manager.UninstallActivity;
import com.totalcleanerlite.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app manager's rows: icon, label, size or last use, and a check box for the apps to uninstall.
 * items is replaced by the screen's search filter.
 */
public class AppListAdapter extends BaseAdapter {
    public final UninstallActivity activity;
    public List<AppEntry> items = new ArrayList<>();

    public AppListAdapter(UninstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the filter swaps items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a freshly inflated row gets its check box made non-clickable. A tap then reaches
        // the list's item-click handling instead of toggling the box alone.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_app_check, parent, false);
            ((CheckBox) view.findViewById(R.id.cb_item_selected)).setClickable(false);
        }
        AppEntry entry = items.get(position);
        ((TextView) view.findViewById(R.id.tv_item_title)).setText(entry.getLabel());
        ((ImageView) view.findViewById(R.id.iv_item_logo)).setImageDrawable(entry.getIcon());
        ((CheckBox) view.findViewById(R.id.cb_item_selected)).setChecked(entry.selected);
        TextView subTitle = view.findViewById(R.id.tv_item_subTitle);
        // A positive timestamp wins. An entry with timestamp 0 and dataSize 2000 shows the size.
        // One with no timestamp and a negative dataSize gets null text, which also clears whatever
        // a recycled row showed.
        if (entry.timestamp > 0) {
            subTitle.setText(DateUtils.getRelativeTimeSpanString(entry.timestamp));
        } else if (entry.dataSize >= 0) {
            subTitle.setText(Formatter.formatShortFileSize(activity, entry.dataSize));
        } else {
            subTitle.setText(null);
        }
        return view;
    }
}
