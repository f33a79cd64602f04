package com.ralsaren.totalcleaner.messenger_cleaner;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsHelper;
import app.dispatch.TaskRunnable;

/**
 * Page selection listener class - to handle "messenger types" page select/deselect events
 */

public class MessengerPageListener implements ViewPager.OnPageChangeListener {

    public ThumbnailFragment currentTab;
    public final MessengerTypesActivity activity;
    public final ViewPager pager;
    public final ThumbnailFragment.UpdateCallback listener;

    public MessengerPageListener(MessengerTypesActivity activity, ViewPager pager, ThumbnailFragment.UpdateCallback listener) {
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
        // position indexes fragments.fragments; the cast requires every page to be a
        // ThumbnailFragment.
        this.currentTab = (ThumbnailFragment) this.activity.fragments.fragments[position];

        // The task for the new tab is posted to run 200 ms later on the pager's message queue.
        pager.postDelayed(new TaskRunnable(this, listener, 4), 200);
        // Must force the menu to re-paint
        activity.invalidateOptionsMenu();

        Bundle bundle = new Bundle();
        // Only the types 2, 4, 8 (or 24, music and voice), 16 and 32 get a label. Any other type is
        // logged with an empty bundle.
        switch(this.currentTab.type){
            case 2:
                bundle.putString("Type", "Images");
                break;
            case 4:
                bundle.putString("Type", "Videos");
                break;
            case 8:
            case 24:
                bundle.putString("Type", "Audios");
                break;
            case 16:
                bundle.putString("Type", "Voices");
                break;
            case 32:
                bundle.putString("Type", "Docs");
                break;
        }
        AnalyticsHelper.logEventInternal( "messengerCleaner_junkType_clicked", bundle);
    }
}
