package app.sort;

import app.messenger.model.CleanItem;

import java.util.Comparator;

/**
 * Orders the rows of the messenger list by their size, largest first.
 */
public final class MessengerComparator implements Comparator<CleanItem> {
    public static final MessengerComparator INSTANCE = new MessengerComparator();

    @Override
    public int compare(CleanItem first, CleanItem second) {
        return Long.compare(second.getSize(), first.getSize());
    }
}
