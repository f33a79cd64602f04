/*
 * Binds a list of CleanItem objects to list rows, one row per item at the same index. getView
 * inflates a new row or reuses one through the ViewHolder kept in its tag. It then shows either
 * the loading spinner or the size, count and select icon, depending on isLoaded, and fills in the
 * texts and logo. Each bind also attaches a click listener to the row container and gives the item
 * a new update callback; both report to itemClickListener with the row's position.
 */
package app.messenger.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.totalcleanerlite.android.R;

import java.util.List;

/**
 * Adapter for the app list. Shows each {@link CleanItem} as a row with
 * title, logo, size and file count; a progress bar is shown until the
 * item is loaded.
 */
public class AppListAdapter extends BaseAdapter
{
    public final android.view.LayoutInflater inflater;
    /**
     * May be null; ItemClickListener and ItemClickCallback both check it before forwarding, so
     * rows then do nothing.
     */
    public final AdapterView.OnItemClickListener itemClickListener;
    /**
     * Read on every getCount, getItem and getView call, so a replaced or changed list shows only
     * once the list view asks again.
     */
    public List<CleanItem> items;

    public AppListAdapter(Context context, List<CleanItem> items, AdapterView.OnItemClickListener
        listener)
    {
        this.items = items;
        inflater = (android.view.LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemClickListener = listener;
    }

    public CleanItem getAppAt(int position)
    {
        return items.get(position);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(final int index)
    {
        return items.get(index);
    }

    @Override
    public long getItemId(final int index)
    {
        // The position doubles as the id, and the click forwarders pass the position in the id
        // slot as well.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final View view;
        final ViewHolder viewHolder;
        // A recycled row must come from this adapter, because its tag is cast straight to
        // ViewHolder.
        if (convertView != null)
        {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        else
        {
            view = inflater.inflate(R.layout.item_app_arrow, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.container = (ViewGroup) view.findViewById(R.id.cv_mainContainer);
            viewHolder.progress = (ProgressBar) view.findViewById(R.id.pb_waiting);
            viewHolder.title = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.selectIcon = (ImageView) view.findViewById(R.id.iv_select);
            viewHolder.logo = (ImageView) view.findViewById(R.id.iv_logo);
            viewHolder.sizeText = (TextView) view.findViewById(R.id.tv_filesSize);
            viewHolder.amountText = (TextView) view.findViewById(R.id.tv_filesAmount);
            view.setTag(viewHolder);
        }
        final CleanItem item = items.get(position);
        // Both branches set all four visibilities, because a reused row may still show the other
        // state from its previous item.
        if (item.isLoaded())
        {
            viewHolder.progress.setVisibility(View.GONE);
            viewHolder.sizeText.setVisibility(View.VISIBLE);
            viewHolder.amountText.setVisibility(View.VISIBLE);
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.progress.setVisibility(View.VISIBLE);
            viewHolder.sizeText.setVisibility(View.GONE);
            viewHolder.amountText.setVisibility(View.GONE);
            viewHolder.selectIcon.setVisibility(View.GONE);
        }
        // New forwarders are built on every bind so that a row reused for another position reports
        // the new position.
        final ItemClickCallback updateCallback = new ItemClickCallback(this, parent, view, position);
        viewHolder.title.setText(item.getTitle());
        viewHolder.logo.setImageDrawable(item.getImage());
        viewHolder.sizeText.setText(item.getSizeText());
        viewHolder.amountText.setText(item.getCountText());
        viewHolder.container.setOnClickListener(new ItemClickListener(this, parent, view, position));
        item.setUpdateCallback(updateCallback);
        return view;
    }

    public static class ViewHolder
    {
        public ViewGroup container;
        public ImageView logo;
        public TextView title;
        public TextView sizeText;
        public TextView amountText;
        public ImageView selectIcon;
        public ProgressBar progress;
    }
}
