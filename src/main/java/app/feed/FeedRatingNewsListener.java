/*
 * Handles taps on the rate card and on news cards, where the extra data object is the card's
 * RatingBar or the NewsItem it shows.
 */
package app.feed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import com.ralsaren.totalcleaner.RateHelper;
import com.totalcleanerlite.android.R;

import app.analytics.AnalyticsHelper;
import app.news.NewsItem;

import java.util.Objects;

public final class FeedRatingNewsListener implements View.OnClickListener {
    public final int action;
    public final FeedBuilder feed;
    /**
     * A RatingBar for action 0 and a NewsItem otherwise; a mismatch fails on the cast in onClick.
     */
    public final Object data;

    public FeedRatingNewsListener(FeedBuilder feed, Object data, int action) {
        this.action = action;
        this.feed = feed;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                FeedBuilder feed2 = this.feed;
                RatingBar ratingBar = (RatingBar) this.data;
                Objects.requireNonNull(feed2);
                float rating = ratingBar.getRating();
                // A rating of 0 means no star was chosen, so the user is prompted and the card is
                // kept.
                if (rating == 0.0f) {
                    Toast.makeText(feed2.app, R.string.all_clickOnStars_msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                AnalyticsHelper.logEventInternal("feed_rate_clicked", null);
                RateHelper.getInstance().submitRating(feed2.activity, rating, "feed");
                // The rate card leaves the feed only after a rating has been submitted.
                feed2.hideItem(5);
                return;
            default:
                FeedBuilder feed3 = this.feed;
                NewsItem news = (NewsItem) this.data;
                Objects.requireNonNull(feed3);
                AnalyticsHelper.logEventInternal("feed_rssNews_clicked", null);
                String str = news.link;
                // A news item without a link does nothing on click.
                if (str != null) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                    // The link opens only if some activity can handle it; otherwise the tap is
                    // silently ignored, with request code 1101 on success.
                    if (feed3.activity.canResolveIntent(intent)) {
                        ComponentActivity componentActivity = feed3.activity;
                        componentActivity.startActivityForResult(intent, 1101);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
