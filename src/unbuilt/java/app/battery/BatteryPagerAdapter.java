package app.battery;

import android.view.ViewGroup;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

/**
 * Pages come from fixed arrays. count is taken from titles, so fragments must be at least as long.
 */
public class BatteryPagerAdapter<T extends Fragment> extends FragmentPagerAdapter
{
    public final String[] titles;
    public final T[] fragments;
    public final int count;

    public BatteryPagerAdapter(String[] titles, T[] fragments, FragmentManager fragmentManager)
    {
        // Only the current page is resumed; the others are capped at STARTED in instantiateItem.
        super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.fragments = fragments;
        count = titles.length;
    }

    @Override
    public int getCount()
    {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return titles[position];
    }

    /**
     * Reuses a fragment already registered under the item's tag, otherwise adds the one from the array.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // One transaction is opened lazily and shared by all items in an update. The base class
        // commits it in finishUpdate.
        if (mCurTransaction == null)
        {
            mCurTransaction = new BackStackRecord(mFragmentManager);
        }

        // The item id equals the position, so tags stay stable only while the page order does not
        // change.
        final long itemId = position;

        final String name = FragmentPagerAdapter.makeFragmentName(container.getId(), itemId);

        // Do we already have this fragment?
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        // A fragment the FragmentManager restored, for example after recreation, is attached
        // instead of the array's instance.
        if (fragment != null)
        {
            // op 7: attach
            mCurTransaction.addOp(new FragmentTransaction.Op(7, fragment));
        }
        else
        {
            fragment = fragments[position];
            // op 1: add
            mCurTransaction.doAddOp(container.getId(), fragment, FragmentPagerAdapter.makeFragmentName(container.getId(), itemId), 1);
        }
        if (fragment != mCurrentPrimaryItem)
        {
            fragment.setMenuVisibility(false);
            if (mBehavior == BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
            {
                mCurTransaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
            }
            else
            {
                fragment.setUserVisibleHint(false);
            }
        }

        // The array is updated to the instance actually shown, so it points at the restored
        // fragment.
        fragments[position] = (T)fragment;
        return fragment;
    }
}
