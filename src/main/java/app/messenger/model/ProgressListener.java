package app.messenger.model;

/**
 * Told the position of a list row whose state changed: the file adapters report a tapped check
 * box, a clean item reports an update of its row.
 */
public interface ProgressListener {
    void onItemClick(int position);
}
