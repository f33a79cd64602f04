/*
 * Produces the views shown as feed cards and tracks which card kinds are suppressed. The
 * constructor fills hiddenTypes from app state. buildItems walks itemTypes from the shared cursor
 * and turns each non-hidden type into a FeedItem. The card click listeners call hideItem, which
 * suppresses a type for later builds and also strips its cards from the host's adapter. Because
 * cursor survives between calls, successive buildItems calls continue the rotation instead of
 * restarting it.
 */
package app.feed;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.ralsaren.totalcleaner.AppConfig;
import com.ralsaren.totalcleaner.ExtendActionClickListener;
import com.ralsaren.totalcleaner.FeedFragment;
import com.ralsaren.totalcleaner.MyActivity;
import com.ralsaren.totalcleaner.RateHelper;
import com.ralsaren.totalcleaner.TcApplication;
import com.totalcleanerlite.android.R;

import ads.AdPlacement;
import ads.mediation.AdAdapter;

import app.analytics.AnalyticsHelper;
import app.news.NewsItem;
import app.news.NewsRepository;
import app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds feed cards by walking a fixed rotation of card types and skipping every type listed in
 * hiddenTypes.
 */
public class FeedBuilder {
    /**
     * Context for inflating card layouts, and the object the card listeners act through (starting
     * screens, permission requests, purchases).
     */
    public final MyActivity activity;
    /**
     * Handed to inflateAdView for every ad card.
     */
    public final AdPlacement adListener;
    /**
     * Source of the feature, premium and update state read in the constructor and while building
     * cards.
     */
    public final TcApplication app;
    // Position in itemTypes of the last card type used
    public int cursor = -1;
    /**
     * Cast to FeedFragment in hideItem to reach its adapter, so any other implementation fails
     * there with a ClassCastException.
     */
    public final FeedHost host;
    // Rotation order of the feed card types
    public final int[] itemTypes = {16, 6, 19, 11, 3, 21, 9, 9, 9, 23, 22, 5, 12, 3, 24, 9, 9, 9, 3, 9, 9, 9, 3};
    // Card types that are left out of the feed
    public final List<Integer> hiddenTypes = new ArrayList();

