/*
 * Tries to put a medium native ad view for the feed placement into the first slot of the
 * fragment's feed adapter; while none is available, it reposts itself on the fragment's handler
 * after 1000 ms.
 */
package com.ralsaren.totalcleaner;

import android.view.View;

import app.ads.AdManager;

import ads.mediation.AdAdapter;

import app.feed.FeedItem;

import java.util.Objects;

public class FeedRefreshRunnable implements Runnable {
    public final FeedFragment fragment;

    public FeedRefreshRunnable(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        MyActivity activity = fragment.activity;
        AdAdapter.BannerSize bannerSize = AdAdapter.BannerSize.MEDIUM;
        Objects.requireNonNull(activity);
        View view = AdManager.instance.createNativeView(activity, bannerSize, "feed");
        if (view != null) {
            FeedItem feedItem = new FeedItem(3, view);
            // Slot 0 must already exist, since set throws IndexOutOfBoundsException on an empty
            // list.
            fragment.adapter.items.set(0, feedItem);
            // Headers come first, so with two headers data slot 0 is adapter position 2.
            fragment.adapter.notifyItemChanged(0 + fragment.adapter.getHeaderCount());
            return;
        }
        // Retry until a native ad view is available
        fragment.handler.postDelayed(this, 1000);
    }
}
