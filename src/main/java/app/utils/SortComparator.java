package app.utils;

import com.ralsaren.totalcleaner.AppEntry;

import app.messenger.model.CleanItem;
import app.messenger.model.FileEntry;


import java.util.Comparator;


/**
 * Raw comparator whose ordering depends on type. Each case casts both arguments to one element
 * type, so a list of any other type throws ClassCastException. The library comparators of the
 * other types are kept in src/unbuilt/java/app/utils/SortComparator.java.
 */
public final class SortComparator implements Comparator {
    public static final SortComparator BY_NEWEST = new SortComparator(1);
    public static final SortComparator BY_SIZE = new SortComparator(0);
    public static final SortComparator BY_TYPE = new SortComparator(3);
    public static final SortComparator BY_LARGEST = new SortComparator(2);

    // Selects which ordering compare() applies
    public final int type;

    public SortComparator(int type) {
        this.type = type;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                AppEntry appEntry = (AppEntry) obj;
                AppEntry appEntry2 = (AppEntry) obj2;
                // Ascending by dataSize.
                return Long.compare(appEntry.dataSize, appEntry2.dataSize);
            case 1:
                FileEntry fileEntry = (FileEntry) obj;
                FileEntry fileEntry2 = (FileEntry) obj2;
                // Arguments are swapped, so newer lastModified values sort first.
                return Long.compare(fileEntry2.getLastModified(), fileEntry.getLastModified());
            case 2:
                FileEntry fileEntry3 = (FileEntry) obj;
                FileEntry fileEntry4 = (FileEntry) obj2;
                // Arguments are swapped, so larger sizes sort first.
                return Long.compare(fileEntry4.getSize(), fileEntry3.getSize());
            case 3:
                CleanItem cleanItem = (CleanItem) obj;
                CleanItem cleanItem2 = (CleanItem) obj2;
                // Ascending by getType().
                return Integer.compare(cleanItem.getType(), cleanItem2.getType());
        }
        return 0;
    }
}
