/*
 * Abstract base for a pager adapter. Subclasses must supply getCount and isViewFromObject, and
 * must override instantiateItem and destroyItem, whose defaults throw
 * UnsupportedOperationException. The other hooks do nothing or return null unless overridden.
 */
package adapters;

import android.database.DataSetObservable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class ItemPagerAdapter {
    /**
     * Public and shared, so any holder of the adapter can register observers here and notify them
     * when the data set changes.
     */
    public final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public Object instantiateItem(ViewGroup viewGroup, int i) {
        throw new UnsupportedOperationException(
                "Required method instantiateItem was not overridden"
        );
    }

    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        throw new UnsupportedOperationException(
                "Required method destroyItem was not overridden"
        );
    }

    public abstract boolean isViewFromObject(View view, Object obj);

    public void finishUpdate(ViewGroup viewGroup) {
    }

    public CharSequence getPageTitle(int i) {
        return null;
    }

    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    public Parcelable saveState() {
        return null;
    }

    public void setPrimaryItem(ViewGroup viewGroup, int i, Object obj) {
    }

    public void startUpdate(ViewGroup viewGroup) {
    }

}
