package com.ralsaren.totalcleaner.messenger_cleaner;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header views above its items. Each header takes one whole row: its first cell
 * holds the header at the grid's full width, the other cells of that row stay empty at the header's
 * height. Item clicks reach the listener with the position in the given adapter, so header cells
 * are never reported.
 */
public class HeaderGridView extends GridView {
    private final ArrayList<View> headers = new ArrayList<>();
    // Set by GridView's constructor too, so it has no initializer; 0 counts as one column.
    private int columns;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Call before setAdapter. */
    public void addHeaderView(View header) {
        headers.add(header);
    }

    @Override
    public void setNumColumns(int numColumns) {
        columns = numColumns;
        super.setNumColumns(numColumns);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null || headers.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int itemPosition = position - headerCells();
                if (itemPosition >= 0) listener.onItemClick(parent, view, itemPosition, id);
            }
        });
    }

    private int headerCells() {
        return getAdapter() instanceof HeaderAdapter ? headers.size() * columnCount() : 0;
    }

    private int columnCount() {
        return Math.max(1, columns == AUTO_FIT ? getNumColumns() : columns);
    }

    /** Holds a header at the grid's full width inside the first cell of its row. */
    private final class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            HeaderGridView grid = HeaderGridView.this;
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            if (width <= 0) width = MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** An empty cell beside a header, as tall as the header so that the next row starts below it. */
    private static final class FillerCell extends View {
        final HeaderCell header;

        FillerCell(Context context, HeaderCell header) {
            super(context);
            this.header = header;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    /** The given adapter behind one row of cells per header. */
    private final class HeaderAdapter implements ListAdapter {
        final ListAdapter items;
        final ArrayList<HeaderCell> cells = new ArrayList<>();

        HeaderAdapter(ListAdapter items) {
            this.items = items;
            for (View header : headers) {
                HeaderCell cell = new HeaderCell(getContext());
                if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
                cell.addView(header);
                cells.add(cell);
            }
        }

        @Override
        public int getCount() {
            return headerCells() + items.getCount();
        }

        @Override
        public Object getItem(int position) {
            int item = position - headerCells();
            return item < 0 ? null : items.getItem(item);
        }

        @Override
        public long getItemId(int position) {
            int item = position - headerCells();
            return item < 0 ? -1 : items.getItemId(item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int item = position - headerCells();
            if (item >= 0) return items.getView(item, convertView, parent);
            HeaderCell cell = cells.get(position / columnCount());
            if (position % columnCount() == 0) return cell;
            return new FillerCell(getContext(), cell);
        }

        @Override
        public int getItemViewType(int position) {
            int item = position - headerCells();
            return item < 0 ? IGNORE_ITEM_VIEW_TYPE : items.getItemViewType(item);
        }

        @Override
        public int getViewTypeCount() {
            return items.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return items.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = position - headerCells();
            return item >= 0 && items.isEnabled(item);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            items.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            items.unregisterDataSetObserver(observer);
        }
    }
}
