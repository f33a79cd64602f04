package app.battery;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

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

    @Override
    public Fragment getItem(int position)
    {
        return fragments[position];
    }

    /**
     * Reuses a fragment already registered under the item's tag, otherwise adds the one from the array.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // The base class looks the item up by its tag (item id = position) and attaches a fragment
        // the FragmentManager restored, for example after recreation, or else adds getItem's one.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        // The array is updated to the instance actually shown, so it points at the restored
        // fragment.
        fragments[position] = (T)fragment;
        return fragment;
    }
}
