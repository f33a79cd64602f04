/*
 * Adapts a RecyclerView to one position space holding header views, then data items, then footer
 * views. With h headers and n items, positions below h are headers, positions h to h+n-1 are item
 * indexes shifted by h, and the rest are footers. Header and footer rows share a FrameViewHolder,
 * into which their stored view is moved on bind, while data rows use an AdViewHolder and are bound
 * as FeedItems of a FeedAdapter. onAttachedToRecyclerView must run before onCreateViewHolder,
 * since it captures the layout manager and inflater that both rely on, and it installs the span
 * lookup on grid layouts.
 */
package com.ralsaren.totalcleaner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.feed.AdViewHolder;
import app.feed.FeedAdapter;
import app.feed.FeedItem;

import com.totalcleanerlite.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * VH is only nominal: onCreateViewHolder returns a FrameViewHolder or an AdViewHolder through an
 * unchecked cast.
 */
public abstract class HeaderFooterAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final int TYPE_HEADER = 7898;
    private static final int TYPE_FOOTER = 7899;

    /**
     * Captured on the first attach only; a later attach keeps the first manager.
     */
    public RecyclerView.LayoutManager layoutManager;
    public LayoutInflater inflater;
    /**
     * Changing these lists directly sends no change notification; within this class only addItems
     * notifies.
     */
    public ArrayList<View> headerViews = new ArrayList<>();
    public ArrayList<View> footerViews = new ArrayList<>();
    public ArrayList<T> items = new ArrayList<>();

    /**
     * Orientation independent header, footer or item span size provider
     */
    public final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        // On a grid manager, headers and footers take the whole span count, e.g. with 3 columns
        // and one header, position 0 gets a span of 3. Position 1 is then item 0 and spans its
        // SpanSizeProvider value, or 1.
        @Override
        public int getSpanSize(int position) {

            if (isHeaderPosition(position) || isFooterPosition(position)) {
                if (layoutManager instanceof GridLayoutManager) {
                    return ((GridLayoutManager)layoutManager).getSpanCount();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    return ((StaggeredGridLayoutManager)layoutManager).getSpanCount();
                }
                return 1;

            }

            final int dataPosition = position - headerViews.size();
            return getItem(dataPosition) instanceof SpanSizeProvider ? ((SpanSizeProvider)getItem(dataPosition)).getSpanSize() : 1;
        }
    };

    /**
     * Items implementing this choose their own span; the value is returned as is and is not
     * limited to the span count.
     */
    public interface SpanSizeProvider {
        int getSpanSize();
    }

    public static class FrameViewHolder extends RecyclerView.ViewHolder {
        public FrameViewHolder(View itemView) {
            super(itemView);
        }
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getDataCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public final boolean isHeaderPosition(int position) {
        return position < headerViews.size();
    }

    /**
     * Example: 2 headers, 5 items and 1 footer make position 7 the footer. With no footers this is
     * false, even past the end.
     */
    public final boolean isFooterPosition(int position) {
        return footerViews.size() > 0 && position >= (getHeaderCount() + getDataCount());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Only the first attach configures the manager, so the lookup and the gap strategy are set
        // once.
        if (layoutManager == null) {
            layoutManager = recyclerView.getLayoutManager();

            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager)layoutManager).setSpanSizeLookup(spanSizeLookup);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {

                final StaggeredGridLayoutManager strLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Throws IllegalStateException if this runs during a layout or scroll pass.
                strLayoutManager.assertNotInLayoutOrScroll(null);

                // The gap strategy is changed, and a relayout requested, only when it differs,
                // which avoids a needless layout pass.
                if (StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS != strLayoutManager.getGapStrategy()) {
                    strLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
                    strLayoutManager.requestLayout();
                }
            }
        }

        if (inflater == null) {
            inflater = LayoutInflater.from(recyclerView.getContext());
        }
    }

    // Headers and footers take the full span in a staggered grid
    public final void attachViewToHolder(FrameViewHolder holder, View view) {

        // Under a staggered grid the row spans every column; it matches parent width and wraps
        // height when vertical, and otherwise matches both.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ((StaggeredGridLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL
                            ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setFullSpan(true);
            holder.itemView.setLayoutParams(lp);
        }

        // A view can have only one parent, so it is detached from any earlier holder before
        // addView, which would otherwise throw IllegalStateException. removeAllViews drops
        // whatever a recycled holder held.
        if (view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
        ((ViewGroup)holder.itemView).removeAllViews();
        ((ViewGroup)holder.itemView).addView(view);
    }

    @Override
    public final int getItemViewType(int position) {

        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        } else if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        } else {
            getHeaderCount();
            return 0;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // HEADER
        if (isHeaderPosition(position)) {
            View view = headerViews.get(position);
            FrameViewHolder h = (FrameViewHolder) holder;
            attachViewToHolder(h, view);

        // FOOTER
        } else if (isFooterPosition(position)) {
            // Example: with 2 headers and 5 items, position 8 gives footer index 8-5-2 = 1.
            View view = footerViews.get(position - getDataCount() - getHeaderCount());

            FrameViewHolder h = (FrameViewHolder) holder;
            attachViewToHolder(h, view);

        // DATA
        } else {
            final int index = position - headerViews.size();
            // Binding data rows requires this adapter to be a FeedAdapter of FeedItems and the
            // holder to be an AdViewHolder; otherwise a ClassCastException is thrown.
            FeedAdapter feedAdapter = (FeedAdapter) this;
            AdViewHolder adHolder = (AdViewHolder) holder;
            FeedItem feedItem = (FeedItem) feedAdapter.items.get(index);
            View view = feedItem.view;
            // The same detach-before-add rule as in attachViewToHolder applies, because the
            // FeedItem keeps its view and it is moved on each bind.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            adHolder.adContainer.removeAllViews();
            adHolder.adContainer.addView(view);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_HEADER && viewType != TYPE_FOOTER) {
            // With attachToRoot false, RecyclerView attaches the row itself and parent only
            // supplies the layout params.
            View view = inflater.inflate(R.layout.item_ad_container, parent, false);
            return (VH) new AdViewHolder(view);
        }
        ViewGroup frame = new FrameLayout(parent.getContext());
        RecyclerView.LayoutManager layoutManager = this.layoutManager;
        // Under a vertical LinearLayoutManager, the frame matches parent width, under a horizontal
        // one parent height. Under other managers it wraps both ways.
        frame.setLayoutParams(layoutManager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL
                        ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return (VH) new FrameViewHolder(frame);
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + getDataCount() + footerViews.size();
    }

    public void addItems(List<? extends T> items) {
        int previousEnd = this.items.size();
        this.items.addAll(items);
        // New rows start after the headers and the old items: with 1 header and 4 items, adding 3
        // notifies positions 5 to 7.
        notifyItemRangeInserted(previousEnd + getHeaderCount(), items.size());
    }
}
