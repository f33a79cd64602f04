package com.ralsaren.totalcleaner;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdPlacement;

import app.feed.FeedAdapter;
import app.feed.FeedBuilder;
import app.feed.FeedItem;

import com.totalcleanerlite.android.R;

/**
 * MainActivity's Feed tab: an endless list of FeedBuilder's cards. Opened with a job's result
 * (arguments title, summary, size, placementNative), it shows the result and cards for the next
 * jobs on top, and a native ad in the first slot.
 */
public class FeedFragment extends BaseFragment implements FeedBuilder.FeedHost {
    /** Cards built at the start, and each time the list is scrolled to its end. */
    public static final int FIRST_CARDS = 10;
    public static final int MORE_CARDS = 5;

    /** 1 while a feed is on screen, 0 otherwise. */
    public static int state = 0;

    public FeedAdapter adapter;
    public FeedBuilder builder;
    /** The next-job cards under a result; null when the feed was opened without one. */
    public ActionCards cards;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** The next-job cards (boost, junk, battery) shown under a job's result. */
    public static class ActionCards {
        public final View[] views;

        public ActionCards(View... views) {
            this.views = views;
        }

        public int cardCount() {
            return views.length;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_feed, container, false);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FeedAdapter();

        Bundle args = getArguments();
        String title = args != null ? args.getString("title") : null;
        AdPlacement nativePlacement = null;
        if (title != null) {
            View header = inflater.inflate(R.layout.feed_result_header, list, false);
            ((TextView) header.findViewById(R.id.tv_resultTitle)).setText(title);
            setTextOrHide((TextView) header.findViewById(R.id.tv_resultSummary), args.getString("summary"));
            setTextOrHide((TextView) header.findViewById(R.id.tv_resultSize), args.getString("size"));
            View boost = header.findViewById(R.id.cv_feedBoost);
            View junk = header.findViewById(R.id.cv_feedJunk);
            View battery = header.findViewById(R.id.cv_feedBattery);
            boost.setOnClickListener(new MultiActionClickListener(this, 0));
            junk.setOnClickListener(new MainActionClickListener(this, 0));
            battery.setOnClickListener(new ExtendActionClickListener(this, 0));
            cards = new ActionCards(boost, junk, battery);
            adapter.headerViews.add(header);
            nativePlacement = app.appSettings.getPlacement(args.getString("placementNative"));
        }

        builder = new FeedBuilder(activity, nativePlacement, this);
        // Slot 0 waits for the native ad, which FeedRefreshRunnable puts there once it is loaded.
        if (!app.isPremiumUser()) {
            adapter.items.add(new FeedItem(3, new FrameLayout(activity)));
            handler.post(new FeedRefreshRunnable(this));
        }
        adapter.items.addAll(builder.buildItems(FIRST_CARDS));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    adapter.addItems(builder.buildItems(MORE_CARDS));
                }
            }
        });
        // The news cards draw from the repository; it loads more in the background when it runs low.
        app.newsRepository.refreshIfNeeded();
        state = 1;
        return list;
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        state = 0;
        super.onDestroyView();
    }

    public static void setTextOrHide(TextView view, String text) {
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }
}