    /**
     * Sets the initial hidden set from current app state, and only hideItem changes it later. A
     * type may be listed twice: 24 is added both for premium users and for a low
     * purchase_shown_amount. That does no harm because the list is only queried with contains.
     */
    public FeedBuilder(MyActivity myActivity, AdPlacement adListener, FeedHost feedHost) {
        this.app = myActivity.application;
        this.activity = myActivity;
        this.adListener = adListener;
        this.host = feedHost;
        // Hides the rate card once RateHelper reports a ratingTime above zero.
        if (RateHelper.getInstance().ratingTime > 0) {
            this.hiddenTypes.add(5);
        }
        // The smart charger card is hidden when the feature is already on.
        if (!this.hiddenTypes.contains(11) && this.app.isSmartChargerEnabled()) {
            this.hiddenTypes.add(11);
        }
        // The storage card is only offered while the permission is missing.
        if (CommonUtils.hasStoragePermission(this.app)) {
            this.hiddenTypes.add(12);
        }
        // The notification card (22) stays when app notifications are off. With them on, it is
        // hidden below Android O; from O on it is hidden unless the channel_ram channel is
        // disabled, so a blocked channel still shows the card.
        if (NotificationManagerCompat.from(myActivity).areNotificationsEnabled()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                this.hiddenTypes.add(22);
            } else if (!this.app.isChannelDisabled(null, "channel_ram")) {
                this.hiddenTypes.add(22);
            }
        }
        if (this.app.isSmartGuardEnabled()) {
            this.hiddenTypes.add(19);
        }
        // The update card (16) needs an available update.
        if (!this.app.isUpdateAvailable()) {
            this.hiddenTypes.add(16);
        }
        // Premium users see neither the subscribe card (21) nor the rewarded-video card (24).
        if (this.app.isPremiumUser()) {
            this.hiddenTypes.add(21);
            this.hiddenTypes.add(24);
        }
        // The rewarded-video card also stays hidden until purchase_shown_amount exceeds
        // AppConfig's batchSize; with batchSize 3 it first appears when the stored count reaches
        // 4.
        if (this.app.prefs.getInt("purchase_shown_amount", 0) <= AppConfig.getInstance().batchSize) {
            this.hiddenTypes.add(24);
        }
    }

    /**
     * Adds the type to hiddenTypes so buildItems skips it from now on, then removes every existing
     * card of that type from the host adapter's list. Removal goes through the iterator so the
     * list can shrink during the loop without a ConcurrentModificationException.
     * notifyDataSetChanged then makes the RecyclerView redraw. Calling it twice for one type just
     * appends a duplicate entry.
     */
    public void hideItem(int type) {
        this.hiddenTypes.add(Integer.valueOf(type));
        FeedFragment feedFragment = (FeedFragment) this.host;
        Iterator<FeedItem> it = feedFragment.adapter.items.iterator();
        while (it.hasNext()) {
            if (it.next().viewType == type) {
                it.remove();
            }
        }
        feedFragment.adapter.notifyDataSetChanged();
    }

    /**
     * Returns up to count cards, one per outer iteration, in rotation order. Each iteration
     * advances cursor, skips hidden types and types whose case yields no view, and stops at the
     * first view it gets. If no view appears within the allowed attempts, that iteration adds
     * nothing, so the result can be shorter than count or empty. Type 9 fills 9 of the 23 slots
     * and type 3 fills 4, so news and large ads come up most often.
     */
    public List<FeedItem> buildItems(int count) {
        ArrayList<FeedItem> items = new ArrayList<>();
        for (int n = 0; n < count; n++) {
            FeedItem feedItem;
            int attempts = 0;
            // Walk the rotation until a card can be built or every slot has been tried
            while (true) {
                View view = null;
                feedItem = null;
                // Allows itemTypes.length + 1 tries (24 for the 23 slots), one more than a full
                // cycle, before giving up on this position.
                if (attempts > this.itemTypes.length) {
                    break;
                }
                int current = this.cursor;
                // Both -1 (nothing built yet) and the last index wrap to 0; with cursor 22 the
                // next type read is itemTypes[0], which is 16.
                if (current == -1 || current == this.itemTypes.length - 1) {
                    this.cursor = 0;
                } else {
                    this.cursor = current + 1;
                }
                int type = this.itemTypes[this.cursor];
                // Hidden types fall straight through to attempts++ without inflating anything.
                if (!this.hiddenTypes.contains(Integer.valueOf(type))) {
                    switch (type) {
                        case 1:
                            // Types 1 to 3 are ad slots sized SMALL, MEDIUM and LARGE; only LARGE
                            // (3) occurs in the rotation.
                            view = this.activity.inflateAdView(AdAdapter.BannerSize.SMALL, this.adListener);
                            break;
                        case 2:
                            view = this.activity.inflateAdView(AdAdapter.BannerSize.MEDIUM, this.adListener);
                            break;
                        case 3:
                            view = this.activity.inflateAdView(AdAdapter.BannerSize.LARGE, this.adListener);
                            break;
                        case 5:
                            view = View.inflate(this.activity, R.layout.item_rate, null);
                            RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rb_rating);
                            // The listener gets the RatingBar as its data so it can read the
                            // chosen stars on click; action 0 selects its rating branch.
                            view.findViewById(R.id.btn_rate).setOnClickListener(new FeedRatingNewsListener(this, ratingBar, 0));
                            break;
                        case 6:
                            view = View.inflate(this.activity, R.layout.item_feed_ignoring_hint, null);
                            view.findViewById(R.id.btn_add).setOnClickListener(new ExtendActionClickListener(this, 7));
                            break;
                        case 9:
                            NewsItem newsItem;
                            NewsRepository newsRepository = this.app.newsRepository;
                            // Prefer a random unread item, then cycle through the already shown ones
                            if (newsRepository.items.size() == 0) {
                                newsItem = null;
                            } else {
                                // The picked item moves from items to pendingItems, so it cannot
                                // be drawn at random again; refreshIfNeeded runs after each draw.
                                int index = CommonUtils.randomInt(0, newsRepository.items.size() - 1);
                                newsItem = newsRepository.items.remove(index);
                                newsRepository.pendingItems.add(newsItem);
                                newsRepository.refreshIfNeeded();
                            }
                            if (newsItem == null) {
                                NewsRepository repository = this.app.newsRepository;
                                // With no unread items left, the head of pendingItems is taken and
                                // re-appended at the tail, so shown items return in round-robin
                                // order. With both lists empty no news card is built and the loop
                                // tries the next slot.
                                if (repository.pendingItems.size() == 0) {
                                    newsItem = null;
                                } else {
                                    newsItem = repository.pendingItems.remove(0);
                                    repository.pendingItems.add(newsItem);
                                }
                            }
                            if (newsItem != null) {
                                view = View.inflate(this.activity, R.layout.item_feed_news, null);
                                TextView textView = (TextView) view.findViewById(R.id.tv_title);
                                TextView textView2 = (TextView) view.findViewById(R.id.tv_source);
                                String title;
                                // Strips a trailing " - source" from the title. For title "Rates
                                // rise - Daily" and source "Daily", the suffix " - Daily" matches
                                // and "Rates rise" is shown. A null title or null source leaves
                                // the title as it is.
                                if (newsItem.title == null || newsItem.source == null) {
                                    title = newsItem.title;
                                } else {
                                    String suffix = new StringBuilder(" - ").append(newsItem.source).toString();
                                    if (newsItem.title.endsWith(suffix)) {
                                        title = newsItem.title.substring(0, newsItem.title.length() - suffix.length());
                                    } else {
                                        title = newsItem.title;
                                    }
                                }
                                textView.setText(title);
                                textView2.setText(newsItem.source);
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
                                Bitmap bitmap = newsItem.image;
                                // Falls back to a stock icon when the item has no image.
                                if (bitmap == null) {
                                    imageView.setImageResource(R.drawable.ic_news);
                                } else {
                                    imageView.setImageBitmap(bitmap);
                                }
                                // Action 1 is the news branch, which opens the item's link.
                                view.setOnClickListener(new FeedRatingNewsListener(this, newsItem, 1));
                                break;
                            }
                            break;
                        case 11:
                            view = View.inflate(this.activity, R.layout.item_feed_smart_charger, null);
                            View.OnClickListener onClickListener;
                            if (this.hiddenTypes.contains(11)) {
                                ((Button) view.findViewById(R.id.btn_try)).setText(R.string.feed_smartChargerActivated_msg);
                                onClickListener = new FeedShareUpdateListener(this, 1);
                            } else {
                                // Action 1 asks the activity to check smart guard, and the card is
                                // hidden only if SmartChargerCallback is granted.
                                onClickListener = new FeedCardClickListener(this, 1);
                            }
                            view.findViewById(R.id.btn_try).setOnClickListener(onClickListener);
                            break;
                        case 12:
                            view = View.inflate(this.activity, R.layout.item_feed_storage_permission, null);
                            Button button = (Button) view.findViewById(R.id.btn_allow);
                            if (this.hiddenTypes.contains(12)) {
                                button.setText(R.string.feed_usageStatEnabled_msg);
                                break;
                            } else {
                                // Requests the storage permission; the card is removed only when
                                // the request is granted.
                                button.setOnClickListener(new FeedPermissionListener(this, 2));
                                break;
                            }
                        case 16:
                            // The update flag is read again at build time; with no update, view
                            // stays null and the next slot is tried.
                            if (this.app.isUpdateAvailable()) {
                                view = View.inflate(this.activity, R.layout.item_feed_update, null);
                                if (this.hiddenTypes.contains(20)) {
                                    ((Button) view.findViewById(R.id.btn_update)).setText(R.string.feed_updated_msg);
                                    break;
                                } else {
                                    view.findViewById(R.id.btn_update).setOnClickListener(new FeedShareUpdateListener(this, 2));
                                    break;
                                }
                            }
                            break;
                        case 19:
                            view = View.inflate(this.activity, R.layout.item_feed_smart_guard, null);
                            Button button2 = (Button) view.findViewById(R.id.btn_try);
                            if (this.hiddenTypes.contains(19)) {
                                button2.setText(R.string.feed_smartLockerActivated_msg);
                                break;
                            } else {
                                // One click both enables smart guard and hides this card.
                                button2.setOnClickListener(new FeedCardClickListener(this, 0));
                                break;
                            }
                        case 21:
                            view = View.inflate(this.activity, R.layout.item_feed_subscribe, null);
                            // Starts the in-app purchase query.
                            view.findViewById(R.id.btn_disableAds).setOnClickListener(new FeedCardClickListener(this, 2));
                            break;
                        case 22:
                            view = View.inflate(this.activity, R.layout.item_feed_unlock_notifications, null);
                            Button button3 = (Button) view.findViewById(R.id.btn_allow);
                            if (this.hiddenTypes.contains(22)) {
                                button3.setText(R.string.feed_usageStatEnabled_msg);
                                break;
                            } else {
                                // Opens notification settings, or drops the card when nothing is
                                // blocked.
                                button3.setOnClickListener(new FeedPermissionListener(this, 0));
                                break;
                            }
                        case 23:
                            view = View.inflate(this.activity, R.layout.item_feed_share, null);
                            // Opens a share chooser if a share target can handle it.
                            view.findViewById(R.id.btn_share).setOnClickListener(new FeedShareUpdateListener(this, 0));
                            break;
                        case 24:
                            View inflate = View.inflate(this.activity, R.layout.item_feed_premium_rewardedvid, null);
                            // Remaining rewarded videos are AppConfig's maxRetries minus those
                            // already counted, e.g. 3 - 1 = 2, which is formatted into the card
                            // text. At zero or below, the inflated layout is discarded and view
                            // stays null, so the next slot is tried.
                            int maxRetries = AppConfig.getInstance().maxRetries - this.app.getPremiumRewardedCount();
                            if (maxRetries <= 0) {
                                break;
                            } else {
                                ((TextView) inflate.findViewById(R.id.tv_text)).setText(this.app.getString(R.string.feed_premiumRewarded_msg, Integer.valueOf(maxRetries)));
                                inflate.findViewById(R.id.btn_watch).setOnClickListener(new FeedPermissionListener(this, 1));
                                // Logged each time this card is built.
                                AnalyticsHelper.logEventInternal("feed_noAdsRewardShowed", null);
                                view = inflate;
                                break;
                            }
                        default:
                            // Stub layout for any type without its own case.
                            view = View.inflate(this.activity, R.layout.item_stub, null);
                            break;
                    }
                    // A null view means this type produced nothing this time; the loop counts the
                    // attempt and moves to the next slot.
                    if (view != null) {
                        feedItem = new FeedItem(type, view);
                        break;
                    }
                }
                attempts++;
            }
            // Null after all attempts failed, so nothing is added for this position.
            if (feedItem != null) {
                items.add(feedItem);
            }
        }
        return items;
    }

    /**
     * Marker type for the feed's host; it declares no methods, and hideItem expects it to be a
     * FeedFragment.
     */
    public interface FeedHost {
    }
}
