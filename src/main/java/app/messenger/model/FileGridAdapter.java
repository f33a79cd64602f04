/*
 * Grid adapter for FileEntry items. Each cell is a square of columnWidth pixels that holds a
 * thumbnail, a check icon and, depending on the file type, a video badge, a duration label and the
 * file name. Photos and videos load through Glide, and other files get fixed icons. When the
 * parent's placeholderIcon is set, it replaces all of these images. Taps on the check icon reach
 * the shared ProgressListener through GridItemClickListener with the cell position. The items,
 * context and listener come from FileListAdapter.
 */
package app.messenger.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.utils.CommonUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.totalcleanerlite.android.R;

import java.util.ArrayList;

public class FileGridAdapter extends FileListAdapter
{
    public final int columnWidth;
    public final int thumbSize;
    /**
     * When false, getView never touches the check icon, so it keeps the image from its layout and
     * gets no click listener.
     */
    public final boolean selectable;
    public final LayoutInflater inflater2;

    public FileGridAdapter(Context context, ArrayList<FileEntry> items, int columnWidth, boolean selectable, ProgressListener listener)
    {
        super(context, items, listener);
        this.columnWidth = columnWidth;
        // getDimension returns a float, which is cast to int before doubling; e.g. a column of 300
        // px with 12.5 px padding gives 300 - 12*2 = 276.
        this.thumbSize = columnWidth - (int) context.getResources().getDimension(R.dimen.social_icon_padding) * 2;
        this.selectable = selectable;
        this.inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public FileEntry getFileAt(int position)
    {
        return items.get(position);
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are plain positions, so they shift when items are removed or reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        FileEntry fileAt = this.items.get(position);
        final FileGridAdapter.GridViewHolder gridViewHolder;

        if (view != null)
        {
            // The holder is only created in the branch below, so a recycled view must come from
            // this adapter's item_image layout.
            gridViewHolder = (FileGridAdapter.GridViewHolder) view.getTag();
        }
        else
        {
            view = inflater2.inflate(R.layout.item_image, parent, false);
            gridViewHolder = new FileGridAdapter.GridViewHolder();
            gridViewHolder.thumbContainer = view.findViewById(R.id.fl_thumbContainer);
            gridViewHolder.thumb = view.findViewById(R.id.iv_thumb);
            gridViewHolder.checkIcon = view.findViewById(R.id.iv_check);
            gridViewHolder.videoIcon = view.findViewById(R.id.iv_video);
            gridViewHolder.soundLength = view.findViewById(R.id.tv_soundLength);
            gridViewHolder.fileName = view.findViewById(R.id.tv_fileName);

            int width = this.columnWidth;
            // Width-by-width params make every cell square at the column width.
            gridViewHolder.thumbContainer.setLayoutParams(new AbsListView.LayoutParams(width, width));
            view.setTag(gridViewHolder);
        }

        // A set placeholder takes precedence over thumbnails and type icons for every cell.
        if (placeholderIcon != null)
        {
            gridViewHolder.thumb.setImageDrawable(placeholderIcon);
        }
        // 6 = photo (2) or video (4)
        else if (fileAt.matchesMask(6))
        {
            RequestManager requestManager = Glide.with(context);
            String path = items.get(position).file.getAbsolutePath();
            RequestBuilder<Drawable> request = requestManager.load(path);
            RequestManager thumbManager = Glide.with(context);
            String thumbPath = items.get(position).file.getAbsolutePath();
            RequestBuilder<Drawable> thumbRequest = thumbManager.load(thumbPath);
            int size = this.thumbSize;
            // Both requests load the same file path; the thumbnail request is decoded at thumbSize
            // by thumbSize and shows until the full request finishes.
            RequestBuilder<Drawable> fullRequest = request.thumbnail(thumbRequest.override(size, size));
            ImageView thumbView = gridViewHolder.thumb;
            // into(ImageView) applies the transformation that matches the view's scale type.
            fullRequest.into(thumbView);
        }
        // 24 = music (8) or voice (16)
        else if (fileAt.matchesMask(24))
        {
            gridViewHolder.thumb.setImageResource(R.drawable.ic_music_file_handmade_24dp);
        }
        else
        {
            gridViewHolder.thumb.setImageResource(R.drawable.ic_document_file_handmade_24dp);
        }

        // Cells are recycled, so all badges are hidden first and then shown again per type;
        // otherwise a cell reused from a video would keep its badge.
        gridViewHolder.videoIcon.setVisibility(View.GONE);
        gridViewHolder.soundLength.setVisibility(View.GONE);
        gridViewHolder.fileName.setVisibility(View.GONE);

        // 2 = photo, 4 = video
        if (fileAt.mask != 2)
        {
            // These are exact comparisons. Mask 2 shows no badge and mask 4 shows the video badge.
            // Every other mask, combined ones included, shows the file name.
            if (fileAt.mask == 4)
            {
                gridViewHolder.videoIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                gridViewHolder.videoIcon.setVisibility(View.GONE);
                if (fileAt.matchesMask(24))
                {
                    // Here the duration is computed again on every bind; FileListAdapter caches it
                    // in fileAt.duration instead.
                    gridViewHolder.soundLength.setText(CommonUtils.getVideoDuration(context, fileAt.file));
                    gridViewHolder.soundLength.setVisibility(View.VISIBLE);
                }
                gridViewHolder.fileName.setText(fileAt.file.getName());
                gridViewHolder.fileName.setVisibility(View.VISIBLE);
            }
        }

        if (selectable)
        {
            // A new listener is made on each bind, so it always carries the position this view is
            // currently showing.
            gridViewHolder.checkIcon.setOnClickListener(new GridItemClickListener(this, position));

            // The icon only reflects fileAt.selected; changing the flag happens through the
            // listener.
            if (fileAt.selected)
                gridViewHolder.checkIcon.setImageResource(R.drawable.ic_check_custom_20dp);
            else
                gridViewHolder.checkIcon.setImageResource(R.drawable.ic_uncheck_custom_20dp);

        }
        return view;
    }

    /**
     * Holds the views that findViewById finds once per inflated cell; it is stored in the view's
     * tag for reuse.
     */
    public static class GridViewHolder
    {
        public FrameLayout thumbContainer;
        public ImageView thumb;
        public ImageView checkIcon;
        public ImageView videoIcon;
        public TextView soundLength;
        public TextView fileName;
    }
}
