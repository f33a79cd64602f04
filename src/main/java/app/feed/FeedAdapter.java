/*
 * A feed adapter binding FeedItem rows with AdViewHolder-based headers and footers.
 */
package app.feed;

import com.ralsaren.totalcleaner.HeaderFooterAdapter;

public class FeedAdapter extends HeaderFooterAdapter<FeedItem, AdViewHolder> {}
