package com.ralsaren.totalcleaner.messenger_cleaner;

import androidx.viewpager.widget.ViewPager;

import com.ralsaren.totalcleaner.BackgroundTaskRunnable;

/**
 * Page selection listener class - to handle "media types" page select/deselect events
 */

public class MediaTypesPageListener implements ViewPager.OnPageChangeListener {

    public ThumbnailFragment currentTab;
    public final MediaTypesActivity activity;
    public final ViewPager pager;
    public final ThumbnailFragment.UpdateCallback listener;

    public MediaTypesPageListener(MediaTypesActivity activity, ViewPager pager, ThumbnailFragment.UpdateCallback listener) {
        this.activity = activity;
        this.pager = pager;
        this.listener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Switch the active page
        this.activity.selectedIndex = position;
        // position indexes messengerItems.fragments; the cast requires every page to be a
        // ThumbnailFragment.
        this.currentTab = (ThumbnailFragment) this.activity.messengerItems.fragments[position];

        // The task for the new tab is posted to run 300 ms later on the pager's message queue, not
        // at once.
        pager.postDelayed(new BackgroundTaskRunnable(this, listener, 2), 300);

        // Must force the menu to re-paint
        activity.invalidateOptionsMenu();
    }
}
