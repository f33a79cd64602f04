/*
 * List adapter over an ArrayList of FileEntry. Each row shows a type icon, the file name, a
 * subtitle and a checkbox that mirrors the entry's selected flag. The subtitle holds the short
 * size and the path, plus a duration for audio. Checkbox taps report the row position to the
 * ProgressListener through IndexedClickListener with kind 0. FileGridAdapter inherits items,
 * context, listener and placeholderIcon and replaces getView. items is public and not final, so it
 * can be swapped; notifyDataSetChanged has to follow before the view shows the change.
 */
package app.messenger.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import app.utils.CommonUtils;

import com.totalcleanerlite.android.R;

import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter implements FileTypeMaps
{
    /**
     * When non-null, every row shows this drawable instead of its type icon.
     */
    public Drawable placeholderIcon = null;
    public ArrayList<FileEntry> items;
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Receives the position of a tapped checkbox; GridItemClickListener checks it for null, and
     * the kind-0 IndexedClickListener does not.
     */
    public final ProgressListener listener;

    public FileListAdapter(Context context, ArrayList<FileEntry> items, ProgressListener listener)
    {
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    public FileEntry getFileAt(int position)
    {
        return items.get(position);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getFileAt(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        FileEntry fileAt = getFileAt(position);
        ListViewHolder listViewHolder;

        if (view != null)
            listViewHolder = (ListViewHolder) view.getTag();
        else
        {
            view = this.inflater.inflate(R.layout.item_app_check, parent, false);
            listViewHolder = new ListViewHolder();
            listViewHolder.title = view.findViewById(R.id.tv_item_title);
            listViewHolder.subtitle = view.findViewById(R.id.tv_item_subTitle);
            listViewHolder.checkBox = view.findViewById(R.id.cb_item_selected);
            listViewHolder.logo = view.findViewById(R.id.iv_item_logo);
            // State lists match in order: checked rows get red_pastel, and the empty set matches
            // every other state and gives black. If the empty set came first, it would match all
            // rows.
            ColorStateList csl = new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                    new int[]{this.context.getResources().getColor(R.color.red_pastel), Color.BLACK});
            // The tint is set only when the row is inflated; recycled rows keep it.
            CompoundButtonCompat.setButtonTintList(listViewHolder.checkBox, csl);
        }

        if (placeholderIcon != null)
        {
            listViewHolder.logo.setImageDrawable(placeholderIcon);
        }
        else
        {
            // The lookup uses the exact mask, so a mask with no key, such as 6, leaves the logo
            // image unchanged.
            Integer iconId = typeIcons.get(fileAt.mask);
            if (iconId != null)
            {
                Drawable drawable = this.context.getResources().getDrawable(iconId.intValue());
                // MULTIPLY multiplies the icon's pixels by colorMcPrimary, tinting it to the app's
                // colour.
                drawable.setColorFilter(this.context.getResources().getColor(R.color.colorMcPrimary), PorterDuff.Mode.MULTIPLY);
                listViewHolder.logo.setImageDrawable(drawable);
            }
        }

        view.setTag(listViewHolder);

        listViewHolder.title.setText(fileAt.file.getName());
        String formattedFileSize = Formatter.formatShortFileSize(this.context, fileAt.getSize());

        // 24 = music (8) or voice (16)
        if (fileAt.matchesMask(24))
        {
            // The duration is computed once and cached in fileAt.duration, so later binds of the
            // same entry skip the lookup.
            if (fileAt.duration == null)
            {
                // This runs on the UI thread during binding, so only the first bind of each audio
                // entry pays for the lookup.
                fileAt.duration = CommonUtils.getVideoDuration(this.context, fileAt.file);
            }
            String duration = fileAt.duration;
            // msg_oneAndOther is applied twice: first to the duration and the size, then to that
            // result and the path, which gives three parts in the order duration, size, path.
            listViewHolder.subtitle.setText(this.context.getString(R.string.msg_oneAndOther, this.context.getString(R.string.msg_oneAndOther, duration, formattedFileSize), fileAt.file.getPath()));
        }
        else
        {
            listViewHolder.subtitle.setText(this.context.getString(R.string.msg_oneAndOther, formattedFileSize, fileAt.file.getPath()));
        }

        // The checkbox is set before the listener is attached, and the listener is an
        // OnClickListener, so setChecked does not report a tap.
        listViewHolder.checkBox.setChecked(fileAt.selected);
        // Kind 0 makes IndexedClickListener cast this adapter back and call listener.onItemClick
        // with this position.
        listViewHolder.checkBox.setOnClickListener(new IndexedClickListener(this, position, 0));

        return view;
    }

    /**
     * Holds the row's views, found once when the row is inflated and kept in the view's tag.
     */
    public static class ListViewHolder
    {
        public TextView title;
        public TextView subtitle;
        public ImageView logo;
        public CheckBox checkBox;
    }
}
